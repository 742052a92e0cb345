/*
 * Plays World1's first level, where a ray goes off and on. A mouse thrown into the ray dies in it:
 * its tile and red change, sound 7 plays, smoke is centred on its body in pixels, and Failed
 * follows. throwIntoTheRay is shared with HdpiTest.
 */
package com.garritec.mousescape;

import static com.garritec.mousescape.MapTest.onLayer;
import static com.garritec.mousescape.World0Test.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class World1Test {

	/** Holds mouse 0 of World1's first level until the ray goes off and comes on afresh, then throws it into the ray to die. */
	static void throwIntoTheRay(Player player, TiledSprite ray) {
		Layer layer = player.layer();
		player.waitForAngle(0, 0);
		player.press(0);
		// Waits for the ray to leave the layer and then come back, each within 3.4 s, so the throw
		// meets the ray early in an on phase.
		for (boolean on : new boolean[] { false, true }) {
			assertTrue(player.runUntil(() -> onLayer(layer, ray) == on, 3400));
		}
		player.release(30, -44);
		player.runUntilState(0, 5, 1000);
	}

	@Test
	public void raysSwitchOnAndOffAndKillAFlyingMouseInside() {
		Player player = Player.play(5);
		Layer layer = player.layer();
		TiledSprite ray = ((TiledSprite[]) player.field("mRaySp"))[0];
		int cables = 0;
		for (Sprite sprite : player.sprites()) {
			// Sprites of 18x30 at x 231 are counted, and two are expected.
			cables += sprite.getWidth() == 18 && sprite.getHeight() == 30 && sprite.getX() == 231 ? 1 : 0;
		}
		assertEquals(2, cables);
		// On from the first tick.
		assertTrue(onLayer(layer, ray));

		throwIntoTheRay(player, ray);
		TiledSprite mouse = ((TiledSprite[]) player.field("mMouseSp"))[0];
		assertEquals(4, mouse.getCurrentTileIndex());
		assertTrue(playing(player, 7));
		assertTrue(player.drawnIn(0, ray));
		player.idle(300);
		// 300 ms after the death, the mouse sprite's red is 0.
		assertEquals(0, mouse.getRed(), 0);
		Vector2 position = player.mouse(0).getPosition();
		CircleParticleEmitter smoke = player.field("mSmokePE");
		// The smoke emitter stands at the dead mouse's position, turned into pixels.
		assertEquals(G.getX(position.x), smoke.getCenterX(), 0.01f);
		assertEquals(G.getY(position.y), smoke.getCenterY(), 0.01f);
		assertEquals("Failed", player.runUntilStarted(2000));
	}
}
