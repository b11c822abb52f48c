package com.zenrorio.drawyourpoem.model;

import android.app.Application;
import android.content.Intent;

import com.zenrorio.drawyourpoem.util.AudioService;

/**
 * The app's Application: makes the working folders exist and drives AudioService.
 */
public class ApplicationModel extends Application {
    private static ApplicationModel instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GameConstants.FOLDER.mkdirs();
        GameConstants.FOLDER_SAVED_IMAGES.mkdirs();
    }

    /**
     * Starts the background music, or stops the service.
     */
    public static void startOrStopPlayBy(boolean play) {
        Intent intent = new Intent(instance, AudioService.class);
        if (play) {
            instance.startService(intent);
        } else {
            instance.stopService(intent);
        }
    }

    /**
     * Plays a section of a poem's audio; null goes back to the background music.
     */
    public static void startPlay(AudioService.AudioDescriptor descriptor) {
        Intent intent = new Intent(instance, AudioService.class);
        intent.putExtra(AudioService.TAG, descriptor);
        intent.putExtra(AudioService.TAG_BG, GameSettings.playMusic);
        instance.startService(intent);
    }
}
