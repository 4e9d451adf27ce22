package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Built with a null callback, this ignores the body and always yields 0.
 */
class ChatRoomManager$8 extends ResponseHelper<Integer> {
    protected ChatRoomManager$8() {
        super(null);
    }

    @Override
    public Integer getRequestResult(String str) {
        return Integer.valueOf(0);
    }
}
