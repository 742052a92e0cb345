/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.particle.modifier;

/** Scales a particle between two times of its life. */
public class ScaleModifier implements IParticleModifier {

	private final float mFromScale, mToScale, mFromTime, mToTime;

	/**
	 * Only stored; no particle is ever scaled here.
	 */
	public ScaleModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
		this.mFromScale = pFromScale;
		this.mToScale = pToScale;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}
}
