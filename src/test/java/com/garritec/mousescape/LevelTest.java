/*
 * Drives Level through Map the way a player does and checks its five slots for a world. A slot
 * whose stage digit is 0 shows a padlock and takes no touches, except slot 0 of world 0. An open
 * slot shows three cheese marks, and the digit minus one of them are filled. A press on a slot
 * opens that world at the slot's level, and back opens Map.
 */
package com.garritec.mousescape;

import static com.garritec.mousescape.MapTest.SLOT_CENTRES;
import static com.garritec.mousescape.MapTest.onLayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class LevelTest {

	/** Where each slot's first cheese mark stands. */
	private static final float[][] MARKS = { { 67, 195 }, { 216, 130 }, { 365, 130 }, { 216, 290 }, { 365, 290 } };

	/** Opens Level for the given world as a player does, with the given saved stages. */
	static Player level(int map, String stages) {
		Player player = MapTest.map(stages);
		// Map's world buttons stand at the same centres, so the world index picks the button.
		player.tap(SLOT_CENTRES[map][0], SLOT_CENTRES[map][1]);
		player.follow();
		return player;
	}

	/** The slot's cheese marks: marks[0] how many, marks[1] how many of them are filled. */
	private static int[] marks(Player player, int slot, Texture cheese) {
		int[] marks = new int[2];
		for (Sprite sprite : player.sprites()) {
			// A mark is any 16-wide sprite on the slot's mark row whose x lies between the first
			// mark's x and 32 beyond it.
			if (sprite.getWidth() == 16 && sprite.getY() == MARKS[slot][1] && sprite.getX() >= MARKS[slot][0] && sprite.getX() <= MARKS[slot][0] + 32) {
				marks[0]++;
				// Filled marks are told apart only by sharing the texture of a known filled mark.
				marks[1] += sprite.getTextureRegion().getTexture() == cheese ? 1 : 0;
			}
		}
		return marks;
	}

	@Test
	public void slotsShowPadlocksWhereTheStageIsZeroAndCheeseMarksPerDigit() {
		// World 1's digits are the second block of five: 1, 3, 2, 4, 0. Digit 3 gives 2 filled
		// marks and digit 1 gives none.
		Player player = level(1, "11111" + "13240" + "0".repeat(15));
		Layer layer = player.layer();
		Sprite[] slots = player.field("mLevelSp");
		Sprite[] padlocks = player.field("mPadlockSp");
		int[][] expected = { { 3, 0 }, { 3, 2 }, { 3, 1 }, { 3, 3 }, { 0, 0 } };
		// The last entity is the last mark of slot 3, whose digit 4 fills all three.
		Texture cheese = ((Sprite) layer.getEntity(layer.getEntityCount() - 1)).getTextureRegion().getTexture();
		for (int n = 0; n < 5; n++) {
			// Only slot 4 has digit 0, so slots 0 to 3 take touches.
			assertEquals("slot " + n, n < 4, layer.getTouchAreas().contains(slots[n]));
			assertEquals("padlock " + n, n == 4, onLayer(layer, padlocks[n]));
			int[] marks = marks(player, n, cheese);
			assertEquals("marks of slot " + n, expected[n][0], marks[0]);
			assertEquals("cheeses of slot " + n, expected[n][1], marks[1]);
		}

		// Slot 0 of world 0 stays open even with digit 0. It shows no padlock and no marks.
		player = level(0, "0" + "1".repeat(24));
		layer = player.layer();
		assertTrue(layer.getTouchAreas().contains(((Sprite[]) player.field("mLevelSp"))[0]));
		assertFalse(onLayer(layer, ((Sprite[]) player.field("mPadlockSp"))[0]));
		assertEquals(0, marks(player, 0, cheese)[0]);
	}

	@Test
	public void aPressOnAnOpenSlotOpensThatWorldAtItsLevel() {
		// With all 25 digits at 1, every slot is open. Slot 2 of world 1 is level 5 * 1 + 2 = 7.
		Player player = level(1, MapTest.firstZeroAt(25));
		player.tap(SLOT_CENTRES[2][0], SLOT_CENTRES[2][1]);
		assertEquals(7, G.level);
		assertEquals("World1", player.started());
	}

	@Test
	public void backTurnsBlueAndOpensMap() {
		Player player = level(3, MapTest.firstZeroAt(25));
		// (50, 273) is the back button, the same place as on Map.
		player.tap(50, 273);
		assertEquals(1f, ((Sprite) player.field("mBackSp")).getBlue(), 0);
		assertEquals("Map", player.started());
	}
}
