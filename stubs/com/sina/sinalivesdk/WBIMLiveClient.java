// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.SparseArray;

import com.sina.sinalivesdk.interfaces.WBIMLiveConnListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveListener;
import com.sina.sinalivesdk.interfaces.WBIMLiveSocketConetListener;
import com.sina.sinalivesdk.manager.ChatRoomManager;
import com.sina.sinalivesdk.models.UserModel;
import com.sina.sinalivesdk.refactor.messages.PostData;
import com.sina.sinalivesdk.refactor.messages.PostMessage;
import com.sina.sinalivesdk.refactor.post.PostRequestCanceller;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;
import com.sina.sinalivesdk.refactor.services.LiveAuthProvider;
import com.sina.sinalivesdk.refactor.services.ServerAddressProvider;
import com.sina.sinalivesdk.refactor.services.ServerEndpoint;
import com.sina.sinalivesdk.util.Constants;
import com.sina.sinalivesdk.util.SdkLogger;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the live-chat server. That server is not reachable from here: the push connection
 * never opens and every request ends with {@link ResponseHelper#STATUS_NETWORK_ERROR}, as when
 * the phone cannot reach the server.
 */
public final class WBIMLiveClient {
    private static final String TAG = "WBIMLiveClient";
    public static final int ALARM_HEARTBEAT = 3;

    private static final WBIMLiveClient INSTANCE = new WBIMLiveClient();

    private Context mContext;
    private UserModel mUser;
    private LiveAuthProvider mAuthProvider;
    private WBIMLiveConnListener mConnListener;
    private final List<WBIMLiveListener> mMessageListeners = new CopyOnWriteArrayList<>();
    private final ChatRoomManager mChatRoomManager = new ChatRoomManager();
    private final PostEngine mPostEngine = new PostEngine();
    private final PushEngine mPushEngine = new PushEngine();
    private final AlarmManager mAlarmManager = new AlarmManager();
    private final ConnectorManager mConnectorManager = new ConnectorManager();
    private Handler mHandler;

    private WBIMLiveClient() {
    }

    public static WBIMLiveClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, UserModel user, Bundle args) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUser = user;
        if (args != null) {
            if (args.containsKey(Constants.KEY_APPKEY)) {
                Constants.CURRENT_APP_KEY = args.getString(Constants.KEY_APPKEY);
            }
            if (args.containsKey(Constants.KEY_REQUEST_URL)) {
                Constants.REQUEST_URL = args.getString(Constants.KEY_REQUEST_URL);
            }
            if (args.containsKey(Constants.KEY_REQUEST_PORT)) {
                Constants.REQUEST_PORT = args.getInt(Constants.KEY_REQUEST_PORT);
            }
            if (args.containsKey(Constants.KEY_NEED_SSL)) {
                Constants.NEED_SSL = args.getBoolean(Constants.KEY_NEED_SSL);
            }
            if (args.containsKey(Constants.KEY_IS_CHATROOM)) {
                Constants.IS_CHAT_ROOM = args.getBoolean(Constants.KEY_IS_CHATROOM);
            }
        }
        mAuthProvider = new LiveAuthProvider(mContext, user == null ? 0 : user.getUid());
        mAuthProvider.setAccessToken(user == null ? null : user.getAccess_token());
        mAuthProvider.setAppKey(Constants.CURRENT_APP_KEY);
        mAuthProvider.setLanguage(Locale.getDefault().toString());
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized UserModel getUser() {
        return mUser;
    }

    public synchronized String newRequestId() {
        return mAuthProvider != null ? mAuthProvider.getRequestId() : UUID.randomUUID().toString();
    }

    public ChatRoomManager getChatRoomManager() {
        return mChatRoomManager;
    }

    public PostEngine getPostEngine() {
        return mPostEngine;
    }

    public PushEngine getPushEngine() {
        return mPushEngine;
    }

    public AlarmManager getAlarmManager() {
        return mAlarmManager;
    }

    public ConnectorManager getConnectorManager() {
        return mConnectorManager;
    }

    public synchronized WBIMLiveConnListener getConnListener() {
        return mConnListener;
    }

    public synchronized void setConnListener(WBIMLiveConnListener listener) {
        mConnListener = listener;
    }

    public void addMessageListener(WBIMLiveListener listener) {
        if (listener != null && !mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageListener(WBIMLiveListener listener) {
        mMessageListeners.remove(listener);
    }

    /** Sends over the push connection; without one the request fails as unreachable. */
    public void putRequest(PostMessage message) {
        if (mConnectorManager.isPushConnectionAvailable()) {
            mPostEngine.post(message);
        } else {
            fail(message, "push connection not available");
        }
    }

    public void stopLiveSdk() {
        mAlarmManager.cancleAlarm(ALARM_HEARTBEAT);
        mConnectorManager.shutDownConnection();
        mPostEngine.stop();
        PostRequestCanceller.getInstance().cancelAll();
    }

    synchronized Handler handler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        return mHandler;
    }

    private void fail(final PostMessage message, final String reason) {
        PostRequestCanceller.getInstance().add(message);
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (!PostRequestCanceller.getInstance().remove(message)) {
                    return;
                }
                SdkLogger.log(TAG, message.getCommand() + " failed: " + reason);
                ResponseHelper<?> helper = message.getResponseHelper();
                if (helper != null) {
                    helper.handleResponse(ResponseHelper.STATUS_NETWORK_ERROR, null, null, new PostData(message, null));
                }
            }
        });
    }

    private ServerEndpoint endpoint() {
        if (Constants.IS_CHAT_ROOM || getContext() != null) {
            return Constants.NEED_SSL && !Constants.IS_CHAT_ROOM ? ServerAddressProvider.getSslServer()
                    : ServerAddressProvider.getServer();
        }
        return null;
    }

    /** Request/response channel to the server. */
    public final class PostEngine {
        public void post(PostMessage message) {
            ServerEndpoint server = endpoint();
            fail(message, "cannot reach " + (server == null ? Constants.SERVER_HOST : server));
        }

        public void stop() {
            handler().removeCallbacksAndMessages(null);
        }
    }

    /** Long-lived connection on which the server pushes room messages. */
    public final class PushEngine {
        private int mHeartbeatSeconds;

        public void connect(WBIMLiveConnListener connListener, final WBIMLiveSocketConetListener socketListener) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    ServerEndpoint server = endpoint();
                    String error = server == null ? "client not initialized" : "cannot reach " + server;
                    SdkLogger.log(TAG, "push connect failed: " + error);
                    if (socketListener != null) {
                        socketListener.onConnectFail(error);
                    }
                }
            });
        }

        public void setHeartbeatInterval(int seconds) {
            mHeartbeatSeconds = seconds;
        }

        public int getHeartbeatInterval() {
            return mHeartbeatSeconds;
        }

        public void resetKeepAlive() {
            mAlarmManager.cancleAlarm(ALARM_HEARTBEAT);
        }

        void sendHeartbeat() {
            if (!mConnectorManager.isPushConnectionAvailable()) {
                mAlarmManager.cancleAlarm(ALARM_HEARTBEAT);
            }
        }
    }

    /** Repeating timers by id, on the client's thread (elapsed-realtime based). */
    public final class AlarmManager {
        private final SparseArray<Runnable> mAlarms = new SparseArray<>();

        public synchronized void registerAlarm(final int id, final long intervalMillis, long triggerAtElapsed) {
            cancleAlarm(id);
            Runnable alarm = new Runnable() {
                @Override
                public void run() {
                    if (id == ALARM_HEARTBEAT) {
                        mPushEngine.sendHeartbeat();
                    }
                    synchronized (AlarmManager.this) {
                        if (mAlarms.get(id) == this && intervalMillis > 0) {
                            handler().postDelayed(this, intervalMillis);
                        }
                    }
                }
            };
            mAlarms.put(id, alarm);
            handler().postDelayed(alarm, Math.max(0, triggerAtElapsed - SystemClock.elapsedRealtime()));
        }

        public synchronized void cancleAlarm(int id) {
            Runnable alarm = mAlarms.get(id);
            if (alarm != null) {
                mAlarms.remove(id);
                handler().removeCallbacks(alarm);
            }
        }
    }

    /** State of the push connection. */
    public final class ConnectorManager {
        private boolean mConnected;

        public synchronized boolean isPushConnectionAvailable() {
            return mConnected;
        }

        public void shutDownConnection() {
            WBIMLiveConnListener listener;
            synchronized (this) {
                if (!mConnected) {
                    return;
                }
                mConnected = false;
                listener = getConnListener();
            }
            if (listener != null) {
                listener.onDisconnected(0, "connection shut down");
            }
        }
    }
}
