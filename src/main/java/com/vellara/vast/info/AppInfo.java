/*
 * Reads facts about the running app from the package manager: its label, version code, package
 * name, the package name reversed, and a Play Store link. Failed lookups fall back to "(unknown)"
 * for the label and 0 for the version code.
 */
package com.vellara.vast.info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    private Activity activity;

    public AppInfo(Context context) {
        // Callers must pass an Activity; any other Context makes this cast throw.
        activity = (Activity) context;
    }

    public int getDefaultValue() {
        return 0;
    }

    public String getAppLabel() {
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }

        // A failed lookup leaves applicationInfo null, so the label falls back to "(unknown)".
        return (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    public int getVersionCode() {
        int result;
        try {
            result = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the version code is reported as 0.
            result = getDefaultValue();
        }
        return result;
    }

    public String getStoreUrl(Context context) {
        // Uses the package of the context argument, not that of the stored activity.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public String getReversedPackageName() {
        // For example, "com.example.app" becomes "ppa.elpmaxe.moc".
        return new StringBuilder(activity.getApplicationContext().getPackageName()).reverse().toString();
    }

    public String getPackageName() {
        return activity.getApplicationContext().getPackageName();
    }
}
