package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.ScaleGestureDetector;
import android.view.View;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Pinch-zoom state for the 360 player. The scale, the pan offsets and the anchor values below
 * carry over between scale events, so one gesture builds on the last.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    /**
     * Compared with fractions of mDeviceWidth in onScale, so it is read as a horizontal screen
     * position in the same units.
     */
    public static float curX = 0.0f;
    private float initialDistance, currentDistance;
    private float mAxisPoint = 0.0f;
    private float mCurrentWidth, mPreviousScale, tempPreviousScale;
    private GLSurfaceView mGlSurfaceView;
    private GLVideoRenderer  mImageRenderer;
    private float mTranslatePanoramaX = 0.0f;
    private float mTranslateX = 0.0f;
    private float mTranslateY = 0.0f;
    public ViewMode mViewMode;
    private int orientation;
    public float  mRightPointX = 0, mTempRightPointX;
    public float tempRightHalf;
    public boolean isZooming;
    public boolean mInsideZoomOut;
    public float mScaleLowerLimit;
    private float tempX = 0;
    private float tempY = 0;
    private float previousTranslateValue = 0;
    private float mSoron;
    private float mPreviousSoron;
    private float prevSoron = 0.0f;
    private float mTempCurrentWidth;
    private boolean mFrontFlag;
    private boolean mDown = false;
    private float mSizeCoef = 0.0f;
    public boolean mTwoFingureTwoPortion;

    /*
     * Pinch zoom: updates the renderer's size coefficient and translation.
     */
    private class ScaleDetectorListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            Trace.d(Trace.Tag.GL, "onScale() Called");
            isZooming = true;
            // Start from the renderer's current values so this event builds on whatever the
            // renderer last drew.
            mSizeCoef = mImageRenderer.getSizeCoef();
            mTranslateX = mImageRenderer.getTranslateX();
            mTranslateY = mImageRenderer.getTranslateY();
            mTranslatePanoramaX = mImageRenderer.getTranslatePanoramaX();
            // The detector's factor is relative to the previous event, so it is multiplied onto
            // the current coefficient. For example, a coefficient of 2.0 and a factor of 1.1 give
            // 2.2.
            float scaleValue = detector.getScaleFactor() * mSizeCoef;
            Trace.d("scaleValue", "" + scaleValue);

            // At or below the lower limit, every pan offset is reset to zero, so a full zoom-out
            // always ends centred.
            if (scaleValue <= mScaleLowerLimit) {

                mSizeCoef = mScaleLowerLimit;
                mTranslatePanoramaX = 0.0f;
                previousTranslateValue = 0.0f;
                mImageRenderer.setTranslatePanoramaX(0.0f);
                mImageRenderer.setTranslateX(0.0f);
                mImageRenderer.setTranslateY(0.0f);
                mImageRenderer.setSizeCoef(mSizeCoef);
                mGlSurfaceView.requestRender();
            } else if (scaleValue >= 4.0f) {

                mSizeCoef = 4.0f;
                mImageRenderer.setSizeCoef(mSizeCoef);
                mGlSurfaceView.requestRender();
            } else {

                tempX = 0;
                tempY = 0;
                mSizeCoef = scaleValue;

                if (mViewMode == ViewMode.PANORAMA) {

                    // The first zoom-in after a zoom-out rebases the anchors. Later offsets are
                    // then measured from the scale and pan that the zoom-out left behind.
                    if (mInsideZoomOut) {
                        mInsideZoomOut = false;
                        mCurrentWidth = mDeviceWidth;
                        previousTranslateValue = mTranslatePanoramaX;
                        prevSoron = mSoron;
                        mAxisPoint = mAxisPoint + mSoron;
                        mTempRightPointX = mRightPointX;
                        mPreviousScale = mSizeCoef;
                        tempPreviousScale = mSizeCoef;
                    }

                    // Changes of 0.01 or less in either direction update nothing here.
                    // tempPreviousScale only moves once the scale has changed by more than that.
                    if (mSizeCoef - tempPreviousScale > 0.01) {

                        // Skips the division below when the scaled width is zero. It also skips it
                        // when mTwoFingureTwoPortion is set.
                        if ((mCurrentWidth * mSizeCoef) != 0 && !mTwoFingureTwoPortion) {

                            // Shifts the view so the point under curX stays in place. For example,
                            // width 1000, curX 300, scale 1.0 to 1.5 gives (500 - 300) * 0.5 =
                            // 100, and the pan grows by 200 / 1500, about 0.133.
                            mSoron = (mCurrentWidth / 2 - curX) * (mSizeCoef - mPreviousScale);
                            mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);
                        }
                        if (curX < (mDeviceWidth / 2.0)) {

                            mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                            Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                        } else if (curX > (mDeviceWidth / 2.0)) {

                            mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                            Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                        }

                        tempPreviousScale = mSizeCoef;
                        Trace.d("avery", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                    } else if ((tempPreviousScale - mSizeCoef) > 0.01) {
                        // The flag makes the next zoom-in rebase its anchors (see the block
                        // above).
                        mInsideZoomOut = true;

                        // Width of the content at the new scale, used as the base for later pan
                        // offsets.
                        mTempCurrentWidth = mDeviceWidth * mSizeCoef;

                        float temp = mRightPointX - mDeviceWidth / 2.0f;

                        if (temp > (mTempCurrentWidth / 2.0f)) {
                            // Pulls the right edge point back toward the centre in proportion to
                            // how far the scale dropped below mPreviousScale.
                            mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                            mCurrentWidth = mTempCurrentWidth;
                        } else {
                            mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                            mCurrentWidth = mTempCurrentWidth;
                        }

                        Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                        tempPreviousScale = mSizeCoef;

                        Trace.d("avery", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);

                    }
                    mPreviousSoron = mSoron;
                } else if (mViewMode == ViewMode.SEG) {
                    // for seg
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mSizeCoef - tempPreviousScale > 0.01) {

                            if (mInsideZoomOut) {
                                mInsideZoomOut = false;
                                mCurrentWidth = mDeviceWidth;
                                previousTranslateValue = mTranslatePanoramaX;
                                prevSoron = mSoron;
                                mAxisPoint = mAxisPoint + mSoron;
                                mTempRightPointX = mRightPointX;
                                mPreviousScale = mSizeCoef;
                                tempPreviousScale = mSizeCoef;
                            }

                            // In landscape SEG the screen holds two halves. The first zoom-in
                            // picks a half from curX, and mDown keeps that choice for later
                            // events. A touch in the 100-pixel band just right of the middle picks
                            // neither half.
                            if (curX >= 0 && curX <= mDeviceWidth / 2) {

                                if (!mDown) {
                                    mDown = true;

                                    mFrontFlag = true;
                                }

                            } else if (curX > mDeviceWidth / 2 + 100 && curX <= mDeviceWidth) {

                                if (!mDown) {
                                    mDown = true;
                                    mFrontFlag = false;
                                }

                            }

                            if (!mFrontFlag) {
                                // The right half zooms about its own centre, at three quarters of
                                // the width.
                                mSoron = (mDeviceWidth * 3 / 4 - curX) * (mSizeCoef - mPreviousScale);
                                mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);
                                Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);
                                if (curX < (mDeviceWidth * 3 / 4)) {

                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                                    Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                } else if (curX > (mDeviceWidth * 3 / 4)) {

                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                                    Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                }

                            } else {
                                // The left half zooms about its own centre, at one quarter of the
                                // width.
                                mSoron = (mDeviceWidth / 4 - curX) * (mSizeCoef - mPreviousScale);
                                mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);

                                Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);

                                if (curX < (mDeviceWidth / 4)) {
                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                                    Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                } else if (curX > (mDeviceWidth / 4)) {

                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                                    Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                }
                            }

                            tempPreviousScale = mSizeCoef;
                            Trace.d("avery", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                        } else if ((tempPreviousScale - mSizeCoef) > 0.01) {

                            mInsideZoomOut = true;

                            // Each half is half the device width wide, scaled.
                            float tempCurrentWidth = mDeviceWidth / 2 * mSizeCoef;

                            float temp = mRightPointX - mDeviceWidth / 4;

                            if (temp > (tempCurrentWidth / 4.0f)) {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            } else {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            }

                            Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                            tempPreviousScale = mSizeCoef;

                            Trace.d("avery", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);

                        }

                        mPreviousSoron = mSoron;
                        Trace.d("segOrientation", "landscape...");
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        if (mSizeCoef - tempPreviousScale > 0.01) {

                            if (mInsideZoomOut) {
                                mInsideZoomOut = false;
                                mCurrentWidth = mDeviceWidth;
                                previousTranslateValue = mTranslatePanoramaX;
                                prevSoron = mSoron;
                                mAxisPoint = mAxisPoint + mSoron;
                                mTempRightPointX = mRightPointX;
                                mPreviousScale = mSizeCoef;
                                tempPreviousScale = mSizeCoef;
                            }

                            // Portrait SEG zooms about the screen centre, the same as panorama.
                            mSoron = (mDeviceWidth / 2 - curX) * (mSizeCoef - mPreviousScale);
                            mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);

                            Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);

                            if (curX < (mDeviceWidth / 2)) {
                                mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                                Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                            } else if (curX > (mDeviceWidth / 2)) {

                                mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                                Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                            }
                            tempPreviousScale = mSizeCoef;
                            Trace.d("avery", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                        } else if ((tempPreviousScale - mSizeCoef) > 0.01) {

                            mInsideZoomOut = true;

                            // Portrait uses the full device width as the base, unlike landscape.
                            float tempCurrentWidth = mDeviceWidth * mSizeCoef;

                            float temp = mRightPointX - mDeviceWidth / 2;

                            if (temp > (tempCurrentWidth / 2.0f)) {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            } else {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            }

                            Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                            tempPreviousScale = mSizeCoef;

                            Trace.d("avery", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);

                        }

                        mPreviousSoron = mSoron;
                        Trace.d("segOrientation", "portrait...");
                    }
                }

                if (mViewMode == ViewMode.PANORAMA || mViewMode == ViewMode.SEG) {
                    // Kept so the next event can compare spans.
                    currentDistance = detector.getCurrentSpan();
                    // for panorama,seg, next point view, we need to limit
                    // translate point
                    if ((mTranslateX + mTranslatePanoramaX) > 0) {
                        // Limits the total horizontal pan to plus or minus (1 - 1/scale), which
                        // keeps the image edge on screen. For example, scale 2 allows 0.5 and
                        // scale 1 allows none. The panorama offset is subtracted because both
                        // offsets add together.
                        if ((mTranslateX) > (1 - 1 / mSizeCoef - mTranslatePanoramaX)) {
                            mTranslateX = 1 - 1 / mSizeCoef - mTranslatePanoramaX;
                        }
                    } else {
                        if ((mTranslateX) < -(1 - 1 / mSizeCoef) - mTranslatePanoramaX) {
                            mTranslateX = -(1 - 1 / mSizeCoef) - mTranslatePanoramaX;
                        }
                    }

                    // Vertical pan uses the same 1 - 1/scale bound, with no panorama term.
                    if (mTranslateY > 0) {
                        if (mTranslateY > 1 - 1 / mSizeCoef) {
                            mTranslateY = 1 - 1 / mSizeCoef;
                        }
                    } else {
                        if (mTranslateY < -(1 - 1 / mSizeCoef)) {
                            mTranslateY = -(1 - 1 / mSizeCoef);
                        }
                    }

                    if ((((currentDistance - initialDistance) > 10) && (scaleValue >= 1 && scaleValue <= 5))) {

                    } else if (((initialDistance - currentDistance) > 10)) {
                        if ((scaleValue > 1) || (scaleValue == 1)) {
                        }
                    }
                }

                // All four values must be set before requestRender so the next frame uses a
                // matching scale and offset.
                mImageRenderer.setSizeCoef(mSizeCoef);
                mImageRenderer.setTranslateX(mTranslateX);
                mImageRenderer.setTranslateY(mTranslateY);
                mImageRenderer.setTranslatePanoramaX(mTranslatePanoramaX);
                mGlSurfaceView.requestRender();
            }

            // Returning true tells the detector the event was handled, so the next getScaleFactor
            // is measured from this event.
            return true;
        }
    }
}
