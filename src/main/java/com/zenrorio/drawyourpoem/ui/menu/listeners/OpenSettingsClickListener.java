package com.zenrorio.drawyourpoem.ui.menu.listeners;

import android.content.Context;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.dialogs.SettingsPopup;

/**
 * This is a listener that is notified when click is occurred on settings button
 * and serves to open settings popup window.
 *
 */
public class OpenSettingsClickListener implements View.OnClickListener {

  private Context context;
  private SettingsPopup.OnSettingChange listener;

  /**
   * Constructs a new OpenSettingsClickListener with given parameters.
   *
   * @param context is application context
   * @param listener is to be notified when settings will be changed.
   */
  public OpenSettingsClickListener(
      final Context context,
      final SettingsPopup.OnSettingChange listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * @see View.OnClickListener
   */
  @Override
  public void onClick(View v) {
    // Every click builds a new settings popup. The constructor's listener is passed through, so
    // the caller is told about setting changes.
    PopupManager.addUnique(PopupFactory.from(context).create().settings(listener));
  }
}
