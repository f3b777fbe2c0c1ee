/*
 * Shows a centred, enlarged splash image for a fixed delay and then closes itself. onLoadEngine
 * reads screen and camera geometry from the "audio" preferences, falling back to a 960x640 base
 * size with the camera at the origin. onLoadResources loads the splash image into a texture, and
 * onLoadScene centres it against the base size. Each resume posts a two-second finish task on the
 * handler created in onLoadEngine, and onDestroy removes it.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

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

public class SplashActivity extends BaseGameActivity {
	//************************************************************
	//BASE VALUES
	//**************************************************************
	private static float BASE_WIDTH = 960f;
	private static float BASE_HEIGHT = 640f;
	/**
	 * Static values that each onLoadEngine call overwrites from preferences.
	 */
	private static float CAMERA_WIDTH =0, CAMERA_HEIGHT=0;
	private static float CAMERA_X =0, CAMERA_Y=0;

	//Camera
	private Camera mCamera;

	//texture
	private Texture mTexture;
	private TextureRegion mSplashTextureRegion;
	
	private Handler mHandler;
	/**
	 * Posted on each resume; ending the activity is its only effect.
	 */
	private Runnable mCloseTask = new Runnable() {
        public void run() {
        	finish();
        }
    };
    private SharedPreferences audioOptions;
	    
	@Override
	public Engine onLoadEngine() {
		//set up the handler for the delayed close
		mHandler = new Handler();
		
		//retrieve standard values from preferences
        audioOptions = getSharedPreferences("audio", MODE_PRIVATE); 
        // Missing keys fall back: screen and camera sizes to 960x640, camera offset to 0,0. The
        // screen size only sets the aspect ratio kept by RatioResolutionPolicy, while the camera
        // values set the visible area of the scene.
        float SCREEN_WIDTH = audioOptions.getFloat ("swidth", BASE_WIDTH);
        float SCREEN_HEIGHT = audioOptions.getFloat ("sheight", BASE_HEIGHT);
        CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH); 
        CAMERA_HEIGHT = audioOptions.getFloat ("cheight", BASE_HEIGHT);
        CAMERA_X = audioOptions.getFloat("camerax", 0);  
        CAMERA_Y = audioOptions.getFloat("cameray", 0);   
        
		this.mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, 
				                                  EngineOptions.ScreenOrientation.LANDSCAPE,
				                                  new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT),
				                                  this.mCamera));
	}

	@Override
	public void onLoadResources() {
		// The splash image is placed at the texture's origin, so it must fit within 1024 pixels
		// each way.
		this.mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSplashTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/splash/Splashscreen.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
	}

    @Override  
	public void onLoadComplete() {  
		// nothing  
	}
    
	@Override
	public Scene onLoadScene() {
		// One layer; the splash sprite goes onto it through getLastChild.
		final Scene scene = new Scene(1);
		
		// Centring uses the base size, not the camera size read from preferences. For example, an
		// 800x600 image is placed at (80, 20); the 1.2 scale is applied after that placement.
		float CenterX = (BASE_WIDTH - this.mSplashTextureRegion.getWidth()) / 2;
		float CenterY = (BASE_HEIGHT - this.mSplashTextureRegion.getHeight()) / 2;
		
		final Sprite splash = new Sprite(CenterX, CenterY, this.mSplashTextureRegion);
		splash.setScale(1.2f);
		scene.getLastChild().attachChild(splash);
		
		return scene;
	}
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Two seconds after each resume the activity finishes. mHandler is set in onLoadEngine and
		// must exist by this point.
		this.mHandler.postDelayed(this.mCloseTask, 2000);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending task keeps finish from running after the activity is destroyed.
		this.mHandler.removeCallbacks(this.mCloseTask);
	}
}
