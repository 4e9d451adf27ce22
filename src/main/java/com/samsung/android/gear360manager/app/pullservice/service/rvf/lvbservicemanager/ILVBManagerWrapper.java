package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager;

import com.sec.lvb.manager.ILVBManager;

/**
 * <p>
 * ILVBManagerWrapper extends ILVBManager with the Weibo service type and its
 * account login request code.
 * </p>
 */
public interface ILVBManagerWrapper extends ILVBManager {

    // To specify the Weibo sns
    static final int SERVICE_WEIBO = 10004;

    /**
     * Upper bound of the request-code range that isLVBManagerRequestCode accepts, so codes above
     * 50006 are rejected.
     */
    static final int REQUEST_WEIBO_ACCOUNT_LOGIN = 50006;
}
