// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.c.a.a;

import com.google.a.a.d.o;
import com.google.a.a.d.q;
import com.google.a.a.d.v;

/** GoogleCredential: OAuth tokens; each request made with it carries the access token. */
public class c implements q {
    private final v mTransport;
    private final com.google.a.a.e.c mJsonFactory;
    private final b mClientSecrets;
    private String mAccessToken;
    private String mRefreshToken;

    c(a builder) {
        mTransport = builder.mTransport;
        mJsonFactory = builder.mJsonFactory;
        mClientSecrets = builder.mClientSecrets;
    }

    public c c(String accessToken) {
        mAccessToken = accessToken;
        return this;
    }

    public c d(String refreshToken) {
        mRefreshToken = refreshToken;
        return this;
    }

    public String a() {
        return mAccessToken;
    }

    public String f() {
        return mRefreshToken;
    }

    @Override
    public void initialize(o request) {
        if (mAccessToken != null) {
            request.setHeader("Authorization", "Bearer " + mAccessToken);
        }
    }

    /** Builder. */
    public static class a {
        private v mTransport;
        private com.google.a.a.e.c mJsonFactory;
        private b mClientSecrets;

        public a b(v transport) {
            mTransport = transport;
            return this;
        }

        public a b(com.google.a.a.e.c jsonFactory) {
            mJsonFactory = jsonFactory;
            return this;
        }

        public a a(b clientSecrets) {
            mClientSecrets = clientSecrets;
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
