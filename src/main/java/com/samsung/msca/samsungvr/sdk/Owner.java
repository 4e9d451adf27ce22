package com.samsung.msca.samsungvr.sdk;

/**
 * Owner of background tasks; tasks keep a reference to it.
 */
interface Owner {
}
