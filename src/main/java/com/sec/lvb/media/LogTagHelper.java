/*
 * Builds log tags by putting a fixed prefix before a class's simple name.
 */
package com.sec.lvb.media;

final public class LogTagHelper {
    private static final String TAG = getTag(LogTagHelper.class);
    private LogTagHelper() {
    }

    public static String getTag(Object object) {
        // A Class argument is used as is, while any other object gives its runtime class.
        Class<?> cls = (object instanceof Class<?>) ? (Class<?>)object : object.getClass();
        return "LVBMuxer_" + cls.getSimpleName();
    }
}
