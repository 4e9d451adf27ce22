/*
 * Announces the phone to the connected camera's mode server with a raw-socket HEAD request, saying
 * either alive or byebye and giving a callback address, then turns the camera's reply into a
 * numeric mode code and passes it to registered listeners. The getInstance singleton acts as
 * controller: runModeClient builds a separate worker instance that carries the alive/byebye flag
 * and runs it on its own thread. stopModeClient clears the listeners, closes sockets and
 * interrupts that thread. The worker makes twelve attempts, stepping through a port number that
 * every instance shares. The listener list is static, so callbacks registered on the singleton
 * reach the worker.
 */
package com.samsung.android.gear360manager.app.cm.modemanager;

import static com.samsung.android.gear360manager.app.cm.common.CMConstants.TAG_NAME;

import android.net.wifi.WifiInfo;

import com.samsung.android.gear360manager.app.cm.Interface.IModeClient;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.Charsets;
import org.cybergarage.util.CustomUtil;

/**
 * Runnable whose run() is the retry loop; a fresh instance is created for each started thread.
 */
public class ModeClient implements Runnable {
	/** instance **/
	private static ModeClient instance = null;

	/**
	 * Set only on the controller instance, and never cleared when the worker ends on its own.
	 */
	private Thread mRunModeClient = null;
	/**
	 * Kept so stopModeClient can close the worker's own socket, which is a different field from
	 * the controller's mModeClientSocket.
	 */
	private ModeClient mRunningClient = null;
	/** client **/
	private volatile Socket mModeClientSocket = null;
	// Shared by all clients so that the next run continues from the last tried port
	private static int mCameraModeServerPort = 7788;

	/** alive and byebye **/
	private String mNTS = "alive";

	/**
	 * Static, so add and dispatch work across the controller and worker instances; guarded by
	 * locking on the list itself.
	 */
	private static ArrayList<IModeClient> mIModeClientList = new ArrayList<IModeClient>();

	/**
	 * Synchronized so that concurrent first calls create only one alive-mode controller.
	 */
	public static synchronized ModeClient getInstance() {
		if (instance == null) {
			instance = new ModeClient(false);
		}

		return instance;
	}

	/**
	 * The flag decides only the NTS header value this instance sends.
	 */
	private ModeClient(boolean isByebye) {

		Trace.d(TAG_NAME, "ModeClient, isbyebye = " + isByebye);

		if (isByebye) {
			mNTS = "byebye";
		} else {
			mNTS = "alive";
		}
	}

