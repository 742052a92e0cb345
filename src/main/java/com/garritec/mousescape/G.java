/*
 * Holds the static values every screen reads and writes. None of them is set here, so each screen
 * depends on values set by the screens before it. getX and getY turn design units into pixels, and
 * setParams turns a pixel box into a RelativeLayout placement.
 */
package com.garritec.mousescape;

import android.widget.RelativeLayout;

/**
 * Values shared by every screen: the screen size and its scale from the 480x320 design space,
 * the art density, and the saved settings and progress.
 */
public class G {

	// Set by Menu.onLoadEngine; width is always the longer side.
	public static int width, height;
	public static float scaleX, scaleY;
	public static boolean hdpi;

	// The saved volume (0 or 1) and stage string, and the world, level and cheeses of the game
	// being played.
	public static byte volume;
	public static String stages;
	public static byte map, level, nCheese;

	/** A 480-wide design unit in screen pixels. */
	public static float getX(float x) {
		// Until scaleX is set, it is 0 and every result is 0. With a scale of 1.5, design x 100
		// gives 150 pixels.
		return x * scaleX;
	}

	/** A 320-high design unit in screen pixels. */
	public static float getY(float y) {
		return y * scaleY;
	}

	/** Layout of a view of the given size whose top left corner is at (left, top). */
	public static RelativeLayout.LayoutParams setParams(float width, float height, float left, float top) {
		// The casts cut sizes and margins to whole pixels, so 100.7 becomes 100.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;
		return params;
	}
}
