/*
 * Shows the start screen with a play button and a sound toggle. onLoadEngine measures the display
 * and stores the landscape width, height, scale factors and a high-density flag in G, then reads
 * the saved volume; Map reads G.hdpi and G.volume without setting them. onLoadResources builds the
 * sprites and starts the music, and onLoadScene waits for the background texture before attaching
 * touch handling. Play opens Map and finishes, while the sound toggle flips G.volume between 0 and
 * 1, applies it at once and saves it.
 */
package com.garritec.mousescape;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager.LayoutParams;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Menu extends BaseGameActivity implements Scene.IOnAreaTouchListener {

	private int smallTextureSize, wideTextureSize, mediumTextureSize, largeTextureSize;
	private SharedPreferences settings;
	/**
	 * A fresh editor is taken on each volume toggle.
	 */
	private SharedPreferences.Editor editor;
	private Camera mCamera;
	private Scene mScene;
	private Music mMusic = null;
	private Sound mSound;
	private Texture mBackgroundTx;
	private Sprite mBackgroundSp;
	/**
	 * The tile index shows state: the play button switches to tile 1 when pressed, and the volume
	 * button shows tile G.volume.
	 */
	private TiledSprite mPlaySp, mVolumeSp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		// Loads the native library named gdx into the process; if it is missing,
		// UnsatisfiedLinkError is thrown here.
		System.loadLibrary("gdx");
		System.gc();
	}

	@Override
	public Engine onLoadEngine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		G.width = dm.widthPixels;
		G.height = dm.heightPixels;
		// Swaps so that width is always the longer side, for example a portrait reading of 480x800
		// becomes width 800 and height 480.
		if (G.height > G.width) {
			G.width = dm.heightPixels;
			G.height = dm.widthPixels;
		}
		// Scale factors against the 480x320 layout: an 800x480 screen gives scaleX ≈ 1.667 and
		// scaleY = 1.5.
		G.scaleX = (float) G.width / 480;
		G.scaleY = (float) G.height / 320;
		// Only an exact DENSITY_HIGH match sets the flag; any other density leaves G.hdpi as it
		// was.
		if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			G.hdpi = true;
		}
		settings = getSharedPreferences("MOUSE_ESCAPE", Context.MODE_PRIVATE);
		// The stored int is narrowed to byte, and the default of 1 applies when nothing has been
		// saved yet.
		G.volume = (byte) settings.getInt("volume", 1);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON);
		mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy((int) G.getX(480), (int) G.getY(320)), mCamera).setNeedsMusic(true).setNeedsSound(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		mScene = new Scene(1);
		if (G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
			smallTextureSize = 128;
			// Wide is twice the small size, giving room for the two side-by-side tiles of
			// sonido.png.
			wideTextureSize = 256;
			mediumTextureSize = 512;
			largeTextureSize = 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
			smallTextureSize = 64;
			wideTextureSize = 128;
			mediumTextureSize = 256;
			largeTextureSize = 512;
		}
		mBackgroundTx = new Texture(largeTextureSize, largeTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, getApplicationContext(),"inicio.png", 0, 0);
		mBackgroundSp = new Sprite(0, 0, G.getX(480), G.getY(320), mBackgroundRg);
		mScene.getLayer(0).addEntity(mBackgroundSp);
		mEngine.getTextureManager().loadTextures(mBackgroundTx);
		Texture mPlayTx = new Texture(mediumTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// One column and two rows: tile 0 is shown at rest, tile 1 once pressed.
		TiledTextureRegion mPlayRg = TextureRegionFactory.createTiledFromAsset(mPlayTx, getApplicationContext(), "menu.png",0, 0, 1, 2);
		mPlaySp = new TiledSprite(G.getX(142), G.getY(210), G.getX(196), G.getY(60), mPlayRg);
		mPlaySp.setCurrentTileIndex(0);
		mScene.getLayer(0).addEntity(mPlaySp);
		mEngine.getTextureManager().loadTextures(mPlayTx);
		Texture mVolumeTx = new Texture(wideTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Two columns and one row, so the tile index can equal G.volume directly, with tile 0 for
		// 0 and tile 1 for 1.
		TiledTextureRegion mVolumeRg = TextureRegionFactory.createTiledFromAsset(mVolumeTx, getApplicationContext(),"sonido.png", 0, 0, 2, 1);
		mVolumeSp = new TiledSprite(G.getX(400), G.getY(246), G.getX(60), G.getY(54), mVolumeRg);
		mScene.getLayer(0).addEntity(mVolumeSp);
		mVolumeSp.setCurrentTileIndex(G.volume);
		mEngine.getTextureManager().loadTextures(mVolumeTx);
		// Audio failures are swallowed, leaving the objects not yet created null for the guarded
		// calls.
		try{
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,"sounds/menu.ogg");
			mMusic.setLooping(true);
			mMusic.setVolume(G.volume*0.8f);
			mMusic.play();
			SoundFactory.setAssetBasePath("sounds/");
			mSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "boton.ogg");
			mSound.setVolume(G.volume);
		} catch (Exception e) {

		}

	}

	@Override
	public Scene onLoadScene() {
		final Handler handler = new Handler();
		final Runnable update = new Runnable() {
			@Override
			public void run() {
				// Touch areas and the listener are attached only once the background texture is on
				// the GPU.
				if (mBackgroundTx.isLoadedToHardware()) {
					mEngine.setScene(mScene);
					mScene.getLayer(0).registerTouchArea(mPlaySp);
					mScene.getLayer(0).registerTouchArea(mVolumeSp);
					mScene.setOnAreaTouchListener(Menu.this);
					handler.removeCallbacks(this);
				} else {
					handler.postDelayed(this, 100);
				}
			}
		};
		handler.postDelayed(update, 100);
		return mScene;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pEvent, Scene.ITouchArea pArea,float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only ACTION_DOWN acts, so each press toggles the volume exactly once.
		if (pEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (pArea.equals(mPlaySp)) {
				if (mSound != null) mSound.play();
				// Shows the pressed tile before leaving for Map.
				mPlaySp.setCurrentTileIndex(1);
				startActivity(new Intent(this,Map.class));
				finish();
			} else if (pArea.equals(mVolumeSp)) {
				editor=settings.edit();
				// At 1 the toggle goes to 0 and silences music and click. At 0 it goes to 1,
				// restores music at 0.8 and click at 1, then plays the click, so the click sounds
				// only when sound is turned on.
				if(G.volume==1){
					G.volume=0;
					if (mMusic != null) mMusic.setVolume(0);
					if (mSound != null) mSound.setVolume(0);
				}else{
					G.volume=1;
					if (mMusic != null) mMusic.setVolume(G.volume*0.8f);
					if (mSound != null) {
						mSound.setVolume(1);
						mSound.play();
					}
				}
				editor.putInt("volume", G.volume);
				// commit writes synchronously, so the new value is stored before onBackPressed can
				// kill the process.
				editor.commit();
				// The shown tile follows the new volume.
				mVolumeSp.setCurrentTileIndex(G.volume);
			}
		}
		// Returns true for every event, whatever the action or area.
		return true;
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// mMusic is null when the audio failed to load.
		if (mMusic != null)
			mMusic.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMusic != null)
			mMusic.resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unlike Map, no scene cleanup happens here; this only requests garbage collection.
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// The back key ends the whole process.
		Process.killProcess(Process.myPid());

	}

}
