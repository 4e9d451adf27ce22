package com.sec.lvb.internal.impl.twitch;

import com.sec.lvb.internal.impl.EventRequestBase;

import java.io.Serializable;

/**
 * This class is used to take event details to create event in twitch service
 * String type eventTitle
 * String type eventDescription
 */

public class TwitchEventRequest  extends EventRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Title and description default to empty strings, unlike the single space used by the
     * SamsungVR request.
     */
    public TwitchEventRequest() {
        /*
        Set default values for each fields
         */
        this.mBroadcastTitle = "";
        this.mBroadcastDescription = "";
    }
}
