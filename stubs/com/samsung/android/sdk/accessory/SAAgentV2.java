// Stand-in for the Samsung Accessory SDK agent (not served; vendor SDK jar, and the Bluetooth accessory framework is absent).
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service-side agent. Peers are the accessory registered with {@link SA#setPeer}. requestAgent answers on
 * the main thread once the asking step has returned, as through a service binding; all other callbacks
 * arrive on the framework thread, as they do from the real framework.
 */
public abstract class SAAgentV2 {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 2;
    public static final int FINDPEER_DUPLICATE_REQUEST = 3;

    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 2;
    public static final int CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE = 3;
    public static final int CONNECTION_FAILURE_INVALID_PEERAGENT = 4;

    public interface RequestAgentCallback {
        int ERROR_BINDING_FAILED = 1;

        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    private static final Map<String, SAAgentV2> sAgents = new HashMap<>();

    private final String mName;
    private final Context mContext;
    private final Class<? extends SASocket> mSocketClass;
    private final List<SASocket> mSockets = new ArrayList<>();
    private boolean mFindPending;

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
        mName = name;
        mContext = context;
        mSocketClass = socketClass;
    }

    /** Creates (once per class) the agent named by agentClass, through its (Context) constructor. */
    public static void requestAgent(final Context context, final String agentClass, final RequestAgentCallback callback) {
        if (context == null || agentClass == null || callback == null) {
            throw new IllegalArgumentException("Illegal argument");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SAAgentV2 agent;
                try {
                    synchronized (sAgents) {
                        agent = sAgents.get(agentClass);
                        if (agent == null) {
                            Class<?> cls = Class.forName(agentClass, true, context.getClassLoader());
                            agent = (SAAgentV2) cls.getConstructor(Context.class).newInstance(context);
                            sAgents.put(agentClass, agent);
                        }
                    }
                } catch (Exception e) {
                    callback.onError(RequestAgentCallback.ERROR_BINDING_FAILED, "Cannot create agent " + agentClass + ": " + e);
                    return;
                }
                callback.onAgentAvailable(agent);
                final SAAgentV2 available = agent;
                // The attached accessory then asks this agent for its service connection, as the camera does.
                SA.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SAPeerAgent peer = SA.peerAgent();
                        if (peer != null && !SA.isConnected(peer, available)) {
                            available.onServiceConnectionRequested(peer);
                        }
                    }
                });
            }
        });
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public void releaseAgent() {
        synchronized (sAgents) {
            sAgents.remove(getClass().getName());
        }
        List<SASocket> sockets;
        synchronized (mSockets) {
            sockets = new ArrayList<>(mSockets);
            mSockets.clear();
        }
        for (SASocket socket : sockets) {
            socket.close();
        }
    }

    protected void findPeerAgents() {
        synchronized (this) {
            if (mFindPending) {
                postFindResponse(null, FINDPEER_DUPLICATE_REQUEST);
                return;
            }
            mFindPending = true;
        }
        SA.handler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (SAAgentV2.this) {
                    mFindPending = false;
                }
                SAPeerAgent peer = SA.peerAgent();
                if (peer == null) {
                    onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
                } else {
                    onFindPeerAgentsResponse(new SAPeerAgent[]{peer}, PEER_AGENT_FOUND);
                }
            }
        });
    }

    private void postFindResponse(final SAPeerAgent[] peers, final int result) {
        SA.handler().post(new Runnable() {
            @Override
            public void run() {
                onFindPeerAgentsResponse(peers, result);
            }
        });
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            throw new IllegalArgumentException("Illegal argument: peerAgent");
        }
        connect(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            throw new IllegalArgumentException("Illegal argument: peerAgent");
        }
        connect(peerAgent);
    }

    private void connect(final SAPeerAgent peerAgent) {
        SA.handler().post(new Runnable() {
            @Override
            public void run() {
                if (SA.isConnected(peerAgent, SAAgentV2.this)) {
                    onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
                    return;
                }
                if (SA.peerFor(peerAgent) == null) {
                    onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
                    return;
                }
                SASocket socket;
                try {
                    socket = newSocket();
                } catch (Exception e) {
                    onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_INVALID_PEERAGENT);
                    return;
                }
                if (!socket.attach(SAAgentV2.this, peerAgent)) {
                    onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE);
                    return;
                }
                synchronized (mSockets) {
                    mSockets.add(socket);
                }
                onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
            }
        });
    }

    private SASocket newSocket() throws Exception {
        Class<?> outer = mSocketClass.getEnclosingClass();
        if (outer != null && !Modifier.isStatic(mSocketClass.getModifiers())) {
            Constructor<? extends SASocket> c = mSocketClass.getDeclaredConstructor(outer);
            c.setAccessible(true);
            return c.newInstance(this);
        }
        Constructor<? extends SASocket> c = mSocketClass.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    @Override
    public String toString() {
        return "SAAgentV2[" + mName + "]";
    }
}
