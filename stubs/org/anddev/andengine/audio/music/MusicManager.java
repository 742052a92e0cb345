/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.audio.music;

/** Where the engine's music is made; no sound reaches a speaker in the stand-in. */
public class MusicManager {
}
