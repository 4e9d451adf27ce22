/*
 * Ignores the response body and always yields Integer 0, and passes null to the base constructor
 * where a callback would go.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.refactor.post.ResponseHelper;

class ZeroResultResponseHelper extends ResponseHelper<Integer> {
    protected ZeroResultResponseHelper() {
        super(null);
    }

    @Override
    public Integer getRequestResult(String body) {
        return Integer.valueOf(0);
    }
}
