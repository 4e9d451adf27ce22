// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.sinalivesdk.util.Constants;

/** App key from the client's init arguments, else from the app's manifest meta-data. */
public class DefaultConstants extends ConstantsHolder {
    public DefaultConstants(IAuthProvider authProvider) {
    }

    @Override
    public void init(Context context) {
        appKey = Constants.CURRENT_APP_KEY;
        if (appKey == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                appKey = meta == null ? null : meta.getString(Constants.WEIBO_DEFAULT_APPKEY);
            } catch (PackageManager.NameNotFoundException e) {
                appKey = null;
            }
        }
    }
}
