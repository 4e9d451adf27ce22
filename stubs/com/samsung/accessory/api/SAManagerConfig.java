// Stand-in for the accessory framework's configuration constants (not served; part of a vendor SDK jar that is not on Maven).
package com.samsung.accessory.api;

public final class SAManagerConfig {
    /** Package of the accessory framework app that must be installed for the accessory manager to work. */
    public static final String ACCESSORY_FRAMEWORK_PACKAGE = "com.samsung.accessory";

    private SAManagerConfig() {
    }
}
