package com.arcsoft.fisheye.panorama.utils;

/**
 *
 * ARC OBJECT CONSTANT DEFINE
 */
public class ArcGlobal {
    /**
     * Pi kept as a float for the float math used throughout.
     */
    public final static float PI = (float) Math.PI;				// the value of PI
    public final static float DEGREE_TO_DISTANCE	= 5.55f;
    public final static float DISTANCE_TO_DEGREE	= 0.3f;
	public final static float FLOAT_PRECISION		= 0.000001f;
    /**
     * Scale range for general views: 1.0 to 3.0.
     */
    public final static float MIN_SCALE				= 1.0f;						// min scale of gesture end
    public final static float MAX_SCALE				= 3.0f;						// max scale of gesture end

	/**
	 * MagicFlat has its own, higher range: 2.0 to 3.5.
	 */
	public final static float MAGICFLAT_MIN_SCALE	= 2.0f;						// min scale of gesture end
	public final static float MAGICFLAT_MAX_SCALE	= 3.5f;						// max scale of gesture end

	public final static float DEF_SCALE_CENTER_X	= 0.5f;
	public final static float DEF_SCALE_CENTER_Y	= 0.5f;

	/**
	 * Field-of-view parameters chosen per media type: video, aqua mode or still image.
	 */
	final public static float FOV_PARA_FOR_VIDEO = 192.5f;
	final public static float FOV_PARA_FOR_AQUAMODE = 162.0f;
	final public static float FOV_PARA_FOR_IMAGE = 195.0f;

	/**
	 * Interpolation type ids, passed with ID_PROPERTY_SET_INTERPOLATE_TYPE. Values 0 to 5 must
	 * stay distinct.
	 */
	public final static int BILINEAR_VALUE			= 0;						// bilinear value of re mapping interpolate type
	public final static int BICUBIC_TRIANGULAR_VALUE = 1;						// bicubic triangular value of re mapping interpolate type
	public final static int BICUBIC_BELL_VALUE		= 2;						// bicubic bell value of re mapping interpolate type
	public final static int BICUBIC_BSPLINE_VALUE	= 3;						// bicubic bspline value of re mapping interpolate type
	public final static int BICUBIC_CATMULLROM_VALUE = 4;						// bicubic catmullrom value of re mapping interpolate type
	public final static int BLINEAR_CUSTOM			= 5;

	/**
	 * Property ids 1 to 11. Each value selects one setting and must stay unique.
	 */
	public final static int ID_PROPERTY_BASE					= 1;			// the value of Base
	public final static int ID_PROPERTY_OUTPUT_IMAGE_SIZE		= 2;			// the value of output image size
	public final static int ID_PROPERTY_SET_INTERPOLATE_TYPE	= 3;			// the value of interpolate type
	public final static int ID_PROPERTY_SET_FOV					= 4;			// the value of fov angle
	public final static int ID_PROPERTY_CREATE_CONFIG			= 5;			// the value of creating fish eye config
	public final static int ID_PROPERTY_MODE_TYPE				= 6;
	public final static int ID_PROPERTY_BOTTOM_LAYOUT_IMG_INFO	= 7;
	public final static int ID_PROPERTY_BOTTOM_LAYOUT_PROCESS_PERIOD_SWITCH	= 8;
	public final static int ID_PROPERTY_AQUAMODE_SWITCH	        = 9;
	public final static int ID_PROPERTY_MSG_CALLBACK	        = 10;
	public final static int ID_PROPERTY_SWITCH_FRONT_REAR	    = 11;

	// Action Camera Macro Define
	public final static int ACTION_CAMERA_BOTTOM_LAYOUT_PROCESS_PERIOD_SWITCH_OFF = 0x0;
	public final static int ACTION_CAMERA_BOTTOM_LAYOUT_PROCESS_PERIOD_SWITCH_ON = 0x1;

	public final static int ACTION_CAMERA_MACRO_VALUE_MEDIA_TYPE_JPG		= 0;			// the value of media type
	public final static int ACTION_CAMERA_MACRO_VALUE_MEDIA_TYPE_MP4		= 1;
	public final static int ACTION_CAMERA_MACRO_VALUE_MEDIA_TYPE_MP4_CONVERTER = 2;

	/**
	 * Rear is 0 and front is 1.
	 */
	public final static int ACTION_CAMERA_DISPLAY_MODE_REAR	= 0;	 // for rear display mode
	public final static int ACTION_CAMERA_DISPLAY_MODE_FRONT  = 1;
	
}
