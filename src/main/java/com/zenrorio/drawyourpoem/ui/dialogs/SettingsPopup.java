/*
 * Edits the static GameSettings fields through a mode view, a switch, two toggles and a radio
 * group for the contour color. When the layout is built, the controls are first set from the
 * current settings and only then given listeners. Each change writes one field, saves the settings
 * through GameSettings.update, and then notifies the OnSettingChange listener.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.menu.GameModeView;

public class SettingsPopup extends Popup<SettingsPopup> {

    private GameModeView simpleMode;
    private SwitchCompat on3G;
    private ToggleButton music;
    private ToggleButton poems;
    private RadioGroup contours;
    /**
     * Called after every saved change; it must not be null, or updateChange throws
     * NullPointerException.
     */
    private OnSettingChange listener;

    public SettingsPopup(Context theViewContext, View showingView, OnSettingChange listener) {
        super(theViewContext, showingView);
        this.listener = listener;
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        View v = LayoutInflater.from(context).inflate(R.layout.popup_settings, null, false);

        ImageButton closeButton = (ImageButton) v.findViewById(R.id.closeDialogButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        simpleMode = (GameModeView) v.findViewById(R.id.settings_simpleMode);
        on3G = (SwitchCompat) v.findViewById(R.id.settings_enableVersionCheckingOn3G);
        music = (ToggleButton) v.findViewById(R.id.settings_playmusic);
        poems = (ToggleButton) v.findViewById(R.id.settings_readpoems);
        contours = (RadioGroup) v.findViewById(R.id.settings_contour_group);

        // The values are set before the listeners are bound, so the initial setChecked and check
        // calls fire no callbacks and do not re-save unchanged settings.
        this.setValues();
        this.bindListeners();

        return v;
    }

    private void setValues() {
        simpleMode.setChecked(GameSettings.simpleMode);
        on3G.setChecked(GameSettings.enableVersionCheckingOn3G);
        music.setChecked(GameSettings.playMusic);
        poems.setChecked(GameSettings.readingPoems);

        // Only black, gray and red have a radio button; any other color leaves the group as the
        // layout defines it.
        switch (GameSettings.contourColor) {
            case Color.BLACK:
                contours.check(R.id.settings_color_black_radio);
                break;
            case Color.GRAY:
                contours.check(R.id.settings_color_gray_radio);
                break;
            case Color.RED:
                contours.check(R.id.settings_color_red_radio);
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        simpleMode.setOnModeChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSettings.simpleMode = isChecked;
                updateChange();
            }
        });

        on3G.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSettings.enableVersionCheckingOn3G = isChecked;
                updateChange();
            }
        });

        music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSettings.playMusic = isChecked;
                updateChange();
            }
        });

        poems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSettings.readingPoems = isChecked;
                updateChange();
            }
        });

        contours.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognized checkedId keeps the previous color, but updateChange still runs.
                switch (checkedId) {
                    case R.id.settings_color_black_radio:
                        GameSettings.contourColor = Color.BLACK;
                        break;
                    case R.id.settings_color_gray_radio:
                        GameSettings.contourColor = Color.GRAY;
                        break;
                    case R.id.settings_color_red_radio:
                        GameSettings.contourColor = Color.RED;
                        break;
                    default:
                        break;
                }
                updateChange();
            }
        });
    }

    /**
     * The settings are saved first, so the listener sees values that are already persisted.
     */
    protected void updateChange() {
        GameSettings.update(theViewContext);
        listener.onSettingChange();
    }

    /**
     * Callback run once for each setting change made in this popup.
     */
    public interface OnSettingChange {
        void onSettingChange();
    }
}
