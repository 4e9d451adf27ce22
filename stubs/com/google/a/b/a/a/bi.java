// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** VideoStatistics; values are filled from the server's answer. */
public class bi {
    private java.math.BigInteger viewCount;
    private java.math.BigInteger likeCount;

    public java.math.BigInteger d() {
        return viewCount;
    }

    public java.math.BigInteger a() {
        return likeCount;
    }
}
