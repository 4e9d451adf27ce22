package com.samsung.msca.samsungvr.sdk;

/**
 * Identifies a kind of work item; AsyncWorkQueue pools and creates items per key.
 */
interface WorkKey {
}
