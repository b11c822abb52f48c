/*
 * Defines exactly three named constants, with no fields or methods of their own.
 */
package com.zenrorio.drawyourpoem.data;

public enum DownloaderEnum {
    PREVIEW_IMAGES,
    SOURCE_LIST,
    SOURCE_ZIP
}
