package com.zenrorio.drawyourpoem.data.version;

/**
 * Hears whether new content is to be downloaded, and from where.
 */
public interface OnVersionListener {
    void upgradeVersion(boolean didSucceeded, String urlSource, String urlPreviewImages);
}
