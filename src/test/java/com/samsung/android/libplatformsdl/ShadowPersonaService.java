package com.samsung.android.libplatformsdl;

import android.os.PersonaManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Plays the vendor firmware's "persona" (container) system service under Robolectric: as on the phones this
 * code is written for, getSystemService("persona") answers a PersonaManager (the stand-in: no container);
 * other names are looked up as Robolectric does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowPersonaService extends ShadowContextImpl {
    private PersonaManager persona;

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        if (!"persona".equals(name)) {
            return super.getSystemService(name);
        }
        if (persona == null) { // one per context, as the platform caches its services
            persona = new PersonaManager();
        }
        return persona;
    }
}
