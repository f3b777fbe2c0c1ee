/*
 * Builds an AndEngine options screen where two buttons switch sound effects and music on or off,
 * storing both flags in the "audio" shared preferences. Each touch flips the stored flag, commits
 * it and relabels the button; the music button also pauses or resumes the player held by
 * MainMenuActivity. The lifecycle order matters: onLoadEngine opens the preferences and builds the
 * camera from screen geometry stored there, onLoadResources loads fonts and textures, and
 * onLoadScene lays out the sprites that use them. When system auto-rotate is on, accelerometer
 * readings pick one of four orientation codes, and uiChange rotates the frame and background to
 * match.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;

import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class OptionsActivity extends BaseGameActivity implements
		IAccelerometerListener {

	/**
	 * Design resolution that the background scale and the intro animation's centre are measured
	 * against.
	 */
	static float BASE_WIDTH = 960;
	static float BASE_HEIGHT = 640;
	/**
	 * Filled from preferences in onLoadEngine and read again in onLoadScene to size and centre the
	 * layout.
	 */
	private static float CAMERA_WIDTH  = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X  = 0;
	private static float CAMERA_Y = 0;

	protected static final int MENU_MUSIC = 0;
	protected static final int MENU_EFFECTS = 1;
	protected static final int MENU_TIPS = 2;
	protected static final int MENU_DUMMY = 3;
	protected static final int MENU_DIFFICULTY = 4;
	
	public boolean isMusicOn = true;

	public boolean isEffectsOn = true;

	public String difficulty = "normal";
	protected Camera mCamera;


	private Texture mFontTexture;
	
	private Font mFont;
	private Font mFont48;
	private Texture mFontTexture48;

	private Texture mMenuBackTexture;
	protected TextureRegion mMenuBackTextureRegion;
	private BuildableTexture mButtonTextures;
	protected TextureRegion mButtonTextureRegion;
	protected TextureRegion mButtonFrameTextureRegion;
	private Sprite menuBack;
	private Sprite sprButtonFrame;
	private Sprite sprSound;
	private Sprite sprMusic;
	private ChangeableText tMusic;
	private ChangeableText tSound;
	protected Scene mOptionsScene;
	protected Handler mHandler;
	/**
	 * Holds the two audio flags as well as the screen and camera geometry read at startup.
	 */
	private SharedPreferences audioOptions;
	private SharedPreferences.Editor audioEditor;
	/**
	 * Last orientation code set by onAccelerometerChanged (0, 2, 4 or 8). It starts at 0, so a
	 * first landscape reading with aX >= 0 triggers no redraw.
	 */
	private int screenOrientation = 0;
	/**
	 * Copy of the system auto-rotate setting; only the value 1 turns the accelerometer on, and it
	 * stays 0 if the setting is missing.
	 */
	private int sysAutoRotate = 0;
	private boolean isTablet = false;
	/**
	 * Background scale computed in onLoadScene; uiChange restores it for the landscape codes.
	 */
	private float bkScale = 0;

	@Override
	public Engine onLoadEngine() {
		mHandler = new Handler();
		audioOptions = OptionsActivity.this.getSharedPreferences("audio",
				MODE_PRIVATE);
		audioEditor = audioOptions.edit();
		// Missing keys fall back to the base resolution and origin 0, so a first run uses the
		// 960x640 layout.
		float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0);
		CAMERA_Y = audioOptions.getFloat("cameray", 0);
		isTablet = audioOptions.getBoolean("lay", false);
		mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT),
				this.mCamera));
	}

	@Override
	public void onLoadResources() {
		// Fonts are registered with both the texture and font managers here because onLoadScene
		// builds Text objects from them.
		this.mFontTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = FontFactory.create(this.mFontTexture,
				Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 36,
				true, Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		
		mFontTexture48 = new Texture(256, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont48 = FontFactory.createStroke(mFontTexture48,
				Typeface.create(Typeface.SERIF, Typeface.BOLD), 48, true,
				Color.MAGENTA, 2, Color.BLACK);
		mEngine.getTextureManager().loadTexture(mFontTexture48);
		mEngine.getFontManager().loadFont(mFont48);
		
		this.mMenuBackTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuBackTextureRegion = TextureRegionFactory.createFromAsset(
				this.mMenuBackTexture, this, "gfx/MainMenu/MainMenuBk.png", 0,
				0);
		this.mEngine.getTextureManager().loadTexture(this.mMenuBackTexture);

		// Both regions are created without positions; build then packs them into the 512x512
		// texture with 2 pixels between sources. A packing failure is swallowed, and the texture
		// is still loaded.
		this.mButtonTextures = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonTextureRegion = TextureRegionFactory.createFromAsset(mButtonTextures, this,
				"gfx/MainMenu/button_long.png");
		
		this.mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(mButtonTextures, this,
				"gfx/OptionsMenu/button_frame.png");

		try {
			this.mButtonTextures
					.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
		}
		
		this.mEngine.getTextureManager().loadTexture(this.mButtonTextures);
	}

	@Override
	public Scene onLoadScene() {

		this.mOptionsScene = new Scene(1);
		// Scales by the axis that grew more past the base size. Example: a 1280x720 camera gives
		// 320 > 80, so bkScale = 1280/960 ≈ 1.33; a 960x800 camera gives 0 < 160, so bkScale =
		// 800/640 = 1.25.
		if((CAMERA_WIDTH-BASE_WIDTH) > (CAMERA_HEIGHT-BASE_HEIGHT)){
			bkScale = CAMERA_WIDTH/BASE_WIDTH;
		}else {
			bkScale = CAMERA_HEIGHT/BASE_HEIGHT;
		}
		this.menuBack = new Sprite(0, 0, this.mMenuBackTextureRegion);
		menuBack.setScale(bkScale);
		// Scene(1) has a single layer, so getLastChild returns that layer.
		this.mOptionsScene.getLastChild().attachChild(menuBack);
		
		// Centres the frame in the camera view, shifted by the stored camera origin.
		this.sprButtonFrame = new Sprite(CAMERA_WIDTH/2 - mButtonFrameTextureRegion.getWidth()/2 + CAMERA_X,
				CAMERA_HEIGHT/2 - mButtonFrameTextureRegion.getHeight()/2 + CAMERA_Y,
				mButtonFrameTextureRegion);
		sprButtonFrame.setAlpha(0.3f);
		this.mOptionsScene.getLastChild().attachChild(sprButtonFrame);
		
		// The title is attached to the frame, so its position is frame-local: centred
		// horizontally, 10 pixels from the top.
		final Text mMenuText = new Text(0, 0, mFont48,
				getResources().getString(R.string.options));
		mMenuText.setPosition(
				(sprButtonFrame.getWidth() / 2) - (mMenuText.getWidth() / 2),
				10);
		sprButtonFrame.attachChild(mMenuText);
		
		
		// Frame-local coordinates: centred horizontally at y = 125; the music button sits below it
		// at y = 225.
		this.sprSound = new Sprite(sprButtonFrame.getWidth()/2 - this.mButtonTextureRegion.getWidth()/2,
				125, this.mButtonTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					// Reads the committed preference rather than a field, and a missing key counts
					// as on. Only ACTION_DOWN toggles, but returning true consumes every action on
					// the button.
					if (audioOptions.getBoolean("effectsOn", true)) {
						audioEditor.putBoolean("effectsOn", false);
						tSound.setText(getString(R.string.turn_sound_on));
					} else {
						audioEditor.putBoolean("effectsOn", true);
						tSound.setText(getString(R.string.turn_sound_off));
					}
					audioEditor.commit();
					break;
				}
				return true;
			}

		};
		sprButtonFrame.attachChild(sprSound);
		this.mOptionsScene.registerTouchArea(sprSound);

		this.tSound = new ChangeableText(0, 0, mFont,
				getResources().getString(R.string.turn_sound_off));
		// The label starts as the "turn off" text and switches only when effects are stored as
		// off, matching what a touch would write.
		if (!audioOptions.getBoolean("effectsOn", true))
			this.tSound.setText(getResources().getString(R.string.turn_sound_on));
		// Centring uses the label's width after its text is chosen, because the width depends on
		// the text.
		this.tSound.setPosition(
				(sprSound.getWidth() / 2) - (this.tSound.getWidth() / 2),
				(sprSound.getHeight() / 2) - (this.tSound.getHeight() / 2));
		this.tSound.setColor(0, 0, 0);
		sprSound.attachChild(tSound);
		
		this.sprMusic = new Sprite(sprButtonFrame.getWidth()/2 - this.mButtonTextureRegion.getWidth()/2,
				225, this.mButtonTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (audioOptions.getBoolean("musicOn", true)) {
						audioEditor.putBoolean("musicOn", false);
						// Pauses only if the music is playing, while switching on resumes it
						// without checking.
						if (MainMenuActivity.mMusic.isPlaying())
							MainMenuActivity.mMusic.pause();
						tMusic.setText(getString(R.string.turn_music_on));
					} else {
						audioEditor.putBoolean("musicOn", true);
						MainMenuActivity.mMusic.resume();
						tMusic.setText(getString(R.string.turn_music_off));
					}
					audioEditor.commit();
					break;
				}
				return true;
			}
		};
		
		sprButtonFrame.attachChild(sprMusic);
		mOptionsScene.registerTouchArea(sprMusic);
		

		this.tMusic = new ChangeableText(0, 0, mFont,
				getString(R.string.turn_music_off));
		if (!audioOptions.getBoolean("musicOn", true))
			this.tMusic.setText(getResources().getString(R.string.turn_music_on));
		this.tMusic.setPosition(
				(sprMusic.getWidth() / 2) - (this.tMusic.getWidth() / 2),
				(sprMusic.getHeight() / 2) - (this.tMusic.getHeight() / 2));
		this.tMusic.setColor(0, 0, 0);
		sprMusic.attachChild(tMusic);
		// French labels are longer and need to be shrunk to fit the buttons
		if (Locale.getDefault().getLanguage().equals("fr")) {
			tMusic.setScale(0.8f);
			tSound.setScale(0.8f);
		}

		// If the setting is missing, sysAutoRotate stays 0 and the accelerometer is never enabled.
		try {
			sysAutoRotate = Settings.System.getInt(this.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
		}
		if (sysAutoRotate == 1)
			enableAccelerometerSensor(this);
		return this.mOptionsScene;
	}

	@Override
	public void onLoadComplete() {
	}

	/**
	 * Pauses the shared music and disables the sensor only under the same condition that enabled
	 * it.
	 */
	@Override
	public void onPauseGame() {
		if (MainMenuActivity.mMusic.isPlaying())
			MainMenuActivity.mMusic.pause();

		if (sysAutoRotate == 1)
			disableAccelerometerSensor();
		super.onPauseGame();
	}

	@Override
	public void onResumeGame() {
		// A missing key defaults to false here, so music is resumed only after the flag has been
		// stored as true.
		if (audioOptions.getBoolean("musicOn", false)) {
			if (!MainMenuActivity.mMusic.isPlaying())
				MainMenuActivity.mMusic.resume();
		}

		// Grows the whole scene from scale 0 to 1 over half a second around the centre of the base
		// resolution.
		this.mOptionsScene.registerEntityModifier(new ScaleAtModifier(
				0.5f, 0f, 1f, BASE_WIDTH / 2, BASE_HEIGHT / 2));
		if (sysAutoRotate == 1)
			enableAccelerometerSensor(this);
		super.onResumeGame();
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		// Readings are truncated to ints.
		int aX, aY;
		// On tablets the accelerometer axes are swapped
		if (!isTablet) {
			aX = (int) pAccelerometerData.getX();
			aY = (int) pAccelerometerData.getY();
		} else {
			aX = (int) pAccelerometerData.getY();
			aY = (int) pAccelerometerData.getX();
		}

		// No change is made unless the axes differ by more than 1. Example: aX = 5, aY = 6 gives 1
		// and is ignored; aX = 3, aY = 8 passes, aY is dominant and positive, so the code becomes
		// 4; aX = -9, aY = 1 gives 2.
		if (Math.abs(Math.abs(aY) - Math.abs(aX)) > 1) {

			if (Math.abs(aY) > Math.abs(aX)) {
				if (aY > 0) {
					// Each branch calls uiChange only when the code actually changes, so repeated
					// readings cause no redraw.
					if (this.screenOrientation != 4) {
						this.screenOrientation = 4;
						uiChange(this.screenOrientation);
					}
				} else {
					if (this.screenOrientation != 8) {
						this.screenOrientation = 8;
						uiChange(this.screenOrientation);
					}
				}
			} else {
				if (aX < 0) {
					if (this.screenOrientation != 2) {
						this.screenOrientation = 2;
						uiChange(this.screenOrientation);
					}
				} else {
					if (this.screenOrientation != 0) {
						this.screenOrientation = 0;
						uiChange(this.screenOrientation);
					}
				}
			}
		}
	}

	/**
	 * Codes 0 and 2 restore the unrotated layout with the landscape scale. Codes 4 and 8 turn the
	 * frame and background by -90 degrees and set the background scale to a fixed 2.
	 */
	private void uiChange(int orientation) {
		switch (orientation) {
		case 0:
			sprButtonFrame.setRotation(0);
			menuBack.setScale(bkScale);
			menuBack.setRotation(0);
			break;
		case 2:
			sprButtonFrame.setRotation(0);
			menuBack.setScale(bkScale);
			menuBack.setRotation(0);
			break;
		case 4:
			sprButtonFrame.setRotation(-90);
			menuBack.setScale(2f);
			menuBack.setRotation(-90);
			break;
		case 8:
			sprButtonFrame.setRotation(-90);
			menuBack.setScale(2f);
			menuBack.setRotation(-90);
			break;
		}
	}
}
