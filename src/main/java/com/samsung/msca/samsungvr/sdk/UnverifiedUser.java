package com.samsung.msca.samsungvr.sdk;

/**
 * A user known only by id, without a session.
 */
public interface UnverifiedUser {
    String getUserId();
}
