// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.interfaces;

public interface WBIMLiveSocketConetListener {
    void onConnectSuccess();

    void onConnectFail(String error);
}
