/*
 * Shows a result screen with a background, a back button, a restart button, three cheese icons
 * filled by the count in G.nCheese, and a text label naming the level over the game surface.
 * onLoadEngine sizes the camera, onSetContentView stacks the render surface and the label, and
 * onLoadResources builds the scene and starts the audio. onLoadScene then polls every 100 ms until
 * the background texture is on the graphics hardware, and only then shows the scene and enables
 * touch. Touches send the player to Menu or to one of five World activities picked from G.level,
 * resetting G.nCheese to 0 first.
 */
package com.garritec.mousescape;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Registered as the scene's area touch listener, so touches on the two registered buttons arrive
 * in onAreaTouched.
 */
public class Failed extends BaseGameActivity implements IOnAreaTouchListener {

	/* Camara del motor */
	private Camera mCamera;
	/* Lugar en el que se dibuja el "juego" */
	private Scene mScene;

	/* Control del tamaño de las texturas de los sprites segun el dpi */
	private int spriteTextureSize;
	/**
	 * Both sizes are set in onLoadResources to powers of two that must hold the largest image of
	 * their folder.
	 */
	private int backgroundTextureSize;

	/* Sprites */
	private Sprite mBackgroundSp;
	/* Texturas de los sprites */
	private Texture mBackgroundTx;

	/**
	 * These two sprites become touch areas only once the polling runnable sees the background
	 * loaded, so they cannot be pressed before the scene is shown.
	 */
	private Sprite mRestartSp;
	private Sprite mBackSp;

	/* Sonidos y musica */
	private Sound[] mSounds;
	/**
	 * Stays null if loading throws in onLoadResources, which is why onPause and onResume check it.
	 */
	private Music mMusic = null;

