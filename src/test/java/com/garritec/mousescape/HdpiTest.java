/*
 * Plays levels 5, 10 and 15 on an hdpi screen and checks that a ray, a fan and a bubble act on the
 * mouse where they are drawn. The mouse body's position is compared with the sprites only after
 * G.getX and G.getY turn it into pixels.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On an hdpi screen of about 800x480, where sprites stand at 5/3 of the design units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w533dp-h320dp-land-hdpi")
public class HdpiTest {

	@Test
	public void raysFansAndTheBubbleActWhereTheyAreDrawn() {
		Player rays = Player.play(5);
		assertTrue(G.hdpi);
		TiledSprite ray = ((TiledSprite[]) rays.field("mRaySp"))[0];
		World1Test.throwIntoTheRay(rays, ray);
		assertTrue(rays.drawnIn(0, ray));

		Player fans = Player.play(10);
		TiledSprite fan = ((TiledSprite[]) fans.field("mFanSp"))[0];
		fans.fling(0, 186, 38.1f, 34f);
		// Any positive result from World2Test.pushesInside, given 120, passes.
		assertTrue(World2Test.pushesInside(fans, fan, 120) > 0);

		Player bubbles = Player.play(15);
		TiledSprite bubble = bubbles.field("mBubbleSp");
		TiledSprite mouse = ((TiledSprite[]) bubbles.field("mMouseSp"))[0];
		// These are read before the fling.
		float left = bubble.getX(), top = bubble.getY(), size = bubble.getWidth();
		bubbles.fling(0, 180, -20, 5);
		// The wait allows up to 1000 ms for the mouse sprite to show tile 5.
		assertTrue(bubbles.runUntil(() -> mouse.getCurrentTileIndex() == 5, 1000));
		// Taken the tick it came inside the bubble as drawn, before the bubble went with it.
		Vector2 position = bubbles.mouse(0).getPosition();
		// A delta of half the bubble's width accepts any point in the square box around the
		// bubble's centre. The same holds for the vertical check below.
		assertEquals(left + size / 2, G.getX(position.x), size / 2);
		assertEquals(top + size / 2, G.getY(position.y), size / 2);
	}
}
