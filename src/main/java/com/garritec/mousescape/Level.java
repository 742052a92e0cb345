/*
 * Shows the level-select screen for the map in G.map and starts the chosen level. BaseGameActivity
 * calls onLoadEngine, onLoadResources and onLoadScene in turn. Resources build one scene layer
 * holding a background, a back button, five level tiles, a padlock over each locked tile and three
 * cheese or shadow markers per tile, all driven by five characters of G.stages. onLoadScene shows
 * the scene and sets this class as touch listener only once the background texture is on the GPU.
 * A touched tile sets G.level and goGame opens the World activity for G.map; the back sprite opens
 * Map.
 */
package com.garritec.mousescape;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Acts as its own touch listener; onAreaTouched only ever sees sprites registered as touch areas,
 * which are the unlocked tiles and the back sprite.
 */
public class Level extends BaseGameActivity implements Scene.IOnAreaTouchListener{
    
	private Camera mCamera;
	private Scene mScene;
	
	private Texture mBackgroundTx;
	
	private Sprite mBackgroundSp;
	private Sprite mBackSp;
	/**
	 * Index i is level slot i of the current map and reads G.stages at G.map*5+i; mPadlockSp uses
	 * the same indexes.
	 */
	private Sprite[] mLevelSp;
	private Sprite[] mPadlockSp;
	private Music mMusic = null;
	private Sound mSound;
	
	/**
	 * Set in onLoadResources to 64/256/512 or, when G.hdpi is set, double that; each is a power of
	 * two.
	 */
	private int smallTextureSize;
	private int mediumTextureSize;
	private int largeTextureSize;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Passing 0 for both animations shows this activity with no transition animation.
        overridePendingTransition(0,0);
        
