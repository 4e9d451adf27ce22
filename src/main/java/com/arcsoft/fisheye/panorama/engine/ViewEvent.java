package com.arcsoft.fisheye.panorama.engine;

/**
 * Public mutable fields with neutral defaults; fScale 1.0 leaves size unchanged.
 */
public class ViewEvent {

	// flag of zoom or not
	public boolean isZoom = false;

	// 缩放系数
	public float fScale = 1.0f;

	// 缩放中心
	public float fScaleCenterX = 0.5f;
	public float fScaleCenterY = 0.5f;

	// 旋转角度
	public float angleX = 0f;
	public float angleY = 0f;
	public float angleZ = 0f;
	public float hcYaw = 0f;
}
