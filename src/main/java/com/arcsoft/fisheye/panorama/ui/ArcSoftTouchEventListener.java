/*
 * Turns raw touch events on a view into pan, pinch-zoom, tap and inertia results for a GL panorama
 * view. Every event goes first to a GestureDetector, which reports single and double taps and
 * flings. onTouch then tracks one-finger drags as position deltas and two-finger moves as a ratio
 * of finger spacings. A fling seeds mVelX and mVelY, and onAnimateStep reposts itself on the GL
 * view, decaying those velocities and pushing them to the view as angles until both reach zero. A
 * new touch (onDown) zeroes them at once.
 */
package com.arcsoft.fisheye.panorama.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;

public class ArcSoftTouchEventListener implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private static final String TAG = ArcSoftTouchEventListener.class
			.getSimpleName();

	/**
	 * Corner codes stored through setScreenDirection; the constructor starts both the current and
	 * last direction at DIRECTION_TOPLEFT.
	 */
	public static final int DIRECTION_TOPLEFT = 1;
	public static final int DIRECTION_TOPRIGHT = 2;

	public static final int DIRECTION_BOTTOMLEFT = 3;
	public static final int DIRECTION_BOTTOMRIGHT = 4;

	private Context mContext = null;

	private GestureDetector mGestureDetector = null;
	private VelocityTracker mVelocityTracker = null;

	/**
	 * The handlers below call this without a null check, so setEventListener must run before the
	 * first touch arrives.
	 */
	private lTouchEventCallback mEventListener = null;

	private GLSurfaceView mGlSurfaceView = null;

	Trace.Tag TAGS = Trace.Tag.STITCH_SEC;

	public void setScreenDirection(int direction) {
		this.screenDirection = direction;
		Trace.d(TAGS, "Screen Orientation");
	}

	/**
	 * Move offsets are pixel deltas since the previous move event; onTouchActionDown gets true on
	 * finger down and false on up or cancel.
	 */
	public interface lTouchEventCallback {
		public void onTapMove(float offsetX, float offsetY);

		void onTapMoveStop();

		public void onSingleClick();

		public void onDoubleClick();

		public void onTouchActionDown(boolean startTouch);

		public void onTouchZoom(float fScaleFactor, float fFocusX,
				float fFocusY);
	}

	/**
	 * PAN emits drag deltas and PINCHZOOM marks two-finger moves. UNDEFINED follows any lift, so
	 * the next one-finger move only re-anchors.
	 */
	private enum Mode {
		UNDEFINED, PAN, PINCHZOOM
	}

	private Mode mMode = Mode.UNDEFINED;

	private float mPanX;
	private float mPanY;
	private float mOldDist;
	private float mNewDist;

	private int screenDirection;
	private int lastScreenDirection;

	public ArcSoftTouchEventListener(Context context, GLSurfaceView glSurfaceView) {
		mContext = context;
		setGestureScanner();
		screenDirection = DIRECTION_TOPLEFT;
		lastScreenDirection = screenDirection;
		mGlSurfaceView = glSurfaceView;
	}

	public void setEventListener(lTouchEventCallback listener) {
		mEventListener = listener;
	}

	private void setGestureScanner() {
		mGestureDetector = new GestureDetector(mContext, this);
		// The detector confirms a single tap only after ruling out a second tap, so a double tap
		// gives onDoubleClick with no onSingleClick before it.
		mGestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent event) {
						mEventListener.onSingleClick();
						return true;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent event) {
						mEventListener.onDoubleClick();
						return true;
					}
				});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch stops a running fling and zeroes the view's angles, so the panorama halts
		// under the finger.
		if (!isFinished()) forceFinished(true);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The detector's velocities, in pixels per second, seed the inertia loop.
		fling(velocityX, velocityY);
		return true;
	}

	/**
	 * With INERTIA_MUL = 2e-5, the check |v|*INERTIA_MUL < MIN_MOVE means any speed under 5 is
	 * snapped to zero, which ends the loop.
	 */
	private final float INERTIA_MUL = 20 * 0.000001f;
	private final float MIN_MOVE = 0.0001f;
	private final float MAX_MOVE = 3.0f;

	public void fling(float velocityX, float velocityY) {
		mVelX = velocityX;
		mVelY = velocityY;
		mPrevTime = System.nanoTime();
		if (mGlSurfaceView != null) {
			mGlSurfaceView.post(new Runnable() {
				public void run() {
					onAnimateStep();
				}
			});
		}
	}

	private float updateSpeed(float velocity, float deltaFrameVelocity) {
		// If adding the decrement would flip the sign, the velocity becomes 0 rather than
		// reversing. For example, v = 100 and delta = -120 gives 0.
		float newVelocity = velocity * (velocity + deltaFrameVelocity) < 0 ? 0
				: (velocity + deltaFrameVelocity);
		if (Math.abs(newVelocity) * INERTIA_MUL < MIN_MOVE) {
			newVelocity = 0;
		} else if (Math.abs(newVelocity) * INERTIA_MUL > MAX_MOVE) {
			newVelocity = newVelocity > 0 ? MAX_MOVE : -MAX_MOVE;
		}
		return newVelocity;
	}

	private long	mPrevTime;
	private float mVelX;
	private float mVelY;

	private void onAnimateStep() {
		// Runs on the UI thread through post and reposts itself after each step, so one fling
		// drives a chain of steps that stops only when both velocities are zero.
		if (mVelX != 0 || mVelY != 0) {
			mGlSurfaceView.requestRender();
			final long millis = System.nanoTime();
			long timeElapsed = (millis - mPrevTime);

			// Each step removes elapsed/0.6 s of the current speed. For example, v = 1000 over a
			// 16 ms step gives 1000*1.6e7/6e8 ≈ 26.7, so v becomes about 973.3. A gap over 0.6 s
			// overshoots, and updateSpeed then zeroes it.
			float disX = mVelX * timeElapsed / 600000000.0f;
			float disY = mVelY * timeElapsed / 600000000.0f;

			mVelX = updateSpeed(mVelX, -disX);
			mVelY = updateSpeed(mVelY, -disY);

			// Axes swap: horizontal velocity drives the Y angle and vertical velocity drives the X
			// angle. For example, mVelX 973.3 gives an angle Y of about -0.0195.
			float mAniAngleX = -mVelY * INERTIA_MUL;
			float mAniAngleY = -mVelX * INERTIA_MUL;
			if (mGlSurfaceView instanceof MyGLSurfaceView) {
				((MyGLSurfaceView) mGlSurfaceView).setAniAngleX(mAniAngleX);
				((MyGLSurfaceView) mGlSurfaceView).setAniAngleY(mAniAngleY);
			} else if (mGlSurfaceView instanceof LVBGLSurfaceView) {
				((LVBGLSurfaceView) mGlSurfaceView).setAniAngleX(mAniAngleX);
				((LVBGLSurfaceView) mGlSurfaceView).setAniAngleY(mAniAngleY);
			}
			mPrevTime = millis;
			
			mGlSurfaceView.post(new Runnable() {
                public void run() {
                    onAnimateStep();
                }
            });
		}
	}

	public boolean isFinished() {
		return (mVelX == 0 && mVelY == 0);
	}

	public void forceFinished(boolean finish) {
		mVelX = 0;
		mVelY = 0;
		if (mGlSurfaceView != null) {
			if (mGlSurfaceView instanceof MyGLSurfaceView) {
				((MyGLSurfaceView) mGlSurfaceView).setAniAngleX(0);
				((MyGLSurfaceView) mGlSurfaceView).setAniAngleY(0);
			} else if (mGlSurfaceView instanceof LVBGLSurfaceView) {
				((LVBGLSurfaceView) mGlSurfaceView).setAniAngleX(0);
				((LVBGLSurfaceView) mGlSurfaceView).setAniAngleY(0);
			}
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		// The detector sees every event before the manual pan and zoom handling, so taps and
		// flings are found during drags too.
		mGestureDetector.onTouchEvent(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPanX = x;
			mPanY = y;
			mEventListener.onTouchActionDown(true);
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				if (Mode.PAN == mMode) {
					float dx = x - mPanX;
					float dy = y - mPanY;
					mEventListener.onTapMove(dx, dy);
				} else if (Mode.UNDEFINED == mMode) {
					// The first move after UNDEFINED only re-anchors, which avoids a jump from a
					// stale mPanX/mPanY left by a pinch.
					mMode = Mode.PAN;
				}
				mPanX = x;
				mPanY = y;
			} else if(event.getPointerCount() <= 2) {
				mMode = Mode.PAN;
				
				float dx = (event.getX(0) + event.getX(1)) / 2f;
				float dy = (event.getY(0) + event.getY(1)) / 2f;

				mPanX = dx;
				mPanY = dy;

				mMode = Mode.PINCHZOOM;
				mNewDist = spacing(event);
				// The ratio is relative to the previous move. For example, spacing 200 then 220
				// gives 1.1, and 220 then becomes the new base.
				mEventListener.onTouchZoom(mNewDist / mOldDist, dx, dy);
				mOldDist = mNewDist;
			}
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			if(event.getPointerCount() <= 2) {
				mEventListener.onTapMoveStop();
			}
			// Anchors the midpoint and the base spacing that the first two-finger move divides by.
			if(event.getPointerCount() == 2) {
				mPanX = (event.getX(0) + event.getX(1)) / 2;
				mPanY = (event.getY(0) + event.getY(1)) / 2;
				mOldDist = spacing(event);
			}
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			// Dropping back to UNDEFINED keeps the remaining finger from panning relative to the
			// old midpoint.
			mMode = Mode.UNDEFINED;
			break;

		case MotionEvent.ACTION_UP:
			mVelocityTracker.recycle();
			mVelocityTracker = null;

			mMode = Mode.UNDEFINED;

			v.performClick();
			mEventListener.onTouchActionDown(false);
			break;
			
		// After notifying the listener, it falls into the default reset shared with unhandled
		// actions.
		case MotionEvent.ACTION_CANCEL:
			mEventListener.onTapMoveStop();
			mEventListener.onTouchActionDown(false);
			// falls through to reset the tracker and mode
		default:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mMode = Mode.UNDEFINED;
			break;
		}

		return true;
	}

	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1. For example, offsets (3, 4) give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		float dist = (float) Math.sqrt(x * x + y * y);
		Trace.d("spacing out dist = " + dist);
		return dist;
	}

}
