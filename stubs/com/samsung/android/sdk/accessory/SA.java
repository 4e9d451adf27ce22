// Stand-in for the Samsung Accessory SDK entry point (not served; vendor SDK jar, and the Bluetooth accessory framework is absent).
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK entry point, and the seam to the accessory on the other end of the link: whatever registers
 * itself with {@link #setPeer} is what agents find, connect to and exchange data with.
 */
public class SA implements SsdkInterface {
    public static final int DEVICE_ACCESSORY = 0;

    /** The accessory side of the link. */
    public interface Peer {
        /** A service connection was opened; the link lets the peer send on its own. */
        void onConnect(Link link);

        /** Data sent by the phone side; the returned bytes (if not null) come back on the same channel. */
        byte[] onReceive(int channelId, byte[] data);

        /** The phone side closed the connection. */
        void onClose();
    }

    /** Handed to the peer on connect. */
    public interface Link {
        void send(int channelId, byte[] data);

        /** The peer drops the connection: the phone side sees the connection lost. */
        void close();
    }

    private static SAPeerAgent sPeerAgent;
    private static Peer sPeer;
    private static int sPeerCount;
    private static final List<SASocket> sSockets = new ArrayList<>();
    private static Handler sHandler;

    /** Registers the accessory that agents will find (null peer: none). Open connections to an earlier peer are lost. */
    public static void setPeer(String accessoryName, String productId, Peer peer) {
        List<SASocket> lost;
        synchronized (SA.class) {
            lost = new ArrayList<>(sSockets);
            sPeer = peer;
            sPeerAgent = peer == null ? null
                    : new SAPeerAgent(new SAPeerAccessory(accessoryName, productId), "peer" + (++sPeerCount), accessoryName, "1.0");
        }
        for (SASocket socket : lost) {
            socket.lose(SASocket.CONNECTION_LOST_DEVICE_DETACHED);
        }
    }

    static synchronized SAPeerAgent peerAgent() {
        return sPeerAgent;
    }

    /** The peer behind the agent, if it is still the registered one. */
    static synchronized Peer peerFor(SAPeerAgent agent) {
        return agent != null && agent == sPeerAgent ? sPeer : null;
    }

    static synchronized void track(SASocket socket, boolean open) {
        if (open) {
            sSockets.add(socket);
        } else {
            sSockets.remove(socket);
        }
    }

    static synchronized boolean isConnected(SAPeerAgent agent, SAAgentV2 owner) {
        for (SASocket socket : sSockets) {
            if (socket.mPeerAgent == agent && socket.mOwner == owner) {
                return true;
            }
        }
        return false;
    }

    /** The accessory framework's callback thread. */
    static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("SAFramework");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal argument: context");
        }
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        if (type != DEVICE_ACCESSORY) {
            throw new IllegalArgumentException("Unknown feature: " + type);
        }
        return true;
    }

    @Override
    public String getVersionName() {
        return "2.0";
    }

    @Override
    public int getVersionCode() {
        return 1;
    }
}
