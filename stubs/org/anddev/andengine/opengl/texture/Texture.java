/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.opengl.texture;

/** A width x height area that images are placed on; loaded to hardware by the TextureManager. */
public class Texture {

	private final int mWidth, mHeight;
	private boolean mLoadedToHardware;

	/**
	 * The options argument is dropped here, while the engine's Texture keeps it for filtering and
	 * wrapping.
	 */
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	void setLoadedToHardware(final boolean pLoadedToHardware) {
		this.mLoadedToHardware = pLoadedToHardware;
	}
}
