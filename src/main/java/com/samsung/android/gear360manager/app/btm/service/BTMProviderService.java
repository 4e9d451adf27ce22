/*
 * Acts as the provider end of an accessory-SDK link. It finds peer agents, requests or accepts
 * service connections, keeps one current socket, and passes incoming bytes and connection events
 * to one registered IBTServiceCB. A scan starts in sendScanStartRequest. Its result reaches
 * onFindPeerAgentsResponse, which gives the agents to onPeerFound, and that method requests a
 * connection to each one. The outcome arrives in onServiceConnectionResponse, which stores the
 * socket in mConnectionSocket. The four send methods write through that field on different channel
 * ids, and the inner connection class reports data and loss of the current socket back through the
 * same callback.
 */
package com.samsung.android.gear360manager.app.btm.service;

import android.content.Context;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

/**
 * Bluetooth,
 * received command from peer,
 * transfer response command to peer
 *
 */
@SuppressWarnings("unused")
public class BTMProviderService extends SAAgentV2 {
    public static final String TAG = BTMProviderService.class.getSimpleName();

    /**
     * Given to the superclass constructor as this agent's socket type, which is why sockets
     * returned on success can be cast to BTMProviderConnection.
     */
    private final static Class<BTMProviderConnection> SASOCKET_CLASS = BTMProviderConnection.class;

    /**
     * Null until a successful connection response, and null again after closeConnection; each send
     * method checks it before writing.
     */
    private BTMProviderConnection mConnectionSocket = null;
    private boolean mFindReceive = false;
    /**
     * Static, so every instance shares it; in this class it is only read and written through the
     * two accessors below.
     */
    public static String lastConnectedPeerID = "";
    /**
     * When true at the moment a callback is registered, setBTServiceCB clears it and starts a
     * scan, so the scan runs once per time this flag is set.
     */
    public static boolean isAlreadyConnected = false;

    public static String getLastConnectedPeerID() {
        return lastConnectedPeerID;
    }

    public static void setLastConnectedPeerID(String lastConnectedPeerID) {
        BTMProviderService.lastConnectedPeerID = lastConnectedPeerID;
    }

    /**
     * Callback is called when this is connected to peer-device
     * cbConnectDevice() is connected
     * cbReceive() is received data of command
     * cbServiceDisconnection() is lost to connect
     * cbError() is occurred to error
     */
    public interface IBTServiceCB{
        public void cbConnectDevice(String devName, String ID, String productId);
        public void cbServiceDisconnection();
        /**
         * Receives the channel id and raw bytes exactly as the socket's onReceive got them.
         */
        public void cbReceive(int channelid, byte[] data);
        public void cbFindDevice(int status, String devName, String ID, String productId);
        public void cbError(int errorcode);
    }
    /**
     * The single listener; while it is null, received data is dropped and connection errors are
     * only logged.
     */
    private IBTServiceCB mIBTServiceCB = null;

    private Context mContext;

