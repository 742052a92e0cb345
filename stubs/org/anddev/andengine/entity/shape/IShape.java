/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;

/** A positioned rectangle that modifiers change and touches find. */
public interface IShape extends IEntity, Scene.ITouchArea {
	float getX();

	float getY();

	void setScale(float pScale);

	void setRotation(float pRotation);

	void setColor(float pRed, float pGreen, float pBlue);

	/** The scene's axis-aligned bounds of the shape as drawn: left, top, right, bottom. */
	float[] getSceneBounds();
}
