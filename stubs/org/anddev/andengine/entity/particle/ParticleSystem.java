/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** Particles from an emitter: the stand-in draws none and only holds what the game gives it. */
public class ParticleSystem implements IEntity {

	private final CircleParticleEmitter mParticleEmitter;
	private final float mMinRate, mMaxRate;
	private final int mMaxParticles;
	private final TextureRegion mTextureRegion;
	private int mSourceBlendFunction, mDestinationBlendFunction;
	private final ArrayList<VelocityInitializer> mParticleInitializers = new ArrayList<VelocityInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();

	public ParticleSystem(final CircleParticleEmitter pParticleEmitter, final float pMinRate, final float pMaxRate, final int pMaxParticles, final TextureRegion pTextureRegion) {
		this.mParticleEmitter = pParticleEmitter;
		this.mMinRate = pMinRate;
		this.mMaxRate = pMaxRate;
		this.mMaxParticles = pMaxParticles;
		this.mTextureRegion = pTextureRegion;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public void addParticleInitializer(final VelocityInitializer pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	/**
	 * Empty: no particle is ever emitted or moved. The engine's system spawns particles between
	 * the rates, up to the maximum, and applies its initializers and modifiers.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}
}
