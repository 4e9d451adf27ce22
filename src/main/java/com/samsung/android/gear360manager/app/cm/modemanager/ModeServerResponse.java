package com.samsung.android.gear360manager.app.cm.modemanager;

import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

import org.apache.commons.io.Charsets;
import org.cybergarage.util.CustomUtil;

import static com.samsung.android.gear360manager.app.cm.common.CMConstants.TAG_NAME;

/**
 * Answers one call from the camera to the mode server: the camera reports its mode (the same
 * words and codes as ModeClient reads) or says byebye. The request's headers are read, 200 OK is
 * answered and the listeners of ModeServer are told. A camera that calls before its address is
 * known (phone hotspot, or the phone owning the Wi-Fi Direct group) gives it here.
 */
public class ModeServerResponse extends Thread {
    private static final int MAX_REQUEST = 8192;
    private final Socket mSocket;

    public ModeServerResponse(Socket socket) {
        super("ModeServerResponse");
        mSocket = socket;
    }

    @Override
    public void run() {
        String request = "";
        try {
            mSocket.setSoTimeout(3000);
            request = readHeaders(mSocket.getInputStream());
            Trace.d(TAG_NAME, "ModeServerResponse, request = " + request);
            OutputStream out = mSocket.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: Close\r\n\r\n".getBytes(Charsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Trace.e(e);
        } finally {
            try {
                mSocket.close();
            } catch (IOException e) {
                Trace.e(e);
            }
        }
        if (request.isEmpty()) {
            return;
        }
        if (CustomUtil.getConnectedCameraIp() == null && mSocket.getInetAddress() != null) {
            CustomUtil.setConnectedCameraIp(CMService.cameraHost(mSocket.getInetAddress().getHostAddress()));
        }
        int mode = modeOf(request);
        if (mode == 23) {
            ModeServer.getInstance().performRunByebye();
        } else if (mode > 0) {
            String url = CMUtil.parseDescriptionURLForRVFML(request);
            if (!url.isEmpty()) {
                CMInfo.getInstance().setDescriptionURL(url);
            }
            ModeServer.getInstance().performRunSubApplication(mode);
        }
    }

    private static String readHeaders(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[512];
        int n;
        while (sb.length() < MAX_REQUEST && (n = in.read(buf)) != -1) {
            sb.append(new String(buf, 0, n, Charsets.UTF_8));
            if (sb.indexOf("\r\n\r\n") >= 0 || sb.indexOf("\n\n") >= 0) {
                break;
            }
        }
        return sb.toString();
    }

    /** 1 to 7 for a mode, 23 for byebye, 0 for anything else. */
    static int modeOf(String request) {
        String r = request.toLowerCase(Locale.ENGLISH);
        if (r.contains("byebye")) {
            return 23;
        }
        String[] modes = {"mobilelink", "rvf", "autoshare", "selectivepush", "groupshare", "mobilebackup", "idle"};
        for (int i = 0; i < modes.length; i++) {
            if (r.contains(modes[i])) {
                return i + 1;
            }
        }
        return 0;
    }
}
