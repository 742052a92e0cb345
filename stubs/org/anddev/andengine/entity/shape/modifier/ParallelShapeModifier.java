/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Runs its parts together; its listener hears when all of them have ended. */
public class ParallelShapeModifier implements IShapeModifier {

	private final IShapeModifierListener mShapeModifierListener;
	private final IShapeModifier[] mShapeModifiers;
	private boolean mFinished;

	public ParallelShapeModifier(final IShapeModifierListener pShapeModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mShapeModifierListener = pShapeModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.mFinished) {
			return;
		}
		boolean finished = true;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.onUpdate(pSecondsElapsed, pShape);
			finished &= shapeModifier.isFinished();
		}
		if (finished) {
			this.mFinished = true;
			this.mShapeModifierListener.onModifierFinished(this, pShape);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}
}
