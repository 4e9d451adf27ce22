// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.services;

/** Client identity values sent with each request. */
public interface ConstantsSource {
    String getAppKey();
}
