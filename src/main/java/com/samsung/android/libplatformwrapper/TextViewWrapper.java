/*
 * Wraps one TextView. create binds the view into SeTextView or SdlTextView according to
 * Platformutils.isSemDevice(context), and the two instance methods forward to that object.
 * CLIPBOARD_ID differs by platform: the static check sets it to 4096 on one path and 5 on the
 * other.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.widget.TextView;

import com.samsung.android.libplatforminterface.TextViewInterface;
import com.samsung.android.libplatformsdl.SdlTextView;
import com.samsung.android.libplatformse.SeTextView;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class TextViewWrapper {
	private TextViewInterface instance;
	public static int CLIPBOARD_ID;

	public  TextViewWrapper(TextViewInterface instanceT) {
		instance = instanceT;
	}
	
	static {
		if(Platformutils.isSemDevice()){
			CLIPBOARD_ID = 4096;
		}else{
			CLIPBOARD_ID = 5;
		}
	}

	public static TextViewWrapper create(Context context, TextView view){
		if(Platformutils.isSemDevice(context)){
			return new TextViewWrapper(new SeTextView(view));
		}else{
			return new TextViewWrapper(new SdlTextView(view));
		}
	}
    
    /**
     * Read CLIPBOARD_ID from this class instead of writing a literal id, because the number
     * differs between the two paths.
     */
    public void setActionModeMenuItemEnabled(int id, boolean enabled){
    	instance.setActionModeMenuItemEnabled(id, enabled);
    }
    
    public int addStrokeTextEffect(float outlineStrokeWidth, int outlineColor, float blurRadiusDip){
    	return instance.addStrokeTextEffect(outlineStrokeWidth, outlineColor, blurRadiusDip);
    }
	
}