    /**
     * The superclass is set up first with the tag and socket class; the SDK is then initialised,
     * and any failure is logged or routed to processUnsupportedException rather than thrown to the
     * caller.
     */
    public BTMProviderService(Context context) {
        super(TAG, context, SASOCKET_CLASS);

        mContext = context;

        Trace.d();
        // Local only; the instance is not kept after the constructor returns, and the result of
        // isFeatureEnabled is discarded.
        SA mSA = new SA();
        try {
            mSA.initialize(mContext);
            mSA.isFeatureEnabled(0);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            Trace.e("Critical Error. SAP was not installed in this device." + e);
            processUnsupportedException(e);
        } catch (Exception e) {
            Trace.e(TAG + " exception", e);
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Trace.d(CMConstants.TAG_NAME_BT, "onFindPeerAgentResponse() begin");
        Trace.d("result = " + result);

        // Both tests must pass, so a found result that comes with a null array falls through to
        // the last branch and is logged as no peers found.
        if ((result == SAAgentV2.PEER_AGENT_FOUND) && (peerAgents != null)) {
            Trace.d(CMConstants.TAG_NAME_BT, "PEER_AGENT_FOUND");
            onPeerFound(peerAgents);
        } else if (result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED) {
            Trace.d("FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == SAAgentV2.FINDPEER_SERVICE_NOT_FOUND) {
            Trace.d("FINDPEER_SERVICE_NOT_FOUND");
        } else {
            Trace.d("No peers have been found!!!");
        }

        Trace.d(CMConstants.TAG_NAME_BT, "onFindPeerAgentResponse() end");
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Trace.d(CMConstants.TAG_NAME_BT, "onServiceConnectionResponse() begin");
        Trace.d(CMConstants.TAG_NAME_SAP, "onServiceConnectionResponse~~~!!! CONNECTED!!! provider and consumer!!!, result = " + result);

        // A success with a null socket does nothing and reports nothing. CONNECTION_ALREADY_EXIST
        // is skipped silently. Any other code is passed unchanged to cbError.
        if (result == SAAgentV2.CONNECTION_SUCCESS) {
            if (socket != null) {
                // The cast holds because the superclass constructor was given SASOCKET_CLASS, so
                // sockets handed back on success are BTMProviderConnection instances. A later
                // successful connection replaces this field and closes the earlier socket, so only
                // the most recent socket is used by the send methods.
                BTMProviderConnection previousSocket = this.mConnectionSocket;
                this.mConnectionSocket = (BTMProviderConnection) socket;
                if (previousSocket != null && previousSocket != socket) {
                    previousSocket.close();
                }
                Trace.d(CMConstants.TAG_NAME_SAP, "onServiceConnectionResponse~~~!!! CONNECTED!!! provider and consumer!!!, peerAgent = " + peerAgent);
                Trace.d(CMConstants.TAG_NAME_SAP, "onServiceConnectionResponse~~~!!! CONNECTED!!! provider and consumer!!!, mIBTServiceCB = " + mIBTServiceCB);

                if(mIBTServiceCB != null) {
                    // The listener gets the accessory name, the peer id and the product id, in
                    // that order, read from the responding peer agent.
                    mIBTServiceCB.cbConnectDevice(peerAgent.getAccessory().getName(), peerAgent.getPeerId(), peerAgent.getAccessory().getProductId());
                }
            }
        } else if (result != SAAgentV2.CONNECTION_ALREADY_EXIST) {
            if(mIBTServiceCB != null) {
                Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, onServiceConnectionResponse, callback is ok!");
                mIBTServiceCB.cbError(result);
            } else {
                Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, onServiceConnectionResponse, callback is null! self stop!");
            }
        }

        Trace.d(CMConstants.TAG_NAME_BT, "onServiceConnectionResponse() end");
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, onServiceConnectionRequested, arg0.getDeviceName() = " + peerAgent.getAccessory().getName());
        Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, onServiceConnectionRequested, arg0.getAppName() = " + peerAgent.getAppName());
        Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, onServiceConnectionRequested, arg0.getProfileVersion() = " + peerAgent.getProfileVersion());

        // Every incoming request is accepted; the peer details above are used only for logging.
        acceptServiceConnectionRequest(peerAgent);
    }

    public static final int SERVICE_CONNECTION_RESULT_OK = 0;

    /**
     * Replaces any earlier listener rather than adding another one.
     */
    public void setBTServiceCB(IBTServiceCB btServiceCB) {
        Trace.d(CMConstants.TAG_NAME_BT, "setBTServiceCB() begin");
        mIBTServiceCB = btServiceCB;
        if(isAlreadyConnected) {
            // The flag is cleared before scanning, so registering a second listener does not start
            // a second scan.
            isAlreadyConnected = false;
            sendScanStartRequest();
        }

        Trace.d(CMConstants.TAG_NAME_BT, "setBTServiceCB");
        Trace.d(CMConstants.TAG_NAME_BT, "setBTServiceCB() end");
    }

    public void sendScanStartRequest() {
        Trace.d(CMConstants.TAG_NAME_BT, "sendScanStartRequest() begin");
        Trace.d(Trace.Tag.BT_COMMAND_FLOW, "start");
        Trace.d(CMConstants.TAG_NAME_BT, "start");

        mFindReceive = true;
        // Discovery runs asynchronously; its result comes back through onFindPeerAgentsResponse,
        // not as a return value.
        findPeerAgents();

        Trace.d(CMConstants.TAG_NAME_BT, "sendScanStartRequest() end");
    }

    public void sendScanStopRequest(){
        Trace.d(CMConstants.TAG_NAME_BT, "sendScanStopRequest() begin");
        Trace.d(Trace.Tag.BT_COMMAND_FLOW, "sendScanStopRequest");

        // Only the flag changes here; no SDK call is made.
        mFindReceive = false;

        Trace.d(CMConstants.TAG_NAME_BT, "sendScanStopRequest() end");
    }
    
    /**
     * Returns true only when a socket exists and the write on channel 204 does not throw. For
     * example, with no connection it returns false without logging the payload.
     */
    public boolean sendCommand(byte[] data){
        Trace.d(CMConstants.TAG_NAME_BT, "sendCommand() begin");
        Trace.d(CMConstants.TAG_NAME_BT, "start");

        boolean result = false;
        if(mConnectionSocket != null) {
            try {
                // The payload is formatted for the log before the write, so it is logged even when
                // the send then fails.
                Trace.d(Trace.Tag.BT_COMMAND_FLOW, Utils.getPrettyJsonStringFromByteData2(data));
                mConnectionSocket.send(204, data); // send response command
                result = true;
            } catch (IOException e) {
                Trace.e(e);
            }
        }

        Trace.d(CMConstants.TAG_NAME_BT, "sendCommand() end");
        return result;
    }

    /**
     * Same contract as sendCommand but on channel 222, using an early return; on failure control
     * falls through to the closing trace and returns false.
     */
    public boolean sendData(byte[] data){
        Trace.d(CMConstants.TAG_NAME_BT, "sendData() begin");
        Trace.d(CMConstants.TAG_NAME_BT, "start");

        if(mConnectionSocket != null) {
            try {
                Trace.d(Trace.Tag.BT_COMMAND_FLOW, Utils.getPrettyJsonStringFromByteData2(data));
                mConnectionSocket.send(222, data); // send response data
                return true;
            } catch (IOException e) {
                Trace.e(e);
            }
        }

        Trace.d(CMConstants.TAG_NAME_BT, "sendData() end");
        return false;
    }

    /**
     * Same contract on channel 230: false when there is no socket or when the write throws an
     * IOException.
     */
    public boolean sendForGSIM(byte[] data) {
        Trace.d(CMConstants.TAG_NAME_BT, "sendForGSIM() begin");
        Trace.d(CMConstants.TAG_NAME_BT, "start");
        boolean result = false;
        if(mConnectionSocket != null) {
            try {
                Trace.d(Trace.Tag.BT_COMMAND_FLOW, Utils.getPrettyJsonStringFromByteData2(data));
                mConnectionSocket.send(230, data);
                result = true;
            } catch (IOException e) {
                Trace.e(e);
            }
        }
        Trace.d(CMConstants.TAG_NAME_BT, "sendForGSIM() end");
        return result;
    }

    /**
     * Same contract on channel 132. The channel id is the only difference between the four send
     * methods.
     */
    public boolean sendForMobileLink(byte[] data) {
        Trace.d(CMConstants.TAG_NAME_BT, "sendForMobileLink() begin");
        Trace.d(CMConstants.TAG_NAME_BT, "start");

        if(mConnectionSocket != null) {
            try {
                Trace.d(Trace.Tag.BT_COMMAND_FLOW, Utils.getPrettyJsonStringFromByteData2(data));
                mConnectionSocket.send(132, data);
                return true;
            } catch (IOException e) {
                Trace.e(e);
            }
        }

        Trace.d(CMConstants.TAG_NAME_BT, "sendForMobileLink() end");
        return false;
    }

    // List of discovered Gear Objects
    public void onPeerFound(SAPeerAgent[] remoteAgent) {
        Trace.d(CMConstants.TAG_NAME_BT, "onPeerFound() begin");
        Trace.d(CMConstants.TAG_NAME_BT, "start");
        if(remoteAgent == null) {
            Trace.e("Error. remoteAgent is null. ");
            return;
        }else {
            // The counter is 1-based, so with two agents the log shows "Found device 1" and then
            // "Found device 2".
            int i = 1;
            for( SAPeerAgent peerAgent : remoteAgent ){
                Trace.d(Trace.Tag.BT_COMMAND_FLOW, "Found device " + i + ":");
                Trace.d(Trace.Tag.BT_COMMAND_FLOW, "DeviceName:" + peerAgent.getAccessory().getName() +
                        ", PeerId:" + peerAgent.getPeerId() + ",ProduectId:" + peerAgent.getAccessory().getProductId());
                Trace.d(CMConstants.TAG_NAME_BT, "DeviceName:" + peerAgent.getAccessory().getName() +
                        ", PeerId:" + peerAgent.getPeerId() + ",ProduectId:" + peerAgent.getAccessory().getProductId());
                i++;
            }
        }

        // Establish connection
        establishConnection(remoteAgent);
        // Stop scan
        sendScanStopRequest();

        Trace.d(CMConstants.TAG_NAME_BT, "onPeerFound() end");
    }

    /**
     * Returns true for any non-null array, including an empty one, as soon as the requests are
     * made. Success of each connection is reported later through onServiceConnectionResponse.
     */
    public boolean establishConnection(SAPeerAgent[] remoteAgent) {
        Trace.d(CMConstants.TAG_NAME_BT, "establishConnection() begin");
        Trace.w(Trace.Tag.BT_COMMAND_FLOW, "call requestServiceConnection api.");
        Trace.d(CMConstants.TAG_NAME_BT, "start");

        if (remoteAgent != null) {
            for (SAPeerAgent foundDevices : remoteAgent) {
                // With several agents, each successful response replaces the stored socket, so the
                // last one to succeed becomes current.
                requestServiceConnection(foundDevices);
            }
            return true;
        }

        Trace.d(CMConstants.TAG_NAME_BT, "establishConnection() end");
        return false;
    }

    // Close the connection between provider and consumer
    public boolean closeConnection() {
        Trace.d(CMConstants.TAG_NAME_BT, "closeConnection() begin");
        Trace.w(Trace.Tag.BT_COMMAND_FLOW, "closeConnection");
        Trace.d(CMConstants.TAG_NAME_BT, "start");

        if (mConnectionSocket != null) {
            mConnectionSocket.close();
            mConnectionSocket = null;
        }else {
            return false;
        }

        Trace.d(CMConstants.TAG_NAME_BT, "closeConnection() end");
        return true;
    }

    /**
     * An inner, non-static class, so each socket reads the enclosing agent's mIBTServiceCB and
     * mConnectionSocket directly.
     */
    public class BTMProviderConnection extends SASocket {

        public BTMProviderConnection() {
            super(BTMProviderConnection.class.getName());
            Trace.d();
            Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderConnection()");
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
        	// Errors are only logged; the socket stays stored as the current connection.
        	Trace.d(CMConstants.TAG_NAME_BT, "channelID = " + channelId + " errorString = " + errorString + " error = " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Trace.d(CMConstants.TAG_NAME_BT, "onReceive() begin");
            Trace.d(CMConstants.TAG_NAME_BT, "onReceive");
            // Data that arrives while no listener is registered is discarded.
            if(mIBTServiceCB == null) {
                Trace.e(Trace.Tag.BT, "Error. callback is null! self stop!");
                return;
            }else {
                mIBTServiceCB.cbReceive(channelId, data);
            }

            Trace.d(CMConstants.TAG_NAME_BT, "onReceive() end");
        }

        @Override
        public void onServiceConnectionLost(int reason) {
            Trace.d(CMConstants.TAG_NAME_BT, "onServiceConnectionLost() begin");
            Trace.d(CMConstants.TAG_NAME_BT, "errorCode = " + reason);
            // A socket that is no longer the current connection is ignored.
            if (mConnectionSocket != this) {
                Trace.d(CMConstants.TAG_NAME_BT, "onServiceConnectionLost() end");
                return;
            }
            // Without a listener, the lost socket is not closed and stays in mConnectionSocket.
            if(mIBTServiceCB != null) {
                Trace.d(CMConstants.TAG_NAME_BT, "onCreate");
                Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, BTMProviderConnection, onServiceConnectionLost callback is ok!");

                // The listener is told before closeConnection runs, so during this callback the
                // field still holds this socket and a send would still try to write.
                mIBTServiceCB.cbServiceDisconnection();
                closeConnection();
            } else {
                Trace.d(CMConstants.TAG_NAME_BT, "BTMProviderService, BTMProviderConnection, onServiceConnectionLost callback is null! self stop!");
            }

            Trace.d(CMConstants.TAG_NAME_BT, "onServiceConnectionLost() end");
        }
    }

    /**
     * Maps the error type to a result: false only for LIBRARY_UPDATE_IS_RECOMMENDED, and true for
     * every other type, including vendor or device not supported, which log nothing extra.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        Trace.e("processUnsupportedException", e);
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            // Your application can not use Samsung Accessory SDK.
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            // The specified library is not installed.
            Trace.e(TAG, "You need to install Samsung Accessory SDK to use this application.");
            return true;

        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            // The version of Samsung Accessory SDK which is installed currently is outdated.
            // You should update Samsung Accessory SDK to the latest version.
            Trace.e(TAG, "You need to update Samsung Accessory SDK to use this application.");
            return true;

        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            // The version of Samsung Accessory SDK which is installed currently is outdated,
            // but it can still be used.
            Trace.e(TAG, "We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

}
