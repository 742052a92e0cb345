/*
 * Shows the level-complete screen, records the result and sends the player on to the menu or the
 * next level. The standard AndEngine order applies: onLoadEngine opens the preferences,
 * onLoadResources builds the sprites, and onLoadScene shows the scene. onLoadResources also draws
 * up to three cheese icons from G.nCheese and merges that result into the G.stages progress
 * string, which it then saves. onLoadScene waits until the background texture reaches the GPU,
 * then shows the scene, plays the completion sound and registers the two buttons. Touch handling
 * resets G.nCheese, advances G.level and starts the activity that matches the new level.
 */
package com.garritec.mousescape;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Acts as its own area-touch listener; onLoadScene registers it once the scene is visible.
 */
public class Completed extends BaseGameActivity implements Scene.IOnAreaTouchListener {

	/**
	 * Texture sizes are powers of two and are picked per density in onLoadResources.
	 */
	private int largeTextureSize;
	private int smallTextureSize;
	/**
	 * An Android TextView layered over the GL surface; it shows the level label.
	 */
	private TextView TextLevel;
	
	private Camera mCamera;
	private Scene mScene;
	
	private Texture mBackgroundTx;
	private Sprite mBackgroundSp;
	private Sprite mBackSp;
	private Sprite mNextSp;
	
	/**
	 * Stays null if music loading throws, which is why onPause and onResume check it.
	 */
	private Music mMusic = null;
	/**
	 * Index 0 is the button click and index 1 is the completion sound; the array stays null if
	 * loading fails before it is allocated.
	 */
	private Sound[] mSounds;

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(final Bundle paramBundle) {
		super.onCreate(paramBundle);
		overridePendingTransition(0, 0); 
		System.gc();
	}
	
	@Override
	protected void onSetContentView() {
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(mEngine);
		
		TextLevel = new TextView(this);
		TextLevel.setLayoutParams(G.setParams(G.getX(200), G.getY(50), G.getX(140), G.getY(30)));
	    // Vertical gradient from y 0 to 30 pixels; CLAMP keeps text below 30 pixels black.
	    Shader textShader=new LinearGradient(0, 0, 0, 30,
	                    new int[]{Color.BLUE,Color.BLACK},
	                    new float[]{0,1}, Shader.TileMode.CLAMP);
	    TextLevel.getPaint().setShader(textShader);
	    TextLevel.setTextSize(G.getY(26));
	    TextLevel.setTypeface(Typeface.SERIF, Typeface.BOLD);	    
	    TextLevel.setGravity(Gravity.CENTER);

		final RelativeLayout relativeLayout = new RelativeLayout(this);
		
		// The surface is added first so the TextView draws on top of it.
		relativeLayout.addView(mRenderSurfaceView, super.createSurfaceViewLayoutParams());
		relativeLayout.addView(TextLevel);
		
		this.setContentView(relativeLayout);
	}
	
