/*
 * Runs the game's main menu on AndEngine. onLoadEngine reads screen and camera geometry from the
 * "audio" preferences and lives and progress from "datIP", writing defaults on first run.
 * onLoadResources then loads the textures, fonts and looping music that onLoadScene uses to build
 * the sprite tree and its touch buttons. Each button press dims the button, pauses the music, sets
 * the shared mSelected flag and posts a Runnable 500 ms later that starts another activity and
 * restores the button color. onResumeGame re-reads lives and progress and drives the life
 * countdown through the static CDTimer, and tilt events re-lay the menu when system auto-rotate is
 * on.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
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
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Implements IAccelerometerListener so that onAccelerometerChanged receives tilt data once
 * enableAccelerometerSensor(this) has been called.
 */
public class MainMenuActivity extends BaseGameActivity implements IAccelerometerListener {

    /**
     * Design resolution that the fixed layout numbers (button rows at y 100 to 500, the 10 and 20
     * px margins) are measured in; also the default screen and camera size when nothing is stored.
     */
    private static float BASE_WIDTH = 960;
    private static float BASE_HEIGHT = 640;

    /**
     * Zero until onLoadEngine reads "cwidth"/"cheight", so onLoadScene and uiChange depend on
     * onLoadEngine having run first.
     */
    private static float CAMERA_WIDTH = 0;
    private static float CAMERA_HEIGHT = 0;
    /**
     * Filled from sprNewGame's color in onLoadScene; the launch runnables restore pressed buttons
     * to these values after they were dimmed to 0.7.
     */
    private static float buttonRed, buttonGreen, buttonBlue;
    /**
     * Camera origin offset, added to the positions of top-level sprites so they sit inside the
     * camera's view rather than at world zero.
     */
    private static float CAMERA_X = 0, CAMERA_Y = 0;
    /**
     * A stored "game" value up to and including this limit lets New Game launch; for example 75
     * still plays, while 76 switches the button to the completed label and hint.
     */
    private static int maxGame = 75;

    // A reference to the current scene
    protected Scene mMainScene;

    // A reference to the current camera
    protected Camera mCamera;

    protected MenuScene mStaticMenuScene;

    //sound
    public static Music mMusic;
    // ===========================================================
    // Fields
    // ===========================================================

    protected TextureRegion mMenuContinueTextureRegion;
    protected TextureRegion mMenuHelpTextureRegion;
    private TextureRegion mMenuBackTextureRegion;
    protected TextureRegion mMenuScoresTextureRegion;
    protected TextureRegion mMenuDemoTextureRegion;
    protected TextureRegion mMenuTimeTextureRegion;
    protected TextureRegion mMenuAboutTextureRegion;
    protected TextureRegion mMenuOptionsTextureRegion;
    protected TextureRegion mButtonTextureRegion;
    protected TextureRegion mShortButtonTextureRegion;
    private BuildableTexture mButtonTextures;
    private TextureRegion mButtonFrameTextureRegion;
    private TextureRegion mloadTextureRegion;
    protected TextureRegion mLifeBoxTextureRegion;
    protected TextureRegion mUpgradeBoxTextureRegion;

    /**
     * Static so the ad object survives across instances of this activity; onLoadEngine only
     * creates it while it is still null.
     */
    public static InterstitialAd interstitialAd = null;
    private Sprite sprSplash;
    private Sprite menuBack;
    private Texture mMenuBackTexture;
    private Sprite sprLifeBox;
    private Sprite sprGiftBox;
    private Sprite sprUpBox;
    private Sprite sprButtonFrame;
    private Sprite sprNewGame;
    private Sprite sprRanGame;
    private Sprite sprScore;
    private Sprite sprHelp;
    private Sprite sprOptions;
    private Sprite sprUpgrade;
    private Sprite sprGift;
    private ChangeableText newGameText;
    protected Handler mHandler;
    /**
     * Shared by every button: set on the first ACTION_DOWN and cleared by the posted runnable, so
     * a second tap during the 500 ms delay can't start a second activity.
     */
    private boolean mSelected = false;
    /**
     * Read from the "lay" preference; when true the accelerometer X and Y axes are swapped before
     * the orientation is worked out.
     */
    private boolean isTablet = false;
    /**
     * Background scale computed in onLoadScene and reapplied by uiChange when returning to
     * orientation 0 or 2.
     */
    private float bkScale = 0;
    private Texture mUITexture;
    protected TextureRegion mUITextureRegion;
    private Texture mFontTexture;
    private Font mFont;
    private Texture mFontTexture48;
    private Font mFont48;
    private Texture mLoadTexture;
    private SharedPreferences audioOptions;
    /**
     * Last orientation code (0, 2, 4 or 8) chosen from tilt; uiChange runs only when a new reading
     * changes this value.
     */
    private int screenOrientation = 0;
    /**
     * System ACCELEROMETER_ROTATION value; 1 enables the sensor, and the same value decides
     * whether pause and destroy disable it.
     */
    private int sysAutoRotate = 0;
    private SharedPreferences dataIP;
    /**
     * Countdown used while the player has no lives; null when none runs. startTimer creates it,
     * updateLife and cancelTimer drop it, and its needUpdate flag tells this screen to refill the
     * lives.
     */
    public static CDTimer myTimer = null;
    private SharedPreferences.Editor dataIPEditor;
    /**
     * Static, so it outlives one activity instance; onLoadEngine assigns it from achievement 0,
     * while onResumeGame and setInfiniteLife only ever turn it on.
     */
    private static boolean infiniteLife = false;
    Achievement ach;
    /**
     * Shows the life count, "--" when lives are infinite, or an mm:ss countdown when no lives are
     * left.
     */
    private ChangeableText regTime;
    /**
     * Both values come from the one "life" record, stored as playerLife * 10 + MaxLife; for
     * example a stored 23 gives playerLife 2 and MaxLife 3, so each must stay within 0 to 9.
     */
    private int MaxLife;
    private int playerLife;
    /**
     * Read from the "keys" record in onLoadEngine, or written as 0 when that record is missing.
     */
    private int numKeys;

