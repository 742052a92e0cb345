/*
 * Runs levels 20 to 24: mice ride rotating wheels, and a drag flings one through a Box2D world
 * toward an exit while it picks up cheese. AndEngine calls onLoadEngine, onLoadResources and
 * onLoadScene in that order. onLoadScene runs createWorld, which builds the level's bodies,
 * sprites and placements from G.level, and starts the repeating handleGame timer once the
 * background texture is loaded. Touch callbacks pick a riding mouse, preview its arc with
 * drawPoints and launch it with jump. The timer steps physics, copies body poses onto sprites, and
 * ends the level by starting Completed or Failed. Per-mouse state lives in parallel arrays indexed
 * by mouse number, with linkWheel as the central state code.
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
 * Serves as the game activity and also as the scene's area-touch and scene-touch listener, so
 * every touch in the level arrives at onAreaTouched or onSceneTouchEvent below.
 */
public class World4 extends BaseGameActivity implements Scene.IOnSceneTouchListener, Scene.IOnAreaTouchListener
{	
	private Camera mCamera;
	private Scene mScene;
	private Music mMusic = null;
	private Sound[] mSounds;	
	
	/**
	 * Texture edge lengths chosen in onLoadResources. The hdpi set is double the mdpi set, and
	 * every value is a power of two.
	 */
	private int smallTextureSize;
	private int narrowTextureSize;	
	private int mediumTextureSize;
	private int wideTextureSize;	
	private int spriteTextureSize;		
	private int backgroundTextureSize;		
	
	// BACKGROUND
	private Texture mBackgroundTx;
	private Sprite  mBackgroundSp;
	
	// BUTTONS
	private Sprite mRestartSp;
	private Sprite mPauseSp;
	private Sprite mPlaySp;
	
	// WALLS		
	private TextureRegion mWallRg;
	private Sprite[] mWallSp;
		
	// WHEELS
	private TextureRegion mWheelRg;
	private Sprite[] mWheelSp;	
	/**
	 * angle is scratch space for the game loop. It holds a body angle in radians for a flying
	 * mouse and a riding angle in degrees for a mouse on a wheel. angleWheel holds each wheel's
	 * rotation in degrees.
	 */
	private float angle, angleWheel[];
	
	// MICE
	private TiledTextureRegion mMouseRg;
	private TiledSprite[] mMouseSp;	
		
	// CHEESE		
	private Sprite[] mCheeseSp;		
	
	// EXIT
	private Sprite mExitSp;
	
	// POINTS
	private Sprite[] mPointSp;
		
	// PHYSICS
	private final Vector2 bodyPos = new Vector2(0.0f,10.0f);
	/**
	 * bodyPos is later reused as a scratch vector in the game loop. The World reads gravity only when
	 * it is built.
	 */
	private final World mWorld = new World(bodyPos, true); 	// Gravedad horizontal (x), gravedad vertical (y) y si se dejan dormir a los objetos (true o false)		
	/**
	 * Body and sprite share an index: walls[i] drives mWallSp[i]. Each tick the timer copies the
	 * body's centre and angle onto its sprite.
	 */
	private Body[] walls;	
	private Body[] mice;	
	
	/**
	 * Radians-to-degrees factor, 180/π. Multiplying by it converts Box2D angles for sprites, and
	 * dividing by it turns wheel degrees back into radians.
	 */
	private final float toDeg = 57.29578f;
	
	// LIMITS
	private Rect rectExit;
	/**
	 * These rectangles are in the same 480 by 320 physics units as the bodies, not screen pixels.
	 * Each rectWheel[h] is a 60-unit square centred on xWheel[h], yWheel[h]. For example, wheel 0
	 * of level 20 is centred at 130,160, so its rectangle is 100..160 by 130..190.
	 */
	private Rect[] rectWheel;
	/**
	 * Set per level in createWorld. They size every per-mouse and per-wheel array, so each loop
	 * over mice or wheels must stay below these counts.
	 */
	private byte nMouse, nWheel;
	private float[] xWheel, yWheel;
	
