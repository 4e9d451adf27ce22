/*
 * Returns a class's log tag through Logs.tagFor; User.class gives "VRSDK_User".
 */
package com.samsung.msca.samsungvr.sdk;

final class Tags {
    private Tags() {
    }

    static String forClass(Class<?> cls) {
        return Logs.tagFor(cls);
    }
}
