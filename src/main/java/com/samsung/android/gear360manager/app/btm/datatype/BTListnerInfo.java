/*
 * Holds a channel id together with the IBTEventListner passed in for it; the constructor sets both
 * fields and the class offers only getters.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

import com.samsung.android.gear360manager.app.btm.Interface.IBTEventListner;

public class BTListnerInfo {

	private int			mChannelId	= -1;
	private IBTEventListner	mIBTM			= null;

	public BTListnerInfo( int channel, IBTEventListner ibtm){
		mChannelId 	= channel;
		mIBTM 		= ibtm;
	}

	public int getChannelId(){
		return mChannelId;
	}

	public IBTEventListner getIBTM(){
		return mIBTM;
	}
}
