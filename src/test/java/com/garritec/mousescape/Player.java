package com.garritec.mousescape;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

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

	Activity screen;
	private ActivityController<? extends Activity> controller;

	/** Starts the game's process afresh at the given screen. */
	static Player start(Class<? extends Activity> screenClass) {
		G.hdpi = false;
		G.map = G.level = G.nCheese = 0;
		G.stages = null;
		return new Player().open(screenClass);
	}

	Player open(Class<? extends Activity> screenClass) {
		open(new Intent(RuntimeEnvironment.getApplication(), screenClass));
		return this;
	}

	void open(Intent intent) {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		screen = controller.get();
		idle(500);
	}

	/** Opens the screen that the current one started last, and returns its class. */
	Class<?> follow() {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(screen.getClass().getSimpleName() + " started no screen", next);
		open(next);
		return screen.getClass();
	}

	/** The name of the screen that the current one started last, without opening it; null where none. */
	String started() {
		Intent next = shadowOf(screen).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	void pressBack() {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void touch(int action, float x, float y) {
		View surface = find(screen.getWindow().getDecorView());
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * surface.getWidth() / 480, y * surface.getHeight() / 320, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static View find(View view) {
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
}
