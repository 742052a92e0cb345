/*
 * Checks, under a fixed 480 by 320 landscape configuration, that the fan in what Player.play(10)
 * starts keeps changing its tile while its sound loops. It also checks that the sound stops on
 * pause and returns on resume, and that a mouse flung into the fan is pushed up.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class World2Test {

	/** Runs the frames; on each that mouse 0 ends drawn inside the upward fan, it is blown up. */
	static int pushesInside(Player player, TiledSprite fan, int frames) {
		int pushed = 0;
		for (int frame = 0; frame < frames; frame++) {
			player.idle(17);
			// The assertion sits inside the loop, so one overlapping frame whose vertical velocity
			// is not exactly -30 fails the whole test, not just the count.
			if (player.drawnIn(0, fan)) {
				assertEquals(-30, player.mouse(0).getLinearVelocity().y, 0);
				pushed++;
			}
		}
		return pushed;
	}

	@Test
	public void fansTurnWithTheirSoundAndPushAMouseInsideTheirWay() {
		Player player = Player.play(10);
		TiledSprite fan = ((TiledSprite[]) player.field("mFanSp"))[0];
		Music sound = player.field("mFanLoop");
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		int tile = fan.getCurrentTileIndex();
		player.idle(100);
		assertNotEquals(tile, fan.getCurrentTileIndex());

		// Thrown into the fan that blows up.
		player.fling(0, 0, 30, -20);
		assertTrue(pushesInside(player, fan, 60) > 0);

		player.pause();
		assertFalse(sound.isPlaying());
		player.resume();
		assertTrue(sound.isPlaying());
		// Both values are exact, with delta 0: the friction differs between the two setups, and
		// play(14) starts a separate, fresh player.
		assertEquals(1000, player.mouse(0).getFixtureList().first().getFriction(), 0);
		assertEquals(1, Player.play(14).mouse(0).getFixtureList().first().getFriction(), 0);
	}
}
