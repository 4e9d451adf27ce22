// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.g;

/** BackOff: milliseconds to wait before the next retry, -1 to stop. */
public interface c {
    long STOP = -1L;

    long nextBackOffMillis();

    void reset();
}
