/*
 * Maps a model name or a Bluetooth device name to one of three Camera values, with UNKNOWN when
 * nothing matches.
 */
package com.samsung.android.gear360manager.app.btm;

public class CameraInfo {
    public enum Camera {
        UNKNOWN(""),
        /**
         * The model-name fields below are compile-time constants, so these enum constants can use
         * them even though they are declared later.
         */
        GEAR360(sGear360ModelName),
        GLOBE(sGlobeModelName);

        private String mModelName;

        Camera(String modelName) {
            mModelName = modelName;
        }

        public String getModelName() {
            return mModelName;
        }
    }

    private static final String sGear360ModelName = "SM-C200";
    private static final String sGlobeModelName = "SM-R210";

    /**
     * Compares, ignoring case, against each constant's model name in declaration order, so any
     * casing of sGear360ModelName returns GEAR360.
     */
    public static Camera getCameraFromModelName(final String modelName) {
        for (Camera camera : Camera.values()) {
            if (modelName.equalsIgnoreCase(camera.getModelName())) {
                return camera;
            }
        }
        return Camera.UNKNOWN;
    }

    public static Camera getCameraFromBluetoothDeviceName(final String bluetoothDeviceName) {
        // For names with the first prefix the ending decides: ") " with a trailing space gives
        // GLOBE, a bare ")" gives GEAR360, and any other ending gives UNKNOWN. For example,
        // "(AB12) " at the end gives GLOBE. Names with the second prefix are always GLOBE.
        if (bluetoothDeviceName.startsWith("Gear 360")) {
            if (bluetoothDeviceName.endsWith(") ")) {
                return Camera.GLOBE;
            } else if (bluetoothDeviceName.endsWith(")")) {
                return Camera.GEAR360;
            }
        } else if (bluetoothDeviceName.startsWith("Globe")) {
            return Camera.GLOBE;
        }

        return Camera.UNKNOWN;
    }

}
