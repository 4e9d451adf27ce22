/*
 * At construction, gets the window service binder from ServiceManager and wraps it as an
 * IWindowManager proxy. It then uses reflection to ask that proxy to route a system key to a
 * component. When the service lookup returns null, the proxy stays null and requestSystemKeyEvent
 * returns false without calling anything.
 */
package com.samsung.android.libplatformsdl;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;

import com.samsung.android.libplatforminterface.WindowManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.view.IWindowManager Class.
 */
public class SdlWindowManager implements WindowManagerInterface {

    private IWindowManager mWindowManager = null;

    public SdlWindowManager() {
        IBinder binder = ServiceManager.getService("window");
        if (binder != null) {
            mWindowManager = IWindowManager.Stub.asInterface(binder);
        }
    }

    @Override
    public boolean requestSystemKeyEvent(int keyCode, ComponentName component, boolean verification) {
        try {
            if (mWindowManager != null) {
                // invokeOrThrow is given RemoteException so that a binder failure surfaces here.
                // It is then printed, and the method returns false.
                return (Boolean) ReflectUtils.invokeOrThrow(RemoteException.class, ReflectUtils.getMethod(IWindowManager.class, "requestSystemKeyEvent", int.class, ComponentName.class, boolean.class),
                        mWindowManager, false, keyCode, component, verification);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
