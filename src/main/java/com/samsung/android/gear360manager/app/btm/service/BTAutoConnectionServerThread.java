/*
 * Runs an RFCOMM server on the default Bluetooth adapter and accepts connections one at a time
 * while the adapter is on and the thread is not interrupted. If a peer's address equals
 * BTService's last connected address, the thread asks BTService to start a connection to that
 * device, and then closes the socket. It skips that request when the saved DISCONNECT_BUTTON_PRESS
 * flag is true or BTService reports SAP connected. Any other peer is sent "No" before its socket
 * is closed. cancel closes the server socket and interrupts the thread, which ends the loop.
 */
package com.samsung.android.gear360manager.app.btm.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class BTAutoConnectionServerThread extends Thread {
	/**
	 * Null if listening failed in the constructor; run then gets a NullPointerException from
	 * accept and calls cancel.
	 */
	private final BluetoothServerSocket mmServerSocket;
	/**
	 * A peer reaches this server by connecting with this same service UUID.
	 */
	private final UUID Gear360_UUID = UUID.fromString("a49eb41e-cb06-495c-9f4f-791130a90ccf");
	private Context mContext = null;
	private BluetoothAdapter mBluetoothAdapter;

	private String NO_MSG = "No";
	
	public BTAutoConnectionServerThread(Context context) {
		BluetoothServerSocket tmp = null;
		Trace.d(CMConstants.TAG_NAME_BT, " BTAutoConnectionServerThread begin");
		Trace.d(getName());

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			// On IOException tmp stays null, and the thread is still built.
			tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord("Gear 360", Gear360_UUID);
		} catch (IOException e) {
			Trace.e(Trace.Tag.BT, e.toString());
			Trace.e(e);
		}
		mmServerSocket = tmp;
		mContext = context;
		Trace.d(CMConstants.TAG_NAME_BT, " BTAutoConnectionServerThread end");
	}

	public void run() {
		BluetoothSocket socket =  null;
		Trace.d();
		// accept blocks, so an interrupt alone does not wake it; closing the server socket makes
		// accept throw, and then this check sees the interrupt flag.
		while (!isInterrupted() && mBluetoothAdapter.getState()==BluetoothAdapter.STATE_ON) {
			socket = null;
			try {
				socket = mmServerSocket.accept();
			} catch (IOException e) {
				Trace.e(Trace.Tag.BT, e.toString());
			} catch (NullPointerException e){
				Trace.d(CMConstants.TAG_NAME_BT,"==> IR : Need to stop the RFComm server" );
				cancel();
				Trace.e(e);
			}

			if (socket != null) {
				Trace.d(CMConstants.TAG_NAME_BT,"AutoConnectionTest >> Server connected" +  socket.getRemoteDevice().getAddress());
				if(BTService.getInstance() != null && BTService.getInstance().lastConnectedBTAddress().equals(socket.getRemoteDevice().getAddress())){
					if(BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						if (!CMSharedPreferenceUtil.getBool(mContext, "DISCONNECT_BUTTON_PRESS", false) && !BTService.IS_BT_SAP_CONNECTED) {
							BTService.getInstance().BTMConnectionStart(socket.getRemoteDevice());
						}
					}
					// The socket is closed whichever branch ran, because BTMConnectionStart gets
					// only the remote device, not this socket.
					try {
						socket.close();
					} catch (IOException e) {
						Trace.e(e);
					}
				} else{

					Trace.d(CMConstants.TAG_NAME_BT,"AutoConnectionTest >> Not last device > refuse conenction");
					// "No" encodes to two bytes in UTF-8.
					byte[] noByte = NO_MSG.getBytes(Charset.forName("UTF-8"));
					OutputStream outputStream = null;

					try {
						outputStream = socket.getOutputStream();
						outputStream.write(noByte);
						outputStream.flush();
					} catch (Exception e) {
						Trace.e(e);
					} finally {
						try {
							if (outputStream != null) {
								outputStream.close();
							}
						} catch (IOException e) {
							Trace.e(e);
						}
						try {
							socket.close();
						} catch (IOException e) {
							Trace.e(e);
						}
					}
				}
			}
		}
	}

	public void cancel() {
		Trace.d();
		try {
			//avoid the repeated interrupt
			if (mmServerSocket != null) {
				mmServerSocket.close();
			}
			// Interrupts only if the flag is not already set, so repeated cancel calls do not
			// interrupt again.
			if(!isInterrupted()) {
				interrupt();
			}
		} catch (Exception e) {
			Trace.e(e);
		}
	}
}
