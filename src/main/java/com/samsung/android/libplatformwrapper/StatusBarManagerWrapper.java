/*
 * Wraps status bar control behind StatusBarManagerInterface. create picks SeStatusBarManager or
 * SdlStatusBarManager through the context-based device check, and the instance methods forward to
 * it. The DISABLE_ constants are set once, through the context-free check, with identical values
 * on both branches.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.StatusBarManagerInterface;
import com.samsung.android.libplatformsdl.SdlStatusBarManager;
import com.samsung.android.libplatformse.SeStatusBarManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class StatusBarManagerWrapper {
	private StatusBarManagerInterface instance;
	public static int DISABLE_EXPAND;
	public static int DISABLE_NONE;
	public static int DISABLE_NOTIFICATION_ALERTS;

	public  StatusBarManagerWrapper(StatusBarManagerInterface instanceT) {
		instance = instanceT;
	}

	static {
		if(Platformutils.isSemDevice()){
			// The flags are distinct powers of two (65536 is 2^16, 262144 is 2^18), so
			// DISABLE_EXPAND | DISABLE_NOTIFICATION_ALERTS gives 327680 with no overlapping bits.
			// DISABLE_NONE is 0.
			DISABLE_EXPAND = 65536;
			DISABLE_NONE = 0;
			DISABLE_NOTIFICATION_ALERTS = 262144;
		}else{
			DISABLE_EXPAND = 65536;
			DISABLE_NONE = 0;
			DISABLE_NOTIFICATION_ALERTS = 262144;
		}
	}

	public static StatusBarManagerWrapper create(Context context){
		if(Platformutils.isSemDevice(context)){
			return new StatusBarManagerWrapper(new SeStatusBarManager());
		}else{
			return new StatusBarManagerWrapper(new SdlStatusBarManager());
		}
	}

	public boolean isPanelExpanded(Context context){
		return instance.isPanelExpanded(context);
	}

	public void disable(Context context, int flag){
		instance.disable(context, flag);
	}
}
