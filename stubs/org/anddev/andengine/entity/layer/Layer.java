/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;

/** One layer of a scene: its entities, drawn in the order added, and its touch areas. */
public class Layer {

	private final ArrayList<IEntity> mEntities = new ArrayList<IEntity>();
	private final ArrayList<Scene.ITouchArea> mTouchAreas = new ArrayList<Scene.ITouchArea>();

	public void addEntity(final IEntity pEntity) {
		this.mEntities.add(pEntity);
	}

	public boolean removeEntity(final IEntity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	public int getEntityCount() {
		return this.mEntities.size();
	}

	public IEntity getEntity(final int pIndex) {
		return this.mEntities.get(pIndex);
	}

	public void registerTouchArea(final Scene.ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public ArrayList<Scene.ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mEntities.size(); i++) {
			this.mEntities.get(i).onUpdate(pSecondsElapsed);
		}
	}
}
