/*
 * Drives the game the way the Android host and a player do. Each screen is built with a
 * Robolectric ActivityController after the previous one is torn down. Screens hand over through
 * the Intent the current one started: follow opens it, and started only peeks at it. Touches go to
 * the first RenderSurfaceView in the view tree, with design coordinates scaled to its size. field
 * reads the screen's private state by reflection, and the wheel, mouse and run helpers build on
 * touch, field and idle.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game as the Android host and a player do: each screen started by the Intent that the
 * screen before asked for (the one before paused, stopped and destroyed), touches on the game
 * surface in 480x320 design units, and the main looper run so the engine's frames happen.
 */
final class Player {

	/**
	 * The screen now showing, which is replaced on every open.
	 */
	Activity screen;
	/**
	 * Drives the lifecycle of screen. It is null until the first open.
	 */
	private ActivityController<? extends Activity> controller;
	/**
	 * Where press put the finger, in design units, so release can drag back from that point.
	 */
	private float pressX, pressY;

	/** Starts the game's process afresh at the given screen. */
	static Player start(Class<? extends Activity> screenClass) {
		// Resets the statics a fresh process would start with. volume, width, height and the
		// scales are left as they are.
		G.hdpi = false;
		G.map = G.level = G.nCheese = 0;
		G.stages = null;
		return new Player().open(screenClass);
	}

	/** Starts the game and opens the level (0-24) through Map and Level, as a player does. */
	static Player play(int level) {
		// Level n is world n / 5, slot n % 5, so level 12 opens world 2 and taps slot 2.
		Player player = LevelTest.level(level / 5, MapTest.firstZeroAt(25));
		player.tap(MapTest.SLOT_CENTRES[level % 5][0], MapTest.SLOT_CENTRES[level % 5][1]);
		player.follow();
		return player;
	}

	Player open(Class<? extends Activity> screenClass) {
		open(new Intent(RuntimeEnvironment.getApplication(), screenClass));
		return this;
	}

	void open(Intent intent) {
		if (controller != null) {
			// The previous screen is paused, stopped and destroyed before the next one is created,
			// as when one screen replaces another.
			controller.pause().stop().destroy();
		}
		try {
			// The class comes from the Intent's component, so the Intent must name one. setup runs
			// create, start, postCreate, resume and visible.
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			// A missing class fails the test rather than surfacing a checked exception.
			throw new AssertionError(e);
		}
		screen = controller.get();
		// Half a second of looper time lets the work posted by the new screen run.
		idle(500);
	}

	/** Opens the screen that the current one started last, and returns its class. */
	Class<?> follow() {
		// getNextStartedActivity consumes the Intent, unlike peekNextStartedActivity in started,
		// so a later follow finds the next one.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(screen.getClass().getSimpleName() + " started no screen", next);
		open(next);
		return screen.getClass();
	}

