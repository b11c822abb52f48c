package com.zenrorio.drawyourpoem.data.downloaders;

import com.zenrorio.drawyourpoem.data.DownloaderEnum;

import java.io.File;

/**
 * Hears a download's progress in percent, and its end on the main thread. A failed download
 * leaves no file at the destination.
 */
public interface OnDownloadListener {
    void downloadFinish(File file, DownloaderEnum callbackFile);

    void downloadProgress(int value);
}