	public void run() {
		// Twelve attempts in all, counting ones skipped because the WifiManager is missing.
		int send_fail_count = 12;

		// Post-decrement means the body sees 11 down to 0, so send_fail_count == 0 marks the last
		// attempt.
		while (send_fail_count-- > 0 && !Thread.currentThread().isInterrupted()) {
			int ret = 0;

			// A missing WifiManager skips the attempt without delay and without moving the port;
			// on the last attempt listeners get 0.
			if (CMService.mWifiManager == null) {
				if (send_fail_count == 0) {
					performRunSubApplication(0);
				}
				continue;
			}
			WifiInfo wi = CMService.mWifiManager.getConnectionInfo();

			// Ports 7788..7791 are tried in turn
			if (mCameraModeServerPort == 7792) {
				// A failure on 7791 increments the port to 7792, so it wraps back here.
				mCameraModeServerPort = 7788;
			}

			int cameraModeServerPort = mCameraModeServerPort;
			String cameraModeServerIP = CustomUtil.getConnectedCameraIp();
			String phoneCallbackServerIP = CustomUtil.getPhoneIp();

			String macAddr = null;
			// macAddr stays null without connection info; the header block below is then skipped
			// entirely.
			if (wi != null) {
				macAddr = wi.getMacAddress().toUpperCase(Locale.ENGLISH);
			}

			StringBuilder requestCameraData = new StringBuilder();

			Trace.d(TAG_NAME, "ModeClient, <======> cameraModeServerIP = " + cameraModeServerIP);
			Trace.d(TAG_NAME, "ModeClient, <======> phoneCallbackServerIP = " + phoneCallbackServerIP);
			Trace.d(TAG_NAME, "ModeClient, <======> mCallbackServerPort = " + ModeServer.mCallbackServerPort);
			Trace.d(TAG_NAME, "ModeClient, <======> mCameraModeServerPort = " + mCameraModeServerPort);

			// With no WifiInfo the request stays empty, but the connect and read still run.
			if (wi != null) {
				requestCameraData.append("HEAD /mode/control HTTP/1.1").append("\r\n");
				requestCameraData.append("User-Agent: SEC_MODE_").append(macAddr).append("\r\n");
				requestCameraData.append("Connection: Close").append("\r\n");

				requestCameraData.append("NTS : ").append(mNTS).append("\r\n");
				requestCameraData.append("Content-Length: ").append("0").append("\r\n");

				requestCameraData.append("HOST-Mac : ").append(wi.getMacAddress().toLowerCase(Locale.ENGLISH))
						.append("\r\n");
				requestCameraData.append("HOST-Address : ").append(phoneCallbackServerIP).append("\r\n");
				// Carries the camera port being tried, not the phone's callback port.
				requestCameraData.append("HOST-port : ").append(cameraModeServerPort).append("\r\n");

				requestCameraData.append("HOST-PNumber : ").append("none").append("\r\n");
				requestCameraData.append("Access-Method : ").append("manual").append("\r\n");

				requestCameraData.append("CALLBACK: <http://").append(phoneCallbackServerIP).append(":")
						.append(ModeServer.mCallbackServerPort).append("/eventCallback>").append("\r\n");

				// The blank line ends the header block; no body follows, matching Content-Length
				// 0.
				requestCameraData.append("\r\n");
			}

			BufferedOutputStream outStream = null;
			BufferedInputStream inputStream = null;

			try {
				Trace.d(TAG_NAME, "ModeClient, Camera Connection Try... : [" + cameraModeServerIP + ":"
						+ cameraModeServerPort + "]");
				mModeClientSocket = new Socket();

				InetSocketAddress socketAddress = new InetSocketAddress(cameraModeServerIP, cameraModeServerPort);
				// Both the connect and read timeouts are 3000 ms, so a silent camera ends in an
				// IOException and counts as a failed attempt.
				mModeClientSocket.connect(socketAddress, 3000);
				mModeClientSocket.setSoTimeout(3000);

				Trace.d(TAG_NAME, "ModeClient, Camera Connection Success... : [" + cameraModeServerIP + ":"
						+ cameraModeServerPort + "]");

				outStream = new BufferedOutputStream(mModeClientSocket.getOutputStream());

				Trace.d(TAG_NAME, "ModeClient, OutputStream = " + requestCameraData.toString());

				outStream.write(requestCameraData.toString().getBytes(Charsets.UTF_8));
				outStream.flush();
				Trace.d(TAG_NAME, "ModeClient, Discovery Request.");

				inputStream = new BufferedInputStream(mModeClientSocket.getInputStream());
				byte[] buf = new byte[356];
				int readCount = 0;

				Trace.d(TAG_NAME, "ModeClient, Camera Response Waiting...");

				StringBuilder sbuilder = new StringBuilder();

				// Reading stops at the first chunk holding a newline, so checkResponse sees only
				// the data received up to that chunk.
				while ((readCount = inputStream.read(buf, 0, buf.length)) != -1) {
					String tmp = new String(buf, 0, readCount, Charsets.UTF_8);
					sbuilder.append(tmp);

					if (tmp.contains("\n")) {
						break;
					}
				}

				String response_msg = sbuilder.toString();

				Trace.d(TAG_NAME, "ModeClient, Camera Response Received.");
				Trace.d(TAG_NAME, "ModeClient, InputStream = " + response_msg);

				outStream.close();
				inputStream.close();

				if (mModeClientSocket != null) {
					mModeClientSocket.close();
				}

				// ret stays 0 when any exception skips this line, and the loop then treats the
				// attempt as failed.
				ret = checkResponse(response_msg);

			} catch (IllegalArgumentException iae) {
				Trace.e(iae);
				Trace.d(TAG_NAME, "ModeClient, IllegalArgumentException!");
			} catch (IOException ioe) {
				Trace.e(ioe);
				Trace.d(TAG_NAME, "ModeClient, IoException!");
			} finally {
				Trace.d(TAG_NAME, "ModeClient, finally!");
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException ioe) {
						Trace.e(ioe);
					}
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ioe) {
						Trace.e(ioe);
					}
				}

