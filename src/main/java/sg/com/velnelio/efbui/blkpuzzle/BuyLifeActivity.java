/*
 * Shows a screen where the player can buy infinite lives through Google Play in-app billing, drawn
 * with AndEngine over the main menu background. The AndEngine lifecycle runs onLoadEngine,
 * onLoadResources, onLoadScene and then onLoadComplete, which opens the billing connection and
 * asks the user to pick a Google account. The inventory query result decides whether the buy
 * button is enabled, shows the price, or marks the item as owned. A successful, payload-checked
 * purchase, or an already-owned item, writes the unlock into the shared "datIP" preferences and
 * tells MainMenuActivity to switch to infinite lives. Accelerometer readings rotate the panel and
 * background when system auto-rotate is on.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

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

public class BuyLifeActivity extends BaseGameActivity implements
		IAccelerometerListener {

	// ===========================================================
	// Constants
	// ===========================================================
    private static final int REQUEST_CODE_EMAIL = 1;
    private static final int GPLAY_ERROR_DIALOG = 4;
	static float BASE_WIDTH = 960;
	static float BASE_HEIGHT = 640;
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;
    /**
     * Appended last when the billing key is assembled in openConnection, after the decrypted "gcd"
     * preference and the gpid string resource.
     */
    protected static final String gid = "1LJ0EN/3jbbcx77OybjvuavY4Cx0HT/Z8q/f+xCxtq/ZNib7l0moReqogQ42CXYtQ11lkVhCYo5rr7/H0QCPWuoKsfCFTki0U6MdQIDAQAB";

	// Original colour of the buy button
	private static float buttonRed;
	private static float buttonGreen;
	private static float buttonBlue;

	// ===========================================================
	// Fields
	// ===========================================================
	Achievement ach;
	private SharedPreferences audioOptions;
	private Text buyText;
	private SharedPreferences dataIP;

	/**
	 * Single editor for the "datIP" store; the grant paths put several values and then commit
	 * once, so nothing is saved if commit is not reached.
	 */
	private SharedPreferences.Editor dataIPEditor;

	// Menu scene items
	protected Scene mBLifeScene;
	protected Camera mCamera;

	protected ChangeableText mDescript;

	// Menu Text resources
	private Font mFont;
	private Font mFont48;
	private Texture mFontTexture;
	private Texture mFontTexture48;

	protected Handler mHandler;
	// These are the background texture and texture region objects
	private Texture mMenuBackTexture;
	protected TextureRegion mMenuBackTextureRegion;
	private Text mMenuText;
	protected TextureRegion mButtonFrameTextureRegion;
	protected List<String> orderList = new ArrayList<String>();

	protected TextureRegion mButtonTextureRegion;
	// These are the menu button texture and texture regions.
	// Buildable texture to store all menu elements
	private BuildableTexture mButtonTextures;
	private IabHelper mHelper = null;
	/**
	 * Last orientation code given to uiChange (0, 2, 4 or 8); starting at 0 means an upright
	 * anti-clockwise reading triggers no change at first.
	 */
	private int screenOrientation = 0;
	/**
	 * Read once in onLoadScene; when it is 1 the accelerometer is enabled there and toggled in
	 * onPauseGame and onResumeGame.
	 */
	private int sysAutoRotate = 0;
	private Sprite menuBack, sprButtonFrame, sprBuy, sprCancel;
	private boolean isTablet = false;
	public boolean isMusicOn = true;
	public boolean isEffectsOn = true;
	/**
	 * Set only by a successful AccountPicker result; while it is null a buy touch reopens the
	 * picker instead of starting a purchase.
	 */
	private String accountName = null;
	/**
	 * Background scale chosen in onLoadScene and restored by uiChange for the upright
	 * orientations.
	 */
	private float bkScale = 0f;
	/**
	 * Last inventory delivered to mQueryFinishListener, stored before its result is checked.
	 */
	private Inventory myInventory = null;

	@Override
	public Engine onLoadEngine() {
		// The Handler is bound to the thread that runs onLoadEngine.
		mHandler = new Handler();
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);
		dataIP = getSharedPreferences("datIP", 0);
		dataIPEditor = dataIP.edit();
		try {
			// Achievement is rebuilt from the stored achievement string and the Base64-decoded
			// "AccPoints" bytes; on a crypto exception ach stays null, and later code dereferences
			// it.
			ach = new Achievement(dataIP.getString("achievement", "nothing"),
					this, Base64.decode(dataIP.getString("AccPoints", "???"),
							Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {

		} catch (InvalidKeySpecException e) {

		}
		// Screen and camera geometry come from the "audio" preferences, defaulting to the 960x640
		// base size and a camera origin of 0,0.
		float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0);
		CAMERA_Y = audioOptions.getFloat("cameray", 0);
		isTablet = audioOptions.getBoolean("lay", false);

		mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		// RatioResolutionPolicy keeps the stored screen aspect ratio while the camera keeps its
		// stored size.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						SCREEN_WIDTH, SCREEN_HEIGHT), mCamera));
	}

	@Override
	public void onLoadResources() {

		// Load font texture
		this.mFontTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = FontFactory.create(this.mFontTexture, Typeface.create(
				Typeface.SERIF, Typeface.BOLD_ITALIC), 36.0f, true, Color.RED);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);

		// Load 48pt highlighted font texture
		this.mFontTexture48 = new Texture(256, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont48 = FontFactory.createStroke(this.mFontTexture48, Typeface
				.create(Typeface.SERIF, Typeface.BOLD), 48.0f, true, Color.MAGENTA,
				2, Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture48);
		this.mEngine.getFontManager().loadFont(this.mFont48);

		// Load menu background texture
		this.mMenuBackTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuBackTextureRegion = TextureRegionFactory
				.createFromAsset(this.mMenuBackTexture, this,
						"gfx/MainMenu/MainMenuBk.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mMenuBackTexture);

		// Load all the submenu buttons & frames to a single
		// texture/texture-region

		this.mButtonTextures = new BuildableTexture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonTextureRegion = TextureRegionFactory.createFromAsset(
				this.mButtonTextures, this,
				"gfx/MainMenu/button_long.png");

		this.mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(
				this.mButtonTextures, this,
				"gfx/buylifemenu/upgradebox.png");
		try {
			// Packs both button regions into the 512x512 atlas with 2 pixels of spacing; build
			// must run before loadTexture so the regions have their final positions.
			this.mButtonTextures.build(new BlackPawnTextureBuilder(
					2));
		} catch (final ITextureBuilder.TextureSourcePackingException e) {

		}

		this.mEngine.getTextureManager().loadTexture(this.mButtonTextures);

	}

	@Override
	public Scene onLoadScene() {
		// A scene with one layer, so getLastChild below returns that layer and the background and
		// frame are attached to it.
		final Scene scene = new Scene(1);
		this.mBLifeScene = scene;

		// Scales by the axis whose camera size exceeds the base more; e.g. a 1280x720 camera gives
		// 320 > 80, so bkScale = 1280 / 960 ≈ 1.33.
		if ((CAMERA_WIDTH - BASE_WIDTH) > (CAMERA_HEIGHT - BASE_HEIGHT)) {
			bkScale = CAMERA_WIDTH / BASE_WIDTH;
		} else {
			bkScale = CAMERA_HEIGHT / BASE_HEIGHT;
		}
		// Paste the opening menu graphic
		menuBack = new Sprite(0, 0, this.mMenuBackTextureRegion);
		menuBack.setScale(bkScale);
		this.mBLifeScene.getLastChild().attachChild(menuBack);
		// Paste the highlighting box

		sprButtonFrame = new Sprite(CAMERA_WIDTH / 2
				- this.mButtonFrameTextureRegion.getWidth() / 2 + CAMERA_X,
				CAMERA_HEIGHT / 2 - (this.mButtonFrameTextureRegion.getHeight() / 2)
						+ CAMERA_Y, this.mButtonFrameTextureRegion);
		sprButtonFrame.setAlpha(0.3f);
		this.mBLifeScene.getLastChild().attachChild(sprButtonFrame);

		// Paste the title string
		this.mMenuText = new Text(0, 0, this.mFont48,
				this.getResources().getString(R.string.infinite));
		// Centred horizontally within the frame, since it is attached to the frame and uses
		// frame-local coordinates.
		this.mMenuText.setPosition(
				(sprButtonFrame.getWidth()/2)
						- (this.mMenuText.getWidth() / 2), 5);

		sprButtonFrame.attachChild(this.mMenuText);

		String tempStr = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
		// The placeholder's length, 29 characters, sets the maximum number of characters this text
		// can show.
		this.mDescript = new ChangeableText(0, 70, this.mFont, "",
				tempStr.length());
		sprButtonFrame.attachChild(this.mDescript);

		// create a buy button
		sprBuy = new Sprite(sprButtonFrame.getWidth()/2
				- (this.mButtonTextureRegion.getWidth() / 2), 140, this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Only ACTION_DOWN acts; every touch event is reported as handled.
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (accountName != null) {
						// Unregistering and greying the button stops a second purchase flow from
						// starting; it is enabled again only by a later inventory result that
						// shows the item for sale.
						mBLifeScene.unregisterTouchArea(sprBuy);
						sprBuy.setColor(0.7f, 0.7f, 0.7f);
						buyItems();
					} else {
						getAccount();
					}
					break;
				}
				return true;
			}
		};
		sprButtonFrame.attachChild(sprBuy);
		// and place the correct button text
		this.buyText = new Text(0, 0, this.mFont, this.getResources()
				.getString(R.string.button_buy));
		this.buyText.setPosition((sprBuy.getWidth() / 2)
				- (this.buyText.getWidth() / 2),
				(sprBuy.getHeight() / 2) - (this.buyText.getHeight() / 2));
		this.buyText.setColor(0, 0, 0);
		sprBuy.attachChild(this.buyText);
		// Saves the unpressed colour before greying, so mQueryFinishListener can restore it when
		// the item is for sale.
		buttonRed = sprBuy.getRed();
		buttonGreen = sprBuy.getGreen();
		buttonBlue = sprBuy.getBlue();
		// Starts grey and without a registered touch area; only the inventory listener registers
		// it.
		sprBuy.setColor(0.7f, 0.7f, 0.7f);

		// create a cancel button
		sprCancel = new Sprite(sprButtonFrame.getWidth()/2
				- (this.mButtonTextureRegion.getWidth() / 2), 240, this.mButtonTextureRegion) {
					@Override
					public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							finish();
							break;
						}
						return true;
					}
				};
		sprButtonFrame.attachChild(sprCancel);
		// Cancel is usable at once, unlike the buy button.
		mBLifeScene.registerTouchArea(sprCancel);
		// and place the correct button text
		this.buyText = new Text(0, 0, this.mFont, this.getResources()
				.getString(R.string.button_cancel));
		// The cancel label is centred using the buy button's size, which matches because both use
		// the same texture region.
		this.buyText.setPosition((sprBuy.getWidth() / 2)
				- (this.buyText.getWidth() / 2),
				(sprBuy.getHeight() / 2) - (this.buyText.getHeight() / 2));
		this.buyText.setColor(0, 0, 0);
		sprCancel.attachChild(this.buyText);

		try {
			// Reads the system auto-rotate setting; if it is missing, sysAutoRotate stays 0 and no
			// accelerometer is used.
			this.sysAutoRotate = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION);
		} catch (final Settings.SettingNotFoundException e) {
		}
		if (this.sysAutoRotate == 1) {
			enableAccelerometerSensor(this);
		}

		return scene;

	}

	@Override
	public void onLoadComplete() {
		// Runs after onLoadScene, so mDescript and sprButtonFrame exist when openConnection writes
		// status text.
		openConnection();
	}

	@Override
	public void onPauseGame() {
		if (this.sysAutoRotate == 1) {
			disableAccelerometerSensor();
		}
		super.onPauseGame();
	}

	@Override
	public void onResumeGame() {
		// Grows the scene from scale 0 to 1 over half a second around the base-size centre each
		// time the game resumes.
		mBLifeScene.registerEntityModifier(new ScaleAtModifier(0.5f, 0f,
				1.0f, BASE_WIDTH / 2, BASE_HEIGHT / 2));
		if (this.sysAutoRotate == 1) {
			enableAccelerometerSensor(this);
		}
		super.onResumeGame();
	}

	@Override
	public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {
		int aX;
		int aY;

		// Ten-inch layouts swap the X and Y axes so the same checks below apply to both layouts.
		if (!(this.isTablet)) {
			// Phone or seven inch
			aX = (int) (pAccelerometerData.getX());
			aY = (int) (pAccelerometerData.getY());
		} else {
			// Ten inch
			aX = (int) (pAccelerometerData.getY());
			aY = (int) (pAccelerometerData.getX());
		}

		final int compare = 1; // use to tweak the device solidity

		// Acts only when the two axes differ by more than compare; e.g. aX = 3, aY = 4 gives 1, so
		// nothing changes, while aX = 9, aY = 1 gives 8.
		if (Math.abs((Math.abs(aY)) - (Math.abs(aX))) > compare) {

			// For aX = 9, aY = 1 the X axis dominates and aX is not negative, so orientation 0 is
			// chosen; uiChange runs only when the code changes.
			if (Math.abs(aY) > Math.abs(aX)) { // vertical
				if (aY > 0) { // tilted up
					if (screenOrientation != 4) {
						screenOrientation = 4;
						uiChange(screenOrientation);
					}
				} else { // tilted down
					if (screenOrientation != 8) {
						screenOrientation = 8;
						uiChange(screenOrientation);
					}
				}
			} else { // horizontal
				if (aX < 0) { // tilted clockwise
					if (screenOrientation != 2) {
						screenOrientation = 2;
						uiChange(screenOrientation);
					}
				} else { // tilted anti-clockwise
					if (screenOrientation != 0) {
						screenOrientation = 0;
						uiChange(screenOrientation);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the billing helper and clears the reference so no later callback uses a
		// disposed helper.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	@Override
	// callback when a purchase or an account pick is finished
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 10001 is the request code that buyItems passes to launchPurchaseFlow.
		if (requestCode == 10001) {
			if (mHelper != null
					&& mHelper.getResponseCodeFromIntent(data) == 7) {
				// Item already owned: refresh the inventory so that the
				// ownership is taken from the signed purchase data
				final List<String> skuList = new ArrayList<String>();
				skuList.add(getResources().getString(R.string.SKU_BUY_LIFE));
				// The refresh result goes to mQueryFinishListener, which grants the unlock if the
				// purchase is present.
				mHelper.queryInventoryAsync(true, skuList, mQueryFinishListener);
			}
		} else if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
            // Receiving a result from the AccountPicker
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		}

	}

	private void buyItems() {
		// The chosen account name is passed as the developer payload and checked against it when
		// the purchase finishes.
		mHelper.launchPurchaseFlow(this,
				this.getResources().getString(R.string.SKU_BUY_LIFE), 10001,
				new IabHelper.OnIabPurchaseFinishedListener() {

					@Override
					public void onIabPurchaseFinished(final IabResult result,
							final Purchase purchase) {

						// determine if the purchase was successful, if so,
						// unlock the item bought.
						if (!result.isFailure()) {
							// The unlock is granted only when the payload, passed through
							// ach.extDecryptToString, equals the current accountName; a failed
							// result or mismatch changes nothing and the button stays greyed.
							if (ach.extDecryptToString(purchase
									.getDeveloperPayload()).equals(accountName)) {
								// Sets achievement slot 0 and stores an encrypted "99" under
								// "life"; the same sequence is used when the inventory shows the
								// item is already owned.
								ach.setAchievement(0, true);
								dataIPEditor.putString("achievement",
										ach.updateAchievement());
								dataIPEditor.putString("life",
										ach.extEncrypt("99"));
								dataIPEditor.commit();
								MainMenuActivity.setInfiniteLife();
								// A running countdown timer is cancelled; an idle timer only has
								// resetNeedUpdate called, and with no timer nothing is done.
								if ((MainMenuActivity.myTimer != null) && 
										(CDTimer.timerRunning)) {
									MainMenuActivity.cancelTimer();
								} else {
									if (MainMenuActivity.myTimer != null) {
										MainMenuActivity.myTimer.resetNeedUpdate();
									}
								}
							}
						}
					}
				}, accountName);
	}

	private void openConnection() {

		// Shows a contacting message, recentred at y = 70, until setup or the inventory query
		// replaces it.
		mDescript.setText(this.getResources().getString(R.string.contacting));
		mDescript.setPosition((sprButtonFrame.getWidth() / 2)
				- (mDescript.getWidth() / 2), 70);

		// The billing key is built by joining three pieces in order: the decrypted "gcd"
		// preference, the gpid string resource and gid.
		final String base64EncodedPublicKey = ach.extDecryptToString(dataIP
				.getString("gcd", null)) + getString(R.string.gpid) + gid;

		// Check the device to make sure it has the Google Play Services
		// APK. If
		// it doesn't, display a dialog that allows users to download
		// the APK from
		// the Google Play Store or enable it in the device's system
		// settings.
		final int availability = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		// These three availability codes show Google's error dialog and skip billing setup; any
		// other code goes on to set up billing.
		if (availability == 1 || availability == 2 || availability == 3) {
			GooglePlayServicesUtil.getErrorDialog(availability, this,
					GPLAY_ERROR_DIALOG).show();
		} else {

			// The helper is created only once, so a repeated call does not start a second setup or
			// account pick.
			if (this.mHelper == null) {
				final List<String> skuList = new ArrayList<String>();

				mHelper = new IabHelper(getApplicationContext(),
						base64EncodedPublicKey);
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(final IabResult result) {
						// Setup is asynchronous; on failure the error text stays and the buy
						// button remains disabled.
						if (!result.isSuccess()) {
							// Display a message to explain the error
							mDescript.setText(getResources().getString(
									R.string.in_apps_error));
							mDescript.setPosition((sprButtonFrame.getWidth() / 2)
									- (mDescript.getWidth() / 2), 70);
						} else {
							skuList.add(getResources().getString(
									R.string.SKU_BUY_LIFE));
							mHelper.queryInventoryAsync(true, skuList,
									mQueryFinishListener);
						}

					}
				});

				// Called right after startSetup without waiting for it, so the account picker and
				// billing setup run at the same time.
				getAccount();
			}
		}
	}
	
	private void getAccount() {
		try {
            // Restricts the picker to Google accounts; the chosen name arrives in onActivityResult
            // under REQUEST_CODE_EMAIL.
            final Intent googlePicker = AccountPicker.newChooseAccountIntent(
                    null, null, new String[] { "com.google" },
                    false, null, null, null, null);
            startActivityForResult(googlePicker, REQUEST_CODE_EMAIL);
        } catch (final ActivityNotFoundException e) {
        }
	}
	
	/**
	 * Listener that's called when we finish querying the items and subscriptions
	 * we	own
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishListener = new IabHelper.QueryInventoryFinishedListener() {
	   @Override
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	       // Handles both the first query after setup and the refresh after an already-owned
	       // purchase response.
	       myInventory = inventory;
	       // If query failed
	       if (result.isFailure()) {
		       mDescript.setText(getResources().getString(R.string.in_apps_error));
		       mDescript.setPosition((sprButtonFrame.getWidth() / 2)
		               - (mDescript.getWidth() / 2), 70);
	           return;
	       }
	       final String SKU;
		   SKU = getResources().getString(R.string.SKU_BUY_LIFE);

	       // Check whether the item is already owned
	       if (myInventory != null && myInventory.hasDetails(SKU)) {
	    		   if (myInventory.hasPurchase(SKU)) {
		        	   mDescript.setText(getResources().getString(R.string.upgraded));
		    		   mDescript.setPosition((sprButtonFrame.getWidth() / 2)
		    		               - (mDescript.getWidth() / 2), 70);
		    		   // Owned items keep the buy button unregistered and grey.
		    		   mBLifeScene.unregisterTouchArea(sprBuy);
		    		   sprBuy.setColor(0.7f, 0.7f, 0.7f);
		   				// Achievement slot 0 guards the grant so repeated queries do not rewrite
		   				// preferences or reset the timer again.
		   				if (!ach.getAchievement(0)) {
		   					ach.setAchievement(0, true);
		    				dataIPEditor.putString("achievement", ach.updateAchievement());
		    				dataIPEditor.putString("life", ach.extEncrypt("99"));
		    				dataIPEditor.commit();
		   					MainMenuActivity.setInfiniteLife();
							if ((MainMenuActivity.myTimer != null) && (CDTimer.timerRunning)) {
								MainMenuActivity.cancelTimer();
							} else {
								if (MainMenuActivity.myTimer != null) {
									MainMenuActivity.myTimer.resetNeedUpdate();
								}
							}
							
		    			}
		        	} else {
		        		// Shows the price text from the SKU details, then restores the saved
		        		// colour and registers the button, which is the only place it is enabled.
		        		mDescript.setText(getResources().getString(R.string.price) + myInventory.getSkuDetails(SKU).getPrice());
		        		mDescript.setPosition((sprButtonFrame.getWidth() / 2)
		            		               - (mDescript.getWidth() / 2), 70);
		        		sprBuy.setColor(buttonRed, buttonGreen, buttonBlue);
		        		mBLifeScene.registerTouchArea(sprBuy);
		        	}
	       } else {
		    	   mDescript.setText(getResources().getString(R.string.in_apps_error));
			       mDescript.setPosition((sprButtonFrame.getWidth() / 2)
			               - (mDescript.getWidth() / 2), 70);
	       }
	    }
	};

	private void uiChange(final int orientation) {
		// Codes 0 and 2 restore the upright layout; codes 4 and 8 rotate the frame and background
		// by -90 degrees and set the background scale to 2, whatever bkScale was.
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
