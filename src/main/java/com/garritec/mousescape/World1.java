/*
 * Runs one playable level in an AndEngine activity. Mice ride rotating wheels, the player drags to
 * fling one, and Box2D carries it past walls and timed rays toward an exit, picking up any of
 * three cheeses on the way. onLoadResources loads textures, sprites and sounds. onLoadScene calls
 * createWorld, which builds the border, the level walls and their sprites from G.level, then shows
 * the scene once the background texture is loaded to hardware. From then on the repeating
 * handleGame timer steps physics, runs the ray and wheel timers, and updates each mouse according
 * to its linkWheel state, while the touch handlers fill readyId, launchX and launchY for jump. The
 * level ends by starting Completed when every mouse has finished its exit animation, or Failed 50
 * ticks after a death, after adding each hidden cheese to G.nCheese.
 */
package com.garritec.mousescape;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL10;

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
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ColorModifier;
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
 * Implements both touch listener interfaces so that area touches (mice and buttons) and scene-wide
 * touches feed the same aiming state; createWorld registers this object for both.
 */
public class World1 extends BaseGameActivity implements Scene.IOnSceneTouchListener, Scene.IOnAreaTouchListener {
	// Tamanios de textura segun dpi
	private int textureSize4, textureSize32, textureSize64, textureSize128, textureSize256, textureSize512;

	// Fields
	private Camera mCamera;
	private Scene mScene;
	private Music mMusic = null;
	/**
	 * Holds eleven slots filled in onLoadResources; it stays null if loading the music throws
	 * before the array is made, which is why every play checks the array as well as a slot.
	 */
	private Sound mSounds[];
	// Texturas
	private Texture mBackgroundTx;
	/**
	 * The wall and cable regions are cloned for each sprite in createWorld, so a flip on one cable
	 * leaves the others alone; the wheel region is not cloned and is shared by every wheel sprite.
	 */
	private TextureRegion mWallRg, mCableRg, mWheelRg;
	/**
	 * The mouse sheet is 3 by 2 tiles: 0 and 1 are used while riding a wheel, 2 and 3 while
	 * flying, and 4 after death. The ray sheet is 6 by 1 tiles and is stepped through while a ray
	 * is on.
	 */
	private TiledTextureRegion mMouseRg, mRayRg;
	// Figuras
	private Sprite mBackgroundSp, mExitSp, mRestartSp, mPauseSp, mPlaySp;
	/**
	 * The 12 point sprites are the aim dots; there are always exactly three cheeses, indexed 0 to
	 * 2 in every loop.
	 */
	private Sprite mPointSp[], mCheeseSp[], mWheelSp[];
	private TiledSprite[] mMouseSp;
	/**
	 * The emitter starts at x -1000, off the camera, and is moved onto a mouse only after a ray
	 * kills it.
	 */
	private CircleParticleEmitter mSmokePE;
	private TiledSprite[] mRaySp;
	// Controles de tiempo
	private byte nMouse, nWheel, nRay, toFailed=0, done=0, linkSmoke=-1;
	/**
	 * readyId is the mouse being aimed, or -1. toCMouse counts ticks until a mouse swaps animation
	 * tiles, and toLink counts ticks before a launched mouse may be caught by a wheel. linkWheel
	 * is each mouse's state: 0 to 3 is the wheel it rides, 4 flying, 5 dead and 6 saved; the
	 * values 0 to 3 also serve directly as wheel indexes.
	 */
	private byte readyId=-1,toCMouse[], toLink[], linkWheel[];
	/**
	 * toRay holds one countdown per ray: a positive value means off, 0 to -29 means shown and
	 * deadly, and -30 switches the ray off and draws a new wait. stopWheel is the wheel frozen
	 * while its mouse is aimed, or -1.
	 */
	private byte toRay[], stopWheel=-1;
	/**
	 * pause is true while handleGame is unregistered. letPoints is false only while drawPoints
	 * runs, so a move event arriving then skips the redraw.
	 */
	private boolean pause=false, letPoints=true;
	// Fisicas
	private final Vector2 bodyPos = new Vector2(0, 10);
	/**
	 * Gravity is 10 along +y. y grows downward on screen, so bodies fall toward the floor. bodyPos is
	 * reused later as a scratch vector for positions. That does not affect the world, which was
	 * built with the value bodyPos held at that moment.
	 */
	private final World mWorld = new World(bodyPos, true);
	/**
	 * Holds one dynamic body per mouse, in the same order as mMouseSp, linkWheel and the other
	 * per-mouse arrays.
	 */
	private Body[] mice;
	/**
	 * Both rectangles are in world units rather than screen units, because they are tested against
	 * body positions cast to int.
	 */
	private Rect rectExit, rectWheel[];
	// Matematicas
	private float angle, toDeg=57.29578f;
	/**
	 * launchX and launchY are the velocity jump gives the body. x and y are the latest drag point
	 * and xBef and yBef the touch-down point. angleWheel is in degrees, and xWheel and yWheel are
	 * wheel centers in world units.
	 */
	private float launchX, launchY, x, y, xBef, yBef, angleWheel[], xWheel[], yWheel[];

