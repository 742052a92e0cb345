/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.audio.sound;

/** Where the engine's sounds are made; no sound reaches a speaker in the stand-in. */
public class SoundManager {
}
