package com.zenrorio.drawyourpoem.ui.menu.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.zenrorio.drawyourpoem.model.GameSettings;

/**
 * This is a listener that is notified when check is change on switch with age
 * and serves to store the new simple mode setting.
 *
 */
public class OnAgeSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

  private Context context;

  public OnAgeSwitchCheckListener(final Context context) {
    this.context = context;
  }

  /**
   * @see CompoundButton.OnCheckedChangeListener.
   */
  @Override
  public void onCheckedChanged(
      final CompoundButton buttonView,
      final boolean isChecked) {
      // The flag is assigned before update is called, so update sees the new value. A checked
      // switch turns simple mode on.
      GameSettings.simpleMode = isChecked;
      GameSettings.update(context);
  }
}