        // Only asks the VM for a collection; it may run later or not at all.
        System.gc();
    }
    
    @Override
    public Engine onLoadEngine() {
    	
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
        // The camera view and the RatioResolutionPolicy below get the same values, G.getX(480) by
        // G.getY(320), so the layout keeps that ratio; the policy gets them cast to int.
        mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
        // Music and sound must be enabled here, or the music and sound managers used by
        // MusicFactory and SoundFactory in onLoadResources are not available.
        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy((int)G.getX(480), (int)G.getY(320)), mCamera ).setNeedsMusic(true).setNeedsSound(true);
        return new Engine(engineOptions);
    }

    @Override
    public void onLoadResources() {
    	
    	// A single layer; every entity goes to layer 0, and later entities draw over earlier ones,
    	// so padlocks and markers sit above the tiles.
    	mScene = new Scene(1);
    	
    	if(G.hdpi){
    		// Each asset name below is looked up under this folder, so the hdpi and mdpi images
    		// need the same file names.
    		TextureRegionFactory.setAssetBasePath("hdpi/");
    		smallTextureSize = 128;
	    	mediumTextureSize = 512;
	    	largeTextureSize = 1024;
    	}else{
    		TextureRegionFactory.setAssetBasePath("mdpi/");
    		smallTextureSize = 64;
	    	mediumTextureSize = 256;
	    	largeTextureSize = 512;
    	}
    	
    	mBackgroundTx = new Texture(largeTextureSize, largeTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    	TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, getApplicationContext(), "back_mundos.png", 0, 0);
    	mBackgroundSp = new Sprite(0, 0, G.getX(480), G.getY(320), mBackgroundRg);
    	mScene.getLayer(0).addEntity(mBackgroundSp);
    	// The region is created before the texture is loaded, so the image is attached when the
    	// texture goes to the GPU; onLoadScene polls this texture.
    	mEngine.getTextureManager().loadTextures(mBackgroundTx);
    	
    	Texture mBackTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    	TextureRegion mBackRg = TextureRegionFactory.createFromAsset(mBackTx, getApplicationContext(), "atras.png", 0, 0);
    	mBackSp = new Sprite(G.getX(20), G.getY(246), G.getX(60), G.getY(54), mBackRg);
    	mScene.getLayer(0).addEntity(mBackSp);
    	mEngine.getTextureManager().loadTextures(mBackTx);
    	
    	// Se cargan los niveles en el mapa
    	Texture mLevelTx = new Texture(mediumTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    	TextureRegion mLevelRg = TextureRegionFactory.createFromAsset(mLevelTx, getApplicationContext(), "level.png", 0, 0);
    	// All five tiles share one region; tile 0 sits alone at (30,65) and tiles 1 to 4 form a
    	// two by two grid at x 179 or 328 and y 0 or 160, values given before G.getX and G.getY.
    	mLevelSp = new Sprite[5];
    	for(byte i=0; i<5; i++){
    		mLevelSp[i] = new Sprite(0, 0, G.getX(122), G.getY(130), mLevelRg);
    		mScene.getLayer(0).addEntity(mLevelSp[i]);
    	}
    	mLevelSp[0].setPosition(G.getX(30), G.getY(65) );
    	mLevelSp[1].setPosition(G.getX(179), G.getY(0));
    	mLevelSp[2].setPosition(G.getX(328), G.getY(0));
    	mLevelSp[3].setPosition(G.getX(179), G.getY(160));
    	mLevelSp[4].setPosition(G.getX(328), G.getY(160));
    	mEngine.getTextureManager().loadTextures(mLevelTx);
    	
    	// Se carga candado por si hay niveles bloqueados
    	Texture mPadlockTx = new Texture(mediumTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    	TextureRegion mPadlockRg = TextureRegionFactory.createFromAsset(mPadlockTx, getApplicationContext(), "candado.png", 0, 0);
    	mPadlockSp = new Sprite[5];
    	// All five padlocks are added here and those on unlocked tiles are removed below; each is
    	// offset by 25 and 15 inside its tile, e.g. tile 1 at (179,0) gives padlock (204,15).
    	for(byte i=0; i<5; i++){
    		mPadlockSp[i] = new Sprite(0, 0, G.getX(75), G.getY(100), mPadlockRg);
    		mScene.getLayer(0).addEntity(mPadlockSp[i]);
    	}
    	mPadlockSp[0].setPosition(G.getX(55), G.getY(80) );
    	mPadlockSp[1].setPosition(G.getX(204), G.getY(15));
    	mPadlockSp[2].setPosition(G.getX(353), G.getY(15));
    	mPadlockSp[3].setPosition(G.getX(204), G.getY(175));
    	mPadlockSp[4].setPosition(G.getX(353), G.getY(175));
    	mEngine.getTextureManager().loadTextures(mPadlockTx);
    	
    	// El primer nivel esta siempre libre
    	mScene.getLayer(0).removeEntity(mPadlockSp[0]);
    	// Tile 0 gets its touch area whatever its character is, while tiles 1 to 4 only get one
    	// when their character is not '0'; a locked tile has no touch area and so cannot be
    	// tapped.
    	mScene.getLayer(0).registerTouchArea(mLevelSp[0]);
    	// Example: G.map 2 and G.stages characters 10 to 14 "31000" unlocks tile 1 only, leaving
    	// padlocks on tiles 2, 3 and 4.
    	if(G.stages.charAt(G.map*5+1) != '0'){
    		mScene.getLayer(0).removeEntity(mPadlockSp[1]);
        	mScene.getLayer(0).registerTouchArea(mLevelSp[1]);
    	}
    	if(G.stages.charAt(G.map*5+2) != '0'){    	
	    	mScene.getLayer(0).removeEntity(mPadlockSp[2]);
	    	mScene.getLayer(0).registerTouchArea(mLevelSp[2]);
    	}
    	if(G.stages.charAt(G.map*5+3) != '0'){
    		mScene.getLayer(0).removeEntity(mPadlockSp[3]);
	    	mScene.getLayer(0).registerTouchArea(mLevelSp[3]);
    	}
    	if(G.stages.charAt(G.map*5+4) != '0'){
    		mScene.getLayer(0).removeEntity(mPadlockSp[4]);
	    	mScene.getLayer(0).registerTouchArea(mLevelSp[4]);
    	}
    	
    	// Se cargan los items
    	Texture mShadowTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    	TextureRegion mShadowRg = TextureRegionFactory.createFromAsset(mShadowTx, getApplicationContext(), "queso_sombra.png", 0, 0);
    	Texture mCheeseTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    	TextureRegion mCheeseRg = TextureRegionFactory.createFromAsset(mCheeseTx, getApplicationContext(), "queso.png", 0, 0);
    	
    	// Each character below is read as one decimal digit; a character that is not a digit makes
    	// parseInt throw.
    	char st[] = G.stages.toCharArray();
    	
    	// Digit 1 draws three shadows, 2 one cheese, 3 two cheeses and 4 three cheeses, always
    	// filling from the left; 0 or any other digit draws no markers. For slot 0 the markers
    	// start at x 67, which is tile x 30 plus 37, and y 195, which is tile y 65 plus its height
    	// 130.
    	switch(Integer.parseInt(String.valueOf(st[G.map*5+0]))){
    		case 1:
    			// Markers are 16 wide and placed 16 apart, so the three sit side by side; every
    			// marker sprite is built on its own clone of the region.
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(67), G.getY(195), G.getX(16), G.getY(16), mShadowRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(83), G.getY(195), G.getX(16), G.getY(16), mShadowRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(99), G.getY(195), G.getX(16), G.getY(16), mShadowRg.clone()));
    			break;
    		case 2:
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(67), G.getY(195), G.getX(16), G.getY(16), mCheeseRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(83), G.getY(195), G.getX(16), G.getY(16), mShadowRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(99), G.getY(195), G.getX(16), G.getY(16), mShadowRg.clone()));
    			break;
    		case 3:
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(67), G.getY(195), G.getX(16), G.getY(16), mCheeseRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(83), G.getY(195), G.getX(16), G.getY(16), mCheeseRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(99), G.getY(195), G.getX(16), G.getY(16), mShadowRg.clone()));
    			break;
    		case 4:
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(67), G.getY(195), G.getX(16), G.getY(16), mCheeseRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(83), G.getY(195), G.getX(16), G.getY(16), mCheeseRg.clone()));
    			mScene.getLayer(0).addEntity(new Sprite(G.getX(99), G.getY(195), G.getX(16), G.getY(16), mCheeseRg.clone()));
    			break;
    		default:
    			break;
    	}
    	
    	// Same digit rule as slot 0; x 216 is tile x 179 plus 37 and y 130 is tile y 0 plus 130.
    	switch(Integer.parseInt(String.valueOf(st[G.map*5+1]))){
			case 1:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 2:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 3:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 4:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				break;
			default:
				break;
    	}
    	
    	// Same rule for the tile at x 328, giving markers from x 365.
    	switch(Integer.parseInt(String.valueOf(st[G.map*5+2]))){
			case 1:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 2:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 3:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(130), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 4:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(130), G.getX(16), G.getY(16), mCheeseRg.clone()));
				break;
			default:
				break;
    	}
    	
    	// Same rule for the lower tile at (179,160), so markers sit at y 290.
    	switch(Integer.parseInt(String.valueOf(st[G.map*5+3]))){
			case 1:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 2:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 3:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 4:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(216), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(232), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(248), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				break;
			default:
				break;
    	}
    	
    	// Same rule for the lower tile at (328,160).
    	switch(Integer.parseInt(String.valueOf(st[G.map*5+4]))){
			case 1:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 2:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 3:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(290), G.getX(16), G.getY(16), mShadowRg.clone()));
				break;
			case 4:
				mScene.getLayer(0).addEntity(new Sprite(G.getX(365), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(381), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				mScene.getLayer(0).addEntity(new Sprite(G.getX(397), G.getY(290), G.getX(16), G.getY(16), mCheeseRg.clone()));
				break;
			default:
				break;
    	}
    	// Loaded after all the marker sprites are built from these regions.
    	mEngine.getTextureManager().loadTextures(mShadowTx);
    	mEngine.getTextureManager().loadTextures(mCheeseTx);
    	// Acaba de cargar los items de los niveles
    	
    	try{
    		// If anything here throws, mMusic stays null, which onPause and onResume check. mSound
    		// is assigned after the music calls, so a failure earlier leaves it unset too, and the
    		// presses check it.
    		mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/menu.ogg");
    		mMusic.setLooping(true);
    		// Music plays at 80% of G.volume, e.g. 1.0 gives 0.8, while the button sound uses
    		// G.volume unscaled.
    		mMusic.setVolume(G.volume*0.8f);
    		mMusic.play();
    		
    		// With this base path "boton.ogg" resolves to sounds/boton.ogg; the music above gives
    		// its full asset path instead.
    		SoundFactory.setAssetBasePath("sounds/");
    		mSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "boton.ogg");
    		mSound.setVolume(G.volume);
    	}catch(Exception e){
    		
    	}
    }

    @Override
    public Scene onLoadScene() {
    	
    	// The handler posts to the looper of the thread that runs onLoadScene.
    	final Handler handler = new Handler();
    	// Espera a que el fondo este en la GPU antes de mostrar la escena
    	Runnable r = new Runnable() {
    		@Override
    		public void run() {
    			// Until the background is on the GPU, the engine keeps its earlier scene and no
    			// touch listener is set, so no tile or back press is handled yet.
    			if(mBackgroundTx.isLoadedToHardware()){
    				mEngine.setScene(mScene);
    				// The back sprite's touch area is only registered here, unlike the tiles
    				// registered in onLoadResources.
    				mScene.getLayer(0).registerTouchArea(mBackSp);
    				mScene.setOnAreaTouchListener(Level.this);
    				// Drops any still pending post of this runnable; since this branch does not
    				// repost, the polling ends.
    				handler.removeCallbacks(this);
    			}else{
    				// Checks again every 100 ms until the background texture reports it is loaded.
    				handler.postDelayed(this, 100);
    			}
    		}
		};
		handler.postDelayed(r, 100);

        // The scene is returned at once, but it only becomes the engine's scene in the runnable
        // above.
        return mScene;
    }

    @Override
    public void onLoadComplete() {
        
    }
    
    @Override
	public boolean onAreaTouched(TouchEvent pEvent, Scene.ITouchArea pArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only a press starts an action, so the move and release of the same tap do nothing; the
		// method returns true for every event.
		if(pEvent.getAction() == MotionEvent.ACTION_DOWN){
			if(pArea.equals(mLevelSp[0])){
				// The global level index is map times five plus the slot, e.g. map 3 slot 2 gives
				// 17.
				G.level = (byte)(G.map*5+0);
				goGame();
			}else if(pArea.equals(mLevelSp[1])){
				G.level = (byte) (G.map*5+1);
				goGame();
			}else if(pArea.equals(mLevelSp[2])){
				G.level = (byte) (G.map*5+2);
				goGame();
			}else if(pArea.equals(mLevelSp[3])){
				G.level = (byte) (G.map*5+3);
				goGame();
			}else if(pArea.equals(mLevelSp[4])){
				G.level = (byte) (G.map*5+4);
				goGame();
			}else if(pArea.equals(mBackSp)){
				if (mSound != null) mSound.play();
				// Tints the back sprite blue before leaving for the map screen.
				mBackSp.setColor(0.0f, 0.0f, 1.0f);
				startActivity(new Intent(this, Map.class));
				// Finishing drops this screen, so returning from Map or a World activity does not
				// come back to it.
				finish();
			}
		}
		return true;
	}
    
    /**
     * Plays the button sound when it loaded, then starts the World0 to World4 activity matching
     * G.map and finishes this one; any other G.map value starts nothing and the screen stays.
     */
    public void goGame() {
    	if (mSound != null) mSound.play();
    	if(G.map == 0){
			startActivity(new Intent(this, World0.class));
			finish();
		}else if(G.map == 1){
			startActivity(new Intent(this, World1.class));
			finish();
		}else if(G.map == 2){
			startActivity(new Intent(this, World2.class));
			finish();
		}else if(G.map == 3){
			startActivity(new Intent(this, World3.class));
			finish();
		}else if(G.map == 4){
			startActivity(new Intent(this, World4.class));
			finish();
		}
    }

    @Override
 	public void onPause() {
 		super.onPause();
 		// mMusic is still null when loading failed in onLoadResources, so the check avoids calling
 		// into missing music.
 		if(mMusic != null){
 			mMusic.pause();
 		}
 	}

     @Override
 	public void onResume() {
 		super.onResume();
 		if(mMusic != null){
 			mMusic.resume();
 		}
 	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Clears child scenes, touch areas and update handlers from the engine's current scene
		// after the superclass has run its own teardown.
		mEngine.getScene().clearChildScene();
		mEngine.getScene().clearTouchAreas();
		mEngine.getScene().clearUpdateHandlers();
		System.gc();
	}
    
    @Override
    public void onBackPressed(){    
    		// Ends the whole process instead of finishing the activity, so the hardware back key
    		// exits the app; only the on-screen back sprite returns to Map.
    		android.os.Process.killProcess(android.os.Process.myPid());
    }
}
