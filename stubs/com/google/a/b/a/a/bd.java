// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** PageInfo; values are filled from the server's answer. */
public class bd {
    private Integer resultsPerPage;
    private Integer totalResults;

    public Integer a() {
        return resultsPerPage;
    }

    public Integer d() {
        return totalResults;
    }
}
