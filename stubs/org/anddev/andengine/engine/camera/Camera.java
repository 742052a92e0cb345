/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.engine.camera;

/** The part of the scene that fills the screen. */
public class Camera {

	private final float mMinX, mMinY, mWidth, mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMinY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** A point on a view of the given size, in scene coordinates. */
	public float getSceneX(final float pViewX, final int pViewWidth) {
		return this.mMinX + (pViewWidth > 0 ? pViewX * this.mWidth / pViewWidth : pViewX);
	}

	public float getSceneY(final float pViewY, final int pViewHeight) {
		return this.mMinY + (pViewHeight > 0 ? pViewY * this.mHeight / pViewHeight : pViewY);
	}
}
