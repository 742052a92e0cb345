/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.particle.modifier;

/** Ends a particle after its life time. */
public class ExpireModifier implements IParticleModifier {

	private final float mLifeTime;

	/**
	 * Only stored; no particle ever expires here.
	 */
	public ExpireModifier(final float pLifeTime) {
		this.mLifeTime = pLifeTime;
	}
}
