// Stand-in for the app-rating prompt library, which is not served: a small working replacement.
// It counts launches and days since the first launch in preferences and, past the thresholds, asks
// the user to rate the app. Rate opens the store page of the package, later waits the remind-later
// days and launches, no thanks stops asking. With version checks on, a new version code or name
// starts the count again.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppRater {
    static final String PREFERENCES = "apprater";
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static int daysForRemindLater = DAYS_UNTIL_PROMPT;
    private static int launchesForRemindLater = LAUNCHES_UNTIL_PROMPT;
    private static boolean versionCodeCheck = false;
    private static boolean versionNameCheck = false;

    private AppRater() {
    }

    public static void setNumDaysForRemindLater(int days) {
        daysForRemindLater = days;
    }

    public static void setNumLaunchesForRemindLater(int launches) {
        launchesForRemindLater = launches;
    }

    public static void setVersionCodeCheckEnabled(boolean enabled) {
        versionCodeCheck = enabled;
    }

    public static void setVersionNameCheckEnabled(boolean enabled) {
        versionNameCheck = enabled;
    }

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        PackageInfo info = packageInfo(context);
        if (info != null) {
            String versionName = String.valueOf(info.versionName);
            if ((versionCodeCheck && prefs.getInt("versioncode", info.versionCode) != info.versionCode)
                    || (versionNameCheck && !versionName.equals(prefs.getString("versionname", versionName)))) {
                // A new version starts the count again.
                prefs.edit().clear().apply();
            }
            prefs.edit().putInt("versioncode", info.versionCode).putString("versionname", versionName).apply();
        }
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launches = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", now);
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();

        boolean remindLater = prefs.getBoolean("remindlater", false);
        int days = remindLater ? daysForRemindLater : DAYS_UNTIL_PROMPT;
        int neededLaunches = remindLater ? launchesForRemindLater : LAUNCHES_UNTIL_PROMPT;
        if (launches >= neededLaunches && now >= firstLaunch + days * DAY_MILLIS) {
            showRateDialog(context, prefs);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        // The title, message and buttons are fixed English text here. The library takes them from
        // its string resources, with the app's name in the title.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        // Always a market: link to this package. The library can be pointed at
                        // another store through its market setting.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("remindlater", true).putLong("launch_count", 0)
                                .putLong("date_firstlaunch", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
