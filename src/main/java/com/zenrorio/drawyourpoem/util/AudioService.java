/*
 * Plays a looping background track, and on request plays a poem audio file section by section
 * before going back to that track. Each start command either carries an AudioDescriptor under TAG,
 * whose file plays from its offset for its length, or falls back to the background track. One
 * MediaPlayer holds one source at a time. A null currentFile marks the background track, and
 * backgroundMusicOffset keeps that track's position while a poem plays. A Handler timer ends each
 * section by pausing and calling loadBgMusic.
 */
package com.zenrorio.drawyourpoem.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioService extends Service {

    public static final String TAG = "FILE_TAG";
    public static final String TAG_BG = "BROADCAST_TAG";

    /**
     * Read from each start intent; false keeps the background track from being loaded or started.
     */
    private boolean playBg = true;

    /**
     * Position in milliseconds where loadMusic paused the background track, used to resume it
     * later.
     */
    private int backgroundMusicOffset = 0;

    private MediaPlayer mediaPlayer;
    private Handler handler;

    /**
     * The poem file loaded in the player, or null while the background track is loaded.
     */
    private File currentFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a restarted sticky service receives, counts as true.
        playBg = intent == null || intent.getBooleanExtra(TAG_BG, true);
        boolean loadedMusic = false;
        if (intent != null && intent.getSerializableExtra(TAG) instanceof AudioDescriptor) {
            loadedMusic = loadMusic((AudioDescriptor) intent.getSerializableExtra(TAG));
        }
        if (!loadedMusic) {
            loadBgMusic(backgroundMusicOffset);
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // A pending section timer would otherwise reach the released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * Returns false on any exception, so the caller starts the background track instead. A null
     * offset, left when setOffset was never called, fails to unbox and also ends here.
     */
    private boolean loadMusic(AudioDescriptor descriptor) {
        boolean loaded = false;
        try {
            if (descriptor != null) {
                initPlayer();
                // Only the background track's position is saved; moving from one poem to another
                // keeps the old offset.
                if (currentFile == null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    backgroundMusicOffset = mediaPlayer.getCurrentPosition();
                }
                // The same file is not prepared again and only seekTo runs, so moving between
                // sections of one poem skips reloading.
                if (currentFile == null || currentFile.compareTo(descriptor.file) != 0) {
                    currentFile = descriptor.file;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(descriptor.file.getAbsolutePath());
                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepare();
                }
                mediaPlayer.seekTo(descriptor.offset);
                mediaPlayer.start();
                // Drops any earlier section's timer so only the newest section can end playback.
                handler.removeCallbacksAndMessages(null);
                // With no length, no timer is posted; looping is off, so the poem stops at its end
                // and the background track is not resumed here.
                if (descriptor.length != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                }
                            } catch (IllegalStateException e) {
                                Crashlytics.logException(e);
                            }
                            loadBgMusic(backgroundMusicOffset);
                        }
                    }, descriptor.length);
                }
                loaded = true;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return loaded;
    }

    /**
     * An IOException is only logged; the RuntimeException for a missing asset descriptor leaves
     * this method.
     */
    private void loadBgMusic(int offset) {
        try {
            if (currentFile != null) {
                initPlayer();
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                handler.removeCallbacksAndMessages(null);
                // With playBg false the poem is paused and nothing replaces it, so currentFile
                // keeps naming it until the background track is loaded.
                if (playBg) {
                    // Cleared first, so from here the player counts as holding the background
                    // track.
                    currentFile = null;
                    AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.background_music);
                    if (afd == null) {
                        throw new RuntimeException("Failed to load background music");
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The player keeps its own reference, so the descriptor can be closed once
                    // setDataSource returns.
                    afd.close();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(offset);
                    mediaPlayer.start();
                }
            } else if (!mediaPlayer.isPlaying() && playBg) {
                mediaPlayer.start();
            }
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
    }

    private void initPlayer() {
        if (mediaPlayer == null) {
            // create returns a player already prepared with the background track, which matches
            // currentFile starting as null.
            mediaPlayer = MediaPlayer.create(this, R.raw.background_music);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
        }
        if (handler == null) {
            handler = new Handler();
        }
    }

    public static class AudioDescriptor implements Serializable {

        /**
         * Passed as start to setOffset to begin at position zero rather than at a time from the
         * list.
         */
        public static final Integer INTRO = -1;

        public File file;
        public Integer offset;
        public Integer length;
        /**
         * Section boundaries in milliseconds, as used by seekTo and postDelayed.
         */
        private List<Integer> times = new ArrayList<>();

        public AudioDescriptor(File file, List<Integer> times) {
            this.file = file;
            this.times = times;
        }

        public static AudioDescriptor parse(File file) {
            AudioDescriptor descriptor = null;
            if (file != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String metadata;
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    // The album tag holds the comma separated times
                    metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                } finally {
                    // On SDK 29 and later release() declares IOException.
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        Log.e(AudioService.class.getSimpleName(), Log.getStackTraceString(e));
                    }
                }
                // Each comma-separated entry must parse as an integer, otherwise parseInt throws.
                // A file with no album tag has no times set.
                String[] list = metadata == null ? null : metadata.split(",");
                // split never returns null, but a value made only of commas, such as ",,", gives
                // an empty array and throws like a missing tag.
                if (list != null && list.length > 0) {
                    List<Integer> times = new ArrayList<>();
                    for (String str : list) {
                        times.add(Integer.parseInt(str));
                    }
                    descriptor = new AudioDescriptor(file, times);
                } else {
                    throw new RuntimeException("Audio file " + file.getName() + " doesn't have times set");
                }
            }
            return descriptor;
        }

        public static AudioDescriptor parse(Context context, Sources.Source source) {
            File file = new File(GameConstants.FOLDER + "/" + source.getAudioFilename(context));
            List<Integer> times = source.getAudioTimes(context);
            // Returns null when the audio file is not in the folder.
            return file.exists() ? new AudioDescriptor(file, times) : null;
        }

        public void setOffset(int position) {
            setOffset(position, position + 1);
        }

        /**
         * With times [2000, 6000, 9500]: setOffset(INTRO) gives offset 0 and length 2000, and
         * setOffset(1) gives offset 6000 and length 3500. setOffset(2) gives offset 9500 and a
         * null length because end equals the list size, so playback runs to the end of the file.
         */
        public void setOffset(int start, int end) {
            offset = start == INTRO ? 0 : times.get(start);
            length = end == times.size() ? null : times.get(end);
            if (length != null) {
                length -= offset;
            }
        }
    }
}