	@Override
	public Engine onLoadEngine() {
		
		// Opened here because onLoadResources, which runs later, writes the stages string through
		// it.
		settings = getSharedPreferences("MOUSE_ESCAPE", Context.MODE_PRIVATE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		// Music and sound must be enabled here, or the factories in onLoadResources cannot create
		// players.
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy((int)G.getX(480),(int)G.getY(320)), this.mCamera).setNeedsMusic(true).setNeedsSound(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// A single layer; every sprite and touch area lives on layer 0.
		this.mScene = new Scene(1);
		
		if (G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
			smallTextureSize = 128;
			largeTextureSize = 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
			smallTextureSize = 64;
			largeTextureSize = 512;
		}
		
		mBackgroundTx = new Texture(largeTextureSize, largeTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final TextureRegion mBackgroundRg = TextureRegionFactory.createFromAsset(mBackgroundTx, this.getApplicationContext(), "completed.png", 0, 0);
		mBackgroundSp = new Sprite(0, 0, G.getX(480), G.getY(320), mBackgroundRg);
		this.mScene.getLayer(0).addEntity(mBackgroundSp);
		mEngine.getTextureManager().loadTextures(mBackgroundTx);

		Texture mBackTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mBackRg = TextureRegionFactory.createFromAsset(mBackTx, this.getApplicationContext(), "atras.png", 0, 0);
		mBackSp = new Sprite(G.getX(20), G.getY(246), G.getX(60), G.getY(54), mBackRg);
		this.mScene.getLayer(0).addEntity(mBackSp);
		mEngine.getTextureManager().loadTextures(mBackTx);
		
		Texture mNextTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mNextRg = TextureRegionFactory.createFromAsset(mNextTx, this.getApplicationContext(), "play.png", 0, 0);
		mNextSp = new Sprite(G.getX(400), G.getY(246), G.getX(60), G.getY(54), mNextRg);
		this.mScene.getLayer(0).addEntity(mNextSp);
		mEngine.getTextureManager().loadTextures(mNextTx);
		
		// The shadow and cheese regions are cloned per sprite, so each set of three icons shares
		// one texture; both textures load after the switch.
		Texture mShadowTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mShadowRg = TextureRegionFactory.createFromAsset(mShadowTx, this.getApplicationContext(), "queso_sombra.png", 0, 0);

		Texture mCheeseTx = new Texture(smallTextureSize, smallTextureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion mCheeseRg = TextureRegionFactory.createFromAsset(mCheeseTx, this.getApplicationContext(), "queso.png", 0, 0);

		// The stages string holds one character per level, indexed by G.level: '0' is locked, '1'
		// to '4' is cleared with 0 to 3 cheeses. An nCheese outside 0 to 3 leaves the character
		// unchanged, and a replay with fewer cheeses keeps the best mark.
		char[] st = G.stages.toCharArray();
		// Keeps the previous mark so a weaker replay cannot lower it.
		char best = st[G.level];
		switch (G.nCheese){
			case 0:
				// The three icon slots sit 40 units apart, at x 184, 224 and 264.
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(184), G.getY(70), G.getX(32), G.getY(32), mShadowRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(224), G.getY(70), G.getX(32), G.getY(32), mShadowRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(264), G.getY(70), G.getX(32), G.getY(32), mShadowRg.clone()));
				st[G.level] = '1';
				break;
			case 1:
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(184), G.getY(70), G.getX(32), G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(224), G.getY(70), G.getX(32), G.getY(32), mShadowRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(264), G.getY(70), G.getX(32), G.getY(32), mShadowRg.clone()));
				st[G.level] = '2';
				break;
			case 2:
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(184), G.getY(70), G.getX(32), G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(224), G.getY(70), G.getX(32), G.getY(32), mCheeseRg.clone()));					
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(264), G.getY(70), G.getX(32), G.getY(32), mShadowRg.clone()));
				st[G.level] = '3';
				break;
			case 3:
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(184), G.getY(70), G.getX(32), G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(224), G.getY(70), G.getX(32), G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(new Sprite(G.getX(264), G.getY(70), G.getX(32), G.getY(32), mCheeseRg.clone()));
				st[G.level] = '4';
				break;
		}
		// Characters compare in code order. Example: the old mark is '4' and the new run has 1
		// cheese, so the switch writes '2'; because '2' < '4', '4' is restored.
		if (st[G.level] < best) st[G.level] = best;
		mEngine.getTextureManager().loadTextures(mShadowTx);
		mEngine.getTextureManager().loadTextures(mCheeseTx);

		// Unlock the next stage
		if(G.level < 24 && st[G.level + 1] == '0') st[G.level + 1] = '1';
		G.stages = String.valueOf(st);
		
		editor = settings.edit();
		editor.putString("stages", G.stages);
		// commit writes synchronously, so progress is stored before the player can leave the
		// screen.
		editor.commit();
		
		// Control for sounds

		try {
			SoundFactory.setAssetBasePath("sounds/");
			// The music path carries "sounds/" itself, because only SoundFactory's base path is
			// set above.
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "sounds/menu.ogg");
			mMusic.setLooping(true);
			// Music plays at 60% of G.volume, while the effects use the full value.
			mMusic.setVolume(G.volume*0.6f);
			mMusic.play();
			
			mSounds = new Sound[2];
			mSounds[0] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "boton.ogg");
			mSounds[1] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "completado.ogg");
			
		 	for (byte i = 0; i < mSounds.length; i++) {
		 		mSounds[i].setVolume(G.volume);
		 	}
		}
		catch(final Exception e) {}
	}

	@Override
	public Scene onLoadScene() {

		// The handler posts the polling runnable every 100 ms until the background texture is
		// loaded.
		final Handler handler = new Handler();
		// Poll until the background texture is on the GPU before showing the scene
		final Runnable r = new Runnable() 
		{
		    @Override
		    public void run()
		    {
		    	if (mBackgroundTx.isLoadedToHardware()) {
		    		
		    		// The completion sound plays only when the scene actually appears.
		    		if (mSounds != null && mSounds[1] != null) mSounds[1].play();
		    		
				    mEngine.setScene(mScene);
				    // The buttons are registered only after the scene is set, so taps before the
				    // texture loads do nothing.
				    mScene.getLayer(0).registerTouchArea(mBackSp);
					mScene.getLayer(0).registerTouchArea(mNextSp);
					mScene.setOnAreaTouchListener(Completed.this);
					
					// Five levels make a world. Example: G.level 7 gives "Level 2-3".
					TextLevel.setText("Level " + ((G.level/5)+1) + "-" + ((G.level%5)+1));

				    // Polling stops here because this branch does not repost the runnable.
				    handler.removeCallbacks(this);		
				} else {
					handler.postDelayed(this, 100);
				}
		            
		    }
		};
		handler.postDelayed(r, 100);
		
        return mScene;
	}
	
	@Override
    public void onLoadComplete() {
    }
	
	@Override
	public boolean onAreaTouched(final TouchEvent pEvent, final Scene.ITouchArea pArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	
		// Only presses are handled; every touch event is consumed by returning true.
		if(pEvent.getAction()==TouchEvent.ACTION_DOWN) { 
			if (pArea.equals(mBackSp)) {
				if (mSounds != null && mSounds[0] != null) mSounds[0].play();
				// Tints the pressed button blue as feedback until the activity finishes.
				mBackSp.setColor(0.0f, 0.0f, 1.0f);
			    // Cleared so the next screen starts counting cheeses from zero.
			    G.nCheese = 0;
				startActivity(new Intent(Completed.this, Menu.class));
				finish();
			} else if (pArea.equals(mNextSp)) {
				if (mSounds != null && mSounds[0] != null) mSounds[0].play();
				mNextSp.setColor(0.0f, 0.0f, 1.0f);
			    G.nCheese = 0;
			    // After the increment, each group of five levels picks a world activity. Example:
			    // 4 becomes 5 and starts World1; 24 becomes 25, so the level resets to 0 and the
			    // menu opens.
			    G.level++;
			    
				if (G.level<5) {
					startActivity(new Intent(Completed.this, World0.class));
					finish();
				} else if (G.level<10){
					startActivity(new Intent(Completed.this, World1.class));
					finish();
				} else if (G.level<15) {
					startActivity(new Intent(Completed.this, World2.class));
					finish();
				} else if (G.level<20) {
					startActivity(new Intent(Completed.this, World3.class));
					finish();
				} else if (G.level<25) {
					startActivity(new Intent(Completed.this, World4.class));
					finish();
				} else {
				    G.level = 0;
					startActivity(new Intent(Completed.this, Menu.class));
					finish();
				} 
			}	
		}	
	
		return true;		
	}
		
	@Override
    public void onPause() {
            super.onPause();
            // The null check covers a failed or skipped music load.
            if (this.mMusic != null) {
                    this.mMusic.pause();
            }

    }

    @Override
    public void onResume() {
            super.onResume();
            if (this.mMusic != null) {
                    this.mMusic.resume();
            }

    }

	@Override
    public void onDestroy() {
            super.onDestroy();
            // Detaches child scenes, touch areas and update handlers from the engine's current
            // scene.
            mEngine.getScene().clearChildScene();
            mEngine.getScene().clearTouchAreas();
            mEngine.getScene().clearUpdateHandlers();
            
            System.gc();
    }

    @Override
    public void onBackPressed(){
    	// Back ends the whole process instead of returning to the previous activity.
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

}
