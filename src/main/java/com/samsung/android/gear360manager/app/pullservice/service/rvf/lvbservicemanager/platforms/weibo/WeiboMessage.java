/*
 * Bridges a live-stream chat SDK to the app's ILVBManagerListener for one room at a time. The
 * SDK's push callbacks are posted onto a private HandlerThread, whose MessageHandler turns chat
 * items into ChatMessageList deliveries and counter updates into event-status bundles. A
 * disconnect or a failed join schedules a delayed rejoin on the same handler, and the rejoin reads
 * mRoomId. Expected order is getInstance, init with a token, setListener, start(roomId), then stop
 * and finally resetMessage. Flags set by start/stop and by the two feed switches decide whether
 * anything reaches the app listener.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gear360manager.util.Trace;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sec.lvb.manager.model.ChatMessage;
import com.sec.lvb.manager.model.ChatMessageList;
import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveValueCallBack;
import com.sina.sinalivesdk.models.CounterModel;
import com.sina.sinalivesdk.models.JoinRoomModel;
import com.sina.sinalivesdk.models.PushMessageModel;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.request.ExitRoomRequest;
import com.sina.sinalivesdk.request.JoinRoomRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class WeiboMessage {
    private final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Handler 'what' code for a scheduled rejoin; it shares the what space with the SDK push types
     * that MessageListener posts, so it must not equal any MessageType value.
     */
    private final int MSG_ROOM_DISCONNECT = 1001;
    /**
     * Delay in ms before retrying after joinLiveRoom reports an error.
     */
    private final int TIME_DELAY_LONG = 5000;
    /**
     * Delay in ms before rejoining after the SDK reports a disconnect.
     */
    private final int TIME_DELAY_SHORT = 3000;
    private static WeiboMessage mInstance = null;
    private String mRoomId = null;

    private Context mContext = null;
    private boolean isChatConnected = false;
    private MessageHandlerThread mHandlerThread;
    private MessageListener mMsgListener;
    private ConnListener mConnListener;
    protected ILVBManagerListener mAppListener;
    /**
     * Chat delivery is on by default, while statistics delivery stays off until
     * receiveEventStatistics(true).
     */
    private boolean mLiveChatFeed = true;
    private boolean mLiveStatisticsFeed = false;
    private boolean isLiveStarted = false;

    private int mFavorCount = 0;
    private int mOnlineCount = 0;
    private int mPlayedCount = 0;

    /**
     * Starts the worker thread and builds its handler in the constructor, so getHandler() is
     * non-null for the whole life of the instance until resetMessage quits the looper.
     */
    private WeiboMessage(Context ctx) {
        mMsgListener = new MessageListener();
        mConnListener = new ConnListener();
        this.mContext = ctx;

        mHandlerThread = new MessageHandlerThread("LVB_Weibo_Message_Handler_Thread");
        mHandlerThread.start();
        mHandlerThread.prepareHandler();
    }

    /**
     * Lazily creates the single instance; only the Context from the first call is kept, and later
     * calls ignore their argument until resetInstance clears the field.
     */
    public static WeiboMessage getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new WeiboMessage(ctx);
        }
        return mInstance;
    }

    public static synchronized void resetInstance() {
        mInstance = null;
    }

    /**
     * Must run before start so the SDK client has a user; the Bundle passed to the SDK is empty.
     */
    public void init(Oauth2AccessToken mAccessToken) {
        Bundle args = new Bundle();
        mAccessToken.getUid();
        UserModel userModel = getUserModel(mAccessToken);
        WBIMLiveClient.getInstance().init(mContext, userModel, args);
    }

    /**
     * A repeated start is ignored until stop clears isLiveStarted, so the room id and counters of
     * the running session stay unchanged. Listeners are registered before joining so no push from
     * the new room is missed.
     */
    public void start(String roomId) {
        if (isLiveStarted) {
            Trace.d(TAG, "live already started skip");
            return;
        }
        WBIMLiveClient.getInstance().addMessageListener(mMsgListener);
        WBIMLiveClient.getInstance().setConnListener(mConnListener);
        isLiveStarted = true;
        mFavorCount = 0;
        mOnlineCount = 0;
        mPlayedCount = 0;
        mRoomId = roomId;
        joinRoom(roomId);
    }

    /**
     * Listeners are detached and the SDK stopped even when no session was started; the exit
     * request and queue purge happen only for a started session.
     */
    public void stop(String roomId) {
        WBIMLiveClient.getInstance().removeMessageListener(mMsgListener);
        WBIMLiveClient.getInstance().setConnListener(null);
        if (isLiveStarted) {
            isLiveStarted = false;
            // Clearing the queue drops any pending rejoin and undelivered pushes, so a queued
            // MSG_ROOM_DISCONNECT cannot rejoin a room the user just left.
            mHandlerThread.getHandler().removeCallbacksAndMessages(null);
            exitRoom(roomId);
        }
        WBIMLiveClient.getInstance().stopLiveSdk();
    }

    /**
     * Long.valueOf throws NumberFormatException if the token's uid is not a decimal number, and
     * that exception propagates out of init.
     */
    private UserModel getUserModel(Oauth2AccessToken mAccessToken) {
        UserModel userModel = new UserModel();
        String token = mAccessToken.getToken();
        userModel.setAccess_token(token);
        userModel.setUid(Long.valueOf(mAccessToken.getUid()));
        Trace.d(TAG, "getUserModel uid=" + mAccessToken.getUid());
        return userModel;
    }

    /**
     * Called both by start and by the handler for MSG_ROOM_DISCONNECT; success is only logged, and
     * failure may queue another attempt, so repeated failures retry every 5 seconds while live and
     * disconnected.
     */
    public void joinRoom(String roomId) {
        Trace.d(TAG, "joinRoom roomId = " + roomId);
        JoinRoomRequest request = new JoinRoomRequest();
        request.setRoom_id(roomId);
        WBIMLiveClient.getInstance().getChatRoomManager().joinLiveRoom(request, new WBIMLiveValueCallBack<JoinRoomModel>() {
            @Override
            public void onSuccess(JoinRoomModel joinRoomModel, String requestId) {
                Trace.d(TAG, "onJoinRoomSuccess:  ,joinRoomModel=" + joinRoomModel.toString() + ",requestId=" + requestId);
            }

            @Override
            public void onError(int code, String description, String requestId) {
                Trace.e(TAG, "onJoinRoomFailed:---code=" + code + ",desc=" + description + ",requestId=" + requestId);
                // Retry only while the long connection is down; if the SDK already reports
                // connected, the join error is left alone.
                if (!isChatConnected && mHandlerThread != null) {
                    Trace.d(TAG, "join room error join again later");
                    if (isLiveStarted) {
                        // Removing a pending retry before queuing a new one keeps at most one
                        // MSG_ROOM_DISCONNECT in the queue, so an error 2 s into a 3 s disconnect
                        // wait restarts the wait at 5 s.
                        if (mHandlerThread.getHandler().hasMessages(MSG_ROOM_DISCONNECT)) {
                            mHandlerThread.getHandler().removeMessages(MSG_ROOM_DISCONNECT);
                        }
                        Message msg = mHandlerThread.getHandler().obtainMessage(MSG_ROOM_DISCONNECT);
                        mHandlerThread.getHandler().sendMessageDelayed(msg, TIME_DELAY_LONG);
                    } else {
                        Trace.d(TAG, "join room failed, but live not started not retry");
                        if (mHandlerThread.getHandler().hasMessages(MSG_ROOM_DISCONNECT)) {
                            mHandlerThread.getHandler().removeMessages(MSG_ROOM_DISCONNECT);
                        }
                    }

                } else {
                    Trace.d(TAG, "Althogh join room failed, but message long chain connect success not retry");
                }

            }
        });
    }

    /**
     * Fire-and-forget: both outcomes are only logged, and stop proceeds to stopLiveSdk without
     * waiting for the reply.
     */
    public void exitRoom(String roomId) {
        ExitRoomRequest request = new ExitRoomRequest();
        request.setRoom_id(roomId);
        WBIMLiveClient.getInstance().getChatRoomManager().exitLiveRoom(request, new WBIMLiveValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer exitRoomModel, String requestId) {
                Trace.d(TAG, "onExitRoomSuccess:  ,exitRoomModel=" + exitRoomModel.toString() + ",requestId=" + requestId);
            }

            @Override
            public void onError(int code, String description, String requestId) {
                Trace.e(TAG, "onExitRoomFailed:---code=" + code + ",desc=" + description + ",requestId=" + requestId);
            }
        });
    }

    public void setListener(ILVBManagerListener listener) {
        mAppListener = listener;
    }

    /**
     * Only flips the flag read by processChatMessage; it does not touch the SDK subscription, so
     * pushes are still received and parsed while off.
     */
    public void receiveLiveChatFeed(boolean on) {
        Trace.d(TAG, "receiveLiveChatFeed " + on + " current setting " + mLiveChatFeed);
        if (mLiveChatFeed == on)
            return;
        mLiveChatFeed = on;
    }

    /**
     * Gates the event-status bundles sent from the FAVOR case and processRoomJoinExit; counters
     * keep updating while this is off.
     */
    public void receiveEventStatistics(boolean on) {
        Trace.d(TAG, "receiveEventStatistics " + on + " current setting " + mLiveStatisticsFeed);
        if (mLiveStatisticsFeed == on)
            return;
        mLiveStatisticsFeed = on;
    }

    /**
     * Tears down the worker: after quitSafely the handler accepts no new messages, and this
     * instance stays in mInstance until resetInstance is called.
     */
    public void resetMessage() {
        mAppListener = null;
        mHandlerThread.getHandler().removeCallbacksAndMessages(null);
        isLiveStarted = false;
        mHandlerThread.quitSafely();
    }

    /**
     * 视频直播间信息监听器
     */
    class MessageListener implements WBIMLiveListener {
        /**
         * Runs on an SDK thread, so it does no parsing itself: it hands the push type and model to
         * the worker thread, where all counter updates and listener calls happen in arrival order.
         */
        @Override
        public boolean onNewMessage(int msgType, PushMessageModel msgContent, String requestId) {
            if (msgContent != null) {
                Trace.d(TAG, "onNewMessage  msgType => " + msgType + "  msgContent =>" + msgContent.getRawData());
                if (mHandlerThread != null) {
                    Trace.d(TAG, "will send room message in callback");
                    Message msg = mHandlerThread.getHandler().obtainMessage(msgType);
                    msg.obj = msgContent;
                    mHandlerThread.getHandler().sendMessage(msg);
                }
            }
            // Returns false for every push, including null content, which is dropped without
            // logging.
            return false;
        }
    }

    /**
     * Tracks the SDK connection state that joinRoom's error path reads, and turns a drop into a
     * single delayed rejoin.
     */
    class ConnListener implements WBIMLiveConnListener {
        @Override
        public void onConnected() {
            Trace.d(TAG, "onConnected: ----success=");
            isChatConnected = true;
        }

        @Override
        public void onDisconnected(int code, String description) {
            Trace.e(TAG, "onDisconnected: ----code=" + code + ",desc=" + description);
            isChatConnected = false;
            // Skips scheduling when a rejoin is already queued, so a burst of disconnect callbacks
            // yields one rejoin 3 s after the first.
            if (isLiveStarted && mHandlerThread != null && !mHandlerThread.getHandler().hasMessages(MSG_ROOM_DISCONNECT)) {
                Trace.d(TAG, "will send room disconnect message");
                Message msg = mHandlerThread.getHandler().obtainMessage(MSG_ROOM_DISCONNECT);
                mHandlerThread.getHandler().sendMessageDelayed(msg, TIME_DELAY_SHORT);
            }
        }
    }

    /**
     * Any failure while reading the push, such as a missing sender or message, is logged and the
     * item is dropped; empty text is dropped silently. The create time becomes a wall-clock string
     * like "14:05:09", using the default time zone of SimpleDateFormat.
     */
    public void processChatMessage(PushMessageModel msgContent) {
        ChatMessage msg = new ChatMessage();
        try {
            String strMsg = msgContent.getMsg().getContent();
            if (strMsg == null || strMsg.length() == 0) {
                return;
            }
            msg.setId("" + msgContent.getMsg().getId());
            msg.setProfileName(msgContent.getMsg().getSender().getNickname());
            msg.setTextMessage(strMsg);
            msg.setPublishTime(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(msgContent.getCreate_at()));
            msg.setProfileImgUrl(msgContent.getMsg().getSender().getAvatar());
        } catch (Exception ex) {
            Trace.e(ex);
            return;
        }
        // The message is built even when delivery is disabled, so the feed flags only affect what
        // the app listener sees.
        if (mAppListener != null && mLiveChatFeed && isLiveStarted) {
            ChatMessageList msgList = new ChatMessageList();
            msgList.addChatMessage(msg);
            if (msgList.getCount() > 0)
                mAppListener.onReceiveChatMessages(msgList);
        }
    }

    /**
     * Replaces the local counters with the server's values, so a FAVOR increment made locally is
     * corrected here; for example a local like count of 5 becomes 7 if the pushed praise_count is
     * 7. A push without room info throws, which is caught and logged.
     */
    public void processRoomJoinExit(PushMessageModel msgContent) {
        try {
            CounterModel counter = msgContent.getRoom_info().getCounters();
            if (counter != null) {
                mFavorCount = counter.getPraise_count();
                mOnlineCount = counter.getOnlines();
                mPlayedCount = counter.getPlay_count();
                Trace.d(TAG, "dcclog counter.onlines=>" + mOnlineCount + " prases =>" + mFavorCount + " playcount=> " + mPlayedCount);
                if (mAppListener != null && mLiveStatisticsFeed && isLiveStarted) {
                    Bundle extra = new Bundle();
                    // Reports the online count as "viewcount" and the praise count as "likecount",
                    // both as decimal strings.
                    extra.putString("viewcount", Integer.toString(mOnlineCount));
                    extra.putString("likecount", Integer.toString(mFavorCount));
                    mAppListener.onReceiveEventStatus(20004, 30000, extra);
                }
            }
        } catch (Exception ex) {
            Trace.e(ex);
        }
    }

    /**
     * Runs on the worker thread's looper, so every case reads and writes the counters on that one
     * thread.
     */
    final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Trace.d(TAG, "MessageHandler receive msg => " + msg);
            PushMessageModel msgContent = (PushMessageModel) msg.obj;
            switch (msg.what) {
                case MessageType.COMMENT: //文本消息
                    processChatMessage(msgContent);
                    break;
                case MessageType.FAVOR:
                    // Counts the like locally right away, because a server counter may only arrive
                    // with a later room or state push.
                    mFavorCount++;
                    if (mAppListener != null && mLiveStatisticsFeed && isLiveStarted) {
                        Bundle extra = new Bundle();
                        extra.putString("viewcount", Integer.toString(mPlayedCount));
                        extra.putString("likecount", Integer.toString(mFavorCount));
                        mAppListener.onReceiveEventStatus(20004, 30000, extra);
                    }
                    processChatMessage(msgContent);
                    break;
                case MessageType.GIFT: //礼物
                case MessageType.REWARD: //打赏
                    processChatMessage(msgContent);
                    break;
                // Join/exit pushes can carry text as well as the audience counters, so both paths
                // run; processChatMessage returns early when the text is empty.
                case MessageType.JOIN_OR_EXIT_ROOM://用户进出房间消息（观众席的数量也在此消息里面）
                    processChatMessage(msgContent);
                    processRoomJoinExit(msgContent);
                    break;
                case MessageType.LIVE_STATE_CHANGE:
                    processRoomJoinExit(msgContent);
                    break;
                case MSG_ROOM_DISCONNECT:
                    Trace.d(TAG, "recevive chat disconnected rejoin room");
                    // Rejoins with the room id stored by start, not with a value carried in the
                    // message, which has no obj for this code.
                    joinRoom(mRoomId);
                    break;
                default:
                    Trace.d(TAG, "Task not supported " + msg.what);
                    break;
            }
        }
    }

    /**
     * HandlerThread that owns the worker looper; its handler must be created after start because
     * getLooper returns null until the thread is alive.
     */
    final class MessageHandlerThread extends HandlerThread {
        protected MessageHandler mHandler;

        public MessageHandlerThread(String name) {
            super(name);
        }

        public MessageHandler getHandler() {
            return mHandler;
        }

        /**
         * getLooper blocks until the started thread has prepared its looper, so calling this right
         * after start() always yields a usable handler.
         */
        public void prepareHandler() {
            mHandler = new MessageHandler(getLooper());
        }
    }

    /**
     * Holds the numeric push types the SDK passes to onNewMessage; only some of them are handled
     * by MessageHandler, and the others fall into its default branch. Being an inner class, an
     * instance needs an enclosing WeiboMessage.
     */
    public class MessageType {
        public static final int COMMENT = 1; //文本消息
        public static final int FAVOR = 2; //点赞
        public static final int LIGHTUP = 3; //点亮
        public static final int SHUTUP = 4; //禁言
        public static final int GIFT = 5; //礼物
        public static final int NOTICE = 6; //公告
        public static final int SHARE = 7; //分享
        public static final int FOCUS = 8; //关注
        public static final int ADD_TO_CART = 9; //添加至购物车
        public static final int PRODUCT = 10; //商品
        public static final int LIVE_STATE_CHANGE = 11; //直播状态改变
        public static final int JOIN_OR_EXIT_ROOM = 12; //用户进出房间消息（观众席的数量也在此消息里面）
        public static final int REWARD = 13; //打赏
        public static final int ADMIN_CHANGE = 14; //切换管理员
        public static final int STICK = 16; //置顶
        public static final int SYSTEM = 15; //系统消息

        public static final int SYSTEM_SHOWCASE = 151; //橱窗
        public static final int SYSTEM_FLOW_STATE = 152; //流状态
        public static final int SYSTEM_TOP_UP_ISSUED = 153; //充值发币
        public static final int SYSTEM_REVIEW = 154; //审查
        public static final int SYSTEM_ACTIVITY_STANDARD = 155; //活动排行榜
        public static final int SYSTEM_USERS_LIST = 156; //用户列表
        public static final int SYSTEM_HOST_GOLD_COIN_CHANGE = 157;
        public static final int SYSTEM_MASK_HEAD = 160; //头部屏蔽
        public static final int SYSTEM_DISCUSS = 161; //评论状态

        public static final int SYSTEM_OTHER = 1599; //其他system消息
        public static final int COMMENT_LIKE = 26; //评论点赞
        public static final int PLAYBACK_GIFTS = 27; //录播中观看是礼物
        public static final int PLAY_CONTROLLER = 0x00100000; //小视频播放控制(小视频)
        public static final int START_SHARE = 0x00200000; //主播分享推流(小视频)
        public static final int CUSTOM = 100; //消息类型自定义

        public static final int CUSTOM_EXIT_ROOM = 101; //退出直播间
        /**
         * Filled in the constructor with each of the 32 constants mapped to itself, so a
         * containsKey check tells whether a type code is known.
         */
        private HashMap<Integer, Integer> messageTypeMap;

        /**
         * The null check always succeeds because the field has no initializer, so each instance
         * builds a fresh map.
         */
        public MessageType() {
            if (messageTypeMap == null)
                messageTypeMap = new HashMap<Integer, Integer>();
            productData();
        }

        private void productData() {
            messageTypeMap.put(MessageType.COMMENT, MessageType.COMMENT);
            messageTypeMap.put(MessageType.FAVOR, MessageType.FAVOR);
            messageTypeMap.put(MessageType.LIGHTUP, MessageType.LIGHTUP);
            messageTypeMap.put(MessageType.SHUTUP, MessageType.SHUTUP);
            messageTypeMap.put(MessageType.GIFT, MessageType.GIFT);
            messageTypeMap.put(MessageType.NOTICE, MessageType.NOTICE);
            messageTypeMap.put(MessageType.SHARE, MessageType.SHARE);
            messageTypeMap.put(MessageType.FOCUS, MessageType.FOCUS);
            messageTypeMap.put(MessageType.ADD_TO_CART, MessageType.ADD_TO_CART);
            messageTypeMap.put(MessageType.PRODUCT, MessageType.PRODUCT);
            messageTypeMap.put(MessageType.LIVE_STATE_CHANGE, MessageType.LIVE_STATE_CHANGE);
            messageTypeMap.put(MessageType.JOIN_OR_EXIT_ROOM, MessageType.JOIN_OR_EXIT_ROOM);
            messageTypeMap.put(MessageType.REWARD, MessageType.REWARD);
            messageTypeMap.put(MessageType.ADMIN_CHANGE, MessageType.ADMIN_CHANGE);
            messageTypeMap.put(MessageType.STICK, MessageType.STICK);
            messageTypeMap.put(MessageType.CUSTOM, MessageType.CUSTOM);
            messageTypeMap.put(MessageType.SYSTEM, MessageType.SYSTEM);
            messageTypeMap.put(MessageType.SYSTEM_SHOWCASE, MessageType.SYSTEM_SHOWCASE);
            messageTypeMap.put(MessageType.SYSTEM_FLOW_STATE, MessageType.SYSTEM_FLOW_STATE);
            messageTypeMap.put(MessageType.SYSTEM_TOP_UP_ISSUED, MessageType.SYSTEM_TOP_UP_ISSUED);
            messageTypeMap.put(MessageType.SYSTEM_REVIEW, MessageType.SYSTEM_REVIEW);
            messageTypeMap.put(MessageType.SYSTEM_ACTIVITY_STANDARD, MessageType.SYSTEM_ACTIVITY_STANDARD);
            messageTypeMap.put(MessageType.SYSTEM_USERS_LIST, MessageType.SYSTEM_USERS_LIST);
            messageTypeMap.put(MessageType.SYSTEM_HOST_GOLD_COIN_CHANGE, MessageType.SYSTEM_HOST_GOLD_COIN_CHANGE);
            messageTypeMap.put(MessageType.SYSTEM_MASK_HEAD, MessageType.SYSTEM_MASK_HEAD);
            messageTypeMap.put(MessageType.SYSTEM_DISCUSS, MessageType.SYSTEM_DISCUSS);
            messageTypeMap.put(MessageType.SYSTEM_OTHER, MessageType.SYSTEM_OTHER);
            messageTypeMap.put(MessageType.COMMENT_LIKE, MessageType.COMMENT_LIKE);
            messageTypeMap.put(MessageType.PLAYBACK_GIFTS, MessageType.PLAYBACK_GIFTS);
            messageTypeMap.put(MessageType.PLAY_CONTROLLER, MessageType.PLAY_CONTROLLER);
            messageTypeMap.put(MessageType.START_SHARE, MessageType.START_SHARE);
            messageTypeMap.put(MessageType.CUSTOM_EXIT_ROOM, MessageType.CUSTOM_EXIT_ROOM);
        }

        public HashMap<Integer, Integer> getMessageTypeMap() {
            return messageTypeMap;
        }
    }
}
