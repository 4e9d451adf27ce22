// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.d;

/** HttpTransport. No request leaves the device through it here: the services behind it are not served. */
public class v {
    public o createRequest() {
        return new o();
    }
}
