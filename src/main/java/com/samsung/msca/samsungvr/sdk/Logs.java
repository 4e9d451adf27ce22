package com.samsung.msca.samsungvr.sdk;

/**
 * Log tags of the SDK classes.
 */
final class Logs {
    private Logs() {
    }

    /**
     * Accepts a class or any instance of it.
     */
    static String tagFor(Object object) {
        Class<?> cls = (object instanceof Class<?>) ? (Class<?>) object : object.getClass();
        return "VRSDK_" + cls.getSimpleName();
    }
}
