/*
 * Starts GalleryActivity on each click. It passes the sources given at construction and the two
 * folder constants from GameConstants under the extras "sources", "folder_saved_images" and
 * "folder".
 */
package com.zenrorio.drawyourpoem.ui.menu.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.ActivityState;
import com.zenrorio.drawyourpoem.model.ActivityStateMonitor;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.ui.activities.GalleryActivity;

public class OpenGalleryClickListener implements View.OnClickListener {

  Sources setOfSources;
  Context context;

  public OpenGalleryClickListener(
      final Sources sources,
      final Context context) {
    setOfSources = sources;
    this.context = context;
  }

  /**
   * @see View.OnClickListener.
   */
  @Override
  public void onClick(final View view) {
    // The shared activity state is set to EnteringNew before startActivity runs, so the monitor
    // already holds it when the gallery is launched.
    ActivityStateMonitor.activityState = ActivityState.EnteringNew;
    Intent intent = new Intent(context, GalleryActivity.class);
    intent.putExtra("sources", setOfSources);
    intent.putExtra("folder_saved_images", GameConstants.FOLDER_SAVED_IMAGES);
    intent.putExtra("folder", GameConstants.FOLDER);
    context.startActivity(intent);
  }
}
