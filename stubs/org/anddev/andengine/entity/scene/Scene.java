/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.input.touch.TouchEvent;

/** Layers of entities and the listeners that get its touches. */
public class Scene {

	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);
	}

	public interface IOnAreaTouchListener {
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	private final Layer[] mLayers;
	private IOnAreaTouchListener mOnAreaTouchListener;
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Scene(final int pLayerCount) {
		this.mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			this.mLayers[i] = new Layer();
		}
	}

	public Layer getLayer(final int pLayerIndex) {
		return this.mLayers[pLayerIndex];
	}

	public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
		this.mOnAreaTouchListener = pOnAreaTouchListener;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** The game registers its update handlers on the engine, none on a scene, so there is none to clear. */
	public void clearUpdateHandlers() {
	}

	public void clearTouchAreas() {
		for (final Layer layer : this.mLayers) {
			layer.getTouchAreas().clear();
		}
	}

	/** The game never sets a child scene, so there is none to clear. */
	public void clearChildScene() {
	}

	/**
	 * Only the layers are updated; the engine's Scene also runs its child scene and any update
	 * handlers registered on it.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		for (final Layer layer : this.mLayers) {
			layer.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * The touch areas under the point, upper layer first and last registered first, go to the
	 * area listener until one takes the touch; when none does, the scene listener gets it.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		if (this.mOnAreaTouchListener != null) {
			for (int layer = this.mLayers.length - 1; layer >= 0; layer--) {
				final ArrayList<ITouchArea> touchAreas = this.mLayers[layer].getTouchAreas();
				for (int i = touchAreas.size() - 1; i >= 0; i--) {
					final ITouchArea touchArea = touchAreas.get(i);
					if (touchArea.contains(x, y)) {
						final float[] local = touchArea.convertSceneToLocalCoordinates(x, y);
						if (this.mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, touchArea, local[0], local[1])) {
							return true;
						}
					}
				}
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
