/*
 * Fetches a firmware description from a server in the background, parses it from XML, compares the
 * server version with the caller's current version and reports the outcome to a Handler. A caller
 * builds the URL with generateFWQueryUrl and executes the task with it. doInBackground checks
 * connectivity, opens a connection through getURLConnection, reads and optionally gunzips the body
 * with readStream, and parses it with getFirmwareInfoFromXml. onPostExecute then sets the
 * newer-version flag through setIsFwNewer, stores the result in mFwInfo and posts one of three
 * message codes. Until onPostExecute succeeds, getFirmwareInfo returns null and isNewFWAvailable
 * returns false.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FWQueryTask extends AsyncTask<URL, Void, FWQueryTask.FirmwareInfo> {
	public static Trace.Tag TAG = CMConstants.TAG_NAME_BT;

	/**
	 * Message.what codes posted to mMsgHandler from onPostExecute; only the COMPLETE message
	 * carries the FirmwareInfo as its obj.
	 */
	public static final int MSG_FW_INFO_QUERY_COMPLETE = 0x00F1F100;
	public static final int MSG_FW_INFO_QUERY_ERROR = 0x00F1F101;
	public static final int MSG_FW_INFO_QUERY_FAILED = 0x00F1F102;

	/**
	 * Assigned only in onPostExecute on the successful path, so it stays null after an error or
	 * cancellation.
	 */
	private FirmwareInfo mFwInfo;

	private String mCurrentFwVersion;

	/**
	 * The instance created here is replaced by the constructor argument, so messages go to the
	 * caller's handler.
	 */
	private MyFWQueryTask mMsgHandler = new MyFWQueryTask();

	static class Strings {
		/**
		 * Product model names sent as the prd_mdl_name query value; generateFWQueryUrl picks index
		 * 0, 1 or 2 from the camera type.
		 */
		static final String[] CAMERA_SERVER_QUERY = new String[] { "SAMSUNG NX1bin", "SAMSUNG NX500bin", "SAMSUNG NXmini2bin" };

		/**
		 * These header values are attached to every connection that getURLConnection opens.
		 */
		static final String USER_AGENT_PROP = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; GTB7.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.307 29; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
		static final String ACCEPT_ENCODING_PROP = "gzip, deflate";
		static final String ACCEPT_PROP = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
		static final String PROXY_CONN_PROP = "Keep-Alive";

		/**
		 * Element names that getFirmwareInfoFromXml expects; any other element is skipped.
		 */
		static final String XML_TAG_Root = "FirmwareInfo";
		static final String XML_TAG_Firmware_Version = "FWVersion";
		static final String XML_TAG_URL = "DownloadURL";
		static final String XML_TAG_Description = "Description";
		static final String XML_TAG_Description_Ko = "DescriptionKor";
		static final String MAIN_SERVER_ADDRESS = "fw-server.example";
		static final String NXMINI_TEST_MAIN_SERVER_ADDRESS = "fw-test-server.example";
	}

	public boolean isNewFWAvailable() {
		return mFwInfo != null ? mFwInfo.mIsNewFirmwareAvailable : false;
	}

	public FirmwareInfo getFirmwareInfo() {
		return mFwInfo;
	}

	/**
	 * Holds one parsed server answer plus the caller's current version; fields not found in the
	 * XML keep the defaults "-1" or "".
	 */
	public class FirmwareInfo implements Parcelable {
		private static final long serialVersionUID = 1L;
		public String mServerFwVersion = "-1";
		public String mCurrentFwVersion = "-1";
		public String mFWDownloadURL = "";
		public String mDesc = "";
		public String mDescKOR = "";
		public String mFwInfoUrl = "";

		public boolean mIsNewFirmwareAvailable = false;

		public FirmwareInfo() {

		}

		/**
		 * Reads six strings and one boolean in the exact order writeToParcel writes them;
		 * reordering either side swaps fields after unparcelling.
		 */
		public FirmwareInfo(Parcel source) {
			String sArr[] = new String[6];
			source.readStringArray(sArr);
			this.mCurrentFwVersion = sArr[0];
			this.mServerFwVersion = sArr[1];
			this.mFWDownloadURL = sArr[2];
			this.mFwInfoUrl = sArr[3];
			this.mDesc = sArr[4];
			this.mDescKOR = sArr[5];

			boolean bArr[] = new boolean[1];
			source.readBooleanArray(bArr);
			this.mIsNewFirmwareAvailable = bArr[0];
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			String sArr[] = new String[6];
			sArr[0] = this.mCurrentFwVersion;
			sArr[1] = this.mServerFwVersion;
			sArr[2] = this.mFWDownloadURL;
			sArr[3] = this.mFwInfoUrl;
			sArr[4] = this.mDesc;
			sArr[5] = this.mDescKOR;
			dest.writeStringArray(sArr);

			boolean bArr[] = new boolean[1];
			bArr[0] = this.mIsNewFirmwareAvailable;
			dest.writeBooleanArray(bArr);
		}

		public final Parcelable.Creator<FirmwareInfo> CREATOR = new Parcelable.Creator<FWQueryTask.FirmwareInfo>() {

			@Override
			public FirmwareInfo createFromParcel(Parcel source) {
				return new FirmwareInfo(source);
			}

			@Override
			public FirmwareInfo[] newArray(int size) {
				return new FirmwareInfo[size];
			}
		};
	}

	public FWQueryTask(String curFwVer, MyFWQueryTask uiHandler) {
		mCurrentFwVersion = curFwVer;
		mMsgHandler = uiHandler;
	}

	/**
	 * Parses both versions as floats and returns true only when the server value is strictly
	 * greater. For example, server "1.3" against current "1.2" gives true, while server "1.10"
	 * against current "1.2" compares 1.1 with 1.2 and gives false. A non-numeric value, such as an
	 * empty string, logs the exception and gives false.
	 */
	private boolean setIsFwNewer(String serverVersion, String currentVer) {
		try {
			float serVer = Float.parseFloat(currentVer);
			float camVer = Float.parseFloat(serverVersion);
			return (serVer < camVer);
		} catch (NumberFormatException ne) {
			Trace.w(TAG, "==> Exception which parsing version");
			Trace.w(TAG, ne.getMessage());
			Trace.e(ne);
		}

		return false;
	}

	/**
	 * Returns null for a null or empty type. The "500" test ignores case and is checked first,
	 * while "mini2" is matched case-sensitively. "NX500" picks index 1 and "NXmini2" picks index
	 * 2; anything else, such as "NX1", picks index 0.
	 */
	public URL generateFWQueryUrl(String cameraType) throws MalformedURLException {
		if (cameraType == null || cameraType.isEmpty())
			return null;

		String cameras = Strings.CAMERA_SERVER_QUERY[0];
		if (cameraType.toLowerCase(Locale.ENGLISH).contains("500")) {
			cameras = Strings.CAMERA_SERVER_QUERY[1];
		} else if (cameraType.contains("mini2")) {
			cameras = Strings.CAMERA_SERVER_QUERY[2];
		}
		Uri.Builder builder = new Uri.Builder();
		URL urlRet;
		// Only "mini2" types use the plain http test server on port 80; every other type uses
		// https on port 443. A type containing both "500" and "mini2" therefore sends the NX500
		// model name to the test server.
		if (cameraType.contains("mini2")) {
			builder.scheme("http").authority(Strings.NXMINI_TEST_MAIN_SERVER_ADDRESS).appendPath("common").appendPath("support").appendPath("firmware")
					.appendPath("downloadUrlList.do").appendQueryParameter("prd_mdl_name", cameras).appendQueryParameter("loc", "global");
			URL url = new URL(builder.build().toString());
			// Rebuilds the URL with an explicit port so the request always states 80 or 443 rather
			// than relying on the scheme default.
			urlRet = new URL(url.getProtocol(), url.getHost(), 80, url.getFile());
		} else {
			builder.scheme("https").authority(Strings.MAIN_SERVER_ADDRESS).appendPath("common").appendPath("support").appendPath("firmware")
					.appendPath("downloadUrlList.do").appendQueryParameter("prd_mdl_name", cameras).appendQueryParameter("loc", "global");
			URL url = new URL(builder.build().toString());
			urlRet = new URL(url.getProtocol(), url.getHost(), 443, url.getFile());
		}
		Trace.d(TAG, "==> Generated URL: " + urlRet);
		return urlRet;
	}

	public boolean isNetworkAvailable() {
		// Uses the gallery activity's singleton as the Context; the check returns false when there
		// is no active network or it is not connected.
		ConnectivityManager conMgr = (ConnectivityManager) AppGalleryActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * Returns null when opening the connection throws, and doInBackground treats a null connection
	 * as a finished attempt. Timeouts and headers are applied only to a connection that was
	 * actually opened.
	 */
	HttpURLConnection getURLConnection(URL url) {
		HttpURLConnection conn = null;
		// https protocol
		if (url.getProtocol().contains("https")) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init(trustStore);

				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, factory.getTrustManagers(), null);

				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				Trace.d(Trace.Tag.BT_COMMAND_FLOW, httpsConn.toString());
				conn = httpsConn;
			} catch (KeyStoreException | KeyManagementException | CertificateException | NoSuchAlgorithmException e) {
				Trace.e(e);
			} catch (MalformedURLException urlMalformed) {
				Trace.e(TAG, "==> Malformed URL for: " + url);
				Trace.e(urlMalformed);
			} catch (IOException ioe) {
				Trace.e(TAG, "==> URL io exeption for url: " + url);
				Trace.e(ioe);
			}
		} else {
			// not https protocol
			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (MalformedURLException urlMalformed) {
				Trace.e(TAG, "==> Malformed URL for: " + url);
				Trace.e(urlMalformed);
			} catch (IOException ioe) {
				Trace.e(TAG, "==> URL io exeption for url: " + url);
				Trace.e(ioe);
			}
		}

		if (conn != null) {
			// Limits each of the connect and read phases to 10 seconds, so one attempt can block
			// for about 20 seconds before failing.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);

			conn.setRequestProperty("Accept", Strings.ACCEPT_PROP);
			conn.setRequestProperty("Accept-Language", "ko");
			conn.setRequestProperty("User-Agent", Strings.USER_AGENT_PROP);
			conn.setRequestProperty("Accept-Encoding", Strings.ACCEPT_ENCODING_PROP);
			conn.setRequestProperty("Proxy-Connection", Strings.PROXY_CONN_PROP);
			conn.setInstanceFollowRedirects(true);
			// Follows redirects on this connection; the static call also sets the default for
			// HttpURLConnection objects created later in the process.
			HttpURLConnection.setFollowRedirects(true);
		}
		return conn;
	}

	/**
	 * The first tag must be the FirmwareInfo root, otherwise require throws XmlPullParserException
	 * to the caller. For each known start tag, the parser steps one event forward and takes that
	 * event's text.
	 */
	public FirmwareInfo getFirmwareInfoFromXml(StringReader strReader) throws XmlPullParserException, IOException {
		if (strReader == null)
			return null;

		FirmwareInfo fwInfo = new FirmwareInfo();

		Trace.d(TAG, "==> Reading XML values");
		final XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(strReader);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, Strings.XML_TAG_Root);

		// Scans the whole document rather than only direct children, so a known tag name at any
		// depth overwrites the earlier value.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			final String tagName = parser.getName();
			switch (tagName) {
			case Strings.XML_TAG_Firmware_Version:
				parser.next();
				Trace.i(TAG, "==> " + tagName + ": " + parser.getText());
				fwInfo.mServerFwVersion = parser.getText();
				break;
			case Strings.XML_TAG_URL:
				parser.next();
				Trace.i(TAG, "==> " + tagName + ": " + parser.getText());
				fwInfo.mFWDownloadURL = parser.getText();
				break;
			case Strings.XML_TAG_Description:
				parser.next();
				if (null != parser.getText()) {
					fwInfo.mDesc = parser.getText();
				} else {
					// description may come as a CDATA section
					int ev = parser.nextToken();
					if (ev == XmlPullParser.CDSECT)
						fwInfo.mDesc = parser.getText();
				}
				Trace.i(TAG, "==> " + tagName + ": " + parser.getText());
				break;
			case Strings.XML_TAG_Description_Ko:
				parser.next();
				if (null != parser.getText()) {
					fwInfo.mDescKOR = parser.getText();
				} else {
					int ev = parser.nextToken();
					if (ev == XmlPullParser.CDSECT)
						fwInfo.mDescKOR = parser.getText();
				}
				Trace.i(TAG, "==> " + tagName + ": " + parser.getText());
				break;

			default:
				break;
			}
		}
		return fwInfo;
	}

	@Override
	protected FWQueryTask.FirmwareInfo doInBackground(URL... urls) {

		// Up to 15 attempts, each preceded by a 250 ms pause, so the pauses alone add at least
		// 3.75 seconds when every attempt throws.
		final int TIME_OUT_VALUE_MS = 250;
		final int CONNECT_ATTEMPTS = 15;
		HttpURLConnection urlConnection = null;

		if (!isNetworkAvailable())
			return null;

		if (isCancelled())
			return null;

		FirmwareInfo fwInfo = null;
		// Only the first URL is used, and the varargs array must not be empty.
		Trace.d(TAG, "==> URL Params[0]:" + urls[0].toString());
		for (int i = 0; i < CONNECT_ATTEMPTS; i++) {
			try {
				Thread.sleep(TIME_OUT_VALUE_MS);
				urlConnection = getURLConnection(urls[0]);
				if (urlConnection != null) {
					urlConnection.connect();
					Trace.d(TAG, "==> Final Resp Code: " + urlConnection.getResponseCode() + ", Resp msg:" + urlConnection.getResponseMessage() + ", Req method: "
							+ urlConnection.getRequestMethod());

					if (isCancelled())
						return null;

					String result = null;
					InputStream responseStream = urlConnection.getInputStream();
					// The raw stream is wrapped in GZIPInputStream only when the server declares
					// gzip encoding.
					if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding()))
						responseStream = new GZIPInputStream(responseStream);
					result = readStream(responseStream);

					// An empty body, which readStream also returns after a read error, leaves
					// fwInfo null, and the loop still ends.
					if (!result.isEmpty()) {
						Trace.d(TAG, "==> Reading XML values");
						try(StringReader strReader = new StringReader(result);) {
							fwInfo = getFirmwareInfoFromXml(strReader);	
							if(fwInfo != null) {
								fwInfo.mFwInfoUrl = urls[0].toString();
								// Copies the caller's version into the result so that
								// onPostExecute can compare both values from one object.
								fwInfo.mCurrentFwVersion = mCurrentFwVersion;
								Trace.e(TAG, "==> Got FW Version: " + fwInfo.mServerFwVersion + ", cur Version:" + fwInfo.mCurrentFwVersion);
							}
							 else
							     Trace.e(TAG, "fwInfo is null");
						} catch (XmlPullParserException xPParsingError) {
							Trace.e(TAG, "==> Xml pull Exception: " + xPParsingError.getMessage());
							Trace.e(xPParsingError);
						}
					}
				}
				// Any attempt that finishes without an IOException or InterruptedException ends
				// the loop, even when the connection was null or parsing failed. Only those two
				// exceptions lead to another try.
				break;
			} catch (IOException e) {
				Trace.w(TAG, "==> IO Exception: " + e.getMessage() + "\nTrying FW Server Again " + (i + 1));
				Trace.e(e);
			} catch (InterruptedException e) {
				Trace.e(TAG, "==> Timer Exception");
				Trace.e(e);
			}
		}

		// Returns null when all 15 attempts threw, when no body was read, or when parsing failed.
		return fwInfo;
	}

	// Reads result string from server
	private String readStream(InputStream inputStream) {
		Trace.d(TAG, "==> reading stream");
		InputStream in = null;

		String result = "";
		try {
			in = new BufferedInputStream(inputStream);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int len = 0;
			int n;
			while ((n = in.read(bytes)) != -1) {
				out.write(bytes, 0, n);
				len += n;
			}
			result = new String(out.toByteArray(), "UTF-8");
			Trace.d(TAG, "==> Read bytes: " + len);
			Trace.d(TAG, "==> " + result);

		} catch (IOException e) {
			Trace.e(TAG, "==> io exeption while reading from stream");
			Trace.e(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Trace.e(TAG, "==> io exeption ");
					Trace.e(e);
				}
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(FirmwareInfo result) {

		if (result == null) {
			Trace.e(TAG, "==> No Network or other error");
			mMsgHandler.obtainMessage(MSG_FW_INFO_QUERY_ERROR).sendToTarget();
			return;
		}

		if (!isCancelled()) {
			String serverFwv = result.mServerFwVersion;
			String fwURL = result.mFWDownloadURL;

			Trace.d(TAG, "==> Sending version:" + serverFwv + ", url: " + fwURL);
			boolean isSerFWNewer = false;
			isSerFWNewer = setIsFwNewer(result.mServerFwVersion, result.mCurrentFwVersion);
			result.mIsNewFirmwareAvailable = isSerFWNewer;
			mFwInfo = result;
			mMsgHandler.obtainMessage(MSG_FW_INFO_QUERY_COMPLETE, result).sendToTarget();
		} else {
			mMsgHandler.obtainMessage(MSG_FW_INFO_QUERY_FAILED).sendToTarget();
		}
	}

	/**
	 * Passes every message to the base Handler without acting on it; the constructor argument
	 * decides which handler receives the codes.
	 */
	private static class MyFWQueryTask extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
