package com.zenrorio.drawyourpoem.ui.menu.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;

import java.io.File;

/**
 * This is a listener that is notified when click is occurred on tutorial button
 * and serves to start new DrawerActivity with specified by this listener values.
 *
 */
public class OnTutorialClickListener implements View.OnClickListener {

  private Context context;
  private Sources.Source source;
  private File folder;
  private File folderSavedImages;

  /**
   * Constructs a new OnTutorialClickListener with given parameters.
   *
   * @param context is application context
   * @param source is source that will be send into DrawerActivity
   * @param folder is the working folder passed to DrawerActivity
   * @param folderSavedImages is a folder to save the final image
   */
  public OnTutorialClickListener(
      final Context context,
      final Sources.Source source,
      final File folder,
      final File folderSavedImages) {
    this.context = context;
    this.source  = source;
    this.folder  = folder;
    this.folderSavedImages = folderSavedImages;
  }

  /**
   * @see View.OnClickListener.
   */
  @Override
  public void onClick(final View v) {
    final Intent game = new Intent(context, DrawerActivity.class);
    game.putExtra("source", source);
    game.putExtra("folder", folder);
    // The save folder goes under the key folder_saved_images, the same key the gallery listener
    // uses for its folder.
    game.putExtra("folder_saved_images", folderSavedImages);
    // This flag is what sets a tutorial launch apart from a normal game start. The other extras
    // pass the constructor values through unchanged.
    game.putExtra("tutorial", true);
    context.startActivity(game);
  }
}
