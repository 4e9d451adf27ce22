package com.sec.lvb.media;

/**
 * Log tags of the muxer classes, all built by LogTagHelper.
 */
public final class LogTag {
    private LogTag() {
    }

    public static String getTag(Class<?> cls) {
        return LogTagHelper.getTag(cls);
    }

    public static String getLogTag(Class<?> cls) {
        return LogTagHelper.getTag(cls);
    }

    public static String forClass(Class<?> cls) {
        return LogTagHelper.getTag(cls);
    }
}
