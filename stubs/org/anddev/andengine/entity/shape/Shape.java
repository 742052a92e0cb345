/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

/**
 * A rectangle with position, size, rotation about its rotation centre, scale about its middle,
 * colour and visibility, changed over time by its shape modifiers.
 */
public abstract class Shape implements IShape {

	private final float mInitialX, mInitialY;
	private final float mWidth, mHeight;
	private float mX, mY;
	private float mRotation, mRotationCenterX, mRotationCenterY;
	private float mScale = 1;
	private float mRed = 1, mGreen = 1, mBlue = 1;
	private boolean mVisible = true;
	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mInitialX = this.mX = pX;
		this.mInitialY = this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mRotationCenterX = pWidth / 2;
		this.mRotationCenterY = pHeight / 2;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final IShape pOtherShape) {
		this.setPosition(pOtherShape.getX(), pOtherShape.getY());
	}

	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScale = pScale;
	}

	public float getRed() {
		return this.mRed;
	}

	public float getBlue() {
		return this.mBlue;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public void addShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifiers.add(pShapeModifier);
	}

	public void clearShapeModifiers() {
		this.mShapeModifiers.clear();
	}

	/** Back to the position, rotation, scale, colour and visibility it was made with; its modifiers start over. */
	public void reset() {
		this.setPosition(this.mInitialX, this.mInitialY);
		this.mRotation = 0;
		this.mScale = 1;
		this.setColor(1, 1, 1);
		this.mVisible = true;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	/** Runs the modifiers; a finished one is dropped. A modifier's listener may clear them all. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mShapeModifiers.size(); i++) {
			final IShapeModifier shapeModifier = this.mShapeModifiers.get(i);
			shapeModifier.onUpdate(pSecondsElapsed, this);
			if (shapeModifier.isFinished() && i < this.mShapeModifiers.size() && this.mShapeModifiers.get(i) == shapeModifier) {
				this.mShapeModifiers.remove(i--);
			}
		}
	}

	@Override
	public float[] getSceneBounds() {
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int corner = 0; corner < 4; corner++) {
			// Scaled about the middle, then turned about the rotation centre, then moved.
			final float x = this.mWidth / 2 + ((corner & 1) * this.mWidth - this.mWidth / 2) * this.mScale - this.mRotationCenterX;
			final float y = this.mHeight / 2 + ((corner >> 1) * this.mHeight - this.mHeight / 2) * this.mScale - this.mRotationCenterY;
			final float sceneX = this.mX + this.mRotationCenterX + x * cos - y * sin;
			final float sceneY = this.mY + this.mRotationCenterY + x * sin + y * cos;
			bounds[0] = Math.min(bounds[0], sceneX);
			bounds[1] = Math.min(bounds[1], sceneY);
			bounds[2] = Math.max(bounds[2], sceneX);
			bounds[3] = Math.max(bounds[3], sceneY);
		}
		return bounds;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] bounds = this.getSceneBounds();
		// Any point inside the axis-aligned box around a turned shape counts. Touches near its
		// corners therefore hit here, where the engine's check against the turned rectangle itself
		// would miss them.
		return pX >= bounds[0] && pX <= bounds[2] && pY >= bounds[1] && pY <= bounds[3];
	}

	public boolean collidesWith(final IShape pOtherShape) {
		final float[] bounds = this.getSceneBounds();
		final float[] other = pOtherShape.getSceneBounds();
		// This is also box against box, so turned shapes collide sooner here than under the
		// engine's check of their turned edges.
		return bounds[0] <= other[2] && other[0] <= bounds[2] && bounds[1] <= other[3] && other[1] <= bounds[3];
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the position is subtracted; the engine's Shape also undoes rotation and scale.
		return new float[] { pX - this.mX, pY - this.mY };
	}
}
