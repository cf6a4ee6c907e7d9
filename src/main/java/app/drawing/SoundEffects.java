/*
 * Plays short sound effects through one shared static SoundPool that allows one active stream at a
 * time. loadSounds must run first; it maps each SoundType to a loaded sample id. play then either
 * starts a stream or, if that type's stream is already running, only changes its rate and volume.
 * stop ends the stream and forgets its id.
 */
package app.drawing;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 効果音クラス
 *
 */
public abstract class SoundEffects {
	/**
	 * With a maximum of 1 stream, starting a new stream can stop the one already playing.
	 */
	private static SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Maps each SoundType to the sample id from SoundPool.load; streamIds maps a SoundType to the
	 * id of its current stream.
	 */
	private static Map soundIds = new HashMap();
	private static Map streamIds = new HashMap();
	private static boolean enabled = true;

	/**
	 * 効果音の種類
	 *
	 */
	public static enum SoundType {
		MARK,
		TEAR,
		CRAYON,
		PASTEL,
		WATERCOLOR,
	}

	/**
	 * 効果音を読み込む
	 * @param context
	 */
	public static void loadSounds(Context context) {
		AssetManager asset = context.getAssets();
		// All five loads share one try block, so the first failing asset skips the rest, and play
		// silently ignores any type left out of soundIds.
		try {
			String name = "se/se_tear.mp3";
			AssetFileDescriptor afd = asset.openFd(name);
			int id = soundPool.load(afd, 1);
			afd.close();
			soundIds.put(SoundType.TEAR, id);

			name = "se/marker_a.wav";
			afd = asset.openFd(name);
			id = soundPool.load(afd, 1);
			afd.close();
			soundIds.put(SoundType.MARK, id);

			name = "se/crayon_a.wav";
			afd = asset.openFd(name);
			id = soundPool.load(afd, 1);
			afd.close();
			soundIds.put(SoundType.CRAYON, id);

			name = "se/pastel_a.wav";
			afd = asset.openFd(name);
			id = soundPool.load(afd, 1);
			afd.close();
			soundIds.put(SoundType.PASTEL, id);

			name = "se/watercolor_a.wav";
			afd = asset.openFd(name);
			id = soundPool.load(afd, 1);
			afd.close();
			soundIds.put(SoundType.WATERCOLOR, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sound type が Tearかどうかを返す
	 * @param type
	 * @return true ... Tearの場合
	 */
	private static boolean isTear(SoundType type) {
		return type == SoundType.TEAR;
	}

	/**
	 * 効果音を再生する
	 * @param type
	 */
	public static void play(SoundType type) {
		play(type, 1, 1);
	}

	/**
	 * 効果音を再生する
	 * @param type サウンドタイプ
	 * @param loudness ラウドネス
	 * @param rate  レート
	 */
	public static void play(SoundType type, float loudness, float rate) {
		if (!enabled) {
			return;
		}
		// TEAR always starts a fresh one-shot stream (loop 0). Any other type starts a looping
		// stream (loop -1) only when no stream is recorded, and later calls just adjust that
		// stream.
		if (isTear(type) || !streamIds.containsKey(type)) {
			if (!soundIds.containsKey(type)) {
				return;
			}
			int streamId = soundPool.play(
					(Integer)soundIds.get(type), loudness, loudness, 1, isTear(type) ? 0: -1, rate);
			streamIds.put(type, streamId);
		} else {
			soundPool.setRate((Integer)streamIds.get(type), rate);
			soundPool.setVolume((Integer)streamIds.get(type), loudness, loudness);
		}
	}

	/**
	 * 効果音を停止する
	 * @param type サウンドタイプ
	 */
	public static void stop(SoundType type) {
		if (!enabled) {
			return;
		}
		if (!streamIds.containsKey(type)) {
			return;
		}
		soundPool.stop((Integer)streamIds.get(type));
		// Removing the id makes the next play start a new stream instead of adjusting the stopped
		// one.
		streamIds.remove(type);
	}
}
