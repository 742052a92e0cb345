/*
 * Runs one level of a game in which mice ride spinning wheels and are flung, one at a time, into a
 * Box2D world, where they must reach an exit rectangle and may pick up cheese along the way.
 * onLoadEngine sets up the camera, onLoadResources loads textures and sounds, and onLoadScene
 * calls createWorld, which builds walls, bodies, sprites and placements for the value of G.level.
 * onLoadScene then waits for the background texture before it starts the 30 Hz handleGame timer.
 * That timer advances physics and moves sprites to match the bodies. Touch handlers aim and launch
 * a mouse, and per-mouse state in linkWheel decides how each tick treats that mouse.
 */
package com.garritec.mousescape;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The activity is both the scene touch listener and the area touch listener, so a drag that begins
 * on a mouse sprite keeps updating the aim after the finger leaves that sprite.
 */
public class World0 extends BaseGameActivity implements Scene.IOnSceneTouchListener, Scene.IOnAreaTouchListener {
	
	private Camera mCamera; 
	private Scene mScene;
	
	private Music mMusic = null;
	private Sound[] mSounds;
	
	private Texture mBackgroundTx;
	private Sprite mBackgroundSp;
	
	private Sprite[] mPointSp; 
	
	private TextureRegion mWallRg;
	
	/**
	 * Box2D bodies for the mice, indexed like mMouseSp, linkWheel, toCMouse and toLink. A body is
	 * inactive while its mouse rides a wheel or after it has exited.
	 */
	private Body[] mice;
	private TiledSprite[] mMouseSp;
	private TiledTextureRegion mMouseRg;
	
	private Sprite[] mWheelSp;
	private TextureRegion mWheelRg;
	
	private Sprite mExitSp;
	private Rect[] rectWheel;
	private Rect rectExit;
	
	private Sprite[] mCheeseSp;
	
	private Sprite mPauseSp, mPlaySp, mRestartSp;
	
	/**
	 * Passed as the gravity (0, 10) when mWorld is built, so y grows downward like the screen.
	 * After that it serves as a scratch position each tick.
	 */
	private final Vector2 bodyPos = new Vector2(0, 10);
	private final World mWorld = new World(bodyPos, true);
	/**
	 * Degrees per radian. Box2D angles are in radians and sprite rotations are in degrees.
	 */
	private final float toDeg = 57.29578f;
	
	/**
	 * Index of the wheel that stays still while its mouse is being aimed, or -1 when no mouse is
	 * being aimed.
	 */
	private byte nMouse, nWheel, stopWheel = -1;
	
	private float xBef, x;
	private float yBef, y;
	/**
	 * Launch velocity in world units per second, recomputed by drawPoints on every drag move and
	 * applied by jump.
	 */
	private float launchX, launchY;
	private float angle;
	private float[] xWheel, yWheel, angleWheel;
	
	/**
	 * Per-mouse state: 0 to 3 is the index of the wheel the mouse rides, 4 means flying, 5 means
	 * dead after a slow landing, and 6 means it has reached the exit.
	 */
	private byte[] linkWheel;
	/**
	 * Per-mouse countdown in ticks until the next animation frame swap, reloaded with a random 15
	 * to 30.
	 */
	private byte[] toCMouse;
	/**
	 * Per-mouse number of ticks during which a flying mouse cannot be caught by a wheel, set to 15
	 * by jump.
	 */
	private byte[] toLink;
	/**
	 * Number of mice whose exit animation has finished. The level is complete when it equals
	 * nMouse.
	 */
	private byte done = 0;
	/**
	 * Ticks left before the Failed screen opens. Zero means no failure is pending.
	 */
	private byte toFailed = 0;

	private int texSize4, texSize32, texSize64, texSize128, texSize256, texSize512;

