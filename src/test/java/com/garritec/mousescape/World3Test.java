/*
 * Tests the bubble in two setups. In play(15) it catches a flung mouse, which shows tile 5 and a
 * gravity scale of -0.01 and floats up with a looping sound that survives pause and resume. It
 * then pops back to gravity 1, with the burst drawn where the mouse was until it returns to its
 * rest place. In play(19) a wheel takes the bubbled mouse, which can then be thrown out as a plain
 * flying mouse.
 */
package com.garritec.mousescape;

import static com.garritec.mousescape.World0Test.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class World3Test {

	@Test
	public void theBubbleCatchesAFlyingMouseFloatsItUpAndPopsOnAHardContact() {
		Player player = Player.play(15);
		TiledSprite bubble = player.field("mBubbleSp");
		TiledSprite mouse = ((TiledSprite[]) player.field("mMouseSp"))[0];
		Music floating = player.field("mBubbleLoop");
		Body body = player.mouse(0);

		// Dropped into the bubble from wheel 0.
		player.fling(0, 180, -20, 5);
		// runUntil is asserted, so each awaited condition must come true within its limit or the
		// test fails.
		assertTrue(player.runUntil(() -> mouse.getCurrentTileIndex() == 5, 1000));
		assertTrue(body.getLinearVelocity().len() < 6);
		// The delta is 0, so the scale must be exactly -0.01, a slight negative gravity.
		assertEquals(-0.01f, body.getGravityScale(), 0);
		assertTrue(floating.isPlaying());
		// While it carries the mouse, the bubble sprite is parked at y -1000, away from its rest
		// place of 90, 220 that is checked at the end.
		assertEquals(-1000, bubble.getY(), 0);
		player.pause();
		player.resume();
		assertTrue(floating.isPlaying());

		// It bumps the floor softly and floats up until it hits the bottom of a wall.
		assertTrue(player.runUntil(() -> body.getLinearVelocity().y < -1, 3000));
		// low is the height where the upward motion began; the later check needs y to have dropped
		// by more than 100 from it.
		float low = body.getPosition().y;
		assertTrue(player.runUntil(() -> body.getGravityScale() == 1, 6000));
		assertTrue(body.getPosition().y < low - 100);
		// Back to a flying tile, which the flight may have turned already.
		assertTrue(mouse.getCurrentTileIndex() == 2 || mouse.getCurrentTileIndex() == 3);
		assertTrue(playing(player, 10));
		assertFalse(floating.isPlaying());
		player.pause();
		player.resume();
		assertFalse(floating.isPlaying());
		// The burst stands where the mouse was drawn when it popped.
		assertEquals(mouse.getX(), bubble.getX(), 5);
		assertEquals(mouse.getY(), bubble.getY(), 5);
		// After 200 more the burst shows a later tile, and after 400 more it is back at rest with
		// tile 0.
		player.idle(200);
		assertTrue(bubble.getCurrentTileIndex() > 0);
		player.idle(400);
		assertEquals(90, bubble.getX(), 0);
		assertEquals(220, bubble.getY(), 0);
		assertEquals(0, bubble.getCurrentTileIndex());
	}

	@Test
	public void aWheelThatCatchesABubbledMousePopsTheBubbleAndTheMouseFliesOutOfIt() {
		Player player = Player.play(19);
		TiledSprite mouse = ((TiledSprite[]) player.field("mMouseSp"))[1];
		// Thrown from wheel 1 into the bubble, it drifts right to wheel 0.
		player.fling(1, 0, 60, 0);
		assertTrue(player.runUntil(() -> mouse.getCurrentTileIndex() == 5, 2000));
		// Neither runUntilState result is asserted, so a timeout there shows up only in the checks
		// that follow.
		player.runUntilState(1, 0, 40000);
		assertTrue(playing(player, 10));
		// Thrown again at once, high over the bubble and clear of the wheels, it flies as a plain
		// mouse.
		player.press(1);
		player.release(-20, -50);
		player.runUntilState(1, 4, 100);
		// It leaves with a riding tile, which its flight soon turns to a flying one.
		player.runUntil(() -> mouse.getCurrentTileIndex() != 0, 1200);
		assertTrue(mouse.getCurrentTileIndex() == 2 || mouse.getCurrentTileIndex() == 3);
	}
}
