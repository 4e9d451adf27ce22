/*
 * Builds the camera metadata object used by the SDK's UserVideo types from two sources:
 * lens-shading coefficients read through LSCParam_Globe and calibration data fetched from the
 * device controller. getCameraOpticalInfo drives the whole process. It slices five coefficient
 * blocks out of one flat parameter array, stores the calibration array in the opax_data field, and
 * only then calls opax_input, which reads that field to scale two pairs of center values. The
 * results are wrapped into two OPAI entries, one OPAX entry and a constant VROT value, which
 * together form the returned metadata.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util;

import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.engine.LSCParam_Globe;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.msca.samsungvr.sdk.UserVideo;

import java.lang.reflect.Array;

public class OpticalInfoExtractor {

	/**
	 * Reassigned from the UPNPController singleton on every getCameraOpticalInfo call, and nothing
	 * in this class reads it before that assignment.
	 */
	protected UPNPController upnpController;
	/**
	 * Holds the controller whose calibration array replaces opax_data on each getCameraOpticalInfo
	 * call.
	 */
	private DeviceController mDeviceController;

	/**
	 * Starts as 88 zeros, so opax_input called before getCameraOpticalInfo returns all-zero
	 * centers. After the fetch it refers to the array the device controller returned, which
	 * opax_input needs to hold at least four entries.
	 */
	private double[] opax_data        = new double[88];
	private final Trace.Tag TAG = Trace.Tag.LVB;

	/**
	 * Each coefficient array is logged by its first seven entries, so every helper result must
	 * hold at least seven values or this method throws ArrayIndexOutOfBoundsException. The _1
	 * results end up at index 0 of the OPAI array and the _2 results at index 1.
	 */
	public  UserVideo.G360CameraMetadata getCameraOpticalInfo() {
		
		double[] 			 opai_gain_r_1 		= opai_gain_r_front();
		double[] 			 opai_gain_r_2 		= opai_gain_r_rear();
		double[] 			 opai_gain_g_1 		= opai_gain_g_front();
		double[] 			 opai_gain_g_2 		= opai_gain_g_rear();
		double[] 			 opai_gain_b_1 		= opai_gain_b_front();
		double[] 			 opai_gain_b_2 		= opai_gain_b_rear();
		double[] 			 opai_gamma_1 		= opai_gain_gamma_front();
		double[] 			 opai_gamma_2 		= opai_gain_gamma_rear();
		double[] 			 opai_degamma_1 	= opai_gain_degamma_front();
		double[] 			 opai_degamma_2 	= opai_gain_degamma_rear();
		
		// The calibration fetch must come before opax_input is called, because opax_input reads
		// the opax_data field instead of taking the data as a parameter.
		upnpController 							= UPNPController.getInstance();
		mDeviceController 						= upnpController.getDeviceController();

		opax_data 								= mDeviceController.getCalibrationData_globe();


		double[][] 			 opax_center 		= opax_input();
		double[][] 			 opax_affine 		= opax_affine_input();
		// These VROT values are constants and do not depend on the device or on the calibration
		// data.
		UserVideo.G360CameraVROT 	 
							 g360CameraVROT 	= 
				new UserVideo.G360CameraVROT(0.00f, 0.20f, 356.50f, 18478460l);
		
		Trace.d(TAG, "opai_gain_r_1  [" + opai_gain_r_1[0] + "][" + opai_gain_r_1[1] + "][" + opai_gain_r_1[2] + "][" + opai_gain_r_1[3] + "][" + opai_gain_r_1[4] + "][" + opai_gain_r_1[5] + "][" + opai_gain_r_1[6] + "]");
		Trace.d(TAG, "opai_gain_r_2  [" + opai_gain_r_2[0] + "][" + opai_gain_r_2[1] + "][" + opai_gain_r_2[2] + "][" + opai_gain_r_2[3] + "][" + opai_gain_r_2[4] + "][" + opai_gain_r_2[5] + "][" + opai_gain_r_2[6] + "]");
		Trace.d(TAG, "opai_gain_g_1  [" + opai_gain_g_1[0] + "][" + opai_gain_g_1[1] + "][" + opai_gain_g_1[2] + "][" + opai_gain_g_1[3] + "][" + opai_gain_g_1[4] + "][" + opai_gain_g_1[5] + "][" + opai_gain_g_1[6] + "]");
		Trace.d(TAG, "opai_gain_g_2  [" + opai_gain_g_2[0] + "][" + opai_gain_g_2[1] + "][" + opai_gain_g_2[2] + "][" + opai_gain_g_2[3] + "][" + opai_gain_g_2[4] + "][" + opai_gain_g_2[5] + "][" + opai_gain_g_2[6] + "]");
		Trace.d(TAG, "opai_gain_b_1  [" + opai_gain_b_1[0] + "][" + opai_gain_b_1[1] + "][" + opai_gain_b_1[2] + "][" + opai_gain_b_1[3] + "][" + opai_gain_b_1[4] + "][" + opai_gain_b_1[5] + "][" + opai_gain_b_1[6] + "]");
		Trace.d(TAG, "opai_gain_b_2  [" + opai_gain_b_2[0] + "][" + opai_gain_b_2[1] + "][" + opai_gain_b_2[2] + "][" + opai_gain_b_2[3] + "][" + opai_gain_b_2[4] + "][" + opai_gain_b_2[5] + "][" + opai_gain_b_2[6] + "]");
		Trace.d(TAG, "opai_degamma_1 [" + opai_degamma_1[0] + "][" + opai_degamma_1[1] + "][" + opai_degamma_1[2] + "][" + opai_degamma_1[3] + "][" + opai_degamma_1[4] + "][" + opai_degamma_1[5] + "][" + opai_degamma_1[6] + "]");
		Trace.d(TAG, "opai_degamma_2 [" + opai_degamma_2[0] + "][" + opai_degamma_2[1] + "][" + opai_degamma_2[2] + "][" + opai_degamma_2[3] + "][" + opai_degamma_2[4] + "][" + opai_degamma_2[5] + "][" + opai_degamma_2[6] + "]");
		Trace.d(TAG, "opai_gamma_1   [" + opai_gamma_1[0] + "][" + opai_gamma_1[1] + "][" + opai_gamma_1[2] + "][" + opai_gamma_1[3] + "][" + opai_gamma_1[4] + "][" + opai_gamma_1[5] + "][" + opai_gamma_1[6] + "]");
		Trace.d(TAG, "opai_gamma_2   [" + opai_gamma_2[0] + "][" + opai_gamma_2[1] + "][" + opai_gamma_2[2] + "][" + opai_gamma_2[3] + "][" + opai_gamma_2[4] + "][" + opai_gamma_2[5] + "][" + opai_gamma_2[6] + "]");
		Trace.d(TAG, "opax_center [" + opax_center[0][0] + "][" + opax_center[0][1] + "][" + opax_center[1][0] + "][" + opax_center[1][1] + "]");
		Trace.d(TAG, "opax_affine [" + opax_affine[0][0] + "][" + opax_affine[0][1] + "][" + opax_affine[0][2] + "][" + opax_affine[1][0] + "][" + opax_affine[1][1] + "][" + opax_affine[1][2] + "]");


		// The arguments go in red, green, blue, degamma, gamma order, which matches block offsets
		// 0 through 4 in the flat parameter array. The arrays passed are the same instances built
		// above.
		UserVideo.G360CameraOPAI  g360CameraOPAI_1  	= 
				new UserVideo.G360CameraOPAI(opai_gain_r_1, 
											 opai_gain_g_1,
											 opai_gain_b_1,
											 opai_degamma_1,
											 opai_gamma_1);
		
		UserVideo.G360CameraOPAI  g360CameraOPAI_2  	= 
				new UserVideo.G360CameraOPAI(opai_gain_r_2, 
											 opai_gain_g_2,
											 opai_gain_b_2,
											 opai_degamma_2,
											 opai_gamma_2);
		
		UserVideo.G360CameraOPAI  g360CameraOPAI[] 		= 
				new UserVideo.G360CameraOPAI[2];
		
		g360CameraOPAI[0] = g360CameraOPAI_1;
		g360CameraOPAI[1] = g360CameraOPAI_2;
		
		UserVideo.G360CameraOPAX  g360CameraOPAX  	= 
				new UserVideo.G360CameraOPAX(opax_center,
											 opax_affine);
		
		return new UserVideo.G360CameraMetadata(g360CameraVROT, g360CameraOPAI, g360CameraOPAX);
		
	}
	
	/**
	 * getLSCParam(1800) yields consecutive blocks of getGlobeCoefLength() values: offset 0 here,
	 * then length, 2*length, 3*length and 4*length for the other helpers. Only seven values are
	 * copied into a length-sized array. With length 10, slots 7 to 9 stay 0.0, and a length below
	 * 7 makes the copy throw.
	 */
	public double[] opai_gain_r_front()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_red 	= new double[length];
		opai_gain_red[0] = opai_sample[0];
		opai_gain_red[1] = opai_sample[1];
		opai_gain_red[2] = opai_sample[2];
		opai_gain_red[3] = opai_sample[3];
		opai_gain_red[4] = opai_sample[4];
		opai_gain_red[5] = opai_sample[5];
		opai_gain_red[6] = opai_sample[6];
					
		return opai_gain_red;
	}

	/**
	 * Reads parameter set 1800 at offset 0 exactly like opai_gain_r_front, so both return distinct
	 * arrays holding identical values.
	 */
	public double[] opai_gain_r_rear()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_red  = new double[length];
		opai_gain_red[0] = opai_sample[0];
		opai_gain_red[1] = opai_sample[1];
		opai_gain_red[2] = opai_sample[2];
		opai_gain_red[3] = opai_sample[3];
		opai_gain_red[4] = opai_sample[4];
		opai_gain_red[5] = opai_sample[5];
		opai_gain_red[6] = opai_sample[6];
		
		return opai_gain_red;
	}

	/**
	 * The green block starts one block in; with length 10 it copies sample[10] through sample[16].
	 */
	public double[] opai_gain_g_front()
	{
		int    length 						= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_green= new double[length];
		opai_gain_green[0] = opai_sample[length + 0];
		opai_gain_green[1] = opai_sample[length + 1];
		opai_gain_green[2] = opai_sample[length + 2];
		opai_gain_green[3] = opai_sample[length + 3];
		opai_gain_green[4] = opai_sample[length + 4];
		opai_gain_green[5] = opai_sample[length + 5];
		opai_gain_green[6] = opai_sample[length + 6];

		return opai_gain_green;
	}

	/**
	 * Same source and offset as opai_gain_g_front, so the values match it.
	 */
	public double[] opai_gain_g_rear()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_green= new double[length];
		opai_gain_green[0] = opai_sample[length + 0];
		opai_gain_green[1] = opai_sample[length + 1];
		opai_gain_green[2] = opai_sample[length + 2];
		opai_gain_green[3] = opai_sample[length + 3];
		opai_gain_green[4] = opai_sample[length + 4];
		opai_gain_green[5] = opai_sample[length + 5];
		opai_gain_green[6] = opai_sample[length + 6];

		return opai_gain_green;
	}

	/**
	 * The blue block starts at 2*length; with length 10 that is sample[20] through sample[26].
	 */
	public double[] opai_gain_b_front()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_blue = new double[length];
		opai_gain_blue[0] = opai_sample[length * 2 + 0];
		opai_gain_blue[1] = opai_sample[length * 2 + 1];
		opai_gain_blue[2] = opai_sample[length * 2 + 2];
		opai_gain_blue[3] = opai_sample[length * 2 + 3];	
		opai_gain_blue[4] = opai_sample[length * 2 + 4];
		opai_gain_blue[5] = opai_sample[length * 2 + 5];
		opai_gain_blue[6] = opai_sample[length * 2 + 6];
			
		return opai_gain_blue;
	}

	/**
	 * Same source and offset as opai_gain_b_front, so the values match it.
	 */
	public double[] opai_gain_b_rear()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_blue=new double[length];
		opai_gain_blue[0] = opai_sample[length * 2 + 0];
		opai_gain_blue[1] = opai_sample[length * 2 + 1];
		opai_gain_blue[2] = opai_sample[length * 2 + 2];
		opai_gain_blue[3] = opai_sample[length * 2 + 3];	
		opai_gain_blue[4] = opai_sample[length * 2 + 4];
		opai_gain_blue[5] = opai_sample[length * 2 + 5];
		opai_gain_blue[6] = opai_sample[length * 2 + 6];

		return opai_gain_blue;
	}

	/**
	 * The degamma block starts at 3*length; with length 10 that is sample[30] through sample[36].
	 */
	public double[] opai_gain_degamma_front()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_degamma = new double[length];
		opai_gain_degamma[0] = opai_sample[length * 3 + 0];	
		opai_gain_degamma[1] = opai_sample[length * 3 + 1];
		opai_gain_degamma[2] = opai_sample[length * 3 + 2];
		opai_gain_degamma[3] = opai_sample[length * 3 + 3];
		opai_gain_degamma[4] = opai_sample[length * 3 + 4];
		opai_gain_degamma[5] = opai_sample[length * 3 + 5];
		opai_gain_degamma[6] = opai_sample[length * 3 + 6];

		return opai_gain_degamma;
	}

	/**
	 * Same source and offset as opai_gain_degamma_front, so the values match it.
	 */
	public double[] opai_gain_degamma_rear()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_degamma = new double[length];
		opai_gain_degamma[0] = opai_sample[length * 3 + 0];	
		opai_gain_degamma[1] = opai_sample[length * 3 + 1];
		opai_gain_degamma[2] = opai_sample[length * 3 + 2];
		opai_gain_degamma[3] = opai_sample[length * 3 + 3];
		opai_gain_degamma[4] = opai_sample[length * 3 + 4];
		opai_gain_degamma[5] = opai_sample[length * 3 + 5];
		opai_gain_degamma[6] = opai_sample[length * 3 + 6];

		return opai_gain_degamma;
	}

	/**
	 * The last block starts at 4*length; with length 10 that is sample[40] through sample[46].
	 * These are the highest indices any helper reads, so this block sets the minimum parameter
	 * array size of 4*length+7.
	 */
	public double[] opai_gain_gamma_front()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_gamma = new double[length];
		opai_gain_gamma[0] = opai_sample[length * 4 + 0];
		opai_gain_gamma[1] = opai_sample[length * 4 + 1];
		opai_gain_gamma[2] = opai_sample[length * 4 + 2];
		opai_gain_gamma[3] = opai_sample[length * 4 + 3];		
		opai_gain_gamma[4] = opai_sample[length * 4 + 4];
		opai_gain_gamma[5] = opai_sample[length * 4 + 5];
		opai_gain_gamma[6] = opai_sample[length * 4 + 6];

		return opai_gain_gamma;
	}

	/**
	 * Same source and offset as opai_gain_gamma_front, so the values match it.
	 */
	public double[] opai_gain_gamma_rear()
	{
		int     length 					= LSCParam_Globe.getGlobeCoefLength();
		double[] opai_sample 	= LSCParam_Globe.getLSCParam(1800);
		double[] opai_gain_gamma = new double[length];
		opai_gain_gamma[0] = opai_sample[length * 4 + 0];
		opai_gain_gamma[1] = opai_sample[length * 4 + 1];
		opai_gain_gamma[2] = opai_sample[length * 4 + 2];
		opai_gain_gamma[3] = opai_sample[length * 4 + 3];		
		opai_gain_gamma[4] = opai_sample[length * 4 + 4];
		opai_gain_gamma[5] = opai_sample[length * 4 + 5];
		opai_gain_gamma[6] = opai_sample[length * 4 + 6];

		return opai_gain_gamma;
	}

	/**
	 * Returns a fresh {1, 0, 0} on each call, the same values used for each row of
	 * opax_affine_input. getCameraOpticalInfo does not call it.
	 */
	public double[] opax_affine_sample()
	{
		double[] opax_affine_sample=new double[3];
		opax_affine_sample[0]=1;
		opax_affine_sample[1]=0;
		opax_affine_sample[2]=0;
		return opax_affine_sample;
	}

	/**
	 * Scales the first four calibration values into two rows of two by the factor 2048/2896, about
	 * 0.7072. For example, opax_data[0] = 1448 gives 1448*2048/2896 = 1024. The float constants
	 * are widened to double because opax_data is double[], so the arithmetic runs in double. A
	 * calibration array shorter than four entries throws here.
	 */
	public double[][] opax_input()
	{
		float OCAM_WORKING_SIZE 							= 2048.0f;
		float CALIBRATION_IMAGE_SIZE 					= 2896.0f;
		int[] dims 										= {2,2};
		// Array.newInstance with dims {2,2} builds a rectangular 2x2 double array, equivalent to
		// new double[2][2]. The cast is needed because newInstance returns Object.
		double[][] opax_sample 							= (double[][])Array.newInstance(double.class, dims);

		// Scale the calibration centers from calibration image size to working size
		opax_sample[0][0]								= (opax_data[0]*OCAM_WORKING_SIZE/CALIBRATION_IMAGE_SIZE);
		opax_sample[0][1]								= (opax_data[1]*OCAM_WORKING_SIZE/CALIBRATION_IMAGE_SIZE);
		opax_sample[1][0]								= (opax_data[2]*OCAM_WORKING_SIZE/CALIBRATION_IMAGE_SIZE);
		opax_sample[1][1]								= (opax_data[3]*OCAM_WORKING_SIZE/CALIBRATION_IMAGE_SIZE);

		return opax_sample;
	}

	/**
	 * Returns a new 2x3 matrix whose two rows are both {1, 0, 0}, independent of the calibration
	 * data. A fresh array is allocated per call, so a caller that changes the result does not
	 * affect later calls.
	 */
	public double[][] opax_affine_input()
	{
		int[] dims=new int[2];
		dims[0]=2;
		dims[1]=3;	
		double[][] opax_affine_sample=(double[][])Array.newInstance(double.class, dims);
		opax_affine_sample[0][0]=1;
		opax_affine_sample[0][1]=0;
		opax_affine_sample[0][2]=0;
		opax_affine_sample[1][0]=1;
		opax_affine_sample[1][1]=0;
		opax_affine_sample[1][2]=0;
		return opax_affine_sample;
	}
}
