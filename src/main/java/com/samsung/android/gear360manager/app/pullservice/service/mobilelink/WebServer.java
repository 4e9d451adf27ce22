/*
 * A small HTTP server built on NanoHTTPD that answers every request with the same file as a
 * download, whatever its URI, method, headers or parameters. The file name comes from
 * Util.getFileName(), and the directory depends on RetailManager: the public Downloads directory
 * or the external cache of UpdateGearActivity.mContext.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.os.Environment;

import com.samsung.android.gear360manager.app.btm.NanoHTTPD;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class WebServer extends NanoHTTPD {
    private FileInputStream fis = null;
    private String mfilePath;
	/**
	 * With no arguments, the server uses port 1234.
	 */
	public WebServer() {
		super(1234);
	}

    public WebServer(String hostname, int port) {
		super(hostname, port);
	}

	@Override
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> params, Map<String, String> files) {
		FileInputStream fis = null;
		String mfilePath;
		try {
            Trace.d(Trace.Tag.FW_UPG, "File Name: " +Util.getFileName());
            // Picks the directory that holds the file; both paths end with the same file name.
            if (RetailManager.getSupportDevice()){
                mfilePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString() +"/"+Util.getFileName();

            }else{
                mfilePath = UpdateGearActivity.mContext.getExternalCacheDir() + "/" + Util.getFileName();
            }
			// A new stream is opened per request. A file that cannot be opened is answered 404.
			fis = new FileInputStream(mfilePath);
		} catch (IOException e) {
			Trace.w("Httpd", e.toString());
			return new NanoHTTPD.Response(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
		}
		
		// The open stream becomes the response body, sent with a generic binary type.
		NanoHTTPD.Response r = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "application/octet-stream", fis);
		// The attachment header carries the same file name, so the client saves the file under
		// that name.
		r.addHeader("Content-Disposition", "attachment; filename=" + Util.getFileName());

		return r;
	}
}
