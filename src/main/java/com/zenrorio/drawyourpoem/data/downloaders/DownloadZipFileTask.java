package com.zenrorio.drawyourpoem.data.downloaders;

import android.util.Log;

import com.zenrorio.drawyourpoem.data.DownloaderEnum;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Downloads execute(url, zipPath, password), then extracts the zip with that password into the
 * zip's folder. A failed download or extraction leaves no zip there.
 */
public class DownloadZipFileTask extends DownloadFileTask {

    public DownloadZipFileTask(OnDownloadListener listener, DownloaderEnum kind) {
        super(listener, kind);
    }

    @Override
    protected File doInBackground(String... params) {
        File zip = new File(params[1]);
        String password = params.length > 2 ? params[2] : null;
        if (!download(params[0], zip) || !extract(zip, password)) {
            zip.delete();
        }
        return zip;
    }

    private boolean extract(File zip, String password) {
        try {
            ZipFile zipFile = password != null ? new ZipFile(zip, password.toCharArray()) : new ZipFile(zip);
            zipFile.extractAll(zip.getParent());
            return true;
        } catch (ZipException e) {
            Log.e("Download", "Error with extracting: " + zip.getName(), e);
            return false;
        }
    }
}
