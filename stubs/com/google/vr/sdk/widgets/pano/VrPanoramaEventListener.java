// Stand-in for the Google VR SDK widgets (not served; not on Maven Central, and its native renderer is absent).
package com.google.vr.sdk.widgets.pano;

import com.google.vr.sdk.widgets.common.VrEventListener;

public class VrPanoramaEventListener extends VrEventListener {
}
