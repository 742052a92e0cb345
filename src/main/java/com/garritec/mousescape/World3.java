/*
 * Runs one playable level from the layouts for G.level 15 to 19: a Box2D world of walls and
 * circle-bodied mice, wheels that carry mice round their rims, three cheeses to collect, an exit
 * and a bubble that makes a mouse float, all drawn with AndEngine sprites. createWorld builds
 * every body and sprite, then onLoadScene waits for the background texture before it registers the
 * handleGame timer. Each timer tick steps physics, turns the wheels, copies body positions onto
 * sprites and checks exit, cheese, bubble and wheel capture, while the contact listener decides
 * bounce or death on impact. A touch picks a riding mouse, dragging previews its arc with dots,
 * and release launches it through jump. Every per-mouse array shares the index i, and linkWheel
 * holds each mouse's state.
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
 * Both touch interfaces are needed: area touches pick a mouse or press a button, while scene
 * touches keep following the drag and release after the finger leaves the mouse sprite.
 */
public class World3 extends BaseGameActivity implements Scene.IOnSceneTouchListener, Scene.IOnAreaTouchListener {

	private Camera mCamera;
	private Scene mScene;

	/**
	 * Kept past onLoadResources because createWorld builds the wall, mouse, wheel and bubble
	 * sprites from these regions later; the wall, mouse and bubble regions are cloned per sprite,
	 * the wheel region is shared.
	 */
	private TextureRegion mWheelRg;
	/**
	 * Six tiles in a 3 by 2 grid: 0 and 1 alternate while riding a wheel, 2 and 3 while flying, 4
	 * after death and 5 while floating inside the bubble.
	 */
	private TiledTextureRegion mMouseRg;
	private Texture mBackgroundTx;
	private TextureRegion mWallRg;
	/**
	 * Four tiles in a 2 by 2 grid: 0 is the whole bubble and 1 to 3 are the burst frames stepped
	 * through by toBubble.
	 */
	private TiledTextureRegion mBubbleRg;
	/**
	 * Stays null if loading throws, so every use of it is guarded by a null check.
	 */
	private Music mMusic = null;
	/**
	 * Looping track that plays only while a mouse floats inside the bubble.
	 */
	private Music mBubbleLoop = null;
	private Sound[] mSounds;

	/**
	 * Built off screen at y = -1000; createWorld adds it to the scene and moves it over the
	 * level's exit rectangle.
	 */
	private Sprite mExitSp;
	/**
	 * Hiding a cheese is what marks it collected; the number hidden when the level ends is what
	 * gets added to G.nCheese.
	 */
	private Sprite[] mCheeseSp;
	/**
	 * Indexed like mice, linkWheel, toCMouse and toLink: entry i of each belongs to the same
	 * mouse.
	 */
	private TiledSprite[] mMouseSp;
	/**
	 * Indexed like angleWheel, xWheel, yWheel and rectWheel.
	 */
	private Sprite[] mWheelSp;
	private Sprite mBackgroundSp;
	/**
	 * Pause and play swap places: whichever is not in use waits at x = G.getX(480), the right edge
	 * of a camera G.getX(480) wide.
	 */
	private Sprite mPauseSp;
	private Sprite mRestartSp;
	private Sprite mPlaySp;
	/**
	 * Twelve trajectory dots, parked at x = -1000 until drawPoints places them and reset again by
	 * jump.
	 */
	private Sprite[] mPointSp;
        private TiledSprite mBubbleSp;

	/**
	 * Scratch vector reused each tick for the current mouse position; it also supplies the gravity
	 * given to mWorld below.
	 */
	private final Vector2 bodyPos = new Vector2(0f, 10f);
	/**
	 * Scratch angle shared by both branches of the tick: radians when read from a flying body,
	 * degrees when computed for a rider.
	 */
	private float angle;
	/**
	 * Rotation of each wheel in degrees; it grows by 1 every tick and is never wrapped back to the
	 * 0 to 360 range.
	 */
	private float[] angleWheel;
	/**
	 * Multiplying by this turns radians into degrees and dividing turns degrees into radians, so π
	 * / 2 times toDeg gives 90.
	 */
	private final float toDeg = (float) (180 / Math.PI);

        /**
         * Set by createWorld from the level and used as the length of every per-mouse and
         * per-wheel array.
         */
        private byte nMouse;
        private byte nWheel;
        /**
         * Index of the wheel that holds still while its mouse is being aimed, or -1 when no mouse
         * is held.
         */
        private byte stopWheel = -1;
	/**
	 * Counts mice whose exit animation has finished; the level completes when it equals nMouse.
	 */
	private byte done = 0;
        /**
         * Ticks left before the failure screen opens, 0 meaning no death is pending; a death sets
         * 50, which at 30 ticks a second is about 1.7 seconds.
         */
        private byte toFailed = 0;
        private byte tileId = 0;
        /**
         * Ticks left in the bubble burst animation; while it is above 0 no mouse can enter the
         * bubble.
         */
        private byte toBubble = 0;
	/**
	 * Per mouse, ticks after a launch during which wheel capture is skipped.
	 */
	private byte[] toLink;
	/**
	 * Per mouse, ticks until its sprite switches to the other tile of its current pair.
	 */
	private byte[] toCMouse;
        /**
         * Per mouse state: 0 to 3 is the index of the wheel it rides, 4 flying, 5 dead, 6 going
         * through the exit. No level has more than four wheels, so a test of < 4 means riding.
         */
        private byte[] linkWheel;
	/**
	 * Wheel centers in the same coordinates as the bodies, which the border walls bound at 0 to
	 * 480 across and 0 to 320 down.
	 */
	private float[] xWheel;
	private float[] yWheel;
	/**
	 * Both rectangles are in body coordinates and are tested with body positions truncated to int.
	 */
	private Rect rectExit;
	private Rect[] rectWheel;

	/**
	 * A body is inactive while its mouse rides a wheel, before the first launch and after it
	 * exits; riders are moved by setTransform instead of by physics.
	 */
	private Body[] mice;

