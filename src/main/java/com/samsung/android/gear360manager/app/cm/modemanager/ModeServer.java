/*
 * Runs a TCP accept loop bound to the phone's IP and hands each accepted connection to its own
 * ModeServerResponse thread. It also passes sub-application and byebye events to a static list of
 * IModeServer listeners. runCallbackServer starts the loop on a new ModeServer object and thread.
 * stopCallbackServer clears the listeners, closes the socket under the lock that run takes to bind
 * it, and interrupts the thread. Whenever the loop ends, the port moves to the next value in 7789
 * to 7793 and is stored through CMSharedPreferenceUtil.
 */
package com.samsung.android.gear360manager.app.cm.modemanager;

import com.samsung.android.gear360manager.app.cm.Interface.IModeServer;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.cybergarage.util.CustomUtil;

import static com.samsung.android.gear360manager.app.cm.common.CMConstants.TAG_NAME;

public class ModeServer implements Runnable {

    /**
     * Holds the shared instance. runCallbackServer replaces it with a new object each time it
     * starts a thread, so getInstance afterwards returns the running object.
     */
    private static ModeServer instance_CallbackServer = null;
    /**
     * Mode Server Port
     */
    public static int mCallbackServerPort = 7789;
    /**
     * Thread for mode Server Run.
     */
    private Thread mRunCallbackServer = null;
    /**
     * Mode Server Socket.
     */
    private ServerSocket mCallbackServerSocket = null;
    /**
     * Set by a stop or a restart, so a thread that has not yet bound its socket never binds it.
     */
    private boolean mStopped = false;
    /**
     * Mode Server IP
     */
    private InetAddress callBackServerIP = null;
    /**
     * Mode Server Listener List
     */
    private static ArrayList<IModeServer> mICallbackServerList = new ArrayList<IModeServer>();

    /**
     * Constructor
     */
    private ModeServer() {
    }

    /**
     * This method gets the single instance of the Mode Server.
     *
     * @return the ModeServer instance
     */
    public static synchronized ModeServer getInstance() {

        // Creates the instance lazily under the class lock, so concurrent first calls get the same
        // object.
        if (instance_CallbackServer == null) {
            instance_CallbackServer = new ModeServer();
        }
        return instance_CallbackServer;
    }

    /**
     * Method is to Run Mode Server.
     */
    @Override
    public void run() {
        try {
            // A socket left over from an earlier bind is reused rather than bound again.
            if (null == mCallbackServerSocket) {
                Trace.d(TAG_NAME, "ModeServer, mCallbackServerSocket(1). creating. ============> mCallbackServerPort = " + mCallbackServerPort);
                callBackServerIP = InetAddress.getByName(CustomUtil.getPhoneIp());
                // This is the same monitor closeServerSocket holds. A stop that happens before
                // this point sets mStopped and the thread returns without binding. A stop that
                // happens after it finds the socket and closes it.
                synchronized (this) {
                    if (mStopped) {
                        return;
                    }
                    // A backlog of 0 lets ServerSocket use its default queue length. Binding to
                    // the phone's address limits connections to that interface.
                    mCallbackServerSocket = new ServerSocket(mCallbackServerPort, 0, callBackServerIP);
                }
                Trace.d(TAG_NAME, "ModeServer, mCallbackServerSocket created :[" + callBackServerIP + ":" + mCallbackServerPort + "]");
            }

            Trace.d(TAG_NAME, "ModeServer, Connecting...");

            // The loop exits only through the interrupt check or an exception. Closing the socket
            // from another thread makes accept throw, which reaches the finally block.
            while (true) {
                Trace.d(TAG_NAME, "ModeServer, Request Waiting...");
                Socket cbsClient = mCallbackServerSocket.accept();
                Trace.d(TAG_NAME, "ModeServer, Request Receiving.");

                // The interrupt flag is read only after accept returns, so an interrupt alone does
                // not unblock a waiting accept. The client that woke it is closed unanswered.
                if (Thread.currentThread().isInterrupted() == true) {
                    Trace.d(TAG_NAME, "ModeServer is inTerrupted.");
                    cbsClient.close();
                    break;
                }

                // Each client is served on its own thread, so the loop returns to accept at once.
                ModeServerResponse requestResponse = new ModeServerResponse(cbsClient);
                requestResponse.start();
            }
        } catch (Exception e) {
            Trace.d(TAG_NAME, "ModeServer, Exception02");
            Trace.e(e);
        }  finally {
            try {
                if (mCallbackServerSocket != null) {
                    mCallbackServerSocket.close();
                    mCallbackServerSocket = null;
                }

                // Advances the port every time run ends, whether by stop, interrupt or bind
                // failure. The next start therefore tries a different port.
                mCallbackServerPort = mCallbackServerPort + 1;
                Trace.d(TAG_NAME, "ModeServer, mCallbackServerSocket(2). increased mCallbackServerPort = " + mCallbackServerPort);

                // Wraps the range 7789 to 7793. For example, 7793 becomes 7794 and resets to 7789,
                // while 7790 simply becomes 7791.
                if (mCallbackServerPort == 7794) { //7789 ~ 7793
                    mCallbackServerPort = 7789;
                }
                // Stores the next port under the MODESERVER_PORT key using CMService.mContext.
                CMSharedPreferenceUtil.put(CMService.mContext, "com.samsung.android.gear360manager.MODESERVER_PORT", mCallbackServerPort);
                Trace.d(TAG_NAME, "ModeServer, mCallbackServerSocket(3). last saved mCallbackServerPort = " + mCallbackServerPort);
            } catch (IOException e) {
                Trace.e(e);
            }
        }
    }

