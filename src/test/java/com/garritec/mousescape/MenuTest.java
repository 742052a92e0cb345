/*
 * Checks Menu on mdpi and hdpi screens. Its scene becomes the engine's scene with two touch areas,
 * and G.width, the scales and G.hdpi follow the screen. The sound button toggles G.volume and the
 * volumes of the music and the click, and saves the choice so the next start reads it back. Play
 * clicks, shows its pressed tile, opens Map and finishes Menu.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuTest {

	/** The menu's scene is current, with Play and the sound button taking touches. */
	private static void assertMenuUp(Player player) {
		Engine engine = player.field("mEngine");
		Scene scene = player.field("mScene");
		assertSame(scene, engine.getScene());
		assertEquals(2, scene.getLayer(0).getTouchAreas().size());
	}

	@Test
	public void menuComesUpOnMdpi() {
		Player player = Player.start(Menu.class);
		assertMenuUp(player);
		// A 480dp mdpi screen is 480 pixels wide, so the scale is 1.
		assertEquals(480, G.width);
		assertEquals(1f, G.scaleX, 0.001f);
		assertFalse(G.hdpi);
		Music music = player.field("mMusic");
		assertTrue(music.isPlaying());
		// The music plays at 0.8 while the volume is on.
		assertEquals(0.8f, music.getVolume(), 0.001f);
		assertEquals(1, ((TiledSprite) player.field("mVolumeSp")).getCurrentTileIndex());
	}

	@Test
	@Config(qualifiers = "w533dp-h320dp-land-hdpi")
	public void menuComesUpOnHdpiWithItsArt() {
		Player player = Player.start(Menu.class);
		assertMenuUp(player);
		assertTrue(G.hdpi);
		// 533dp at hdpi's 1.5 density gives 799 pixels. 320dp gives 480 pixels, so scaleY is 480 /
		// 320 = 1.5.
		assertEquals(799, G.width);
		assertEquals(1.5f, G.scaleY, 0.001f);
	}

	@Test
	public void soundButtonFlipsTheVolumeAndTheNextStartReadsItBack() {
		Player player = Player.start(Menu.class);
		Music music = player.field("mMusic");
		Sound click = player.field("mSound");
		// (430, 273) is the sound button.
		player.tap(430, 273);
		assertEquals(0, G.volume);
		assertEquals(0f, music.getVolume(), 0);
		assertEquals(0f, click.getVolume(), 0);
		assertEquals(0, ((TiledSprite) player.field("mVolumeSp")).getCurrentTileIndex());
		// getInt would return its default of 1 if nothing had been saved, so reading 0 proves the
		// write.
		assertEquals(0, player.screen.getSharedPreferences("MOUSE_ESCAPE", 0).getInt("volume", 1));

		// Player.start does not reset G.volume, so the 0 reaches this start through both the
		// static and the preference.
		player = Player.start(Menu.class);
		assertEquals(0, G.volume);
		assertEquals(0, ((TiledSprite) player.field("mVolumeSp")).getCurrentTileIndex());
		player.tap(430, 273);
		assertEquals(1, G.volume);
		assertEquals(0.8f, ((Music) player.field("mMusic")).getVolume(), 0.001f);
		// The click is read again because it belongs to the second start's screen, not the first.
		click = player.field("mSound");
		assertEquals(1f, click.getVolume(), 0);
		assertTrue(click.isPlaying());
		assertEquals(1, ((TiledSprite) player.field("mVolumeSp")).getCurrentTileIndex());
		// The default here is 0, so reading 1 proves the value was written.
		assertEquals(1, player.screen.getSharedPreferences("MOUSE_ESCAPE", 0).getInt("volume", 0));
	}

	@Test
	public void playClicksShowsItsPressedTileOpensMapAndFinishesMenu() {
		Player player = Player.start(Menu.class);
		player.tap(240, 240);
		assertTrue(((Sound) player.field("mSound")).isPlaying());
		assertEquals(1, ((TiledSprite) player.field("mPlaySp")).getCurrentTileIndex());
		assertEquals("Map", player.started());
		assertTrue(player.screen.isFinishing());
	}
}
