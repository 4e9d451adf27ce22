// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.c.a.a;

import java.util.List;

/** GoogleClientSecrets: the OAuth client's registration. */
public class b {
    private a mInstalled;

    public b a(a details) {
        mInstalled = details;
        return this;
    }

    /** Details: client id, endpoints and redirect URIs. */
    public static class a {
        private String mClientId;
        private String mAuthUri;
        private String mTokenUri;
        private List<String> mRedirectUris;

        public a a(String clientId) {
            mClientId = clientId;
            return this;
        }

        public a b(String authUri) {
            mAuthUri = authUri;
            return this;
        }

        public a c(String tokenUri) {
            mTokenUri = tokenUri;
            return this;
        }

        public a a(List<String> redirectUris) {
            mRedirectUris = redirectUris;
            return this;
        }

    }
}
