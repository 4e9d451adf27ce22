// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.d;

import java.util.HashMap;
import java.util.Map;

/** HttpRequest: timeouts (ms) and headers set before it is executed. */
public final class o {
    private int mConnectTimeout = 20000;
    private int mReadTimeout = 20000;
    private final Map<String, String> mHeaders = new HashMap<>();

    o() {
    }

    public o a(int connectTimeout) {
        mConnectTimeout = connectTimeout;
        return this;
    }

    public o b(int readTimeout) {
        mReadTimeout = readTimeout;
        return this;
    }

    public o setHeader(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }
}
