/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Runs its parts one after the other. */
public class SequenceShapeModifier implements IShapeModifier {

	private final IShapeModifier[] mShapeModifiers;
	private int mCurrent;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.isFinished()) {
			return;
		}
		this.mShapeModifiers[this.mCurrent].onUpdate(pSecondsElapsed, pShape);
		if (this.mShapeModifiers[this.mCurrent].isFinished()) {
			this.mCurrent++;
		}
	}

	@Override
	public boolean isFinished() {
		return this.mCurrent == this.mShapeModifiers.length;
	}

	@Override
	public void reset() {
		this.mCurrent = 0;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}
}
