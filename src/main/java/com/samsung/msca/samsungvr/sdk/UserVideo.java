/*
 * Holds the permission and stereoscopy enums, reaction counts read from service JSON, and camera
 * metadata that is turned into JSON for the service. G360CameraMetadata.toJson builds one object
 * from the toJson output of its orientation, colour and geometry parts. Those parts turn their
 * double arrays into JSON arrays through the two private array helpers. Absent data is handled at
 * each level: null parts are left out, null lenses become JSON null, and null arrays become empty
 * arrays.
 */
package com.samsung.msca.samsungvr.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Types shared by videos and live events.
 */
public final class UserVideo {
    private UserVideo() {
    }

    public enum Permission {
        PRIVATE,
        UNLISTED,
        PUBLIC
    }

    public enum VideoStereoscopyType {
        DEFAULT,
        MONOSCOPIC,
        TOP_BOTTOM_STEREOSCOPIC,
        LEFT_RIGHT_STEREOSCOPIC,
        DUAL_FISHEYE,
        EXPERIMENTAL
    }

    public static final class Reactions {
        private final long likes;
        private final long dislikes;

        /**
         * A null json, which UserLiveEvent passes before any reactions arrive, gives zero likes
         * and dislikes; missing keys also fall back to 0.
         */
        Reactions(JSONObject json) {
            likes = (json == null) ? 0 : json.optLong("likes", 0);
            dislikes = (json == null) ? 0 : json.optLong("dislikes", 0);
        }

        public long getLikes() {
            return likes;
        }

        public long getDislikes() {
            return dislikes;
        }
    }

    /**
     * Camera orientation: rotation angles in degrees and the time they were taken.
     */
    public static final class G360CameraVROT implements Serializable {
        private static final long serialVersionUID = 1L;
        private final float rotX;
        private final float rotY;
        private final float rotZ;
        private final long timestamp;

        public G360CameraVROT(float rotX, float rotY, float rotZ, long timestamp) {
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.timestamp = timestamp;
        }

        JSONObject toJson() throws JSONException {
            // Each angle is written as a double and the timestamp as a long. Example: rotations 0,
            // 90.5 and 0 at timestamp 1000 give keys x=0.0, y=90.5, z=0.0 and timestamp=1000.
            return new JSONObject().put("x", (double) rotX).put("y", (double) rotY).put("z", (double) rotZ)
                    .put("timestamp", timestamp);
        }
    }

    /**
     * Per-lens colour correction: red, green and blue gain curves, degamma and gamma.
     */
    public static final class G360CameraOPAI implements Serializable {
        private static final long serialVersionUID = 1L;
        private final double[] gainR;
        private final double[] gainG;
        private final double[] gainB;
        private final double[] degamma;
        private final double[] gamma;

        public G360CameraOPAI(double[] gainR, double[] gainG, double[] gainB, double[] degamma, double[] gamma) {
            // The arrays are kept by reference, so changes the caller makes to them later appear
            // in the output of toJson.
            this.gainR = gainR;
            this.gainG = gainG;
            this.gainB = gainB;
            this.degamma = degamma;
            this.gamma = gamma;
        }

        JSONObject toJson() throws JSONException {
            // Every curve goes through array(double[]), so a null curve is written as an empty
            // array rather than left out.
            return new JSONObject().put("gain_r", array(gainR)).put("gain_g", array(gainG))
                    .put("gain_b", array(gainB)).put("degamma", array(degamma)).put("gamma", array(gamma));
        }
    }

    /**
     * Lens geometry: the image circle centres and the affine transforms of both lenses.
     */
    public static final class G360CameraOPAX implements Serializable {
        private static final long serialVersionUID = 1L;
        private final double[][] center;
        private final double[][] affine;

        public G360CameraOPAX(double[][] center, double[][] affine) {
            this.center = center;
            this.affine = affine;
        }

        JSONObject toJson() throws JSONException {
            // Both matrices go through array(double[][]), giving a nested JSON array with one
            // inner array per row, in row order.
            return new JSONObject().put("center", array(center)).put("affine", array(affine));
        }
    }

    /**
     * Optical data of a dual-lens camera, sent with a live event so the service can stitch it.
     */
    public static final class G360CameraMetadata implements Serializable {
        private static final long serialVersionUID = 1L;
        private final G360CameraVROT vrot;
        private final G360CameraOPAI[] opai;
        private final G360CameraOPAX opax;

        public G360CameraMetadata(G360CameraVROT vrot, G360CameraOPAI[] opai, G360CameraOPAX opax) {
            this.vrot = vrot;
            this.opai = opai;
            this.opax = opax;
        }

        JSONObject toJson() throws JSONException {
            // Each part is written only when it is non-null, so metadata built with three nulls
            // yields an empty object.
            JSONObject json = new JSONObject();
            if (vrot != null) {
                json.put("vrot", vrot.toJson());
            }
            if (opai != null) {
                JSONArray lenses = new JSONArray();
                for (G360CameraOPAI lens : opai) {
                    // A null lens keeps its slot as JSONObject.NULL, so for lenses {a, null} the
                    // array has a's object at index 0 and null at index 1.
                    lenses.put(lens == null ? JSONObject.NULL : lens.toJson());
                }
                json.put("opai", lenses);
            }
            if (opax != null) {
                json.put("opax", opax.toJson());
            }
            return json;
        }
    }

    /**
     * A null input gives an empty array instead of JSON null; values keep their order.
     * JSONArray.put(double) throws JSONException on NaN or infinite values.
     */
    private static JSONArray array(double[] values) throws JSONException {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (double value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * Each row goes through the one-dimensional overload, so a null row becomes an empty inner
     * array and a null outer array gives [].
     */
    private static JSONArray array(double[][] values) throws JSONException {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (double[] row : values) {
                array.put(array(row));
            }
        }
        return array;
    }
}
