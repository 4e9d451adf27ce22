// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector4f;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plain Java in place of the native bridge: each animation handle maps to a Java state object
 * holding what the wrappers set, so getters read it back.
 */
final class SGJNI {
    private static final Map<Long, KeyFrames> sStates = new HashMap<>();

    private SGJNI() {
    }

    /** Key frames by normalized time; the start value is the frame at 0 and the end value at 1. */
    private static final class KeyFrames {
        final TreeMap<Float, SGVector4f[]> frames = new TreeMap<>();
    }

    static String SWIG_DOX_get() {
        return "";
    }

    private static synchronized KeyFrames frames(long handle) {
        KeyFrames k = sStates.get(handle);
        if (k == null) {
            k = new KeyFrames();
            sStates.put(handle, k);
        }
        return k;
    }

    private static SGVector4f[] copy(SGVector4f[] value) {
        if (value == null) {
            return null;
        }
        SGVector4f[] c = new SGVector4f[value.length];
        for (int i = 0; i < value.length; i++) {
            c[i] = value[i] == null ? null : new SGVector4f(value[i]);
        }
        return c;
    }

    /** Times outside 0..1 are refused. */
    static boolean SGVector4fArrayAnimation_addKeyFrame(long ptr, SGVector4fArrayAnimation self, float time,
            SGVector4f[] value) {
        if (time < 0f || time > 1f) {
            return false;
        }
        frames(ptr).frames.put(time, copy(value));
        return true;
    }

    static boolean SGVector4fArrayAnimation_removeKeyFrame(long ptr, SGVector4fArrayAnimation self, float time) {
        return frames(ptr).frames.remove(time) != null;
    }

    static SGVector4f[] SGVector4fArrayAnimation_getStartValue(long ptr, SGVector4fArrayAnimation self) {
        return copy(frames(ptr).frames.get(0f));
    }

    static SGVector4f[] SGVector4fArrayAnimation_getEndValue(long ptr, SGVector4fArrayAnimation self) {
        return copy(frames(ptr).frames.get(1f));
    }

    static void SGVector4fArrayAnimation_setStartValue(long ptr, SGVector4fArrayAnimation self, SGVector4f[] value) {
        frames(ptr).frames.put(0f, copy(value));
    }

    static void SGVector4fArrayAnimation_setEndValue(long ptr, SGVector4fArrayAnimation self, SGVector4f[] value) {
        frames(ptr).frames.put(1f, copy(value));
    }
}
