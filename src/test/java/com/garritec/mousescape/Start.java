/*
 * A runnable check with no asserts. It starts Menu, runs three more seconds of frames, and prints
 * three things: whether Menu's scene is the engine's scene and the engine runs, whether the menu
 * music plays, and which tile the sound button shows.
 */
package com.garritec.mousescape;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the game in its host, Robolectric, on a 480x320 landscape screen: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class Start {

	@Test
	public void start() {
		Player player = Player.start(Menu.class);
		// These three seconds come on top of the half second that opening already ran.
		player.idle(3000);
		Engine engine = player.field("mEngine");
		System.out.println(player.screen.getClass().getSimpleName() + " shows, its scene is "
				+ (engine.getScene() == player.field("mScene") && engine.isRunning() ? "up" : "not up")
				+ ", menu music " + (((Music) player.field("mMusic")).isPlaying() ? "playing" : "silent")
				+ ", sound button on tile " + ((TiledSprite) player.field("mVolumeSp")).getCurrentTileIndex());
	}
}
