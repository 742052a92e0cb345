/*
 * Runs one level of a game in which mice ride spinning wheels and are flung by a drag gesture
 * through a Box2D world, with the layout chosen by G.level. onLoadResources loads textures and
 * sounds, then onLoadScene calls createWorld to build walls, mice, wheels, fans, the exit and
 * three cheeses for that level, and starts a 30 Hz timer once the background texture is on the
 * GPU. Each tick steps physics, animates sprites, moves riding mice along their wheel rim and
 * checks exit, cheese, fan and wheel hits. Touch handlers pick a riding mouse, preview its path
 * with dots and launch it, while a contact listener turns a slow landing into a death. The level
 * ends by starting Completed when every mouse has exited, or Failed shortly after a death, first
 * adding eaten cheeses to G.nCheese.
 */
package com.garritec.mousescape;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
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
 * Physics uses level units in which the boundary walls span 0 to 480 across and 0 to 320 down;
 * these values go through G.getX and G.getY before reaching sprites, and the camera is sized from
 * G.getX(480) by G.getY(320).
 */
public class World2 extends BaseGameActivity implements Scene.IOnSceneTouchListener,Scene.IOnAreaTouchListener {
	
	private Camera mCamera;
	private Music mMusic = null;
	private Music mFanLoop = null;
	private Texture mBackgroundTx;
	private TextureRegion mWallRg;
	private Sprite mBackgroundSp,mExitSp,mPlaySp,mPauseSp,mRestartSp,mWheelSp[],mPointSp[],mCheeseSp[];
	private TiledTextureRegion mMouseRg,mFanRg;
	private TextureRegion mWheelRg;
	private TiledSprite mMouseSp[],mFanSp[];
	private Rect rectWheel[],rectExit;
	/**
	 * linkWheel holds each mouse's state: a value from 0 to nWheel-1 is the wheel it rides, 4
	 * means in flight after a launch, 5 dead after a slow landing and 6 gone through the exit.
	 */
	private byte nMouse,nWheel,linkWheel[],fanWay[];
	private float x,y,xBef,yBef,angle,angleWheel[],launchX,launchY;
	/**
	 * toCMouse counts ticks until a mouse sprite swaps between its two animation tiles and is
	 * reloaded with 15 to 30; toLink counts the ticks after a launch during which the mouse cannot
	 * latch onto a wheel.
	 */
	private byte toCMouse[],toLink[];
	/**
	 * Degrees per radian, used to turn Box2D angles into sprite rotations and wheel angles back
	 * into radians.
	 */
	private final float toDeg = 57.29578f;
	/**
	 * stopWheel is the index of the wheel held still while its mouse is being aimed, or -1; done
	 * counts mice whose exit animation has finished; toFailed, when above zero, counts ticks down
	 * to the Failed screen.
	 */
	private byte stopWheel=-1,done=0,toFailed=0;
	private Sound mSounds[];
	/**
	 * Ticks left before the bounce sound may play again, so a burst of contacts plays it once.
	 */
	private byte waitSound=0;
	/**
	 * toFan counts ticks to the next fan frame and fanTile is the frame index shared by all fans,
	 * 0 to 7.
	 */
	private byte nFan=0,toFan=1,fanTile=0;
	/**
	 * Power-of-two texture dimensions; the hdpi branch doubles each one, so textureSize64 becomes
	 * 128.
	 */
	private int textureSize4,textureSize32,textureSize64,textureSize128,textureSize256,textureSize512,textureSize1024;
	private Scene mScene;
	
	/**
	 * The gravity is (0,10), so +y points down the screen. After construction, bodyPos is
	 * overwritten each tick as a scratch position vector.
	 */
	private final Vector2 bodyPos = new Vector2(0f, 10f);
	private final World  mWorld = new World(bodyPos, true); // true = allow sleep
	