	// WORLD
	private byte stopWheel = -1;
	/**
	 * stopWheel holds the wheel frozen while its rider is being aimed, or -1 for none. done counts
	 * mice whose exit animation has finished, and the level is complete when it reaches nMouse.
	 */
	private byte done = 0; 
	/**
	 * toFailed is a tick countdown that a death sets to 50. At one tick per 1/30 s that is about
	 * 1.7 s before the Failed screen. nWalls is the length of walls and mWallSp.
	 */
	private byte toFailed = 0, nWalls = 0;
	/**
	 * toCMouse is the per-mouse number of ticks left before the next animation frame swap,
	 * refilled with 15 to 30. toLink is the per-mouse number of ticks after a jump during which
	 * the mouse cannot attach to a wheel.
	 */
	private byte[] toCMouse, toLink;
	// Wheel index the mouse is riding; 4 -> jumping, 5 -> dead, 6 -> entering the exit
	private byte linkWheel[];
	/**
	 * launchX and launchY are the launch velocity computed by drawPoints and consumed by jump.
	 * xBef and yBef hold the touch position at the press. x and y hold the latest drag position.
	 */
	private float launchX, launchY, xBef, yBef, x, y;
				
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Suppresses the activity switch animation, so a restart, which starts a new World4, swaps
		// screens without a visible transition.
		overridePendingTransition(0, 0);
		System.gc();		   
	}
	
	public Engine onLoadEngine()
	{
		// Keeps the display awake for as long as this activity's window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // The camera spans G.getX(480) by G.getY(320). Sprites placed at x = G.getX(480), such as
	    // the hidden Play button, therefore sit just past the right edge.
	    this.mCamera = new Camera(0, 0, G.getX(480), G.getY(320));		
		// Music and sound must be enabled on the engine here; otherwise the MusicFactory and
		// SoundFactory calls in onLoadResources cannot create their objects.
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(G.getX(480), G.getY(320)), mCamera).setNeedsMusic(true).setNeedsSound(true);	
        return new Engine(engineOptions);
	}

	/**
	 * Loads every texture, sprite and sound before the scene is shown. The two-layer Scene is
	 * created here rather than in onLoadScene because sprites are added to its layers while
	 * loading. Layer 0 holds the play field and layer 1 the buttons.
	 */
	public void onLoadResources()
	{	
		this.mScene = new Scene(2);		
		// Picks the asset folder and texture sizes from G.hdpi. Both branches load the same file
		// names, so each art file must exist under hdpi/ and mdpi/ at the matching size.
		if (G.hdpi)
		{			
			TextureRegionFactory.setAssetBasePath("hdpi/");
			smallTextureSize = 8;
			narrowTextureSize = 64;
			spriteTextureSize = 128;
			mediumTextureSize = 256;
			wideTextureSize = 512;	
			backgroundTextureSize = 1024;				
		}
		else
		{			
			TextureRegionFactory.setAssetBasePath("mdpi/");
			smallTextureSize = 4;
			narrowTextureSize = 32;
			spriteTextureSize = 64;
			mediumTextureSize = 128;
			wideTextureSize = 256;	
			backgroundTextureSize = 512;				
		}				
		
		// Background
		this.mBackgroundTx = new Texture(backgroundTextureSize, backgroundTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The background sprite is stretched to the full camera size, G.getX(480) by G.getY(320),
		// whatever the texture's own size.
		final TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(this.mBackgroundTx, this, "back4.png", 0, 0);				
		this.mBackgroundSp = new Sprite(0.0f, 0.0f, G.getX(480), G.getY(320), mBackgroundRg);						
		this.mScene.getLayer(0).addEntity(this.mBackgroundSp);	    
        this.mEngine.getTextureManager().loadTextures(this.mBackgroundTx);
        
        // Point
        final Texture mPointTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final TextureRegion mPointRg = TextureRegionFactory.createFromAsset(mPointTx, this, "punto.png", 0, 0);					
		// Twelve trajectory dots start at x = -1000, off-screen, until drawPoints moves them. Each
		// dot gets its own clone of the region.
		this.mPointSp = new Sprite[12];
		for (byte i=0; i<12; i++)
		{
			this.mPointSp[i] = new Sprite(-1000.0f, 0.0f, G.getX(4), G.getX(4), mPointRg.clone());
			this.mScene.getLayer(0).addEntity(this.mPointSp[i]);
		}				
        this.mEngine.getTextureManager().loadTextures(mPointTx);        
                
        // Wall
        final Texture mWallTx = new Texture(narrowTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Only the region is kept. Every wall sprite built in createWorld takes its own clone of
		// it.
		this.mWallRg = TextureRegionFactory.createFromAsset(mWallTx, this, "muro2.png", 0, 0);				
        this.mEngine.getTextureManager().loadTextures(mWallTx);
        
        // Exit
        final Texture mExitTx = new Texture(wideTextureSize, mediumTextureSize,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final TextureRegion mExitRg = TextureRegionFactory.createFromAsset(mExitTx, this, "exit1.png", 0, 0);
		// Starts off-screen at y = -1000 and is placed per level in createWorld, which also adds
		// it to the scene.
		this.mExitSp = new Sprite(0.0f, -1000.0f, G.getX(60), G.getX(60), mExitRg);	
		this.mEngine.getTextureManager().loadTextures(mExitTx);
		
		// Cheese
        final Texture mCheeseTx = new Texture(spriteTextureSize, spriteTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final TextureRegion mCheeseRg = TextureRegionFactory.createFromAsset(mCheeseTx, this, "queso.png", 0, 0);				
		// All three cheeses share one region. They are added to layer 0 in createWorld, after the
		// walls, so they draw on top of them.
		this.mCheeseSp = new Sprite[3];
		for (byte i=0; i<3; i++)
		{
			this.mCheeseSp[i] = new Sprite(0.0f, -1000.0f, G.getX(60), G.getY(50), mCheeseRg);		
		}	
		// Each cheese pulses its scale forever between 1 and 0.25, with a different phase. Cheese
		// 0 shrinks then grows over 1.05 s each way, cheese 1 does the reverse, and cheese 2 runs
		// three 0.7 s steps. Every cycle lasts 2.1 s, so the three stay out of step.
		this.mCheeseSp[0].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.05f, 1.0f, 0.25f), new ScaleModifier(1.05f, 0.25f, 1.0f))));		
		this.mCheeseSp[1].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.05f, 0.25f, 1.0f), new ScaleModifier(1.05f, 1.0f, 0.25f))));		
		this.mCheeseSp[2].addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.7f, 0.625f, 1.0f), new ScaleModifier(0.7f, 1.0f, 0.25f), new ScaleModifier(0.7f, 0.25f, 0.625f))));				
		this.mEngine.getTextureManager().loadTextures(mCheeseTx);	
	
		// Mouse
        final Texture mMouseTx = new Texture(wideTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Split into 3 columns by 2 rows, giving tiles 0 to 5. The game uses tiles 0 and 1 while
		// riding a wheel, 2 and 3 while flying, and 4 when dead.
		this.mMouseRg = TextureRegionFactory.createTiledFromAsset(mMouseTx, this, "raton.png", 0, 0, 3, 2);				
        this.mEngine.getTextureManager().loadTextures(mMouseTx);
        	
        // Wheel
        final Texture mWheelTx = new Texture(mediumTextureSize, mediumTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);			
		this.mWheelRg = TextureRegionFactory.createFromAsset(mWheelTx, this, "rueda0.png", 0, 0);
        this.mEngine.getTextureManager().loadTextures(mWheelTx);
        
        // Buttons
        // Restart
        final Texture mRestartTx = new Texture(spriteTextureSize, spriteTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
        final TextureRegion mRestartRg = TextureRegionFactory.createFromAsset(mRestartTx, getApplicationContext(), "restar.png", 0, 0);
		this.mRestartSp = new Sprite(G.getX(360), 0.0f, G.getX(60), G.getY(54), mRestartRg);
		this.mScene.getLayer(1).addEntity(this.mRestartSp);
        this.mEngine.getTextureManager().loadTextures(mRestartTx);        
        
        // Pause
        final Texture mPauseTx = new Texture(spriteTextureSize, spriteTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
        final TextureRegion mPauseRg = TextureRegionFactory.createFromAsset(mPauseTx, getApplicationContext(), "pause.png", 0, 0);
		this.mPauseSp = new Sprite(G.getX(420), 0.0f, G.getX(60), G.getY(54), mPauseRg);
		this.mScene.getLayer(1).addEntity(this.mPauseSp);	        
        this.mEngine.getTextureManager().loadTextures(mPauseTx);
                
        //Play
        final Texture mPlayTx = new Texture(spriteTextureSize, spriteTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
        final TextureRegion mPlayRg = TextureRegionFactory.createFromAsset(mPlayTx, getApplicationContext(), "play.png", 0, 0);
		// Play starts beyond the camera's right edge. The pause and resume handlers in
		// onAreaTouched swap it with the Pause sprite.
		this.mPlaySp = new Sprite(G.getX(480), 0.0f, G.getX(60), G.getY(54), mPlayRg);
		this.mScene.getLayer(1).addEntity(this.mPlaySp);
        this.mEngine.getTextureManager().loadTextures(mPlayTx);
     
        // Music and sounds
	  	try
		{			
			// Everything in this try is skipped from the first call that throws, and the exception
			// is dropped. Music can therefore exist while sounds are partly or wholly missing,
			// which is why every use checks for null.
			SoundFactory.setAssetBasePath("sounds/");	   	
			// The looping music plays at 60% of G.volume, while sound effects play at the full
			// G.volume.
			this.mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "sounds/juego.ogg");			
			this.mMusic.setLooping(true);
			this.mMusic.setVolume(G.volume * 0.6f);
			this.mMusic.play();

			// Indices are fixed: 0–2 pick-up, 3–5 jump, 6 bounce, 7 death, 8 exit, 9 cheese. Other
			// code plays them by number.
			// Slots load in order: if one fails, it and every later slot stay null, so a random pick
			// checks the last slot of its range.
			this.mSounds = new Sound[10];
			this.mSounds[0] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "listo1.ogg");
			this.mSounds[1] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "listo2.ogg");
			this.mSounds[2] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "listo3.ogg");
			this.mSounds[3] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "salto1.ogg");
			this.mSounds[4] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "salto2.ogg");
			this.mSounds[5] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "salto3.ogg");
			this.mSounds[6] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "rebote.ogg");
			this.mSounds[7] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "muerto.ogg");
			this.mSounds[8] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "entra.ogg");
			this.mSounds[9] = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "estrella.ogg");
			for (byte i = 0; i<this.mSounds.length; i++)
			{
				this.mSounds[i].setVolume(G.volume);
			}
		}
	  	catch (final Exception e)
	  	{
	  	}
	}

	/**
	 * Returns the scene at once but neither shows it nor starts the game loop. A Handler checks
	 * every 100 ms whether the background texture is loaded to hardware; only then does it set the
	 * scene and register handleGame, so no update runs on an unloaded scene.
	 */
	public Scene onLoadScene()
	{		
		this.createWorld();		
		
		final Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
        	public void run()
        	{
        		if(mBackgroundTx.isLoadedToHardware())
        		{
        			mEngine.setScene(mScene);
        			mEngine.registerUpdateHandler(handleGame);        	        
	        		// Inside the Runnable, this is the Runnable itself, so removeCallbacks drops
	        		// any pending repost of this poll.
	        		handler.removeCallbacks(this);
        		}
        		else
        		{
        			handler.postDelayed(this, 100);
        		}        			
        	}        		        	
        };
        handler.postDelayed(r, 100);
        return this.mScene;
	}
	
	/**
	 * Builds the level chosen by G.level: counts, boundary, walls, mice, wheels, placements, touch
	 * areas and the contact listener. It must finish before handleGame is registered, because the
	 * loop indexes every array made here. Any other G.level leaves all three counts at 0, so no
	 * walls, mice or wheels are made, and walls and linkWheel stay null.
	 */
	public void createWorld()
	{		
		// Sets the counts that size all later arrays. The level switches below must build exactly
		// nWalls walls and give linkWheel one entry per mouse.
		switch(G.level)
		{
		case 20:			
			this.nMouse = 4;
			this.nWheel = 1;
			this.nWalls = 2;
			break;
		
		case 21:			
			this.nMouse = 4;
			this.nWheel = 2;
			this.nWalls = 4;
			break;	
		
		case 22:			
			this.nMouse = 4;
			this.nWheel = 2;
			this.nWalls = 9;
			break;			
				
		case 23:			
			this.nMouse = 2;
			this.nWheel = 2;
			this.nWalls = 4;
			break;	
		
		case 24:			
			this.nMouse = 1;
			this.nWheel = 1;
			this.nWalls = 2;
			break;
		}
				
		// One FixtureDef, BodyDef and pair of shapes are reused for every body. A field set for
		// one body (type, density, angle, restitution, friction) stays for every later body until
		// it is assigned again, so the order of assignments below matters.
		final FixtureDef fixtureDef = new FixtureDef();						
		final PolygonShape poly = new PolygonShape(); 
		final CircleShape circle = new CircleShape();
		final BodyDef bodyDef = new BodyDef();		
		
		// Arriba
		poly.setAsBox(240.0f, 10.0f);			
		// Four static boxes frame the 480 by 320 field, each centred on an edge with a
		// half-thickness of 10. Gravity is +10 on y, so y grows downward, and this roof sits at y
		// = 0.
		bodyDef.position.x = 240.0f;
		bodyDef.position.y = 0.0f;		
		bodyDef.type = BodyDef.BodyType.StaticBody;	
		final Body bodyRoof = this.mWorld.createBody(bodyDef);		
		fixtureDef.shape = poly;						
		bodyRoof.createFixture(fixtureDef);
		
		// Abajo
		poly.setAsBox(240.0f, 10.0f);			
		bodyDef.position.x = 240.0f;
		bodyDef.position.y = 320.0f;		
		bodyDef.type = BodyDef.BodyType.StaticBody;		
		final Body bodyFloor = this.mWorld.createBody(bodyDef);		
		fixtureDef.shape = poly;						
		bodyFloor.createFixture(fixtureDef);
		
		// Derecha
		poly.setAsBox(10.0f, 160.0f);			
		bodyDef.position.x = 480.0f;
		bodyDef.position.y = 160.0f;		
		bodyDef.type = BodyDef.BodyType.StaticBody;		
		final Body bodyRight = this.mWorld.createBody(bodyDef);			
		fixtureDef.shape = poly;						
		bodyRight.createFixture(fixtureDef);
		
		// Izquierda
		poly.setAsBox(10.0f, 160.0f);			
		bodyDef.position.x = 0.0f;
		bodyDef.position.y = 160.0f;		
		bodyDef.type = BodyDef.BodyType.StaticBody;		
		final Body bodyLeft = this.mWorld.createBody(bodyDef);
		fixtureDef.shape = poly;						
		bodyLeft.createFixture(fixtureDef);
						
		// Walls
		switch(G.level)
		{
		case 20:	
			this.walls = new Body[this.nWalls];
			this.mWallSp = new Sprite[this.nWalls];
									
			poly.setAsBox(10.0f, 75.0f);			
			// Each dynamic wall's density is chosen so that its mass is 0.1. This 20 by 150 box
			// has an area of 3000, and 3000 × 0.0000333 = 0.1. Likewise 2800 × 0.0000357, 400 ×
			// 0.00025, 2400 × 0.0000417, 1600 × 0.0000625 and 4800 × 0.0000208 all come to 0.1.
			bodyDef.position.x = 240.0f;
			bodyDef.position.y = 235.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[0] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000033333333f;								
			this.walls[0].createFixture(fixtureDef);						
			// The sprite's top-left corner is the body centre minus the half extents (240 − 10,
			// 235 − 75). After the first tick, the wall sync in handleGame recomputes it from the
			// body.
			this.mWallSp[0] = new Sprite(G.getX(240) - G.getX(10), G.getY(235) - G.getY(75), G.getX(20), G.getY(150), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[0]);
					
			poly.setAsBox(10.0f, 70.0f);			
			bodyDef.position.x = 240.0f;
			bodyDef.position.y = 90.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[1] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000035714285f;								
			this.walls[1].createFixture(fixtureDef);						
			this.mWallSp[1] = new Sprite(G.getX(240) - G.getX(10), G.getY(90) - G.getY(70), G.getX(20), G.getY(140), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[1]);
			
			break;		
		
		case 21:			
			this.walls = new Body[this.nWalls];
			this.mWallSp = new Sprite[this.nWalls];
			
			poly.setAsBox(10.0f, 10.0f);			
			// Level 21 stacks four 20-unit dynamic boxes at x = 90, with centres from y = 40 to y
			// = 100 in steps of 20, so each box rests exactly on the next.
			bodyDef.position.x = 90.0f;
			bodyDef.position.y = 40.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[0] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.00025f;								
			this.walls[0].createFixture(fixtureDef);						
			this.mWallSp[0] = new Sprite(G.getX(90) - G.getX(10), G.getY(40) - G.getY(10), G.getX(20), G.getY(20), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[0]);
			
			poly.setAsBox(10.0f, 10.0f);			
			bodyDef.position.x = 90.0f;
			bodyDef.position.y = 60.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[1] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.00025f;								
			this.walls[1].createFixture(fixtureDef);						
			this.mWallSp[1] = new Sprite(G.getX(90) - G.getX(10), G.getY(60) - G.getY(10), G.getX(20), G.getY(20), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[1]);
			
			poly.setAsBox(10.0f, 10.0f);			
			bodyDef.position.x = 90.0f;
			bodyDef.position.y = 80.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[2] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.00025f;								
			this.walls[2].createFixture(fixtureDef);						
			this.mWallSp[2] = new Sprite(G.getX(90) - G.getX(10), G.getY(80) - G.getY(10), G.getX(20), G.getY(20), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[2]);
	
			poly.setAsBox(10.0f, 10.0f);			
			bodyDef.position.x = 90.0f;
			bodyDef.position.y = 100.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[3] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.00025f;								
			this.walls[3].createFixture(fixtureDef);					
			this.mWallSp[3] = new Sprite(G.getX(90) - G.getX(10), G.getY(100) - G.getY(10), G.getX(20), G.getY(20), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[3]);						
			
			// Walls
			poly.setAsBox(10.0f, 50.0f);	
			// A static plank that is not in walls, so the sync loop never touches it.
			// bodyDef.angle of π/2 turns the 20 by 100 box horizontal, and the sprite is turned
			// 90° about its own centre to match.
			bodyDef.position.x = 50.0f;
			bodyDef.position.y = 120.0f;
			// bodyDef is reused, so this angle also applies to the mouse bodies created later in
			// this level. The riding branch overwrites their angle with setTransform each tick.
			bodyDef.angle = 1.5707963f;
			bodyDef.type = BodyDef.BodyType.StaticBody;	
			final Body bodyWall210 = this.mWorld.createBody(bodyDef);		
			fixtureDef.shape = poly;						
			bodyWall210.createFixture(fixtureDef);
			final Sprite mWall210Sp = new Sprite(G.getX(50) - G.getX(10), G.getY(120) - G.getY(50), G.getX(20), G.getY(100), this.mWallRg.clone());				
			
			mWall210Sp.setRotationCenter(G.getX(10), G.getY(50));
			mWall210Sp.setRotation(90.0f);					
			this.mScene.getLayer(0).addEntity(mWall210Sp);												
			break;					
		
		case 22:			
			this.walls = new Body[this.nWalls];
			this.mWallSp = new Sprite[this.nWalls];
			
			poly.setAsBox(10.0f, 60.0f);			
			// Level 22 places nine identical dynamic posts 48 units apart, from x = 48 to x = 432,
			// along y = 250.
			bodyDef.position.x = 48.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[0] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[0].createFixture(fixtureDef);						
			this.mWallSp[0] = new Sprite(G.getX(48) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[0]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 96.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[1] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[1].createFixture(fixtureDef);						
			this.mWallSp[1] = new Sprite(G.getX(96) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[1]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 144.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[2] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[2].createFixture(fixtureDef);						
			this.mWallSp[2] = new Sprite(G.getX(144) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[2]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 192.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[3] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[3].createFixture(fixtureDef);						
			this.mWallSp[3] = new Sprite(G.getX(192) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[3]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 240.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[4] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[4].createFixture(fixtureDef);						
			this.mWallSp[4] = new Sprite(G.getX(240) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[4]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 288.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[5] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[5].createFixture(fixtureDef);						
			this.mWallSp[5] = new Sprite(G.getX(288) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[5]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 336.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[6] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[6].createFixture(fixtureDef);						
			this.mWallSp[6] = new Sprite(G.getX(336) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[6]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 384.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[7] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[7].createFixture(fixtureDef);						
			this.mWallSp[7] = new Sprite(G.getX(384) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[7]);
			
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 432.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[8] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[8].createFixture(fixtureDef);						
			this.mWallSp[8] = new Sprite(G.getX(432) - G.getX(10), G.getY(250) - G.getY(10), G.getX(20), G.getY(120), this.mWallRg.clone());									
			this.mScene.getLayer(0).addEntity(this.mWallSp[8]);
			
			break;
		
		case 23:
			this.walls = new Body[this.nWalls];
			this.mWallSp = new Sprite[this.nWalls];

			poly.setAsBox(10.0f, 40.0f);			
			// Level 23 has three dynamic walls and one static one. walls[3] is static but still in
			// walls, so the sync loop keeps rewriting its sprite from its unchanging pose.
			bodyDef.position.x = 300.0f;
			bodyDef.position.y = 270.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[0] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.0000625f;								
			this.walls[0].createFixture(fixtureDef);						
			this.mWallSp[0] = new Sprite(G.getX(300) - G.getX(10), G.getY(270) - G.getY(40), G.getX(20), G.getY(80), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[0]);
			
			poly.setAsBox(10.0f, 40.0f);			
			bodyDef.position.x = 300.0f;
			bodyDef.position.y = 190.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[1] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.0000625f;								
			this.walls[1].createFixture(fixtureDef);						
			this.mWallSp[1] = new Sprite(G.getX(300) - G.getX(10), G.getY(190) - G.getY(40), G.getX(20), G.getY(80), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[1]);
					
			poly.setAsBox(10.0f, 60.0f);			
			bodyDef.position.x = 180.0f;
			bodyDef.position.y = 250.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[2] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000041666666f;								
			this.walls[2].createFixture(fixtureDef);						
			this.mWallSp[2] = new Sprite(G.getX(180) - G.getX(10), G.getY(250) - G.getY(60), G.getX(20), G.getY(120), this.mWallRg.clone());					
			this.mScene.getLayer(0).addEntity(this.mWallSp[2]);
				
			poly.setAsBox(10.0f, 65.0f);			
			bodyDef.position.x = 180.0f;
			bodyDef.position.y = 125.0f;		
			// The density from the previous wall is still set, but a static body in Box2D has no
			// mass whatever its density.
			bodyDef.type = BodyDef.BodyType.StaticBody;
			this.walls[3] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;										
			this.walls[3].createFixture(fixtureDef);						
			this.mWallSp[3] = new Sprite(G.getX(180) - G.getX(10), G.getY(130) - G.getY(60), G.getX(20), G.getY(130), this.mWallRg.clone());										
			this.mScene.getLayer(0).addEntity(this.mWallSp[3]);
				
			break;

		case 24:
			this.walls = new Body[this.nWalls];
			this.mWallSp = new Sprite[this.nWalls];
			
			poly.setAsBox(10.0f, 120.0f);			
			// Level 24 pairs a static 20 by 240 wall with a dynamic one of the same size, 40 units
			// to its right. The dynamic one has mass 4800 × 0.0000208 = 0.1.
			bodyDef.position.x = 160.0f;
			bodyDef.position.y = 190.0f;		
			bodyDef.type = BodyDef.BodyType.StaticBody;
			this.walls[0] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;							
			this.walls[0].createFixture(fixtureDef);						
			this.mWallSp[0] = new Sprite(G.getX(160) - G.getX(10), G.getY(190) - G.getY(120), G.getX(20), G.getY(240), this.mWallRg.clone());						
			this.mScene.getLayer(0).addEntity(this.mWallSp[0]);				
					
			poly.setAsBox(10.0f, 120.0f);			
			bodyDef.position.x = 200.0f;
			bodyDef.position.y = 190.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.walls[1] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = poly;						
			fixtureDef.density = 0.000020833333f;								
			this.walls[1].createFixture(fixtureDef);						
			this.mWallSp[1] = new Sprite(G.getX(200) - G.getX(10), G.getY(190) - G.getY(120), G.getX(20), G.getY(240), this.mWallRg.clone());						
			// This sprite goes on layer 1, so it draws above every layer-0 sprite, the mice
			// included.
			this.mScene.getLayer(1).addEntity(this.mWallSp[1]);		
		} // End Walls

		// Releases the native shape after the last wall. Any later use of poly would touch freed
		// memory.
		poly.dispose();
				
		// Mouse		
		this.mice = new Body[this.nMouse];		
		// Each mouse is a circle of radius 20 with density 0.1 / (π·400), so its mass is 0.1 like
		// the walls. Restitution 0.7 makes it bounce, and the large friction stops it sliding.
		for (byte i = 0; i<this.nMouse; i++)
		{			 					
			circle.setRadius(20.0f);											
			bodyDef.position.x = -1000.0f;
			bodyDef.position.y = -1000.0f;		
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			this.mice[i] = this.mWorld.createBody(bodyDef);
			fixtureDef.shape = circle;	
			fixtureDef.density = 0.00007957747f;
			fixtureDef.restitution = 0.7f;					
			fixtureDef.friction = 1000.0f;				
			this.mice[i].createFixture(fixtureDef);	
			// Bullet mode gives continuous collision for fast launches, so a quick mouse is less
			// likely to pass through a thin 20-unit wall in one step.
			this.mice[i].setBullet(true);
			// Starts inactive at (-1000,-1000). An inactive body takes no part in simulation or
			// contacts until jump activates it; until then, the riding branch of handleGame sets
			// its pose.
			this.mice[i].setActive(false);
		}
		
		circle.dispose();
		
		// Objects
		this.mScene.getLayer(0).addEntity(this.mExitSp);
		// Added after the walls so the exit and cheeses draw on top of them.
		this.mScene.getLayer(0).addEntity(this.mCheeseSp[0]);
		this.mScene.getLayer(0).addEntity(this.mCheeseSp[1]);
		this.mScene.getLayer(0).addEntity(this.mCheeseSp[2]);					
		
		this.mMouseSp = new TiledSprite[this.nMouse];
		this.toCMouse = new byte[this.nMouse];		        
		this.toLink = new byte[this.nMouse];
        for (byte i=0; i < this.nMouse; i++)
		{			
        	// Each mouse sprite gets its own clone of the region, so setFlippedHorizontal in the
        	// placement switch below flips only that mouse.
        	this.mMouseSp[i] = new TiledSprite( -1000.0f, 0.0f, G.getX(60), G.getX(60), this.mMouseRg.clone());
        	this.mScene.getLayer(0).addEntity(this.mMouseSp[i]);			
        	// A random start of 15 to 30 ticks keeps the mice from swapping animation frames in
        	// unison.
        	this.toCMouse[i] = (byte)this.getRandom(15.0f, 30.0f);				
			this.toLink[i] = 0;
		}
        
        this.mWheelSp = new Sprite[this.nWheel];
        this.angleWheel = new float[this.nWheel];
        this.xWheel = new float[this.nWheel];
        this.yWheel = new float[this.nWheel];
        this.rectWheel = new Rect[this.nWheel];
        for (byte i=0; i<this.nWheel; i++)
        {
        	// The wheels share one region, since none is ever flipped. Each starts at a random
        	// angle from 0 to 360 degrees.
        	this.mWheelSp[i] = new Sprite(-1000.0f, 0.0f, G.getX(80), G.getX(80), this.mWheelRg);
			this.mScene.getLayer(0).addEntity(this.mWheelSp[i]);
			this.angleWheel[i] = this.getRandom(0.0f, 360.0f);
			this.rectWheel[i] = new Rect();
        }           
        
        // Position
		switch(G.level)
		{		
		// Per level: an exit rectangle forming a 40-unit square around the exit centre (level 20:
		// 260..300 around 280,280), cheese positions, each mouse's starting wheel in linkWheel,
		// and wheel centres with their 60-unit catch squares.
		case 20:	
			this.rectExit = new Rect(260, 260, 300, 300);
			this.mExitSp.setPosition(G.getX(280)-G.getX(30), G.getY(280)-G.getX(30));                    
			                   
			// Cheese
  			this.mCheeseSp[0].setPosition(G.getX(10), G.getY(10)); 
  			this.mCheeseSp[1].setPosition(G.getX(390), G.getY(270));
  			this.mCheeseSp[2].setPosition(G.getX(250), G.getY(160));
  			
  			// Mouse			
			this.linkWheel = new byte[this.nMouse];
			// All four level-20 mice start on wheel 0. The riding code offsets each mouse by its
			// index times 90°, so they sit a quarter turn apart.
			this.linkWheel[0] = 0;
			this.linkWheel[1] = 0;
			this.linkWheel[2] = 0;
			this.linkWheel[3] = 0;			
			this.mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[3].getTextureRegion().setFlippedHorizontal(true);
			
			// Wheel			
			this.xWheel[0] = 130;
			this.yWheel[0] = 160;
			this.rectWheel[0].set(100,130,160,190);				
			this.mWheelSp[0].setPosition(G.getX(this.xWheel[0]) - G.getX(40), G.getY(this.yWheel[0]) - G.getX(40));								
			break;

		case 21:			
			this.rectExit = new Rect(10, 30, 50, 70);
			this.mExitSp.setPosition(G.getX(30)-G.getX(30), G.getY(50)-G.getX(30));                    
							      
			// Cheese
  			this.mCheeseSp[0].setPosition(G.getX(210), G.getY(270)); 
  			this.mCheeseSp[1].setPosition(0.0f, G.getY(130));
  			this.mCheeseSp[2].setPosition(G.getX(210), G.getY(140));
  			
  			// Mouse			
			this.linkWheel = new byte[this.nMouse];
			this.linkWheel[0] = 0;
			this.linkWheel[1] = 0;
			// Mice 2 and 3 ride wheel 1. The offset uses the mouse index, not the position on the
			// wheel, so they sit at 180° and 270° from its angle.
			this.linkWheel[2] = 1;
			this.linkWheel[3] = 1;			
			
			// Wheel			
			this.xWheel[0] = 120;
			this.yWheel[0] = 210;
			this.rectWheel[0].set(90,180,150,240);				
			this.mWheelSp[0].setPosition(G.getX(this.xWheel[0]) - G.getX(40), G.getY(this.yWheel[0]) - G.getX(40));
			
			this.xWheel[1] = 340;
			this.yWheel[1] = 170;
			this.rectWheel[1].set(310,140,370,200);				
			this.mWheelSp[1].setPosition(G.getX(this.xWheel[1]) - G.getX(40), G.getY(this.yWheel[1]) - G.getX(40));
			
			break;			
		
		case 22:			
			this.rectExit = new Rect(220, 250, 260, 290);
			this.mExitSp.setPosition(G.getX(240)-G.getX(30), G.getY(270)-G.getX(30));          
						
			// Cheese
  			this.mCheeseSp[0].setPosition(G.getX(210), G.getY(10)); 
  			this.mCheeseSp[1].setPosition(G.getX(420), G.getY(150));
  			this.mCheeseSp[2].setPosition(0.0f, G.getY(150));
  			
  			// Mouse			
			this.linkWheel = new byte[this.nMouse];
			this.linkWheel[0] = 0;
			this.linkWheel[1] = 0;
			this.linkWheel[2] = 1;
			this.linkWheel[3] = 1;			
			this.mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
			this.mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
						
			// Wheel			
			this.xWheel[0] = 110;
			this.yWheel[0] = 100;
			this.rectWheel[0].set(80,70,140,130);				
			this.mWheelSp[0].setPosition(G.getX(this.xWheel[0]) - G.getX(40),G.getY(this.yWheel[0]) - G.getX(40));
			
			this.xWheel[1] = 370;
			this.yWheel[1] = 100;
			this.rectWheel[1].set(340,70,400,130);				
			this.mWheelSp[1].setPosition(G.getX(this.xWheel[1]) - G.getX(40), G.getY(this.yWheel[1]) - G.getX(40));			
			
			break;

		case 23:
			this.rectExit = new Rect(10, 20, 50, 60);
			this.mExitSp.setPosition(G.getX(30)-G.getX(30), G.getY(40)-G.getX(30));          
			
			// Cheese
  			this.mCheeseSp[0].setPosition(G.getX(260), G.getY(80)); 
  			this.mCheeseSp[1].setPosition(G.getX(50), G.getY(20));
  			this.mCheeseSp[2].setPosition(G.getX(210), G.getY(260));
  						
  			// Mouse			
			this.linkWheel = new byte[this.nMouse];
			this.linkWheel[0] = 0;
			this.linkWheel[1] = 0;
						
			// Wheel			
			this.xWheel[0] = 400;
			this.yWheel[0] = 200;
			this.rectWheel[0].set(370,170,430,230);				
			this.mWheelSp[0].setPosition(G.getX(this.xWheel[0]) - G.getX(40), G.getY(this.yWheel[0]) - G.getX(40));
				
			this.xWheel[1] = 80;
			this.yWheel[1] = 200;
			this.rectWheel[1].set(50,170,110,230);				
			this.mWheelSp[1].setPosition(G.getX(this.xWheel[1]) - G.getX(40), G.getY(this.yWheel[1]) - G.getX(40));			
			
			break;

		case 24:
			this.rectExit = new Rect(360, 140, 400, 180);
			this.mExitSp.setPosition(G.getX(380)-G.getX(30), G.getY(160)-G.getX(30));          
						
			// Cheese
  			this.mCheeseSp[0].setPosition(G.getX(210), G.getY(20)); 
  			this.mCheeseSp[1].setPosition(G.getX(50), G.getY(20));
  			this.mCheeseSp[2].setPosition(G.getX(300), G.getY(130));
  			
  			// Mouse			
			this.linkWheel = new byte[this.nMouse];
			this.linkWheel[0] = 0;			
			this.mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
						
			// Wheel							
			this.xWheel[0] = 80;
			this.yWheel[0] = 200;
			this.rectWheel[0].set(50,170,110,230);				
			this.mWheelSp[0].setPosition(G.getX(this.xWheel[0]) - G.getX(40), G.getY(this.yWheel[0]) - G.getX(40));			
			
			break;
		}
		
		for(byte i = 0; i<this.nMouse; i++)
		{			
			this.mScene.getLayer(0).registerTouchArea(this.mMouseSp[i]);
		}
		// All mice and the three buttons are registered on layer 0 so that each reaches
		// onAreaTouched, even though the buttons are drawn on layer 1.
		this.mScene.getLayer(0).registerTouchArea(this.mRestartSp);		
		this.mScene.getLayer(0).registerTouchArea(this.mPauseSp);
		this.mScene.getLayer(0).registerTouchArea(this.mPlaySp);
		
		this.mScene.setOnAreaTouchListener(this);
		this.mScene.setOnSceneTouchListener(this);
		
		// Only beginContact acts. It looks only at flying mice (linkWheel 4) and decides bounce or
		// death from the vertical velocity at first touch.
		this.mWorld.setContactListener(new ContactListener()
		{			
			@Override
			public void preSolve(final Contact contact, final Manifold oldManifold) {}
			@Override
			public void postSolve(final Contact contact, final ContactImpulse impulse){}
			@Override
			public void endContact(final Contact contact) {}
			@Override
			public void beginContact(final Contact c)
			{
				for(byte i = 0; i < nMouse; i++)
				{
					if(linkWheel[i] == 4 && (c.getFixtureA().getBody().equals(mice[i]) || c.getFixtureB().getBody().equals(mice[i])))
					{												
						// If the vertical speed exceeds 4 either way, the mouse bounces with a
						// sound and the method returns, so no other mouse is checked for this
						// contact. Examples: vy 6 or −5 bounces, vy −2 kills, and vy 2.5 does
						// nothing, so the mouse keeps flying.
						if(Math.abs(mice[i].getLinearVelocity().y) > 4f)
						{
							if (mSounds != null && mSounds[6] != null) mSounds[6].play();
							return;
						}
						else if(mice[i].getLinearVelocity().y < 1)
						{							
							// A contact that is slow and not moving downward faster than 1 counts
							// as a death.
							if (mSounds != null && mSounds[7] != null) mSounds[7].play();
							mMouseSp[i].setCurrentTileIndex(4);
							// State 5 keeps the body active, so the timer still moves its sprite.
							// The exit, cheese and wheel checks all need state 4 and skip it.
							// Damping slows the spin, and toFailed starts, or restarts at 50, the
							// failure countdown.
							linkWheel[i] = 5;							
							mice[i].setAngularDamping(1.0f);
							toFailed = 50;
						}
					}
				}
			}			
		});      
	}
	
	public boolean onAreaTouched(final TouchEvent event, final Scene.ITouchArea pArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	{		
		
		// A press can do two things at once: select a riding mouse when none is selected and the
		// game is running, and handle a button hit. Releases launch, and any other action updates
		// the aim.
		if(event.getAction() == TouchEvent.ACTION_DOWN)
		{
			if(this.readyId==-1 && !this.pause) {
				for (byte i = 0; i<this.nMouse; i++)
				{
					if (pArea.equals(this.mMouseSp[i]) && this.linkWheel[i]<4)
					{											
						// getRandom(0,2) gives 0, 1 or 2, with 1 twice as likely because of
						// rounding. The null check on slot 2 covers slots 0 and 1, which load
						// first.
						if (this.mSounds != null && this.mSounds[2] != null) this.mSounds[this.getRandom(0f,2f)].play();					
						this.xBef = event.getX();
						this.yBef = event.getY();
						this.readyId = i;
						// Freezing the rider's wheel keeps the launch point still while aiming;
						// jump sets stopWheel back to -1.
						this.stopWheel = this.linkWheel[i];
						break;
					}
				}				
			}
			
			if (pArea.equals(this.mRestartSp))
			{
				this.mRestartSp.setColor(0.0f, 0.0f, 1.0f);				
				// Starts a new World4 and finishes this one. G.level is unchanged, so createWorld
				// rebuilds the same level from scratch.
				startActivity(new Intent(this, World4.class));
				finish();
			}
			else if(pArea.equals(this.mPauseSp))
			{
				// Unregistering handleGame stops physics, wheel rotation and every countdown. Play
				// takes Pause's spot and Pause moves off to x = G.getX(480); resume reverses the
				// swap and re-registers the same handler.
				this.pause = true;
				this.mPlaySp.setPosition(this.mPauseSp);
				this.mPauseSp.setPosition(G.getX(480),0.0f);
				this.mEngine.unregisterUpdateHandler(this.handleGame);				
			}
			else if(pArea.equals(this.mPlaySp))
			{
				this.pause = false;
				this.mPauseSp.setPosition(this.mPlaySp);
				this.mPlaySp.setPosition(G.getX(480),0.0f);
				this.mEngine.registerUpdateHandler(this.handleGame);				
			}
		}
		else if(event.getAction() == TouchEvent.ACTION_UP)
		{
			// jump() clears readyId, so a second call for the same release does nothing.
			if(this.readyId>-1)
			{				
				this.jump();
			}								
		}
		else if(readyId>-1 && letPoints)
		{
			// No pause check is needed here, because readyId is only set while the game is not
			// paused.
			this.x = event.getX();
			this.y = event.getY();					
			this.drawPoints();				
		}	
		
		return true;
	}
	
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent event) 
	{		  		
		// Handles releases and drags that happen anywhere on the scene, not only over a mouse.
		// Presses are left to onAreaTouched, and everything is ignored while paused.
		if(!this.pause && event.getAction() != TouchEvent.ACTION_DOWN)
		{
			if(event.getAction() == TouchEvent.ACTION_UP)
			{
				if(this.readyId>-1)
				{
					this.jump();
				}								
			}
			else if(this.readyId>-1 && this.letPoints)
			{				
				this.x = event.getX();
				this.y = event.getY();					
				this.drawPoints();				
			}			
		}
		
		return true;
	}	
	
	/**
	 * Launches the selected mouse with the launchX and launchY last set by drawPoints. It requires
	 * readyId of 0 or more, because it indexes mice with it.
	 */
	public void jump()
	{
		// getRandom(3,5) picks jump sound 3, 4 or 5, with 4 twice as likely as the others.
		if (this.mSounds != null && this.mSounds[5] != null) this.mSounds[this.getRandom(3f,5f)].play();	
		// The body's position is already on the wheel rim, because the riding branch calls
		// setTransform every tick, so the flight starts where the sprite was drawn.
		this.mice[this.readyId].setActive(true);												
		this.mice[this.readyId].setLinearVelocity(this.launchX, this.launchY);
		this.linkWheel[this.readyId] = 4;				
		// Fifteen ticks, about 0.5 s, pass before attachment checks resume, so the mouse does not
		// grab the wheel it is leaving.
		this.toLink[this.readyId] = 15;
		this.readyId = -1;		
		this.stopWheel = -1;
		// reset() returns each dot to its construction position at x = -1000, off-screen.
		for(byte i = 0; i < 12; i++)
		{
			this.mPointSp[i].reset();
		}		
	}
	
	/**
	 * The launch velocity is the drag reversed, like a slingshot, divided by G.scaleX and
	 * G.scaleY. A press at (200,150) dragged to (150,190) gives launchX = 50/G.scaleX and launchY
	 * = −40/G.scaleY, which is upward, since y grows downward.
	 */
	public void drawPoints()
	{
		// The move branches of both touch callbacks skip drawPoints while this flag is false.
		this.letPoints = false;
		this.launchX = (this.xBef - this.x)/G.scaleX;					
		this.launchY = (this.yBef - this.y)/G.scaleY;										
		// The preview starts from the mouse body's position, which the riding branch keeps on the
		// wheel rim.
		float xx = this.mice[this.readyId].getPosition().x;
		float yy = this.mice[this.readyId].getPosition().y;
		float vy = this.launchY;
		// Each dot adds launchX to x and the current vy to y, then vy grows by 10. With launchY =
		// −40 the y offsets are −40, −70, −90, −100, −100, −90 and so on, a parabola that peaks
		// between the fourth and fifth dots.
		for(byte i = 0; i < 12; i++)
		{					
			xx += this.launchX;	
			yy += vy;
			vy += 10.0f;					
			this.mPointSp[i].setPosition(G.getX(xx), G.getY(yy));				
		}
		this.letPoints = true;
	}

	// FUNCTIONS
	public int getRandom(final double inf, final double sup) 
	{ 
		// Rounds a uniform value in [inf, sup), so both ends are possible but each is half as
		// likely as an interior value. For 15 to 30 there are 16 outcomes: 15 and 30 at 1/30 each,
		// and 16 to 29 at 1/15 each.
		return (int) Math.round((sup - inf) * Math.random() + inf); 
	}

	
	// ================================================================================================================
	// GAME					
	// ================================================================================================================
	private byte readyId = -1;
	/**
	 * readyId, declared just above, is the mouse being aimed, or -1. It is set on a press over a
	 * riding mouse and cleared by jump. pause mirrors whether handleGame is unregistered, and
	 * letPoints gates drawPoints.
	 */
	private boolean pause = false;
	private boolean letPoints = true;	
	/**
	 * Fires every 1/30 s while registered. Each tick steps physics, runs the failure countdown,
	 * syncs walls, turns wheels, then updates each mouse as flying (active) or riding (inactive,
	 * state below 4).
	 */
	private final TimerHandler handleGame = new TimerHandler(0.033333335f, true, new ITimerCallback() 
	{								
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) 
		{	   		   				   					
			// Eight steps of 1/30 s per tick advance about 0.267 simulated seconds each tick, so
			// physics runs eight times faster than real time. The 8 and 3 are velocity and
			// position iterations.
			for(byte i = 0; i < 8; i++) // 1/0.033333335f = 30				
				mWorld.step(0.033333335f, 8, 3);
			
			if(toFailed>0)
			{
				// When the death countdown reaches 0, each cheese that is no longer visible,
				// meaning collected, adds one to G.nCheese before the Failed screen starts.
				if(--toFailed == 0)
				{															
					if(!mCheeseSp[0].isVisible())
						G.nCheese++;	
					if(!mCheeseSp[1].isVisible())
						G.nCheese++;
					if(!mCheeseSp[2].isVisible())
						G.nCheese++;
					
					startActivity(new Intent(World4.this, Failed.class));
					finish();
				}				
			}
					
			// Box2D gives the body centre. Subtracting half the sprite's size gives its top-left
			// corner, and the radian angle becomes degrees for the sprite.
			for(byte i = 0; i < nWalls; i++)
			{								
				bodyPos.set(walls[i].getPosition());
				mWallSp[i].setPosition(G.getX(bodyPos.x) - (mWallSp[i].getWidth()/2), G.getY(bodyPos.y) - (mWallSp[i].getHeight()/2));
				mWallSp[i].setRotation(walls[i].getAngle() * toDeg);
			}
			
			for(byte i = 0; i<nWheel; i++)
			{								
				// Each wheel turns 1° per tick, 30° per second, a full turn in 12 s. The one being
				// aimed is skipped.
				if(stopWheel!=i)
				{
					angleWheel[i] += 1.0f;
					mWheelSp[i].setRotation(angleWheel[i]);
				}
			}
			 
			
			for(byte i = 0; i < nMouse; i++)
			{				
				if(mice[i].isActive())
				{
					bodyPos.set(mice[i].getPosition());
					angle = mice[i].getAngle();
					// Clamps spin to ±0.3 rad/s, so a flying mouse turns slowly whatever its
					// collisions.
					if(mice[i].getAngularVelocity()>0.3f)
						mice[i].setAngularVelocity(0.3f);
					else if(mice[i].getAngularVelocity()<-0.3f)
						mice[i].setAngularVelocity(-0.3f);
					// The mouse sprite is 60 wide, so subtracting 30 centres it on the body.
					mMouseSp[i].setPosition(G.getX(bodyPos.x) - G.getX(30), G.getY(bodyPos.y) - G.getX(30));
					mMouseSp[i].setRotation(angle * toDeg);	
					
					// If hits Exit
					if(rectExit.contains((int)bodyPos.x, (int)bodyPos.y) && linkWheel[i]==4)
					{
						// The anonymous listener below can only capture a final local, so the loop
						// index is copied.
						final byte mouseIndex = i;
						// Setting the body inactive and the state to 6 before the later checks
						// makes the animation, cheese and wheel code in this same tick skip the
						// mouse. After this tick, neither branch of the mouse loop touches it
						// again.
						mice[i].setActive(false);
						linkWheel[i] = 6;
						if (mSounds != null && mSounds[8] != null) mSounds[8].play();
						// Over 0.5 s the mouse scales from 1 to 0 while spinning one full turn
						// from its current angle. The finish callback counts it in done, and the
						// last mouse to finish adds collected cheese to G.nCheese and starts
						// Completed.
						final ParallelShapeModifier psm = new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener() 
							{							
							@Override
							public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) 
							{																						
								mMouseSp[mouseIndex].reset();
								mMouseSp[mouseIndex].clearShapeModifiers();
								done++;
								if(done==nMouse)
								{																										
									if(!mCheeseSp[0].isVisible())
										G.nCheese++;	
									if(!mCheeseSp[1].isVisible())
										G.nCheese++;
									if(!mCheeseSp[2].isVisible())
										G.nCheese++;
									
									startActivity(new Intent(World4.this, Completed.class));
									finish();
								}
							}							
						}, new ScaleModifier(0.5f, 1.0f, 0.0f), new RotationModifier(0.5f, mice[i].getAngle() * toDeg, mice[i].getAngle() * toDeg + 360));
						mMouseSp[i].addShapeModifier(psm);						
					}
					
					// Animation
					if(linkWheel[i] == 4 && --toCMouse[i] == 0)
					{
						// A flying mouse alternates frames 2 and 3 at random intervals of 15 to 30
						// ticks.
						if(mMouseSp[i].getCurrentTileIndex()==2)
						{
							mMouseSp[i].setCurrentTileIndex(3);
						}
						else
						{
							mMouseSp[i].setCurrentTileIndex(2);
						}
						toCMouse[i] = (byte)getRandom(15.0f, 30.0f);
					}																				
					
					// Cheese
					for(byte h = 0; h<3; h++)
					{						
						// Pickup is tested on sprite overlap, not physics contact. Hiding the
						// cheese is what the end-of-level code counts as collected.
						if(mMouseSp[i].collidesWith(mCheeseSp[h]) && linkWheel[i]==4)
						{							
							mCheeseSp[h].reset();
							mCheeseSp[h].setVisible(false);
							if (mSounds != null && mSounds[9] != null) mSounds[9].play();
							break;
						}
					}
							
					// Attach to a wheel once the jump cooldown has run out
					if(toLink[i]>0)
					{						
						toLink[i]--;
					} 
					else
					{
						for(byte h = 0; h<nWheel; h++)
						{
							// Once the mouse is attached, linkWheel is no longer 4, so any further
							// wheels in this loop are skipped. A mouse inside two overlapping
							// catch squares takes the lower index.
							if(linkWheel[i]==4 && rectWheel[h].contains((int)bodyPos.x, (int)bodyPos.y))
							{								
								linkWheel[i] = h;							
								// From the next tick the riding branch places the body and sprite
								// on the wheel rim instead of the simulation.
								mice[i].setActive(false);	
							}												
						}						
					}
				}
				else if(linkWheel[i]<4)
				{					
					// The mouse sits 50 units from its wheel's centre at the wheel angle plus
					// index × 90°. Worked example: level 20, wheel 0 at (130,160), angleWheel 0,
					// mouse 1 gives 90°, so (130 + 50·cos 90°, 160 + 50·sin 90°) = (130, 210).
					angle = angleWheel[linkWheel[i]] + (i * 90);
					bodyPos.set((float)(xWheel[linkWheel[i]] + 50.0*Math.cos(angle/toDeg)), (float)(yWheel[linkWheel[i]] + 50.0*Math.sin(angle/toDeg)));						
					// The body is moved as well as the sprite, so jump and drawPoints start from
					// the rim. The extra 90° turns the mouse to stand along the rim.
					mice[i].setTransform(bodyPos.x, bodyPos.y, (angle+90)/toDeg);
					mMouseSp[i].setPosition(G.getX(bodyPos.x) - G.getX(30), G.getY(bodyPos.y) - G.getX(30));
					mMouseSp[i].setRotation(angle + 90);
					
					// Animation
					if(--toCMouse[i] == 0)
					{
						// A riding mouse alternates frames 0 and 1, using the same countdown as in
						// flight.
						if(mMouseSp[i].getCurrentTileIndex()==0)
						{
							mMouseSp[i].setCurrentTileIndex(1);
						}
						else
						{
							mMouseSp[i].setCurrentTileIndex(0);
						}
						toCMouse[i] = (byte)getRandom(15.0f, 30.0f);
					}					
				}												
			}						
		}
	});
		
	public void onLoadComplete(){	}

	/**
	 * Pauses only the music. The game timer is left as the pause button set it.
	 */
	@Override
	public void onPause()
	{
	    super.onPause();
	    if (this.mMusic != null)
	       this.mMusic.pause();
	}
	 
	@Override
	public void onResume() 
	{
	    super.onResume();
	    if (this.mMusic != null)
	    this.mMusic.resume();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Clears the scene's child scene, touch areas and update handlers, then frees the Box2D
		// world's native memory. The world must not be stepped after dispose.
		this.mEngine.getScene().clearChildScene();
		this.mEngine.getScene().clearTouchAreas();
		this.mEngine.getScene().clearUpdateHandlers();
		this.mWorld.dispose();
		System.gc();
	}
	
	@Override
	 public void onBackPressed(){
	     // Ends the whole app process at once instead of returning to the previous activity, so no
	     // onDestroy cleanup runs.
	     android.os.Process.killProcess(android.os.Process.myPid());
	} 
}
