/*
 * Opens a contact-us screen in another app through a deep-link intent. It does so only when some
 * activity resolves the intent and the package named by sSamsungMembersPkgName is installed with a
 * version code of at least 170001000. Otherwise launchSamsungMembers returns false without
 * starting anything.
 */
package com.samsung.android.gear360manager.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ContactUsUtil {
    private final String sSamsungMembersPkgName = "com.samsung.android.voc";

    private static final ContactUsUtil sinstance = new ContactUsUtil();


    public static ContactUsUtil getInstance() {
        return sinstance;
    }

    /**
     * Launch Samsung Members
     *
     * @param context
     * @return boolean true : successfully started Samsung Members.
     * false : 1. Samsung Members app is not available.
     * 2. Samsung Members app is too old.
     */
    public boolean launchSamsungMembers(Context context) {
        String deepLinkUri = "voc://view/contactUs";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUri));
        // Tells the receiving app which package made the request.
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", "Contact us");

        // Resolving first avoids starting an activity that nothing can handle.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());

        if (componentName == null) {
            return false;
        }

        // Both conditions must hold: an activity can resolve the intent, and the installed package
        // passes the install and version checks.
        if (isVisibleMenu(context)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public boolean isVisibleMenu(Context context) {
        // Checking installation first keeps the version check from running when the package is
        // absent.
        if (!isPackageInstalled(context)) {
            Trace.d(Trace.Tag.COMMON, "Samsung members does not install");
            return false;
        }

        if (isSupportedVersion(context)) {
            return true;
        } else {
            return false;
        }
    }

    private ContactUsUtil() {

    }

    private boolean isPackageInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays false when getPackageManager returns null, so a missing manager counts as not
        // installed.
        Boolean result = false;

        try {
            if (pm != null) {
                PackageInfo packageInfo = null;
                packageInfo = pm.getPackageInfo(sSamsungMembersPkgName, PackageManager.GET_META_DATA);

                if (packageInfo != null) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is the expected failure here; it is logged and reported as false.
            Trace.e(e);
            result = false;
        }

        return result;
    }

    private boolean isSupportedVersion(Context context) {
        try {
            PackageInfo packageInfo = null;
            // Flags of 0 are enough here, because only versionCode is read.
            packageInfo = context.getPackageManager().getPackageInfo(sSamsungMembersPkgName, 0);

            // minimum supported Samsung Members version code
            if (packageInfo.versionCode >= 170001000) {
                return true;
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The package may have been removed after isPackageInstalled succeeded; that case also
            // yields false.
            return false;
        }
    }
}
