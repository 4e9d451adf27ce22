/*
 * Static helper that copies a named asset into memory one byte per read and returns it decoded
 * with the platform default charset. If opening or reading fails, the error is logged and whatever
 * was read, possibly nothing, is returned.
 */
package com.samsung.android.gear360manager.app.btm;

import android.content.Context;
import android.content.res.AssetManager;

import com.samsung.android.gear360manager.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Api used to read the content of Html file. Add the content to String and
 * return the same.
 */
public class ReadHtmlFile {
	public static String readText(Context context, String fileName) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		AssetManager assetManager = context.getAssets();
		int i;

		try {

			InputStream inputStream = assetManager.open(fileName);
			try {
				if (inputStream != null) {
					i = inputStream.read();
					while (i != -1) {
						outputStream.write(i);
						i = inputStream.read();
					}
				}
			} catch (Exception e) {
				Trace.e(e);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}

		} catch (Exception e) {
			Trace.e(e);
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so toString below still returns
				// the bytes.
				outputStream.close();
			} catch (IOException e) {
				Trace.e(e);
			}
		}

		return outputStream.toString();
	}

}
