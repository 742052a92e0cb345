/* Stand-in for the org.anddev.andengine engine, written for this game from its calls: it renders nothing. */
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {

	/** Music from the asset at the given path; an IOException where there is none. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		// Only checks that the asset opens; no MediaPlayer is made.
		pContext.getAssets().open(pAssetPath).close();
		return new Music();
	}
}
