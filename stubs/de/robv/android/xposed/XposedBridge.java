// Stand-in for the Xposed framework API (not served; the Xposed host supplies it on a hooked device).
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the hooks per member. Nothing patches the runtime here: a call made through
 * {@link #callHooked} runs the member's hooks around the real (reflective) call, as the host does.
 */
public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new HashMap<>();

    private XposedBridge() {
    }

    public static XC_MethodHook.Unhook hookMethod(Member hookMethod, XC_MethodHook callback) {
        if (!(hookMethod instanceof Method) && !(hookMethod instanceof Constructor)) {
            throw new IllegalArgumentException("Only methods and constructors can be hooked: " + hookMethod);
        }
        synchronized (HOOKS) {
            List<XC_MethodHook> list = HOOKS.get(hookMethod);
            if (list == null) {
                list = new ArrayList<>();
                HOOKS.put(hookMethod, list);
            }
            list.add(callback);
        }
        return callback.new Unhook(hookMethod);
    }

    public static void unhookMethod(Member hookMethod, XC_MethodHook callback) {
        synchronized (HOOKS) {
            List<XC_MethodHook> list = HOOKS.get(hookMethod);
            if (list != null) {
                list.remove(callback);
            }
        }
    }

    public static List<XC_MethodHook> hooksFor(Member hookMethod) {
        synchronized (HOOKS) {
            List<XC_MethodHook> list = HOOKS.get(hookMethod);
            return list == null ? new ArrayList<XC_MethodHook>() : new ArrayList<>(list);
        }
    }

    /** Calls the member with its hooks: every before-callback, the original (unless one set a result), every after-callback. */
    public static Object callHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> hooks = hooksFor(method);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        int before = 0;
        for (; before < hooks.size(); before++) {
            try {
                hooks.get(before).beforeHookedMethod(param);
            } catch (Throwable t) {
                // as the host does: a failing callback is logged and skipped
                param.setResult(null);
                param.returnEarly = false;
                continue;
            }
            if (param.returnEarly) {
                before++;
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                Object result = method instanceof Method
                        ? ((Method) method).invoke(thisObject, param.args)
                        : ((Constructor<?>) method).newInstance(param.args);
                param.setResult(result);
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (int i = before - 1; i >= 0; i--) {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();
            try {
                hooks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }
        return param.getResultOrThrowable();
    }
}
