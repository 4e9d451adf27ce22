/*
 * Chooses locale-specific HTML asset paths for the Wi-Fi help page, the EULA and the open source
 * licence, and falls back to a fixed default path when nothing matches or the asset listing fails.
 * Each getter lists one asset folder and returns the first listed file that matches a name built
 * from the default locale. The rest of the class tests the default locale for English, French or
 * right-to-left display.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.Locale;

public class LocaleCheck {

	private static Trace.Tag TAG = Trace.Tag.RVF;

	public static String getLocaleName() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Builds a name such as "wifi_en_US.html" and accepts the first asset whose name, minus its
	 * last five characters, is a substring of it; e.g. "wifi_en.html" gives "wifi_en", which is
	 * inside "wifi_en_US.html", so "wifi/wifi_en.html" is returned. A shorter match listed first
	 * wins over an exact one listed later.
	 */
	public static String getWiFiName(Context con) {
		String wifi = "";
		AssetManager a = null;
		String[] files = null;

		try {
			a = con.getAssets();
			// AssetManager.list can throw IOException, which the catch below turns into the
			// default path.
			files = a.list("wifi");
			wifi = "wifi" + "_" + Locale.getDefault() + ".html";
			Trace.d(TAG, "==> A : WIFI name : " + wifi);
			for (String s : files) {
				Trace.d(TAG, "==> A : WIFI Folder Item : " + s);
				// asset name without its ".html" extension
				String filename = "";
				for (int i = 0; i < s.length() - 5; i++) {
					filename += s.charAt(i);
				}
				if (wifi.contains(filename)) {
					Trace.d(TAG, "==> A : WIFI is There !!! ;)");
					wifi = "wifi/" + s;
					Trace.d(TAG, "==> A : WIFI file is : " + wifi);
					return wifi;
				}
			}

		} catch (final Exception e) {
			Trace.d(TAG,
					"==> A : WIFI Load Problem. Will be set Default English file.. : Ex : "
							+ e.getMessage());
		}

		Trace.d(TAG, "==> A : Wifi Locale Not Found : Default one will load..");
		return getDefaultWiFiName();
	}

	public static String getDefaultWiFiName() {
		String wifi;
		wifi = "wifi/wifi_default" + ".html";
		Trace.d(TAG, "==> A : WIFI name : " + wifi);
		return wifi;
	}

	/**
	 * Same matching scheme as getWiFiName, over the "eulas" folder with the "eula_" prefix.
	 */
	public static String getEULAName(Context con) {
		String eula = "";
		AssetManager a = null;
		String[] files = null;

		try {
			a = con.getAssets();
			files = a.list("eulas");
			eula = "eula" + "_" + Locale.getDefault() + ".html";
			Trace.d(TAG, "==> A : EULA name : " + eula);
			for (String s : files) {
				Trace.d(TAG, "==> A : EULA Folder Item : " + s);
				// asset name without its ".html" extension
				String filename = "";
				for (int i = 0; i < s.length() - 5; i++) {
					filename += s.charAt(i);
				}
				if (eula.contains(filename)) {
					Trace.d(TAG, "==> A : EULA is There !!! ;)");
					eula = "eulas/" + s;
					Trace.d(TAG, "==> A : EULA file is : " + eula);
					return eula;
				}
			}

		} catch (final Exception e) {
			Trace.d(TAG,
					"==> A : EULA Load Problem. Will be set Default English file.. : Ex : "
							+ e.getMessage());
		}

		Trace.d(TAG, "==> A : Eula Locale Not Found : Default one will load..");
		return getDefaultEULAName();
	}

	public static String getDefaultEULAName() {
		String eula;
		eula = "eulas/eula_default" + ".html";
		Trace.d(TAG, "==> A : EULA name : " + eula);
		return eula;
	}

	/**
	 * Unlike the other lookups, this one builds the name from the language code only and needs an
	 * exact match: language "fr" looks for "open_source_license_fr.html", so a file
	 * "open_source_license_fr_CA.html" would never be chosen.
	 */
	public static String getOpenSourceLicenceName(Context con) {
		String opensource = "";
		AssetManager a = null;
		String[] files = null;

		try {
			a = con.getAssets();
			files = a.list("opensourcelicenses");
			opensource = "open_source_license" + "_" + getLocaleName()
					+ ".html";
			for (String s : files) {
				Trace.d(TAG, "==> A : Open Source Folder Item : " + s);
				if (s.equals(opensource)) {
					Trace.d(TAG, "==> A : Open Source is There !!! ;)");
					opensource = "opensourcelicenses/" + opensource;
					Trace.d(TAG, "==> A : Open Source file is : " + opensource);
					return opensource;
				}
			}

		} catch (final Exception e) {
			Trace.d(
					TAG,
					"==> A : Open Source Licence Load Problem. Will be set Default English file.. : Ex : "
							+ e.getMessage());
		}

		Trace.d(TAG,
				"==> A : Open Source Locale Not Found : Default one will load..");
		return getDefaultOpenSourceLicenceName();
	}

	public static String getDefaultOpenSourceLicenceName() {
		String opensource;
		opensource = "opensourcelicenses/open_source_license" + ".html";
		Trace.d(TAG, "==> A : Open Source License name : " + opensource);
		return opensource;
	}

	/**
	 * Substring test on the locale string, so "en_GB" is false while "en_US" with a variant
	 * appended is true.
	 */
	public static boolean isEnglish() {
		return Locale.getDefault().toString().contains("en_US");
	}

	/**
	 * True only for French as used in France or Canada.
	 */
	public static boolean isFrench() {
		return Locale.getDefault().toString().contains("fr_FR")
				|| Locale.getDefault().toString().contains("fr_CA");
	}

	public static boolean isRTL() {
		Trace.d(TAG, "==> A : IsRTL check called ...");
		final Locale locale = Locale.getDefault();
		return isRTL(locale);
	}

	/**
	 * Judges direction from the first character of the locale's display name, which is written in
	 * the default locale's language; an empty display name would make charAt(0) throw.
	 */
	public static boolean isRTL(final Locale locale) {
		final int directionality = Character
				.getDirectionality(locale.getDisplayName().charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
				|| directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
}
