/*
 * Looper thread that picks the task Handler for a service manager by the manager's concrete type,
 * so each service's tasks run on this thread through that service's own handler.
 */
package com.sec.lvb.internal;

import com.sec.lvb.internal.impl.facebook.FacebookServiceManager;
import com.sec.lvb.internal.impl.facebook.FacebookTaskHandler;
import com.sec.lvb.internal.impl.periscope.PeriscopeServiceManager;
import com.sec.lvb.internal.impl.periscope.PeriscopeTaskHandler;
import com.sec.lvb.internal.impl.samsungvr.SamsungvrServiceManager;
import com.sec.lvb.internal.impl.samsungvr.SamsungvrTaskHandler;
import com.sec.lvb.internal.impl.twitch.TwitchServiceManager;
import com.sec.lvb.internal.impl.twitch.TwitchTaskHandler;
import com.sec.lvb.internal.impl.youtube.YouTubeTaskHandler;
import com.sec.lvb.internal.impl.youtube.YoutubeServiceManager;

final public class TaskHandlerThread extends AbstractBaseTaskHandlerThread {

	public TaskHandlerThread(String name) {
		super(name); 
  	}

	@Override
	public void prepareHandler(LVBManagerBase lvbManagerBase) {
		LVBManagerBase mLVBManagerBase = lvbManagerBase;
		// Because of the else-if order, the first matching type wins if one manager class extends
		// another.
		if (mLVBManagerBase instanceof FacebookServiceManager) {
			mTaskHandler = new FacebookTaskHandler(getLooper(), lvbManagerBase);
		} else if (mLVBManagerBase instanceof PeriscopeServiceManager) {
			mTaskHandler = new PeriscopeTaskHandler(getLooper(), lvbManagerBase);
		} else if (mLVBManagerBase instanceof SamsungvrServiceManager) {
			mTaskHandler = new SamsungvrTaskHandler(getLooper(), lvbManagerBase);
		} else if (mLVBManagerBase instanceof TwitchServiceManager) {
			mTaskHandler = new TwitchTaskHandler(getLooper(), lvbManagerBase);
		} else if (mLVBManagerBase instanceof YoutubeServiceManager) {
			mTaskHandler = new YouTubeTaskHandler(getLooper(), lvbManagerBase);
		} 
	}
}
