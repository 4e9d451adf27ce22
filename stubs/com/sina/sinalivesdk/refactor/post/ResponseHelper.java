// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.ResponseHeader;

import java.util.HashMap;

/** Turns a server answer into the caller's callback: status 0 with a body is success, anything else an error. */
public abstract class ResponseHelper<T> {
    public static final int STATUS_OK = 0;
    /** The server could not be reached (also what a failed push connect reports). */
    public static final int STATUS_NETWORK_ERROR = 5;

    private final WBIMLiveValueCallBack<T> mCallback;
    private T mResponseData;
    private String mRequestId;

    public ResponseHelper(WBIMLiveValueCallBack<T> callback) {
        mCallback = callback;
    }

    public abstract T getRequestResult(String body);

    public T getResponseData() {
        return mResponseData;
    }

    public int handleResponse(int status, ResponseHeader responseHeader, HashMap<Integer, Object> notifyMsgs,
            PostData postData, String requestId) {
        mRequestId = requestId;
        return handleResponse(status, responseHeader, notifyMsgs, postData);
    }

    public int handleResponse(int status, ResponseHeader responseHeader, HashMap<Integer, Object> notifyMsgs,
            PostData postData) {
        String requestId = postData != null && postData.getRequest() != null
                ? postData.getRequest().getHeader().getRequestId() : mRequestId;
        if (status != STATUS_OK || postData == null || postData.getResponse() == null) {
            if (mCallback != null) {
                mCallback.onError(status, describe(status), requestId);
            }
            return status == STATUS_OK ? STATUS_NETWORK_ERROR : status;
        }
        mResponseData = getRequestResult(postData.getResponse());
        if (mCallback != null) {
            mCallback.onSuccess(mResponseData, requestId);
        }
        return STATUS_OK;
    }

    private static String describe(int status) {
        switch (status) {
            case STATUS_OK:
                return "empty response";
            case STATUS_NETWORK_ERROR:
                return "server unreachable";
            default:
                return "request failed, status " + status;
        }
    }
}
