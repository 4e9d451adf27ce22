// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;

public interface IAuthProvider {
    Context context();

    String getAccessToken();

    String getAccess_token_type();

    String getAuthorization();

    ConstantsSource getConstant();

    String getGdid();

    int getLanguage();

    String getRequestId();

    long getUid();
}
