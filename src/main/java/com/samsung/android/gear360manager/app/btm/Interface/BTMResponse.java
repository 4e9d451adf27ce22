/*
 * Runs one listener notification on its own thread, so callbacks never execute on the thread that
 * created it. The pair of connected flag and data chooses the event: connected with null data
 * means service connected, connected with data means a receive on mChannelId, and not connected
 * means disconnected, ignoring any data.
 */
package com.samsung.android.gear360manager.app.btm.Interface;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;

public class BTMResponse extends Thread {
	private int mChannelId;
	private byte[] mData;
	private boolean mConnected;
	
	public BTMResponse(int channelId, byte[] data, boolean connected) {
		
		Trace.d(CMConstants.TAG_NAME, "BTMResponse, construct.");
		
		mChannelId = channelId;
		mData = data;
		mConnected = connected;
	}
	
	@Override
	public void run() {
		
		if(mConnected) {
			if(mData == null) {
				
				BTEventListnerManager.getInstance().performServiceConnected();
				
			} else {
				BTEventListnerManager.getInstance().performReceive(mChannelId, mData);
			}
		} else {
			BTEventListnerManager.getInstance().performServiceDisconnected();
		}
	}
}
