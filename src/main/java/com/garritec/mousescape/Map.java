/*
 * Shows the world-selection screen, with five world buttons, padlocks over the locked ones and a
 * back button. onLoadEngine reads the saved progress string into G.stages and sets up the camera,
 * and onLoadResources then builds every sprite, opens worlds according to where the first '0' sits
 * in that string, and starts the music. onLoadScene polls until the background texture is on the
 * GPU, and only then shows the scene and attaches the touch listener, so taps before that do
 * nothing. A touched world stores its index in G.map and opens Level, while the back button opens
 * Menu; either way this activity finishes.
 */
package com.garritec.mousescape;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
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
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Map extends BaseGameActivity implements Scene.IOnAreaTouchListener {

	/**
	 * Texture edge lengths are chosen in onLoadResources by screen density, and each hdpi size is
	 * twice the mdpi one (128/512/1024 against 64/256/512).
	 */
	private int smallTextureSize, mediumTextureSize, largeTextureSize;
	private SharedPreferences settings;
	private Camera mCamera;
	private Scene mScene;
	/**
	 * Stays null if creating the music throws, which is why onPause and onResume test it.
	 */
	private Music mMusic = null;
	/**
	 * Stays null if creating the sound throws, so every play call is guarded.
	 */
	private Sound mSound;
	private Texture mBackgroundTx;
	/**
	 * Both arrays hold five sprites, and index i matches world i. Padlock i sits 25 units right of
	 * and 15 units below world i, for example world 0 at (30,65) and padlock 0 at (55,80).
	 */
	private Sprite mBackgroundSp, mBackSp, mPadlockSp[], mWorldSp[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero for both animation ids means this activity appears with no transition animation.
		overridePendingTransition(0, 0);
		System.gc();
	}

	@Override
	public Engine onLoadEngine() {
		// Menu reads the volume from this same "MOUSE_ESCAPE" file. G.stages must be set here
		// because onLoadResources reads it.
		settings = getSharedPreferences("MOUSE_ESCAPE", Context.MODE_PRIVATE);
		// The default opens only the first stage, so with no saved progress indexOf('0') returns 1
		// and only world 0 opens.
		G.stages = settings.getString("stages", "1000000000000000000000000");
		// Keeps the display awake while this window is showing.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The camera and the RatioResolutionPolicy get the same width and height, so the view
		// keeps the scene's aspect ratio.
		mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy((int) G.getX(480), (int) G.getY(320)), mCamera).setNeedsMusic(true).setNeedsSound(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// All sprites go on layer 0 in the order they are added, so padlocks, added after the
		// worlds, draw on top of them.
		mScene = new Scene(1);
		// setAssetBasePath is static, so this folder choice applies to every createFromAsset call
		// that follows.
		if (G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
			smallTextureSize = 128;
			mediumTextureSize = 512;
			largeTextureSize = 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
			smallTextureSize = 64;
			mediumTextureSize = 256;
			largeTextureSize = 512;
		}
		mBackgroundTx = new Texture(largeTextureSize, largeTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, getApplicationContext(), "back_mundos.png", 0, 0);
		mBackgroundSp = new Sprite(0, 0, G.getX(480), G.getY(320), mBackgroundRg);
		mScene.getLayer(0).addEntity(mBackgroundSp);
		// loadTextures only queues the upload, which is why onLoadScene polls
		// mBackgroundTx.isLoadedToHardware() before showing anything.
		mEngine.getTextureManager().loadTextures(mBackgroundTx);
		Texture mBackTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackRg = TextureRegionFactory.createFromAsset(mBackTx, getApplicationContext(), "atras.png", 0, 0);
		mBackSp = new Sprite(G.getX(20), G.getY(246), G.getX(60), G.getY(54), mBackRg);
		mScene.getLayer(0).addEntity(mBackSp);
		mEngine.getTextureManager().loadTextures(mBackTx);
		Texture mWorldTx[] = new Texture[5];
		TextureRegion mWorldRg[] = new TextureRegion[5];
		mWorldSp = new Sprite[5];
		for (byte i = 0; i < 5; i++) {
			mWorldTx[i] = new Texture(mediumTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mWorldRg[i] = TextureRegionFactory.createFromAsset(mWorldTx[i], getApplicationContext(),"mundo" + i + ".png", 0, 0);
			// Each world sprite is created at the origin and moved to its slot below.
			mWorldSp[i] = new Sprite(0, 0, G.getX(122), G.getY(130), mWorldRg[i]);
			mScene.getLayer(0).addEntity(mWorldSp[i]);
		}
		mWorldSp[0].setPosition(G.getX(30), G.getY(65));
		mWorldSp[1].setPosition(G.getX(179), G.getY(0));
		mWorldSp[2].setPosition(G.getX(328), G.getY(0));
		mWorldSp[3].setPosition(G.getX(179), G.getY(160));
		mWorldSp[4].setPosition(G.getX(328), G.getY(160));
		mEngine.getTextureManager().loadTextures(mWorldTx);
		// A single padlock texture region is shared by all five padlock sprites.
		Texture mPadlockTx = new Texture(mediumTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPadlockRg = TextureRegionFactory.createFromAsset(mPadlockTx, getApplicationContext(), "candado.png", 0, 0);
		mPadlockSp = new Sprite[5];
		for (byte i = 0; i < 5; i++) {
			mPadlockSp[i] = new Sprite(0, 0, G.getX(75), G.getY(100), mPadlockRg);
			mScene.getLayer(0).addEntity(mPadlockSp[i]);
		}
		mPadlockSp[0].setPosition(G.getX(55), G.getY(80));
		mPadlockSp[1].setPosition(G.getX(204), G.getY(15));
		mPadlockSp[2].setPosition(G.getX(353), G.getY(15));
		mPadlockSp[3].setPosition(G.getX(204), G.getY(175));
		mPadlockSp[4].setPosition(G.getX(353), G.getY(175));
		mEngine.getTextureManager().loadTextures(mPadlockTx);
		// World 0 always opens: its padlock is removed and it takes touches whatever the saved
		// progress.
		mScene.getLayer(0).removeEntity(mPadlockSp[0]);
		mScene.getLayer(0).registerTouchArea(mWorldSp[0]);
		// Index of the first unfinished stage unlocks the worlds; -1 means all stages are done
		byte stage=(byte) G.stages.indexOf('0');
		// Each block of five finished stages opens one more world. With "111111000…" indexOf
		// returns 6, which passes only this test and opens world 1; an index of 21 or more opens
		// worlds 1 to 4. A value of -1 fails every test here.
		if (stage > 5) {
			mScene.getLayer(0).removeEntity(mPadlockSp[1]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[1]);
		}
		if (stage > 10) {
			mScene.getLayer(0).removeEntity(mPadlockSp[2]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[2]);
		}
		if (stage > 15) {
			mScene.getLayer(0).removeEntity(mPadlockSp[3]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[3]);
		}
		if (stage > 20) {
			mScene.getLayer(0).removeEntity(mPadlockSp[4]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[4]);
		}
		// No '0' left gives -1, which every comparison above rejects, so this block opens worlds 1
		// to 4.
		if(stage==-1){
			mScene.getLayer(0).removeEntity(mPadlockSp[1]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[1]);
			mScene.getLayer(0).removeEntity(mPadlockSp[2]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[2]);
			mScene.getLayer(0).removeEntity(mPadlockSp[3]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[3]);
			mScene.getLayer(0).removeEntity(mPadlockSp[4]);
			mScene.getLayer(0).registerTouchArea(mWorldSp[4]);
		}

		// Any audio failure is swallowed, and whichever object was not yet created stays null for
		// the guards elsewhere.
		try{
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,"sounds/menu.ogg");
			mMusic.setLooping(true);
			// Menu only stores 0 or 1, so the music plays at 0 or 0.8 and the click at 0 or 1.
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
		// The Handler posts to the Looper of the thread calling onLoadScene, and update reposts
		// itself every 100 ms until the texture is ready.
		final Handler handler = new Handler();
		final Runnable update = new Runnable() {
			@Override
			public void run() {
				// Until the background is on the GPU, the scene is not set and no listener exists,
				// so the world areas registered earlier cannot react yet.
				if (mBackgroundTx.isLoadedToHardware()) {
					mEngine.setScene(mScene);
					mScene.getLayer(0).registerTouchArea(mBackSp);
					mScene.setOnAreaTouchListener(Map.this);
					// Making no new post ends the polling, and removeCallbacks drops any copy
					// still queued.
					handler.removeCallbacks(this);
				} else {
					handler.postDelayed(this, 100);
				}
			}
		};
		handler.postDelayed(update, 100);
		// Returned at once, before the texture upload has finished.
		return mScene;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pEvent, Scene.ITouchArea pArea,float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only ACTION_DOWN acts, so a world opens on press, not on release.
		if (pEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// The five world branches differ only in the index put in G.map. Locked worlds never
			// got a touch area, so they cannot reach their branch.
			if (pArea.equals(mWorldSp[0])) {
				G.map = 0;
				if (mSound != null) mSound.play();
				startActivity(new Intent(this,Level.class));
				// finish right after startActivity takes this screen off the back stack.
				finish();
			} else if (pArea.equals(mWorldSp[1])) {
				G.map = 1;
				if (mSound != null) mSound.play();
				startActivity(new Intent(this,Level.class));
				finish();
			} else if (pArea.equals(mWorldSp[2])) {
				G.map = 2;
				if (mSound != null) mSound.play();
				startActivity(new Intent(this,Level.class));
				finish();
			} else if (pArea.equals(mWorldSp[3])) {
				G.map = 3;
				if (mSound != null) mSound.play();
				startActivity(new Intent(this,Level.class));
				finish();
			} else if (pArea.equals(mWorldSp[4])) {
				G.map = 4;
				if (mSound != null) mSound.play();
				startActivity(new Intent(this,Level.class));
				finish();
			} else if (pArea.equals(mBackSp)) {
				if (mSound != null) mSound.play();
				// setColor(0, 0, 1) zeroes red and green, tinting the back button blue as press
				// feedback.
				mBackSp.setColor(0, 0, 1);
				startActivity(new Intent(this,Menu.class));
				finish();
			}
		}
		// Returns true for every event, including non-down actions and areas that match no branch.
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
		// Runs after super.onDestroy and empties the engine's current scene of its child scene,
		// touch areas and update handlers.
		mEngine.getScene().clearChildScene();
		mEngine.getScene().clearTouchAreas();
		mEngine.getScene().clearUpdateHandlers();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// The back key ends the whole process instead of going to a previous screen.
		Process.killProcess(Process.myPid());
	}
}
