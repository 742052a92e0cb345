/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.audio.sound;

/** A sound effect from the assets: it keeps the state the game sets, and makes no sound. */
public class Sound {

	private boolean mPlaying;
	private float mVolume = 1;

	public void play() {
		// Only a flag is set; nothing is played through a SoundPool as in the engine.
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
