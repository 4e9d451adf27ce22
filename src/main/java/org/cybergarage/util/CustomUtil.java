/*
 * Static holders for the phone's IP and the connected camera's IP, shared process-wide without
 * synchronisation; each getter returns null until its setter has run.
 */
package org.cybergarage.util;

/**
 * 手机IP地址、连接热点IP地址等
 */
public class CustomUtil
{
	
	private static String mPhoneIp;
	private static String mConnectedCameraIp;

	public static String getPhoneIp()
	{
		return mPhoneIp;
	}

	public static String getConnectedCameraIp()
	{
		return mConnectedCameraIp;
	}

	public static void setPhoneIp(String phoneIp)
	{
		mPhoneIp = phoneIp;
	}

	public static void setConnectedCameraIp(String cameraIp)
	{
		mConnectedCameraIp = cameraIp;
	}
	
}