        /**
         * Game loop that fires every 1/30 s once the scene is shown and is unregistered while
         * paused. mWorld is declared further down, but the callback reads it only when it runs,
         * after construction. Within a tick: physics, failure countdown, burst frames, wheel spin,
         * then for each mouse either the flying checks or the ride along its wheel.
         */
        private final TimerHandler handleGame = new TimerHandler(1f / 30f, true,
                new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        byte i;
                        // Eight steps of 1/30 s each per tick, so simulated time runs eight times
                        // faster than the tick rate: one simulated second passes every 3.75 ticks.
                        // Contact callbacks fire inside these steps, before the rest of the tick
                        // reads the state they set.
                        for (i = 0; i < 8; i++)
                            mWorld.step(1.0f / 30.0f, 8, 3);
                        // Counts down after a death; at 0 the collected cheese is still credited
                        // to G.nCheese before the Failed screen opens.
                        if (toFailed > 0) {
                            toFailed--;
                            if (toFailed == 0) {
                                if (!mCheeseSp[0].isVisible())
                                    G.nCheese++;
                                if (!mCheeseSp[1].isVisible())
                                    G.nCheese++;
                                if (!mCheeseSp[2].isVisible())
                                    G.nCheese++;
                                // finish follows startActivity so only the new screen stays in the
                                // back stack.
                                startActivity(new Intent(World3.this, Failed.class));
                                finish();
                            }
                        }
                        // Starting from 12, the tile becomes 1 at 9, 2 at 6 and 3 at 3, so each
                        // frame shows for three ticks; at 0 the sprite is reset and shown whole
                        // again with tile 0.
                        if (toBubble > 0) {
                            toBubble--;
                            if (toBubble == 9)
                                mBubbleSp.setCurrentTileIndex(1);
                            else if (toBubble == 6)
                                mBubbleSp.setCurrentTileIndex(2);
                            else if (toBubble == 3)
                                mBubbleSp.setCurrentTileIndex(3);
                            else if (toBubble == 0) {
                                mBubbleSp.reset();
                                mBubbleSp.setCurrentTileIndex(0);
                            }
                        }

                        for (i = 0; i < nWheel; i++) {
                            // The wheel of the mouse being aimed holds still, since the rider's
                            // position and the dots' starting point are derived from that wheel's
                            // angle.
                            if (stopWheel != i)
                                mWheelSp[i].setRotation(angleWheel[i] += 1);
                        }
                        for (i = 0; i < nMouse; i++) {
                            // An active body means the mouse is flying or dead; riders and mice
                            // that have exited are inactive.
                            if (mice[i].isActive()) {
                                bodyPos.set(mice[i].getPosition());
                                angle = mice[i].getAngle();
                                // Spin is clamped to between -0.3 and 0.3 rad per second, however
                                // hard the mouse hits something.
                                if (mice[i].getAngularVelocity() > 0.3f)
                                    mice[i].setAngularVelocity(0.3f);
                                else if (mice[i].getAngularVelocity() < -0.3f)
                                    mice[i].setAngularVelocity(-0.3f);
                                // The mouse sprite is G.getX(60) wide on both axes, so G.getX(30)
                                // is taken from both coordinates to center it on the body.
                                mMouseSp[i].setPosition(
                                        G.getX(bodyPos.x) - G.getX(30),
                                        G.getY(bodyPos.y) - G.getX(30));
                                mMouseSp[i].setRotation(angle * toDeg);
                                // Only a flying mouse can exit. Example on level 15: a body at
                                // (99.7, 45.2) tests as (99, 45), which lies inside Rect(80, 20,
                                // 120, 60).
                                if (
                                        rectExit.contains(
                                                (int) bodyPos.x,
                                                (int) bodyPos.y
                                        )
                                        && linkWheel[i] == 4
                                ) {
                                    // Copied into a final local because the listener below runs
                                    // after the loop has moved on.
                                    final byte mouseIndex = i;
                                    mice[i].setActive(false);
                                    // State 6 on an inactive body matches neither branch on later
                                    // ticks, so the tick never moves this mouse again.
                                    linkWheel[i] = 6;
                                    if (mSounds != null && mSounds[8] != null) mSounds[8].play();
                                    // Half-second shrink to zero while turning one full circle
                                    // from the mouse's current angle; the listener runs when the
                                    // parallel pair finishes.
                                    mMouseSp[i].addShapeModifier(
                                            new ParallelShapeModifier(
                                            new IShapeModifier.IShapeModifierListener() {
                                                @Override
                                                public void onModifierFinished(IModifier<IShape> pModifier,
                                                        IShape pItem) {
                                                    // A mouse still inside the bubble (tile 5) takes it
                                                    // out through the exit, so the bubble sprite is
                                                    // reset and its loop paused.
                                                    if (mMouseSp[mouseIndex].getCurrentTileIndex() == 5) {
                                                        mBubbleSp.reset();
                                                        if (mBubbleLoop != null) mBubbleLoop.pause();
                                                    }
                                                    mMouseSp[mouseIndex].reset();
                                                    mMouseSp[mouseIndex].clearShapeModifiers();
                                                    done++;
                                                    // done counts finished animations rather than
                                                    // arrivals, so the Completed screen waits for the
                                                    // last animation to end.
                                                    if (done == nMouse) {
                                                        if (!mCheeseSp[0].isVisible())
                                                            G.nCheese++;
                                                        if (!mCheeseSp[1].isVisible())
                                                            G.nCheese++;
                                                        if (!mCheeseSp[2].isVisible())
                                                            G.nCheese++;

                                                        startActivity(new Intent(World3.this, Completed.class));
                                                        finish();
                                                    }
                                                }
                                            },
                                            new ScaleModifier(0.5f, 1f, 0f),
                                            new RotationModifier(0.5f,
                                                mice[i].getAngle() * toDeg,
                                                mice[i].getAngle() * toDeg + 360.0f
                                            )
                                            )
                                    );
                                }
                                // Read before the cheese and bubble checks below, which use this
                                // value rather than any tile set later in the tick.
                                tileId = (byte)mMouseSp[i].getCurrentTileIndex();
                                // Flying mice alternate tiles 2 and 3; tiles 4 and 5 are left
                                // alone. A mouse just launched still shows 0 or 1, which is below
                                // 4, so its first switch gives it tile 2.
                                if (linkWheel[i] == 4 && tileId < 4) {
                                    if (--toCMouse[i] == 0) {
                                        if (tileId == 2)
                                            mMouseSp[i].setCurrentTileIndex(3);
                                        else
                                            mMouseSp[i].setCurrentTileIndex(2);
                                        // Next switch comes 15 to 30 ticks later.
                                        toCMouse[i] = (byte) getRandom(15.0, 30.0);
                                    }
                                }
                                // Sprite overlap, not body contact, collects cheese, and the break
                                // limits each mouse to one cheese per tick.
                                for (byte j = 0; j < 3; j++) {
                                    if (
                                            mMouseSp[i].collidesWith(mCheeseSp[j])
                                            && linkWheel[i] == 4
                                    ) {
                                        // Hiding is what the end-of-level count reads; reset is
                                        // called first.
                                        mCheeseSp[j].reset();
                                        mCheeseSp[j].setVisible(false);
                                        if (mSounds != null && mSounds[9] != null) mSounds[9].play();
                                        break;
                                    }
                                }
                                // The hit test maps the body center through G.getX and G.getY into
                                // sprite coordinates. A dead or already floating mouse (tile 4 or
                                // 5) cannot enter, and none can while a burst is still playing.
                                if (
                                        mBubbleSp.contains(
                                                G.getX(bodyPos.x),
                                                G.getY(bodyPos.y)
                                        )
                                        && tileId < 4
                                        && toBubble == 0
                                ) {
                                    // Velocity drops to a tenth, and a gravity scale of -0.01
                                    // against world gravity of 10 leaves a slow upward pull of
                                    // 0.1, so the mouse drifts up.
                                    mice[i].setLinearVelocity(
                                            mice[i].getLinearVelocity().scl(0.1f)
                                            );
                                    mice[i].setGravityScale(-0.01f);
                                    mMouseSp[i].setCurrentTileIndex(5);
                                    // While a mouse carries the bubble, the bubble sprite is moved
                                    // off screen and the mouse's tile 5 shows it instead.
                                    mBubbleSp.setPosition(
                                            0.0f,
                                            -1000.0f
                                            );
                                    if (mBubbleLoop != null) mBubbleLoop.play();
                                }
                                // jump sets this to 15 ticks, which at eight steps of 1/30 s is 4
                                // simulated seconds with no wheel capture.
                                if (toLink[i] > 0)
                                    toLink[i]--;
                                else {
                                    // Once linkWheel is set to j the == 4 test fails for every
                                    // later wheel, so the first matching wheel wins.
                                    for (byte j = 0; j < nWheel; j++) {
                                        if (
                                                linkWheel[i] == 4
                                                && rectWheel[j].contains(
                                                        (int)bodyPos.x,
                                                        (int)bodyPos.y
                                                )
                                        ) {
                                            linkWheel[i] = j;
                                            // Inactive, the body stops being simulated and the
                                            // riding branch places it from the next tick on.
                                            mice[i].setActive(false);
                                            // Being caught inside the bubble pops it: the floating
                                            // loop stops, normal gravity returns, the mouse takes a
                                            // riding tile, and the burst animation starts at the mouse.
                                            if (tileId == 5) {
                                                mMouseSp[i].setCurrentTileIndex(0);
                                                if (mBubbleLoop != null) mBubbleLoop.pause();
                                                if (mSounds != null && mSounds[10] != null) mSounds[10].play();
                                                mice[i].setGravityScale(1.0f);
                                                mBubbleSp.setPosition(mMouseSp[i]);
                                                mBubbleSp.setCurrentTileIndex(0);
                                                toBubble = 12;
                                            }
                                        }
                                    }
                                }
                            }
                            else if (linkWheel[i] < 4) {
                                // Mice sharing a wheel sit 90 degrees apart by index. Example:
                                // wheel at (290, 100) with angleWheel 0 and mouse 1 gives angle
                                // 90, so cos 0 and sin 1 put it at (290, 150), below the center
                                // since y grows downward, turned 180 degrees.
                                angle = angleWheel[linkWheel[i]] + i * 90;
                                bodyPos.set(
                                        (float)(
                                                xWheel[linkWheel[i]]
                                                + 50.0 * Math.cos(angle / toDeg)
                                        ),
                                        (float)(
                                                yWheel[linkWheel[i]]
                                                + 50.0 * Math.sin(angle / toDeg)
                                        )
                                );
                                // Moving the inactive body as well keeps its position on the rim,
                                // which drawPoints reads as the start of the preview and from
                                // which jump launches.
                                mice[i].setTransform(
                                        bodyPos.x,
                                        bodyPos.y,
                                        (angle + 90) / toDeg
                                );
                                mMouseSp[i].setPosition(
                                        G.getX(bodyPos.x)
                                        - G.getX(30),
                                        G.getY(bodyPos.y)
                                        - G.getX(30));
                                mMouseSp[i].setRotation(angle + 90);
                                // Riders alternate tiles 0 and 1 at random intervals of 15 to 30
                                // ticks.
                                if (--toCMouse[i] == 0) {
                                    if (mMouseSp[i].getCurrentTileIndex() == 0)
                                        mMouseSp[i].setCurrentTileIndex(1);
                                    else
                                        mMouseSp[i].setCurrentTileIndex(0);
                                    toCMouse[i] = (byte) getRandom(15.0, 30.0);
                                }
                            }
                        }
                    }
                });

	/**
	 * Built with bodyPos, which still holds (0, 10) here because field initialisers run in
	 * order. Positive y points down, toward the floor at y = 320.
	 */
	private final World mWorld = new World(bodyPos, true);
	/**
	 * Index of the mouse being aimed, or -1; while it is set no other mouse can be picked.
	 */
	private byte readyId = -1;
        private boolean pause = false;
	/**
	 * Touch position at pick-up; x and y hold the latest drag position.
	 */
	private float xBef, yBef;
        private float x, y;
        /**
         * Launch velocity computed by drawPoints on each drag event and applied by jump.
         */
        private float launchX, launchY;
        /**
         * Cleared only while drawPoints runs; a drag event that finds it cleared is ignored.
         */
        private boolean letPoints = true;

	/**
	 * Texture sizes named by their value without G.hdpi; all are powers of two, and
	 * onLoadResources doubles every one when G.hdpi is set.
	 */
	private int textureSize4;
	private int textureSize32;
        private int textureSize64;
	private int textureSize128;
	private int textureSize256;
	private int textureSize512;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No transition animation when the game screens replace each other.
		overridePendingTransition(0, 0);
		System.gc();
	}

	@Override
	public Engine onLoadEngine() {
		// Keeps the display on for as long as the level's window is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The camera spans G.getX(480) by G.getY(320), the same 480 by 320 extent the border walls
		// enclose in body coordinates.
		mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		// Music and sound are switched on here because onLoadResources takes the engine's music
		// and sound managers.
		final EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(G.getX(480),
						G.getY(320)), mCamera).setNeedsMusic(true).setNeedsSound(true);

		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// Two layers: layer 0 holds the background, dots and every game sprite, layer 1 the
		// restart, pause and play buttons.
		mScene = new Scene(2);

		// When G.hdpi is set, assets load from hdpi/ and each texture doubles in size; otherwise
		// mdpi/ and the base sizes are used.
		if (G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
                        textureSize4 = 8;
			textureSize32 = 64;
                        textureSize64 = 128;
			textureSize128 = 256;
			textureSize256 = 512;
			textureSize512 = 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
                        textureSize4 = 4;
			textureSize32 = 32;
                        textureSize64 = 64;
			textureSize128 = 128;
			textureSize256 = 256;
			textureSize512 = 512;
		}

		// Background
		mBackgroundTx = new Texture(textureSize512, textureSize512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, this,
				"back3.png", 0, 0);
		// Stretched over the whole camera area.
		mBackgroundSp = new Sprite(0, 0, G.getX(480), G.getY(320),
				mBackgroundRg);
		mScene.getLayer(0).addEntity(mBackgroundSp);
		mEngine.getTextureManager().loadTextures(mBackgroundTx);

                // Points
		Texture mPointTx = new Texture(textureSize4, textureSize4,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPointRg = TextureRegionFactory.createFromAsset(mPointTx, this,
				"punto.png", 0, 0);
                mPointSp = new Sprite[12];

                for (byte i = 0; i<12; i++) {
                    // Each dot gets its own cloned region from the one 4 by 4 texture.
                    mPointSp[i] = new Sprite(-1000, 0, G.getX(4), G.getX(4), mPointRg.clone());
                    mScene.getLayer(0).addEntity(mPointSp[i]);
                }

                mEngine.getTextureManager().loadTextures(mPointTx);

		// Wall
		Texture mWallTx = new Texture(textureSize32, textureSize128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWallRg = TextureRegionFactory.createFromAsset(mWallTx, this,
				"muro1.png", 0, 0);
		mEngine.getTextureManager().loadTextures(mWallTx);

		// Exit
		Texture mExitTx = new Texture(textureSize256, textureSize128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mExitRg = TextureRegionFactory.createFromAsset(mExitTx, this,
				"exit0.png", 0, 0);
		// Exit sprite is G.getX(60) on both sides, centered later on the exit rectangle.
		mExitSp = new Sprite(0, -1000, G.getX(60), G.getX(60),
				mExitRg);
		mEngine.getTextureManager().loadTextures(mExitTx);

		// Cheeses
		Texture mCheeseTx = new Texture(textureSize64, textureSize64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mCheeseRg = TextureRegionFactory.createFromAsset(mCheeseTx, this,
				"queso.png", 0, 0);
		// The three cheeses share one region and each loops its own scale pulse: cheese 0 shrinks
		// from 1 to 0.25 over 1.05 s and grows back, cheese 1 runs the reverse, and cheese 2
		// follows a three-step 2.1 s cycle, so they pulse out of step.
		mCheeseSp = new Sprite[3];
		for (byte i = 0; i<3; i++)
			mCheeseSp[i] = new Sprite(0, -1000, G.getX(60), G.getY(50),
					mCheeseRg);
		mCheeseSp[0].addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new ScaleModifier(1.05f, 1f, 0.25f),
						new ScaleModifier(1.05f, 0.25f, 1f))));
		mCheeseSp[1].addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new ScaleModifier(1.05f, 0.25f, 1f),
						new ScaleModifier(1.05f, 1f, 0.25f))));
		mCheeseSp[2].addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new ScaleModifier(0.7f, 0.625f, 1f), new ScaleModifier(
						0.7f, 1f, 0.25f), new ScaleModifier(0.7f, 0.25f, 0.625f))));

		mEngine.getTextureManager().loadTextures(mCheeseTx);

                // Mouse
		Texture mMouseTx = new Texture(textureSize256, textureSize128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Cut into 3 columns and 2 rows, giving tiles 0 to 5.
		mMouseRg = TextureRegionFactory.createTiledFromAsset(mMouseTx, this,
				"raton.png", 0, 0, 3, 2);
		mEngine.getTextureManager().loadTextures(mMouseTx);

                // Wheel
		Texture mWheelTx = new Texture(textureSize128, textureSize128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWheelRg = TextureRegionFactory.createFromAsset(mWheelTx, this,
				"rueda4.png", 0, 0);
		mEngine.getTextureManager().loadTextures(mWheelTx);

                // Bubble
                Texture mBubbleTx = new Texture(textureSize128, textureSize128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Cut into 2 columns and 2 rows, giving tiles 0 to 3.
		mBubbleRg = TextureRegionFactory.createTiledFromAsset(mBubbleTx, this,
				"burbuja.png", 0, 0, 2, 2);
		mEngine.getTextureManager().loadTextures(mBubbleTx);

                // Restart
		Texture mRestartTx = new Texture(textureSize64, textureSize64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mRestartRg = TextureRegionFactory.createFromAsset(mRestartTx,
				getApplicationContext(), "restar.png", 0, 0);
		// Buttons sit along the top: restart at x = G.getX(360), pause at G.getX(420), each
		// G.getX(60) wide, so pause ends at the camera's right edge.
		mRestartSp = new Sprite(G.getX(360), 0, G.getX(60), G.getY(54),
				mRestartRg);
		mScene.getLayer(1).addEntity(mRestartSp);
		mEngine.getTextureManager().loadTextures(mRestartTx);

                // Pause
		Texture mPauseTx = new Texture(textureSize64, textureSize64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPauseRg = TextureRegionFactory.createFromAsset(mPauseTx,
				getApplicationContext(), "pause.png", 0, 0);
		mPauseSp = new Sprite(G.getX(420), 0, G.getX(60), G.getY(54),
				mPauseRg);
		mScene.getLayer(1).addEntity(mPauseSp);
		mEngine.getTextureManager().loadTextures(mPauseTx);

                // Play
		Texture mPlayTx = new Texture(textureSize64, textureSize64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mPlayRg = TextureRegionFactory.createFromAsset(mPlayTx,
				getApplicationContext(), "play.png", 0, 0);
		// Play starts at the right edge, off camera, until pause moves it in.
		mPlaySp = new Sprite(G.getX(480), 0, G.getX(60), G.getY(54),
				mPlayRg);
		mScene.getLayer(1).addEntity(mPlaySp);
		mEngine.getTextureManager().loadTextures(mPlayTx);

                // Sounds
		try {
			// Only the sound factory gets a base path, which is why both music paths spell out
			// sounds/.
			SoundFactory.setAssetBasePath("sounds/");
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,
					"sounds/juego.ogg");
			mMusic.setLooping(true);
			// Background music plays at 60 percent of G.volume; the bubble loop and the effects
			// use G.volume unchanged.
			mMusic.setVolume(G.volume * 0.6f);
			mMusic.play();

                        mBubbleLoop = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,
					"sounds/flotando.ogg");
			mBubbleLoop.setLooping(true);
			mBubbleLoop.setVolume(G.volume);

			// Indices by use: 0 to 2 when a mouse is picked, 3 to 5 on a jump, 6 bounce, 7 death,
			// 8 exit, 9 cheese, 10 bubble burst.
			// Slots load in order: if one fails, it and every later slot stay null, so a random pick
			// checks the last slot of its range.
			mSounds = new Sound[11];
			mSounds[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"listo1.ogg");
			mSounds[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"listo2.ogg");
			mSounds[2] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"listo3.ogg");
			mSounds[3] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"salto1.ogg");
			mSounds[4] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"salto2.ogg");
			mSounds[5] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"salto3.ogg");
			mSounds[6] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"rebote.ogg");
			mSounds[7] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"muerto.ogg");
			mSounds[8] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"entra.ogg");
			mSounds[9] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"estrella.ogg");
                        mSounds[10] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,
					"rompiendose.ogg");

                        // Reached only when all eleven sounds loaded, so no slot is null here.
                        for (byte i = 0; i<mSounds.length; i++)
				mSounds[i].setVolume(G.volume);
		} catch (final Exception e) {
		}
	}

	@Override
	public Scene onLoadScene() {
		// Everything is built before polling starts, so the timer, once registered, finds all
		// arrays in place.
		createWorld();
		final Handler handler = new Handler();
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				// The game starts only once the background texture has reached the hardware,
				// checked again every 100 ms until then. Because handleGame is registered here, no
				// physics runs before the scene is shown.
				if (mBackgroundTx.isLoadedToHardware()) {
					mEngine.setScene(mScene);
					mEngine.registerUpdateHandler(handleGame);
					handler.removeCallbacks(this);
				}
				else {
					handler.postDelayed(this, 100);
				}
	        }
		};
		handler.postDelayed(r, 100);

                return mScene;
	}

        /**
         * Builds the level for G.level 15 to 19, and must run after onLoadResources, whose regions
         * and sprites it uses. Counts come first because every array is sized by them; then wall
         * and mouse bodies, then sprites, then per-level positions, which index arrays made just
         * before. Last come touch areas and the contact listener.
         */
        public void createWorld() {
            switch (G.level) {
                case 15:
                    nMouse = 2;
                    nWheel = 2;
                    break;
                case 16:
                    nMouse = 3;
                    nWheel = 2;
                    break;
                case 17:
                    nMouse = 1;
                    nWheel = 1;
                    break;
                case 18:
                    nMouse = 3;
                    nWheel = 1;
                    break;
                case 19:
                    nMouse = 4;
                    nWheel = 4;
                    break;
            }

            // Create walls
            PolygonShape poly = new PolygonShape();
            CircleShape circle = new CircleShape();
            BodyDef bodyDef = new BodyDef();
            FixtureDef fixtureDef = new FixtureDef();

                // Roof
            poly.setAsBox(240.0f, 10.0f);
            bodyDef.position.x = 240.0f;
            bodyDef.position.y = 0.0f;
            bodyDef.type = BodyDef.BodyType.StaticBody;
            Body bodyRoof = mWorld.createBody(bodyDef);
            fixtureDef.shape = poly;
            bodyRoof.createFixture(fixtureDef);

                // Floor
            poly.setAsBox(240.0f, 10.0f);
            bodyDef.position.x = 240.0f;
            bodyDef.position.y = 320.0f;
            bodyDef.type = BodyDef.BodyType.StaticBody;
            Body bodyFloor = mWorld.createBody(bodyDef);
            fixtureDef.shape = poly;
            bodyFloor.createFixture(fixtureDef);

                // Right
            poly.setAsBox(10.0f, 160.0f);
            bodyDef.position.x = 480.0f;
            bodyDef.position.y = 160.0f;
            bodyDef.type = BodyDef.BodyType.StaticBody;
            Body bodyRight = mWorld.createBody(bodyDef);
            fixtureDef.shape = poly;
            bodyRight.createFixture(fixtureDef);

                // Left
            poly.setAsBox(10.0f, 160.0f);
            bodyDef.position.x = 0.0f;
            bodyDef.position.y = 160.0f;
            bodyDef.type = BodyDef.BodyType.StaticBody;
            Body bodyLeft = mWorld.createBody(bodyDef);
            fixtureDef.shape = poly;
            bodyLeft.createFixture(fixtureDef);

            // Each inner wall is a body plus a sprite whose top left is the center minus the
            // half-sizes. Example: level 15's first wall, half-sizes 10 by 40 at (60, 40), covers
            // x 50 to 70 and y 0 to 80.
            switch (G.level) {
                case 15:
                    poly.setAsBox(10.0f, 40.0f);
                    bodyDef.position.x = 60.0f;
                    bodyDef.position.y = 40.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall150 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall150.createFixture(fixtureDef);
                    Sprite mWall150Sp = new Sprite(
                            G.getX(60.0f) - G.getX(10.0f),
                            G.getY(40.0f) - G.getY(40.0f),
                            G.getX(20),
                            G.getY(80),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall150Sp);

                    poly.setAsBox(10.0f, 40.0f);
                    bodyDef.position.x = 150.0f;
                    bodyDef.position.y = 40.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall151 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall151.createFixture(fixtureDef);
                    Sprite mWall151Sp = new Sprite(
                            G.getX(150.0f) - G.getX(10.0f),
                            G.getY(40.0f) - G.getY(40.0f),
                            G.getX(20),
                            G.getY(80),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall151Sp);
                    break;
                case 16:
                    poly.setAsBox(10.0f, 120.0f);
                    bodyDef.position.x = 160.0f;
                    bodyDef.position.y = 200.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall160 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall160.createFixture(fixtureDef);
                    Sprite mWall160Sp = new Sprite(
                            G.getX(160.0f) - G.getX(10.0f),
                            G.getY(200.0f) - G.getY(120.0f),
                            G.getX(20),
                            G.getY(240),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall160Sp);

                    poly.setAsBox(10.0f, 100.0f);
                    bodyDef.position.x = 260.0f;
                    bodyDef.position.y = 100.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall161 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall161.createFixture(fixtureDef);
                    Sprite mWall161Sp = new Sprite(
                            G.getX(260.0f) - G.getX(10.0f),
                            G.getY(100.0f) - G.getY(100.0f),
                            G.getX(20),
                            G.getY(200),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall161Sp);

                    poly.setAsBox(10.0f, 60.0f);
                    bodyDef.position.x = 380.0f;
                    bodyDef.position.y = 260.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall162 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall162.createFixture(fixtureDef);
                    Sprite mWall162Sp = new Sprite(
                            G.getX(380.0f) - G.getX(10.0f),
                            G.getY(260.0f) - G.getY(60.0f),
                            G.getX(20),
                            G.getY(120),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall162Sp);
                    break;
                case 17:
                    poly.setAsBox(10.0f, 140.0f);
                    bodyDef.position.x = 110.0f;
                    bodyDef.position.y = 130.0f;
                    // 1.3089969 rad is 75 degrees (75 × π / 180), the same turn the sprite gets
                    // below about (10, 140), the center of its 20 by 280 size.
                    bodyDef.angle = 1.3089969f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall170 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall170.createFixture(fixtureDef);
                    Sprite mWall170Sp = new Sprite(
                            G.getX(110.0f) - G.getX(10.0f),
                            G.getY(130.0f) - G.getY(140.0f),
                            G.getX(20),
                            G.getY(280),
                            mWallRg.clone());
                    mWall170Sp.setRotationCenter(G.getX(10), G.getY(140));
                    mWall170Sp.setRotation(75.0f);
                    mScene.getLayer(0).addEntity(mWall170Sp);
                    break;
                case 18:
                    poly.setAsBox(10.0f, 60.0f);
                    bodyDef.position.x = 300.0f;
                    bodyDef.position.y = 100.0f;
                    // 1.5707963 rad is π / 2, or 90 degrees, which lays this 20 by 120 bar flat;
                    // the sprite turns the same amount about its own center.
                    bodyDef.angle = 1.5707963f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall180 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall180.createFixture(fixtureDef);
                    Sprite mWall180Sp = new Sprite(
                            G.getX(300.0f) - G.getX(10.0f),
                            G.getY(100.0f) - G.getY(60.0f),
                            G.getX(20),
                            G.getY(120),
                            mWallRg.clone());
                    mWall180Sp.setRotationCenter(G.getX(10), G.getY(60));
                    mWall180Sp.setRotation(90.0f);
                    mScene.getLayer(0).addEntity(mWall180Sp);

                    poly.setAsBox(10.0f, 60.0f);
                    bodyDef.position.x = 300.0f;
                    bodyDef.position.y = 220.0f;
                    bodyDef.angle = 1.5707963f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall181 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall181.createFixture(fixtureDef);
                    Sprite mWall181Sp = new Sprite(
                            G.getX(300.0f) - G.getX(10.0f),
                            G.getY(220.0f) - G.getY(60.0f),
                            G.getX(20),
                            G.getY(120),
                            mWallRg.clone());
                    mWall181Sp.setRotationCenter(G.getX(10), G.getY(60));
                    mWall181Sp.setRotation(90.0f);
                    mScene.getLayer(0).addEntity(mWall181Sp);

                    // bodyDef.angle is still π / 2 from the walls above, which makes no difference
                    // to a square; the mice created below inherit it too, but setTransform sets
                    // their angle before they are shown.
                    poly.setAsBox(10.0f, 10.0f);
                    bodyDef.position.x = 350.0f;
                    bodyDef.position.y = 50.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall182 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall182.createFixture(fixtureDef);
                    Sprite mWall182Sp = new Sprite(
                            G.getX(350.0f) - G.getX(10.0f),
                            G.getY(50.0f) - G.getY(10.0f),
                            G.getX(20),
                            G.getY(20),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall182Sp);
                    break;
                case 19:
                    poly.setAsBox(10.0f, 30.0f);
                    bodyDef.position.x = 190.0f;
                    bodyDef.position.y = 30.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall190 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall190.createFixture(fixtureDef);
                    Sprite mWall190Sp = new Sprite(
                            G.getX(190.0f) - G.getX(10.0f),
                            G.getY(30.0f) - G.getY(30.0f),
                            G.getX(20),
                            G.getY(60),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall190Sp);

                    poly.setAsBox(10.0f, 30.0f);
                    bodyDef.position.x = 290.0f;
                    bodyDef.position.y = 30.0f;
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    Body bodyWall191 = mWorld.createBody(bodyDef);
                    fixtureDef.shape = poly;
                    bodyWall191.createFixture(fixtureDef);
                    Sprite mWall191Sp = new Sprite(
                            G.getX(290.0f) - G.getX(10.0f),
                            G.getY(30.0f) - G.getY(30.0f),
                            G.getX(20),
                            G.getY(60),
                            mWallRg.clone());
                    mScene.getLayer(0).addEntity(mWall191Sp);
                    break;
            }

            // The shapes are native Box2D objects and are freed once the last fixture that uses
            // them has been made.
            poly.dispose();

            // Create mouses
            mice = new Body[nMouse];
            for (byte i = 0; i < nMouse; i++) {
                // Density 7.957747e-05 over a radius-20 circle, whose area is 400π or about
                // 1256.6, gives each mouse a mass of about 0.1.
                circle.setRadius(20.0f);
                bodyDef.position.x = -1000.0f;
                bodyDef.position.y = -1000.0f;
                bodyDef.type = BodyDef.BodyType.DynamicBody;
                mice[i] = mWorld.createBody(bodyDef);
                fixtureDef.shape = circle;
                fixtureDef.density = 7.957747e-05f;
                // A restitution of 0.7 keeps 70 percent of the impact speed on a bounce; the
                // contact listener decides bounce or death on top of this.
                fixtureDef.restitution = 0.7f;
                fixtureDef.friction = 1000.0f;
                mice[i].createFixture(fixtureDef);
                mice[i].setBullet(true);
                // Created off screen and inactive; the riding branch of the tick places each mouse
                // on its wheel from the first tick.
                mice[i].setActive(false);
            }

            circle.dispose();

            // Create Sprites
            mScene.getLayer(0).addEntity(mExitSp);
            mScene.getLayer(0).addEntity(mCheeseSp[0]);
            mScene.getLayer(0).addEntity(mCheeseSp[1]);
            mScene.getLayer(0).addEntity(mCheeseSp[2]);

            mMouseSp = new TiledSprite[nMouse];
            toCMouse = new byte[nMouse];
            toLink = new byte[nMouse];
            for (byte i = 0; i < nMouse; i++) {
                // Each mouse gets a cloned region so its tile and horizontal flip do not affect
                // the others.
                mMouseSp[i] = new TiledSprite(-1000, 0, G.getX(60), G.getX(60), mMouseRg.clone());
                mScene.getLayer(0).addEntity(mMouseSp[i]);
                // Staggers the first tile switch so the mice do not animate in step.
                toCMouse[i] = (byte)getRandom(15,30);
                toLink[i] = 0;
            }

            mWheelSp = new Sprite[nWheel];
            angleWheel = new float[nWheel];
            xWheel = new float[nWheel];
            yWheel = new float[nWheel];
            rectWheel = new Rect[nWheel];
            for (byte i = 0; i < nWheel; i++) {
                // All wheels share one region; each starts at a random angle, where 0 and 360 give
                // the same position.
                mWheelSp[i] = new Sprite(-1000, 0, G.getX(80), G.getX(80), mWheelRg);
                mScene.getLayer(0).addEntity(mWheelSp[i]);
                angleWheel[i] = getRandom(0,360);
                rectWheel[i] = new Rect();
            }

            switch (G.level) {
                case 15:
                    // The exit rectangle spans 20 on each side of the exit center, here (100, 40),
                    // and the 60-wide exit sprite is centered on the same point.
                    rectExit = new Rect(80, 20, 120, 60);
                    mExitSp.setPosition(
                            G.getX(100)
                                - G.getX(30),
                            G.getY(40)
                                - G.getX(30));
                    mCheeseSp[0].setPosition(0, G.getY(260));
                    mCheeseSp[1].setPosition(G.getX(160), G.getY(10));
                    mCheeseSp[2].setPosition(G.getX(70), G.getY(80));

                    // Every mouse starts on a wheel, so none is active until the first launch.
                    linkWheel = new byte[nMouse];
                    linkWheel[0] = 0;
                    linkWheel[1] = 1;

                    xWheel[0] = 290.0f;
                    yWheel[0] = 100.0f;
                    // The catch square spans 30 on each side of the wheel center, here (260, 70)
                    // to (320, 130) around (290, 100), while riders sit 50 from the center, so a
                    // flying mouse is caught only once its body center gets within that square.
                    rectWheel[0].set(260, 70, 320, 130);
                    // The wheel sprite is G.getX(80) on both axes, so G.getX(40) centers it on the
                    // wheel.
                    mWheelSp[0].setPosition(
                            G.getX(xWheel[0])
                                - G.getX(40),
                            G.getY(yWheel[0])
                                - G.getX(40));

                    xWheel[1] = 360.0f;
                    yWheel[1] = 220.0f;
                    rectWheel[1].set(330, 190, 390, 250);
                    mWheelSp[1].setPosition(
                            G.getX(xWheel[1])
                                - G.getX(40),
                            G.getY(yWheel[1])
                                - G.getX(40));

                    mBubbleSp = new TiledSprite(G.getX(90), G.getY(220), G.getX(60), G.getX(60), mBubbleRg.clone());
                    mBubbleSp.setCurrentTileIndex(0);
                    mScene.getLayer(0).addEntity(mBubbleSp);
                    break;
                case 16:
                    rectExit = new Rect(430, 260, 470, 300);
                    mExitSp.setPosition(
                            G.getX(450)
                                - G.getX(30),
                            G.getY(280)
                                - G.getX(30));
                    mCheeseSp[0].setPosition(G.getX(390), G.getY(250));
                    mCheeseSp[1].setPosition(G.getX(130), G.getY(20));
                    mCheeseSp[2].setPosition(G.getX(170), G.getY(270));

                    // Mice 1 and 2 share wheel 1 and ride it 90 degrees apart, at offsets of 90
                    // and 180.
                    linkWheel = new byte[nMouse];
                    linkWheel[0] = 0;
                    linkWheel[1] = 1;
                    linkWheel[2] = 1;

                    // Flipping the cloned region mirrors only that mouse.
                    mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
                    mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
                    mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);

                    xWheel[0] = 80.0f;
                    yWheel[0] = 200.0f;
                    rectWheel[0].set(50, 170, 110, 230);
                    mWheelSp[0].setPosition(
                            G.getX(xWheel[0])
                                - G.getX(40),
                            G.getY(yWheel[0])
                                - G.getX(40));

                    xWheel[1] = 380.0f;
                    yWheel[1] = 120.0f;
                    rectWheel[1].set(350, 90, 410, 150);
                    mWheelSp[1].setPosition(
                            G.getX(xWheel[1])
                                - G.getX(40),
                            G.getY(yWheel[1])
                                - G.getX(40));

                    mBubbleSp = new TiledSprite(G.getX(280), G.getY(220), G.getX(60), G.getX(60), mBubbleRg.clone());
                    mBubbleSp.setCurrentTileIndex(0);
                    mScene.getLayer(0).addEntity(mBubbleSp);
                    break;
                case 17:
                    rectExit = new Rect(20, 90, 60, 130);
                    mExitSp.setPosition(
                            G.getX(40)
                                - G.getX(30),
                            G.getY(110)
                                - G.getX(30));
                    mCheeseSp[0].setPosition(G.getX(80), G.getY(70));
                    mCheeseSp[1].setPosition(G.getX(140), G.getY(45));
                    mCheeseSp[2].setPosition(G.getX(200), G.getY(30));

                    linkWheel = new byte[nMouse];
                    linkWheel[0] = 0;

                    mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);

                    xWheel[0] = 110.0f;
                    yWheel[0] = 220.0f;
                    rectWheel[0].set(80, 190, 140, 250);
                    mWheelSp[0].setPosition(
                            G.getX(xWheel[0])
                                - G.getX(40),
                            G.getY(yWheel[0])
                                - G.getX(40));

                    mBubbleSp = new TiledSprite(G.getX(370), G.getY(220), G.getX(60), G.getX(60), mBubbleRg.clone());
                    mBubbleSp.setCurrentTileIndex(0);
                    mScene.getLayer(0).addEntity(mBubbleSp);
                    break;
                case 18:
                    rectExit = new Rect(420, 80, 460, 120);
                    mExitSp.setPosition(
                            G.getX(440)
                                - G.getX(30),
                            G.getY(100)
                                - G.getX(30));
                    mCheeseSp[0].setPosition(G.getX(280), G.getY(30));
                    mCheeseSp[1].setPosition(G.getX(240), G.getY(130));
                    mCheeseSp[2].setPosition(G.getX(10), G.getY(10));

                    // All three mice ride wheel 0, at offsets of 0, 90 and 180 degrees.
                    linkWheel = new byte[nMouse];
                    linkWheel[0] = 0;
                    linkWheel[1] = 0;
                    linkWheel[2] = 0;

                    mMouseSp[0].getTextureRegion().setFlippedHorizontal(true);
                    mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
                    mMouseSp[2].getTextureRegion().setFlippedHorizontal(true);

                    xWheel[0] = 100.0f;
                    yWheel[0] = 160.0f;
                    rectWheel[0].set(70, 130, 130, 190);
                    mWheelSp[0].setPosition(
                            G.getX(xWheel[0])
                                - G.getX(40),
                            G.getY(yWheel[0])
                                - G.getX(40));

                    // Unlike the other levels, the bubble's y here has G.getX(30) taken off,
                    // centering it on y = 160.
                    mBubbleSp = new TiledSprite(G.getX(280), G.getY(160) - G.getX(30), G.getX(60), G.getX(60), mBubbleRg.clone());
                    mBubbleSp.setCurrentTileIndex(0);
                    mScene.getLayer(0).addEntity(mBubbleSp);
                    break;
                case 19:
                    rectExit = new Rect(220, 10, 260, 50);
                    mExitSp.setPosition(
                            G.getX(240)
                                - G.getX(30),
                            G.getY(30)
                                - G.getX(30));
                    mCheeseSp[0].setPosition(G.getX(210), G.getY(80));
                    mCheeseSp[1].setPosition(G.getX(210), G.getY(20));
                    mCheeseSp[2].setPosition(G.getX(210), G.getY(140));

                    // Each mouse has its own wheel, but the i × 90 offset still applies, so mouse
                    // 3 starts 270 degrees round wheel 3.
                    linkWheel = new byte[nMouse];
                    linkWheel[0] = 0;
                    linkWheel[1] = 1;
                    linkWheel[2] = 2;
                    linkWheel[3] = 3;

                    mMouseSp[1].getTextureRegion().setFlippedHorizontal(true);
                    mMouseSp[3].getTextureRegion().setFlippedHorizontal(true);

                    xWheel[0] = 400.0f;
                    yWheel[0] = 240.0f;
                    rectWheel[0].set(370, 210, 430, 270);
                    mWheelSp[0].setPosition(
                            G.getX(xWheel[0])
                                - G.getX(40),
                            G.getY(yWheel[0])
                                - G.getX(40));

                    xWheel[1] = 80.0f;
                    yWheel[1] = 240.0f;
                    rectWheel[1].set(50, 210, 110, 270);
                    mWheelSp[1].setPosition(
                            G.getX(xWheel[1])
                                - G.getX(40),
                            G.getY(yWheel[1])
                                - G.getX(40));

                    xWheel[2] = 400.0f;
                    yWheel[2] = 80.0f;
                    rectWheel[2].set(370, 50, 430, 110);
                    mWheelSp[2].setPosition(
                            G.getX(xWheel[2])
                                - G.getX(40),
                            G.getY(yWheel[2])
                                - G.getX(40));

                    xWheel[3] = 80.0f;
                    yWheel[3] = 80.0f;
                    rectWheel[3].set(50, 50, 110, 110);
                    mWheelSp[3].setPosition(
                            G.getX(xWheel[3])
                                - G.getX(40),
                            G.getY(yWheel[3])
                                - G.getX(40));

                    mBubbleSp = new TiledSprite(G.getX(210), G.getY(200), G.getX(60), G.getX(60), mBubbleRg.clone());
                    mBubbleSp.setCurrentTileIndex(0);
                    mScene.getLayer(0).addEntity(mBubbleSp);
                    break;
            }

            // The buttons live in layer 1 but their touch areas are registered on layer 0 along
            // with the mice.
            for (byte i = 0; i < nMouse; i++)
                mScene.getLayer(0).registerTouchArea(mMouseSp[i]);
            mScene.getLayer(0).registerTouchArea(mRestartSp);
            mScene.getLayer(0).registerTouchArea(mPauseSp);
            mScene.getLayer(0).registerTouchArea(mPlaySp);
            mScene.setOnAreaTouchListener(this);
            mScene.setOnSceneTouchListener(this);

            mWorld.setContactListener(new ContactListener() {

                @Override
                public void preSolve(Contact contact, Manifold oldManifold) {
                }

                @Override
                public void postSolve(Contact contact, ContactImpulse impulse) {
                }

                @Override
                public void endContact(Contact contact) {
                }

                // Acts only on flying mice (state 4), judged by their vertical velocity when the
                // contact begins. Example: vy 6 bounces, vy -3 or 0.5 kills, and vy 2.5 changes
                // nothing.
                @Override
                public void beginContact(Contact c) {
                    for (byte i = 0; i < nMouse; i++) {
                        if (
                                linkWheel[i] == 4
                                && (
                                        c.getFixtureA().getBody().equals(mice[i])
                                        || c.getFixtureB().getBody().equals(mice[i])
                                )
                        ) {
                            // Above 4 either way is a bounce. A floating mouse loses its bubble,
                            // takes flying tile 2 and normal gravity, and the burst plays where it
                            // is; return stops after the first mouse matched.
                            if (Math.abs(mice[i].getLinearVelocity().y) > 4) {
                                if (mMouseSp[i].getCurrentTileIndex() == 5) {
                                    if (mBubbleLoop != null) mBubbleLoop.pause();
                                    if (mSounds != null && mSounds[10] != null) mSounds[10].play();
                                    mMouseSp[i].setCurrentTileIndex(2);
                                    mice[i].setGravityScale(1.0f);
                                    mBubbleSp.setPosition(mMouseSp[i]);
                                    mBubbleSp.setCurrentTileIndex(0);
                                    toBubble = 12;
                                    return;
                                }
                                if (mSounds != null && mSounds[6] != null) mSounds[6].play();
                                return;
                            }
                            // Any vy below 1 is a death, which includes moving upward at up to 4;
                            // vy from 1 to 4 is ignored.
                            if (mice[i].getLinearVelocity().y < 1.0f) {
                                if (mSounds != null && mSounds[7] != null) mSounds[7].play();
                                linkWheel[i] = 5;
                                mice[i].setAngularDamping(1.0f);
                                // Set to 50 again on every death, so a second death restarts the
                                // countdown.
                                toFailed = 50;
                                mice[i].setGravityScale(1.0f);
                                if (mMouseSp[i].getCurrentTileIndex() == 5) {
                                    if (mBubbleLoop != null) mBubbleLoop.pause();
                                    if (mSounds != null && mSounds[10] != null) mSounds[10].play();
                                    mBubbleSp.setPosition(mMouseSp[i]);
                                    mBubbleSp.setCurrentTileIndex(0);
                                    toBubble = 12;
                                }
                                // Tile 4 takes this mouse out of the tick's tile, cheese and
                                // bubble checks, all of which skip tiles 4 and above or need state
                                // 4.
                                mMouseSp[i].setCurrentTileIndex(4);
                            }
                        }
                    }
                }
            });
        }

	@Override
	public void onLoadComplete() {
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea pArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// A touch down picks a riding mouse only when none is held and play is not paused; the
		// buttons still respond while paused.
		if (event.getAction() == TouchEvent.ACTION_DOWN) {
			if (readyId == -1 && !pause) {
				for (byte i = 0; i < nMouse; i++) {
					if (
							pArea.equals(mMouseSp[i])
							&& linkWheel[i] < 4
					) {
						// getRandom(0, 2) picks sound 1 half the time and sound 0 or 2 a quarter
						// each.
						if (mSounds != null && mSounds[2] != null) mSounds[getRandom(0, 2)].play();
						xBef = event.getX();
						yBef = event.getY();
						readyId = i;
						// Holds this mouse's wheel still until jump clears it.
						stopWheel = linkWheel[i];
						break;
					}
				}
			}
			if (pArea.equals(mRestartSp)) {
				mRestartSp.setColor(0,0,1);
				// Starts a fresh World3 and finishes this one, whose onDestroy then frees its
				// physics world.
				startActivity(new Intent(World3.this, World3.class));
				finish();
			}
			else if (pArea.equals(mPauseSp)) {
				pause = true;
				mPlaySp.setPosition(mPauseSp);
				mPauseSp.setPosition(G.getX(480), 0);
				// Removing handleGame freezes physics, wheel spin and every countdown until play
				// registers it again.
				mEngine.unregisterUpdateHandler(handleGame);
			}
			else if (pArea.equals(mPlaySp)) {
				pause = false;
				mPauseSp.setPosition(mPlaySp);
				mPlaySp.setPosition(G.getX(480), 0);
				mEngine.registerUpdateHandler(handleGame);
			}
                }
		else if (event.getAction() == TouchEvent.ACTION_UP) {
			// Release anywhere over a touch area launches the held mouse.
			if (readyId > -1)
				jump();
		}
                else if (readyId > -1 && letPoints) {
			x = event.getX();
			y = event.getY();
			drawPoints();
		}
		// Returning true marks every touch as handled.
		return true;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
		// Touch downs are left to onAreaTouched, and nothing here responds while paused.
		if (!pause && event.getAction() != TouchEvent.ACTION_DOWN) {
			if (event.getAction() == TouchEvent.ACTION_UP) {
				if (readyId > -1)
					jump();
                        }
                        else if (readyId > -1 && letPoints) {
				x = event.getX();
				y = event.getY();
				drawPoints();
			}
		}
		return true;
	}

        /**
         * Launches mice[readyId] with the velocity drawPoints last computed; both callers check
         * readyId > -1 first. State 4 marks the mouse flying and toLink keeps wheels from catching
         * it for 15 ticks, while clearing readyId and stopWheel lets the wheel turn and another
         * mouse be picked.
         */
        public void jump() {
		// Picks one of sounds 3 to 5, 4 half the time.
		if (mSounds != null && mSounds[5] != null) mSounds[getRandom(3, 5)].play();
		mice[readyId].setActive(true);
		mice[readyId].setLinearVelocity(launchX, launchY);
		linkWheel[readyId] = 4;
                toLink[readyId] = 15;
		readyId = -1;
		stopWheel = -1;
                for (byte i = 0; i< 12; i++)
                    mPointSp[i].reset();
	}

        /**
         * The launch is the drag run backward, start minus current point, divided by G.scaleX and
         * G.scaleY: dragging from (200, 150) to (150, 200) with both scales 1 gives (50, -50), up
         * and to the right.
         */
        public void drawPoints() {
            letPoints = false;
                launchX = (xBef - x) / G.scaleX;
		launchY = (yBef - y) / G.scaleY;

                // Starts from the rider's body, which the tick keeps on the wheel rim with
                // setTransform.
                float xx = mice[readyId].getPosition().x;
                float yy = mice[readyId].getPosition().y;
                // Vertical step grows each point to preview the falling trajectory
                float vy = launchY;

                // Each dot adds the launch x and a vertical step that grows by 10 per dot, like
                // the world gravity of 10. With (50, -50) the offsets are (50, -50), (100, -90),
                // (150, -120), (200, -140).
                for (byte i = 0; i < 12; i++) {
                    xx += launchX;
                    yy += vy;
                    vy += 10.0f;
                    mPointSp[i].setPosition(G.getX(xx),G.getY(yy));
                }
            letPoints = true;
        }

	/**
	 * Rounds a uniform value in [inf, sup), so every integer from inf to sup can come out, with
	 * the two ends half as likely as the others. Example: getRandom(15, 30) gives 15 to 30, and
	 * getRandom(3, 5) gives 4 with chance 1/2 and 3 or 5 with 1/4 each.
	 */
	public int getRandom(double inf, double sup) {
		return (int) Math.round((sup - inf) * Math.random() + inf);
	}

	@Override
    public void onPause() {
    	super.onPause();
    	// Null checks cover music that failed to load.
    	if (mMusic != null)
		mMusic.pause();
                if (mBubbleLoop != null)
                mBubbleLoop.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMusic != null)
                mMusic.resume();
        // The bubble sprite is parked at y = -1000 only while a mouse carries it.
        if (mBubbleLoop != null && mBubbleSp.getY() == -1000)
                mBubbleLoop.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the scene's child scene, touch areas and update handlers, then frees the native
        // Box2D world, which must not be stepped afterward.
        mEngine.getScene().clearChildScene();
        mEngine.getScene().clearTouchAreas();
        mEngine.getScene().clearUpdateHandlers();
        mWorld.dispose();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process at once instead of returning to an earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
