/*
 * Shows the splash image with an exit button on top and tries to show the interstitial ad held in
 * MainMenuActivity's static field. Screen and camera geometry are not measured here but read from
 * the "audio" preferences that MainActivity writes at startup, so both screens frame the 960x640
 * base area the same way. BaseGameActivity drives the order: onLoadEngine builds the camera,
 * onLoadResources loads the textures and font, and onLoadScene places the sprites and calls
 * displayAds. Pressing the button closes this activity.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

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
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class InstAdsActivity extends BaseGameActivity {

	private static float BASE_WIDTH = 960;
	private static float BASE_HEIGHT = 640;
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;
	
	private SharedPreferences audioOptions;

	private Camera mCamera;
	private Texture mTexture, mButtonTexture, mFontTexture36;
	private TextureRegion mSplashTextureRegion, mButtonTextureRegion;
	private Font mFont36;

	@Override
	public Engine onLoadEngine() {

		// Read screen and camera settings from preferences
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);			
		// Missing keys fall back to the 960x640 base size and a camera at the origin.
		float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0);
		CAMERA_Y = audioOptions.getFloat("cameray", 0);

		mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy keeps the stored screen aspect ratio, which matches the camera
		// size MainActivity derived from it.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT), mCamera));
	}

	@Override
	public void onLoadResources() {
		//Splashscreen
		mTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The splash image sits at the texture origin, so it must fit inside the 1024x1024
		// texture.
		mSplashTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/splash/Splashscreen.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mTexture);
		// Exit button
		this.mButtonTexture = new Texture(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonTextureRegion =  TextureRegionFactory.createFromAsset(this.mButtonTexture, this, "gfx/MainMenu/button_long.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mButtonTexture);
		//Font for button
		this.mFontTexture36 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont36 = FontFactory.create(this.mFontTexture36, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 36, true, Color.RED);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture36);
		this.mEngine.getFontManager().loadFont(this.mFont36);
	}

	@Override
	public Scene onLoadScene() {
		Scene scene = new Scene(1);
		// Splash screen
		float CenterX = (BASE_WIDTH-this.mSplashTextureRegion.getWidth())/2;
		float CenterY = (BASE_HEIGHT-this.mSplashTextureRegion.getHeight())/2;
		Sprite splash = new Sprite(CenterX, CenterY, this.mSplashTextureRegion);  
		splash.setScale(1.2f);
		scene.getLastChild().attachChild(splash);

		// Centered horizontally in the visible camera area and placed 10 units above its bottom
		// edge. For a 1280x720 screen the camera is 1138 wide at X -89, so a 400-wide button gets
		// x = 569-200-89 = 280.
		Sprite adsButton = new Sprite(CAMERA_WIDTH/2-this.mButtonTextureRegion.getWidth()/2+CAMERA_X, 
				CAMERA_HEIGHT-this.mButtonTextureRegion.getHeight()+CAMERA_Y-10, this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN finishes the activity, but every action returns true, so each
				// touch on the button is consumed.
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					finish();
					break;
				}
				return true;
			}
		};
		scene.getLastChild().attachChild(adsButton);
		final Text butText = new Text(0, 0, this.mFont36, getResources().getString(R.string.button_exit));
		// Coordinates are local to the button because the text is attached as its child, which
		// centers the label on the button.
		butText.setPosition(adsButton.getWidth()/2-butText.getWidth()/2, adsButton.getHeight()/2-butText.getHeight()/2);
		adsButton.attachChild(butText);
		// Without this registration the scene never routes touches to onAreaTouched.
		scene.registerTouchArea(adsButton);
		
		displayAds();
		
		return scene;
	}

	@Override
	public void onLoadComplete() {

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

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shows the ad only if MainMenuActivity has created it and it has finished loading; otherwise
	 * the screen stays as it is with no retry.
	 */
	private void displayAds() {
		if (MainMenuActivity.interstitialAd!=null) {
			if (MainMenuActivity.interstitialAd.isLoaded())
				MainMenuActivity.interstitialAd.show();
		} 
	}
	
}
