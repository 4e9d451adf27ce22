/*
 * Holds a copy of one GLVectorEvent's zoom, scale centre, rotation and 3D-model values together
 * with a select mode. getGlVectorEvent builds a new event from the stored values on each call, so
 * changing a returned event does not alter this object or other callers' copies.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.accessory;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;

public class LiveScreenParam {
    /**
     * select mode
     */
    private int mSelectMode = 0;

    /**
     * Zoom Flag
     */
    private boolean isZoom = false;

    /**
     * Scale size
     */
    private float fScale = 1.0f;

    /**
     * Center position when scaling
     */
    private float fScaleCenterX = 0.0f;

    /**
     * Center position when scaling
     */
    private float fScaleCenterY = 0.0f;

    /**
     * rotation angle of x
     */
    private float angleX = 0.0f;

    /**
     * rotation angle of y
     */
    private float angleY = 0.0f;

    /**
     * rotation angle of z
     */
    private float angleZ = 0.0f;

    /**
     * 3D model flag
     */
    private boolean is3DModel = false;

    /**
     * yaw control for 3DModel
     */
    private float hcYaw = 0.0f;

    /**
     * Copies each field at construction, so later changes to the passed event are not reflected;
     * the event must be non-null.
     */
    public LiveScreenParam(GLVectorEvent event, int selectMode) {
        mSelectMode = selectMode;
        this.isZoom = event.isZoom;
        this.fScale = event.fScale;
        this.fScaleCenterX = event.fScaleCenterX;
        this.fScaleCenterY = event.fScaleCenterY;
        this.angleX = event.angleX;
        this.angleY = event.angleY;
        this.angleZ = event.angleZ;
        this.is3DModel = event.is3DModel;
        this.hcYaw = event.hcYaw;
    }

    /**
     * Field-by-field inverse of the constructor.
     */
    public GLVectorEvent getGlVectorEvent() {
        GLVectorEvent glVectorEvent = new GLVectorEvent();
        glVectorEvent.isZoom = isZoom;
        glVectorEvent.fScale = fScale;
        glVectorEvent.fScaleCenterX = fScaleCenterX;
        glVectorEvent.fScaleCenterY = fScaleCenterY;
        glVectorEvent.angleX = angleX;
        glVectorEvent.angleY = angleY;
        glVectorEvent.angleZ = angleZ;
        glVectorEvent.is3DModel = is3DModel;
        glVectorEvent.hcYaw = hcYaw;
        return glVectorEvent;
    }

    public int getSelectMode() {
        return mSelectMode;
    }
}
