// Stand-in for the Google VR SDK widgets (not served; not on Maven Central, and its native renderer is absent).
package com.google.vr.sdk.widgets.common;

public class VrEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
