/*
 * Exposes one query reporting whether 4K live mode is currently on.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

public interface LVBPublisher {	
	boolean getIs4KLiveModeOn();
}
