package com.samsung.android.libplatformwrapper.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective access to members that only some platform builds have. A member the running
 * platform lacks is reported as absent (null, or the absent value the caller passes), so callers
 * take the same path as when the member does not exist.
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /** The public field, or null when the class has none by that name. */
    public static Field getField(Class<?> cls, String name) {
        try {
            return cls.getField(name);
        } catch (NoSuchFieldException | SecurityException e) {
            return null;
        }
    }

    /** The field's value on target (null for a static field), or absent when there is no such field. */
    public static Object getFieldValue(Class<?> cls, Object target, String name, Object absent) {
        Field field = getField(cls, name);
        if (field == null) {
            return absent;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return absent;
        }
    }

    /** The public method, or null when the class has none with that signature. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... types) {
        try {
            return cls.getMethod(name, types);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /**
     * Calls method on target (null for a static method). Returns absent when the method is null or
     * cannot be called; an exception thrown by the method itself is logged and also gives absent.
     */
    public static Object invoke(Method method, Object target, Object absent, Object... args) {
        try {
            return invokeOrThrow(RuntimeException.class, method, target, absent, args);
        } catch (RuntimeException e) {
            Log.w(TAG, method.getName() + " failed", e);
            return absent;
        }
    }

    /** Like invoke, but an exception of type thrown raised by the method itself reaches the caller. */
    public static <E extends Exception> Object invokeOrThrow(Class<E> thrown, Method method, Object target, Object absent,
            Object... args) throws E {
        if (method == null) {
            return absent;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return absent;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (thrown.isInstance(cause)) {
                throw thrown.cast(cause);
            }
            Log.w(TAG, method.getName() + " failed", cause);
            return absent;
        }
    }
}
