/*
 * Opens Completed and Failed directly after Menu, with G.level, G.nCheese and G.stages set as a
 * world leaves them. Completed writes the level's stage digit, cheeses plus one, unless a higher
 * digit is already there. It also opens the next level, both in G.stages and in the saved
 * preferences. Both screens label the level by world and slot, fill one mark per cheese, and play
 * mSounds[1]. Their buttons open the next or the same world, or Menu.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;
import android.widget.TextView;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Completed and Failed, opened as a world opens them at the end of a level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ResultsTest {

	/** The game started, then a level of it ended on the given screen. */
	private static Player after(Class<? extends android.app.Activity> screen, int level, int cheeses, String stages) {
		// Menu comes first so that G.width and the scales are set before the result screen opens.
		Player player = Player.start(Menu.class);
		G.level = (byte) level;
		G.nCheese = (byte) cheeses;
		G.stages = stages;
		return player.open(screen);
	}

	/** The textures of the three cheese marks, left to right. */
	private static Texture[] marks(Player player) {
		Texture[] marks = new Texture[3];
		for (Sprite sprite : player.sprites()) {
			if (sprite.getWidth() == 32 && sprite.getY() == 70) {
				// The marks stand 40 apart from x 184, so x 184, 224 and 264 give marks 0, 1 and
				// 2.
				marks[(int) (sprite.getX() - 184) / 40] = sprite.getTextureRegion().getTexture();
			}
		}
		return marks;
	}

	private static String saved(Player player) {
		return player.screen.getSharedPreferences("MOUSE_ESCAPE", 0).getString("stages", null);
	}

	@Test
	public void completedShowsTheLevelAndCheesesAndSavesTheStageDigitAndUnlocksTheNext() {
		// Level 7 is world 1, slot 2, shown as 2-3.
		Player player = after(Completed.class, 7, 2, "1".repeat(8) + "0".repeat(17));
		// Two cheeses are written as digit 3 at index 7, and index 8 turns from 0 to 1.
		assertEquals("11111113" + "1" + "0".repeat(16), G.stages);
		assertEquals(G.stages, saved(player));
		TextView label = player.field("TextLevel");
		assertEquals("Level 2-3", label.getText().toString());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) label.getLayoutParams();
		// The label is centred on 240, half the 480-wide design space, since the mdpi scale is 1.
		assertEquals(240, place.leftMargin + place.width / 2);
		Texture[] marks = marks(player);
		// Two cheeses fill the first two marks, so those share a texture and the third differs.
		assertSame(marks[0], marks[1]);
		assertNotSame(marks[1], marks[2]);
		assertTrue(((Sound[]) player.field("mSounds"))[1].isPlaying());
	}

	@Test
	public void completedUnlocksNothingPastTheLastLevelOrOverAStageAlreadyWon() {
		after(Completed.class, 24, 3, "1".repeat(25));
		// Level 24 has no next level, so only its own digit changes, to 3 + 1 = 4.
		assertEquals("1".repeat(24) + "4", G.stages);
		after(Completed.class, 3, 0, "11132" + "0".repeat(20));
		// Level 3 already holds 3, and 0 cheeses would give 1, so the string comes back unchanged.
		assertEquals("11132" + "0".repeat(20), G.stages);
	}

	@Test
	public void completedNextOpensTheNextLevelsWorldAndMenuAfterTheLast() {
		Player player = after(Completed.class, 4, 1, "1".repeat(25));
		// (430, 273) is Next.
		player.tap(430, 273);
		// From level 4, Next moves to 5, the first level of world 1. G.nCheese starts again at 0.
		assertEquals(5, G.level);
		assertEquals(0, G.nCheese);
		assertEquals("World1", player.started());

		player = after(Completed.class, 24, 1, "1".repeat(25));
		player.tap(430, 273);
		// After the last level, G.level wraps to 0 and Menu opens.
		assertEquals(0, G.level);
		assertEquals("Menu", player.started());
	}

	@Test
	public void completedBackOpensMenuWhosePlayStillClicksAndOpensMap() {
		Player player = after(Completed.class, 0, 2, "1".repeat(25));
		player.tap(50, 273);
		assertEquals(0, G.nCheese);
		assertEquals("Menu", player.started());
		// Menu must work again after a result screen, with Play still clicking.
		player.follow();
		player.tap(240, 240);
		assertTrue(((Sound) player.field("mSound")).isPlaying());
		assertEquals("Map", player.started());
	}

	@Test
	public void failedShowsTheLevelAndCheesesAndRestartsTheSameWorldAtTheSameLevel() {
		Player player = after(Failed.class, 12, 1, "1".repeat(25));
		// Level 12 is world 2, slot 2, shown as 3-3.
		assertEquals("Level 3-3", ((TextView) player.field("TextLevel")).getText().toString());
		Texture[] marks = marks(player);
		// With one cheese, only the first mark differs from the other two.
		assertNotSame(marks[0], marks[1]);
		assertSame(marks[1], marks[2]);
		assertTrue(((Sound[]) player.field("mSounds"))[1].isPlaying());
		player.tap(430, 273);
		assertEquals(12, G.level);
		assertEquals(0, G.nCheese);
		// G.level stays at 12, and World2, the world of 12 / 5, opens.
		assertEquals("World2", player.started());
	}

	@Test
	public void failedBackOpensMenu() {
		Player player = after(Failed.class, 20, 0, "1".repeat(25));
		player.tap(50, 273);
		assertEquals(1f, ((Sprite) player.field("mBackSp")).getBlue(), 0);
		assertEquals("Menu", player.started());
	}
}
