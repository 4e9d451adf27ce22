// Stand-in for the Weibo SDK 4.x (not served; only an incompatible 11.x SDK is on Maven, and the sign-in server is not rebuilt).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
