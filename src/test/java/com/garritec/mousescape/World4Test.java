/*
 * Checks that in play(20) wall 1 is a dynamic body that a flung mouse shifts or tips. Every wall
 * sprite must then have its top-left at the body centre less half its size, and turn by the body
 * angle in degrees. Wall 0 in play(24) must be static.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class World4Test {

	@Test
	public void aMousePushesTheWallsAndTheirSpritesFollowTheirBodies() {
		Player player = Player.play(20);
		Body[] walls = player.field("walls");
		Sprite[] sprites = player.field("mWallSp");
		assertEquals(BodyDef.BodyType.DynamicBody, walls[1].getType());
		float x = walls[1].getPosition().x, angle = walls[1].getAngle();

		player.fling(0, 0, 40, -10);
		player.idle(1500);
		// Either a shift of more than 5 or a turn of more than 0.1 radians counts as moved.
		assertTrue(Math.abs(walls[1].getPosition().x - x) > 5 || Math.abs(walls[1].getAngle() - angle) > 0.1f);
		for (int i = 0; i < walls.length; i++) {
			assertEquals(walls[i].getPosition().x - sprites[i].getWidth() / 2, sprites[i].getX(), 0.01f);
			assertEquals(walls[i].getPosition().y - sprites[i].getHeight() / 2, sprites[i].getY(), 0.01f);
			assertEquals(Math.toDegrees(walls[i].getAngle()), sprites[i].getRotation(), 0.01f);
		}
		assertEquals(BodyDef.BodyType.StaticBody, Player.play(24).<Body[]>field("walls")[0].getType());
	}
}
