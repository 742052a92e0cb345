/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.audio.music;

/** A music track from the assets: it keeps the state the game sets, and makes no sound. */
public class Music {

	/**
	 * Only flags change here; the engine's Music plays and loops through an Android MediaPlayer.
	 */
	private boolean mPlaying, mPaused, mLooping;
	private float mVolume = 1;

	public void play() {
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void pause() {
		if (this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	/** Plays again what pause() stopped. */
	public void resume() {
		if (this.mPaused) {
			this.play();
		}
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
