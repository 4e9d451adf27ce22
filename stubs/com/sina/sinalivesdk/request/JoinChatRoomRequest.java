// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.request;

public class JoinChatRoomRequest {
    private long container_id;
    private int container_type;

    public long getContainer_id() {
        return container_id;
    }

    public void setContainer_id(long container_id) {
        this.container_id = container_id;
    }

    public int getContainer_type() {
        return container_type;
    }

    public void setContainer_type(int container_type) {
        this.container_type = container_type;
    }
}
