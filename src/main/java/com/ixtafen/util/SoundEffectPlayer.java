/*
 * Plays sound effects from app assets through one shared static SoundPool. loadSounds must run
 * first to map each Sound to a pool ID, and sounds left unmapped are ignored. A started stream is
 * kept per Sound so later calls can retune it, and stop ends it and forgets it.
 */
package com.ixtafen.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectPlayer {

    public enum Sound {
        MARK, TEAR, CRAYON, PASTEL, WATERCOLOR
    }

    /**
     * With maxStreams set to 1, only one effect sounds at a time.
     */
    private static SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private static Map<Sound, Integer> soundIds = new HashMap<>();
    private static Map<Sound, Integer> playingStreams = new HashMap<>();

    private static boolean enabled = true;

    public static void loadSounds(Context context) {
        AssetManager assets = context.getAssets();

        // One try covers all the loads, so a failing asset skips every load after it.
        try {
            int id = load(assets, "se/se_tear.mp3");
            soundIds.put(Sound.TEAR, id);

            id = load(assets, "se/marker_a.wav");
            soundIds.put(Sound.MARK, id);

            id = load(assets, "se/crayon_a.wav");
            soundIds.put(Sound.CRAYON, id);

            id = load(assets, "se/pastel_a.wav");
            soundIds.put(Sound.PASTEL, id);

            id = load(assets, "se/watercolor_a.wav");
            soundIds.put(Sound.WATERCOLOR, id);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SoundPool loads asynchronously, and the finally closes the descriptor even if load throws.
     */
    private static int load(AssetManager assets, String path) throws IOException {
        AssetFileDescriptor afd = assets.openFd(path);
        try {
            return soundPool.load(afd, 1);
        } finally {
            afd.close();
        }
    }

    private static boolean isLooping(Sound sound) {
        return sound == Sound.TEAR;
    }

    public static void play(Sound sound) {
        playSound(sound, 1, 1);
    }

    public static void playSound(Sound sound, float volumn, float rate) {
        if (enabled) {
            // TEAR restarts and overwrites its stream ID on every call. Other sounds start only
            // when no stream is recorded for them, and otherwise the running stream is retuned.
            if (isLooping(sound) || !playingStreams.containsKey(sound)) {
                if (soundIds.containsKey(sound)) {
                    // loop 0 plays once, -1 repeats until stopped
                    int streamId = soundPool.play(soundIds.get(sound), volumn, volumn, 1, isLooping(sound) ? 0 : -1, rate);
                    playingStreams.put(sound, streamId);
                }
            } else {
                soundPool.setRate(playingStreams.get(sound), rate);
                soundPool.setVolume(playingStreams.get(sound), volumn, volumn);
            }
        }
    }

    public static void stop(Sound sound) {
        if (enabled) {
            // Dropping the entry lets the next play of a non-TEAR sound start a new stream rather
            // than retune a stopped one.
            if (playingStreams.containsKey(sound)) {
                soundPool.stop(playingStreams.get(sound));
                playingStreams.remove(sound);
            }
        }
    }

}
