// Stand-in for the Samsung Accessory SDK socket (not served; vendor SDK jar, and the Bluetooth accessory framework is absent).
package com.samsung.android.sdk.accessory;

import java.io.IOException;

/** One service connection to a peer. Data sent reaches the registered {@link SA.Peer}; its replies come back through onReceive. */
public abstract class SASocket {
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;
    public static final int ERROR_FATAL = 2048;

    private final String mTag;
    SAAgentV2 mOwner;
    SAPeerAgent mPeerAgent;
    private SA.Peer mPeer;
    private volatile boolean mConnected;

    protected SASocket(String tag) {
        mTag = tag;
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);

    public boolean isConnected() {
        return mConnected;
    }

    public SAPeerAgent getConnectedPeerAgent() {
        return mPeerAgent;
    }

    public void send(final int channelId, byte[] data) throws IOException {
        if (!mConnected) {
            throw new IOException(mTag + ": not connected");
        }
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        final byte[] copy = data.clone();
        SA.handler().post(new Runnable() {
            @Override
            public void run() {
                SA.Peer peer = mPeer;
                if (!mConnected || peer == null) {
                    return;
                }
                byte[] reply;
                try {
                    reply = peer.onReceive(channelId, copy);
                } catch (RuntimeException e) {
                    onError(channelId, String.valueOf(e.getMessage()), ERROR_FATAL);
                    return;
                }
                if (reply != null && mConnected) {
                    onReceive(channelId, reply);
                }
            }
        });
    }

    public void close() {
        SA.Peer peer;
        synchronized (this) {
            if (!mConnected) {
                return;
            }
            mConnected = false;
            peer = mPeer;
        }
        SA.track(this, false);
        peer.onClose();
    }

    /** Opens the connection to the peer behind the agent; called on the framework thread. */
    boolean attach(SAAgentV2 owner, SAPeerAgent peerAgent) {
        SA.Peer peer;
        // One step with the peer's look-up, so a peer unregistered meanwhile either is not found or
        // finds this socket among those it drops.
        synchronized (SA.class) {
            peer = SA.peerFor(peerAgent);
            if (peer == null) {
                return false;
            }
            mOwner = owner;
            mPeerAgent = peerAgent;
            mPeer = peer;
            mConnected = true;
            SA.track(this, true);
        }
        peer.onConnect(new SA.Link() {
            @Override
            public void send(final int channelId, byte[] data) {
                final byte[] copy = data.clone();
                SA.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnected) {
                            onReceive(channelId, copy);
                        }
                    }
                });
            }

            @Override
            public void close() {
                lose(CONNECTION_LOST_PEER_DISCONNECTED);
            }
        });
        return true;
    }

    void lose(final int reason) {
        synchronized (this) {
            if (!mConnected) {
                return;
            }
            mConnected = false;
        }
        SA.track(this, false);
        SA.handler().post(new Runnable() {
            @Override
            public void run() {
                onServiceConnectionLost(reason);
            }
        });
    }
}
