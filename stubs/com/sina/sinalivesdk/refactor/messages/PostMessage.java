// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/** One request to the live-chat server: command name, request bean, and the helper that takes the answer. */
public abstract class PostMessage {
    public static final class Header {
        private final String mRequestId;

        Header(String requestId) {
            mRequestId = requestId;
        }

        public String getRequestId() {
            return mRequestId;
        }
    }

    private final Header mHeader;
    private final String mCommand;
    private final Object mRequest;
    private ResponseHelper<?> mResponseHelper;

    protected PostMessage(WBIMLiveClient client, String command, Object request) {
        mHeader = new Header(client.newRequestId());
        mCommand = command;
        mRequest = request;
    }

    public Header getHeader() {
        return mHeader;
    }

    public String getCommand() {
        return mCommand;
    }

    public Object getRequest() {
        return mRequest;
    }

    public ResponseHelper<?> getResponseHelper() {
        return mResponseHelper;
    }

    public void setResponseHelper(ResponseHelper<?> responseHelper) {
        mResponseHelper = responseHelper;
    }
}
