/*
 * Checks Map, which is reached from Menu by a tap on Play after the stages are saved in the
 * MOUSE_ESCAPE preferences. Map unlocks worlds by where the first '0' of the stage string stands,
 * and a press on an open world sets G.map and opens Level. Locked worlds ignore presses, and back
 * opens Menu. The helpers map, onLayer and firstZeroAt are shared with the other tests.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MapTest {

	/**
	 * These are the centres of the five world buttons in design units. LevelTest and Player.play
	 * use them for the five level slots too.
	 */
	static final float[][] SLOT_CENTRES = { { 91, 130 }, { 240, 65 }, { 389, 65 }, { 240, 225 }, { 389, 225 } };

	/** Starts the game with the given saved stages (null: none saved) and opens Map by Play. */
	static Player map(String stages) {
		Player player = Player.start(Menu.class);
		if (stages != null) {
			// The stages are written before Play is tapped, so they are in place when Map opens.
			player.screen.getSharedPreferences("MOUSE_ESCAPE", 0).edit().putString("stages", stages).commit();
		}
		player.tap(240, 240);
		player.follow();
		return player;
	}

	static boolean onLayer(Layer layer, Object entity) {
		for (int i = 0; i < layer.getEntityCount(); i++) {
			// This compares by identity, so only that very entity counts.
			if (layer.getEntity(i) == entity) {
				return true;
			}
		}
		return false;
	}

	/** A string of 25 stages whose first '0' stands at the given index. */
	static String firstZeroAt(int index) {
		// Index 0 gives 25 zeros and 25 gives 25 ones. An index over 25 makes repeat throw
		// IllegalArgumentException.
		return "1".repeat(index) + "0".repeat(25 - index);
	}

	@Test
	public void worldsOpenByTheFirstUnfinishedStage() {
		String[] stages = { null, "4321432143214321432143214", firstZeroAt(5), firstZeroAt(6), firstZeroAt(11), firstZeroAt(16), firstZeroAt(20), firstZeroAt(21) };
		// A first zero at 5 leaves 1 world open, 6 opens 2, 11 opens 3, 16 and 20 open 4, and 21
		// opens 5. So world n opens once the first zero stands past 5n. Null gives 1 open world,
		// and a string with no zero gives 5.
		int[] openWorlds = { 1, 5, 1, 2, 3, 4, 4, 5 };
		for (int s = 0; s < stages.length; s++) {
			Player player = map(stages[s]);
			Layer layer = player.layer();
			Sprite[] worlds = player.field("mWorldSp");
			Sprite[] padlocks = player.field("mPadlockSp");
			for (int n = 0; n < 5; n++) {
				boolean open = n < openWorlds[s];
				assertEquals(stages[s] + " world " + n, open, layer.getTouchAreas().contains(worlds[n]));
				assertEquals(stages[s] + " padlock " + n, !open, onLayer(layer, padlocks[n]));
			}
		}
	}

	@Test
	public void anOpenWorldOpensLevelForIt() {
		Player player = map(firstZeroAt(25));
		player.tap(389, 225);
		assertEquals(4, G.map);
		assertTrue(((Sound) player.field("mSound")).isPlaying());
		assertEquals("Level", player.started());
		// Map finishes itself after starting Level.
		assertTrue(player.screen.isFinishing());
	}

	@Test
	public void lockedWorldsIgnorePresses() {
		Player player = map(firstZeroAt(5));
		for (int n = 1; n < 5; n++) {
			player.tap(SLOT_CENTRES[n][0], SLOT_CENTRES[n][1]);
		}
		assertNull(player.started());
		// G.map keeps the 0 that Player.start set.
		assertEquals(0, G.map);
	}

	@Test
	public void backTurnsBlueAndOpensMenu() {
		Player player = map(null);
		player.tap(50, 273);
		Sprite back = player.field("mBackSp");
		assertEquals(0f, back.getRed(), 0);
		assertEquals(1f, back.getBlue(), 0);
		assertEquals("Menu", player.started());
	}
}