    /**
     * Method is to run Mode Server
     */
    public void runCallbackServer() {
        // The guard checks only this object's thread field. Calling it on the object that
        // getInstance returns before a start is what creates the running thread.
        if (mRunCallbackServer == null) {
            Trace.d(TAG_NAME, "ModeServer, runCallbackServer(), start!!!");

            if (null != instance_CallbackServer) {
                Trace.d(TAG_NAME, "==> ModeServer, previous instance of ModeServer is not null");

                closeServerSocket();

                if (mRunCallbackServer != null) {
                    mRunCallbackServer.interrupt();
                    mRunCallbackServer = null;
                }
            }

            // The loop runs on the new object, so its socket and mStopped flag start fresh and are
            // separate from this one's.
            instance_CallbackServer = new ModeServer();
            mRunCallbackServer = new Thread(instance_CallbackServer);
            mRunCallbackServer.start();
        } else {
            Trace.d(TAG_NAME, "ModeServer, runCallbackServer(), already started!!!");
        }
    }

    /**
     * Method is to stop Mode Server.
     */
    public void stopCallbackServer() {
        Trace.d(TAG_NAME, "ModeServer, stopCallbackServer()");
        // The listener list is static, so this empties it for every ModeServer object.
        clearModeServerListner();

        closeServerSocket();
        if (mRunCallbackServer != null) {
            mRunCallbackServer.interrupt();
            mRunCallbackServer = null;
        }
    }

    /**
     * Marks this server stopped and closes its socket, under the lock run takes to bind it.
     */
    private synchronized void closeServerSocket() {
        // Setting the flag before closing lets a run thread that has not yet reached its bind see
        // it and return.
        mStopped = true;
        if (mCallbackServerSocket != null) {
            try {
                mCallbackServerSocket.close();
                // The field is cleared only when close succeeds. After an IOException the socket
                // reference stays set.
                mCallbackServerSocket = null;
            } catch (IOException e) {
                Trace.e(e);
                Trace.d(TAG_NAME, "ModeServer, stopCallbackServer(), mRunCallbackServer exception!!!");
            }
        }
    }

    /**
     * Method is to clear Listener List of Mode Server
     */
    private void clearModeServerListner() {
        mICallbackServerList.clear();
    }

    /**
     * Method is to add Listener List of Mode Server
     *
     * @param iModeServer the listener to add
     */
    public void addCallbackServerListener(IModeServer iModeServer) {
        Trace.d(TAG_NAME, "ModeServer, addCallbackServerListener -> " + iModeServer);
        int listenerSize = mICallbackServerList.size();
        // Listeners are compared with equals, so adding an equal listener twice leaves a single
        // entry.
        for (int i = 0; i < listenerSize; i++) {
            Trace.d(TAG_NAME, "ModeServer, addCallbackServerListener -> mIModeServerList.get(" + i + ") = " + mICallbackServerList.get(i));
            if (iModeServer.equals(mICallbackServerList.get(i))) {
                Trace.d(TAG_NAME, "ModeServer, addCallbackServerListener, already added.");
                return;
            }
        }
        Trace.d(TAG_NAME, "ModeServer, addCallbackServerListener, add done.");
        mICallbackServerList.add(iModeServer);
    }

    /**
     * Method is to remove Listener List of Mode Server
     *
     * @param iModeServer the listener to remove
     */
    public void removeCallbackServerListener(IModeServer iModeServer) {
        Trace.d(TAG_NAME, "ModeServer, removeCallbackServerListener -> " + iModeServer);
        int listenerSize = mICallbackServerList.size();
        for (int i = 0; i < listenerSize; i++) {
            Trace.d(TAG_NAME, "ModeServer, removeCallbackServerListener -> mIModeServerList.get(" + i + ") = " + mICallbackServerList.get(i));
            if (iModeServer.equals(mICallbackServerList.get(i))) {
                // Only the first equal entry is removed. Returning right away avoids stepping past
                // the shifted indexes.
                mICallbackServerList.remove(i);
                Trace.d(TAG_NAME, "ModeServer, removeCallbackServerListener, remove done.");
                return;
            }
        }
        Trace.d(TAG_NAME, "ModeServer, removeCallbackServerListener, There is no item to be removed");
    }

    /**
     * performRunSubApplication
     *
     * @param type the sub application type passed to every listener
     */
    public void performRunSubApplication(int type) {
        // The size is read once before the loop. Listeners are called in the order they were
        // added.
        int listenerSize = mICallbackServerList.size();
        Trace.d(TAG_NAME, "ModeServer, performRunSubApplication, listenerSize = " + listenerSize);
        for (int i = 0; i < listenerSize; i++) {
            mICallbackServerList.get(i).runSubApplication(type);
        }
    }

    /**
     * performRunByebye
     */
    public void performRunByebye() {
        int listenerSize = mICallbackServerList.size();
        Trace.d(TAG_NAME, "ModeServer, performRunByebye, listenerSize = " + listenerSize);
        for (int i = 0; i < listenerSize; i++) {
            // Every listener registered when the loop began receives the byebye callback in list
            // order.
            mICallbackServerList.get(i).runByebye();
        }
    }
}
