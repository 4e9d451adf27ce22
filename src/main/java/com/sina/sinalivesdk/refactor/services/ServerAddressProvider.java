/*
 * Chooses the host, port and a third value for the live server connection. In chat-room mode
 * getServer returns the address stored in Constants. Otherwise both getters read an override from
 * the "project_mode_live" preferences when its debug flag is set. Without the override they fall
 * back to a fixed host on port 8080 with value 1 (getServer) or port 443 with value 2
 * (getSslServer).
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.SharedPreferences;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.util.Constants;

public final class ServerAddressProvider {

    public static ServerAddressProvider getInstance() {
        return ServerAddressProviderHolder.INSTANCE;
    }

    public static ServerEndpoint getServer() {
        SharedPreferences shared;
        if (Constants.IS_CHAT_ROOM) {
            // REQUEST_URL and REQUEST_PORT must be set beforehand; left alone they are an empty
            // string and 0.
            return new ServerEndpoint(Constants.REQUEST_URL, Constants.REQUEST_PORT, 1);
        } else {
            shared = WBIMLiveClient.getInstance().getContext()
                    .getSharedPreferences("project_mode_live", 0);
            if (shared != null && shared.getBoolean("project_live_ps_debug_enable", false)) {
                return new ServerEndpoint(
                        shared.getString("project_live_ps_debug_host", "live.im.api.weibo.com"),
                        shared.getInt("project_live_ps_debug_port", 8080), 1);
            } else {
                return new ServerEndpoint("live.im.api.weibo.com", 8080, 1);
            }
        }
    }

    public static ServerEndpoint getSslServer() {
        SharedPreferences shared;
        // getSslServer ignores IS_CHAT_ROOM and always takes this preferences path.
        shared = WBIMLiveClient.getInstance().getContext()
                .getSharedPreferences("project_mode_live", 0);
        if (shared != null && shared.getBoolean("project_live_ps_debug_enable", false)) {
            return new ServerEndpoint(
                    shared.getString("project_live_ps_debug_host", "live.im.api.weibo.com"),
                    shared.getInt("project_live_ps_debug_port", 443), 2);
        } else {
            return new ServerEndpoint("live.im.api.weibo.com", 443, 2);
        }
    }
}
