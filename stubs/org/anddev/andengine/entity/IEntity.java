/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.entity;

/** Something a layer holds and updates on every frame. */
public interface IEntity {
	void onUpdate(float pSecondsElapsed);
}
