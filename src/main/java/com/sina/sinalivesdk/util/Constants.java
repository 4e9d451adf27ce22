/*
 * Process-wide settings kept in mutable static fields, plus fixed key names; any code can change
 * the non-final fields at runtime, and nothing synchronises them.
 */
package com.sina.sinalivesdk.util;

public class Constants {

    /**
     * When true, ServerAddressProvider.getServer uses REQUEST_URL and REQUEST_PORT instead of the
     * preference or built-in address.
     */
    public static boolean IS_CHAT_ROOM = false;
    public static boolean NEED_SSL = false;
    public static String REQUEST_URL = "";
    /**
     * Stays 0 until assigned.
     */
    public static int REQUEST_PORT;
    public static final String WEIBO_DEFAULT_APPKEY = "weibo_live_im_appkey";
    public static String CURRENT_APP_KEY;
    public static long CURRENT_CONTAINER_ID;
    public static int CURRENT_CONTAINER_TYPE;
    public static String CURRENT_CONNECT_BUSINESS;
    public static String CURRENT_ROOM_ID;
    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_FROM = "from";
    public static final String KEY_VP = "vp";
    public static final String KEY_WM = "wm";
    public static final String KEY_AUTHORIZATION = "authorization";
    public static final String KEY_REQUEST_URL = "request_url";
    public static final String KEY_REQUEST_PORT = "request_port";
    public static final String KEY_NEED_SSL = "need_ssl";
    public static final String KEY_IS_CHATROOM = "is_chat_room";

    public static final String SERVER_V4 = "/2/";
    /**
     * Not final, so the base address can be replaced at runtime.
     */
    public static String SERVER_HOST = "https://api.weibo.cn";

}
