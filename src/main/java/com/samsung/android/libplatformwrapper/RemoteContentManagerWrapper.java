/*
 * Moves files between paths through a RemoteContentManagerInterface chosen by create. Neither
 * SeRemoteContentManager nor SdlRemoteContentManager receives the Context when it is built.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.RemoteContentManagerInterface;
import com.samsung.android.libplatformsdl.SdlRemoteContentManager;
import com.samsung.android.libplatformse.SeRemoteContentManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

import java.util.List;

public class RemoteContentManagerWrapper {
	private RemoteContentManagerInterface instance;

	public RemoteContentManagerWrapper(RemoteContentManagerInterface instance) {
		this.instance = instance;
	}

	public static RemoteContentManagerWrapper create(Context context) {
		if (Platformutils.isSemDevice(context)) {
			return new RemoteContentManagerWrapper(
					new SeRemoteContentManager());
		} else {
			return new RemoteContentManagerWrapper(
					new SdlRemoteContentManager());
		}
	}

	/**
	 * Arguments are forwarded unchanged, with src and dst as the same List objects, and the long
	 * result comes straight from the delegate. No list lengths are compared here.
	 */
	public long moveFiles(Context context, int flag, List<String> src, List<String> dst, int mode) {
		return instance.moveFiles(context, flag, src, dst, mode);
	}
}
