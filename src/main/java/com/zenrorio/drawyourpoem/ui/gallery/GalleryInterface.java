/*
 * Callbacks the gallery adapter forwards each row action to, identified by the row's list
 * position.
 */
package com.zenrorio.drawyourpoem.ui.gallery;

public interface GalleryInterface {
    void open(int position);

    void remove(int position);

    void share(int position);

    void preview(int position);

    void save(int position);
}
