/*
 * Static helpers for the pull service: storage folder paths under the external storage DCIM
 * directory, names for live recordings, GPS text and EXIF tags built from a Location, file name
 * and extension handling, renaming on name clashes, and size formatting. The methods share no
 * state except a logging tag, and most are independent. setGPSInfoOfExif calls deg_to_dms, which
 * calls roundDouble, to build EXIF rational strings. getLocation relies on getGPSValue, and
 * renameFile calls rename repeatedly until it finds a usable name.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class PUtils {

	private static Trace.Tag TAG = Trace.Tag.RVF;
	
	/**
	 * Matches the whole string, so only an optional sign followed by one or more digits passes:
	 * "+12" and "-7" are true, while "1.5", " 3" and "" are false.
	 */
	public static boolean isNumeric(String str) {
		return Pattern.compile("[+-]?\\d+").matcher(str).matches();
	}
	
	/**
	 * Appends the lowercased Wi-Fi MAC directly after agent, with no separator. "UNKNOWN" is
	 * appended when context is null, when there is no connection info, or when the MAC is null or
	 * empty.
	 */
	public static String getAgent(Context context, String agent) {
		StringBuilder sb = new StringBuilder();
		sb.append(agent);
		
		if(context != null) {
			WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String mac = null;
			
			if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
				mac = wifiInfo.getMacAddress().toLowerCase();
			}
			
			if(mac == null || mac.length() == 0) {
				mac = "UNKNOWN";
			}
			sb.append(mac);
			
		} else {
			sb.append("UNKNOWN");
		}
		
		return sb.toString();
	}
	
	public static String getDefaultStorage() {
		return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Gear 360";
	}
	
	/**
	 * Creates the hidden .temp folder when it is missing. A failed mkdirs is only logged, and the
	 * path is still returned, so callers can receive a folder that does not exist.
	 */
	public static String getDefaultLVBTempStorage() {
		String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Gear 360/.temp";
		File dir = new File(path);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Trace.d(TAG, "==> A : LVB Directory doesn't created or exists .. ");
			}
		}

		return path;
	}
	
	/**
	 * Uses the SD card path only when the stored preference is something other than
	 * "DEVICE_INTERNAL_STORAGE", and the preference defaults to internal.
	 * SDCardMountStateChangeListener.updateState writes internal back on eject, so this falls back
	 * to internal storage after the card is removed.
	 */
	public static String getDefaultLVBSaveStorage(Context context) {
		String path;

		String defaultStorage = CMSharedPreferenceUtil.getString(context, "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
		if(defaultStorage.equalsIgnoreCase("DEVICE_INTERNAL_STORAGE")){
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Gear 360";
		}else{
			path = SDCardUtils.getExternalSDStoragePath(context) + "/DCIM/Gear 360";
		}

		File dir = new File(path);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Trace.d(TAG, "==> A : LVB Directory doesn't created or exists .. ");
			}
		}

		return path;
	}

	/**
	 * The name is "SAM_LIVE_" followed by the current time as yyyyMMdd_HHmmss, with no extension.
	 * Two calls within the same second return the same name.
	 */
	public static String createLVBSaveFileName() {
		String name = "SAM_LIVE_";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		Calendar c = Calendar.getInstance();
		name += dateFormat.format(c.getTime());

		Trace.d(TAG, "==> A : LVB File Name : " + name);
		return name;
	}

	public static String getDefaultTrimStorage() {
		return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Gear 360 share";
	}

	/**
	 * Returns false only when the package manager throws NameNotFoundException for the name; that
	 * exception is logged rather than rethrown.
	 */
	public static boolean isInstalledPackage(String pkgName, Context context)
	{
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Trace.e(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Both providers are queried, but the GPS fix wins whenever it exists. The network fix is used
	 * only as a fallback, and "UNKNOWN" is returned when neither has a last known location.
	 */
	public static String getLocation(LocationManager locationManager) {
		String str_latitude = "UNKNOWN";
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location location2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location != null) {
			str_latitude = getGPSValue(location);
		} else if (location2 != null) {
			str_latitude = getGPSValue(location2);
		}

		return str_latitude;
	}
	
	/**
	 * Converts degrees to whole arc-seconds, truncating toward zero through the int cast, then
	 * prefixes the hemisphere and joins the parts with "X". For example, lat 37.5 and lon -122.25
	 * give 135000 and -440100, which produce "N135000XW440100".
	 */
	private static String getGPSValue(Location location) {
		int latDouble = (int) (location.getLatitude() * 3600);
		int lonDouble = (int) (location.getLongitude() * 3600);

		String latstr;
		if(latDouble >= 0) {
			latstr = "N";
		} else {
			latstr = "S";
			latDouble *= -1;
		}
		
		String lonstr;
		if(lonDouble >= 0){
			lonstr = "E";
		} else {
			lonstr = "W";
			lonDouble *= -1;
		}
		
		return latstr + latDouble + "X" + lonstr + lonDouble;
	}
	
	/**
	 * Writes the tags only when the file has no GPS latitude yet, so existing GPS data is left
	 * alone. The sign picks the reference letter, while the DMS values are built from absolute
	 * degrees. IOException is logged and not passed on.
	 */
	public static void setGPSInfoOfExif(Location location, String path) {
		Trace.d(TAG, "start setGPSInfoOfExif()");
		String gps_latitude_ref = location.getLatitude() * 3600 >= 0 ? "N" : "S";
		String gps_longitude_ref = location.getLongitude() * 3600 >= 0 ? "E" : "W";

		try {
			ExifInterface exif = new ExifInterface(path);

			if( exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) == null ) {
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gps_latitude_ref);
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gps_longitude_ref);
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ""+deg_to_dms(Math.abs(location.getLatitude())));
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ""+deg_to_dms(Math.abs(location.getLongitude())));
				Trace.d(TAG, "exif.saveAttributes()");
				exif.saveAttributes();
			}
		} catch (IOException e) {
			Trace.e(e);
		}
	}
	
	/**
	 * Scales by 10^toPlaces, rounds, and scales back. For example, 59.996 with 2 places becomes
	 * 5999.6, rounds to 6000, and returns 60.0, which is the case deg_to_dms carries into minutes.
	 */
	private static double roundDouble(double twoHalves, int toPlaces) {
		return ((double) Math.round(twoHalves * Math.pow(10, (double) toPlaces))) / Math.pow(10, (double) toPlaces);
	}
	
	/**
	 * For example, 37.5 gives d=37, m=30, s=0.00, so the result is "37/1,30/1,0.00/1". Negative
	 * input returns "" at once, which is why callers pass Math.abs. Locale.US keeps a dot as the
	 * decimal separator in the EXIF string.
	 */
	private static String deg_to_dms(double deg) {
		if (deg < 0)
			return "";
		
		final double M = 60.0f;
		int d, m;
		double s;
		d = (int) (deg);
		m = (int) ((deg - d) * M);
		s = roundDouble(((deg - d) * M - m) * M, 2);
		// Seconds that round up to 60.00 become a new minute, and a resulting 60 minutes becomes a
		// new degree, so the output never shows 60 in either field.
		if (s == (double) 60.0f) {
			m++;
			s = 0;
		}
		if (m == 60) {
			d++;
			m = 0;
		}
		return String.format(Locale.US, "%d/1,%d/1,%.02f/1", d, m, s);
	}
	
	/**
	 * Takes everything after the last dot in the whole path: "a.tar.gz" gives "gz", and a null
	 * path or one without a dot gives "".
	 */
	public static String getExtention(String path) {
		return (path != null && path.lastIndexOf(".") != -1)? path.substring(path.lastIndexOf(".") + 1, path.length()) : "";
	}
	
	public static String getName(String path) {
		return FilenameUtils.getName(path);
	}
	
	public static String getBaseName(String path) {
		return FilenameUtils.getBaseName(path);
	}
	
	/**
	 * If a file with this name already exists with a different length, the method asks rename for
	 * the next candidate and checks again. It returns the first name that is free or whose
	 * existing file already has the given size.
	 */
	public static String renameFile(String path, String fileName, long size) {
		File file = new File(path, fileName);
		if(file.exists() && size != file.length()) {
			fileName = PUtils.rename(fileName);
			return renameFile(path, fileName, size);
		}
		
		return fileName;
	}
	
	private static String rename(String filename) {
			// e.g. "name.jpg" becomes "name-0.jpg", "name-0.jpg" becomes "name-1.jpg"
			Matcher matcher = Pattern.compile("([\\-])(\\d*)+[.]").matcher(filename);
			
			// The pattern looks for '-' followed by digits and then '.'. The number comes from the
			// first match, and replaceAll rewrites every match with that number plus one, so
			// "name-9.jpg" becomes "name-10.jpg".
			if(matcher.find()) {
				return filename.replaceAll("([\\-])(\\d*)+[.]", "-" + (Integer.parseInt(matcher.group().replace("-", "").replace(".", "")) + 1) + ".");
			}
			
			// Inserts "-0" before the last dot. A name with no dot makes lastIndexOf return -1,
			// and substring then throws.
			return filename.substring(0, filename.lastIndexOf(".")) + "-0" + filename.substring(filename.lastIndexOf("."), filename.length());
	}
	
	/**
	 * Divides by 1024 twice and prints two decimals in the default locale, so 1572864 bytes gives
	 * "1.50MB", or "1,50MB" in locales that use a comma.
	 */
	public static String formatSize(long size) {
		double mbSize = ((double)size/1024/1024);
		return String.format(Locale.getDefault(), "%.2f", mbSize) + "MB";
	}

	/**
	 * Both sample paths are fixed file names inside getDefaultStorage().
	 */
	public static String getSampleImageFirstFilePath() {

		return getDefaultStorage() + "/SAM_Sample_001.jpg";
	}

	public static String getSampleImageSecondFilePath() {

		return getDefaultStorage() + "/SAM_Sample_002.jpg";
	}
}
