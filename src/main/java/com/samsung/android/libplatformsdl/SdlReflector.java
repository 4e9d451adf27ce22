/*
 * Provides two reflection helpers: getMethod finds a public method by name alone, and invoke calls
 * a method, printing and swallowing access and invocation failures.
 */
package com.samsung.android.libplatformsdl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdlReflector {
    public static Method getMethod(Class<?> cls, String methodName) {
        if (cls == null) return null;
        Method[] methods = cls.getMethods();
        if (methods != null && methodName != null) {
            for (Method m : methods) {
                // Parameter types are not compared, and getMethods returns methods in no
                // particular order, so with overloads any one of them may be returned. The result
                // is null when the name is absent or null.
                if (methodName.equals(m.getName())) {
                    return m;
                }
            }
        }
        return null;
    }

    public static Object invoke(Object receiver, Method method, Object... args) {
        if (method == null) return null;
        try {
            // Returns null when the method is null, when it returns void, or when it throws; an
            // exception thrown by the target arrives wrapped in InvocationTargetException.
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
