/*
 * Launch splash screen that measures the display, sets up shared settings and then hands off to
 * MainMenuActivity. onLoadEngine treats the longer display side as width and lets getScreenDetails
 * size a camera that shows the whole 960x640 base area. It writes that geometry plus first-run
 * audio defaults to the "audio" preferences that other activities read, and seeds the "datIP"
 * preferences once. onLoadComplete stores an orientation flag and handles the EULA. The hand-off
 * happens only through mLaunchTask, posted with a one-second delay when the EULA is accepted or
 * when the game resumes after it was marked shown.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class MainActivity extends BaseGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================
	
	private static float BASE_WIDTH = 960;
	private static float BASE_HEIGHT = 640;
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;

	private SharedPreferences audioOptions, dataIP, eula;
	private boolean eulaShown;
	private SharedPreferences.Editor	audioEditor, dataIPEditor, eulaEditor;

	// ===========================================================
	// Fields
	// ===========================================================
	private Camera mCamera;

	private Texture mTexture;

	private TextureRegion mSplashTextureRegion;

	private Handler mHandler;
	/**
	 * Finishing after startActivity removes the splash from the back stack, so Back from the menu
	 * does not return here.
	 */
	private Runnable mLaunchTask = new Runnable()
	{
		public void run() 
		{
			Intent myIntent = new Intent(MainActivity.this, MainMenuActivity.class);
			startActivity(myIntent);
			finish();
		}
	};

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@SuppressLint("NewApi")
	@Override
	public Engine onLoadEngine() {
		// The Handler is created here for the delayed launch posts; onDestroy removes pending
		// posts of mLaunchTask.
		this.mHandler = new Handler();

		float SCREEN_WIDTH, SCREEN_HEIGHT;
		Point size = new Point();
		WindowManager w = getWindowManager();
		SCREEN_WIDTH = BASE_WIDTH;
		SCREEN_HEIGHT = BASE_HEIGHT;
		
		// Display.getSize needs API 13; older devices use getWidth/getHeight. Either way the sides
		// are swapped when needed, so a portrait 720x1280 report becomes 1280x720 to match the
		// landscape engine.
		if (android.os.Build.VERSION.SDK_INT >= 13){
			w.getDefaultDisplay().getSize(size);
			if (size.y > size.x) {
				SCREEN_WIDTH = size.y;
				SCREEN_HEIGHT = size.x;
			}else {
				SCREEN_WIDTH = size.x;
				SCREEN_HEIGHT = size.y;
			}
		}else{
			Display d = w.getDefaultDisplay(); 
			if (d.getHeight() > d.getWidth()) {
				SCREEN_WIDTH = d.getHeight();
				SCREEN_HEIGHT = d.getWidth();
			} else {
				SCREEN_WIDTH = d.getWidth();
				SCREEN_HEIGHT = d.getHeight();
			}
		}
		
		//Check screen size
		getScreenDetails(SCREEN_WIDTH, SCREEN_HEIGHT);

		// Save settings to shared preference in first run
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);
		audioEditor = audioOptions.edit();
		// Defaults are written only when "musicOn" is absent, so saved user choices survive, while
		// the camera and screen values below are rewritten on every launch.
		if (!audioOptions.contains("musicOn")) {
			audioEditor.putBoolean("musicOn", true);
			audioEditor.putBoolean("effectsOn", true);
			audioEditor.putString("diff", "normal");
			audioEditor.putBoolean("tipsOn", true);
		}
		audioEditor.putFloat("cwidth", CAMERA_WIDTH);
		audioEditor.putFloat("cheight", CAMERA_HEIGHT);
		audioEditor.putFloat("camerax", CAMERA_X);
		audioEditor.putFloat("cameray", CAMERA_Y);
		audioEditor.putFloat("swidth", SCREEN_WIDTH);
		audioEditor.putFloat("sheight", SCREEN_HEIGHT);
		audioEditor.commit();

		// Seeding runs while "AccPoints" is missing. The version code falls back to 1 if the
		// package lookup fails, and "AccPoints" is stored only if genSR returns without an
		// exception; otherwise only "ver" is committed.
		dataIP = getSharedPreferences("datIP", 0);
		dataIPEditor = dataIP.edit();
		if (!dataIP.contains("AccPoints")) {
			int chkVersion=1;
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				chkVersion = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}//end try			
			dataIPEditor.putInt("ver", chkVersion);
			try {
				String test = Achievement.genSR();
				dataIPEditor.putString("AccPoints", test);
				dataIPEditor.commit();
			} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			}//end try

			dataIPEditor.commit();
		}
		
		eula = getSharedPreferences("eula", MODE_PRIVATE);
		eulaShown = eula.getBoolean("shown", false);

		// Camera position and size come from getScreenDetails, so the base area is centered with
		// any extra margin split evenly on both sides.
		this.mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT), this.mCamera));
	}

	@Override
	public void onLoadResources() {
		// LoadingScreen
		this.mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSplashTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/splash/Splashscreen.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
	}

	@Override
	public Scene onLoadScene() {
		final Scene scene = new Scene(1);

		// Splash screen
		float CenterX = (BASE_WIDTH-this.mSplashTextureRegion.getWidth())/2;
		float CenterY = (BASE_HEIGHT-this.mSplashTextureRegion.getHeight())/2;
		Sprite splash = new Sprite(CenterX, CenterY, this.mSplashTextureRegion);  
		splash.setScale(1.2f);
		scene.getLastChild().attachChild(splash);
		return scene;
	}

	@Override
	public void onLoadComplete() {
		Achievement ach=null;
		try {
			// Rebuilds an Achievement from the Base64-decoded "AccPoints" value written on first
			// run.
			ach = new Achievement(Base64.decode(dataIP.getString("AccPoints","???"),Base64.DEFAULT));
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) { }

		
		// "gcd" is written once, from gaid passed through extEncrypt, and kept on later launches.
		if (!dataIP.contains("gcd")) {
			dataIPEditor.putString("gcd", ach.extEncrypt(gaid));
			dataIPEditor.commit();
		}

		Display display = getWindowManager().getDefaultDisplay();
		final int orientation = display.getRotation();
		// "lay" is true for rotations 0 and 180 and false for 90 and 270.
		switch (orientation) {
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			audioEditor.putBoolean("lay", false);
			break;
		default:
			audioEditor.putBoolean("lay", true);
			break;
		}
		audioEditor.commit();

		// Show EULA
		String locale = Locale.getDefault().getLanguage();
		// Only English users see the dialog; for other languages the EULA flag is set and saved
		// with no dialog.
		if (locale.equals("en")) {
			showEULA();	//Disclaimer - 1st time only
		} else {
			if (!eulaShown) {
				eulaShown=true;
				eulaEditor = eula.edit();
				eulaEditor.putBoolean("shown", true);
				eulaEditor.commit();
			}
		}
	}

	public void showEULA() {
		// The dialog cannot be cancelled, so the user must accept, which saves the flag and posts
		// the launch after 1 s, or decline, which closes the app.
		if (!eulaShown) {
			String title = getResources().getString(R.string.app_name);
			String message = getResources().getString(R.string.updates)+"\n\n" + getString(R.string.eula);

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(getResources().
					getString(R.string.accept), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					eulaShown=true;
					eulaEditor = eula.edit();
					eulaEditor.putBoolean("shown", true);
					eulaEditor.commit();
					dialog.dismiss();

					mHandler.postDelayed(mLaunchTask, 1000);
				}
			}).setNegativeButton(getString(R.string.decline), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					finish();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();

		// Once the EULA is marked shown (accepted, or skipped for other languages), each resume
		// launches the menu.
		if (eulaShown)
			mHandler.postDelayed(mLaunchTask, 1000);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mHandler.removeCallbacks(mLaunchTask);
	}

	
	/**
	 * Fits the 960x640 base area entirely on screen and stretches the camera along the roomier
	 * axis. For 1280x720, the ratios are 0.75 and 0.889, so the height stays 640, the width
	 * becomes round(0.889*1280)=1138 and X becomes -89. For 1024x768, the width stays 960, the
	 * height becomes round(0.9375*768)=720 and Y becomes -40.
	 */
	private void getScreenDetails(float width, float height) {

		float widthRatio, heightRatio;

		//Calculate no cropping
		widthRatio=BASE_WIDTH/width;
		heightRatio=BASE_HEIGHT/height;

		if (heightRatio>widthRatio) {
			//X need cropping
			CAMERA_HEIGHT=BASE_HEIGHT;
			CAMERA_Y=0;
			CAMERA_WIDTH = Math.round(heightRatio*width);
			CAMERA_X=-(CAMERA_WIDTH-BASE_WIDTH)/2;
		} else {
			//Y need cropping
			CAMERA_WIDTH=BASE_WIDTH;
			CAMERA_X=0;
			CAMERA_HEIGHT = Math.round(widthRatio*height);
			CAMERA_Y=-(CAMERA_HEIGHT-BASE_HEIGHT)/2;
		}
	}	
	
	
	/**
	 * Passed to Achievement.extEncrypt in onLoadComplete to produce the stored "gcd" value.
	 */
	protected static final String gaid = "YOUR_LICENSE_PUBLIC_KEY";
}
