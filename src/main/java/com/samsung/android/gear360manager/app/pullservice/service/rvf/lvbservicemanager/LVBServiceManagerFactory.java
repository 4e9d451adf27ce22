package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager;

import android.content.Context;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo.WeiboServiceManager;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.manager.LVBManagerFactory;

/**
 * Factory interface to provide the reference to <code>ILVBManager</code> interface
 *
 */
public final class LVBServiceManagerFactory {

    // Disallow instantiation of this class
    private LVBServiceManagerFactory() {

    }

    /**
     * <p>
     * Get service manager which handles the sns service specified by the
     * caller.<br>
     * Weibo is served by WeiboServiceManager, every other service type by
     * LVBManagerFactory.
     * </p>
     *
     * @param serviceType
     *            Specifies the service type for which the ILVB reference is
     *            requested.
     * @param context
     *            Application context.
     * @param clientId
     *            Used to represent this client uniquely.
     * @param broadcaster_category
     *            Category to represents the broadcaster.
     * @param broadCaster_key
     *            Key used to represent this device authorization for the
     *            broadcaster category
     *
     * @return Instance of ILVBManager for the given service type
     *
     * @see ILVBManager
     */
    private static ILVBManager getServiceManager(int serviceType, Context context,
            String clientId, String broadcaster_category, String broadCaster_key) {

        // Weibo (SERVICE_WEIBO, 10004) gets the WeiboServiceManager singleton for this context and
        // clientId; the category and key are not passed to it.
        if (ILVBManagerWrapper.SERVICE_WEIBO == serviceType) {
            return WeiboServiceManager.getInstance(context, clientId);
        } else
            return LVBManagerFactory.getServiceManager(serviceType, context, clientId, broadcaster_category, broadCaster_key);

    }

    /**
     * @param serviceType
     *            Specifies the service type for which the ILVB reference is
     *            requested.
     * @param context
     *            Application context.
     * @param clientId
     *            Used to represent this client uniquely.
     *
     * @return Instance of ILVBManager for the given service type
     *
     * @see ILVBManager
     */
    public static ILVBManager getServiceManager(int serviceType, Context context, String clientId) {
        // Category and key are passed as null, so only clientId reaches the chosen manager.
        return getServiceManager(serviceType, context, clientId, null, null);
    }

    /**
     * @param serviceType
     *            Specifies the service type for which the ILVB reference is
     *            requested.
     * @param context
     *            Application context.
     *
     * @return Instance of ILVBManager for the given service type
     *
     * @see ILVBManager
     */
    public static ILVBManager getServiceManager(int serviceType, Context context) {
        // Client id, category and key are all passed as null.
        return getServiceManager(serviceType, context, null, null, null);
    }
}
