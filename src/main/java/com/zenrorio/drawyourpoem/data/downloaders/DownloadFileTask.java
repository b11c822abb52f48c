/*
 * Downloads a URL to a file on a background thread and reports percentage progress and the
 * resulting File to an OnDownloadListener on the main thread. doInBackground takes the URL and
 * destination path and hands them to download, which returns a success flag instead of cleaning
 * up. The destination is deleted on failure, so the listener can tell success apart by whether the
 * file exists. The kind given to the constructor is passed back unchanged with the file.
 */
package com.zenrorio.drawyourpoem.data.downloaders;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrorio.drawyourpoem.data.DownloaderEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, destinationPath) to that path. A failed download leaves no file there.
 */
public class DownloadFileTask extends AsyncTask<String, Integer, File> {
    private final OnDownloadListener listener;
    private final DownloaderEnum kind;

    public DownloadFileTask(OnDownloadListener listener, DownloaderEnum kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    protected File doInBackground(String... params) {
        // params[0] is the URL and params[1] the path; fewer than two params throws here, outside
        // download's catch.
        File destination = new File(params[1]);
        if (!download(params[0], destination)) {
            // A failure mid-stream can leave a partial file, so it is removed; the File object is
            // still returned.
            destination.delete();
        }
        return destination;
    }

    protected boolean download(String url, File destination) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200, such as 204 or 404, fails before the destination is
            // opened, so no file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("Download", url + ": HTTP " + connection.getResponseCode());
                return false;
            }
            // This is -1 when the server sends no Content-Length, and then no progress is
            // published.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // The arithmetic is in long before the cast; for example, 4096 of 8192
                        // bytes gives 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // Catching RuntimeException also turns a non-HTTP URL, whose connection cannot be cast
            // to HttpURLConnection, into a plain failure.
            Log.e("Download", "Error with download: " + url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.downloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        listener.downloadFinish(file, kind);
    }
}
