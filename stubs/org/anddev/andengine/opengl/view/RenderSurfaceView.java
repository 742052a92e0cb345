/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

/** The game's surface: as large as fits at the engine's ratio; its touches go to the engine. */
public class RenderSurfaceView extends View {

	private Engine mEngine;

	/**
	 * A plain View with no GL context, where the engine's class is a GLSurfaceView.
	 */
	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final float ratio = this.mEngine.getEngineOptions().getResolutionPolicy().getRatio();
		int width = MeasureSpec.getSize(pWidthMeasureSpec);
		int height = Math.round(width / ratio);
		if (height > MeasureSpec.getSize(pHeightMeasureSpec)) {
			height = MeasureSpec.getSize(pHeightMeasureSpec);
			width = Math.round(height * ratio);
		}
		this.setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		return this.mEngine.onTouch(this, pMotionEvent);
	}
}