	/**
	 * Game loop. It fires every 1/30 s once onLoadScene registers it, stops while paused, and all
	 * level state is read and written here on the update thread.
	 */
	private final TimerHandler handleGame = new TimerHandler(1 / 30f, true, new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// Eight fixed steps of 1/30 s per tick advance the world by about 0.27 s for every
			// 1/30 s of real time, so flights play out faster than real time.
			for (byte i = 0; i < 8; i++) { //Procesa una fracción de Segundo El Mundo
				mWorld.step(0.033333333f, 8, 3);
			}
			
			// The pre-decrement fires exactly once, on the tick that takes the countdown from 1 to
			// 0. Each cheese that has been hidden counts as collected before Failed starts.
			if (toFailed > 0 && --toFailed == 0) { //Ha perdido
				if (!mCheeseSp[0].isVisible())G.nCheese++;
				if (!mCheeseSp[1].isVisible())G.nCheese++;
				if (!mCheeseSp[2].isVisible())G.nCheese++;
				startActivity(new Intent(World0.this, Failed.class));
				finish();
			}
			
			// Every wheel except the one being aimed turns 1 degree per tick. angleWheel is also
			// the angle that places riding mice, so a stopped wheel keeps its mouse still for
			// aiming.
			for (byte j = 0; j < nWheel; j++){ //Rotar las ruletas bonito
				if (stopWheel != j) {mWheelSp[j].setRotation(angleWheel[j] += 1f);}
			}
			
			for (byte i = 0; i < nMouse; i++) { //Procesa acciones sobre los ratones
				
				if (mice[i].isActive()){ //El ratón en movimiento
					bodyPos.set(mice[i].getPosition());
					angle = mice[i].getAngle();
					// Spin is clamped to ±0.3 rad/s so the mouse sprite does not whirl after a
					// bounce.
					if (mice[i].getAngularVelocity() > 0.3f)
						{mice[i].setAngularVelocity(0.3f);}
					else if (mice[i].getAngularVelocity() < -0.3f)
						{mice[i].setAngularVelocity(-0.3f);}
					// The 60 by 60 sprite is drawn from its top-left corner, so 30 is subtracted
					// to centre it on the body.
					mMouseSp[i].setPosition(G.getX(bodyPos.x) - G.getX(30), G.getY(bodyPos.y) - G.getX(30));
					mMouseSp[i].setRotation(angle*toDeg);
					// Only a flying mouse (state 4) can exit. The float position is truncated to
					// int for the Rect test, so a body at (419.9, 100) in level 0 misses the exit
					// rectangle (420, 80, 460, 120).
					if (rectExit.contains((int)bodyPos.x,(int)bodyPos.y) && linkWheel[i] == 4){ //Alcanza la salida
						final byte mouseIndex = i;
						mice[i].setActive(false);
						linkWheel[i] = 6;
						if (mSounds != null && mSounds[8] != null) mSounds[8].play();
						// Shrinks the sprite to nothing while spinning it a full turn over 0.5 s.
						// The listener runs once both modifiers finish, so done only counts mice
						// whose exit animation has ended.
						mMouseSp[i].addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
								mMouseSp[mouseIndex].reset();
								mMouseSp[mouseIndex].clearShapeModifiers();
								done++;
								// Completion needs every mouse to have exited. Hidden cheese is
								// added to G.nCheese exactly as on failure.
								if (done == nMouse) {
									if (!mCheeseSp[0].isVisible())G.nCheese++;
									if (!mCheeseSp[1].isVisible())G.nCheese++;
									if (!mCheeseSp[2].isVisible())G.nCheese++;
									startActivity(new Intent(World0.this, Completed.class));
									finish();
								}
							}},
								new ScaleModifier(0.5f, 1, 0),
								new RotationModifier(0.5f, mice[i].getAngle()*toDeg, mice[i].getAngle()*toDeg+360)
						));
					}
					// A flying mouse swaps between tiles 2 and 3 each time its countdown hits
					// zero. A riding mouse uses tiles 0 and 1 instead, and a dead mouse shows tile
					// 4.
					if (linkWheel[i] == 4){ //Si está viajando
						if (--toCMouse[i] == 0){
							if (mMouseSp[i].getCurrentTileIndex() == 2){
								mMouseSp[i].setCurrentTileIndex(3);
							}else{
								mMouseSp[i].setCurrentTileIndex(2);
							}
							toCMouse[i] = (byte)getRandom(15, 30);
						}
					}
					// Only a flying mouse picks up cheese, and at most one cheese per tick because
					// of the break.
					for (byte j = 0; j < 3; j++){
						if (mMouseSp[i].collidesWith(mCheeseSp[j]) && linkWheel[i] == 4){ //Si colisiona con queso
							mCheeseSp[j].reset();
							mCheeseSp[j].setVisible(false);
							if (mSounds != null && mSounds[9] != null) mSounds[9].play();
							break;
						}
					}
					// While toLink is positive, wheel capture is skipped, so a freshly launched
					// mouse inside its own wheel's rectangle is not caught again at once.
					if (toLink[i]>0){
						toLink[i]--;
					}else{
						for (byte j = 0; j < nWheel; j++){ //Si esta sobre una ruleta
							// Once a mouse is caught its state is no longer 4, so later wheels in
							// the loop are ignored. The body is deactivated and the orbit branch
							// takes over on the next tick.
							if (linkWheel[i] == 4 && rectWheel[j].contains((int)bodyPos.x,(int)bodyPos.y)){
								linkWheel[i] = j;
								mice[i].setActive(false);
							}
						}
					}

				}else{ //El ratón en la ruleta
					// Riding mice, and mice that have not been launched yet, are inactive with
					// state below 4. Dead mice stay active and exited mice have state 6, so
					// neither is moved here.
					if (linkWheel[i] < 4){
						// Each mouse sits 90 degrees times its index ahead of the wheel angle, on
						// a circle of radius 50. For example, wheel 0 at (140, 200) with angle 0
						// puts mouse 1 at 90 degrees, so its position is (140, 250).
						angle = angleWheel[linkWheel[i]]+(i*90);
						bodyPos.set(
								(float)(xWheel[linkWheel[i]] + (50 * Math.cos((angle)/toDeg))),
								(float)(yWheel[linkWheel[i]] + (50 * Math.sin((angle)/toDeg))));
						// The body is moved as well as the sprite, so drawPoints and jump start
						// from where the mouse is shown. The extra 90 degrees turns the mouse
						// tangent to the circle.
						mice[i].setTransform(bodyPos.x, bodyPos.y, (angle+90)/toDeg);
						mMouseSp[i].setPosition(G.getX(bodyPos.x) - G.getX(30), G.getY(bodyPos.y) - G.getX(30));
						mMouseSp[i].setRotation(angle+90);
						if (--toCMouse[i] == 0){
							if (mMouseSp[i].getCurrentTileIndex() == 0){
								mMouseSp[i].setCurrentTileIndex(1);
							}else{
								mMouseSp[i].setCurrentTileIndex(0);
							}
							toCMouse[i] = (byte)getRandom(15, 30);
						}
					}
				}
			}
		}
	});
	
	private boolean pause = false;
	private boolean letPoints = true;
	/**
	 * Index of the mouse being aimed, or -1. It is set on touch down and cleared by jump.
	 */
	private byte readyId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		System.gc();
	}
		
	@Override
	public Engine onLoadEngine() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mCamera = new Camera(0, 0, G.getX(480), G.getY(320)); //Camara a 480x320
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(G.getX(480), G.getY(320)), this.mCamera).setNeedsMusic(true).setNeedsSound(true);
			
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() { 
		mScene = new Scene(2);
		
		// hdpi assets are twice the size, so every texture atlas dimension doubles. The world
		// coordinates stay the same.
		if (G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
			texSize4 = 8;
			texSize32 = 64;
			texSize64 = 128;
			texSize128 = 256;
			texSize256 = 512;
			texSize512 = 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
			texSize4 = 4;
			texSize32 = 32;
			texSize64 = 64;
			texSize128 = 128;
			texSize256 = 256;
			texSize512 = 512;
		}
		
		mBackgroundTx = new Texture(texSize512, texSize512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, this, "back0.png", 0, 0);	
		mBackgroundSp = new Sprite(0, 0, G.getX(480), G.getY(320), mBackgroundRg);
		mScene.getLayer(0).addEntity(mBackgroundSp);
		mEngine.getTextureManager().loadTextures(mBackgroundTx);	
		
		// Levels 0 and 1 show the tutorial image, each at a different place.
		if (G.level == 0){
			Texture mTutorialTx = new Texture(texSize256, texSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			TextureRegion mTutorialRg = TextureRegionFactory.createFromAsset(mTutorialTx, this, "tutorial.png", 0, 0);			
			mScene.getLayer(0).addEntity(new Sprite(G.getX(320), G.getY(220), G.getX(150), G.getY(90), mTutorialRg));
			mEngine.getTextureManager().loadTextures(mTutorialTx);
		}else if (G.level == 1){
			Texture mTutorialTx = new Texture(texSize256, texSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			TextureRegion mTutorialRg = TextureRegionFactory.createFromAsset(mTutorialTx, this, "tutorial.png", 0, 0);			
			mScene.getLayer(0).addEntity(new Sprite(G.getX(10), G.getY(10), G.getX(150), G.getY(90), mTutorialRg));
			mEngine.getTextureManager().loadTextures(mTutorialTx);
		}
		
		Texture mPointTx = new Texture(texSize4, texSize4, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPointRg = TextureRegionFactory.createFromAsset(mPointTx, this, "punto.png", 0, 0);	
		// Twelve trajectory preview dots are created at x = -1000, out of view, and moved by
		// drawPoints.
		mPointSp = new Sprite[12];
		for (byte i = 0; i < 12; i++){
			mPointSp[i] = new Sprite(-1000, 0, G.getX(4), G.getX(4), mPointRg.clone());
			mScene.getLayer(0).addEntity(mPointSp[i]);
		}
		mEngine.getTextureManager().loadTextures(mPointTx);
		
		Texture mWallTx = new Texture(texSize32, texSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWallRg = TextureRegionFactory.createFromAsset(mWallTx, this, "muro3.png", 0, 0);		
		mEngine.getTextureManager().loadTextures(mWallTx);
		
		Texture mExitTx = new Texture(texSize256, texSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mExitRg = TextureRegionFactory.createFromAsset(mExitTx, this, "exit2.png", 0, 0);		
		mExitSp = new Sprite(0, -1000, G.getX(60), G.getX(60), mExitRg);
		mEngine.getTextureManager().loadTextures(mExitTx);
		
	    Texture mCheeseTx = new Texture(texSize64, texSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mCheeseRg = TextureRegionFactory.createFromAsset(mCheeseTx, this, "queso.png", 0, 0);
		mCheeseSp = new Sprite[3];
		// All three cheeses share one region and start at y = -1000 until createWorld places them
		// for the level.
		for (byte i = 0; i < 3; i++){
			mCheeseSp[i] = new Sprite(0, -1000, G.getX(60), G.getY(50), mCheeseRg);
		}
		
		// Each cheese loops a pulsing scale with a different start or timing, so they pulse out of
		// step.
		mCheeseSp[0].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(1.05f, 1, 0.25f),
				new ScaleModifier(1.05f, 0.25f, 1))));
		mCheeseSp[1].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(1.05f, 0.25f, 1),
				new ScaleModifier(1.05f, 1, 0.25f))));
		mCheeseSp[2].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(0.7f, 0.625f, 1),
				new ScaleModifier(0.7f, 1, 0.25f),
				new ScaleModifier(0.7f, 0.25f, 0.625f)
				)));
		mEngine.getTextureManager().loadTextures(mCheeseTx);
		
		Texture mMouseTx = new Texture(texSize256, texSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Mouse frames are a 3 by 2 grid. Tiles 0 to 4 are used: riding, flying and dead.
		mMouseRg = TextureRegionFactory.createTiledFromAsset(mMouseTx, this, "raton.png", 0, 0, 3, 2);
		mEngine.getTextureManager().loadTextures(mMouseTx);
			
		Texture mWheelTx = new Texture(texSize128, texSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWheelRg = TextureRegionFactory.createFromAsset(mWheelTx, this, "rueda1.png", 0, 0);			
		mEngine.getTextureManager().loadTextures(mWheelTx);
			
		Texture mRestartTx = new Texture(texSize64, texSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mRestartRg = TextureRegionFactory.createFromAsset(mRestartTx, getApplicationContext(), "restar.png", 0, 0);
		mRestartSp = new Sprite(G.getX(360), 0, G.getX(60), G.getY(54), mRestartRg);
		mScene.getLayer(1).addEntity(mRestartSp);
		mEngine.getTextureManager().loadTextures(mRestartTx);	

		Texture mPauseTx = new Texture(texSize64, texSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPauseRg = TextureRegionFactory.createFromAsset(mPauseTx, getApplicationContext(), "pause.png", 0, 0);
		mPauseSp = new Sprite(G.getX(420), 0, G.getX(60), G.getY(54), mPauseRg);
		mScene.getLayer(1).addEntity(mPauseSp);
		mEngine.getTextureManager().loadTextures(mPauseTx);
		
		Texture mPlayTx = new Texture(texSize64, texSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPlayRg = TextureRegionFactory.createFromAsset(mPlayTx, getApplicationContext(), "play.png", 0, 0);
		mPlaySp = new Sprite(G.getX(480), 0, G.getX(60), G.getY(54), mPlayRg);
		mScene.getLayer(1).addEntity(mPlaySp);
		mEngine.getTextureManager().loadTextures(mPlayTx);		
		

		
		try{
			SoundFactory.setAssetBasePath("sounds/");
	        mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/juego.ogg");
	        mMusic.setLooping(true);
	        mMusic.setVolume(0.6f*G.volume);
	        mMusic.play(); 
	        
	        // Slots load in order: if one fails, it and every later slot stay null, so a random pick
	        // checks the last slot of its range.
	        mSounds = new Sound[10];
	        mSounds[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "listo1.ogg");
	        mSounds[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "listo2.ogg");
	        mSounds[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "listo3.ogg");
	        mSounds[3] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "salto1.ogg");
	        mSounds[4] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "salto2.ogg");
	        mSounds[5] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "salto3.ogg");
	        mSounds[6] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "rebote.ogg");
	        mSounds[7] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "muerto.ogg");
	        mSounds[8] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "entra.ogg");
	        mSounds[9] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "estrella.ogg");
	        
	        for (byte i = 0; i < mSounds.length; i++){mSounds[i].setVolume(G.volume);}
		}catch(Exception e){}
	}

	@Override
	public Scene onLoadScene() {
		createWorld();
		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			@Override
		    public void run() {
		        // The scene and game loop start only after the background texture reports it is on
		        // the GPU. Until then the check repeats every 100 ms.
		        if (mBackgroundTx.isLoadedToHardware()) {
		        	mEngine.setScene(mScene);
		    		mEngine.registerUpdateHandler(handleGame);
		    		handler.removeCallbacks(this);
		        } else {
		        	handler.postDelayed(this, 100);
		        }
		    }
		};
		 handler.postDelayed(r, 100);
		return mScene;
	}

	/**
	 * Builds the level chosen by G.level (0 to 4). It sets the mouse and wheel counts, the four
	 * boundary walls, extra walls for levels 2 to 4, the mouse bodies, the sprites, all
	 * placements, the touch areas and the contact listener. It must run after onLoadResources,
	 * because it uses the regions and sprites made there.
	 */
	public void createWorld(){
		// Nº de elementos segun pantalla
		
		switch (G.level){
			case 0: 
				nMouse = 2;
				nWheel = 1;
				break;
			case 1: 
				nMouse = 3;
				nWheel = 2;
				break;
			case 2: 
				nMouse = 3;
				nWheel = 2;
				break;
			case 3: 
				nMouse = 2;
				nWheel = 2;
				break;
			case 4: 
				nMouse = 2;
				nWheel = 2;
				break;
		}
		
		// WORLD
		// Suelo, techo y paredes
		PolygonShape poly = new PolygonShape();
		CircleShape circle = new CircleShape();
		BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();

		// Box half-extents: a 240 by 10 box centred at (240, 0) spans the full 480 width. The
		// floor at y = 320 and the side walls at x = 0 and x = 480 close the 480 by 320 world.
		poly.setAsBox(240, 10); 
		bodyDef.position.x = 240;
		bodyDef.position.y = 0;
		bodyDef.type = BodyDef.BodyType.StaticBody;
		Body bodyRoof = mWorld.createBody(bodyDef); 
		fixtureDef.shape = poly; 
		bodyRoof.createFixture(fixtureDef);
		
		poly.setAsBox(240, 10); 
		bodyDef.position.x = 240;
		bodyDef.position.y = 320;
		bodyDef.type = BodyDef.BodyType.StaticBody;
		Body bodyFloor = mWorld.createBody(bodyDef); 
		fixtureDef.shape = poly; 
		bodyFloor.createFixture(fixtureDef);
		
		poly.setAsBox(10, 160); 
		bodyDef.position.x = 480;
		bodyDef.position.y = 160;
		bodyDef.type = BodyDef.BodyType.StaticBody;
		Body bodyRight = mWorld.createBody(bodyDef); 
		fixtureDef.shape = poly; 
		bodyRight.createFixture(fixtureDef);

		poly.setAsBox(10, 160); 
		bodyDef.position.x = 0;
		bodyDef.position.y = 160;
		bodyDef.type = BodyDef.BodyType.StaticBody;
		Body bodyLeft = mWorld.createBody(bodyDef); 
		fixtureDef.shape = poly; 
		bodyLeft.createFixture(fixtureDef);
		
		// Paredes según pantalla
		Sprite mWall20Sp, mWall30Sp, mWall31Sp, mWall40Sp, mWall41Sp, mWall42Sp;
		switch (G.level){
			case 0:
				break;
			case 1:
				break;
			case 2:
				poly.setAsBox(10, 120); 
				bodyDef.position.x = 200;
				bodyDef.position.y = 200;
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body bodyWall20 = mWorld.createBody(bodyDef); 
				fixtureDef.shape = poly; 
				bodyWall20.createFixture(fixtureDef);	
				// Wall sprites use the body centre minus the half-extents as their top-left
				// corner. For example, centre (200, 200) with half-extents (10, 120) gives the
				// corner (190, 80), a 20 by 240 sprite.
				mWall20Sp = new Sprite(G.getX(200) - G.getX(10), G.getY(200) - G.getY(120), G.getX(20), G.getY(240), mWallRg.clone());
				mScene.getLayer(0).addEntity(mWall20Sp);
				break;
			case 3:
				poly.setAsBox(10, 140); 
				bodyDef.position.x = 280;
				bodyDef.position.y = 240;
				// bodyDef is reused, so this angle also applies to every later body in the method,
				// including the mice. The mice are repositioned by setTransform each tick, so
				// their angle is overwritten.
				bodyDef.angle = 0.43633232f; // 25 grados en radianes
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body bodyWall30 = mWorld.createBody(bodyDef); 
				fixtureDef.shape = poly; 
				bodyWall30.createFixture(fixtureDef);	
				mWall30Sp = new Sprite(G.getX(280) - G.getX(10), G.getY(240) - G.getY(140), G.getX(20), G.getY(280), mWallRg.clone());
				mWall30Sp.setRotationCenter(G.getX(10), G.getY(140));
				mWall30Sp.setRotation(25);
				mScene.getLayer(0).addEntity(mWall30Sp);
				
				poly.setAsBox(10, 120); 
				bodyDef.position.x = 230;
				bodyDef.position.y = 70;
				bodyDef.angle = 0.43633232f; // 25 grados en radianes
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body bodyWall31 = mWorld.createBody(bodyDef); 
				fixtureDef.shape = poly; 
				bodyWall31.createFixture(fixtureDef);	
				mWall31Sp = new Sprite(G.getX(230) - G.getX(10), G.getY(70) - G.getY(120), G.getX(20), G.getY(240), mWallRg.clone());
				mWall31Sp.setRotationCenter(G.getX(10), G.getY(120));
				mWall31Sp.setRotation(25);
				mScene.getLayer(0).addEntity(mWall31Sp);
				break;
			case 4:
				poly.setAsBox(10, 130); 
				bodyDef.position.x = 160;
				bodyDef.position.y = 190;
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body bodyWall40 = mWorld.createBody(bodyDef); 
				fixtureDef.shape = poly; 
				bodyWall40.createFixture(fixtureDef);	
				mWall40Sp = new Sprite(G.getX(160) - G.getX(10), G.getY(190) - G.getY(130), G.getX(20), G.getY(260), mWallRg.clone());
				mScene.getLayer(0).addEntity(mWall40Sp);

				poly.setAsBox(10, 130); 
				bodyDef.position.x = 320;
				bodyDef.position.y = 190;
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body bodyWall41 = mWorld.createBody(bodyDef); 
				fixtureDef.shape = poly; 
				bodyWall41.createFixture(fixtureDef);	
				mWall41Sp = new Sprite(G.getX(320) - G.getX(10), G.getY(190) - G.getY(130), G.getX(20), G.getY(260), mWallRg.clone());
				mScene.getLayer(0).addEntity(mWall41Sp);				
				
				poly.setAsBox(10, 45); 
				bodyDef.position.x = 45;
				bodyDef.position.y = 70;
				bodyDef.angle = 1.5707963f; // 90 grados en radianes
				bodyDef.type = BodyDef.BodyType.StaticBody;
				Body bodyWall42 = mWorld.createBody(bodyDef); 
				fixtureDef.shape = poly; 
				bodyWall42.createFixture(fixtureDef);	
				mWall42Sp = new Sprite(G.getX(45) - G.getX(10), G.getY(70) - G.getY(45), G.getX(20), G.getY(90), mWallRg.clone());
				mWall42Sp.setRotationCenter(G.getX(10), G.getY(45));
				mWall42Sp.setRotation(90);
				mScene.getLayer(0).addEntity(mWall42Sp);	
				break;
		}

		poly.dispose(); //Desechar poly
		
		// Mice start inactive at (-1000, -1000). The first tick places each one on the wheel given
		// by linkWheel.
		mice = new Body[nMouse];
		for (byte i = 0; i < nMouse; i++){
			//Movil
			circle.setRadius(20);
			bodyDef.position.x = -1000;
			bodyDef.position.y = -1000;
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			mice[i] = mWorld.createBody(bodyDef); 
			fixtureDef.shape = circle; 
			// High friction and 0.7 restitution make the circle grip and bounce on walls.
			fixtureDef.density = 0.00007957747f;
			fixtureDef.restitution = 0.7f;
			fixtureDef.friction = 1000f;
			mice[i].createFixture(fixtureDef);
			// Bullet mode turns on continuous collision, so fast launches do not pass through thin
			// 20-unit walls.
			mice[i].setBullet(true);
			mice[i].setActive(false);
		}
		circle.dispose(); //Desechar circle
		
		mScene.getLayer(0).addEntity(mExitSp);
		mScene.getLayer(0).addEntity(mCheeseSp[0]);
		mScene.getLayer(0).addEntity(mCheeseSp[1]);
		mScene.getLayer(0).addEntity(mCheeseSp[2]);
		
		//SPRITES
		mMouseSp = new TiledSprite[nMouse]; //SPRITE de los ratones
		toCMouse = new byte[nMouse];
		toLink = new byte[nMouse];
		for (byte i = 0; i < nMouse; i++){
			// Each mouse gets a clone of the region, so flipping one mouse horizontally below does
			// not flip the others.
			mMouseSp[i] = new TiledSprite(-1000, 0, G.getX(60), G.getX(60), mMouseRg.clone());
			mScene.getLayer(0).addEntity(mMouseSp[i]);
			toCMouse[i] = (byte)getRandom(15, 30);
			toLink[i] = 0; //Si un ratón estaba en una ruleta no debe volver a ella
		}
		
		mWheelSp = new Sprite[nWheel]; //SPRITE de las ruletas
		angleWheel = new float[nWheel];
		xWheel = new float[nWheel];
		yWheel = new float[nWheel];
		rectWheel = new Rect[nWheel];
		for (byte i = 0; i < nWheel; i++){
			mWheelSp[i] = new Sprite(-1000, 0, G.getX(80), G.getX(80), mWheelRg);
			mScene.getLayer(0).addEntity(mWheelSp[i]);
			// Wheels start at a random angle from 0 to 360 degrees, which also spreads where their
			// riders start.
			angleWheel[i] = getRandom(0, 360);
			rectWheel[i] = new Rect();
		}
		
		//Colocar según pantalla
		switch (G.level){
		case 0:
			//Rectangulo de la salida
			rectExit = new Rect(420,80,460,120);
			// The exit rectangle is 40 by 40 around the exit centre (440, 100) in world units. The
			// 60-pixel sprite is centred on that same point.
			mExitSp.setPosition(G.getX(440) - G.getX(30), G.getY(100) - G.getX(30));		
			
			//queso
			mCheeseSp[0].setPosition(G.getX(296), G.getY(66));
			mCheeseSp[1].setPosition(G.getX(380), G.getY(62));
			mCheeseSp[2].setPosition(G.getX(202), G.getY(98));
			
			//Posición de los ratones
			linkWheel = new byte[nMouse];
			linkWheel[0] = 0;//Asignar ratón 0 a rueda 0
			linkWheel[1] = 0;//Asignar ratón 1 a rueda 0
			mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			
			//Posición de las ruletas
			xWheel[0] = 140; yWheel[0] = 200;
			// Wheel capture rectangles are 60 by 60 around the wheel centre, while riders orbit at
			// radius 50. A mouse therefore leaves the rectangle once flying, so the toLink delay
			// mostly matters near the centre.
			rectWheel[0].set(110,170,170,230);
			mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			break;
		case 1:
			//Rectangulo de la salida
			rectExit = new Rect(220,20,260,60);
			mExitSp.setPosition(G.getX(240) - G.getX(30), G.getY(40) - G.getX(30));
			
			//queso
			mCheeseSp[0].setPosition(G.getX(365), G.getY(52));
			mCheeseSp[1].setPosition(G.getX(150), G.getY(20));
			mCheeseSp[2].setPosition(G.getX(210), G.getY(140));
			
			//Posición de los ratones
			linkWheel = new byte[nMouse];
			linkWheel[0] = 0;//Asignar ratón 0 a rueda 0
			linkWheel[1] = 0;//Asignar ratón 1 a rueda 0
			linkWheel[2] = 1;//Asignar ratón 2 a rueda 1
			mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			
			//Posición de las ruletas
			xWheel[0] = 140; yWheel[0] = 200;
			rectWheel[0].set(110,170,170,230);
			mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			
			//Posición de la ruleta 1
			xWheel[1] = 340; yWheel[1] = 200;
			rectWheel[1].set(310,170,370,230);
			mWheelSp[1].setPosition(G.getX(xWheel[1]) - G.getX(40), G.getY(yWheel[1]) - G.getX(40));
			break;
		case 2:
			//Rectangulo de la salida
			rectExit = new Rect(420,80,460,120);
			mExitSp.setPosition(G.getX(440) - G.getX(30), G.getY(100) - G.getX(30));
			
			//queso
			mCheeseSp[0].setPosition(G.getX(420), G.getY(150));
			mCheeseSp[1].setPosition(G.getX(320), G.getY(80));
			mCheeseSp[2].setPosition(G.getX(170), G.getY(30));
			
			//Posición de los ratones
			linkWheel = new byte[nMouse];
			linkWheel[0] = 0;//Asignar ratón 0 a rueda 0
			linkWheel[1] = 0;//Asignar ratón 1 a rueda 0
			linkWheel[2] = 0;//Asignar ratón 2 a rueda 0
			mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);
			
			//Posición de las ruletas
			xWheel[0] = 110; yWheel[0] = 200;
			rectWheel[0].set(80,170,140,230);
			mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			
			//Posición de la ruleta 1
			xWheel[1] = 300; yWheel[1] = 200;
			rectWheel[1].set(270,170,330,230);
			mWheelSp[1].setPosition(G.getX(xWheel[1]) - G.getX(40), G.getY(yWheel[1]) - G.getX(40));
			break;
		case 3:
			//Rectangulo de la salida
			rectExit = new Rect(154,26,194,66);
			mExitSp.setPosition(G.getX(174) - G.getX(30), G.getY(46) - G.getX(30));
			
			//queso
			mCheeseSp[0].setPosition(G.getX(280), G.getY(20));
			mCheeseSp[1].setPosition(G.getX(20), G.getY(20));
			mCheeseSp[2].setPosition(G.getX(166), G.getY(260));
			
			//Posición de los ratones
			linkWheel = new byte[nMouse];
			linkWheel[0] = 0;//Asignar ratón 0 a rueda 0
			linkWheel[1] = 0;//Asignar ratón 1 a rueda 0
			
			//Posición de las ruletas
			xWheel[0] = 400; yWheel[0] = 200;
			rectWheel[0].set(370,170,430,230);
			mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			
			//Posición de la ruleta 1
			xWheel[1] = 100; yWheel[1] = 200;
			rectWheel[1].set(70,170,130,230);
			mWheelSp[1].setPosition(G.getX(xWheel[1]) - G.getX(40), G.getY(yWheel[1]) - G.getX(40));
			break;
		case 4:
			//Rectangulo de la salida
			rectExit = new Rect(32,246,72,286);
			mExitSp.setPosition(G.getX(52) - G.getX(30), G.getY(266) - G.getX(30));
			
			//queso
			mCheeseSp[0].setPosition(G.getX(210), G.getY(20));
			mCheeseSp[1].setPosition(G.getX(50), G.getY(20));
			mCheeseSp[2].setPosition(G.getX(90), G.getY(255));
			
			//Posición de los ratones
			linkWheel = new byte[nMouse];
			linkWheel[0] = 0;//Asignar ratón 0 a rueda 0
			linkWheel[1] = 1;//Asignar ratón 1 a rueda 1
			
			//Posición de las ruletas
			xWheel[0] = 400; yWheel[0] = 200;
			rectWheel[0].set(370,170,430,230);
			mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			
			//Posición de la ruleta 1
			xWheel[1] = 240; yWheel[1] = 200;
			rectWheel[1].set(210,170,270,230);
			mWheelSp[1].setPosition(G.getX(xWheel[1]) - G.getX(40), G.getY(yWheel[1]) - G.getX(40));
			break;	
		}

		//Añadir Areas para Tocar
		for (byte i = 0; i < nMouse; i++){
			// Only mice and the three buttons are touch areas. Drag moves and releases elsewhere
			// arrive through onSceneTouchEvent.
			mScene.getLayer(0).registerTouchArea(mMouseSp[i]);
		}
		mScene.getLayer(0).registerTouchArea(mRestartSp);	
		mScene.getLayer(0).registerTouchArea(mPauseSp);	
		mScene.getLayer(0).registerTouchArea(mPlaySp);	
		
		mScene.setOnAreaTouchListener(this);
	    mScene.setOnSceneTouchListener(this);
	    
	    // Decides bounce or death when a flying mouse touches anything. Box2D y velocity is
	    // positive downward.
	    mWorld.setContactListener(new ContactListener() {

			@Override
			public void beginContact(Contact contact) {
				for (byte i = 0; i < nMouse; i++){
					if ((linkWheel[i] == 4)
							&&(contact.getFixtureA().getBody().equals(mice[i])|| contact.getFixtureB().getBody().equals(mice[i]))) {
						// A vertical speed above 4 in either direction is a bounce. The return
						// stops checking the other mice for this contact.
						if (Math.abs(mice[i].getLinearVelocity().y)>4){
                    	    if (mSounds != null && mSounds[6] != null) mSounds[6].play();
                    	    return;
						}else if (mice[i].getLinearVelocity().y < 1){
							if (mSounds != null && mSounds[7] != null) mSounds[7].play();
							mMouseSp[i].setCurrentTileIndex(4);
							linkWheel[i] = 5;
							mice[i].setAngularDamping(1);
							// 50 ticks at 30 per second leave about 1.7 s of play before Failed
							// opens.
							toFailed = 50;
						}
					}
				}
			}

			@Override
			public void endContact(Contact contact) {}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {}
		});
	}
		
	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea pArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// A press on a mouse starts aiming only if no other mouse is being aimed, the game is not
		// paused and the mouse is riding a wheel (state below 4).
		if (event.getAction() == TouchEvent.ACTION_DOWN){
			if ((readyId==-1) && !pause){
				for (byte i = 0; i < nMouse; i++){
					if (pArea.equals(mMouseSp[i]) && linkWheel[i]<4){
						// Picks one of the three ready sounds, 0 to 2. getRandom makes 1 twice as
						// likely as 0 or 2.
						if (mSounds != null && mSounds[2] != null) mSounds[getRandom(0, 2)].play();
						xBef = event.getX();
						yBef = event.getY();
						readyId = i;
						stopWheel = linkWheel[i];
						break;
					}
				}
			}	
			// Restart relaunches this activity, which rebuilds the level from G.level, and
			// finishes the current one.
			if (pArea.equals(mRestartSp)){
				mRestartSp.setColor(0,0,1);
				startActivity(new Intent(this, World0.class));
				finish();
			}else if (pArea.equals(mPauseSp)){
				pause = true;
				// Pause and Play swap places: one sits at the button slot and the other at x =
				// 480, the camera's right edge. Unregistering handleGame freezes physics and
				// animation.
				mPlaySp.setPosition(mPauseSp);
				mPauseSp.setPosition(G.getX(480), 0);			
				mEngine.unregisterUpdateHandler(handleGame);			
			}else if (pArea.equals(mPlaySp)){
				pause = false;
				mPauseSp.setPosition(mPlaySp);
				mPlaySp.setPosition(G.getX(480), 0);			
				mEngine.registerUpdateHandler(handleGame);				
			}
		}else if (event.getAction() == TouchEvent.ACTION_UP){
			// Releasing on a touch area launches the mouse being aimed, if there is one.
			if (readyId>-1)jump();
		}else if (readyId > -1 && letPoints){
			x = event.getX();
			y = event.getY();
			drawPoints();
		}
		return true;
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
		// Handles moves and releases anywhere on the scene while not paused, so aiming continues
		// when the finger leaves the mouse sprite.
		if (!pause){   
		    if (event.getAction() == TouchEvent.ACTION_DOWN){}
			else if (event.getAction() == TouchEvent.ACTION_UP){
				if (readyId>-1)jump();
		    }else if (readyId > -1 && letPoints){
		    	x = event.getX();
		    	y = event.getY();
		    	drawPoints();
		    }
		}
	    return true;
	}

	
	/**
	 * Launches the mouse being aimed with the velocity last computed by drawPoints, then clears
	 * aiming so another mouse can be picked.
	 */
	public void jump(){
		if (mSounds != null && mSounds[5] != null) mSounds[getRandom(3, 5)].play();
		mice[readyId].setActive(true);
		mice[readyId].setLinearVelocity(launchX, launchY);
		linkWheel[readyId] = 4; //Ratón volando
		// 15 ticks at 8 physics steps each is about 4 s of simulated flight before wheels can
		// catch this mouse.
		toLink[readyId] = 15; //No volver a la ruleta en 15 iteraciones
		readyId = -1;
		stopWheel = -1;
		// reset puts each preview dot back in its starting state at x = -1000, which hides the
		// trajectory.
		for (byte i = 0; i < 12; i++) {
			mPointSp[i].reset();
		}
	}
	
	/**
	 * Turns the drag into a launch velocity and plots the predicted path with twelve dots.
	 * letPoints is cleared while the dots are computed, and the touch handlers call this only when
	 * it is true.
	 */
	public void drawPoints(){
		letPoints = false;
		// The velocity is the drag reversed, pulling back to fling forward, divided by G.scaleX
		// and G.scaleY. For example, with scale 1, a drag from (200, 150) to (180, 160) gives (20,
		// -10).
		launchX = (xBef-x)/G.scaleX;
		launchY = (yBef-y)/G.scaleY;
		float xx = mice[readyId].getPosition().x;
		float yy = mice[readyId].getPosition().y;
		float vy = launchY, vx; 
		// Each dot adds the velocity once and then adds 10 to vy, like gravity. With (20, -10) the
		// dots step by (20, -10), (20, 0), (20, 10) and so on from the mouse body. The dots show
		// the shape of the path but not its real timing.
		for (byte i = 0; i < 12; i++) {
			vx = launchX;
			xx = xx + vx;
			yy = yy + vy;
			vy = vy + 10;
			mPointSp[i].setPosition(G.getX(xx),G.getY(yy));
		}
		letPoints = true;
	}
	
	/**
	 * Returns a whole number from inf to sup inclusive by rounding. Each end value gets only half
	 * the chance of each interior value: for 0 to 2, 0 and 2 come up a quarter of the time each.
	 */
	public int getRandom(double inf, double sup){
		return (int) Math.round(inf+(Math.random()*(sup-inf)));
	}
	
	@Override
	public void onLoadComplete() {}

	@Override
	public void onPause() {
		super.onPause();
		if(this.mMusic != null) {
			this.mMusic.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(this.mMusic != null) {
            this.mMusic.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the scene's handlers and touch areas and then frees the native Box2D world. No
		// tick may run after dispose.
		mEngine.getScene().clearChildScene();
		mEngine.getScene().clearTouchAreas();
		mEngine.getScene().clearUpdateHandlers();
		mWorld.dispose();
		System.gc();
	}

	@Override 
	public void onBackPressed() {
		// Back ends the whole process at once, skipping the activity back stack and lifecycle
		// callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}		
}
