/*
 * Shows a live-chat panel over the broadcast screen and keeps its messages between showings.
 * showLiveChatMenu closes competing popups and dialogs, inflates a fresh panel through
 * initChatResource, and attaches it to the activity's content on the UI thread. hideLiveChatMenu
 * removes the panel and drops the view, so each showing re-inflates it while the adapter and its
 * message list survive. New messages arrive through addChatMsgList and appear after updateChatMenu
 * notifies the adapter, and the recording time is kept in mHMS so a panel inflated later starts
 * with the latest value.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class LiveChatMenu {
    private final static Trace.Tag TAG = Trace.Tag.LVB;
    private final LiveBroadcast mActivityContext;

    private View mLiveChatView = null;

    private LiveChatAdapter mAdapter = null;
    private ListView mListChatView = null;
    /**
     * First visible row saved when the panel is hidden; it stays -1 until the first hide, which
     * means jump to the newest message.
     */
    private int mCurrentFocusedItemPosition = -1;
    /**
     * Chooses the logo in initChatResource: 2, 3 and 4 each have their own drawable, and any other
     * value gets the default one.
     */
    private int mLiveServiceType = 0;
    private String mHMS;
    private TextView mChatRecordingTime;

    public LiveChatMenu(LiveBroadcast ctx, int serviceType) {
        mActivityContext = ctx;
        mLiveServiceType = serviceType;
    }

    public void showLiveChatMenu(String recTime) {
        Trace.v(TAG,"showLiveChatMenu");
        // Returns early only while a panel view exists and is visible.
        if (isLiveChatMenuShowing()) {
            Trace.v(TAG, "LiveChat Menu is already showing");
            return;
        }
        if (mActivityContext == null) {
            Trace.v(TAG, "mActivityContext = null");
            return;
        }
        // Any URL share popup and the dialogs with ids 483, 490 and 489 are closed before the
        // panel is added.
        if (mActivityContext.isUrlSharePopupShowing()) {
            mActivityContext.hideUrlSharePopup(true,true);
        }

        if(mActivityContext.isLVBDialogVisible(483)) {
            mActivityContext.dismissLVBDialog(483);
        }
        if(mActivityContext.isLVBDialogVisible(490)) {
            mActivityContext.dismissLVBDialog(490);
        }
        if(mActivityContext.isLVBDialogVisible(489)) {
            mActivityContext.dismissLVBDialog(489);
        }
        // Stored before initChatResource, which copies it into the recording time label.
        mHMS = recTime;
        initChatResource();
        Trace.v(TAG,"runOnUiThread");
        // Inflation happens on the calling thread; only attaching, scrolling and showing the view
        // are posted to the UI thread.
        mActivityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLiveChatView != null) {
                    mActivityContext.addContentView(mLiveChatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Restores the row the user left at when the panel was last hidden; e.g.
                    // hidden with row 12 at the top, the panel reopens at row 12 instead of at the
                    // latest message.
                    if (mCurrentFocusedItemPosition != -1)
                        mListChatView.setSelection(mCurrentFocusedItemPosition);
                    else {
                        mListChatView.setSelection(mAdapter.getCount() - 1);
                    }
                    mLiveChatView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setChatListPositionToEnd() {
        // Does nothing before the panel has been inflated or while the list is empty.
        if (mListChatView != null && mAdapter != null) {
            if (mAdapter.getCount() > 0) {
                mListChatView.setSelection(mAdapter.getCount() - 1);
            }
        }
    }

    public void updateChatMenu() {
        // addChatMsgList does not notify the adapter, so new messages are drawn only after this
        // call.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    public void initChatResource() {
        Trace.v(TAG, "initChatResource");
        // Builds a new panel on every call; the view starts INVISIBLE and is made visible by
        // showLiveChatMenu.
        mLiveChatView = mActivityContext.getLayoutInflater().inflate(R.layout.live_chat_layout, null);
        // Consume touches so they do not reach the views underneath
        mLiveChatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        resizeCommentWindow();
        ImageView closeBtn = (ImageView) mLiveChatView.findViewById(R.id.btn_close_chat_list);
        closeBtn.setContentDescription(mActivityContext.getResources().getString(R.string.MSS_HIDE_LIVE_CHAT_TBOPT));

        // Closing hides the panel and then asks the activity to show its recording menu; the
        // GsimOnClickListener wrapper receives a feature id along with the handler.
        closeBtn.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Chat_Field_Unfold_LIVE_BROADCAST_ON_AIR, mActivityContext, new View.OnClickListener() {
            @Override
            public void  onClick(View v) {
                hideLiveChatMenu();
                mActivityContext.showRecordingMenuByChatButton();
            }
        }));

        ImageView logo = (ImageView) mLiveChatView.findViewById(R.id.lvb_live_chat_logo);
        if (mLiveServiceType == 2) {
            logo.setBackgroundResource(R.drawable.broadcast_ic_samsung_vr);
        }else if (mLiveServiceType == 3) {
            logo.setBackgroundResource(R.drawable.broadcast_ic_facebook);
        }else if (mLiveServiceType == 4) {
            logo.setBackgroundResource(R.drawable.broadcast_ic_weibo);
        }else {
            logo.setBackgroundResource(R.drawable.broadcast_ic_youtube);
        }

        mChatRecordingTime = (TextView) mLiveChatView.findViewById(R.id.chat_recording_time);
        if (mHMS != null) {
            mChatRecordingTime.setText(mHMS);
        }

        mListChatView = (ListView) mLiveChatView.findViewById(R.id.chat_list);
        mListChatView.setEmptyView(mLiveChatView.findViewById(android.R.id.empty));

        // The adapter is created once and reused, so messages gathered while the panel was hidden
        // appear when it is inflated again.
        if (mAdapter == null) {
            mAdapter = new LiveChatAdapter(mActivityContext);
            mAdapter.setLiveChatMsg(new ArrayList<LiveChatMsg>());
        }

        mListChatView.setAdapter(mAdapter);
        mLiveChatView.setVisibility(View.INVISIBLE);
    }

    public void resetChatList() {
        // Swaps in a new empty list and clears the stored time; the list on screen changes only
        // after the adapter is notified, e.g. through updateChatMenu.
        if (mAdapter != null) {
            mAdapter.setLiveChatMsg(new ArrayList<LiveChatMsg>());
        }
        mHMS = null;
    }

    public void hideLiveChatMenu() {
        // Only a panel that is attached to a parent has anything to remove.
        if (mLiveChatView != null && mLiveChatView.getParent() != null) {
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLiveChatView != null){
                        // Saved so the next showLiveChatMenu can scroll back to the same row.
                        mCurrentFocusedItemPosition = mListChatView.getFirstVisiblePosition();
                        Trace.v(TAG,"mCurrentFocusedItemPosition" + mCurrentFocusedItemPosition);
                        mLiveChatView.setVisibility(View.INVISIBLE);
                        ((ViewManager)mLiveChatView.getParent()).removeView(mLiveChatView);
                        // Clearing the reference makes isLiveChatMenuShowing return false and
                        // makes the next show inflate a new panel.
                        mLiveChatView = null;
                    }
                }
            });
        }
    }

    public boolean isLiveChatMenuShowing() {
        if(mLiveChatView == null) {
            return false;
        }
        return mLiveChatView.getVisibility() == View.VISIBLE;
    }

    public void addChatMsgList(List<LiveChatMsg> chatMsg) {
        if(chatMsg == null){
            return;
        }
        // Each incoming message is copied into a new LiveChatMsg holding just its user id and
        // text. The adapter is created here if the panel has never been built.
        for(int i = 0; i< chatMsg.size(); i++) {
            LiveChatMsg msgTmp = new LiveChatMsg();
            msgTmp.setUserId(chatMsg.get(i).getUserId());
            msgTmp.setChatMsg(chatMsg.get(i).getMessage());

            if(mAdapter == null) {
                mAdapter = new LiveChatAdapter(mActivityContext);
                mAdapter.setLiveChatMsg(new ArrayList<LiveChatMsg>());
            }
            mAdapter.addMsg(msgTmp);
        }
    }

    public void updateChatRecordingTime(String recTime){
        // Kept even when no panel exists, so the next inflation shows the latest time.
        mHMS = recTime;
        if(mChatRecordingTime != null){
            mChatRecordingTime.setText(mHMS);
        }
    }

    public int getChatMsgCount(){
        return mAdapter.getCount();
    }

    private void resizeCommentWindow() {
        // Sets bottom or side margins on the chat window so it stays clear of the navigation bar,
        // whose height comes from DeviceUtil.
        RelativeLayout chat_window_lay = (RelativeLayout) mLiveChatView.findViewById(R.id.chat_window_lay);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chat_window_lay.getLayoutParams();

        WindowManager window_manager = (WindowManager)mActivityContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = window_manager.getDefaultDisplay();
        int displayRotation = display.getRotation();

        int n_height = DeviceUtil.getNavigationBarHeight(mActivityContext.getApplicationContext());

        if (mActivityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(DeviceUtil.isTablet(mActivityContext))
            {
                // On a tablet in landscape the window height is doubled and a bottom margin is
                // added; e.g. a height of 200 px becomes 400 px.
                layoutParams.height = layoutParams.height * 2;
                layoutParams.setMargins(0, 0, 0, n_height);
            }
            else
            {
                // Keep the window clear of the navigation bar on the rotated side
                if (displayRotation == 1) {
                    // Rotation 1 is Surface.ROTATION_90 and puts the margin on the right; rotation
                    // 3 is ROTATION_270 and puts it on the left. For example, with a 48 px bar, a
                    // phone turned to 90 degrees gets a 48 px right margin.
                    layoutParams.setMargins(0, 0, n_height, 0);
                } else if (displayRotation == 3) {
                    layoutParams.setMargins(n_height, 0, 0, 0);
                }
            }
        }
        else if(mActivityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // In portrait the navigation bar height becomes the bottom margin.
            layoutParams.setMargins(0, 0, 0, n_height);
        }
        chat_window_lay.setLayoutParams(layoutParams);
    }
}
