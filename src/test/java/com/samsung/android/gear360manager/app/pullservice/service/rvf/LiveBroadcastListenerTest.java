package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sec.lvb.manager.model.ChatMessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The screen is the listener of its live event manager. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastListenerTest {
    /** An event created (and updated) before the user pressed start keeps its URLs and waits in state 2. */
    @Test
    public void createdEventWaitsForUserStart() throws Exception {
        ActivityController<LiveBroadcast> c = openFromYouTube();
        try {
            LiveEventManager manager = c.get().getLiveEventManager();
            Bundle created = new Bundle();
            created.putString("liveurl", "https://watch/1");
            created.putString("ingestionurl", "rtmp://ingest/1");
            manager.setLiveState(1);
            ILVBManagerListener status = listenerOf(manager);
            status.onReceiveEventStatus(20000, 30000, created);
            // the pending update (CDN) completes: still no start without the user
            status.onReceiveEventStatus(20014, 30000, new Bundle());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://watch/1", c.get().getLiveWatchURL());
            assertEquals(2, manager.getLiveState());
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** A chat poll that brings no messages after the broadcast stopped (chat reset) leaves the screen running. */
    @Test
    public void emptyChatPollAfterStopKeepsTheScreen() throws Exception {
        ActivityController<LiveBroadcast> c = openFromYouTube();
        try {
            c.get().stopLiveForInactive();
            listenerOf(c.get().getLiveEventManager()).onReceiveChatMessages(new ChatMessageList());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(false, c.get().isFinishing());
        } finally {
            c.pause().stop().destroy();
        }
    }

    private static ActivityController<LiveBroadcast> openFromYouTube() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return Robolectric.buildActivity(LiveBroadcast.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveBroadcast.class).putExtra("call_from_YOUTUBE", "YOUTUBE")).setup();
    }

    /** The listener the manager reports to: the screen's own. */
    private static ILVBManagerListener listenerOf(LiveEventManager manager) throws Exception {
        Field f = LiveEventManager.class.getDeclaredField("mILVBManagerListener");
        f.setAccessible(true);
        return (ILVBManagerListener) f.get(manager);
    }
}
