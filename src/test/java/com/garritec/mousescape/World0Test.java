/*
 * Plays World0's first two levels. A mouse held on its wheel freezes the wheel and shows aiming
 * dots, and release sends it flying. All mice through the exit lead to Completed, and a death
 * leads to Failed, each with G.nCheese set to the cheeses eaten. A flying mouse is not caught by
 * its own wheel right away. Pause freezes wheels and bodies, and restart opens World0 afresh.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class World0Test {

	/** How many of the level's cheeses were eaten (hidden). */
	static int eaten(Player player) {
		int eaten = 0;
		for (Sprite cheese : (Sprite[]) player.field("mCheeseSp")) {
			// Eaten is counted from visibility alone.
			eaten += cheese.isVisible() ? 0 : 1;
		}
		return eaten;
	}

	static boolean playing(Player player, int sound) {
		return ((Sound[]) player.field("mSounds"))[sound].isPlaying();
	}

	static boolean tutorialAt(Player player, float x, float y) {
		for (Sprite sprite : player.sprites()) {
			// The tutorial is found as a 150x90 sprite at exactly that place.
			if (sprite.getWidth() == 150 && sprite.getHeight() == 90 && sprite.getX() == x && sprite.getY() == y) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aLevelIsWonWhenEveryMouseIsThroughTheExit() {
		Player player = Player.play(0);
		assertTrue(tutorialAt(player, 320, 220));
		player.waitForAngle(0, 0);
		player.press(0);
		// Any of sounds 0 to 2 is accepted as the press cue.
		assertTrue(playing(player, 0) || playing(player, 1) || playing(player, 2));
		float wheel = ((float[]) player.field("angleWheel"))[0];
		player.idle(500);
		// The held mouse's wheel stays at the same angle for 500 ms.
		assertEquals(wheel, ((float[]) player.field("angleWheel"))[0], 0);
		player.touch(android.view.MotionEvent.ACTION_MOVE, 150, 246);
		Sprite[] dots = player.field("mPointSp");
		// The dots run from (190, 200) in steps of the reversed drag, (40, -46), so dot 11 stands
		// at 190 + 12 * 40 = 670.
		assertEquals(190 + 40, dots[0].getX(), 0.01f);
		assertEquals(200 - 46, dots[0].getY(), 0.01f);
		assertEquals(190 + 12 * 40, dots[11].getX(), 0.01f);
		player.touch(android.view.MotionEvent.ACTION_UP, 150, 246);
		assertEquals(4, player.state(0));
		// Once the mouse flies, the dots are parked at x -1000, off the screen.
		assertEquals(-1000, dots[0].getX(), 0);
		player.runUntilState(0, 6, 2000);
		assertTrue(playing(player, 8));
		// One mouse through the exit is not enough; nothing starts until the other mouse is
		// through too.
		assertNull(player.started());

		player.fling(1, 0, 40, -46);
		assertEquals("Completed", player.runUntilStarted(3000));
		// Cheeses 0 and 1 stand on the way; cheese 2 is grazed when its pulse is large.
		assertTrue(eaten(player) >= 2);
		// G.nCheese carries the count to Completed.
		assertEquals(eaten(player), G.nCheese);
	}

	@Test
	public void aHardContactBouncesASoftOneKillsAndFailedFollowsWithTheCheesesEaten() {
		Player player = Player.play(0);
		// Straight up into the roof, hard: it bounces and falls back onto its wheel.
		player.fling(0, 0, -5, -59);
		player.idle(700);
		// The hard hit plays sound 6 and not sound 7, the sound heard on a death.
		assertTrue(playing(player, 6));
		assertFalse(playing(player, 7));
		assertEquals(4, player.state(0));
		// State 0 means the mouse is back on wheel 0.
		player.runUntilState(0, 0, 2000);
		// Then through two cheeses to the exit.
		player.fling(0, 0, 40, -46);
		player.runUntilState(0, 6, 2000);
		int eaten = eaten(player);
		assertTrue(eaten >= 2);

		// Into the left wall at the top of its arc, soft: it dies.
		player.fling(1, 180, -20, -30);
		player.runUntilState(1, 5, 1000);
		assertTrue(playing(player, 7));
		// Tile 4 of the mouse sprite is asserted on death here and in World1Test.
		assertEquals(4, ((TiledSprite[]) player.field("mMouseSp"))[1].getCurrentTileIndex());
		player.idle(1300);
		// About 1.3 s after the death, nothing has started yet, and Failed comes within the next
		// second.
		assertNull(player.started());
		assertEquals("Failed", player.runUntilStarted(1000));
		assertEquals(eaten, G.nCheese);
	}

	@Test
	public void aWheelCatchesAFlyingMouseOnlyAfterItsFifteenTicks() {
		Player player = Player.play(1);
		assertTrue(tutorialAt(player, 10, 10));
		// From wheel 0 onto wheel 1, which catches it.
		player.fling(0, 0, 30, -25);
		player.runUntilState(0, 1, 1000);
		// Once caught, the mouse's body is no longer active.
		assertFalse(player.mouse(0).isActive());

		// Straight through its own wheel within its first fifteen ticks: not caught.
		player.fling(2, 180, 40, -5);
		player.idle(100);
		// After 100 ms, mouse 2 is inside wheel 1's rectangle, with its position cast to int
		// design units.
		assertTrue(((android.graphics.Rect[]) player.field("rectWheel"))[1].contains((int) player.mouse(2).getPosition().x, (int) player.mouse(2).getPosition().y));
		player.idle(200);
		// After 300 ms in all it is still flying, so it was not caught.
		assertEquals(4, player.state(2));
	}

	@Test
	public void pauseFreezesTheGamePlayResumesItAndRestartOpensTheLevelAfresh() {
		Player player = Player.play(0);
		player.fling(0, 0, 40, -46);
		player.idle(200);
		// (450, 27) toggles pause. The hidden button of the pause and play pair is moved to x 480,
		// just past the 480-wide design area.
		player.tap(450, 27);
		Sprite pause = player.field("mPauseSp"), play = player.field("mPlaySp");
		assertEquals(420, play.getX(), 0);
		assertEquals(480, pause.getX(), 0);
		float wheel = ((float[]) player.field("angleWheel"))[0];
		float x = player.mouse(0).getPosition().x;
		// For a second while paused, neither the wheel nor the mouse moves.
		player.idle(1000);
		assertEquals(wheel, ((float[]) player.field("angleWheel"))[0], 0);
		assertEquals(x, player.mouse(0).getPosition().x, 0);

		player.tap(450, 27);
		assertEquals(420, pause.getX(), 0);
		assertEquals(480, play.getX(), 0);
		player.idle(200);
		assertTrue(((float[]) player.field("angleWheel"))[0] > wheel);
		assertTrue(player.mouse(0).getPosition().x > x);

		// (390, 27) restarts the level, which opens World0 again.
		player.tap(390, 27);
		assertEquals("World0", player.follow().getSimpleName());
		assertEquals(0, G.level);
		// Both mice are back on wheel 0.
		assertEquals(0, player.state(0));
		assertEquals(0, player.state(1));
	}
}
