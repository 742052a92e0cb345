/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.opengl.texture;

/** How a texture is filtered; the stand-in draws nothing, so only the name remains. */
public class TextureOptions {

	/**
	 * Holds no settings, unlike the engine's, which carries linear filtering, edge clamping and
	 * premultiplied alpha.
	 */
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