	/** The name of the screen that the current one started last, without opening it; null where none. */
	String started() {
		Intent next = shadowOf(screen).peekNextStartedActivity();
		// Keeps only what follows the last dot, so a.b.Map gives Map.
		return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	void pressBack() {
		// Down then up, so handlers for either action see the press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The host puts the screen in the background, or brings it back. */
	void pause() {
		controller.pause();
	}

	void resume() {
		controller.resume();
	}

	void idle(long millis) {
		// Advances the main looper's clock and runs everything that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void touch(int action, float x, float y) {
		View surface = find(screen.getWindow().getDecorView());
		long now = SystemClock.uptimeMillis();
		// Design units are scaled to the surface's pixels, so on an 800x480 surface x 240 becomes
		// 400. Down time and event time are both now.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * surface.getWidth() / 480, y * surface.getHeight() / 320, 0);
		surface.dispatchTouchEvent(event);
		// The event is handed back to the pool because it is not kept.
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static View find(View view) {
		// This is a depth-first search. The first RenderSurfaceView found wins, and null comes
		// back where there is none.
		if (view instanceof RenderSurfaceView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A field of the current screen, private ones included. */
	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		// Walks up the class chain so that inherited private fields are found. The nearest
		// declaration wins.
		for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(screen);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Layer 0 of the current screen's scene. */
	Layer layer() {
		return ((Scene) field("mScene")).getLayer(0);
	}

	/** The sprites on layer 0, in the order drawn. */
	List<Sprite> sprites() {
		List<Sprite> sprites = new ArrayList<>();
		// layer() is looked up on each call, so the list follows whatever scene is current.
		for (int i = 0; i < layer().getEntityCount(); i++) {
			if (layer().getEntity(i) instanceof Sprite) {
				sprites.add((Sprite) layer().getEntity(i));
			}
		}
		return sprites;
	}

	/** Waits, a frame at a time, until the riding mouse stands at the given angle on its wheel. */
	void waitForAngle(int mouse, int angle) {
		assertTrue("mouse " + mouse + " never reached " + angle + " degrees",
				runUntil(() -> Math.floorMod((int) ((float[]) field("angleWheel"))[state(mouse)] + mouse * 90, 360) == angle, 17000));
	}

	/** Presses on the mouse where it rides. */
	void press(int mouse) {
		// The body's position goes to touch unscaled, in the same design units touch takes.
		Vector2 position = mouse(mouse).getPosition();
		pressX = position.x;
		pressY = position.y;
		touch(MotionEvent.ACTION_DOWN, pressX, pressY);
	}

	/** Drags the pressed mouse back by the launch velocity and lets it go. */
	void release(float velocityX, float velocityY) {
		// The finger ends at the press point minus the velocity, so release(40, -46) from (100,
		// 200) lets go at (60, 246).
		touch(MotionEvent.ACTION_MOVE, pressX - velocityX, pressY - velocityY);
		touch(MotionEvent.ACTION_UP, pressX - velocityX, pressY - velocityY);
	}

	/** Presses the mouse where it rides at the given angle on its wheel, then launches it. */
	void fling(int mouse, int angle, float velocityX, float velocityY) {
		// Waiting first makes the launch point the same from run to run.
		waitForAngle(mouse, angle);
		press(mouse);
		release(velocityX, velocityY);
	}

	Body mouse(int mouse) {
		return ((Body[]) field("mice"))[mouse];
	}

	/** Whether the mouse's body stands inside the shape as both are drawn, in screen pixels. */
	boolean drawnIn(int mouse, IShape shape) {
		Vector2 position = mouse(mouse).getPosition();
		// contains is asked in pixels, which is why the body's position goes through the G scales.
		return shape.contains(G.getX(position.x), G.getY(position.y));
	}

	/** The mouse's state: the wheel it rides (0-3), 4 flying, 5 dead, 6 through the exit. */
	byte state(int mouse) {
		return ((byte[]) field("linkWheel"))[mouse];
	}

	/** Runs the game a frame at a time until the condition holds, at most the given time. */
	boolean runUntil(BooleanSupplier condition, long millis) {
		// Steps are 17 ms, about one frame at 60 per second. The condition is checked before each
		// step, so one that already holds costs no time, and 1000 ms allows at most 59 steps.
		for (long t = 0; t < millis && !condition.getAsBoolean(); t += 17) {
			idle(17);
		}
		// Checked once more, so a condition met by the last step still counts.
		return condition.getAsBoolean();
	}

	/** Runs the game until the current screen starts another, at most the given time. */
	String runUntilStarted(long millis) {
		runUntil(() -> started() != null, millis);
		// Returns null if nothing was started in time.
		return started();
	}

	/** Runs the game until the mouse has the given state, at most the given time. */
	void runUntilState(int mouse, int state, long millis) {
		runUntil(() -> state(mouse) == state, millis);
		// When the wait runs out, the test fails and reports the mouse's last state.
		assertEquals("state of mouse " + mouse, state, state(mouse));
	}
}
