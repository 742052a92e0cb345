/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

/** Textures handed to it are loaded to hardware on the engine's next frame. */
public class TextureManager {

	private final ArrayList<Texture> mTexturesToBeLoaded = new ArrayList<Texture>();

	public void loadTexture(final Texture pTexture) {
		this.mTexturesToBeLoaded.add(pTexture);
	}

	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.loadTexture(texture);
		}
	}

	/**
	 * Only sets the loaded flag, whereas the engine's version takes a GL10 and uploads each
	 * texture.
	 */
	public void updateTextures() {
		for (final Texture texture : this.mTexturesToBeLoaded) {
			texture.setLoadedToHardware(true);
		}
		this.mTexturesToBeLoaded.clear();
	}
}
