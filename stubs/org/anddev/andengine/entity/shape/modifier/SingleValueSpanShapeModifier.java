/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Moves one value of a shape from its start to its end over a duration. */
public abstract class SingleValueSpanShapeModifier extends SpanShapeModifier {

	private final float mFromValue, mToValue;

	public SingleValueSpanShapeModifier(final float pDuration, final float pFromValue, final float pToValue) {
		super(pDuration);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone) {
		this.setValue(pShape, span(this.mFromValue, this.mToValue, pPercentageDone));
	}

	protected abstract void setValue(IShape pShape, float pValue);
}
