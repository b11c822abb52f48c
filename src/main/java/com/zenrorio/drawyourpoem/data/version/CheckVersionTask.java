/*
 * Decides whether new content should be fetched. doCheck either answers false at once when the
 * network is mobile and checking there is off, or starts a task that reads a JSON version file
 * from the URL in the string resources. Gson fills a Version off the main thread. onPostExecute
 * then compares its number with the one kept in private preferences: it stores the new number and
 * passes the source list and preview URLs to the listener, or it answers false with nulls. The
 * number is stored before the listener hears, so a later unforced check of the same file answers
 * false.
 */
package com.zenrorio.drawyourpoem.data.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.model.GameSettings;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads, in the background, the content version that the content host publishes, and answers
 * true when the check is forced or the published version is newer than the one last taken.
 */
public class CheckVersionTask extends AsyncTask<Void, Void, CheckVersionTask.Version> {
    /**
     * These are the preference file and key for the last version taken; 0 stands in when none is
     * stored.
     */
    private static final String PREFERENCES = "content_version";
    private static final String KEY_VERSION = "version";

    private final Context context;
    private final OnVersionListener listener;
    private final boolean force;
    private final String versionUrl;

    /**
     * The published file: its version number, the source list's URL and the preview zip's URL.
     */
    static class Version {
        int version;
        String source_list;
        String preview_images;
    }

    private CheckVersionTask(Context context, OnVersionListener listener, boolean force) {
        // Only the application context is kept, so the running task holds no reference to the
        // calling Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.force = force;
        this.versionUrl = context.getString(R.string.url_version);
    }

    public static void doCheck(Context context, OnVersionListener listener, boolean force) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        // Missing or unknown connectivity falls through to the check; only an active mobile
        // network with the setting off skips it.
        if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
                && !GameSettings.enableVersionCheckingOn3G) {
            // On this path the answer arrives synchronously, before doCheck returns.
            listener.upgradeVersion(false, null, null);
            return;
        }
        new CheckVersionTask(context, listener, force).execute();
    }

    @Override
    protected Version doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(versionUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 response or any exception yields null, which onPostExecute treats as
                // nothing to upgrade.
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                // Field names must match the JSON keys; a missing key leaves 0 or null, and an
                // empty body gives null.
                return new Gson().fromJson(reader, Version.class);
            }
        } catch (Exception e) {
            Log.e("CheckVersion", "Error with reading: " + versionUrl, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Version published) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // force skips only the comparison. With 3 stored, a published 3 answers false unless
        // forced, while a published 4 answers true and stores 4; a forced lower number overwrites
        // a higher one.
        if (published != null && (force || published.version > prefs.getInt(KEY_VERSION, 0))) {
            prefs.edit().putInt(KEY_VERSION, published.version).apply();
            listener.upgradeVersion(true, published.source_list, published.preview_images);
        } else {
            listener.upgradeVersion(false, null, null);
        }
    }
}