	/**
	 * One Box2D circle body per mouse, indexed the same way as mMouseSp, linkWheel, toCMouse and
	 * toLink.
	 */
	private Body mice[];
	/**
	 * Game loop run every 1/30 s once registered; pausing unregisters it, which freezes physics,
	 * wheels, fans and the death countdown together.
	 */
	private final TimerHandler handleGame =
		new TimerHandler(1f / 30f, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Eight steps of 1/30 s per tick, so the world advances 8/30 s for each 1/30 s of
				// real time; launch speeds, fan speeds and the spin limit all act in this sped-up
				// time.
				for(byte i=0;i<8;i++)
					mWorld.step( 1 / 30f, 8, 3 );
				if(waitSound>0) waitSound--;
				// toFan starts at 1, so the first fan frame change comes on the first tick and
				// then every third tick; fanTile wraps after 8 frames, matching the 4 by 2 fan
				// sheet.
				if(--toFan==0) {
					toFan=3;
					if(++fanTile==8) fanTile=0;
					for(byte i=0;i<nFan;i++)
						mFanSp[i].setCurrentTileIndex(fanTile);
				}
				// After a death toFailed runs 50 ticks, about 1.7 s, before the level ends; each
				// cheese made invisible by a mouse adds one to G.nCheese.
				if(toFailed>0)
					if(--toFailed==0) {
						if(!mCheeseSp[0].isVisible()) G.nCheese++;
						if(!mCheeseSp[1].isVisible()) G.nCheese++;
						if(!mCheeseSp[2].isVisible()) G.nCheese++;
						startActivity(new Intent(World2.this, Failed.class));
						finish();
					}
				// Each wheel turns one degree per tick, 30 degrees a second, except the one whose
				// mouse is being aimed, so the launch point and the dot preview stay put.
				for(byte i=0;i<nWheel;i++) {
					if(stopWheel!=i)
						mWheelSp[i].setRotation(angleWheel[i]+=1f);
				}
				// An active body is a flying or dead mouse whose physics runs; an inactive one is
				// either riding a wheel and placed by hand in the else branch, or has exited.
				for(byte i=0;i<nMouse;i++) {
					if(mice[i].isActive()) {
						bodyPos.set(mice[i].getPosition());
						angle = mice[i].getAngle();				
						// Spin is clamped to the range -0.3 to 0.3 rad/s in both directions.
						if(mice[i].getAngularVelocity()>0.3f)
							mice[i].setAngularVelocity(0.3f);
						else if(mice[i].getAngularVelocity()<-0.3f)
							mice[i].setAngularVelocity(-0.3f);
						// Places the sprite so its centre is on the body; the vertical offset also
						// uses G.getX(30), matching the square sprite built with G.getX(60) on
						// both sides.
						mMouseSp[i].setPosition(G.getX(bodyPos.x)-G.getX(30),G.getY(bodyPos.y)-G.getX(30));
						mMouseSp[i].setRotation(angle*toDeg);				
						// Only a mouse in flight can exit. Android's Rect.contains is inclusive on
						// the left and top and exclusive on the right and bottom, so level 10's
						// exit accepts x from 320 to 359 and y from 50 to 89.
						if(rectExit.contains((int)bodyPos.x,(int)bodyPos.y)&&linkWheel[i]==4) {
							// Copied to a final local so the listener below keeps this index after
							// the loop has moved on.
							final byte mouseIndex = i;
							// With the body inactive and linkWheel at 6, neither branch of this
							// loop does anything for the mouse from now on.
							mice[i].setActive(false);
							linkWheel[i]=6;
							if (mSounds != null && mSounds[8] != null) mSounds[8].play();
							// Over 0.5 s the sprite shrinks from full size to zero while turning
							// one full circle from its current angle.
							mMouseSp[i].addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
									mMouseSp[mouseIndex].reset();
									mMouseSp[mouseIndex].clearShapeModifiers();
									// done only grows here, so Completed starts when the last
									// mouse's animation ends; with three mice, the third call
									// finds done equal to 3.
									if(++done==nMouse) {
										if(!mCheeseSp[0].isVisible()) G.nCheese++;
										if(!mCheeseSp[1].isVisible()) G.nCheese++;
										if(!mCheeseSp[2].isVisible()) G.nCheese++;
										startActivity(new Intent(World2.this, Completed.class));
										finish();
									}
								}
							},new ScaleModifier(0.5f,1f,0f), new RotationModifier(0.5f, mice[i].getAngle()*toDeg,mice[i].getAngle()*toDeg+360f)));
						}
						// A flying mouse swaps between tiles 2 and 3 at random intervals of 15 to
						// 30 ticks.
						if(linkWheel[i]==4)
							if(--toCMouse[i]==0) {
								if(mMouseSp[i].getCurrentTileIndex()==2) mMouseSp[i].setCurrentTileIndex(3);
								else mMouseSp[i].setCurrentTileIndex(2);
								toCMouse[i] = (byte)getRandom(15,30);
							}
						// A flying mouse whose sprite overlaps a cheese hides it, and hidden
						// cheeses are what both end-of-level paths count into G.nCheese; the break
						// takes at most one cheese per mouse per tick.
						for(byte j=0;j<3;j++)
							if(mMouseSp[i].collidesWith(mCheeseSp[j])&&linkWheel[i]==4) {
								mCheeseSp[j].reset();
								mCheeseSp[j].setVisible(false);
								if (mSounds != null && mSounds[9] != null) mSounds[9].play();
								break;
							}
						// A fan sets one velocity component to 30 and keeps the other, by fanWay:
						// 0 up (y = -30, since +y is down), 1 down, 2 left, 3 right. The hit test
						// checks the fan sprite against the body position passed through G.getX
						// and G.getY.
						for(byte j=0;j<nFan;j++)
							if(mFanSp[j].contains(G.getX(bodyPos.x), G.getY(bodyPos.y)))	
								if(fanWay[j]==0) {
									mice[i].setLinearVelocity(mice[i].getLinearVelocity().x,-30f);
								} else if(fanWay[j]==1) {
									mice[i].setLinearVelocity(mice[i].getLinearVelocity().x,30f);
								} else if(fanWay[j]==2) {
									mice[i].setLinearVelocity(-30f,mice[i].getLinearVelocity().y);
								} else {
									mice[i].setLinearVelocity(30f,mice[i].getLinearVelocity().y);
								}
						// For 15 ticks, half a second, after a launch the mouse cannot latch onto
						// any wheel, including the one it just left.
						if(toLink[i]>0)
							toLink[i]--;
						else
							for(byte j=0;j<nWheel;j++)
								if(linkWheel[i]==4&&rectWheel[j].contains((int)bodyPos.x, (int)bodyPos.y)) {
									linkWheel[i] = j;
									// Deactivating hands the mouse to the riding branch below,
									// which sets the body's position directly from then on.
									mice[i].setActive(false);
								}						
					} else {
						// Only exited mice are inactive with linkWheel of 4 or more, and they are
						// left alone.
						if(linkWheel[i]<4) {
							// Mice are spread around the rim by their own index, 90 degrees apart
							// from the wheel's angle: in level 13, mice 0 and 1 share wheel 0 at 0
							// and 90 degrees, while mice 2 and 3 sit at 180 and 270 on wheels 1
							// and 2.
							angle=angleWheel[linkWheel[i]]+(i*90);
							// The body sits 50 units from the wheel centre: level 10's wheel at
							// (100,200) with angle 0 puts mouse 0 at (150,200), and with angle 90
							// at (100,250), below the centre since +y is down.
							bodyPos.set((float)(xWheel[linkWheel[i]]+50*Math.cos(angle/toDeg)), (float)(yWheel[linkWheel[i]]+50*Math.sin(angle/toDeg)));
							// The body is moved as well as the sprite, so drawPoints and the
							// launch start from the rim; the extra 90 degrees turn the mouse to
							// lie along the rim.
							mice[i].setTransform(bodyPos.x, bodyPos.y, (angle+90)/toDeg);
							mMouseSp[i].setPosition(G.getX(bodyPos.x)-G.getX(30),G.getY(bodyPos.y)-G.getX(30));
							// Sprite rotation takes degrees, so angle+90 is used as is, while
							// setTransform above took it in radians.
							mMouseSp[i].setRotation(angle+90);
							// A riding mouse swaps between tiles 0 and 1.
							if(--toCMouse[i]==0) {
								if(mMouseSp[i].getCurrentTileIndex()==0) mMouseSp[i].setCurrentTileIndex(1);
								else mMouseSp[i].setCurrentTileIndex(0);
								toCMouse[i] = (byte)getRandom(15,30);
							}
						}
					}
				}
			}
		});

	/**
	 * Wheel centres in level units, filled per level in createWorld; the riding positions and the
	 * rectWheel boxes are set around them.
	 */
	private float[] xWheel,yWheel;

	/**
	 * Rounds a uniform value in [inf, sup), so both ends can come out but each with half the
	 * chance of an inner value: getRandom(0,2) gives 0, 1 and 2 with about 25%, 50% and 25%.
	 */
	public int getRandom(double inf,double sup)
	{
		return (int)Math.round((sup-inf)*Math.random()+inf);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0 for both animations switches off the transition animation into this activity.
		overridePendingTransition(0, 0);
		System.gc();
	}
	
	@Override
	public Engine onLoadEngine() {
		// Keeps the display awake during play.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mCamera = new Camera(0,0,G.getX(480),G.getY(320));
		// The first true asks for full screen, and RatioResolutionPolicy keeps the G.getX(480) by
		// G.getY(320) aspect ratio on any display.
		EngineOptions engineOptions = new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(G.getX(480),G.getY(320)),mCamera).setNeedsMusic(true).setNeedsSound(true);
		return new Engine(engineOptions);
	}
	
	@Override
	public void onLoadResources() {
		// Built here, before createWorld, because sprites are added to its two layers while
		// resources load: layer 0 holds the playfield and layer 1 the buttons.
		mScene = new Scene(2);
		// The asset folder and the texture sizes must agree, because hdpi images are loaded into
		// textures twice as wide and tall.
		if(G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
			textureSize4=8; textureSize32=64; textureSize64=128; textureSize128=256; textureSize256=512; textureSize512=1024;
			textureSize1024 = 2048;
		}
		else {
			textureSize4=4; textureSize32=32; textureSize64=64; textureSize128=128; textureSize256=256; textureSize512=512;
			textureSize1024 = 1024;
			TextureRegionFactory.setAssetBasePath("mdpi/");
		}

		mBackgroundTx = new Texture(textureSize512, textureSize512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, this, "back2.png", 0, 0);
		mBackgroundSp = new Sprite(0,0,G.getX(480),G.getY(320),mBackgroundRg);
		mScene.getLayer(0).addEntity(mBackgroundSp);
		mEngine.getTextureManager().loadTextures(mBackgroundTx);
		
		Texture mPointTx = new Texture(textureSize4, textureSize4, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPointRg = TextureRegionFactory.createFromAsset(mPointTx, this, "punto.png", 0, 0);
		// Twelve guide dots for the launch preview, built off-screen at x = -1000 and moved by
		// drawPoints; each gets its own region clone.
		mPointSp = new Sprite[12];
		for(byte i=0;i<12;i++) {
			mPointSp[i] = new Sprite(-1000, 0, G.getX(4), G.getX(4), mPointRg.clone());
			mScene.getLayer(0).addEntity(mPointSp[i]);
		}
		mEngine.getTextureManager().loadTextures(mPointTx);
		
		Texture mWallTx = new Texture(textureSize32, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWallRg = TextureRegionFactory.createFromAsset(mWallTx, this, "muro0.png", 0, 0);
		mEngine.getTextureManager().loadTextures(mWallTx);
		
		Texture mExitTx = new Texture(textureSize256, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mExitRg = TextureRegionFactory.createFromAsset(mExitTx, this, "exit4.png", 0, 0);
		// The exit and the cheeses start off-screen at y = -1000 and are placed by createWorld.
		mExitSp = new Sprite(0, -1000, G.getX(60), G.getX(60), mExitRg);
		mEngine.getTextureManager().loadTextures(mExitTx);
		
		Texture mCheeseTx = new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mCheeseRg = TextureRegionFactory.createFromAsset(mCheeseTx, this, "queso.png", 0, 0);
		mCheeseSp = new Sprite[3];
		for(byte i=0;i<3;i++)
			mCheeseSp[i] = new Sprite(0, -1000, G.getX(60), G.getY(50), mCheeseRg);
		// Cheese 0 shrinks then grows over 2.1 s, cheese 1 does the reverse, and cheese 2 runs a
		// three-step 2.1 s cycle starting at 0.625, all looping.
		mCheeseSp[0].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.05f,1f,0.25f),
				new ScaleModifier(1.05f,0.25f,1f))));
		mCheeseSp[1].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.05f,0.25f,1f),
				new ScaleModifier(1.05f,1f,0.25f))));
		mCheeseSp[2].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.7f,0.625f,1f),
				new ScaleModifier(0.7f,1f,0.25f), new ScaleModifier(0.7f,0.25f,0.625f))));
		mEngine.getTextureManager().loadTextures(mCheeseTx);
		
		Texture mMouseTx = new Texture(textureSize256, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The mouse sheet is 3 by 2, six tiles; this code uses 0 and 1 while riding, 2 and 3 in
		// flight and 4 for a dead mouse.
		mMouseRg = TextureRegionFactory.createTiledFromAsset(mMouseTx, this, "raton.png",0,0,3,2);
		mEngine.getTextureManager().loadTextures(mMouseTx);
		
		Texture mWheelTx = new Texture(textureSize128, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWheelRg = TextureRegionFactory.createFromAsset(mWheelTx, this, "rueda3.png", 0, 0);
		mEngine.getTextureManager().loadTextures(mWheelTx);
		
		Texture mFanTx = new Texture(textureSize512, textureSize1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The fan sheet is 4 by 2, the eight frames cycled by fanTile.
		mFanRg = TextureRegionFactory.createTiledFromAsset(mFanTx, this, "ventilador.png",0,0,4,2);
		mEngine.getTextureManager().loadTextures(mFanTx);
		
		Texture mRestartTx = new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mRestartRg = TextureRegionFactory.createFromAsset(mRestartTx, getApplicationContext(), "restar.png", 0, 0);
		// Restart, pause and play sit 60 apart along the top; play starts at G.getX(480), right of
		// the camera, and trades places with pause when either is touched.
		mRestartSp = new Sprite(G.getX(360),0,G.getX(60),G.getY(54),mRestartRg);
		mScene.getLayer(1).addEntity(mRestartSp);
		mEngine.getTextureManager().loadTextures(mRestartTx);
		Texture mPauseTx = new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPauseRg = TextureRegionFactory.createFromAsset(mPauseTx, getApplicationContext(), "pause.png", 0, 0);
		mPauseSp = new Sprite(G.getX(420),0,G.getX(60),G.getY(54),mPauseRg);
		mScene.getLayer(1).addEntity(mPauseSp);
		mEngine.getTextureManager().loadTextures(mPauseTx);
		Texture mPlayTx = new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPlayRg = TextureRegionFactory.createFromAsset(mPlayTx, getApplicationContext(), "play.png", 0, 0);
		mPlaySp = new Sprite(G.getX(480),0,G.getX(60),G.getY(54),mPlayRg);
		mScene.getLayer(1).addEntity(mPlaySp);
		mEngine.getTextureManager().loadTextures(mPlayTx);
		// Any audio loading failure is swallowed so the level still loads. mMusic and mFanLoop can
		// then stay null, which onPause and onResume check for.
		try {
			SoundFactory.setAssetBasePath("sounds/");
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/juego.ogg");
			mMusic.setLooping(true);
			mMusic.setVolume(G.volume*0.6f);
			mMusic.play();
			mFanLoop = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/ventilador.ogg");
			mFanLoop.setLooping(true);
			mFanLoop.setVolume(G.volume);
			mFanLoop.play();
			// Sounds 0-2 play on grabbing a mouse and 3-5 on a jump. 6 plays on a bounce, 7 on a
			// death, 8 on reaching the exit and 9 on eating a cheese.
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
			for(byte i=0;i<mSounds.length;i++)
				mSounds[i].setVolume(G.volume);
		} catch (Exception e) {
		}
	}
	
	@Override
	public Scene onLoadScene() {
		// createWorld needs the textures from onLoadResources and fills every array the game loop
		// reads, so it runs before the loop can be registered below.
		createWorld();
		
		final Handler handler = new Handler();
		// Polls every 100 ms until the background texture is on the GPU, then shows the scene and
		// starts the game loop; no tick runs before that.
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				if(mBackgroundTx.isLoadedToHardware()) {
					mEngine.setScene(mScene);
					mEngine.registerUpdateHandler(handleGame);
					handler.removeCallbacks(this);
				} else
					handler.postDelayed(this, 100);
			}
		};
		handler.postDelayed(r, 100);
		
		return mScene;
	}

	public void createWorld() {
		// Sets the counts of mice, wheels and fans per level, and fanWay is sized to the fan
		// count. Only levels 10 to 14 have cases here and in the later switches.
		switch(G.level) {
		case 10:
			nMouse=1; nWheel=1; nFan=1; fanWay=new byte[nFan];
			break;
		case 11:
			nMouse=1; nWheel=1; nFan=2; fanWay=new byte[nFan];
			break;
		case 12:
			nMouse=3; nWheel=1; nFan=2; fanWay=new byte[nFan];
			break;
		case 13:
			nMouse=4; nWheel=3; nFan=2; fanWay=new byte[nFan];
			break;
		case 14:
			nMouse=2; nWheel=1; nFan=2; fanWay=new byte[nFan];
			break;
		}
		// One shape, body definition and fixture definition are reused for every body below, and
		// Box2D copies the shape into each fixture. bodyDef keeps whatever was last set, so an
		// angle set for a slanted wall carries over to later bodies, the mice included.
		PolygonShape poly = new PolygonShape();
		CircleShape circle = new CircleShape();
		final BodyDef bodyDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		
		// Four static boundary boxes, each 20 thick and centred on an edge: the roof and floor
		// span 480 at y = 0 and y = 320, so their inner faces are at y = 10 and y = 310; the side
		// walls do the same at x = 0 and x = 480.
		poly.setAsBox(240, 10);
		bodyDef.position.x = 240; bodyDef.position.y = 0;
		bodyDef.type = BodyType.StaticBody;
		Body bodyRoof = mWorld.createBody(bodyDef);
		fixtureDef.shape = poly;
		bodyRoof.createFixture(fixtureDef);
		poly.setAsBox(240, 10);
		bodyDef.position.x = 240; bodyDef.position.y = 320;
		bodyDef.type = BodyType.StaticBody;
		Body bodyFloor = mWorld.createBody(bodyDef);
		fixtureDef.shape = poly;
		bodyFloor.createFixture(fixtureDef);
		poly.setAsBox(10, 160);
		bodyDef.position.x = 480; bodyDef.position.y = 160;
		bodyDef.type = BodyType.StaticBody;
		Body bodyRight = mWorld.createBody(bodyDef);
		fixtureDef.shape = poly;
		bodyRight.createFixture(fixtureDef);
		poly.setAsBox(10, 160);
		bodyDef.position.x = 0; bodyDef.position.y = 160;
		bodyDef.type = BodyType.StaticBody;
		Body bodyLeft = mWorld.createBody(bodyDef);
		fixtureDef.shape = poly;
		bodyLeft.createFixture(fixtureDef);
		
		switch(G.level) {
		case 10:
			// Each level wall pairs a static box with a sprite of the same size whose top-left
			// corner is the centre minus the half-extents: level 10's 20 by 80 wall centred at
			// (292,40) is drawn from (282,0) before G.getX and G.getY.
			poly.setAsBox(10, 40);
			bodyDef.position.x = 292; bodyDef.position.y = 40;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall100 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall100.createFixture(fixtureDef);
			Sprite mWall100Sp = new Sprite(G.getX(292)-G.getX(10),G.getY(40)-G.getY(40),
					G.getX(20),G.getY(80),mWallRg.clone());
			mScene.getLayer(0).addEntity(mWall100Sp);
			break;
		case 12:
			poly.setAsBox(10, 80);
			bodyDef.position.x = 320; bodyDef.position.y = 80;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall120 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall120.createFixture(fixtureDef);
			Sprite mWall120Sp = new Sprite(G.getX(320)-G.getX(10),G.getY(80)-G.getY(80),
					G.getX(20),G.getY(160),mWallRg.clone());
			mScene.getLayer(0).addEntity(mWall120Sp);
			poly.setAsBox(10, 40);
			bodyDef.position.x = 160; bodyDef.position.y = 200;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall121 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall121.createFixture(fixtureDef);
			Sprite mWall121Sp = new Sprite(G.getX(160)-G.getX(10),G.getY(200)-G.getY(40),
					G.getX(20),G.getY(80),mWallRg.clone());
			mScene.getLayer(0).addEntity(mWall121Sp);
			poly.setAsBox(10, 80);
			bodyDef.position.x = 80; bodyDef.position.y = 240;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall122 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall122.createFixture(fixtureDef);
			Sprite mWall122Sp = new Sprite(G.getX(80)-G.getX(10),G.getY(240)-G.getY(80),
					G.getX(20),G.getY(160),mWallRg.clone());
			mScene.getLayer(0).addEntity(mWall122Sp);
			poly.setAsBox(10, 20);
			bodyDef.position.x = 100; bodyDef.position.y = 300;
			// -0.7853981 rad is -45 degrees, matching the sprite rotation set below about the
			// sprite's centre (10,20).
			bodyDef.angle = -0.7853981f;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall123 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall123.createFixture(fixtureDef);
			Sprite mWall123Sp = new Sprite(G.getX(100)-G.getX(10),G.getY(300)-G.getY(20),
					G.getX(20),G.getY(40),mWallRg.clone());
			mWall123Sp.setRotationCenter(G.getX(10), G.getY(20));
			mWall123Sp.setRotation(-45f);
			mScene.getLayer(0).addEntity(mWall123Sp);
			break;
		case 13:
			poly.setAsBox(10, 50);
			bodyDef.position.x = 430; bodyDef.position.y = 60;
			// 1.5707963 rad is 90 degrees; the sprite is turned the same way about its centre, so
			// this 20 by 100 box lies flat.
			bodyDef.angle = 1.5707963f;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall130 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall130.createFixture(fixtureDef);
			Sprite mWall130Sp = new Sprite(G.getX(430)-G.getX(10),G.getY(60)-G.getY(50),
					G.getX(20),G.getY(100),mWallRg.clone());
			mWall130Sp.setRotationCenter(G.getX(10), G.getY(50));
			mWall130Sp.setRotation(90f);
			mScene.getLayer(0).addEntity(mWall130Sp);
			poly.setAsBox(10, 50);
			bodyDef.position.x = 430; bodyDef.position.y = 140;
			bodyDef.angle = 1.5707963f;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall131 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall131.createFixture(fixtureDef);
			Sprite mWall131Sp = new Sprite(G.getX(430)-G.getX(10),G.getY(140)-G.getY(50),
					G.getX(20),G.getY(100),mWallRg.clone());
			mWall131Sp.setRotationCenter(G.getX(10), G.getY(50));
			mWall131Sp.setRotation(90f);
			mScene.getLayer(0).addEntity(mWall131Sp);
			break;
		case 14:
			poly.setAsBox(10, 150);
			bodyDef.position.x = 340; bodyDef.position.y = 130;
			bodyDef.angle = 1.5707963f;
			bodyDef.type = BodyType.StaticBody;
			Body bodyWall140 = mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;
			bodyWall140.createFixture(fixtureDef);
			Sprite mWall140Sp = new Sprite(G.getX(340)-G.getX(10),G.getY(130)-G.getY(150),
					G.getX(20),G.getY(300),mWallRg.clone());
			mWall140Sp.setRotationCenter(G.getX(10), G.getY(150));
			mWall140Sp.setRotation(90f);
			mScene.getLayer(0).addEntity(mWall140Sp);
			break;
		}
		poly.dispose();

		mice = new Body[nMouse];
		for(byte i=0;i<nMouse;i++) {
			// Each mouse is a dynamic circle of radius 20, parked at (-1000,-1000) and inactive,
			// so it takes no part in physics until jump activates it.
			circle.setRadius(20);
			bodyDef.position.x = -1000; bodyDef.position.y = -1000;
			bodyDef.type = BodyType.DynamicBody;
			mice[i] = mWorld.createBody(bodyDef);
			fixtureDef.shape = circle;
			fixtureDef.density = 7.957747e-05f;
			// Restitution 0.7 makes mice rebound, which beginContact tells apart from landings by
			// vertical speed; level 14 uses friction 1 where the other levels use 1000.
			fixtureDef.restitution = 0.7f;
			if(G.level==14)
				fixtureDef.friction = 1.0f;
			else
				fixtureDef.friction = 1000.0f;
			mice[i].createFixture(fixtureDef);
			// Bullet mode makes Box2D use continuous collision for this body, so a fast mouse does
			// not pass through the 20-thick walls between steps.
			mice[i].setBullet(true);
			mice[i].setActive(false);
		}
		circle.dispose();
		
		mScene.getLayer(0).addEntity(mExitSp);
		mScene.getLayer(0).addEntity(mCheeseSp[0]);
		mScene.getLayer(0).addEntity(mCheeseSp[1]);
		mScene.getLayer(0).addEntity(mCheeseSp[2]);
		
		mMouseSp = new TiledSprite[nMouse];
		toCMouse = new byte[nMouse];
		toLink = new byte[nMouse];
		for(byte i=0;i<nMouse;i++) {
			// Each mouse gets its own texture region clone, so the per-level horizontal flips
			// below affect only that mouse.
			mMouseSp[i] = new TiledSprite(-1000, 0, G.getX(60), G.getX(60), mMouseRg.clone());
			mScene.getLayer(0).addEntity(mMouseSp[i]);
			toCMouse[i]=(byte)getRandom(15,30);
			toLink[i]=0;
		}	
		
		mWheelSp = new Sprite[nWheel];
		angleWheel = new float[nWheel];
		xWheel = new float[nWheel]; yWheel = new float[nWheel];
		rectWheel = new Rect[nWheel];
		for(byte i=0;i<nWheel;i++) {
			mWheelSp[i] = new Sprite(-1000, 0, G.getX(80), G.getX(80), mWheelRg);
			mScene.getLayer(0).addEntity(mWheelSp[i]);
			// Wheels start at a random angle; getRandom's rounding makes 0 and 360, the same
			// position, each half as likely as other values.
			angleWheel[i] = getRandom(0,360);
			rectWheel[i] = new Rect();
		}
		mFanSp = new TiledSprite[nFan];
		for(byte i=0;i<nFan;i++) {
			// Fans also clone their region, since some are flipped vertically per level.
			mFanSp[i] = new TiledSprite(-1000, 0, G.getX(84), G.getY(286), mFanRg.clone());
			mScene.getLayer(0).addEntity(mFanSp[i]);
		}
		
		switch(G.level) {
		case 10:
			// rectExit is 40 by 40 around the exit centre in level units, while the exit sprite
			// drawn there is 60 wide.
			rectExit = new Rect(320,50,360,90);
			mExitSp.setPosition(G.getX(340)-G.getX(30), G.getY(70)-G.getX(30));
			mCheeseSp[0].setPosition(G.getX(296), G.getY(66));
			mCheeseSp[1].setPosition(G.getX(380), G.getY(200));
			mCheeseSp[2].setPosition(G.getX(202), G.getY(98));

			// Each linkWheel entry is the wheel that mouse starts on.
			linkWheel = new byte[nMouse];
			linkWheel[0]=0;
			mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			xWheel[0]=100; yWheel[0]=200;
			rectWheel[0].set(70,170,130,230);
			mWheelSp[0].setPosition(G.getX(xWheel[0])-G.getX(40), G.getY(yWheel[0])-G.getX(40));
			mFanSp[0].setPosition(G.getX(198), G.getY(34));
			fanWay[0]=0;
			break;
		case 11:
			rectExit = new Rect(430,160,470,200);
			mExitSp.setPosition(G.getX(450)-G.getX(30), G.getY(180)-G.getX(30));
			mCheeseSp[0].setPosition(G.getX(360), G.getY(170));
			mCheeseSp[1].setPosition(G.getX(0), G.getY(0));
			mCheeseSp[2].setPosition(G.getX(240), G.getY(100));
			
			linkWheel = new byte[nMouse];
			linkWheel[0]=0;
			mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			xWheel[0]=100; yWheel[0]=160;
			rectWheel[0].set(70,130,130,190);
			mWheelSp[0].setPosition(G.getX(xWheel[0])-G.getX(40), G.getY(yWheel[0])-G.getX(40));
			mFanSp[0].setPosition(G.getX(186), G.getY(34));
			fanWay[0]=0;
			mFanSp[1].setPosition(G.getX(270), 0);
			// Fan 1 is drawn flipped vertically and pushes down (fanWay 1).
			mFanSp[1].getTextureRegion().setFlippedVertical(true);
			fanWay[1]=1;
			break;
		case 12:
			rectExit = new Rect(10,270,50,310);
			mExitSp.setPosition(G.getX(30)-G.getX(30), G.getY(290)-G.getX(30));
			mCheeseSp[0].setPosition(0, G.getY(170));
			mCheeseSp[1].setPosition(G.getX(90), G.getY(170));
			mCheeseSp[2].setPosition(G.getX(350), G.getY(40));
			
			linkWheel = new byte[nMouse];
			linkWheel[0]=0; linkWheel[1]=0; linkWheel[2]=0;
			xWheel[0]=380; yWheel[0]=220;
			rectWheel[0].set(350,190,410,250);
			mWheelSp[0].setPosition(G.getX(xWheel[0])-G.getX(40), G.getY(yWheel[0])-G.getX(40));
			// Turned -90 degrees about its bottom-centre (42,286), this fan lies sideways and
			// pushes left (fanWay 2).
			mFanSp[0].setPosition(G.getX(268), G.getY(-230));
			mFanSp[0].setRotationCenter(G.getX(42), G.getY(286));
			mFanSp[0].setRotation(-90);
			fanWay[0]=2;
			mFanSp[1].setPosition(G.getX(170), G.getY(34));
			fanWay[1]=0;
			break;
		case 13:
			rectExit = new Rect(430,80,470,120);
			mExitSp.setPosition(G.getX(450)-G.getX(30), G.getY(100)-G.getX(30));
			mCheeseSp[0].setPosition(G.getX(210), G.getY(120));
			mCheeseSp[1].setPosition(G.getX(210), G.getY(30));
			mCheeseSp[2].setPosition(G.getX(210), G.getY(210));
			
			linkWheel = new byte[nMouse];
			linkWheel[0]=0; linkWheel[1]=0; linkWheel[2]=1; linkWheel[3]=2;
			mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);
			mMouseSp[3].getTextureRegion().setFlippedHorizontal(true);
			xWheel[0]=390; yWheel[0]=230;
			rectWheel[0].set(360,200,420,260);
			mWheelSp[0].setPosition(G.getX(xWheel[0])-G.getX(40), G.getY(yWheel[0])-G.getX(40));
			xWheel[1]=90; yWheel[1]=230;
			rectWheel[1].set(60,200,120,260);
			mWheelSp[1].setPosition(G.getX(xWheel[1])-G.getX(40), G.getY(yWheel[1])-G.getX(40));
			xWheel[2]=90; yWheel[2]=90;
			rectWheel[2].set(60,60,120,120);
			mWheelSp[2].setPosition(G.getX(xWheel[2])-G.getX(40), G.getY(yWheel[2])-G.getX(40));
			mFanSp[0].setPosition(G.getX(240), G.getY(34));
			fanWay[0]=0;
			mFanSp[1].setPosition(G.getX(156), G.getY(34));
			fanWay[1]=0;
			break;
		case 14:
			rectExit = new Rect(380,70,420,110);
			mExitSp.setPosition(G.getX(400)-G.getX(30), G.getY(90)-G.getX(30));
			mCheeseSp[0].setPosition(G.getX(290), G.getY(70));
			mCheeseSp[1].setPosition(G.getX(80), G.getY(20));
			mCheeseSp[2].setPosition(G.getX(180), G.getY(255));
			
			linkWheel = new byte[nMouse];
			linkWheel[0]=0; linkWheel[1]=0;
			xWheel[0]=400; yWheel[0]=220;
			rectWheel[0].set(370,190,430,250);
			mWheelSp[0].setPosition(G.getX(xWheel[0])-G.getX(40), G.getY(yWheel[0])-G.getX(40));	
			mFanSp[0].setPosition(G.getX(-84), 0);
			mFanSp[0].setRotationCenter(G.getX(84), 0);
			mFanSp[0].setRotation(-90);
			mFanSp[0].getTextureRegion().setFlippedVertical(true);
			fanWay[0]=3;
			mFanSp[1].setPosition(0, G.getY(34));
			fanWay[1]=0;
			break;
		}
		
		// Every mouse sprite and the three buttons are touch areas; onAreaTouched tells them apart
		// by identity.
		for (byte i =0;i<nMouse;i++)
			mScene.getLayer(0).registerTouchArea(mMouseSp[i]);
		mScene.getLayer(0).registerTouchArea(mRestartSp);
		mScene.getLayer(0).registerTouchArea(mPauseSp);
		mScene.getLayer(0).registerTouchArea(mPlaySp);
		mScene.setOnAreaTouchListener(this);
		mScene.setOnSceneTouchListener(this);
		
		mWorld.setContactListener(new ContactListener() { //listener for the collisions

			@Override
		    public void beginContact(Contact c) {
		      // Only a flying mouse reacts, to contact with any body. A vertical speed above 4
		      // either way is a bounce and returns without checking the other mice; otherwise a
		      // speed below 1, any upward speed included, kills it. vy = 2.5 neither bounces nor
		      // dies, while vy = -3 dies.
		      for(byte i=0;i<nMouse;i++)
		    	  if(linkWheel[i]==4&&(c.getFixtureA().getBody().equals(mice[i]) ||
		                c.getFixtureB().getBody().equals(mice[i]) )) {
		    		  if(Math.abs(mice[i].getLinearVelocity().y)>4f) {
		    			  if(waitSound==0) {
		    				  if (mSounds != null && mSounds[6] != null) mSounds[6].play();
		    				  waitSound=10;
		    			  }
		    			  return;
		    		  }
		    			  
		    		  if(mice[i].getLinearVelocity().y<1) {
		    			  if (mSounds != null && mSounds[7] != null) mSounds[7].play();
		    			  mMouseSp[i].setCurrentTileIndex(4);
		    			  linkWheel[i]=5;
		    			  mice[i].setAngularDamping(1f);
		    			  // The angular damping slows the dead body's spin during the 50 ticks
		    			  // before Failed starts.
		    			  toFailed=50;
		    		  }
		    	  }
		    }
			
			@Override
			public void endContact(final Contact pContact) {
			}
			@Override
			public void preSolve(Contact contact,	Manifold oldManifold) {
			}
			@Override
			public void postSolve(Contact contact,	ContactImpulse impulse) {
			}
		});
	}
	
	@Override
	public boolean onAreaTouched( final TouchEvent event, final Scene.ITouchArea pArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		
		if( event.getAction()==MotionEvent.ACTION_DOWN ) {
			// A press on a riding mouse starts aiming only when no other mouse is being aimed and
			// the game is not paused; stopWheel then holds that wheel still.
			if(readyId==-1&&!pause)
				for(byte i=0;i<nMouse;i++)
					if(pArea.equals(mMouseSp[i])&&linkWheel[i]<4) {
						if (mSounds != null && mSounds[2] != null) mSounds[getRandom(0,2)].play();
						// The press point is the anchor that drawPoints measures the drag against.
						xBef=event.getX(); yBef=event.getY();
						readyId = i; stopWheel = linkWheel[i];
						break;
					}
			// Restart starts a fresh World2 and finishes this one; the buttons work while paused,
			// since the pause test above covers only mouse picks.
			if(pArea.equals(mRestartSp)) {
				mRestartSp.setColor(0,0,1);
				startActivity(new Intent(World2.this, World2.class));
				finish();
			}
			else if(pArea.equals(mPauseSp))
			{
				// Pause and play swap positions so only one shows; unregistering handleGame stops
				// physics and every timer it runs.
				pause=true;
				mPlaySp.setPosition(mPauseSp);
				mPauseSp.setPosition(G.getX(480),0);
				mEngine.unregisterUpdateHandler(handleGame);
			}
			else if(pArea.equals(mPlaySp))
			{
				pause=false;
				mPauseSp.setPosition(mPlaySp);
				mPlaySp.setPosition(G.getX(480),0);
				mEngine.registerUpdateHandler(handleGame);
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP) {
			// Releasing launches the mouse being aimed, if any.
			if(readyId>-1)
				jump();
		} else {
			// Any other action, such as a move, updates the aim.
			if(readyId>-1&&letPoints) {
					x=event.getX(); y=event.getY();
					drawPoints();
				}
		}
		
		return true;
	}
	
	private boolean pause=false;
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene,final TouchEvent event) {
		
		// Takes drags and releases that land off the touch areas, so aiming goes on after the
		// finger leaves the mouse sprite; while paused, scene touches are ignored.
		if(!pause) {
			if(event.getAction()==MotionEvent.ACTION_DOWN ) {
			
			} else if(event.getAction()==MotionEvent.ACTION_UP) {
				if(readyId>-1)
					jump();
			} else {
				if(readyId>-1) {
					if(letPoints) {
						x=event.getX(); y=event.getY();
						drawPoints();
					}
				}
			}
		}
		return true;
	}
	
	private byte readyId=-1;
	private boolean letPoints=true;
	
	/**
	 * Uses launchX and launchY from the last drawPoints call, so a press and release with no move
	 * reuses the previous aim, or zero speed before any aim.
	 */
	public void jump()
	{
		if (mSounds != null && mSounds[5] != null) mSounds[getRandom(3,5)].play();
		mice[readyId].setActive(true);
		mice[readyId].setLinearVelocity(launchX, launchY);
		// Marks the mouse as flying and starts the 15-tick latch block; clearing readyId and
		// stopWheel lets a new aim start and the wheel turn again.
		linkWheel[readyId] = 4; toLink[readyId] = 15;
		readyId=-1; stopWheel=-1;
		for(byte i=0;i<12;i++)
			mPointSp[i].reset();
	}
	
	public void drawPoints() {
		// letPoints is false while the dots are placed, and the touch handlers call drawPoints
		// only when it is true.
		letPoints=false;
		// Launch velocity is the drag reversed, start minus current point, divided by G.scaleX and
		// G.scaleY: dragging from (300,200) to (240,260) with both at 1 gives (60,-60), up and to
		// the right.
		launchX = (xBef-x) / G.scaleX;
		launchY = (yBef-y) / G.scaleY;
		float xx = mice[readyId].getPosition().x, yy = mice[readyId].getPosition().y, vy=launchY;
		// Each dot is one more step of a simple projectile from the body: x grows by launchX, y by
		// vy, and vy grows by 10 per step. With vy = -60 the y offsets run -60, -110, -150, -180
		// and so on.
		for(byte i=0;i<12;i++) {
			xx+=launchX;
			yy+=vy;
			vy+=10;
			mPointSp[i].setPosition(G.getX(xx),G.getY(yy));
		}
		letPoints=true;
	}

	@Override
	public void onLoadComplete() {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mMusic != null)
			mMusic.pause();
		if (mFanLoop != null)
			mFanLoop.pause();	
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMusic != null)
			mMusic.resume();
		if (mFanLoop != null)
			mFanLoop.resume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the scene's children, touch areas and update handlers, then frees the Box2D
		// world, after which none of its bodies may be used.
		mEngine.getScene().clearChildScene();
		mEngine.getScene().clearTouchAreas();
		mEngine.getScene().clearUpdateHandlers();
		mWorld.dispose();
		System.gc();
	}
	@Override
	public void onBackPressed() {
		// Back ends the whole app process at once instead of returning to an earlier activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
