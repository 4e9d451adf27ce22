/*
 * Uploads a local panorama image to a remote multimedia HTTP service in two stages and reports
 * progress to an Android Handler. panoramaOpenInit sends the file's name, size and MD5 to the init
 * endpoint, retrying after an error reply. It then passes the returned fileToken and slice size to
 * panoramaOpenUpload, which checks the size and calls cutFileUpload. cutFileUpload reads the file
 * in slices through FileAccessI and posts each slice with its own MD5 and start offset. The fields
 * fileCurCount, fileTotalCount and isStop are reset per upload and shared by these calls, and the
 * static helpers compute file lengths and hex MD5 strings.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo.HttpUtils;
import com.samsung.android.gear360manager.app.pullservice.util.FileAccessI;
import com.samsung.android.gear360manager.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccessRemote {

	// for weibo live broadcast platform interface
	private static Trace.Tag TAG = Trace.Tag.ML;
	/**
	 * Init endpoint. Its JSON reply must hold fileToken, length and urlTag; if one is missing,
	 * get() throws and panoramaOpenInit returns false.
	 */
	private String panoramaOpenInitURL = "https://multimedia.api.weibo.com/2/multimedia/open_init.json";
	/**
	 * Slice endpoint. Each POST carries one slice as its body, with the token, slice MD5 and
	 * offset as parameters.
	 */
	private String panoramaOpenUploadURL = "https://multimedia.api.weibo.com/2/multimedia/open_upload.json";
	/**
	 * Percent for the slice being sent. It is recomputed for each slice and sent as arg1 of
	 * UPLOADING messages.
	 */
	private int fileCurCount = 0;
	/**
	 * Number of slices, set in cutFileUpload as the ceiling of file length divided by slice size.
	 */
	private int fileTotalCount = 0;
	/**
	 * Message what codes for the Handler. cutFileUpload posts UPLOADING, SUCC and FAILED.
	 */
	private static final int UPLOAD_FILE_NAME = 4096;
	private static final int UPLOAD_FILE_START = 4097;
	private static final int UPLOAD_FILE_UPLOADING = 4098;
	private static final int UPLOAD_FILE_SUCC = 4099;
	private static final int UPLOAD_FILE_FAILED = 4100;
	/**
	 * Checked before each slice. panoramaOpenInit clears it, and setStop(true) ends the slice loop
	 * at the next check.
	 */
	private boolean isStop = false;

	/**
	 * Returns false on a null first reply, on failed retries or on any exception; otherwise it
	 * returns true after handing off to the upload.
	 */
	public boolean panoramaOpenInit(String access_token, String name, String pathName, String statusText, Handler uplodHander) {
		Trace.d(TAG, "panoramaOpenInit");
		fileCurCount = 0;
		fileTotalCount = 0;
		Map<String, String> postPermeters = new HashMap<String, String>();
		postPermeters.clear();
		postPermeters.put("access_token", access_token);
		postPermeters.put("type", "panorama_image");
		postPermeters.put("name", name); // file name

		// getFileLength gives 0 for a missing path. The size is sent as decimal text, so 1200000
		// bytes becomes "1200000".
		String fileLen = getFileLength(new File(pathName))+"";
		postPermeters.put("length", fileLen); // file length
		Trace.d(TAG, "fileLen="+fileLen);

		// MD5 of the whole file as 32 lowercase hex digits, or null when the path is not a regular
		// file.
		String fileMD5 = getFileMD5(new File(pathName));
		Trace.d(TAG, "fileMD5="+fileMD5);

		postPermeters.put("check", fileMD5); // MD5
		postPermeters.put("client", "android");
		postPermeters.put("status_text", statusText);

		// Cleared here so that a stop request from an earlier upload does not cancel this one.
		isStop = false;
		String result = HttpUtils.httpGetDataWithErrorStream(
				panoramaOpenInitURL, postPermeters, "utf-8");
		Trace.d(TAG, "panoramaOpenInit: result=" + result);

		if (result == null) {
			return false;
		}
		try {
			// An error reply leads to at most two more tries (i = 2 and 3). A retry fails on null
			// or on any reply containing "err", and when both fail this returns false.
			if (result.contains("error")) {
				Trace.e(TAG,
						"httpGetDataWithErrorStream error=" + result);
				// try to get upload url again
				boolean flag = false;
				for (int i = 2; i < 4; i++) {
					result = HttpUtils.httpGetDataWithErrorStream(panoramaOpenInitURL, postPermeters,
							"utf-8");
					Trace.d(TAG, "The " + i + " time to get data.");
					if (result == null || result.contains("err")) {
						Trace.e(TAG,
								"httpGetDataWithErrorStream error=" + result);
						flag = false;
					} else {
						flag = true;
						break;
					}
				}
				if (!flag) {
					return false;
				}
			}

			// After a successful retry the reply holds no "err", so this branch runs on both
			// paths.
			if (!result.contains("error")) {
				JSONObject resultJson = new JSONObject(result);
				String fileToken = resultJson.get("fileToken").toString();
				String length = resultJson.get("length").toString();
				String urlTag = resultJson.get("urlTag").toString();
				Trace.d(TAG, "fileToken=" + fileToken);
				Trace.d(TAG, "length=" + length);
				Trace.d(TAG, "urlTag=" + urlTag);
				// The reply's length is passed on as the slice size in units of 1024 bytes, not as
				// the file length.
				panoramaOpenUpload(access_token, fileToken, pathName, length, uplodHander);
			}
		} catch (Exception e) {
			Trace.e(TAG, "Exception="+e.getMessage().toString());
			return false;
		}

		// Reached once the init reply was parsed and its slices were sent.
		return true;
	}

	/**
	 * Parses length only when it is all digits, and starts the slice upload only for a positive
	 * size; otherwise it returns without posting any Handler message.
	 */
	public void panoramaOpenUpload(String access_token, String fileToken, String pathName, String length, Handler uplodHander) {
		Trace.d(TAG, "access_token="+(TextUtils.isEmpty(access_token) ? "<empty>" : "<hidden>"));
		Trace.d(TAG, "filetoken="+fileToken);
		Trace.d(TAG, "filePath="+pathName);
		Trace.d(TAG, "cutSizeStr="+length);

		int fileLength = -1;
		if (!TextUtils.isEmpty(length) && isNumeric(length)) {
			fileLength = Integer.parseInt(length);
		}
		if (fileLength > 0)
			cutFileUpload(access_token, fileToken, pathName, fileLength, uplodHander);
	}

	/**
	 * Matches zero or more ASCII digits, so an empty string also matches; panoramaOpenUpload
	 * rejects empty input before calling it.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Only logs the reply's fields. Invalid JSON or a missing key throws inside the try and is
	 * logged.
	 */
	public static void panoramaReadResult(String result) {
		JSONObject resultJson;
		try {
			resultJson = new JSONObject(result);
			if (result.contains("error")) {
				Trace.d(TAG, "error=" + resultJson.get("error"));
				Trace.d(TAG, "error_code=" + resultJson.get("error_code"));
				Trace.d(TAG, "request=" + resultJson.get("request"));
				Trace.d(TAG, "http_code=" + resultJson.get("http_code"));
			} else {
				Trace.d(TAG, "fileToken=" + resultJson.get("fileToken"));
				Trace.d(TAG, "length=" + resultJson.get("length"));
				Trace.d(TAG, "urlTag=" + resultJson.get("urlTag"));
			}
		} catch (Exception e) {
			Trace.e("panoramaReadResult exception", e);
		}
	}

	/**
	 * Reads and posts slices in file order. It stops at a reply with fid, an error or null reply,
	 * an unrecognised reply, or a stop request.
	 */
	public void cutFileUpload(String access_token, String fileToken, String pathName, int cutSize, Handler uplodHander) {
		Map<String, String> postPermeters = new HashMap<String, String>();
		try {
			FileAccessI fileAccessI = new FileAccessI(pathName, 0L);
			Long filelength = fileAccessI.getFileLength();
			int filelength2 = new Long(filelength).intValue();

			// Slice size in bytes, capped at the file length. A cutSize of 512 gives 524288, but a
			// 3000-byte file gives a single 3000-byte slice.
			int count = cutSize * 1024;
			if (filelength2 < count) {
				count = new Long(filelength).intValue();
			}

			long startloc = 0L;
			long nRead = -1L;
			// read file, better not to read all the content at a time
			byte[] b = new byte[count];
			postPermeters.clear();
			// Ceiling division: 1200000 bytes in 524288-byte slices is 2 with remainder 151424, so
			// there are 3 slices.
			if (filelength % (new Long(count)) == 0) {
				fileTotalCount = new Long(filelength / (new Long(count))).intValue();
			} else {
				fileTotalCount = new Long(filelength / (new Long(count)) + 1).intValue();
			}
			Trace.d(TAG, "fileTotalCount="+fileTotalCount);

			while (startloc < filelength && fileTotalCount > 0) {
				if(isStop) {
					Trace.d(TAG, "Upload stop...");
					break;
				}
				// Percent of slices sent once this one is done, so 3 slices give 33, 66 and 100.
				fileCurCount = (int) ((startloc / count + 1) * 100 / fileTotalCount);
				Trace.d(TAG, "fileCurCount="+fileCurCount);

				// Reads up to count bytes starting at startloc; detail.length is the number of
				// bytes actually read.
				FileAccessI.Detail detail = fileAccessI.getContent(startloc, count);

				nRead = detail.length;
				b = detail.b;
				// The last slice is usually short (151424 bytes in the example), so the buffer is
				// trimmed to nRead bytes. The hash and the body then cover only the bytes read.
				if (nRead != count) {
					byte[] btmp = new byte[(new Long(nRead)).intValue()];
					System.arraycopy(b, 0, btmp, 0, (new Long(nRead)).intValue());
					b = btmp;
				} else {
					byte[] btmp = new byte[count];
				}

				// MD5 of this slice alone, sent as sectioncheck together with startloc.
				String sectionCheck = getBufferMD5(b);
				Trace.d(TAG, "access_token="+(TextUtils.isEmpty(access_token) ? "<empty>" : "<hidden>"));
				Trace.d(TAG, "filetoken="+fileToken);
				Trace.d(TAG, "sectioncheck="+sectionCheck);
				Trace.d(TAG, "startloc="+startloc+"=== nRead="+nRead);
				postPermeters.clear();
				postPermeters.put("access_token", access_token);
				postPermeters.put("filetoken", fileToken);
				postPermeters.put("sectioncheck", sectionCheck);
				postPermeters.put("startloc", startloc+"");
				postPermeters.put("client", "android");

				// The offset moves on before the post; a null or error reply ends the upload.
				startloc += nRead;

				String result = HttpUtils.httpPostData(panoramaOpenUploadURL,
						postPermeters, "utf-8", b);
				Trace.d(TAG, "cutFileUpload: result=" + result);

				// A null reply posts FAILED and stops the upload; slices are not retried.
				if (result == null) {
					Message msg3 = new Message();
					msg3.what = UPLOAD_FILE_FAILED;
					uplodHander.sendMessage(msg3);
					break;
				}

				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject(result);
					// An error reply posts FAILED and ends the upload.
					if(result.contains("error_code")) {
						Trace.d(TAG, "error=" + resultJson.get("error"));
						Trace.d(TAG,
								"error_code=" + resultJson.get("error_code"));
						Trace.d(TAG, "request=" + resultJson.get("request"));
						Trace.d(TAG,
								"http_code=" + resultJson.get("http_code"));

						Message msg2 = new Message();
						msg2.what = UPLOAD_FILE_FAILED;
						uplodHander.sendMessage(msg2);
						break;
					}

					try{
						// A reply with fid posts SUCC and ends the loop, whatever slices remain.
						if(result.contains("fid")) {

							String ret = resultJson.get("fid").toString();
							Trace.d(TAG, "fid=" + ret);
							Message msg1 = new Message();
							msg1.what = UPLOAD_FILE_SUCC;
							uplodHander.sendMessage(msg1);
							break;
						}

						try{
							// A "succ" reply acknowledges one slice; any other reply without fid
							// or error_code posts FAILED and ends the upload.
							if(result.contains("succ")) {
								String ret = resultJson.get("succ").toString();
								Trace.d(TAG, "succ="+ ret);

								Message msg1 = new Message();
								msg1.what = UPLOAD_FILE_UPLOADING;
								// arg1 carries the percent computed for this slice at the top of
								// the loop.
								msg1.arg1 = fileCurCount;
								uplodHander.sendMessage(msg1);
							}else {
								Trace.e("error result");
								Message msg2 = new Message();
								msg2.what = UPLOAD_FILE_FAILED;
								uplodHander.sendMessage(msg2);
								break;
							}
						}catch (Exception e) {
							Trace.e("cutFileUpload exception",e);
						}

					} catch (Exception e) {
						Trace.e("cutFileUpload exception",e);
					}
				} catch (Exception e){
					Trace.e("cutFileUpload exception",e);
				}
			}
			// Reached after any break, or once startloc has passed the file length.
			fileAccessI.close();
		} catch (Exception e) {
			Trace.e("cutFileUpload exception 2",e);
		}
	}

	/**
	 * Returns the size of a regular file, or 0 otherwise.
	 */
	public static long getFileLength(File file) {
		long size = 0;
		if (file.exists() && file.isFile()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * Hashes an in-memory buffer in 1024-byte reads and returns the digest as 32 lowercase hex
	 * digits.
	 */
	public static String getBufferMD5(byte[] buffer) {

		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			InputStream is = new ByteArrayInputStream(buffer);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf, 0, buf.length)) != -1) {
				messageDigest.update(buf, 0, len);
			}
			is.close();
		} catch (Exception e) {
			Trace.e("getBufferMD5 exception",e);
		}
		// Signum 1 makes the digest a positive number, so a first byte of 0x80 or more does not
		// give a minus sign.
		BigInteger bigInt = new BigInteger(1, messageDigest.digest());
		String md5 = bigInt.toString(16);
		// Hex printing drops leading zeros, so a digest starting with byte 0x0a prints 31 digits
		// and gets one pad.
		while(md5.length()<32) {
			md5 = "0" + md5;
		}
		return md5;
	}

	/**
	 * Streams the file in 1024-byte blocks, closing the stream in finally even when reading fails;
	 * it returns null for a directory or a missing path.
	 */
	public static String getFileMD5(File file) {
		if(!file.isFile()){
			return null;
		}

		MessageDigest messageDigest = null;
		byte[] buf = null;
		int len = 0;
		FileInputStream fis = null;
		try {
			buf = new byte[1024];
			messageDigest = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			while ((len = fis.read(buf, 0, buf.length)) != -1) {
				messageDigest.update(buf, 0, len);
			}
		} catch (Exception e) {
			Trace.e("getFileMD5 exception when read file",e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Trace.e("getFileMD5 exception when close file",e);
				}
			}
		}

		BigInteger bigInt = new BigInteger(1, messageDigest.digest());
		String md5 = bigInt.toString(16);
		// Same zero padding as getBufferMD5, so the result always has 32 digits.
		while(md5.length()<32) {
			md5 = "0" + md5;
		}
		return md5;
	}

	public boolean isStop() {
		return isStop;
	}

	/**
	 * Setting true while cutFileUpload runs ends its loop before the next slice is read.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
