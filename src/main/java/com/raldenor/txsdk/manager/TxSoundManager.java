/*
 * Keeps one looping background player; playBackgroundMusic replaces any earlier one, and pause and
 * resume pair up through pausedByUs.
 */
package com.raldenor.txsdk.manager;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the login screen's background music (res/raw/bgm), looping.
 */
public class TxSoundManager {
	
	private static TxSoundManager instance;
	private MediaPlayer player;
	/**
	 * Set only by pauseBackgroundMusic, so resume restarts music this class paused, not music that
	 * never started.
	 */
	private boolean pausedByUs = false;
	
	public static TxSoundManager getInstance() {
		if (instance == null) {
			instance = new TxSoundManager();
		}
		return instance;
	}
	
	public void playBackgroundMusic(Context context) {
		if (player != null) {
			// Releasing the old player first keeps a second call from leaving the earlier track
			// playing.
			player.release();
		}
		pausedByUs = false;
		int resId = context.getResources().getIdentifier("bgm", "raw", context.getPackageName());
		// create returns null where no player could be made for the sound.
		player = MediaPlayer.create(context, resId);
		if (player == null) return;
		player.setLooping(true);
		player.start();
	}
	
	public void pauseBackgroundMusic() {
		if (player != null && player.isPlaying()) {
			player.pause();
			pausedByUs = true;
		}
	}
	
	public void resumeBackgroundMusic() {
		if (player != null && pausedByUs) {
			player.start();
			pausedByUs = false;
		}
	}
}
