package com.sec.lvb.internal.impl.periscope;

import com.sec.lvb.internal.impl.EventRequestBase;

import java.io.Serializable;

/**
 * Event details for creating a Periscope broadcast: the title and the projection type ("360"
 * marks a 360 broadcast).
 */
public class PeriscopeEventRequest extends EventRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;
}
