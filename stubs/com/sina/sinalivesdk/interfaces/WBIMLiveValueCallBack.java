// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.interfaces;

public interface WBIMLiveValueCallBack<T> {
    void onSuccess(T result, String requestId);

    void onError(int code, String description, String requestId);
}