    //Handler
    private Runnable mLaunchNewGameTask = new Runnable() {
        // Posted 500 ms after New Game is pressed; "play" already holds the current game number by
        // then. It restores the button color and clears mSelected so the menu accepts taps again.
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, GetImageActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            sprNewGame.setColor(buttonRed, buttonGreen, buttonBlue);
            mSelected = false;
        }
    };
    /**
     * Opens the same activity as New Game; the only difference is that the Random handler writes
     * -1 to "play" before posting this.
     */
    private Runnable mLaunchRandomTask = new Runnable() {
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, GetImageActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            sprRanGame.setColor(buttonRed, buttonGreen, buttonBlue);
            mSelected = false;
        }
    };
    /**
     * Posted by the Options button; it clears mSelected and restores the button color in the same
     * way as the other launch tasks.
     */
    private Runnable mLaunchOptionsTask = new Runnable() {
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, OptionsActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            mSelected = false;
            sprOptions.setColor(buttonRed, buttonGreen, buttonBlue);
        }
    };
    /**
     * Posted by the Help button after its 500 ms press delay.
     */
    private Runnable mLaunchHelpTask = new Runnable() {
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, HelpActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            sprHelp.setColor(buttonRed, buttonGreen, buttonBlue);
            mSelected = false;
        }
    };
    /**
     * Posted by the Score button after its 500 ms press delay.
     */
    private Runnable mScoreTask = new Runnable() {
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, ScoreActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            sprScore.setColor(buttonRed, buttonGreen, buttonBlue);
            mSelected = false;
        }
    };
    /**
     * Posted from the gift box touch handler; it restores sprGift's color, because sprGift is the
     * sprite the handler dimmed.
     */
    private Runnable mLaunchGiftTask = new Runnable() {
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, GiftActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            sprGift.setColor(buttonRed, buttonGreen, buttonBlue);
            mSelected = false;
        }
    };
    /**
     * Posted by the Upgrade button, which is only touchable while lives are not infinite.
     */
    private Runnable mLaunchBuyTask = new Runnable() {
        public void run() {
            Intent myIntent = new Intent(MainMenuActivity.this, BuyLifeActivity.class);
            MainMenuActivity.this.startActivity(myIntent);
            sprUpgrade.setColor(buttonRed, buttonGreen, buttonBlue);
            mSelected = false;
        }
    };


    /**
     * Loads the saved layout and player state, seeds any missing records, then builds the
     * landscape Engine around a camera placed at the stored offset and size.
     */
    @Override
    public Engine onLoadEngine() {
        // interstitialAd is static, so the ad is set up only once per process even if the activity
        // is recreated.
        if (interstitialAd == null)
            getInstAds(); //Init Advertisements

        // get saved information
        mHandler = new Handler();
        // The "audio" file also holds the screen size, camera size, camera offset and the "lay"
        // flag; each missing key falls back to 960x640 with a zero offset.
        audioOptions = getSharedPreferences("audio", Context.MODE_PRIVATE);
        dataIP = getSharedPreferences("datIP", Context.MODE_PRIVATE);
        dataIPEditor = dataIP.edit();

        // The screen size only feeds the RatioResolutionPolicy aspect ratio, while the camera size
        // sets the visible world area used for layout.
        float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
        float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
        CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
        CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
        CAMERA_X = audioOptions.getFloat("camerax", 0);
        CAMERA_Y = audioOptions.getFloat("cameray", 0);

        isTablet = audioOptions.getBoolean("lay", false);

        // This is for infinite lives
        try {
            // Builds the Achievement helper from the stored "achievement" string and the
            // Base64-decoded "AccPoints" bytes; if either crypto exception is thrown, ach stays
            // null and the infinite-life lookup below is skipped.
            ach = new Achievement(dataIP.getString("achievement", "nothing"), this, Base64.decode(dataIP.getString("AccPoints", "???"), Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
        }

        // remember the achievement

        if (ach != null) {
            // Achievement index 0 is read as the infinite-life flag.
            infiniteLife = ach.getAchievement(0);
        }

        // get my lives back
        if (!infiniteLife) {
            // MaxLife is the ones digit of the stored life record; the default "33" would give 3.
            if (dataIP.contains("life")) {
                MaxLife = ach.extDecryptToInt(dataIP.getString("life", "33")) % 10;
                PackageInfo pInfo;
                // Starts at 1 so that a failed package lookup yields a version that doesn't exceed
                // a stored "ver" of 1 or more, and no refill happens.
                int chkVersion = 1;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    chkVersion = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // When the installed versionCode is higher than the stored "ver" (default 1),
                // lives are refilled to MaxLife and the new version is saved. For example, a
                // stored "13" with versionCode 5 and ver 4 becomes playerLife 3, saved as "33".
                if (chkVersion > dataIP.getInt("ver", 1)) {
                    playerLife = MaxLife;
                    dataIPEditor.putInt("ver", chkVersion);
                    dataIPEditor.putString("life", ach.extEncrypt("" + (playerLife * 10 + MaxLife)));
                    dataIPEditor.commit();
                    if (myTimer != null)
                        myTimer.resetNeedUpdate();
                } else {
                    playerLife = ach.extDecryptToInt(dataIP.getString("life", "33")) / 10;
                }
            } else {
                // First run without a life record: three of three lives, saved in the digit scheme
                // as "33".
                MaxLife = 3;
                playerLife = 3;
                dataIPEditor.putString("life", ach.extEncrypt("33"));
                dataIPEditor.commit();
            }
        } else {
            // With infinite lives both counts are set to 9 in memory only; the stored life record
            // is left as it is.
            playerLife = 9;
            MaxLife = 9;
        }

        // First-run seeding keyed on "game": progress starts at game 1, "play" at 1, and the
        // achievement and volume records at 0.
        if (!dataIP.contains("game")) {
            dataIPEditor.putString("game", ach.extEncrypt("1"));
            dataIPEditor.putInt("play", 1);
            dataIPEditor.putString("achievement", ach.extEncrypt("0"));
            dataIPEditor.putString("mVolumePlus", ach.extEncrypt("0"));
            dataIPEditor.putString("mVolumeMinus", ach.extEncrypt("0"));
            dataIPEditor.commit();
        }

        // Checked apart from "game", so installs that already have progress still get the
        // bought-moves and bought-time records.
        if (!dataIP.contains("boughtMoves")) {
            dataIPEditor.putString("boughtMoves", ach.extEncrypt("0"));
            dataIPEditor.putString("boughtTime", ach.extEncrypt("0"));
            dataIPEditor.commit();
        }

        // get the keys
        if (dataIP.contains("keys")) {
            // The key count is stored with the same extEncrypt/extDecryptToInt pairing as the
            // other counters.
            numKeys = ach.extDecryptToInt(dataIP.getString("keys", "0"));
        } else {
            numKeys = 0;
            dataIPEditor.putString("keys", ach.extEncrypt("" + numKeys));
            dataIPEditor.commit();
        }

        // The camera uses the stored offset, so world coordinates from CAMERA_X, CAMERA_Y onward
        // are what is visible.
        mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);

        // Fullscreen landscape with the letterboxing ratio policy; setNeedsMusic(true) is needed
        // for the MusicFactory loading in onLoadResources.
        return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT), mCamera).setNeedsMusic(true));
    }

    /**
     * Loads every texture, font and the music track before onLoadScene builds the scene; each
     * setAssetBasePath call affects every createFromAsset call after it, so the order of steps
     * matters.
     */
    @Override
    public void onLoadResources() {

        // Load texture
        this.mLoadTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Loaded before the base path is switched to gfx/MainMenu/, which is why it uses its full
        // asset path.
        this.mloadTextureRegion = TextureRegionFactory.createFromAsset(this.mLoadTexture, this, "gfx/splash/Splashscreen.png", 0, 0);

        // Load texture
        mEngine.getTextureManager().loadTexture(this.mLoadTexture);

        // set base then load assets
        TextureRegionFactory.setAssetBasePath("gfx/MainMenu/");

        // The background gets its own 1024x1024 texture at (0, 0) because it is far larger than
        // the packed buttons.
        this.mMenuBackTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mMenuBackTextureRegion = TextureRegionFactory.createFromAsset(this.mMenuBackTexture, this, "MainMenuBk.png", 0, 0);

        // Load texture
        mEngine.getTextureManager().loadTexture(this.mMenuBackTexture);

        //Texture Region for Buttons
        this.mButtonTextures = new BuildableTexture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // These regions are given no coordinates; build() below packs them into the 512x1024
        // texture with 2 px spacing, so it must run before the texture is loaded.
        this.mButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "button_long.png");
        this.mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "button_frame.png");
        this.mLifeBoxTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "lifebox.png");
        this.mUpgradeBoxTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "upgradebox.png");

        try {
            // A packing failure is caught and ignored, and the texture is loaded anyway.
            this.mButtonTextures.build(new BlackPawnTextureBuilder(2));
        } catch (final ITextureBuilder.TextureSourcePackingException e) {
        }
        // Load texture
        mEngine.getTextureManager().loadTexture(this.mButtonTextures);

        // Switches the base path to gfx/general/ for the shared button image.
        TextureRegionFactory.setAssetBasePath("gfx/general/");

        this.mUITexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mUITextureRegion = TextureRegionFactory.createFromAsset(this.mUITexture, this, "button.png", 0, 0);
        // Carves a 175x68 region out of the same 256x256 texture, starting at y 68, so the short
        // button needs no second file.
        this.mShortButtonTextureRegion = TextureRegionFactory.extractFromTexture(this.mUITexture, 0, 68, 175, 68);
        // Back to no base path: the other screens load full asset paths.
        TextureRegionFactory.setAssetBasePath("");

        // Load texture
        mEngine.getTextureManager().loadTexture(this.mUITexture);

        // FontTexture
        mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // 36 px antialiased serif bold-italic font, used for most labels; those labels are later
        // set to black with setColor(0, 0, 0).
        mFont = FontFactory.create(mFontTexture, Typeface.create(Typeface.SERIF, android.graphics.Typeface.BOLD_ITALIC), 36, true, Color.RED);
        mEngine.getTextureManager().loadTexture(mFontTexture);
        mEngine.getFontManager().loadFont(mFont);

        //FontTexture for 48fat size
        mFontTexture48 = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // 48 px stroke font, magenta with a 2 px black outline, used for the title, gift and
        // no-ads labels.
        mFont48 = FontFactory.createStroke(mFontTexture48, Typeface.create(Typeface.SERIF, android.graphics.Typeface.BOLD), 48, true, Color.MAGENTA, 2, Color.BLACK);
        // Load texture
        mEngine.getTextureManager().loadTexture(mFontTexture48);
        mEngine.getFontManager().loadFont(mFont48);

        //sound setting
        MusicFactory.setAssetBasePath("sfx/");

        try {
            // Loops at 0.3 volume; onLoadScene starts it, and it is paused and resumed around the
            // "musicOn" preference.
            mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), getApplicationContext(), "bach_fugue.ogg");
            mMusic.setLooping(true);
            mMusic.setVolume(0.3f);
        } catch (final IOException e) {
        }
    }

    /**
     * Builds the single-layer scene: the background, life and gift boxes, the centered button
     * frame holding the five menu buttons, the upgrade box, and a splash sprite on top.
     */
    @Override
    public Scene onLoadScene() {

        // Centers the splash in base coordinates using the background region's size; for a
        // 1024-wide image, centerX = (960 - 1024) / 2 = -32.
        float centerX = (BASE_WIDTH - this.mMenuBackTextureRegion.getWidth()) / 2;
        float centerY = (BASE_HEIGHT - this.mMenuBackTextureRegion.getHeight()) / 2;
        float bkScaleWidth = CAMERA_WIDTH / BASE_WIDTH;
        float bkScaleHeight = CAMERA_HEIGHT / BASE_HEIGHT;

        // Uses the ratio of whichever side grew more beyond the base size. For a 1136x640 camera,
        // width grows by 176 and height by 0, so bkScale = 1136 / 960 ≈ 1.18; for 960x720 the
        // height wins and gives 1.125.
        if ((CAMERA_WIDTH - BASE_WIDTH) > (CAMERA_HEIGHT - BASE_HEIGHT)) {
            bkScale = bkScaleWidth;
        } else {
            bkScale = bkScaleHeight;
        }

        // The number of layers
        this.mMainScene = new Scene(1);

        //main bkgd
        menuBack = new Sprite(0, 0, this.mMenuBackTextureRegion);
        // Every top-level sprite is attached to the scene's single layer, obtained with
        // getLastChild().
        menuBack.setScale(bkScale);
        this.mMainScene.getLastChild().attachChild(menuBack);

        //setting life box
        sprLifeBox = new Sprite(10 + CAMERA_X, 10 + CAMERA_Y, this.mLifeBoxTextureRegion);
        // The life box holds the life label, the countdown text and the gift box as children, so
        // moving it in uiChange carries all of them.
        this.mMainScene.getLastChild().attachChild(sprLifeBox);
        //gift box
        sprGiftBox = new Sprite(0, 15 + sprLifeBox.getHeight(), this.mLifeBoxTextureRegion) {
            // Touches on the gift box launch GiftActivity, but it is the inner sprGift button that
            // gets dimmed, and the launch task restores it.
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        // The same guard as every other button: a press is ignored while another
                        // launch is pending.
                        if (!mSelected) {
                            if (mMusic.isPlaying()) {
                                mMusic.pause();
                            }
                            sprGift.setColor(0.7f, 0.7f, 0.7f);
                            mHandler.postDelayed(mLaunchGiftTask, 500);
                            mSelected = true;
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        break;
                }
                // Returning true marks every touch action as handled, including ones the switch
                // ignores.
                return true;
            }

        };

        //Add to scene
        sprLifeBox.attachChild(sprGiftBox);
        this.mMainScene.registerTouchArea(sprGiftBox);
        // Centers the short button in the gift box: x = boxWidth / 2 - 87.5 for the 175 px wide
        // region.
        sprGift = new Sprite(sprGiftBox.getWidth() / 2 - this.mShortButtonTextureRegion.getWidth() / 2, sprGiftBox.getHeight() / 2 - this.mShortButtonTextureRegion.getHeight() / 2,
                this.mShortButtonTextureRegion);
        //add to scene
        sprGiftBox.attachChild(sprGift);

        // Scaled to 0.7 and centered on sprGift using its unscaled width and height.
        final Text giftText = new Text(0, 0, mFont48, getResources().getString(R.string.gift_button));
        giftText.setScale(0.7f);
        giftText.setPosition(sprGift.getWidth() / 2 - giftText.getWidth() / 2, sprGift.getHeight() / 2 - giftText.getHeight() / 2);
        sprGift.attachChild(giftText);

        //add frame
        sprButtonFrame = new Sprite(CAMERA_WIDTH / 2 - this.mButtonFrameTextureRegion.getWidth() / 2 + CAMERA_X, 20 + CAMERA_Y, this.mButtonFrameTextureRegion);
        // Horizontally centered on the camera width plus the offset; the menu buttons are children
        // of this frame, so rotating it in uiChange rotates the whole column.
        sprButtonFrame.setAlpha(0.3f);
        this.mMainScene.getLastChild().attachChild(sprButtonFrame);

        // Main Menu text
        Text mMenuText = new Text(0, 0, mFont48, getResources().getString(R.string.menu));
        // Title centered in the frame, 10 px below its top edge.
        mMenuText.setPosition(sprButtonFrame.getWidth() / 2 - mMenuText.getWidth() / 2, 10);
        sprButtonFrame.attachChild(mMenuText);

        //upgrade box
        sprUpBox = new Sprite(CAMERA_WIDTH - this.mUpgradeBoxTextureRegion.getWidth() + CAMERA_X, CAMERA_HEIGHT - this.mUpgradeBoxTextureRegion.getHeight() + CAMERA_Y,
                this.mUpgradeBoxTextureRegion);
        // Placed so its unscaled corner meets the camera's bottom-right corner, then drawn at 85%
        // size and 30% opacity.
        sprUpBox.setAlpha(0.3f);
        sprUpBox.setScale(0.85f);
        this.mMainScene.getLastChild().attachChild(sprUpBox);

        final Text upText = new Text(0, 0, mFont, getResources().getString(R.string.infinite));
        upText.setPosition(sprUpBox.getWidth() / 2 - upText.getWidth() / 2, 20);
        sprUpBox.attachChild(upText);

        // Not registered as a touch area here; onResumeGame registers or unregisters it depending
        // on infiniteLife.
        sprUpgrade = new Sprite(sprUpBox.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2, 80, this.mButtonTextureRegion) {
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        if (!mSelected) {
                            if (mMusic.isPlaying()) {
                                mMusic.pause();
                            }
                            this.setColor(0.7f, 0.7f, 0.7f);
                            mHandler.postDelayed(mLaunchBuyTask, 500);
                            mSelected = true;
                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        break;
                }
                return true;
            }
        };

        sprUpBox.attachChild(sprUpgrade);
        final Text upgradeText = new Text(0, 0, mFont, getResources().getString(R.string.upgrade));
        upgradeText.setPosition(sprUpgrade.getWidth() / 2 - upgradeText.getWidth() / 2, sprUpgrade.getHeight() / 2 - upgradeText.getHeight() / 2);
        upgradeText.setColor(0, 0, 0);
        sprUpgrade.attachChild(upgradeText);

        // get game completed

        final int gameNumber = ach.extDecryptToInt(dataIP.getString("game", "1"));

        //New Game Button
        sprNewGame = new Sprite(sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2, 100, this.mButtonTextureRegion) {
            // gameNumber above was read once to choose the starting label. On press, a game up to
            // maxGame writes that number to "play" and posts the launch; otherwise a hint appears
            // just above the button and fades over 4 seconds without setting mSelected.
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:

                        if (!mSelected) {

                            // Reads the stored game again: it may have moved on in another
                            // activity since the scene was built.
                            if (ach.extDecryptToInt(dataIP.getString("game", "1")) <= maxGame) {
                                if (mMusic.isPlaying()) {
                                    mMusic.pause();
                                }
                                this.setColor(0.7f, 0.7f, 0.7f);

                                mSelected = true;
                                // Saves the current game number as "play" before the launch is
                                // posted, so it is already stored when the next activity starts.
                                dataIPEditor.putInt("play", ach.extDecryptToInt(dataIP.getString("game", "1")));
                                dataIPEditor.commit();
                                mHandler.postDelayed(mLaunchNewGameTask, 500);
                            } else {
                                Text explain = new Text(0, 0, mFont, getResources().getString(R.string.complete_explain));
                                explain.setScale(0.7f);
                                explain.setPosition(sprNewGame.getWidth() / 2 - explain.getWidth() / 2, -explain.getHeight() - 2);
                                this.attachChild(explain);
                                // Standard alpha blending, so the AlphaModifier's fade from 1 to 0
                                // shows as growing transparency.
                                explain.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                                explain.registerEntityModifier(new AlphaModifier(4, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pItem) {
                                        // The detach is queued on the update thread so it happens
                                        // outside the modifier's own update pass.
                                        runOnUpdateThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pItem.detachSelf();
                                            }
                                        });
                                    }
                                }));
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        break;
                }
                return true;
            }
        };

        sprButtonFrame.attachChild(sprNewGame);
        this.mMainScene.registerTouchArea(sprNewGame);

        // Its character capacity is fixed here at twelve, taken from the length of the placeholder
        // string.
        newGameText = new ChangeableText(0, 0, mFont, getResources().getString(R.string.menu_new), "XXXXXXXXXXXX".length());

        if (gameNumber <= maxGame) {
            newGameText.setText(getResources().getString(R.string.menu_new));
        } else {
            newGameText.setText(getResources().getString(R.string.level_game_completed));

            // A completed run leaves the button dimmed; the handler still answers taps, but only
            // with the fading hint.
            sprNewGame.setColor(0.7f, 0.7f, 0.7f);
        }

        // Re-centered after setText because the two labels differ in width.
        newGameText.setPosition(sprNewGame.getWidth() / 2 - newGameText.getWidth() / 2, sprNewGame.getHeight() / 2 - newGameText.getHeight() / 2);
        newGameText.setColor(0, 0, 0);
        sprNewGame.attachChild(newGameText);

        // remember the default button color
        buttonRed = sprNewGame.getRed();
        // Read after the possible dimming above, and the launch runnables restore buttons to these
        // values.
        buttonGreen = sprNewGame.getGreen();
        buttonBlue = sprNewGame.getBlue();

        //Ran Game Button
        sprRanGame = new Sprite(sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2, 200, this.mButtonTextureRegion) {
            // Same press pattern as New Game, but it always launches and stores -1 in "play" in
            // place of a game number.
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        if (!mSelected) {
                            if (mMusic.isPlaying()) {
                                mMusic.pause();
                            }
                            this.setColor(0.7f, 0.7f, 0.7f);
                            mSelected = true;
                            // Committed before the delayed launch, so the value is on disk when
                            // the next activity reads it.
                            dataIPEditor.putInt("play", -1);
                            dataIPEditor.commit();
                            mHandler.postDelayed(mLaunchRandomTask, 500);
                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        break;
                }
                return true;
            }


        };
        sprButtonFrame.attachChild(sprRanGame);
        this.mMainScene.registerTouchArea(sprRanGame);
        final Text ranGameText = new Text(0, 0, mFont, getResources().getString(R.string.menu_random));
        ranGameText.setPosition(sprRanGame.getWidth() / 2 - ranGameText.getWidth() / 2, sprRanGame.getHeight() / 2 - ranGameText.getHeight() / 2);
        ranGameText.setColor(0, 0, 0);
        sprRanGame.attachChild(ranGameText);

        //Score Button
        sprScore = new Sprite(sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2, 500, this.mButtonTextureRegion) {
            // The buttons sit at y 100, 200, 300, 400 and 500 inside the frame: New Game, Random,
            // Options, Help, then Score.
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        if (!mSelected) {
                            if (mMusic.isPlaying()) {
                                mMusic.pause();
                            }
                            this.setColor(0.7f, 0.7f, 0.7f);
                            mHandler.postDelayed(mScoreTask, 500);
                            mSelected = true;
                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        break;
                }
                return true;
            }

        };
        sprButtonFrame.attachChild(sprScore);
        this.mMainScene.registerTouchArea(sprScore);
        final Text scoreText = new Text(0, 0, mFont, getResources().getString(R.string.menu_score));
        scoreText.setPosition(sprScore.getWidth() / 2 - scoreText.getWidth() / 2, sprScore.getHeight() / 2 - scoreText.getHeight() / 2);
        scoreText.setColor(0, 0, 0);
        sprScore.attachChild(scoreText);

        //Help Button
        sprHelp = new Sprite(sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2, 400, this.mButtonTextureRegion) {

            // Help press: dims the button and posts mLaunchHelpTask after 500 ms.
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        if (!mSelected) {
                            if (mMusic.isPlaying()) {
                                mMusic.pause();
                            }
                            this.setColor(0.7f, 0.7f, 0.7f);
                            mHandler.postDelayed(mLaunchHelpTask, 500);
                            mSelected = true;
                        }
                        break;
                    case TouchEvent.ACTION_UP:

                        break;
                }
                return true;
            }

        };
        sprButtonFrame.attachChild(sprHelp);
        this.mMainScene.registerTouchArea(sprHelp);
        final Text helpText = new Text(0, 0, mFont, getResources().getString(R.string.menu_help));
        helpText.setPosition(sprHelp.getWidth() / 2 - helpText.getWidth() / 2, sprHelp.getHeight() / 2 - helpText.getHeight() / 2);
        helpText.setColor(0, 0, 0);
        sprHelp.attachChild(helpText);

        //Options Button
        sprOptions = new Sprite(sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2, 300, this.mButtonTextureRegion) {

            // Options press: dims the button and posts mLaunchOptionsTask after 500 ms.
            @Override
            public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pAreaTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        if (!mSelected) {
                            if (mMusic.isPlaying()) {
                                mMusic.pause();
                            }
                            this.setColor(0.7f, 0.7f, 0.7f);
                            mHandler.postDelayed(mLaunchOptionsTask, 500);
                            mSelected = true;
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        break;
                }
                return true;
            }


        };
        sprButtonFrame.attachChild(sprOptions);
        this.mMainScene.registerTouchArea(sprOptions);
        final Text optionText = new Text(0, 0, mFont, getResources().getString(R.string.menu_options));
        optionText.setPosition(sprOptions.getWidth() / 2 - optionText.getWidth() / 2, sprOptions.getHeight() / 2 - optionText.getHeight() / 2);
        optionText.setColor(0, 0, 0);
        sprOptions.attachChild(optionText);

        //Life Box
        final Text lifeLabel = new Text(0, 0, mFont, getResources().getString(R.string.ui_life));
        // Label centered at the top of the life box, 5 px down; the count or countdown sits below
        // it at y 50.
        lifeLabel.setPosition(sprLifeBox.getWidth() / 2 - lifeLabel.getWidth() / 2, 5);
        sprLifeBox.attachChild(lifeLabel);

        // Capacity of five characters, enough for an "mm:ss" countdown, "--", or a single-digit
        // life count.
        regTime = new ChangeableText(0, 0, mFont, "" + playerLife, "XX:XX".length());

        if (!infiniteLife)
            regTime.setText("" + playerLife);
        else
            regTime.setText("--");

        regTime.setPosition(sprLifeBox.getWidth() / 2 - regTime.getWidth() / 2, 50);
        sprLifeBox.attachChild(regTime);

        final Text noAds = new Text(0, 0, mFont48, getResources().getString(R.string.no_ads));
        noAds.setScale(0.7f);
        // Centered on the upgrade box's top-left corner and turned -45 degrees, so it sits across
        // that corner.
        noAds.setPosition(-noAds.getWidth() / 2, -noAds.getHeight() / 2);
        noAds.setRotation(-45);
        sprUpBox.attachChild(noAds);

        //set up splash screen
        sprSplash = new Sprite(centerX, centerY, mloadTextureRegion);
        // Attached last, so it draws over everything else; mShowSplash toggles its visibility on
        // pause and resume.
        sprSplash.setScale(1.4f);
        this.mMainScene.getLastChild().attachChild(sprSplash);

        // The track is started and then paused right away when music is off, so onResumeGame's
        // resume() has a started track to continue.
        mMusic.play();
        if (!audioOptions.getBoolean("musicOn", false)) {
            mMusic.pause();
        }

        try {
            // If the setting can't be found, sysAutoRotate keeps its earlier value (0 at first),
            // leaving the sensor off.
            sysAutoRotate = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
        }
        if (sysAutoRotate == 1) {
            enableAccelerometerSensor(this);
        }


        return this.mMainScene;
    }

    @Override
    public void onLoadComplete() {


    }

    /**
     * Turns tilt into one of four orientation codes and re-lays the menu only when the code
     * changes.
     */
    @Override
    public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
        int aX, aY;

        // Readings are truncated to whole numbers; on tablets, as flagged by "lay", the axes are
        // swapped first.
        if (!isTablet) {
            aX = (int) pAccelerometerData.getX();
            aY = (int) pAccelerometerData.getY();
        } else {
            aX = (int) pAccelerometerData.getY();
            aY = (int) pAccelerometerData.getX();
        }

        // A dead zone: the axis magnitudes must differ by more than 2. For aX 9 and aY 1 the
        // difference is 8 and X dominates, giving code 0 when aX is positive; for aX 5 and aY 4
        // the difference is 1, so the reading is ignored.
        if (Math.abs(Math.abs(aY) - Math.abs(aX)) > 2) {
            if (Math.abs(aY) > Math.abs(aX)) {
                if (aY > 0) {
                    // Y dominance gives code 4 for positive aY and 8 for negative aY; X dominance
                    // gives 2 for negative aX and 0 otherwise.
                    if (screenOrientation != 4) {
                        screenOrientation = 4;
                        uiChange(screenOrientation);
                    }
                } else {
                    if (screenOrientation != 8) {
                        screenOrientation = 8;
                        uiChange(screenOrientation);
                    }
                }
            } else {
                if (aX < 0) {
                    if (screenOrientation != 2) {
                        screenOrientation = 2;
                        uiChange(screenOrientation);
                    }
                } else if (screenOrientation != 0) {
                    screenOrientation = 0;
                    uiChange(screenOrientation);
                }
            }
        }
    }

    @Override
    public void onResumeGame() {
        super.onResumeGame();

        mShowSplash();

        // Only switches infinite lives on here, which picks up a purchase made in another
        // activity.
        if (ach != null && !infiniteLife)
            infiniteLife = ach.getAchievement(0);

        if (!infiniteLife) {
            sprUpBox.setVisible(true);
            this.mMainScene.registerTouchArea(sprUpgrade);

            // Decodes the life record with the same digit scheme as onLoadEngine: MaxLife from the
            // ones digit, playerLife from the tens.
            MaxLife = ach.extDecryptToInt(dataIP.getString("life", "")) % 10;
            playerLife = ach.extDecryptToInt(dataIP.getString("life", "")) / 10;
            // Refills when the timer has flagged an update, or when no lives remain, the static
            // CDTimer minutes plus seconds sum to zero, and the device has been up for more than
            // 1,200,000 ms (20 minutes).
            if ((myTimer != null && myTimer.needUpdate) || (playerLife == 0 && (CDTimer.getMin() + CDTimer.getSec()) == 0 && (SystemClock.elapsedRealtime() > 1200000L))) {
                updateLife();
            } else {
                // With no lives and no timer yet, a countdown is started.
                if (myTimer == null && playerLife == 0)
                    startTimer();
                // While the countdown runs, a per-frame handler keeps the display current.
                if (CDTimer.timerRunning)
                    updateRegenTime();
            }

            // Shows either the life count or the mm:ss countdown, depending on playerLife.
            showRegenTime();
        } else {
            // With infinite lives the upgrade box is hidden and its button unregistered, so the
            // hidden button can't be tapped.
            sprUpBox.setVisible(false);
            this.mMainScene.unregisterTouchArea(sprUpgrade);
            MaxLife = ach.extDecryptToInt(dataIP.getString("life", "")) % 10;
            playerLife = ach.extDecryptToInt(dataIP.getString("life", "")) / 10;
            regTime.setText("--");
            regTime.setPosition(sprLifeBox.getWidth() / 2 - regTime.getWidth() / 2, 50);
        }


        // get game completed
        final int gameNumber = ach.extDecryptToInt(dataIP.getString("game", "1"));

        // Re-read on every resume because another activity may have advanced "game" since the
        // scene was built.
        if (gameNumber <= maxGame) {
            newGameText.setText(getResources().getString(R.string.menu_new));
        } else {
            newGameText.setText(getResources().getString(R.string.level_game_completed));

            sprNewGame.setColor(0.7f, 0.7f, 0.7f);
        }
        newGameText.setPosition(sprNewGame.getWidth() / 2 - newGameText.getWidth() / 2, sprNewGame.getHeight() / 2 - newGameText.getHeight() / 2);


        // resume() continues the track that onLoadScene started, and only when the music
        // preference is on.
        if (audioOptions.getBoolean("musicOn", false)) {
            mMusic.resume();
        }

        try {
            // Read again on each resume, since the system setting may have changed while the app
            // was in the background.
            sysAutoRotate = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
        }
        if (sysAutoRotate == 1) {
            enableAccelerometerSensor(this);
        }
    }

    @Override
    public void onPauseGame() {

        // Clears every scene update handler, which removes the updateRegenTime handler so it stops
        // posting work while paused.
        mShowSplash();
        mEngine.getScene().clearUpdateHandlers();
        if (mMusic.isPlaying()) {
            mMusic.pause();
        }
        // The sensor was only enabled when auto-rotate was 1, so the same value decides whether to
        // disable it here.
        if (sysAutoRotate == 1) {
            this.disableAccelerometerSensor();
        }
        super.onPauseGame();

    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    protected void onDestroy() {
        // Uses the same auto-rotate check as onPauseGame before the activity is torn down.
        if (sysAutoRotate == 1) {
            this.disableAccelerometerSensor();
        }
        super.onDestroy();
    }


    /**
     * Codes 0 and 2 restore the landscape layout from the sprites' initial positions; codes 4 and
     * 8 rotate the frame, background and boxes by -90 degrees. Each pair gets identical treatment,
     * so only which axis dominates matters. The upgrade box is skipped when it is hidden.
     */
    private void uiChange(int orientation) {
        switch (orientation) {
            case 0:
                sprButtonFrame.setRotation(0f);
                menuBack.setScale(bkScale);
                menuBack.setRotation(0f);
                sprLifeBox.setRotation(0);
                sprLifeBox.setPosition(sprLifeBox.getInitialX(), sprLifeBox.getInitialY());
                sprGiftBox.setPosition(sprGiftBox.getInitialX(), sprGiftBox.getInitialY());
                if (!infiniteLife) {
                    sprUpBox.setRotation(0);
                    sprUpBox.setPosition(sprUpBox.getInitialX(), sprUpBox.getInitialY());
                }
                break;
            case 2:
                sprButtonFrame.setRotation(0f);
                menuBack.setScale(bkScale);
                menuBack.setRotation(0f);
                sprLifeBox.setRotation(0);
                sprLifeBox.setPosition(sprLifeBox.getInitialX(), sprLifeBox.getInitialY());
                sprGiftBox.setPosition(sprGiftBox.getInitialX(), sprGiftBox.getInitialY());
                if (!infiniteLife) {
                    sprUpBox.setRotation(0);
                    sprUpBox.setPosition(sprUpBox.getInitialX(), sprUpBox.getInitialY());
                }
                break;
            case 4:
                sprButtonFrame.setRotation(-90f);
                // In the rotated layout the background uses a fixed 2.0 scale in place of bkScale.
                menuBack.setScale(2.0f);
                menuBack.setRotation(-90f);
                sprLifeBox.setRotation(-90);
                // Moves the life box down to y = CAMERA_HEIGHT - its width; for example, a 640 px
                // camera and a 150 px wide box give y 490.
                sprLifeBox.setPosition(sprLifeBox.getInitialX(), CAMERA_HEIGHT - sprLifeBox.getWidth());
                // In the life box's local coordinates the gift box moves to the right with a 15 px
                // gap, matching the vertical gap used in landscape.
                sprGiftBox.setPosition(sprLifeBox.getWidth() + 15, 0);
                if (!infiniteLife) {
                    sprUpBox.setRotation(-90);
                    // Sets x to the camera width minus the box height minus 120, plus the offset,
                    // and centers the box vertically on the camera.
                    sprUpBox.setPosition(CAMERA_WIDTH - sprUpBox.getHeight() - 120 + CAMERA_X, CAMERA_HEIGHT / 2 - sprUpBox.getHeight() / 2 + CAMERA_Y);
                }
                break;
            case 8:
                sprButtonFrame.setRotation(-90f);
                menuBack.setScale(2.0f);
                menuBack.setRotation(-90f);
                sprLifeBox.setRotation(-90);
                sprLifeBox.setPosition(sprLifeBox.getInitialX(), CAMERA_HEIGHT - sprLifeBox.getWidth());
                sprGiftBox.setPosition(sprLifeBox.getWidth() + 15, 0);
                if (!infiniteLife) {
                    sprUpBox.setRotation(-90);
                    sprUpBox.setPosition(CAMERA_WIDTH - sprUpBox.getHeight() - 120 + CAMERA_X, CAMERA_HEIGHT / 2 - sprUpBox.getHeight() / 2 + CAMERA_Y);
                }
                break;
        }
    }

    /**
     * Shows the life count when any remain; otherwise it builds a zero-padded countdown from
     * CDTimer, for example 4 min 7 s as "04:07" and 12 min 30 s as "12:30". The text is
     * re-centered each time because its width changes.
     */
    private void showRegenTime() {
        if (!infiniteLife) {
            if (playerLife != 0) {
                regTime.setText("" + playerLife);
            } else {
                if (CDTimer.getMin() < 10) {
                    regTime.setText("0" + CDTimer.getMin());
                } else {
                    regTime.setText("" + CDTimer.getMin());
                }

                if (CDTimer.getSec() < 10) {
                    regTime.setText(regTime.getText() + ":0" + CDTimer.getSec());
                } else {
                    regTime.setText(regTime.getText() + ":" + CDTimer.getSec());
                }
            }
            // Re-centering is skipped when lives are infinite; onResumeGame positions the "--"
            // text itself.
            regTime.setPosition(sprLifeBox.getWidth() / 2 - regTime.getWidth() / 2, 50);
        }
    }

    /**
     * Registers a handler that runs every frame and hands its work to the UI thread.
     */
    private void updateRegenTime() {
        mEngine.getScene().registerUpdateHandler(new IUpdateHandler() {
            public void onUpdate(float pSecondsElapsed) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        showRegenTime();
                        // When the timer signals a refill, lives are restored and shown, and then
                        // every scene update handler, including this one, is cleared from the
                        // update thread.
                        if (myTimer != null && myTimer.needUpdate) {
                            updateLife();
                            showRegenTime();
                            runOnUpdateThread(new Runnable() {
                                public void run() {
                                    mEngine.getScene().clearUpdateHandlers();
                                }
                            });
                        }
                    }
                });
            }

            // Nothing to reset; the handler holds no state of its own.
            public void reset() {
            }
        });
    }

    /**
     * Refills lives to MaxLife and saves them; for MaxLife 3 the record becomes "33". The pending
     * timer's flag is reset before myTimer is dropped, so a later resume won't refill again.
     */
    private void updateLife() {
        playerLife = MaxLife;
        dataIPEditor.putString("life", ach.extEncrypt("" + (playerLife * 10 + MaxLife)));
        dataIPEditor.commit();

        if (myTimer != null)
            myTimer.resetNeedUpdate();

        showRegenTime();

        myTimer = null;
    }

    /**
     * Flips visibility instead of setting it, so each pause and resume pair toggles the splash
     * twice.
     */
    private void mShowSplash() {

        if (!sprSplash.isVisible()) {
            sprSplash.setVisible(true);
        } else {
            sprSplash.setVisible(false);
        }
    }

    /**
     * Sets the static flag only; onResumeGame then hides the upgrade box and shows "--".
     */
    public static void setInfiniteLife() {
        infiniteLife = true;
    }

    public static boolean getInfiniteLife() {
        return infiniteLife;
    }

    /**
     * Replaces any existing timer reference with a new countdown.
     */
    public static void startTimer() {
        myTimer = new CDTimer();
    }

    /**
     * Dereferences myTimer, so it may only be called while a countdown exists.
     */
    public static void cancelTimer() {
        myTimer.cancelTimer();
        myTimer = null;
    }

    // Initiate the ads
    private void getInstAds() {
        // Created once per process, because interstitialAd is static and onLoadEngine skips this when it
        // is set.
        interstitialAd = new InterstitialAd(MainMenuActivity.this);
        // The ad unit id comes from a string resource; no ad request is made here.
        interstitialAd.setAdUnitId(getResources().getString(R.string.instertial_ad_id));
    }
}