	/**
	 * Created in onSetContentView; its text is only filled in once the scene is shown.
	 */
	private TextView TextLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0 for both animations removes the activity transition.
		super.overridePendingTransition(0, 0);
		System.gc();

	}

	@Override
	protected void onSetContentView() {

		// Relies on mEngine already being created by onLoadEngine, since the surface renders
		// through it.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);

		TextLevel = new TextView(this);
		// The label uses the same 480x320 base coordinates as the sprites, scaled by G.getX and
		// G.getY.
		TextLevel.setLayoutParams(G.setParams(G
				.getX(200), G.getY(50), G.getX(140),
				G.getY(30)));
		// Vertical gradient in raw pixels: blue at y 0 fading to black at y 30, with CLAMP keeping
		// black below that.
		Shader textShader = new LinearGradient(0, 0, 0, 30, new int[] {
				Color.BLUE, Color.BLACK }, new float[] { 0, 1 },
				TileMode.CLAMP);
		TextLevel.getPaint().setShader(textShader);
		TextLevel.setTextSize(G.getY(26));
		TextLevel.setTypeface(Typeface.SERIF, Typeface.BOLD);
		TextLevel.setGravity(Gravity.CENTER);

		final RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.addView(this.mRenderSurfaceView, super
				.createSurfaceViewLayoutParams());
		// Added after the surface so the label draws on top of the game.
		relativeLayout.addView(TextLevel);

		this.setContentView(relativeLayout);
	}

	// onLoadEngine: Definimos la camara y todas las opciones de la misma. Luego
	// devolvemos el motor que se crea
	@Override
	public Engine onLoadEngine() {
		/* Evitamos que la pantalla se apague */
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The camera spans the base 480x320 area scaled by G, and every sprite position below is
		// in that space.
		this.mCamera = new Camera(0, 0, G.getX(480),
				G.getY(320));
		// Fullscreen landscape, keeping the camera's aspect ratio; music and sound must be enabled
		// here or the factories in onLoadResources cannot create them.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						(int) G.getX(480),
						(int) G.getY(320)), this.mCamera)
				.setNeedsMusic(true).setNeedsSound(true);

		return new Engine(engineOptions);
	}

	// onLoadResources: Cargamos todos los elementos que necesitemos: imagenes,
	// fuentes, musica, sonidos, etc.
	@Override
	public void onLoadResources() {

		// One layer only; entities on layer 0 draw in the order they are added, so the background
		// goes first.
		this.mScene = new Scene(1);

		/* Elegimos la carpeta de recursos y el tamaño de las texturas. */
		if (G.hdpi) {
			TextureRegionFactory.setAssetBasePath("hdpi/");
			spriteTextureSize = 128;
			backgroundTextureSize = 1024;
		} else {
			TextureRegionFactory.setAssetBasePath("mdpi/");
			spriteTextureSize = 64;
			backgroundTextureSize = 512;
		}

		{

			// Kept in a field because the runnable in onLoadScene checks whether it has reached
			// the hardware.
			this.mBackgroundTx = new Texture(backgroundTextureSize,
					backgroundTextureSize,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			final TextureRegion mBackgroundRg = TextureRegionFactory
					.createFromAsset(this.mBackgroundTx,
							this.getApplicationContext(), "failed.png", 0, 0);
			// Stretched over the whole camera area.
			this.mBackgroundSp = new Sprite(0, 0, G.getX(480),
					G.getY(320), mBackgroundRg);
			this.mScene.getLayer(0).addEntity(this.mBackgroundSp);
			/* Cargamos la textura en la memoria de la gráfica */
			this.mEngine.getTextureManager().loadTextures(this.mBackgroundTx);
		}

		{
			final Texture mAtrasTx = new Texture(spriteTextureSize,
					spriteTextureSize,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			final TextureRegion mAtrasRg = TextureRegionFactory
					.createFromAsset(mAtrasTx, this.getApplicationContext(),
							"atras.png", 0, 0);
			// The back button sits bottom left at 20,246 with size 60x54, ending at y 300 and
			// leaving a 20 unit margin; restart at x 400 ends at 460, mirroring it on the right.
			this.mBackSp = new Sprite(G.getX(20),
					G.getY(246), G.getX(60),
					G.getY(54), mAtrasRg);
			this.mScene.getLayer(0).addEntity(this.mBackSp);
			/* Cargamos la textura en la memoria de la gráfica */
			this.mEngine.getTextureManager().loadTextures(mAtrasTx);
		}

		{
			final Texture mRestartTx = new Texture(spriteTextureSize,
					spriteTextureSize,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			final TextureRegion mRestartRg = TextureRegionFactory
					.createFromAsset(mRestartTx, this.getApplicationContext(),
							"restar.png", 0, 0);
			this.mRestartSp = new Sprite(G.getX(400),
					G.getY(246), G.getX(60),
					G.getY(54), mRestartRg);
			this.mScene.getLayer(0).addEntity(this.mRestartSp);
			/* Cargamos la textura en la memoria de la gráfica */
			this.mEngine.getTextureManager().loadTextures(mRestartTx);
		}

		{
			final Texture mShadowCheeseTx = new Texture(spriteTextureSize,
					spriteTextureSize,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			final TextureRegion mShadowCheeseRg = TextureRegionFactory
					.createFromAsset(mShadowCheeseTx,
							this.getApplicationContext(), "queso_sombra.png",
							0, 0);

			final Texture mCheeseTx = new Texture(spriteTextureSize,
					spriteTextureSize,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			final TextureRegion mCheeseRg = TextureRegionFactory
					.createFromAsset(mCheeseTx, this.getApplicationContext(),
							"queso.png", 0, 0);

			// Icons at x 184, 224 and 264 are 40 apart, so the middle one is centred: 224 + 16 =
			// 240, half of 480. The value sets how many icons from the left use the full cheese;
			// any value other than 0 to 3 adds no icons. Each sprite gets its own clone of the
			// region.
			switch (G.nCheese) {

			case 0:
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(184),
								G.getY(70),
								G.getX(32),
								G.getY(32), mShadowCheeseRg
										.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(224),
								G.getY(70),
								G.getX(32),
								G.getY(32), mShadowCheeseRg
										.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(264),
								G.getY(70),
								G.getX(32),
								G.getY(32), mShadowCheeseRg
										.clone()));
				break;

			case 1:
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(184),
								G.getY(70),
								G.getX(32),
								G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(224),
								G.getY(70),
								G.getX(32),
								G.getY(32), mShadowCheeseRg
										.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(264),
								G.getY(70),
								G.getX(32),
								G.getY(32), mShadowCheeseRg
										.clone()));
				break;

			case 2:
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(184),
								G.getY(70),
								G.getX(32),
								G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(224),
								G.getY(70),
								G.getX(32),
								G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(264),
								G.getY(70),
								G.getX(32),
								G.getY(32), mShadowCheeseRg
										.clone()));
				break;

			case 3:
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(184),
								G.getY(70),
								G.getX(32),
								G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(224),
								G.getY(70),
								G.getX(32),
								G.getY(32), mCheeseRg.clone()));
				this.mScene.getLayer(0).addEntity(
						new Sprite(G.getX(264),
								G.getY(70),
								G.getX(32),
								G.getY(32), mCheeseRg.clone()));
				break;
			}

			/* Cargamos la textura en la memoria de la gráfica */
			this.mEngine.getTextureManager().loadTextures(mShadowCheeseTx);
			// Both cheese textures are loaded even if only one kind is drawn.
			this.mEngine.getTextureManager().loadTextures(mCheeseTx);
			
			// Any failure here is swallowed, leaving mMusic or mSounds null or partly filled,
			// which the null checks in the runnable and touch handler allow for. Music plays at
			// 60% of G.volume; effects play at full G.volume.
			try {

				// Only the sound factory gets a base path, so the music file is named with its
				// folder.
				SoundFactory.setAssetBasePath("sounds/");
				this.mMusic = MusicFactory.createMusicFromAsset(
						this.mEngine.getMusicManager(), this,
						"sounds/menu.ogg");
				this.mMusic.setLooping(true);
				this.mMusic
						.setVolume(G.volume * 0.6f);
				this.mMusic.play();
				this.mSounds = new Sound[2];
				this.mSounds[0] = SoundFactory.createSoundFromAsset(
						this.mEngine.getSoundManager(), this, "boton.ogg");
				this.mSounds[1] = SoundFactory.createSoundFromAsset(
						this.mEngine.getSoundManager(), this,
						"fallido.ogg");
				for (byte index = 0; index < this.mSounds.length; index++)
					this.mSounds[index].setVolume(G.volume);

			} catch (final Exception e) {
			}
		}
	}

	// onLoadScene: Mostramos la escena que se cargo en onLoadResources
	@Override
	public Scene onLoadScene() {

		// The runnable updates TextLevel, so it must run on the thread that owns that view.
		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				// Until the background texture is on the hardware, the check re-posts itself every
				// 100 ms; once it is, it plays the second sound, swaps in the scene and registers
				// both buttons.
				if (Failed.this.mBackgroundTx.isLoadedToHardware()) {
					if (Failed.this.mSounds != null && Failed.this.mSounds[1] != null) Failed.this.mSounds[1].play();
					Failed.this.mEngine.setScene(Failed.this.mScene);
					Failed.this.mScene.getLayer(0)
							.registerTouchArea(Failed.this.mBackSp);
					Failed.this.mScene.getLayer(0)
							.registerTouchArea(Failed.this.mRestartSp);
					Failed.this.mScene
							.setOnAreaTouchListener(Failed.this);
					// Five levels per world: G.level 7 gives 7/5+1 = 2 and 7%5+1 = 3, so "Level
					// 2-3".
					TextLevel.setText("Level " + ((G.level / 5) + 1)
							+ "-" + ((G.level % 5) + 1));
					// Drops any still-queued copy of this runnable so the setup runs only once.
					handler.removeCallbacks(this);
				} else {
					handler.postDelayed(this, 100);
				}
			}
		};

		handler.postDelayed(r, 100);

		// Returned at once, though the engine only switches to it when the runnable finds the
		// texture loaded.
		return this.mScene;
	}

	// onLoadComplete: Se ejecuta despues de que el motor y la escena esten
	// correctamente cargadas. Por ahora no lo utilizamos.
	@Override
	public void onLoadComplete() {

	}

	// onAreaTouch: Sobreescribimos el evento de tocar en lugar de simplemente
	// consultarlo.
	@Override
	public boolean onAreaTouched(final TouchEvent pEvent,
			final ITouchArea pArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {

		// Only the press acts; every event is reported as handled by returning true.
		if (pEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (pArea.equals(this.mBackSp)) {
				if (this.mSounds != null && this.mSounds[0] != null) this.mSounds[0].play();
				// Tints the button blue as feedback before the screen closes.
				this.mBackSp.setColor(0, 0, 1);
				G.nCheese = 0;
				this.startActivity(new Intent(this, Menu.class));
				finish();
			} else if (pArea.equals(this.mRestartSp)) {
				if (this.mSounds != null && this.mSounds[0] != null) this.mSounds[0].play();
				this.mRestartSp.setColor(0, 0, 1);
				G.nCheese = 0;
				// Restart picks the world from blocks of five levels, for example G.level 12 opens
				// World2; at 25 or above nothing is started and this screen stays.
				if (G.level < 5){
					this.startActivity(new Intent(this, World0.class));
					finish();
				}
				else if (G.level < 10){
					this.startActivity(new Intent(this, World1.class));
					finish();
				}
				else if (G.level < 15){
					this.startActivity(new Intent(this, World2.class));
					finish();
				}
				else if (G.level < 20){
					this.startActivity(new Intent(this, World3.class));
					finish();
				}
				else if (G.level < 25){
					this.startActivity(new Intent(this, World4.class));
					finish();
				}
			}			
		}
		return true;
	}

	// Mas eventos y overrides
	@Override
	public void onPause() {
		// Music is paused and resumed with the activity, skipped when loading failed.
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
		// Clears the engine's current scene of child scene, touch areas and update handlers after
		// the base class teardown.
		this.mEngine.getScene().clearChildScene();
		this.mEngine.getScene().clearTouchAreas();
		this.mEngine.getScene().clearUpdateHandlers();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Back ends the whole process instead of returning to an earlier activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
