/*
 * Shows an AndEngine menu where the player chooses the picture for the puzzle: reuse the last
 * saved picture, pick one from the gallery, take a photo, or take one of three bundled drawables
 * at random. The engine calls onLoadEngine, then onLoadResources, then onLoadScene. Each step
 * depends on the previous one: screen and camera geometry read from preferences feed the textures
 * and fonts, and those feed the sprite layout. Button touches set mSelected and hand off to
 * runnables or the camera launcher, and gallery and camera results return through
 * onActivityResult. Each new picture is downsampled by decodeSampledBitmapFromUri and written to
 * bpimg.png in the private "imgip" directory by saveImage. The activity then opens LevelActivity,
 * or SpecialActivity when the stored game number is 27.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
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

/**
 * Serves as the engine's activity and as its own accelerometer listener; onAccelerometerChanged
 * turns tilt into one of four orientation codes, which uiChange applies to the menu sprites.
 */
public class GetImageActivity extends BaseGameActivity implements
	Window.Callback, IAccelerometerListener{
	
	private static float BASE_WIDTH = 960;
	private static float BASE_HEIGHT = 640;
	/**
	 * Camera size and offset start at zero, but onLoadEngine replaces them from preferences before
	 * onLoadScene uses them for layout; because they are static, each new instance overwrites the
	 * values of the previous one.
	 */
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;
    /**
     * Screen size drives the engine's ratio policy and the decode bounds, which are 80 percent of
     * it: with the 960 by 640 defaults, 768 by 512.
     */
    private static float SCREEN_WIDTH = BASE_WIDTH;
    private static float SCREEN_HEIGHT = BASE_HEIGHT; 
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera shot.
     */
    protected static final int RESULT_LOAD_IMAGE = 2; // load image request
	protected static final int CAMERA_PIC_REQUEST = 4; // take photo request
	/**
	 * Set on the first ACTION_DOWN of any menu button and checked by all four, so a second tap
	 * cannot start another route; the load, capture and random routes clear it again, while
	 * reusing the current image finishes the activity instead.
	 */
	private boolean mSelected = false;		// for button selection
	protected Scene mGetScene; 				// for getting split image
	protected Camera mCamera; 				// only camera to be used
	private TextureRegion mButtonFrameTextureRegion;
	private TextureRegion mButtonTextureRegion;	//load image button
	protected TextureRegion mCaptureTextureRegion;
	private TextureRegion mMenuBackTextureRegion;
	private TextureRegion mProcessTextureRegion;
	protected TextureRegion mLoadTextureRegion;
	private BuildableTexture mButtonTextures;
	private Texture mFontTexture36;
	private Texture mFontTexture48;
	protected Font mFont48; // font for useful text display
	protected Font mFont36; // font for useful text display
	private Texture mMenuBackTexture;
	private Texture mProcessTexture;
	private Sprite sprButtonFrame; // for dialog box
	private Sprite sprCurrent;	// load current image for continue
	private Sprite sprLoad;	// load customized image for game
	private Sprite sprCapture; // capture image using camera
	private Sprite sprRandom; // choose fm default image for game
	private Sprite sprProcess;	// for process display
	private Sprite menuBack;	// background image of scene
	protected Handler mHandler; 
	/**
	 * Background scale chosen in onLoadScene from whichever camera dimension grows more over the
	 * base; uiChange restores it when returning to landscape.
	 */
	private float bkScale = 0;	//for auto-maintain ratio of image
	private boolean isTablet = false; //boolean for scalable view of tablet
	private int gNumber;
	private String mCurrentPhotoPath;
	/**
	 * Last orientation code applied by uiChange: 0 or 2 for the two landscape sides, 4 for
	 * portrait, 8 for upside-down portrait.
	 */
	protected int screenOrientation = 0;
	/**
	 * Copy of the system auto-rotate setting read in onLoadScene; the accelerometer is enabled,
	 * and later disabled, only when it is 1.
	 */
	private int sysAutoRotate = 0;
	private SharedPreferences audioOptions;
	private SharedPreferences dataIP;
	/**
	 * Untinted button colour, read from sprCurrent before any tint, so each route can undo the 0.7
	 * grey it applied on touch.
	 */
	private static float buttonRed;
	private static float buttonGreen;
	private static float buttonBlue;
	
	@Override
	public Engine onLoadEngine() {
		// Created here so that runnables posted from the engine's touch callbacks run on the
		// thread that created this handler.
		mHandler = new Handler();
		// retrieve user saved data
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);
		dataIP = getSharedPreferences("datIP", 0);
		SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0);
		CAMERA_Y = audioOptions.getFloat("cameray", 0);
		isTablet = audioOptions.getBoolean("lay", false); // tablet or not
		// Defaults to 1 when no game has been stored; only the value 27 changes which activity
		// follows a choice.
		gNumber = dataIP.getInt("play", 1);	// previous gamestage(num of pieces)
		this.mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH,
				CAMERA_HEIGHT); //camera for rendering image
		// return new Engine for rendering image
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT),
				this.mCamera).setNeedsMusic(true));
	}

	@Override
	public void onLoadResources() {
		// background
		mMenuBackTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuBackTextureRegion = TextureRegionFactory.createFromAsset(
				mMenuBackTexture, this, "gfx/MainMenu/MainMenuBk.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mMenuBackTexture);
		// splash screen
		mProcessTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mProcessTextureRegion = TextureRegionFactory.createFromAsset(
				mProcessTexture, this, "gfx/splash/Splashscreen.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mProcessTexture);
		// load buttons
		mButtonTextures = new BuildableTexture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mButtonTextureRegion = TextureRegionFactory.createFromAsset(
				this.mButtonTextures, this, "gfx/MainMenu/button_long.png");
		mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(
				this.mButtonTextures, this, "gfx/MainMenu/button_frame.png");

		// load font for button et
		this.mFontTexture36 = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont36 = FontFactory.create(this.mFontTexture36,
				Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 36, true,
				Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture36);
		this.mEngine.getFontManager().loadFont(this.mFont36);

		this.mFontTexture48 = new Texture(256, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont48 = FontFactory.createStroke(this.mFontTexture48,
				Typeface.create(Typeface.SERIF, Typeface.BOLD), 48,
				true, Color.MAGENTA, 2, Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture48);
		this.mEngine.getFontManager().loadFont(this.mFont48);
		// pack the button textures; packing failures are ignored
		try {
			// The buildable texture has to be packed, here with 2 pixels of spacing, before it is
			// loaded below.
			this.mButtonTextures
					.build(new BlackPawnTextureBuilder(2));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {
		}
		this.mEngine.getTextureManager().loadTexture(this.mButtonTextures);
	}


	@Override
	public Scene onLoadScene() {
		// preparing sprites and scaling
		this.mGetScene = new Scene(3);
		// scale background
		if ((CAMERA_WIDTH -BASE_WIDTH) >
			(CAMERA_HEIGHT - BASE_HEIGHT)){
			bkScale = CAMERA_WIDTH/BASE_WIDTH;			
		}
		else{
			bkScale = CAMERA_HEIGHT/BASE_HEIGHT;
		}
		// enable rotation of ui
		this.menuBack = new Sprite(0, 0, this.mMenuBackTextureRegion);
		this.menuBack.setScale(bkScale);
		// The background goes into the top layer first, so the frame and finally sprProcess,
		// attached later, draw over it.
		this.mGetScene.getLastChild().attachChild(this.menuBack);

		this.sprProcess = new Sprite(0, 0,
				this.mProcessTextureRegion);
		this.sprProcess.setScale(bkScale);
		// Hidden until a button is touched; onResumeGame hides it again.
		this.sprProcess.setVisible(false);
		// enable rotation of ui
		this.sprButtonFrame = new Sprite(CAMERA_WIDTH/2
				- this.mButtonFrameTextureRegion.getWidth() / 2 + CAMERA_X, CAMERA_HEIGHT/2
				- this.mButtonFrameTextureRegion.getHeight() / 2 + CAMERA_Y, this.mButtonFrameTextureRegion);
		this.sprButtonFrame.setAlpha(.3f);
		this.mGetScene.getLastChild().attachChild(this.sprButtonFrame);

		final Text mMenuText = new Text(0, 0, this.mFont48,getResources().getString(R.string.select));
		// The texts are children of the frame, so their positions are relative to it: both title
		// lines are centred horizontally, at 10 and 60 from its top.
		mMenuText.setPosition(this.sprButtonFrame.getWidth() / 2 - mMenuText.getWidth()/2,10);
		this.sprButtonFrame.attachChild(mMenuText);
		
		final Text mMenuText1 = new Text(0, 0, this.mFont48,getResources().getString(R.string.image));
		mMenuText1.setPosition(this.sprButtonFrame.getWidth() / 2 - mMenuText1.getWidth()/2,60);
		this.sprButtonFrame.attachChild(mMenuText1);

		// Button to load Previous Image
		this.sprCurrent = new Sprite(
				this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,
				160, this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Only ACTION_DOWN acts, but returning true consumes every event on the button.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (!mSelected) {
						// Stops the music shared with the main menu before leaving this screen.
						if (MainMenuActivity.mMusic.isPlaying()) {
							MainMenuActivity.mMusic.stop();
						}
						this.setColor(0.7f, 0.7f, 0.7f);
						// For 300 ms the button stays grey and the processing sprite shows before
						// mPlayTask runs.
						mHandler.postDelayed(mPlayTask, 300);
						mSelected = true;
						sprProcess.setVisible(true);
					}
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.sprCurrent);
		
		// Same path that saveImage writes, so this button is touchable only after some earlier
		// route has saved a picture.
		File filename = new File(getDir("imgip", MODE_PRIVATE).toString()+"/bpimg.png");
		if (filename.exists()) {	// existing previous image
			// enable scene touch
			this.sprCurrent.setVisible(true);
			this.mGetScene.registerTouchArea(this.sprCurrent);
		}
		else{
			//disable previous Image
			this.sprCurrent.setVisible(false);
		}
	
		final Text loadText = new Text(0, 0, this.mFont36, getResources().getString(R.string.load_current));
		loadText.setPosition(this.mButtonTextureRegion.getWidth() / 2
				- loadText.getWidth() / 2, mButtonTextureRegion.getHeight() / 2
				- loadText.getHeight() / 2);
		this.sprCurrent.attachChild(loadText);
		//get original button color
		buttonRed = sprCurrent.getRed();
		buttonGreen = sprCurrent.getGreen();
		buttonBlue = sprCurrent.getBlue();
		// Button to load pic from Gallery
		this.sprLoad = new Sprite(
				this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,
				260, this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (!mSelected) {
						if (MainMenuActivity.mMusic.isPlaying()) {
							MainMenuActivity.mMusic.stop();
						}
						this.setColor(0.7f, 0.7f, 0.7f);

						mHandler.postDelayed(mLaunchLoadTask, 300);
						mSelected = true;
						sprProcess.setVisible(true);
					}
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.sprLoad);
		this.mGetScene.registerTouchArea(this.sprLoad);

		final Text loadText1 = new Text(0, 0, this.mFont36, getResources().getString(R.string.load_image));
		loadText1.setPosition(this.mButtonTextureRegion.getWidth() / 2
				- loadText1.getWidth() / 2, mButtonTextureRegion.getHeight() / 2
				- loadText1.getHeight() / 2);
		this.sprLoad.attachChild(loadText1);
		// capture Button
		final PackageManager pm = getApplicationContext().getPackageManager();
		this.sprCapture = new Sprite(
				this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,
				360, this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (!mSelected) {
						if (MainMenuActivity.mMusic.isPlaying()) {
							MainMenuActivity.mMusic.stop();
						}
						this.setColor(0.7f, 0.7f, 0.7f);
						mSelected = true;
						// Capture runs at once with no delay, and mLaunchCaptureTask resets the
						// tint and mSelected itself.
						mLaunchCaptureTask();
						sprProcess.setVisible(true);
					}
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.sprCapture);
		// Without a camera feature the button is greyed and never registered, so its touch handler
		// cannot fire.
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			this.mGetScene.registerTouchArea(this.sprCapture);
		}
		else{
			this.sprCapture.setColor(.7f,.7f,.7f);
		}

		final Text captureText = new Text(0, 0, this.mFont36, getResources().getString(R.string.capture_image));
		captureText.setPosition(this.mButtonTextureRegion.getWidth() / 2
				- captureText.getWidth() / 2, mButtonTextureRegion.getHeight() / 2
				- captureText.getHeight() / 2);
		this.sprCapture.attachChild(captureText);
		
		// Random from default
		this.sprRandom = new Sprite(
				this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,
				460, this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (!mSelected) {
						if (MainMenuActivity.mMusic.isPlaying()) {
							MainMenuActivity.mMusic.stop();
						}
						this.setColor(0.7f, 0.7f, 0.7f);
						mHandler.postDelayed(mRandomTask, 300);
						mSelected = true;
						sprProcess.setVisible(true);
						
					}
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.sprRandom);
		this.mGetScene.registerTouchArea(this.sprRandom);
		
		final Text loadText3 = new Text(0, 0, this.mFont36, getResources().getString(R.string.load_random));
		loadText3.setPosition(this.mButtonTextureRegion.getWidth() / 2
				- loadText3.getWidth() / 2, mButtonTextureRegion.getHeight() / 2
				- loadText3.getHeight() / 2);
		this.sprRandom.attachChild(loadText3);
		
		// Attached last so that, when shown, the processing sprite covers the whole menu.
		this.mGetScene.getLastChild().attachChild(this.sprProcess);
		try{
            // getInt throws when the setting is absent; sysAutoRotate then stays 0 and the
            // accelerometer is never enabled.
            sysAutoRotate = Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION);
        }catch (Settings.SettingNotFoundException e){
            // setting not available; auto-rotate stays off
        }
        if (sysAutoRotate==1) {
            this.enableAccelerometerSensor(this);
        }
		return this.mGetScene;
	}

	@Override
	public void onLoadComplete() {
	}
    @Override
    public void onPauseGame() {
        // Pairs with onResumeGame: the sensor is switched off only if it was switched on, and
        // music is paused rather than stopped so resume continues it.
        if (sysAutoRotate==1) {
        this.disableAccelerometerSensor();
        }

        if (MainMenuActivity.mMusic.isPlaying()) {
            MainMenuActivity.mMusic.pause();
        }
        super.onPauseGame();
    }

    @Override
    public void onResumeGame() {
    	// Returning from the gallery, the camera or a failed decode shows the menu again instead
    	// of the processing sprite.
    	sprProcess.setVisible(false);
    	if (sysAutoRotate==1) {
        this.enableAccelerometerSensor(this);
    	}
        // Music resumes only when the "musicOn" preference is true, which defaults to false.
        if (audioOptions.getBoolean("musicOn", false)) {
            if (!MainMenuActivity.mMusic.isPlaying()) {
                MainMenuActivity.mMusic.resume();
            }
        }
        super.onResumeGame();
    }


	/**
	 * Creates an empty file in the public Pictures directory and asks a camera app to write the
	 * photo there, keeping the path in mCurrentPhotoPath for onActivityResult. If no file can be
	 * made a toast is shown, and if no camera app resolves nothing starts; in every case the tint
	 * and mSelected are reset.
	 */
	private void mLaunchCaptureTask() {
		this.sprCapture.setColor(buttonRed, buttonGreen, buttonBlue);
		File outputImageFile = null;
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		try {
			// createTempFile inserts generated characters between prefix and suffix, so each shot
			// gets a new file.
			outputImageFile = File
					.createTempFile("pbp_samplex", ".png", storageDir);

		} catch (IOException ex) {
			// Error occurred while creating the File
		}
		// Continue only if the File was successfully created
		if (outputImageFile != null) {
			mCurrentPhotoPath = outputImageFile.getAbsolutePath();
			Intent myIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (myIntent.resolveActivity(getPackageManager()) != null
					&& outputImageFile != null) {	//save as file instead of simple bitmap
				myIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(outputImageFile));
				startActivityForResult(myIntent, CAMERA_PIC_REQUEST);
			}
		}
		else{
			Toast.makeText(getApplicationContext(),
					"Please make sure that " +
					"saving media is present and not " +
					"write-protected", Toast.LENGTH_LONG).show();
		}
		mSelected = false;
	}

	// The photo's path outlives a recreation of this screen while the camera app is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", mCurrentPhotoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved path lets onActivityResult find the photo after the activity was recreated.
		mCurrentPhotoPath = savedInstanceState.getString("photoPath");
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			mHandler.post(mShowSplash);
			Uri selectedImage = data.getData();
			// downsample so that large high resolution images can be processed
			Bitmap thumbnail = decodeSampledBitmapFromUri(
					selectedImage, (int) (0.8*SCREEN_WIDTH),
					(int) (0.8*SCREEN_HEIGHT)); 
			if (thumbnail!= null) {
				saveImage(thumbnail);

				final Intent myIntent;
				// Game number 27 leads to SpecialActivity, any other value to LevelActivity; this
				// activity finishes so back does not return here.
				if(gNumber!=27){
					myIntent = new Intent(this,
							LevelActivity.class);
				}
				else{
					myIntent = new Intent(this,
							SpecialActivity.class);
				}

				this.startActivity(myIntent);
				finish();
			}
		} else if (requestCode == CAMERA_PIC_REQUEST
				&& resultCode == RESULT_OK) {
			mHandler.post(mShowSplash);
			File f = new File(mCurrentPhotoPath);
			Uri selectedImage = Uri.fromFile(f);
			// downsample so that large high resolution images can be processed
			Bitmap thumbnail = decodeSampledBitmapFromUri(
					selectedImage, (int) (0.8*SCREEN_WIDTH),
					(int) (0.8*SCREEN_HEIGHT));
			
			if (thumbnail != null) {
				saveImage(thumbnail);
				final Intent myIntent;
				if(gNumber!=27){
					myIntent = new Intent(this,
							LevelActivity.class);
				}
				else{
					myIntent = new Intent(this,
							SpecialActivity.class);
				}

				this.startActivity(myIntent);
				finish();
			}
		}
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		int aX = 0;
		int aY = 0;
		if (!isTablet) {
			// Casting truncates toward zero, so readings between -1 and 1 count as 0; tablets swap
			// the axes.
			aX = (int) pAccelerometerData.getX(); // isTablet= false
			aY = (int) pAccelerometerData.getY();
		} else {
			aX = (int) pAccelerometerData.getY();		// isTablet = true
			aY = (int) pAccelerometerData.getX();
		}

		// Dead band: with aX 5 and aY 3 the gap is 2, so landscape code 0 is chosen; with 4 and 4
		// the current orientation is kept.
		if ((Math.abs(Math.abs(aY) - Math.abs(aX))) > 1)
		{
			if (Math.abs(aY) > Math.abs(aX)) {
				if (aY > 0) { // portrait
					if (screenOrientation != 4) {
						screenOrientation = 4;
						uiChange(screenOrientation);
					}
				} else {	// upside down portrait
					if (screenOrientation != 8) {
						screenOrientation = 8;
						uiChange(screenOrientation);
					}
				}
			} 
			else{
				if (aX < 0) {	// landscape for tablet with clasp left
					if (screenOrientation != 2) {
						screenOrientation = 2;
						uiChange(screenOrientation);
					}
				} else {
					if (screenOrientation != 0) {
						screenOrientation = 0;
						uiChange(screenOrientation);
					}
				}
			
			}
		}
	}
	
	/**
	 * Applies an orientation code to the two rotating sprites. Codes 0 and 2 undo rotation and
	 * restore bkScale, while codes 4 and 8 turn the frame and background by -90 degrees, with the
	 * background at a fixed scale of 2. Other codes do nothing; the buttons are children of the
	 * frame, so they turn with it.
	 */
	private void uiChange(int orientation) {
		switch (orientation){
		 case 0:
		    	sprButtonFrame.setRotation(0);
				menuBack.setScale(bkScale);
				menuBack.setRotation(0);
		    	break;
		case 2:
				//----------------------------------------------
				// landscape of tablet with clasp at left
				//		 2		|
				//v		+------^	0
				//		  ^  |	
				//		 1	|   3
				//Landscape
				sprButtonFrame.setRotation(0);
				menuBack.setScale(bkScale);
				menuBack.setRotation(0);
				break;
		case 4:
				//----------------------------------------------
				//		 2		    0
				//portrait +------v
				//		  > O	
				//		 1	    3
				// portrait
				sprButtonFrame.setRotation(-90);
				menuBack.setScale(2f);
				menuBack.setRotation(-90);
				break;

		case 8:
				//----------------------------------------------
				//		 2		    0
				//ups-down +-----<
				//		  v o	
				//		 1	    3
				//portrait
				sprButtonFrame.setRotation(-90);
				menuBack.setScale(2f);
				menuBack.setRotation(-90);
			
				break;
		  default:
		    	break;
	
		}
		
	}
	

	/**
	 * Writes to the single file that onLoadScene checks, overwriting any earlier picture; the
	 * quality argument has no effect on lossless PNG, and failures are only printed.
	 */
	private void saveImage(Bitmap bmp) {
		try {
			File imageDir = getDir("imgip", MODE_PRIVATE);
			FileOutputStream out = new FileOutputStream(imageDir
					+ "/bpimg.png");
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes in two passes: bounds first to choose a sample size, then pixels; it returns null,
	 * after a toast, for images that are too elongated or that cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromUri(Uri uri, float maxWidth, float maxHeight){
		// downsample so that high resolution images of large size can be processed
		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = this.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			if (in != null) in.close(); // null if the provider recently crashed
			int sampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
			// Zero comes from calculateInSampleSize when the aspect ratio exceeds 1.7.
			if(sampleSize==0){
				Toast.makeText(getApplicationContext(), getString(R.string.out_of_ratio), Toast.LENGTH_LONG).show();
				return null;
			}
			else{
				options.inSampleSize = sampleSize;
			}
			options.inJustDecodeBounds = false;
			in = this.getContentResolver().openInputStream(uri);
			bm = BitmapFactory.decodeStream(in, null, options);
			if (in != null) in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(bm== null){
			Toast.makeText(getApplicationContext(),
					getString(R.string.imageprocess) + " " + getString(R.string.fail_process) , Toast.LENGTH_LONG).show();
			return null;
		}
		else{
			// Portrait bitmaps are turned a quarter turn, so the result is always landscape or
			// square.
			if (bm.getWidth()<bm.getHeight()){	// portrait view;rotate to landscape
				Matrix matrix = new Matrix();
		        matrix.postRotate(-90);
		        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
		                bm.getHeight(), matrix, true);
			}

			return bm;
		}
	}
	/**
	 * Returns 0 for aspect ratios above 1.7, 1 when the image already fits, and otherwise the
	 * larger rounded ratio of image to bound. BitmapFactory treats this value as a power-of-two
	 * hint.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			float maxWidth, float maxHeight) {
		// Raw height and width of image
		final float height = options.outHeight;
		final float width = options.outWidth;
		int inSampleSize = 1;
		// Example: 1920 by 1080 gives 1.78 and is rejected, while 4:3 (1.33) and 3:2 (1.5) pass.
		if ((height / width) > 1.7 || (width / height) > 1.7) {
			inSampleSize = 0;	// out of ratio
		} else {
			// Landscape example: 4000 by 3000 against 768 by 512 gives round(5.86) = 6 and
			// round(5.21) = 5, so 6.
			if (width > height) {	// landscape
				if (height > maxHeight || width > maxWidth) {
					// Calculate ratios of height and width to requested height
					// and width
					final int heightRatio = Math.round(height / maxHeight);
					final int widthRatio = Math.round(width / maxWidth);

					// Choose the larger ratio as inSampleSize value
					inSampleSize = heightRatio > widthRatio ? heightRatio
							: widthRatio;
				}
			} else {
				// Portrait images are compared with the bounds swapped because they will be
				// rotated after decoding: 3000 wide by 4000 high gives round(5.21) = 5 and
				// round(5.86) = 6, so 6.
				if (height > maxWidth || width > maxHeight) {
					// Calculate ratios of height and width to requested height
					// and width
					final int heightRatio = Math.round(height / maxWidth);
					final int widthRatio = Math.round(width / maxHeight);

					// Choose the larger ratio as inSampleSize value
					inSampleSize = heightRatio > widthRatio ? heightRatio
							: widthRatio;
				}
			}
		}

		return inSampleSize;
	}
	
	/**
	 * Runs 300 ms after the touch and opens the gallery; the result returns through
	 * onActivityResult with RESULT_LOAD_IMAGE.
	 */
	private Runnable mLaunchLoadTask = new Runnable(){
		@Override
		public void run() {
			sprLoad.setColor(buttonRed, buttonGreen, buttonBlue);
			// Opens the picker on the external media store, where the user's photos are.
			final Intent myIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(myIntent, RESULT_LOAD_IMAGE);
			mSelected = false;
		}
	};
	/**
	 * Reuses the bpimg.png already saved, so nothing is decoded; mSelected is not cleared because
	 * the activity finishes.
	 */
	private Runnable mPlayTask = new Runnable(){
		@Override
		public void run() {
			sprCurrent.setColor(buttonRed, buttonGreen, buttonBlue);
			final Intent myIntent;
			if(gNumber!=27){
				myIntent = new Intent(GetImageActivity.this,
						LevelActivity.class);
			}
			else{
				myIntent = new Intent(GetImageActivity.this,
						SpecialActivity.class);
			}
			GetImageActivity.this.startActivity(myIntent);
			finish();
		}
	};
	private Runnable mRandomTask = new Runnable(){
		@Override
		public void run() {
			Bitmap thumbnail =null;
			// all default pics added in Drawable 
			int i = new Random().nextInt(3);
			if(i==0){
				// The resource URI is built from the drawable's id, so the content resolver in
				// decodeSampledBitmapFromUri can open it like any other image.
				Uri imageUri = Uri.parse("android.resource://"
					      + getPackageName() + "/" + R.drawable.im1);
				thumbnail = decodeSampledBitmapFromUri(imageUri, (int)(SCREEN_WIDTH*.8), (int)(SCREEN_HEIGHT*.8));
			}
			else if(i==1){
				Uri imageUri = Uri.parse("android.resource://"
					      + getPackageName() + "/" + R.drawable.im6);
				thumbnail = decodeSampledBitmapFromUri(imageUri, (int)(SCREEN_WIDTH*.8), (int)(SCREEN_HEIGHT*.8));
			}
			else{
				Uri imageUri = Uri.parse("android.resource://"
					      + getPackageName() + "/" + R.drawable.im7);
				thumbnail = decodeSampledBitmapFromUri(imageUri, (int)(SCREEN_WIDTH*.8), (int)(SCREEN_HEIGHT*.8));
			}
			// The tint and selection are reset before the result is checked, so a failed decode
			// leaves the menu usable. Game 27 goes to SpecialActivity, as on the other routes.
			sprRandom.setColor(buttonRed, buttonGreen, buttonBlue);
			mSelected = false;
			if(thumbnail != null){
			saveImage(thumbnail);
			final Intent myIntent;
				myIntent = new Intent(GetImageActivity.this,
						gNumber != 27 ? LevelActivity.class : SpecialActivity.class);
			GetImageActivity.this.startActivity(myIntent);
			finish();
			}
		}
	};

	/**
	 * Starts SplashActivity over this one without finishing it, while the picked image is
	 * processed.
	 */
	private Runnable mShowSplash = new Runnable(){
		@Override
		public void run() {
			//request to show splash for data processing delay
			final Intent myIntent;
				myIntent = new Intent(GetImageActivity.this,
						SplashActivity.class);
			GetImageActivity.this.startActivity(myIntent);

		}
	};
}
