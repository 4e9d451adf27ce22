// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.d;

import java.io.IOException;

/** HttpRequestInitializer. */
public interface q {
    void initialize(o request) throws IOException;
}