	// Methods for/from SuperClass/Interfaces
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0 for both animations opens this activity with no transition.
		overridePendingTransition(0, 0);
		System.gc();
	}

	@Override
	public Engine onLoadEngine() {
		// Keeps the display on while this activity's window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		// Sets full screen, landscape, and a RatioResolutionPolicy that keeps the camera's aspect.
		// Music and sound are enabled because onLoadResources creates both through the engine's
		// managers.
		EngineOptions engineOptions= new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(G.getX(480), G.getY(320)), mCamera).setNeedsMusic(true).setNeedsSound(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// Uses two layers: game entities and every touch area go on layer 0, while the restart,
		// pause and play buttons are drawn on layer 1.
		this.mScene= new Scene(2);
		// cargando texturas segun dpi
		if (G.hdpi) {
			// Dense screens load assets from hdpi/ and double every texture size, so each texture
			// still fits its image; all sizes stay powers of two.
			TextureRegionFactory.setAssetBasePath("hdpi/");
			textureSize4= 8;
			textureSize32= 64;
			textureSize64= 128;
			textureSize128= 256;
			textureSize256= 512;
			textureSize512= 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
			textureSize4= 4;
			textureSize32= 32;
			textureSize64= 64;
			textureSize128= 128;
			textureSize256= 256;
			textureSize512= 512;
		}

		// ///BACK//////////// //////
		this.mBackgroundTx= new Texture(textureSize512, textureSize512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The background fills the whole 480 by 320 camera area and is the first entity on layer
		// 0; onLoadScene waits on this texture before showing the scene.
		TextureRegion mBackgroundRg= TextureRegionFactory.createFromAsset(this.mBackgroundTx, this, "back1.png", 0, 0);
		this.mBackgroundSp= new Sprite(0, 0, G.getX(480), G.getY(320), mBackgroundRg);
		this.mScene.getLayer(0).addEntity(mBackgroundSp);
		this.mEngine.getTextureManager().loadTextures(mBackgroundTx);

		// ////PUNTOS//////// ///////
		Texture mPointTx= new Texture(textureSize4, textureSize4, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPointRg= TextureRegionFactory.createFromAsset(mPointTx, this, "punto.png", 0, 0);
		// The twelve aim dots start at x -1000 and come into view only through drawPoints.
		this.mPointSp= new Sprite[12];
		byte i;
		for (i= 0; i < 12; i++) {
			this.mPointSp[i]= new Sprite(-1000, 0, G.getX(4), G.getX(4), mPointRg.clone());
			this.mScene.getLayer(0).addEntity(mPointSp[i]);
		}
		this.mEngine.getTextureManager().loadTextures(mPointTx);

		// ////WALL////////////
		Texture mWallTx= new Texture(textureSize32, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWallRg= TextureRegionFactory.createFromAsset(mWallTx, this, "muro4.png", 0, 0);
		this.mEngine.getTextureManager().loadTextures(mWallTx);

		// /////RAYOS///////////////// /////
		Texture mRayTx= new Texture(textureSize256, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Six columns in one row: tiles 0 to 5 are the frames a ray shows while it is on.
		this.mRayRg= TextureRegionFactory.createTiledFromAsset(mRayTx, this, "electricidad.png", 0, 0, 6, 1);
		this.mEngine.getTextureManager().loadTextures(mRayTx);
		
		// ////CABLES///
		Texture mCableTx = new Texture(textureSize32, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCableRg = TextureRegionFactory.createFromAsset(mCableTx, this, "cable.png", 0, 0);
		this.mEngine.getTextureManager().loadTextures(mCableTx);

		// /////MOUSE HOLE///// //////
		Texture mExitTx= new Texture(textureSize256, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mExitRg= TextureRegionFactory.createFromAsset(mExitTx, this, "exit3.png", 0, 0);
		// The exit starts off the camera and is placed by createWorld for the level.
		this.mExitSp= new Sprite(0, -1000, G.getX(60), G.getX(60), mExitRg);
		this.mEngine.getTextureManager().loadTextures(mExitTx);

		// //////CHEESE///////// ///////
		Texture mCheeseTx= new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mCheeseRg= TextureRegionFactory.createFromAsset(mCheeseTx, this, "queso.png", 0, 0);
		// The cheese sprites are not added to the scene here; createWorld adds them after the
		// walls.
		this.mCheeseSp= new Sprite[3];
		for (i= 0; i < 3; i++) {
			this.mCheeseSp[i]= new Sprite(0, -1000, G.getX(60), G.getY(50), mCheeseRg);
		}
		// Each ScaleModifier runs from its second argument to its third over its first, in
		// seconds. Cheese 0 shrinks from 1 to 0.25 and grows back over 2.1 s, and cheese 1 does
		// the reverse. Cheese 2 takes 0.7 s per step through 0.625, 1, 0.25 and back to 0.625, so
		// the three pulse out of step.
		this.mCheeseSp[0].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.05f, 1.0f, 0.25f), new ScaleModifier(1.05f, 0.25f, 1.0f))));
		this.mCheeseSp[1].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.05f, 0.25f, 1.0f), new ScaleModifier(1.05f, 1.0f, 0.25f))));
		this.mCheeseSp[2].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.7f, 0.625f, 1.0f), new ScaleModifier(0.7f, 1.0f, 0.25f), new ScaleModifier(0.7f, 0.25f, 0.625f))));
		this.mEngine.getTextureManager().loadTextures(mCheeseTx);

		// ///////MOUSE/////// ///////
		Texture mMouseTx= new Texture(textureSize256, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Three columns by two rows give six tiles; the clones made in createWorld give each mouse
		// its own region to flip and animate.
		this.mMouseRg= TextureRegionFactory.createTiledFromAsset(mMouseTx, this, "raton.png", 0, 0, 3, 2);
		this.mEngine.getTextureManager().loadTextures(mMouseTx);

		// //humo///////
		Texture mSmokeTx= new Texture(textureSize32, textureSize32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mSmokeRg= TextureRegionFactory.createFromAsset(mSmokeTx, this, "humo.png", 0, 0);
		// The emitter begins off the camera, so the particle system runs all the time but shows
		// nothing until a ray death moves it.
		this.mSmokePE= new CircleParticleEmitter(-1000, 0, G.getX(20));
		// Emits 15 to 20 particles per second with at most 200 alive. Each particle expires after
		// 1 s and scales and fades from 1 to 0 over that second.
		ParticleSystem mSmokePS= new ParticleSystem(mSmokePE, 15, 20, 200, mSmokeRg);
		mSmokePS.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mSmokePS.addParticleInitializer(new VelocityInitializer(G.getX(-45), G.getX(45), G.getY(-45), G.getY(45)));
		mSmokePS.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.RotationModifier(0, 360, 0, 0));
		mSmokePS.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.ScaleModifier(1, 0, 0, 1));
		mSmokePS.addParticleModifier(new AlphaModifier(1, 0, 0, 1));
		mSmokePS.addParticleModifier(new ExpireModifier(1));
		this.mScene.getLayer(0).addEntity(mSmokePS);
		this.mEngine.getTextureManager().loadTexture(mSmokeTx);
		
		// ruedas///////
		Texture mWheelTx= new Texture(textureSize128, textureSize128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWheelRg= TextureRegionFactory.createFromAsset(mWheelTx, this, "rueda2.png", 0, 0);
		this.mEngine.getTextureManager().loadTextures(mWheelTx);
		
		// reiniciar///////
		Texture mRestartTx= new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mRestartRg= TextureRegionFactory.createFromAsset(mRestartTx, getApplicationContext(), "restar.png", 0, 0);
		this.mRestartSp= new Sprite(G.getX(360), 0, G.getX(60), G.getY(54), mRestartRg);
		this.mScene.getLayer(1).addEntity(mRestartSp);
		this.mEngine.getTextureManager().loadTextures(mRestartTx);
		
		// pause///////
		Texture mPauseTx= new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPauseRg= TextureRegionFactory.createFromAsset(mPauseTx, getApplicationContext(), "pause.png", 0, 0);
		this.mPauseSp= new Sprite(G.getX(420), 0, G.getX(60), G.getY(54), mPauseRg);
		this.mScene.getLayer(1).addEntity(mPauseSp);
		this.mEngine.getTextureManager().loadTextures(mPauseTx);
		
		// play//////
		Texture mPlayTx= new Texture(textureSize64, textureSize64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPlayRg= TextureRegionFactory.createFromAsset(mPlayTx, getApplicationContext(), "play.png", 0, 0);
		// Play starts at x 480, the camera's right edge, and trades places with pause when either
		// is tapped.
		this.mPlaySp= new Sprite(G.getX(480), 0, G.getX(60), G.getY(54), mPlayRg);
		this.mScene.getLayer(1).addEntity(mPlaySp);
		this.mEngine.getTextureManager().loadTextures(mPlayTx);

		// /////sonido////////////// //////
		try {
			// Sound assets resolve under sounds/, while the music path below is given in full.
			SoundFactory.setAssetBasePath("sounds/");
			this.mMusic= MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "sounds/juego.ogg");
			this.mMusic.setLooping(true);
			this.mMusic.setVolume(G.volume*0.6f);
			this.mMusic.play();
			// Sound slots: 0 to 2 ready, 3 to 5 jump, 6 bounce, 7 death, 8 exit, 9 cheese, 10 ray.
			// Slots load in order: if one fails, it and every later slot stay null, so a random pick
			// checks the last slot of its range.
			this.mSounds= new Sound[11];
			this.mSounds[0]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "listo1.ogg");
			this.mSounds[1]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "listo2.ogg");
			this.mSounds[2]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "listo3.ogg");
			this.mSounds[3]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "salto1.ogg");
			this.mSounds[4]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "salto2.ogg");
			this.mSounds[5]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "salto3.ogg");
			this.mSounds[6]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rebote.ogg");
			this.mSounds[7]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "muerto.ogg");
			this.mSounds[8]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "entra.ogg");
			this.mSounds[9]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "estrella.ogg");
			this.mSounds[10]= SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "cable.ogg");
			for (i= 0; i < this.mSounds.length; i++)
				this.mSounds[i].setVolume(G.volume);
		} catch (Exception e) {
		}
	}

	@Override
	public Scene onLoadScene() {
		// Runs createWorld here, after onLoadResources, because it uses the regions and sprites
		// made there.
		createWorld();
		// The handler runs on the thread that called onLoadScene and polls every 100 ms. The scene
		// is set and the game loop registered only once the background texture reports it is
		// loaded to hardware.
		final Handler handler= new Handler();
		final Runnable r= new Runnable() {
			@Override
			public void run() {
				if (mBackgroundTx.isLoadedToHardware()) {
					mEngine.setScene(mScene);
					mEngine.registerUpdateHandler(handleGame);
					handler.removeCallbacks(this);
				} else
					handler.postDelayed(this, 100);
			}
		};
		handler.postDelayed(r, 100);
		// The scene is returned at once; setScene and the loop registration happen later, in the
		// runnable.
		return mScene;
	}

	/**
	 * Builds the physics world and lays out the level in three passes over G.level: first the
	 * counts, then the walls with their sprites and rays, then the positions of the exit, cheese,
	 * wheels and mice. Only levels 5 to 9 are handled. For any other value the counts stay 0, so
	 * no mice, wheels or rays exist and only the border is built.
	 */
	public void createWorld() {
		switch (G.level) {
		// Sets the number of mice, wheels and rays for each level, all of which fit the byte
		// fields. Later passes size and index arrays by these counts, so a new level must set all
		// three in this switch.
		case 5:
			this.nMouse= 4;
			this.nWheel= 1;
			this.nRay= 1;
			toRay= new byte[nRay];
			break;
		case 6:
			this.nMouse= 2;
			this.nWheel= 2;
			this.nRay= 2;
			toRay= new byte[nRay];
			break;
		case 7:
			this.nMouse= 4;
			this.nWheel= 1;
			this.nRay= 3;
			toRay= new byte[nRay];
			break;
		case 8:
			this.nMouse= 3;
			this.nWheel= 1;
			this.nRay= 6;
			toRay= new byte[nRay];
			break;
		case 9:
			this.nMouse= 4;
			this.nWheel= 4;
			this.nRay= 3;
			toRay= new byte[nRay];
			break;
		}
		// /////// CONTORNO
		PolygonShape poly= new PolygonShape();
		// One shape and one definition of each kind are reused for every body. createBody and
		// createFixture read them at the call, so edits affect only later bodies, and any field
		// not set again, such as bodyDef.angle, carries over to the next body.
		CircleShape circle= new CircleShape();
		BodyDef bodyDef= new BodyDef();
		FixtureDef fixtureDef= new FixtureDef();
		// The border is four static boxes around the 480 by 320 world. Roof and floor are 480 by
		// 20, centered on y 0 and y 320, and the side walls are 20 by 320, centered on x 0 and x
		// 480, so half of each lies outside the play area.
		poly.setAsBox(240f, 10f);
		bodyDef.position.x= 240f;
		bodyDef.position.y= 0f;
		bodyDef.type= BodyType.StaticBody;
		Body bodyRoof = mWorld.createBody(bodyDef);
		fixtureDef.shape= poly;
		bodyRoof.createFixture(fixtureDef);
		
		poly.setAsBox(240f, 10f);
		bodyDef.position.x= 240f;
		bodyDef.position.y= 320f;
		bodyDef.type= BodyType.StaticBody;
		Body bodyFloor = mWorld.createBody(bodyDef);
		fixtureDef.shape= poly;
		bodyFloor.createFixture(fixtureDef);
		
		poly.setAsBox(10f, 160f);
		bodyDef.position.x= 480f;
		bodyDef.position.y= 160f;
		bodyDef.type= BodyType.StaticBody;
		Body bodyRight = mWorld.createBody(bodyDef);
		fixtureDef.shape= poly;
		bodyRight.createFixture(fixtureDef);
		
		poly.setAsBox(10f, 160f);
		bodyDef.position.x= 0f;
		bodyDef.position.y= 160f;
		bodyDef.type= BodyType.StaticBody;
		Body bodyLeft = mWorld.createBody(bodyDef);
		fixtureDef.shape= poly;
		bodyLeft.createFixture(fixtureDef);

		// ////sprite muros
		switch (G.level) {
		case 5:
			this.mRaySp= new TiledSprite[nRay];
			// A ray sprite fills the gap between a wall's two pieces: here it spans x 228 to 252
			// and y 60 to 164, because the upper piece ends at y 60 and the lower one starts at y
			// 164.
			this.mRaySp[0]= new TiledSprite(G.getX(240) - G.getX(12), G.getY(60), G.getX(24), G.getY(104), mRayRg.clone());
			// Every ray starts at 1, so the first tick counts it down to 0 and switches it on.
			for (byte i= 0; i < nRay; i++)
				toRay[i]= 1;
			
			poly.setAsBox(10f, 30f);
			bodyDef.position.x= 240f;
			bodyDef.position.y= 30f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall50 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall50.createFixture(fixtureDef);
			// Wall sprites sit at the body center minus the half size and take the box's full
			// size. For example, center (240, 30) with half size (10, 30) gives a 20 by 60 sprite
			// at (230, 0).
			Sprite mWall50Sp= new Sprite(G.getX(240) - G.getX(10), G.getY(30) - G.getY(30), G.getX(20), G.getY(60), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall50Sp);
			
			// Cable sprites are 18 by 30 and centered on the end of a wall piece, here y 60. The
			// vertical flip is set on this cable's own cloned region, so the lower cable at y 164
			// stays unflipped.
			Sprite mCable50Sp= new Sprite(G.getX(240) - G.getX(9), G.getY(60) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable50Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable50Sp);
			
			poly.setAsBox(10f, 78f);
			bodyDef.position.x= 240f;
			bodyDef.position.y= 242f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall51 = mWorld.createBody(bodyDef);			
			fixtureDef.shape= poly;
			bodyWall51.createFixture(fixtureDef);
			Sprite mWall51Sp= new Sprite(G.getX(240) - G.getX(10), G.getY(242) - G.getY(78), G.getX(20), G.getY(156), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall51Sp);
			
			Sprite mCable51Sp= new Sprite(G.getX(240) - G.getX(9), G.getY(164) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable51Sp);
			break;
		case 6:
			this.mRaySp= new TiledSprite[nRay];
			this.mRaySp[0]= new TiledSprite(G.getX(160) - G.getX(12), G.getY(156), G.getX(24), G.getY(104), mRayRg.clone());
			this.mRaySp[1]= new TiledSprite(G.getX(320) - G.getX(12), G.getY(60), G.getX(24), G.getY(104), mRayRg.clone());
			for (byte i= 0; i < nRay; i++)
				toRay[i]= 1;

			poly.setAsBox(10f, 78f);
			bodyDef.position.x= 160f;
			bodyDef.position.y= 78f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall60 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall60.createFixture(fixtureDef);
			Sprite mWall60Sp= new Sprite(G.getX(160) - G.getX(10), G.getY(78) - G.getY(78), G.getX(20), G.getY(156), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall60Sp);
			
			Sprite mCable60Sp= new Sprite(G.getX(160) - G.getX(9), G.getY(156) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable60Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable60Sp);
			
			poly.setAsBox(10f, 30f);
			bodyDef.position.x= 160f;
			bodyDef.position.y= 290f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall61 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall61.createFixture(fixtureDef);
			Sprite mWall61Sp= new Sprite(G.getX(160) - G.getX(10), G.getY(290) - G.getY(30), G.getX(20), G.getY(60), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall61Sp);
			
			Sprite mCable61Sp= new Sprite(G.getX(160) - G.getX(9), G.getY(260) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable61Sp);

			poly.setAsBox(10f, 30f);
			bodyDef.position.x= 320f;
			bodyDef.position.y= 30f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall62 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall62.createFixture(fixtureDef);
			Sprite mWall62Sp= new Sprite(G.getX(320) - G.getX(10), G.getY(30) - G.getY(30), G.getX(20), G.getY(60), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall62Sp);
			
			Sprite mCable62Sp= new Sprite(G.getX(320) - G.getX(9), G.getY(60) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable62Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable62Sp);
			
			poly.setAsBox(10f, 78f);
			bodyDef.position.x= 320f;
			bodyDef.position.y= 242f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall63 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall63.createFixture(fixtureDef);
			Sprite mWall63Sp= new Sprite(G.getX(320) - G.getX(10), G.getY(242) - G.getY(78), G.getX(20), G.getY(156), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall63Sp);
			
			Sprite mCable63Sp= new Sprite(G.getX(320) - G.getX(9), G.getY(164) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable63Sp);
			
			poly.setAsBox(10f, 30f);
			bodyDef.position.x= 450f;
			bodyDef.position.y= 164f;
			// The angle is in radians: 1.5707963 is 90 degrees, matching the sprite's
			// setRotation(90) about its own center.
			bodyDef.angle= 1.5707963f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall64 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall64.createFixture(fixtureDef);
			Sprite mWall64Sp= new Sprite(G.getX(450) - G.getX(10), G.getY(164) - G.getY(30), G.getX(20), G.getY(60), mWallRg.clone());
			mWall64Sp.setRotationCenter(G.getX(10), G.getY(30));
			mWall64Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall64Sp);
			
			// bodyDef.angle still holds 90 degrees from the previous wall, which matches this
			// sprite's 90-degree rotation.
			poly.setAsBox(10f, 40f);
			bodyDef.position.x= 350f;
			bodyDef.position.y= 230f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall65 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall65.createFixture(fixtureDef);
			Sprite mWall65Sp= new Sprite(G.getX(350) - G.getX(10), G.getY(230) - G.getY(40), G.getX(20), G.getY(80), mWallRg.clone());
			mWall65Sp.setRotationCenter(G.getX(10), G.getY(40));
			mWall65Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall65Sp);
			break;
		case 7:
			this.mRaySp= new TiledSprite[nRay];
			this.mRaySp[0]= new TiledSprite(G.getX(270) - G.getX(12), G.getY(20), G.getX(24), G.getY(80), mRayRg.clone());
			this.mRaySp[1]= new TiledSprite(G.getX(20), G.getY(145), G.getX(24), G.getY(80), mRayRg.clone());
			// Rays 1 and 2 are rotated -90 degrees about their top-left corner, so they lie across
			// the screen instead of standing upright.
			this.mRaySp[1].setRotationCenter(0, 0);
			this.mRaySp[1].setRotation(-90);
			this.mRaySp[2]= new TiledSprite(G.getX(178) - G.getX(12), G.getY(244), G.getX(24), G.getY(104), mRayRg.clone());
			this.mRaySp[2].setRotationCenter(0, 0);
			this.mRaySp[2].setRotation(-90);
			for (byte i= 0; i < nRay; i++)
				toRay[i]= 1;

			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 270f;
			bodyDef.position.y= 10f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall70 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall70.createFixture(fixtureDef);
			Sprite mWall70Sp= new Sprite(G.getX(270) - G.getX(10), G.getY(10) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall70Sp);
			
			Sprite mCable70Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(20) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable70Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable70Sp);
			
			poly.setAsBox(10f, 110f);
			bodyDef.position.x= 270f;
			bodyDef.position.y= 210f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall71 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall71.createFixture(fixtureDef);
			Sprite mWall71Sp= new Sprite(G.getX(270) - G.getX(10), G.getY(210) - G.getY(110), G.getX(20), G.getY(220), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall71Sp);
			
			Sprite mCable71Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(100) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable71Sp);
			
			poly.setAsBox(10f, 90f);
			bodyDef.position.x= 180f;
			bodyDef.position.y= 120f;
			// 1.3962634 radians is 80 degrees, the same turn the sprite gets with setRotation(80).
			bodyDef.angle= 1.3962634f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall72 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall72.createFixture(fixtureDef);
			Sprite mWall72Sp= new Sprite(G.getX(180) - G.getX(10), G.getY(120) - G.getY(90), G.getX(20), G.getY(180), mWallRg.clone());
			mWall72Sp.setRotationCenter(G.getX(10), G.getY(90));
			mWall72Sp.setRotation(80);
			this.mScene.getLayer(0).addEntity(mWall72Sp);
			
			Sprite mCable72Sp= new Sprite(G.getX(95) - G.getX(9), G.getY(135) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable72Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable72Sp.setRotation(-90);
			this.mScene.getLayer(0).addEntity(mCable72Sp);
			
			// This 10 by 10 box is created with the 80-degree angle left in bodyDef by the wall
			// before it.
			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 10;
			bodyDef.position.y= 135f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall73 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall73.createFixture(fixtureDef);
			Sprite mWall73Sp= new Sprite(G.getX(10) - G.getX(10), G.getY(135) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			mWall73Sp.setRotationCenter(G.getX(10), G.getY(10));
			mWall73Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall73Sp);
			
			Sprite mCable73Sp= new Sprite(G.getX(18) - G.getX(9), G.getY(135) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable73Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable73Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mCable73Sp);
			
			poly.setAsBox(10f, 90f);
			bodyDef.position.x= 80f;
			bodyDef.position.y= 220f;
			// A negative angle of -80 degrees matches setRotation(-80) on this wall's sprite.
			bodyDef.angle= -1.3962634f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall74 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall74.createFixture(fixtureDef);
			Sprite mWall74Sp= new Sprite(G.getX(80) - G.getX(10), G.getY(220) - G.getY(90), G.getX(20), G.getY(180), mWallRg.clone());
			mWall74Sp.setRotationCenter(G.getX(10), G.getY(90));
			mWall74Sp.setRotation(-80);
			this.mScene.getLayer(0).addEntity(mWall74Sp);
			
			Sprite mCable74Sp= new Sprite(G.getX(165) - G.getX(9), G.getY(235) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable74Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable74Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mCable74Sp);
			
			Sprite mCable75Sp= new Sprite(G.getX(260) - G.getX(9), G.getY(235) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable75Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable75Sp.setRotation(-90);
			this.mScene.getLayer(0).addEntity(mCable75Sp);
			break;
		case 8:
			this.mRaySp= new TiledSprite[nRay];
			this.mRaySp[0]= new TiledSprite(G.getX(130) - G.getX(12), G.getY(20), G.getX(24), G.getY(70), mRayRg.clone());
			this.mRaySp[1]= new TiledSprite(G.getX(270) - G.getX(12), G.getY(20), G.getX(24), G.getY(70), mRayRg.clone());
			this.mRaySp[2]= new TiledSprite(G.getX(130) - G.getX(12), G.getY(110), G.getX(24), G.getY(80), mRayRg.clone());
			this.mRaySp[3]= new TiledSprite(G.getX(270) - G.getX(12), G.getY(110), G.getX(24), G.getY(80), mRayRg.clone());
			this.mRaySp[4]= new TiledSprite(G.getX(270) - G.getX(12), G.getY(210), G.getX(24), G.getY(90), mRayRg.clone());
			this.mRaySp[5]= new TiledSprite(G.getX(130) - G.getX(12), G.getY(210), G.getX(24), G.getY(90), mRayRg.clone());
			for (byte i= 0; i < nRay; i++)
				toRay[i]= 1;

			poly.setAsBox(10f, 80f);
			bodyDef.position.x= 200f;
			bodyDef.position.y= 100f;
			bodyDef.angle= 1.5707963f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall80 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall80.createFixture(fixtureDef);
			Sprite mWall80Sp= new Sprite(G.getX(200) - G.getX(10), G.getY(100) - G.getY(80), G.getX(20), G.getY(160), mWallRg.clone());
			mWall80Sp.setRotationCenter(G.getX(10), G.getY(80));
			mWall80Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall80Sp);
			
			// These small blocks inherit the 90-degree angle; a square turned 90 degrees covers
			// the same area.
			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 130f;
			bodyDef.position.y= 10f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall81 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall81.createFixture(fixtureDef);
			Sprite mWall81Sp= new Sprite(G.getX(130) - G.getX(10), G.getY(10) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall81Sp);

			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 270f;
			bodyDef.position.y= 10f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall82 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall82.createFixture(fixtureDef);
			Sprite mWall82Sp= new Sprite(G.getX(270) - G.getX(10), G.getY(10) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall82Sp);
			
			Sprite mCable80Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(20) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable80Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable80Sp);
			
			Sprite mCable81Sp= new Sprite(G.getX(130) - G.getX(9), G.getY(20) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable81Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable81Sp);

			Sprite mCable82Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(90) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable82Sp);

			Sprite mCable83Sp= new Sprite(G.getX(130) - G.getX(9), G.getY(90) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable83Sp);			

			poly.setAsBox(10f, 80f);
			bodyDef.position.x= 200f;
			bodyDef.position.y= 200f;
			bodyDef.angle= 1.5707963f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall83 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall83.createFixture(fixtureDef);
			Sprite mWall83Sp= new Sprite(G.getX(200) - G.getX(10), G.getY(200) - G.getY(80), G.getX(20), G.getY(160), mWallRg.clone());
			mWall83Sp.setRotationCenter(G.getX(10), G.getY(80));
			mWall83Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall83Sp);
			
			Sprite mCable84Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(110) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable84Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable84Sp);
			
			Sprite mCable85Sp= new Sprite(G.getX(130) - G.getX(9), G.getY(110) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable85Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable85Sp);
			
			Sprite mCable86Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(190) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable86Sp);
			
			Sprite mCable87Sp= new Sprite(G.getX(130) - G.getX(9), G.getY(190) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable87Sp);

			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 130f;
			bodyDef.position.y= 310f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall84 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall84.createFixture(fixtureDef);
			Sprite mWall84Sp= new Sprite(G.getX(130) - G.getX(10), G.getY(310) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall84Sp);

			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 270f;
			bodyDef.position.y= 310f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall85 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall85.createFixture(fixtureDef);
			Sprite mWall85Sp= new Sprite(G.getX(270) - G.getX(10), G.getY(310) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall85Sp);
			
			Sprite mCable88Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(210) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable88Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable88Sp);
			
			Sprite mCable89Sp= new Sprite(G.getX(130) - G.getX(9), G.getY(210) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable89Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable89Sp);

			Sprite mCable810Sp= new Sprite(G.getX(270) - G.getX(9), G.getY(300) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable810Sp);

			Sprite mCable811Sp= new Sprite(G.getX(130) - G.getX(9), G.getY(300) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable811Sp);
			break;
		case 9:
			this.mRaySp= new TiledSprite[nRay];
			this.mRaySp[0]= new TiledSprite(G.getX(240) - G.getX(12), G.getY(20), G.getX(24), G.getY(80), mRayRg.clone());
			this.mRaySp[1]= new TiledSprite(G.getX(20), G.getY(170), G.getX(24), G.getY(80), mRayRg.clone());
			this.mRaySp[1].setRotationCenter(0, 0);
			this.mRaySp[1].setRotation(-90);
			this.mRaySp[2]= new TiledSprite(G.getX(380), G.getY(170), G.getX(24), G.getY(80), mRayRg.clone());
			this.mRaySp[2].setRotationCenter(0, 0);
			this.mRaySp[2].setRotation(-90);
			for (byte i= 0; i < nRay; i++)
				toRay[i]= 1;

			poly.setAsBox(10f, 110f);
			bodyDef.position.x= 240f;
			bodyDef.position.y= 210f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall90 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall90.createFixture(fixtureDef);
			Sprite mWall90Sp= new Sprite(G.getX(240) - G.getX(10), G.getY(210) - G.getY(110), G.getX(20), G.getY(220), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall90Sp);

			// Turned 90 degrees, this 20 by 280 box spans x 100 to 380 at y 150 to 170, crossing
			// the vertical wall at (240, 160).
			poly.setAsBox(10f, 140f);
			bodyDef.position.x= 240f;
			bodyDef.position.y= 160f;
			bodyDef.angle= 1.5707963f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall91 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall91.createFixture(fixtureDef);
			Sprite mWall91Sp= new Sprite(G.getX(240) - G.getX(10), G.getY(160) - G.getY(140), G.getX(20), G.getY(280), mWallRg.clone());
			mWall91Sp.setRotationCenter(G.getX(10), G.getY(140));
			mWall91Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall91Sp);

			// The walls from here on inherit the 90-degree angle, but they are squares, so it
			// changes nothing.
			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 240f;
			bodyDef.position.y= 10f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall92 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall92.createFixture(fixtureDef);
			Sprite mWall92Sp= new Sprite(G.getX(240) - G.getX(10), G.getY(10) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			this.mScene.getLayer(0).addEntity(mWall92Sp);

			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 10f;
			bodyDef.position.y= 160f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall93 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall93.createFixture(fixtureDef);
			Sprite mWall93Sp= new Sprite(G.getX(10) - G.getX(10), G.getY(160) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			mWall93Sp.setRotationCenter(G.getX(10), G.getY(10));
			mWall93Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall93Sp);

			poly.setAsBox(10f, 10f);
			bodyDef.position.x= 470f;
			bodyDef.position.y= 160f;
			bodyDef.type= BodyType.StaticBody;
			Body bodyWall94 = mWorld.createBody(bodyDef);
			fixtureDef.shape= poly;
			bodyWall94.createFixture(fixtureDef);
			Sprite mWall94Sp= new Sprite(G.getX(470) - G.getX(10), G.getY(160) - G.getY(10), G.getX(20), G.getY(20), mWallRg.clone());
			mWall94Sp.setRotationCenter(G.getX(10), G.getY(10));
			mWall94Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mWall94Sp);
			
			Sprite mCable90Sp= new Sprite(G.getX(240) - G.getX(9), G.getY(20) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable90Sp.getTextureRegion().setFlippedVertical(true);
			this.mScene.getLayer(0).addEntity(mCable90Sp);
			
			Sprite mCable91Sp= new Sprite(G.getX(240) - G.getX(9), G.getY(100) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			this.mScene.getLayer(0).addEntity(mCable91Sp);
			
			Sprite mCable92Sp= new Sprite(G.getX(20) - G.getX(9), G.getY(160) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable92Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable92Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mCable92Sp);
			
			Sprite mCable93Sp= new Sprite(G.getX(100) - G.getX(9), G.getY(160) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable93Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable93Sp.setRotation(-90);
			this.mScene.getLayer(0).addEntity(mCable93Sp);
			
			Sprite mCable94Sp= new Sprite(G.getX(380) - G.getX(9), G.getY(160) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable94Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable94Sp.setRotation(90);
			this.mScene.getLayer(0).addEntity(mCable94Sp);
			
			Sprite mCable95Sp= new Sprite(G.getX(460) - G.getX(9), G.getY(160) - G.getY(15), G.getX(18), G.getY(30), mCableRg.clone());
			mCable95Sp.setRotationCenter(G.getX(9), G.getY(15));
			mCable95Sp.setRotation(-90);
			this.mScene.getLayer(0).addEntity(mCable95Sp);
			break;
		}
		// Every wall fixture exists by this point, so poly must not be used after this call.
		poly.dispose();
		// ///////RATON///////// ///////
		this.mice= new Body[nMouse];
		// Mice begin as inactive circles of radius 20 far outside the world; the first orbit
		// update in handleGame moves each onto its wheel with setTransform.
		for (byte i= 0; i < nMouse; i++) {
			circle.setRadius(20f);
			bodyDef.position.x= -1000f;
			bodyDef.position.y= -1000f;
			bodyDef.type= BodyType.DynamicBody;
			this.mice[i]= mWorld.createBody(bodyDef);
			fixtureDef.shape= circle;
			// Fixture fields set from here on affect only the mice; the walls were created earlier
			// with the definition's default values.
			fixtureDef.density= 7.957747e-05f;
			fixtureDef.restitution= 0.7f;
			fixtureDef.friction= 1000f;
			this.mice[i].createFixture(fixtureDef);
			// Bullet mode makes Box2D use continuous collision for these fast bodies, so they do
			// not tunnel through the thin walls between steps.
			this.mice[i].setBullet(true);
			// An inactive body takes no part in stepping or collisions, so a mouse riding a wheel
			// moves only through setTransform.
			this.mice[i].setActive(false);
		}
		circle.dispose();

		// ////ESCENA/////////////////
		this.mScene.getLayer(0).addEntity(this.mExitSp);
		// The exit and cheese go onto layer 0 after the walls, and the mice and wheels are added
		// after them.
		this.mScene.getLayer(0).addEntity(this.mCheeseSp[0]);
		this.mScene.getLayer(0).addEntity(this.mCheeseSp[1]);
		this.mScene.getLayer(0).addEntity(this.mCheeseSp[2]);

		this.mMouseSp= new TiledSprite[nMouse];
		this.toCMouse= new byte[nMouse];
		this.toLink= new byte[nMouse];
		for (byte i= 0; i < nMouse; i++) {
			// Mouse sprites are 60 units square, twice the body radius of 20, so the offset of 30
			// used when placing them centers them on the body.
			this.mMouseSp[i]= new TiledSprite(-1000, 0, G.getX(60), G.getX(60), this.mMouseRg.clone());
			this.mScene.getLayer(0).addEntity(mMouseSp[i]);
			// getRandom(15, 30) fits in a byte; the same range is drawn again each time the tile
			// swaps.
			this.toCMouse[i]= (byte) getRandom(15, 30);// frames hasta cambiar la animacion
			this.toLink[i]= 0;
		}
		this.mWheelSp= new Sprite[nWheel];
		this.angleWheel= new float[nWheel];
		this.xWheel= new float[nWheel];
		this.yWheel= new float[nWheel];
		this.rectWheel= new Rect[nWheel];
		for (byte i=0; i<nWheel; i++){
			// Wheel sprites are 80 units square and are placed 40 units up and left of the wheel
			// center.
			this.mWheelSp[i]= new Sprite(-1000, 0, G.getX(80), G.getX(80), this.mWheelRg); 
			this.mScene.getLayer(0).addEntity(this.mWheelSp[i]);
			// Each wheel starts at a random angle from 0 to 360 degrees, so the mice start at
			// different spots each play.
			this.angleWheel[i]=getRandom(0, 360);
			this.rectWheel[i]= new Rect();
		}
		// ////////POSICIONAR SEGUN NIVEL///////////////////// /////////////////////////////////////
		switch (G.level) {
		case 5:
			// rectExit is the 40 by 40 square around the exit center (408, 190); a flying mouse
			// whose body center enters it is saved.
			this.rectExit= new Rect(388, 170, 428, 210);
			this.mExitSp.setPosition(G.getX(408) - G.getX(30), G.getY(190) - G.getX(30));
			this.mCheeseSp[0].setPosition(G.getX(296), G.getY(250));
			this.mCheeseSp[1].setPosition(G.getX(380), G.getY(62));
			this.mCheeseSp[2].setPosition(G.getX(202), G.getY(98));
			// In every level all mice start on wheel 0, spread 90 degrees apart by their index in
			// the orbit formula.
			this.linkWheel= new byte[nMouse];
			linkWheel[0]=0;
			linkWheel[1]=0;
			linkWheel[2]=0;
			linkWheel[3]=0;
			// Flipping applies per mouse because each sprite has its own cloned region; levels 7
			// and 8 leave the mice unflipped.
			this.mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[3].getTextureRegion().setFlippedHorizontal(true);
			xWheel[0]=100;
			yWheel[0]=200;
			// Wheel catch rectangles are 60 by 60 around the wheel center. For example, center
			// (100, 200) gives (70, 170, 130, 230).
			this.rectWheel[0].set(70, 170, 130, 230);
			this.mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			break;
		case 6:
			this.rectExit= new Rect(380, 260, 420, 300);
			this.mExitSp.setPosition(G.getX(400) - G.getX(30), G.getY(280) - G.getX(30));
			this.mCheeseSp[0].setPosition(G.getX(10), G.getY(190));
			this.mCheeseSp[1].setPosition(G.getX(410), G.getY(100));
			this.mCheeseSp[2].setPosition(G.getX(210), G.getY(20));
			this.linkWheel= new byte[nMouse];
			linkWheel[0]=0;
			linkWheel[1]=0;
			this.mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			xWheel[0]=80;
			yWheel[0]=120;
			this.rectWheel[0].set(50,90,110,150);
			this.mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			xWheel[1]=240;
			yWheel[1]=200;
			this.rectWheel[1].set(210,170, 270, 230);
			this.mWheelSp[1].setPosition(G.getX(xWheel[1]) - G.getX(40), G.getY(yWheel[1]) - G.getX(40));
			break;
		case 7:
			this.rectExit= new Rect(184, 270, 224, 310);
			this.mExitSp.setPosition(G.getX(204) - G.getX(30), G.getY(290) - G.getX(30));
			this.mCheeseSp[0].setPosition(G.getX(280), G.getY(30));
			this.mCheeseSp[1].setPosition(G.getX(20), G.getY(20));
			this.mCheeseSp[2].setPosition(G.getX(186), G.getY(200));
			this.linkWheel= new byte[nMouse];
			linkWheel[0]=0;
			linkWheel[1]=0;
			linkWheel[2]=0;
			linkWheel[3]=0;
			xWheel[0]=400;
			yWheel[0]=200;
			this.rectWheel[0].set(370, 170, 430, 230);
			this.mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			break;
		case 8:
			this.rectExit= new Rect(40, 270, 80, 310);
			this.mExitSp.setPosition(G.getX(60) - G.getX(30), G.getY(290) - G.getX(30));
			this.mCheeseSp[0].setPosition(G.getX(166), G.getY(40));
			this.mCheeseSp[1].setPosition(G.getX(166), G.getY(140));
			this.mCheeseSp[2].setPosition(G.getX(166), G.getY(260));
			this.linkWheel= new byte[nMouse];
			linkWheel[0]=0;
			linkWheel[1]=0;
			linkWheel[2]=0;
			xWheel[0]=380;
			yWheel[0]=180;
			this.rectWheel[0].set(350,150, 410, 210);
			this.mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			break;
		case 9:
			this.rectExit= new Rect(260, 180, 300, 220);
			this.mExitSp.setPosition(G.getX(280) - G.getX(30), G.getY(200) - G.getX(30));
			this.mCheeseSp[1].setPosition(G.getX(170), G.getY(100));
			this.mCheeseSp[0].setPosition(G.getX(250), G.getY(100));
			this.mCheeseSp[2].setPosition(G.getX(170), G.getY(170));
			this.linkWheel= new byte[nMouse];
			linkWheel[0]=0;
			linkWheel[1]=0;
			linkWheel[2]=0;
			linkWheel[3]=0;
			this.mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[3].getTextureRegion().setFlippedHorizontal(true);
			xWheel[0]=100;
			yWheel[0]=240;
			this.rectWheel[0].set(70, 210, 130, 270);
			this.mWheelSp[0].setPosition(G.getX(xWheel[0]) - G.getX(40), G.getY(yWheel[0]) - G.getX(40));
			xWheel[1]=100;
			yWheel[1]=80;
			this.rectWheel[1].set(70,50,130,110);
			this.mWheelSp[1].setPosition(G.getX(xWheel[1]) - G.getX(40), G.getY(yWheel[1]) - G.getX(40));
			xWheel[2]=380;
			yWheel[2]=80;
			this.rectWheel[2].set(350, 50, 410, 110);
			this.mWheelSp[2].setPosition(G.getX(xWheel[2]) - G.getX(40), G.getY(yWheel[2]) - G.getX(40));
			xWheel[3]=380;
			yWheel[3]=240;
			this.rectWheel[3].set(350, 210, 410, 270);
			this.mWheelSp[3].setPosition(G.getX(xWheel[3]) - G.getX(40), G.getY(yWheel[3]) - G.getX(40));
			break;
		}
		// //////// Ajustes finales
		for (byte i= 0; i < nMouse; i++)
			this.mScene.getLayer(0).registerTouchArea(mMouseSp[i]);
		// The buttons are registered as touch areas of layer 0 even though they are drawn on layer
		// 1.
		this.mScene.getLayer(0).registerTouchArea(this.mRestartSp);
		this.mScene.getLayer(0).registerTouchArea(this.mPauseSp);
		this.mScene.getLayer(0).registerTouchArea(this.mPlaySp);
		// Both listeners lead to jump and drawPoints. Because jump resets readyId to -1, a second
		// ACTION_UP from the same gesture does nothing.
		this.mScene.setOnAreaTouchListener(this);
		this.mScene.setOnSceneTouchListener(this);
		// Runs inside mWorld.step, so it fires during the physics loop of handleGame. Only flying
		// mice, with linkWheel 4, react to a contact.
		this.mWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact c) {
				for (byte i= 0; i < nMouse; i++) {
					if (linkWheel[i] == 4 && (c.getFixtureA().getBody().equals(mice[i]) || c.getFixtureB().getBody().equals(mice[i]))) {
						// A vertical speed above 4 in either direction counts as a bounce and
						// plays sound 6. The return ends the callback, so no other mouse in the
						// same contact is checked. For example, vy -6 bounces, vy 0.5 kills, and
						// vy 2 does nothing.
						if (Math.abs(mice[i].getLinearVelocity().y) > 4) {
							if (mSounds != null && mSounds[6] != null) mSounds[6].play();
							return;
						} else if (mice[i].getLinearVelocity().y < 1) {
							// A slow contact, with vy from -4 up to just under 1, is fatal: the
							// mouse shows tile 4, is marked dead, and the 50-tick failure
							// countdown starts. Its body stays active and keeps moving.
							if (mSounds != null && mSounds[7] != null) mSounds[7].play();
							mMouseSp[i].setCurrentTileIndex(4);
							linkWheel[i]= 5;
							mice[i].setAngularDamping(1);
							toFailed=50;
						}
					}
				}
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}
		});
	}

	// /////// ***** LOOP********* //////
	private final float timeStep= 1f / 30;
	/**
	 * Repeats every 1/30 s. onLoadScene and the play button register it and pause removes it, so
	 * while paused nothing below runs, physics included.
	 */
	private final TimerHandler handleGame= new TimerHandler(1f / 30, true, new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			// The world advances 8 steps of 1/30 s on every 1/30 s tick, so the physics runs eight
			// times faster than real time. Changing the loop count or timeStep changes the speed of
			// play and of gravity.
			for (byte i= 0; i < 8; i++) { // los del mundo
				World1.this.mWorld.step(timeStep, 8, 3);
			}
			// Steps each ray through the states listed on toRay, once per tick.
			for (byte i = 0; i < nRay; i++) {
				toRay[i]--;
				if (toRay[i] == 0) {
					mScene.getLayer(0).addEntity(mRaySp[i]);
					mRaySp[i].setCurrentTileIndex(0);
					// The sound is stopped before it plays, so it restarts if another ray's sound
					// is still going.
					if (mSounds != null && mSounds[10] != null) {
						mSounds[10].stop();
						mSounds[10].play();
					}
				}
				else if (toRay[i] == -30) {
					// At -30 the ray has been on for 30 ticks, about one second. It is removed and
					// waits 5 to 60 ticks before reaching 0 again.
					mScene.getLayer(0).removeEntity(mRaySp[i]);
					toRay[i]=(byte) getRandom(5, 60);
				}
				else if (toRay[i]<0 && toRay[i]%5==0){
					// The tile is -toRay/5: -5 gives tile 1 and -25 gives tile 5, the last of six.
					// The value -30 never reaches this branch because the one above catches it.
					mRaySp[i].setCurrentTileIndex(-toRay[i]/5);
				}
			}
			for (byte i = 0; i < nWheel; i++){
				// Each wheel turns 1 degree per tick, 30 degrees per second, except the wheel
				// whose mouse is being aimed; a stopWheel of -1 matches none.
				if (stopWheel!=i)
					mWheelSp[i].setRotation(angleWheel[i]+=1);
			}
			// A death sets toFailed to 50, so Failed starts 50 ticks later, and a later death
			// restarts the count at 50. Cheese hidden by then still counts toward G.nCheese.
			if (toFailed>0){
				toFailed--;
				if (toFailed==0){
					if (!mCheeseSp[0].isVisible())
						G.nCheese++;
					if (!mCheeseSp[1].isVisible())
						G.nCheese++;
					if (!mCheeseSp[2].isVisible())
						G.nCheese++;
					startActivity(new Intent(World1.this, Failed.class));
					finish();
				}
			}
			// for de cada frame-----------------------------------------------
			for (byte i= 0; i < nMouse; i++) {
				// Active bodies are flying or dead mice; inactive ones are riding a wheel or
				// saved.
				if (mice[i].isActive()) {
					bodyPos.set(mice[i].getPosition());
					angle= mice[i].getAngle();
					// Spin is capped at 0.3 rad/s in either direction every tick, so the sprite
					// turns slowly even after hard hits.
					if (mice[i].getAngularVelocity()>0.3f)
						mice[i].setAngularVelocity(0.3f);
					else if (mice[i].getAngularVelocity()<-0.3f)
						mice[i].setAngularVelocity(-0.3f);
					// The sprite follows the body: its position is the body center minus the half
					// size of 30, and its rotation is the body angle converted from radians.
					mMouseSp[i].setPosition(G.getX(bodyPos.x) - G.getX(30), G.getY(bodyPos.y) - G.getX(30));
					mMouseSp[i].setRotation(angle*toDeg);
					// Only a flying mouse can be saved. The body is deactivated and linkWheel
					// becomes 6 at once, so the later checks in this same pass, which all need
					// state 4, skip it.
					if (rectExit.contains((int) bodyPos.x, (int) bodyPos.y) && linkWheel[i] == 4) {
						// mouseIndex is a final copy of the loop index, so the listener below can
						// use it after the loop has moved on.
						final byte mouseIndex=i;
						mice[i].setActive(false);
						linkWheel[i]= 6;// inactivo en todo k significa salvado
						if (mSounds != null && mSounds[8] != null) mSounds[8].play();
						// The mouse shrinks from scale 1 to 0 while turning one full circle over
						// 0.5 s; when both modifiers finish, the listener counts it in done.
						mMouseSp[i].addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
								// ----------------------------cuando el raton se
								// va
								// al agujero------------------------------------
								mMouseSp[mouseIndex].reset();
								mMouseSp[mouseIndex].clearShapeModifiers();
								done++;
								// done grows only here, so reaching nMouse means every mouse was
								// saved. A dead mouse never arrives here, which leaves the level
								// to the failure countdown.
								if (done==nMouse){
									if (!mCheeseSp[0].isVisible())
										G.nCheese++;
									if (!mCheeseSp[1].isVisible())
										G.nCheese++;
									if (!mCheeseSp[2].isVisible())
										G.nCheese++;
									startActivity(new Intent(World1.this, Completed.class));
									finish();
								}
							}
						}, new ScaleModifier(0.5f, 1f, 0f), new RotationModifier(0.5f, mice[i].getAngle() * toDeg, mice[i].getAngle() * toDeg + 360)));
					}
					if (linkWheel[i] == 4) {
						// Flying mice swap between tiles 2 and 3 every 15 to 30 ticks.
						toCMouse[i]--;
						if (toCMouse[i] == 0) {
							if (mMouseSp[i].getCurrentTileIndex() == 2)
								mMouseSp[i].setCurrentTileIndex(3);
							else
								mMouseSp[i].setCurrentTileIndex(2);
							toCMouse[i]=(byte) getRandom(15, 30);
						}
					}
					for (byte j = 0; j < 3; j++) {
						// A cheese touched by a flying mouse is hidden, and hidden cheese is what
						// both end screens count. The break stops at the first cheese hit this
						// tick.
						if (mMouseSp[i].collidesWith(mCheeseSp[j]) && linkWheel[i] == 4) {
							mCheeseSp[j].reset();
							mCheeseSp[j].setVisible(false);
							if (mSounds != null && mSounds[9] != null) mSounds[9].play();
							break;
						}
					}
					// After a launch, wheels cannot catch the mouse for 15 ticks, which lets it
					// leave the wheel it was launched from. After that, the first wheel whose
					// rectangle holds the body center wins, because the state test fails for every
					// later wheel.
					if (toLink[i]>0)
						toLink[i]--;
					else{
						for (byte j=0; j<nWheel; j++){
							if (linkWheel[i]==4 && rectWheel[j].contains((int) bodyPos.x, (int) bodyPos.y)){
								linkWheel[i]=j;
								mice[i].setActive(false);
							}	
						}
					}
					// si toca un rayo activo
					if (linkWheel[i] == 4) {
						for (byte j = 0; j < nRay; j++) {
							// A ray kills only while its counter is below 1, that is, while it is
							// on screen.
							if (mRaySp[j].contains(G.getX(bodyPos.x), G.getY(bodyPos.y)) && toRay[j]< 1) {
								if (mSounds != null && mSounds[7] != null) mSounds[7].play();
								// On a ray death the mouse shows tile 4, all its color channels
								// fade from 1 to 0 over 0.2 s, and the smoke emitter moves onto
								// it.
								mMouseSp[i].setCurrentTileIndex(4);
								mMouseSp[i].addShapeModifier(new ColorModifier(0.2f, 1, 0, 1, 0, 1, 0));
								linkWheel[i]= 5;
								mice[i].setAngularDamping(1);
								mSmokePE.setCenter(G.getX(bodyPos.x), G.getY(bodyPos.y));
								linkSmoke=i;
								toFailed=50;
								break;
							}
						}
					}
					// The smoke keeps tracking the ray-killed mouse on later ticks, because its
					// body stays active and keeps falling.
					if (i==linkSmoke)
						mSmokePE.setCenter(G.getX(bodyPos.x), G.getY(bodyPos.y));
				} else {// NO ESTA ACTIVO-------------------------------------
					// Only wheel riders, states 0 to 3, move here; a saved mouse stays where its
					// exit animation left it.
					if (linkWheel[i]<4){
						// The orbit angle in degrees is the wheel angle plus 90 per mouse index,
						// so up to four mice on one wheel sit a quarter turn apart.
						angle=angleWheel[linkWheel[i]]+(i*90);
						// The mouse orbits at radius 50 around the wheel center. Since y grows
						// downward, wheel (100, 200) at angle 90 puts the mouse at (100, 250),
						// below the center.
						bodyPos.set((float)(xWheel[linkWheel[i]]+50*Math.cos(angle/toDeg)), (float) (yWheel[linkWheel[i]]+50*Math.sin(angle/toDeg)));
						// The body angle is the orbit angle plus 90 degrees, in radians, and the
						// sprite gets the same value in degrees, so body and sprite agree when the
						// mouse is launched.
						mice[i].setTransform(bodyPos.x, bodyPos.y, (angle+90)/toDeg);
						mMouseSp[i].setPosition(G.getX(bodyPos.x) - G.getX(30), G.getY(bodyPos.y) - G.getX(30));
						mMouseSp[i].setRotation(angle+90);
						toCMouse[i]--;
						if (toCMouse[i] == 0) {
							// Riding mice swap between tiles 0 and 1 on their own random timer.
							if (mMouseSp[i].getCurrentTileIndex() == 0)
								mMouseSp[i].setCurrentTileIndex(1);
							else
								mMouseSp[i].setCurrentTileIndex(0);
							toCMouse[i]=(byte) getRandom(15, 30);
						}
					}
				}
			}
		}
	});

	// //////// AREA TOUCH
	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea pArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// On ACTION_DOWN, the first wheel-riding mouse whose sprite was touched becomes readyId,
		// its wheel freezes, and the touch point is kept as the drag origin. This is skipped while
		// another mouse is aimed or the game is paused.
		if (event.getAction() == TouchEvent.ACTION_DOWN) {// inicio de touch
			if (readyId == -1 && !pause) {
				for (byte i= 0; i < nMouse; i++) {
					if (pArea.equals(mMouseSp[i]) && linkWheel[i]<4){
						if (mSounds != null && mSounds[2] != null) mSounds[getRandom(0, 2)].play(); // sonido boing
						xBef= event.getX();
						yBef= event.getY();
						readyId= i;
						stopWheel=linkWheel[i];
						break;
					}
				}
			}
			// The buttons respond to every ACTION_DOWN, paused or not, so play can resume the
			// game.
			if (pArea.equals(mRestartSp)) {
				mRestartSp.setColor(0, 0, 1);
				// Restart opens a fresh World1 and finishes this one; the new activity rebuilds
				// everything from G.level.
				startActivity(new Intent(this, World1.class));
				finish();
			} else if (pArea.equals(mPauseSp)) {
				pause= true;
				// Pause and play trade places, and the one not in use sits at x 480, past the
				// visible width.
				mPlaySp.setPosition(mPauseSp);
				mPauseSp.setPosition(G.getX(480), 0);
				// Unregistering the timer freezes physics, rays, wheels and countdowns together.
				mEngine.unregisterUpdateHandler(handleGame);
			} else if (pArea.equals(this.mPlaySp)) {
				pause= false;
				mPauseSp.setPosition(mPlaySp);
				mPlaySp.setPosition(G.getX(480), 0);
				mEngine.registerUpdateHandler(handleGame);
			}
		} else if (event.getAction() == TouchEvent.ACTION_UP) {
			// A release launches only if a mouse is aimed.
			if (readyId>-1)
				jump();
		} else {
			// Any other action, such as a move, redraws the aim dots while a mouse is aimed.
			if (readyId > -1 && letPoints) {
				x= event.getX();
				y= event.getY();
				drawPoints();
			}
		}
		return true;
	}

	///////////////ON TOUCH EVENT/////////////////
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
		// Scene-wide touches let the drag and release go on after the finger leaves the mouse
		// sprite. ACTION_DOWN does nothing here, so aiming can start only on a mouse.
		if (!pause) {
			if (event.getAction() == TouchEvent.ACTION_DOWN) {
				// nothing
			} else if (event.getAction() == TouchEvent.ACTION_UP) {
				if (readyId>-1)
					jump();
				}
			else {
				if (readyId > -1 && letPoints) {
					x= event.getX();
					y= event.getY();
					drawPoints();
				}
			}
		}
		return true;
	}

	/**
	 * This launches the aimed mouse with the last velocity set by drawPoints. If no drag happened,
	 * launchX and launchY still hold the previous values.
	 */
	public void jump() {
		if (mSounds != null && mSounds[5] != null) mSounds[getRandom(3, 5)].play();
		// The body is activated before its velocity is set, and the next tick's active branch
		// moves the sprite along with it.
		mice[readyId].setActive(true);
		mice[readyId].setLinearVelocity(launchX, launchY);
		linkWheel[readyId]= 4; // 4 corresponde a activo (no link a rueda)
		toLink[readyId]= 15;
		// Clearing readyId and stopWheel restarts the frozen wheel and lets another mouse be
		// picked.
		readyId= -1;
		stopWheel=-1;
		// reset is what takes the 12 aim dots out of view here.
		for (byte i= 0; i < 12; i++) { // remover los puntililos
			mPointSp[i].reset();
		}
	}

	/**
	 * Turns the drag into the launch velocity and previews the path with the 12 dots; jump uses
	 * launchX and launchY exactly as left here.
	 */
	public void drawPoints() {
		letPoints= false;
		// The velocity is the touch-down point minus the current point, divided by G.scaleX and
		// G.scaleY, so it points opposite the drag. With a scale of 1, dragging 50 to the left
		// gives launchX 50, to the right.
		launchX= (xBef - x) / G.scaleX;
		launchY= (yBef - y) / G.scaleY;
		// The dots start from the body position, which sits on the wheel rim and holds still
		// because its wheel is frozen.
		float xx= mice[readyId].getPosition().x;
		float yy= mice[readyId].getPosition().y;
		float vy= launchY;
		// The 12 dots trace the path one step at a time: each step adds the velocity, and y
		// velocity grows by 10 per step. A drag of (0, 20) world units gives launchY=-20, so the dots
		// move -20, -10, 0 and then 10 in y.
		for (byte i= 0; i < 12; i++) {
			xx+= launchX;
			yy+= vy;
			vy+= 10;
			mPointSp[i].setPosition(G.getX(xx), G.getY(yy));
		}
		letPoints= true;
	}

	/**
	 * Returns an int from inf to sup inclusive by rounding, so the two end values are half as
	 * likely as the others. For example, getRandom(0, 2) gives 0, 1 and 2 with chances 1/4, 1/2
	 * and 1/4.
	 */
	public int getRandom(double inf, double sup) {
		return (int) Math.round((sup - inf) * Math.random() + inf);
	}
	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onPause() {
		// Music pauses and resumes with the activity; it is null if loading failed.
		super.onPause();
		if (this.mMusic != null)
			this.mMusic.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.mMusic != null)
			this.mMusic.resume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the scene's touch areas and handlers and disposes the Box2D world, whose native
		// memory is not freed by garbage collection.
		mEngine.getScene().clearChildScene();
		mEngine.getScene().clearTouchAreas();
		mEngine.getScene().clearUpdateHandlers();
		mWorld.dispose();
		System.gc();
	}
	@Override  
	public void onBackPressed() {
		// Back ends the whole process instead of returning to an earlier activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
