/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Runs its part over and over, without end. */
public class LoopShapeModifier implements IShapeModifier {

	private final IShapeModifier mShapeModifier;

	public LoopShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifier = pShapeModifier;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		this.mShapeModifier.onUpdate(pSecondsElapsed, pShape);
		if (this.mShapeModifier.isFinished()) {
			this.mShapeModifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		this.mShapeModifier.reset();
	}
}
