/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.particle.modifier;

/** Fades a particle between two times of its life. */
public class AlphaModifier implements IParticleModifier {

	private final float mFromAlpha, mToAlpha, mFromTime, mToTime;

	/**
	 * Only stored; no particle's alpha ever changes here.
	 */
	public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}
}
