/*
 * Plays one raw sound resource at a time: each playSound call releases the previous player before
 * creating a new one, and freeSoundHelper releases it for good.
 */
package se.caldafen.byggvaror;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short raw sounds such as the scanner beep.
 */
public class SoundHelper {
	private MediaPlayer mPlayer;

	public void playSound(int rawRes, Context context) {
		freeSoundHelper();
		mPlayer = MediaPlayer.create(context, rawRes);
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void freeSoundHelper() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
