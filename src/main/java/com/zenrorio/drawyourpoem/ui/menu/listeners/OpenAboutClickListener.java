/*
 * Each click shows the about popup: PopupFactory builds it for the stored context with the reload
 * callback given at construction, and the popup is handed to PopupManager.addUnique.
 */
package com.zenrorio.drawyourpoem.ui.menu.listeners;

import android.content.Context;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.dialogs.AboutPopup;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;

public class OpenAboutClickListener implements View.OnClickListener {

  AboutPopup.OnDataReload listener;
  Context context;

  public OpenAboutClickListener(
      final Context context,
      final AboutPopup.OnDataReload listener) {
    this.listener = listener;
    this.context  = context;
  }

  /**
   * @see View.OnClickListener.
   */
  @Override
  public void onClick(final View v) {
    // A new factory and popup are built on every click, and the same listener is passed to each of
    // them.
    PopupManager.addUnique(PopupFactory.from(context).create().about(listener));
  }
}
