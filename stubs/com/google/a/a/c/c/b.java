// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.c.c;

import java.io.IOException;

/** GoogleJsonResponseException: the server answered with an error; a() holds its details. */
public class b extends IOException {
    private final a mDetails;

    public b(String message, a details) {
        super(message);
        mDetails = details;
    }

    public final a a() {
        return mDetails;
    }
}
