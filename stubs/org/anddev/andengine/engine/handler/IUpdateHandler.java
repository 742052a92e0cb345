/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.engine.handler;

/** Something the engine or a scene updates on every frame. */
public interface IUpdateHandler {
	/**
	 * The engine's interface also declares reset(), which this one lacks.
	 */
	void onUpdate(float pSecondsElapsed);
}
