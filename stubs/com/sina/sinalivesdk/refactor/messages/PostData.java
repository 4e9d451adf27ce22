// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

/** A sent message with the body the server answered. */
public class PostData {
    private final PostMessage mRequest;
    private final String mResponse;

    public PostData(PostMessage request, String response) {
        mRequest = request;
        mResponse = response;
    }

    public PostMessage getRequest() {
        return mRequest;
    }

    public String getResponse() {
        return mResponse;
    }
}