				if (mModeClientSocket != null) {
					try {
						mModeClientSocket.close();
					} catch (IOException ioe) {
						Trace.e(ioe);
					}
				}

				// An interrupt from stopModeClient ends the loop here without notifying listeners,
				// even on the last attempt.
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				// Any positive code ends the loop, including 21 and 22, which reach listeners
				// through runSubApplication.
				if (ret > 0) {
					Trace.d(TAG_NAME, "ModeClient, DONE.");
					// 23: camera answered byebye
					if (ret == 23) {
						performRunByebye();
					} else {
						performRunSubApplication(ret);
					}
					break;
				} else {
					// After the last failure the shared port is reset and listeners get 0.
					if (send_fail_count == 0) {
						mCameraModeServerPort = 7788;
						performRunSubApplication(0);
					} else {
						Trace.d(TAG_NAME, "ModeClient, retry !!");
						// The next attempt uses the next port, so four consecutive failures cover
						// 7788 to 7791.
						mCameraModeServerPort += 1;
						Trace.d(TAG_NAME, "<==> Increased mCameraModeServerPort : " + mCameraModeServerPort);
					}
				}
			} // end of finally
		}
	}

	/**
	 * A second call is ignored while mRunModeClient is set, so starting again after a finished run
	 * needs stopModeClient first.
	 */
	public void runModeClient(boolean isByebye) {
		Trace.d(TAG_NAME, "ModeClient, runModeClient(), start!!!, mRunModeClient = " + mRunModeClient);
		if (mRunModeClient == null) {
			Trace.d(TAG_NAME, "ModeClient, runModeClient(), start!!!");
			mRunningClient = new ModeClient(isByebye);
			mRunModeClient = new Thread(mRunningClient);
			mRunModeClient.start();
		} else
			Trace.d(TAG_NAME, "ModeClient, runModeClient(), already started!!!");
	}

	public void stopModeClient() {
		Trace.d(TAG_NAME, "ModeClient, stopModeClient()");

		// Clearing first means any dispatch that copies the list after this point reaches no one.
		clearModeClientListner();

		// This is the controller's own socket; the worker's socket is closed further down.
		if (mModeClientSocket != null) {
			try {
				mModeClientSocket.close();
				mModeClientSocket = null;
			} catch (IOException e) {
				Trace.e(e);
				Trace.d(TAG_NAME, "ModeClient, stopModeClient(), mModeClientSocket exception!!!");
			}
		}

		Trace.d(TAG_NAME, "ModeClient, stopModeClient(), mRunModeClient = " + mRunModeClient);
		if (mRunModeClient != null) {
			Trace.d(TAG_NAME, "ModeClient, stopModeClient()");
			// An interrupt does not unblock socket I/O; closing the worker's socket below makes a
			// blocked connect or read throw.
			mRunModeClient.interrupt();
			mRunModeClient = null;
		}

		if (mRunningClient != null) {
			Socket workerSocket = mRunningClient.mModeClientSocket;
			if (workerSocket != null) {
				try {
					workerSocket.close();
				} catch (IOException e) {
					Trace.e(e);
				}
			}
			mRunningClient = null;
		}
	}

	/**
	 * For a 200 reply, the first keyword found anywhere in the lowercased message wins, headers
	 * included. A reply containing both "rvf" and "idle" gives 2, and a reply with no keyword
	 * gives 0, so the worker retries.
	 */
	private int checkResponse(String message) {

		int ret = 0;

		if (message.contains("HTTP/1.1 200 OK")) {
			Trace.d(TAG_NAME, "ModeClient, HTTP/1.1 200 OK");

			// The description URL is stored for every 200 reply, even when no mode keyword
			// matches.
			String default_url = CMUtil.parseDescriptionURLForRVFML(message);
			Trace.d(TAG_NAME, "ModeClient, checkResponse, default_url = " + default_url);
			CMInfo.getInstance().setDescriptionURL(default_url);

			// Mode codes passed on to the listeners
			if (message.toLowerCase(Locale.ENGLISH).contains("mobilelink")) {
				ret = 1;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("rvf")) {
				ret = 2;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("autoshare")) {
				ret = 3;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("selectivepush")) {
				ret = 4;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("groupshare")) {
				ret = 5;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("mobilebackup")) {
				ret = 6;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("idle")) {
				ret = 7;
			} else if (message.toLowerCase(Locale.ENGLISH).contains("byebye")) {
				ret = 23;
			} else {
				ret = 0;
			}

			// This check is case-sensitive, unlike the keyword search above.
			if (message.contains("MVERSION")) {
				CMInfo.getInstance().setIsOldCamera(false);
			} else {
				CMInfo.getInstance().setIsOldCamera(true);
			}

		} else if (message.contains("HTTP/1.1 401")) {
			ret = 21;
		} else if (message.contains("HTTP/1.1 503")) {
			ret = 22;
		}

		return ret;
	}

	private void clearModeClientListner() {
		synchronized (mIModeClientList) {
			mIModeClientList.clear();
		}
	}

	/**
	 * The duplicate check uses equals and runs outside the lock; only the add itself is
	 * synchronized.
	 */
	public void addModeClientListener(IModeClient m) {
		Trace.d(TAG_NAME, "ModeClient, addModeClientListener -> " + m);

		int readyListenerSize = mIModeClientList.size();
		for (int i = 0; i < readyListenerSize; i++) {

			Trace.d(TAG_NAME, "ModeClient, addModeClientListener -> mIModeClientList.get(" + i + ") = "
					+ mIModeClientList.get(i));

			if (m.equals(mIModeClientList.get(i))) {
				Trace.d(TAG_NAME, "ModeClient, addModeClientListener, already added.");
				return;
			}
		}
		Trace.d(TAG_NAME, "ModeClient, addModeClientListener, add done.");
		synchronized (mIModeClientList) {
			mIModeClientList.add(m);
		}
	}

	/**
	 * The snapshot lets callbacks run without holding the lock while the list changes.
	 */
	private ArrayList<IModeClient> copyListeners() {
		synchronized (mIModeClientList) {
			return new ArrayList<IModeClient>(mIModeClientList);
		}
	}

	/**
	 * result is a checkResponse code, or 0 after all attempts failed.
	 */
	private void performRunSubApplication(int result) {
		ArrayList<IModeClient> listeners = copyListeners();
		int listenerSize = listeners.size();
		Trace.d(TAG_NAME, "ModeClient, performRunSubApplication, listenerSize = " + listenerSize);

		for (int i = 0; i < listenerSize; i++) {
			listeners.get(i).runSubApplication(result);
		}
	}

	/**
	 * Runs instead of performRunSubApplication when the camera's reply carries code 23.
	 */
	private void performRunByebye() {
		ArrayList<IModeClient> listeners = copyListeners();
		int listenerSize = listeners.size();
		Trace.d(TAG_NAME, "ModeClient, performRunByebye, listenerSize = " + listenerSize);

		for (int i = 0; i < listenerSize; i++) {
			listeners.get(i).runByebye();
		}
	}
}
