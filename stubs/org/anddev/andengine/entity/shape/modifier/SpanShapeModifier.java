/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Moves one or more values of a shape from their start to their end over a duration. */
public abstract class SpanShapeModifier implements IShapeModifier {

	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;

	public SpanShapeModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.isFinished()) {
			return;
		}
		this.mStarted = true;
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		this.onSetValue(pShape, this.mDuration == 0 ? 1 : this.mSecondsElapsed / this.mDuration);
	}

	@Override
	public boolean isFinished() {
		return this.mStarted && this.mSecondsElapsed >= this.mDuration;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mSecondsElapsed = 0;
	}

	/** Sets the shape's value at the given part of the span, from 0 to 1. */
	protected abstract void onSetValue(IShape pShape, float pPercentageDone);

	protected static float span(final float pFrom, final float pTo, final float pPercentageDone) {
		return pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
