/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.particle.modifier;

/** Changes each particle over its life; the stand-in only holds it. */
public interface IParticleModifier {
}
