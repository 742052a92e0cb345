/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

/** Places images from the app's assets, under one base path, on textures. */
public class TextureRegionFactory {

	private static String sAssetBasePath = "";

	/**
	 * Takes any path, while the engine's version throws unless the path is empty or ends in a
	 * slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Only reads the image's size, whereas the engine's factory also adds the image to the texture
	 * as a source for upload.
	 */
	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final BitmapFactory.Options size = place(pTexture, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options size = place(pTexture, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	/** Reads the image's size; a missing file, or one that does not fit the texture there, is an exception. */
	private static BitmapFactory.Options place(final Texture pTexture, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, size);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Asset not found: " + path, e);
		}
		if (size.outWidth <= 0 || size.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		if (pX < 0 || pY < 0 || pX + size.outWidth > pTexture.getWidth() || pY + size.outHeight > pTexture.getHeight()) {
			throw new IllegalArgumentException(path + " (" + size.outWidth + "x" + size.outHeight + ") does not fit a " + pTexture.getWidth() + "x" + pTexture.getHeight() + " texture at " + pX + "," + pY);
		}
		return size;
	}
}
