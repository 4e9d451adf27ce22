/*
 * Wraps a native custom-draw object reached through SGJNI, keeping its native pointer and whether
 * Java owns that memory. The public constructor creates the native object and registers this
 * instance as a director. Queries forward the stored pointer to native code. setCptr repoints one
 * reused SGRender wrapper at a new native address.
 */
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

import java.lang.reflect.Field;

public abstract class SGCustomDraw {
	private boolean swigCMemOwn;
	private SGRender mRender;
	protected long swigCPtr;
	
	private Field cPtrField;

	protected SGCustomDraw(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		mRender = new SGRender();

		try {
			// Looks up SGRender's swigCPtr field once so setCptr can write it.
			cPtrField = mRender.getClass().getDeclaredField("swigCPtr");
			cPtrField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public static long getCPtr(SGCustomDraw customDraw) {
		return (customDraw == null) ? 0 : customDraw.swigCPtr;
	}

	public void draw(SGRender render) {
		// Only the exact base class takes the plain call; subclasses use the explicit variant.
		if (getClass() == SGCustomDraw.class)
			SGJNI.SGCustomDraw_draw(swigCPtr, this, SGRender.getCPtr(render), render);
		else
			SGJNI.SGCustomDraw_drawSwigExplicitSGCustomDraw(swigCPtr, this, SGRender.getCPtr(render), render);
	}

	public SGCustomDraw() {
		this(SGJNI.new_SGCustomDraw(), true);
		SGJNI.SGCustomDraw_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	public void finalize() {
		// Zeroing after delete makes a later call do nothing.
		if (swigCPtr != 0) {
			SGJNI.delete_SGCustomDraw(swigCPtr);
			swigCPtr = 0;
		}
	}

	public String getCameraName() {
		return SGJNI.SGCustomDraw_getCameraName(swigCPtr, this);
	}

	public float getFloatProperty(String name) {
		return SGJNI.SGCustomDraw_getFloatProperty(swigCPtr, this, name);
	}

	public float getFloatPropertyOrDefault(String name, float defaultValue) {
		return SGJNI.SGCustomDraw_getFloatPropertyOrDefault(swigCPtr, this,
				name, defaultValue);
	}

	public SGMatrix4f getWorldViewProjection() {
		return new SGMatrix4f(SGJNI.SGCustomDraw_getWorldViewProjection(
				swigCPtr, this));
	}

	public boolean hasFloatProperty(String name) {
		return SGJNI.SGCustomDraw_hasFloatProperty(swigCPtr, this, name);
	}

	/**
	 * Each call returns the same mRender, so earlier references also see the new pointer.
	 */
	SGRender setCptr(long cPtr) {
		try {
			cPtrField.set(mRender, cPtr);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return mRender;
	}
}
