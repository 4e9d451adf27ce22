// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.b.a.a;

import com.google.a.a.d.v;

/** AndroidHttp: the platform's HTTP transport. */
public final class a {
    private a() {
    }

    public static v a() {
        return new v();
    }
}
