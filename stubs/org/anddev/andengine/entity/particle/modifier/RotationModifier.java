/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.particle.modifier;

/** Turns a particle between two times of its life. */
public class RotationModifier implements IParticleModifier {

	private final float mFromRotation, mToRotation, mFromTime, mToTime;

	/**
	 * Only stored; no particle ever turns here.
	 */
	public RotationModifier(final float pFromRotation, final float pToRotation, final float pFromTime, final float pToTime) {
		this.mFromRotation = pFromRotation;
		this.mToRotation = pToRotation;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}
}
