/*
 * Integer codes for the stages of a recording conversion, from init through decode, render and
 * encode.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

public class RecordingConverterState {
    public static int STATE_INIT = 0;
    public static int STATE_DECODED = 1;
    public static int STATE_RENDERED = 2;
    public static int STATE_ENCODED = 3;
    public static int STATE_DECODE_COMPLETED = 4;
}
