package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class World2Test {

	@Test
	public void fansTurnWithTheirSoundAndPushAMouseInsideTheirWay() {
		Player player = Player.play(10);
		TiledSprite fan = ((TiledSprite[]) player.field("mFanSp"))[0];
		Music sound = player.field("mFan");
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		int tile = fan.getCurrentTileIndex();
		player.idle(100);
		assertNotEquals(tile, fan.getCurrentTileIndex());

		// Thrown into the fan that blows up.
		player.fling(0, 0, 30, -20);
		boolean pushed = false;
		for (int frame = 0; frame < 60 && !pushed; frame++) {
			player.idle(17);
			Vector2 position = player.mouse(0).getPosition();
			if (fan.contains(G.getX(position.x), G.getY(position.y))) {
				assertEquals(-30, player.mouse(0).getLinearVelocity().y, 0);
				pushed = true;
			}
		}
		assertTrue(pushed);

		player.pause();
		assertFalse(sound.isPlaying());
		player.resume();
		assertTrue(sound.isPlaying());
		assertEquals(1000, player.mouse(0).getFixtureList().first().getFriction(), 0);
		assertEquals(1, Player.play(14).mouse(0).getFixtureList().first().getFriction(), 0);
	}
}
