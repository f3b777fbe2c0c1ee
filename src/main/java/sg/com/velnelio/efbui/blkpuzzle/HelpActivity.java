/*
 * Shows a three-page help dialog for the game on an AndEngine scene. The dialog can switch between
 * a landscape layout and a rotated portrait layout as the device tilts. Screen and camera geometry
 * come from the "audio" SharedPreferences, and BaseGameActivity calls the engine, resource, scene
 * and completion callbacks in that order. Page 0 is wrapped game-play text, page 1 is an icon
 * legend and page 2 is more wrapped text. A swipe along the current reading axis slides one frame
 * off-screen and the next one to the centre. The accelerometer callback picks one of four
 * orientation codes and uiChange re-rotates, repositions and re-wraps every child to match.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;

import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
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
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Registers itself as the accelerometer listener, so tilt readings arrive in
 * onAccelerometerChanged while the sensor is enabled in onLoadComplete and onResumeGame.
 */
public class HelpActivity extends BaseGameActivity implements
		IAccelerometerListener {

	/**
	 * Request code passed to startActivityForResult when the hint-box link is tapped.
	 */
	private static final int BROWSER = 8;
	/**
	 * Reference resolution: it is the default when no stored size exists, and the divisor when the
	 * background scale is worked out.
	 */
	private static int BASE_WIDTH = 960;
	private static int BASE_HEIGHT = 640;
	protected Camera mCamera;
	protected Scene mHelpScene;
	/**
	 * Camera geometry is static and filled from preferences in onLoadEngine. The CAMERA_X/Y origin
	 * is added to most on-screen positions so that they stay inside the visible camera rectangle.
	 */
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;
	private BuildableTexture mButtonTextures;
	private Texture mMenuBackTexture;
	private Texture mToolsTexture;
	private Texture mArrowTexture;
	private Texture mFontTexture;
	private Texture mFontTexture48;
	private Texture HintBoxTexture;
	private TextureRegion mToolsTextureRegion;
	private TextureRegion mMenuBackTextureRegion;
	private TextureRegion mButtonFrameTextureRegion;
	private TextureRegion mVPTextureRegion;
	private TextureRegion mCPTextureRegion;
	private TextureRegion mMusicTextureRegion;
	private TextureRegion mSoundTextureRegion;
	private TextureRegion mKeyTextureRegion;
	private TextureRegion HintBoxTextureRegion;
	private TiledTextureRegion mArrowTextureRegion;
	private Font mFont;
	private Font mFont48;
	/**
	 * Index 0 of each array stays hidden and serves as a measuring probe for word wrapping.
	 * Indices 1 to 12 are the visible wrapped lines of a page.
	 */
	private ChangeableText[] helpText = new ChangeableText[13];
	private ChangeableText[] helpText2 = new ChangeableText[13];
	/**
	 * Separator placed between text pieces while wrapping. It is a single space for en, pt, fr and
	 * ko, and empty for other languages, where pieces are joined directly.
	 */
	private String charSpace;
	private Sprite menuBack;
	private Sprite sprButtonFrame;
	private Sprite sprButtonFrame1;
	private Sprite sprButtonFrame2;
	private Sprite sprVP;
	private Sprite sprCP;
	private Sprite sprKey;
	private Sprite sprSound;
	private Sprite sprMusic;
	private Sprite sprHintBox;
	private Text mMenuText;
	private Text mMenuText1;
	private AnimatedSprite aSprArrowDown;
	private AnimatedSprite aSprArrowUp;
	/**
	 * Start coordinate of the current swipe along the reading axis: Y in landscape codes 0 and 2,
	 * X otherwise. It is reset after each page change.
	 */
	private float mTouchY = 0;
	private float mTouchOffsetY = 0;
	private float bkScale = 0;
	/**
	 * Top-left position that centres a dialog frame in the camera. It is the target of every
	 * slide-in.
	 */
	private float midX;
	private float midY;
	/**
	 * Parking positions 600 (vertical) or 800 (horizontal) pixels beyond the camera edges. Frames
	 * wait there before sliding in and end up there after sliding out.
	 */
	private float lTopY;
	private float lBottomY;
	private float pTopX;
	private float pBottomX;
	/**
	 * Orientation code: 0 and 2 select the landscape layout, 4 and 8 the rotated portrait layout.
	 * It starts at 0, so the first layout is landscape.
	 */
	private int screenOrientation = 0;
	/**
	 * Page now centred: 0 is sprButtonFrame1 (game play text), 1 is sprButtonFrame (icon legend),
	 * 2 is sprButtonFrame2 (second text page).
	 */
	private int dialogPage = 0;
	private int sysAutoRotate = 0;
	private int mFontSize = 36;
	/**
	 * True from the moment a swipe starts a page slide until the incoming frame's move modifier
	 * finishes. While it is set, further move events are ignored.
	 */
	private boolean dialogMoveIP = false;
	/**
	 * Read from the "lay" preference. When true, the accelerometer X and Y axes are swapped before
	 * the orientation is chosen.
	 */
	private boolean isTablet = false;
	/**
	 * This preferences file holds the music flag as well as the stored screen and camera sizes.
	 */
	private SharedPreferences audioOptions;
	/**
	 * Source strings for the two text pages, filled by mTransferText. The wrap routines walk every
	 * entry, so both arrays must be fully populated first.
	 */
	private String[] playText = new String[22];
	private String[] playText2 = new String[30];

	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		audioOptions = getSharedPreferences("audio", Context.MODE_PRIVATE);
		// A language outside en, pt, fr and ko gets an empty separator. pt and fr keep the space
		// but drop the body font from 36 to 30.
		if (!(Locale.getDefault().getLanguage().equals("en"))
				&& !(Locale.getDefault().getLanguage().equals("pt"))
				&& !(Locale.getDefault().getLanguage().equals("fr"))
				&& !(Locale.getDefault().getLanguage().equals("ko"))) {
			charSpace = "";
		} else {
			charSpace = " ";
			if ((Locale.getDefault().getLanguage().equals("pt"))
					|| (Locale.getDefault().getLanguage().equals("fr"))) {
				mFontSize = 30;
			}
		}
		// Screen size feeds the ratio resolution policy, and camera size and origin define the
		// visible world area. Each value falls back to 960x640 at origin 0 when no stored value
		// exists.
		float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0);
		CAMERA_Y = audioOptions.getFloat("cameray", 0);
		isTablet = audioOptions.getBoolean("lay", false);
		mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen with a fixed landscape orientation. Portrait is never a real screen rotation
		// here; uiChange fakes it by rotating entities by -90 degrees.
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						SCREEN_WIDTH, SCREEN_HEIGHT), mCamera);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {

		// Body font, red serif bold italic at mFontSize. It is used for the legend labels and the
		// help lines.
		mFontTexture = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = FontFactory.create(mFontTexture, Typeface.create(
				Typeface.SERIF, Typeface.BOLD_ITALIC), mFontSize, true, Color.RED);
		mEngine.getTextureManager().loadTexture(mFontTexture);
		mEngine.getFontManager().loadFont(mFont);
		
		// Stroked 48-pixel font, magenta with a 2-pixel black outline. It is used for the page
		// titles and the hint link.
		mFontTexture48 = new Texture(256, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont48 = FontFactory.createStroke(mFontTexture48, Typeface.create(
				Typeface.SERIF, Typeface.BOLD), 48, true, Color.MAGENTA, 2, Color.BLACK);
		mEngine.getTextureManager().loadTexture(mFontTexture48);
		mEngine.getFontManager().loadFont(mFont48);
		
		mMenuBackTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuBackTextureRegion = TextureRegionFactory.createFromAsset(
				mMenuBackTexture, this, "gfx/MainMenu/MainMenuBk.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mMenuBackTexture);

		mToolsTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// The whole tools sheet is loaded at 0,0, and 48x48 cells are then cut from it by pixel
		// offset.
		mToolsTextureRegion = TextureRegionFactory.createFromAsset(
				mToolsTexture, this, "gfx/general/toolsbutton.png", 0, 0);
		// Cells come from a 48-pixel grid: view at (0,0), change at (48,0), music at (0,48), sound
		// at (96,48), key at (0,96).
		mVPTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture,
				0, 0, 48, 48);
		mCPTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture,
				48, 0, 48, 48);
		mMusicTextureRegion = TextureRegionFactory.extractFromTexture(
				mToolsTexture, 0, 48, 48, 48);
		mSoundTextureRegion = TextureRegionFactory.extractFromTexture(
				mToolsTexture, 96, 48, 48, 48);
		mKeyTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture,
				0, 96, 48, 48);

		mEngine.getTextureManager().loadTexture(mToolsTexture);
		
		// The dialog art goes into a buildable texture, whose placement is decided later by the
		// packing step in build.
		mButtonTextures = new BuildableTexture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(
				this.mButtonTextures, this, "gfx/general/dialog.png");

		mArrowTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// The arrow sheet is split into 4 columns by 1 row, giving four animation frames.
		mArrowTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mArrowTexture, this, "gfx/helpmenu/arrow.png", 0, 0, 4, 1);

		mEngine.getTextureManager().loadTexture(mArrowTexture);
		
		HintBoxTexture = new Texture(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		HintBoxTextureRegion = TextureRegionFactory.createFromAsset(
				HintBoxTexture, this, "gfx/OptionsMenu/button_frame.png", 0, 0);

		mEngine.getTextureManager().loadTexture(HintBoxTexture);

		// Packs the buildable texture's sources with 2 pixels of spacing. If packing throws, the
		// exception is swallowed and the texture is still loaded on the next step.
		try {
			this.mButtonTextures.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {
		}

		mEngine.getTextureManager().loadTexture(mButtonTextures);

	}

	@Override
	public Scene onLoadScene() {
		// Scene with four layers. Every entity here goes on the last (topmost) layer, so attach
		// order alone decides the drawing order within it.
		mHelpScene = new Scene(4);

		// Scales the background by the axis that exceeds the 960x640 base the most. Example: a
		// 1280x720 camera gives 320 > 80, so bkScale = 1280/960 ≈ 1.33. A 960x800 camera gives 0 <
		// 160, so bkScale = 800/640 = 1.25.
		if ((CAMERA_WIDTH - BASE_WIDTH) > (CAMERA_HEIGHT - BASE_HEIGHT)) {
			bkScale = CAMERA_WIDTH / BASE_WIDTH;
		} else {
			bkScale = CAMERA_HEIGHT / BASE_HEIGHT;
		}

		menuBack = new Sprite(0, 0, mMenuBackTextureRegion);
		menuBack.setScale(bkScale);
		mHelpScene.getLastChild().attachChild(menuBack);
		
		// Example: with a 960x640 camera at origin 0 and an 800x560 frame, midX = 480 − 400 = 80
		// and midY = 320 − 280 = 40.
		midX = CAMERA_WIDTH / 2 - mButtonFrameTextureRegion.getWidth() / 2 + CAMERA_X;
		midY = CAMERA_HEIGHT / 2 - mButtonFrameTextureRegion.getHeight() / 2 + CAMERA_Y;
		lTopY = CAMERA_Y - 600;
		lBottomY = CAMERA_HEIGHT + 600;
		pTopX = CAMERA_X - 800;
		pBottomX = CAMERA_WIDTH + 800;
		
		// Page 0 starts centred. The other two frames are created in their parking spots above and
		// below it.
		sprButtonFrame1 = new Sprite(midX, midY, this.mButtonFrameTextureRegion);
		mHelpScene.getLastChild().attachChild(sprButtonFrame1);
				
		mMenuText1 = new Text(0, 0, mFont48, getResources().getString(R.string.game_play));
		mMenuText1.setPosition(sprButtonFrame1.getWidth() / 2 - mMenuText1.getWidth() / 2, 30);
		sprButtonFrame1.attachChild(mMenuText1);

		// Must run before any wrapping, because mSetLandscapeHelp reads every playText and
		// playText2 entry.
		mTransferText();

		// Hidden probe line. Each line's character capacity is fixed here from the length of the
		// placeholder string.
		helpText[0] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[0].setVisible(false);
		helpText[1] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[2] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[3] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[4] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[5] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[6] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[7] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[8] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[9] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[10] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[11] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText[12] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());

		// The lines are children of the frame, so they move with it during slides and are
		// positioned in frame-local coordinates.
		for (int i = 0; i < helpText.length; i++) {
			sprButtonFrame1.attachChild(helpText[i]);
		}

		// Page 2 waits 600 pixels below the camera's bottom edge.
		sprButtonFrame2 = new Sprite(midX, lBottomY, this.mButtonFrameTextureRegion);
		mHelpScene.getLastChild().attachChild(sprButtonFrame2);
		
		// The same title Text object is attached to the second frame as well.
		sprButtonFrame2.attachChild(mMenuText1);

		helpText2[0] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[0].setVisible(false);
		helpText2[1] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[2] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[3] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[4] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[5] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[6] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[7] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[8] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[9] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[10] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[11] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		helpText2[12] = new ChangeableText(0, 0, mFont, "",
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		
		// Needs both sprButtonFrame1 and sprButtonFrame2 to exist, because their widths bound the
		// wrapping. It also needs the texts loaded by mTransferText.
		mSetLandscapeHelp();

		for (int i = 0; i < helpText2.length; i++) {
			sprButtonFrame2.attachChild(helpText2[i]);
		}

		// Page 1, the icon legend, waits 600 pixels above the camera's top.
		sprButtonFrame = new Sprite(midX, lTopY, this.mButtonFrameTextureRegion);
		mHelpScene.getLastChild().attachChild(sprButtonFrame);

		mMenuText = new Text(0, 0, mFont48, getResources().getString(
				R.string.icon));
		mMenuText.setPosition(sprButtonFrame.getWidth() / 2
				- mMenuText.getWidth() / 2, 30);
		sprButtonFrame.attachChild(mMenuText);

		// The legend rows sit at x = 45, 70 pixels apart from y = 100 to 380. Each label is placed
		// at x = 50 inside its 48-pixel icon, so it reads just to the right of the icon.
		sprVP = new Sprite(45, 100, mVPTextureRegion);
		sprButtonFrame.attachChild(sprVP);

		Text textVP = new Text(50, 3, mFont, getResources().getString(
				R.string.view_image));
		sprVP.attachChild(textVP);

		sprCP = new Sprite(45, 170, mCPTextureRegion);
		sprButtonFrame.attachChild(sprCP);

		Text textCP = new Text(50, 3, mFont, getResources().getString(
				R.string.change_image));
		sprCP.attachChild(textCP);

		sprKey = new Sprite(45, 240, mKeyTextureRegion);
		sprButtonFrame.attachChild(sprKey);

		Text textKey = new Text(50, 3, mFont, getResources().getString(
				R.string.use_buy_key));
		sprKey.attachChild(textKey);

		sprSound = new Sprite(45, 310, mSoundTextureRegion);
		sprButtonFrame.attachChild(sprSound);

		Text textSound = new Text(50, 3, mFont, getResources().getString(
				R.string.sound_onoff));
		sprSound.attachChild(textSound);

		sprMusic = new Sprite(45, 380, mMusicTextureRegion);
		sprButtonFrame.attachChild(sprMusic);

		Text textMusic = new Text(50, 3, mFont, getResources().getString(
				R.string.music_onoff));
		sprMusic.attachChild(textMusic);
		
		// Frame times in milliseconds for tiles 0 to 3. One loop takes 750 ms, and the last tile
		// is held twice as long as the others.
		long frameDuration[] = {150, 150, 150, 300};
		aSprArrowDown = new AnimatedSprite(0, 0, this.mArrowTextureRegion);
		aSprArrowDown.setPosition(CAMERA_WIDTH / 2 - aSprArrowDown.getWidth()
				/ 2 + CAMERA_X, CAMERA_HEIGHT - aSprArrowDown.getHeight() - 10 + CAMERA_Y);
		aSprArrowDown.animate(frameDuration, 0, 3, true);
		aSprArrowDown.setAlpha(0.4f);
		// The down arrow reuses the up-arrow art turned 180 degrees and sits 10 pixels above the
		// camera's bottom edge.
		aSprArrowDown.setRotation(180);
		mHelpScene.getLastChild().attachChild(aSprArrowDown);

		aSprArrowUp = new AnimatedSprite(0, 0, this.mArrowTextureRegion);
		aSprArrowUp.setPosition(CAMERA_WIDTH / 2 - aSprArrowUp.getWidth() / 2
				+ CAMERA_X, 10 + CAMERA_Y);
		aSprArrowUp.animate(frameDuration, 0, 3, true);
		aSprArrowUp.setAlpha(0.4f);
		mHelpScene.getLastChild().attachChild(aSprArrowUp);

		// Swiping cycles through the three dialog pages
		mHelpScene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {

			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
				float touchMove = 0;
				// On press, remembers where the finger went down on the axis that runs across the
				// lines in the current layout.
				if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (screenOrientation == 0 || screenOrientation == 2) {
						mTouchY = pTouchEvent.getMotionEvent().getY();
					} else {
						mTouchY = pTouchEvent.getMotionEvent().getX();
					}
				}
				
				if (pTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
					// While a slide is animating, move events are ignored, so one swipe can change
					// at most one page per one-second slide.
					if (!dialogMoveIP) {
						if (screenOrientation == 0 || screenOrientation == 2) {
							touchMove = pTouchEvent.getMotionEvent().getY();
						} else {
							touchMove = pTouchEvent.getMotionEvent().getX();
						}
						// A movement of more than 10 pixels either way counts as a swipe. Smaller
						// movements leave mTouchY alone, so the offset keeps accumulating from the
						// press point.
						mTouchOffsetY = touchMove - mTouchY;
						// Positive offset (finger moving down, or right in portrait) advances the
						// pages 0 → 1 → 2 → 0. The incoming frame enters from the top or left, and
						// the current frame leaves toward the bottom or right.
						if (mTouchOffsetY > 10) {
							dialogMoveIP = true;
							switch (dialogPage) {
							case 0:
								if (screenOrientation == 0 || screenOrientation == 2) {
									// Snaps the incoming frame to the top parking spot first, so
									// it slides in from the correct side whatever its last
									// position was.
									sprButtonFrame.setPosition(midX, lTopY);
									sprButtonFrame1.registerEntityModifier(new MoveYModifier(1, sprButtonFrame1
											.getY(), lBottomY));
									// Only the incoming frame's modifier has a listener.
									// dialogMoveIP clears when it finishes after 1 second, which
									// re-enables swiping.
									sprButtonFrame.registerEntityModifier(new MoveYModifier(1, sprButtonFrame.getY(),
											midY, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								} else {
									// In portrait codes the same page change runs horizontally,
									// moving frames between pTopX/pBottomX and midX.
									sprButtonFrame.setPosition(pTopX, midY);
									sprButtonFrame1.registerEntityModifier(new MoveXModifier(1, sprButtonFrame1
											.getX(), pBottomX));
									sprButtonFrame.registerEntityModifier(new MoveXModifier(1, sprButtonFrame.getX(),
											midX, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								}
								// Page 1 (the legend frame) is now the centred page.
								dialogPage = 1;
								break;
							case 1:
								if (screenOrientation == 0 || screenOrientation == 2) {
									sprButtonFrame2.setPosition(midX, lTopY);
									sprButtonFrame.registerEntityModifier(new MoveYModifier(1, sprButtonFrame.getY(),
											lBottomY));
									sprButtonFrame2.registerEntityModifier(new MoveYModifier(1, sprButtonFrame2
											.getY(), midY, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								} else {
									sprButtonFrame2.setPosition(pTopX, midY);
									sprButtonFrame.registerEntityModifier(new MoveXModifier(1, sprButtonFrame.getX(),
											pBottomX));
									sprButtonFrame2.registerEntityModifier(new MoveXModifier(1, sprButtonFrame2
											.getX(), midX, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								}
								dialogPage = 2;
								break;
							case 2:
								if (screenOrientation == 0 || screenOrientation == 2) {
									sprButtonFrame1.setPosition(midX, lTopY);
									sprButtonFrame2.registerEntityModifier(new MoveYModifier(1, sprButtonFrame2
											.getY(), lBottomY));
									sprButtonFrame1.registerEntityModifier(new MoveYModifier(1, sprButtonFrame1
											.getY(), midY, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								} else {
									sprButtonFrame1.setPosition(pTopX, midY);
									sprButtonFrame2.registerEntityModifier(new MoveXModifier(1, sprButtonFrame2
											.getX(), pBottomX));
									sprButtonFrame1.registerEntityModifier(new MoveXModifier(1, sprButtonFrame1
											.getX(), midX, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								}
								dialogPage = 0;
								break;
							}
							// Rebases the swipe at the current finger position. Once the slide
							// ends, the same drag needs another 10 pixels to trigger the next
							// page.
							mTouchY = touchMove;
						} else if (mTouchOffsetY < (-10)) {
							dialogMoveIP = true;
							switch (dialogPage) {
							case 0:
								if (screenOrientation == 0 || screenOrientation == 2) {
									// Snaps page 2 to the bottom parking spot so that it slides up
									// into the centre.
									sprButtonFrame2.setPosition(midX, lBottomY);
									sprButtonFrame1.registerEntityModifier(new MoveYModifier(1, sprButtonFrame1
											.getY(), lTopY));
									sprButtonFrame2.registerEntityModifier(new MoveYModifier(1, sprButtonFrame2
											.getY(), midY, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								} else {
									sprButtonFrame2.setPosition(pBottomX, midY);
									sprButtonFrame1.registerEntityModifier(new MoveXModifier(1, sprButtonFrame1
											.getX(), pTopX));
									sprButtonFrame2.registerEntityModifier(new MoveXModifier(1, sprButtonFrame2
											.getX(), midX, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								}
								// Stepping back from page 0 wraps around to page 2.
								dialogPage = 2;
								break;
							case 1:
								if (screenOrientation == 0 || screenOrientation == 2) {
									sprButtonFrame1.setPosition(midX, lBottomY);
									sprButtonFrame.registerEntityModifier(new MoveYModifier(1, sprButtonFrame.getY(),
											lTopY));
									sprButtonFrame1.registerEntityModifier(new MoveYModifier(1, sprButtonFrame1
											.getY(), midY, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								} else {
									sprButtonFrame1.setPosition(pBottomX, midY);
									sprButtonFrame.registerEntityModifier(new MoveXModifier(1, sprButtonFrame.getX(),
											pTopX));
									sprButtonFrame1.registerEntityModifier(new MoveXModifier(1, sprButtonFrame1
											.getX(), midX, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								}
								dialogPage = 0;
								break;
							case 2:
								if (screenOrientation == 0 || screenOrientation == 2) {
									sprButtonFrame.setPosition(midX, lBottomY);
									sprButtonFrame2.registerEntityModifier(new MoveYModifier(1, sprButtonFrame2
											.getY(), lTopY));
									sprButtonFrame.registerEntityModifier(new MoveYModifier(1, sprButtonFrame.getY(),
											midY, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								} else {
									sprButtonFrame.setPosition(pBottomX, midY);
									sprButtonFrame2.registerEntityModifier(new MoveXModifier(1, sprButtonFrame2
											.getX(), pTopX));
									sprButtonFrame.registerEntityModifier(new MoveXModifier(1, sprButtonFrame.getX(),
											midX, new IEntityModifier.IEntityModifierListener() {
	
												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													dialogMoveIP = false;
												}
	
											}));
								}
								dialogPage = 1;
								break;
							}
							mTouchY = touchMove;
						}
					}
				}
				// Returns true for every event so the scene consumes all touches, including
				// presses and moves that do not trigger a page change.
				return true;

			}

		});
		// Anchors the hint box near the bottom-right corner using 0.8 of its region size, then
		// shrinks it to 0.6. Example: with a 960x640 camera at origin 0 and a 200-wide region, x =
		// 960 − 160 = 800.
		sprHintBox = new Sprite(CAMERA_WIDTH + CAMERA_X - HintBoxTextureRegion.getWidth()*0.8f, CAMERA_HEIGHT - HintBoxTextureRegion.getHeight()*0.8f + CAMERA_Y, HintBoxTextureRegion);
		sprHintBox.setScale(0.6f);
		mHelpScene.getLastChild().attachChild(sprHintBox);

		// The link text overrides onAreaTouched. It only receives touches because it is registered
		// as a touch area further down.
		Text webLink = new Text(0, 0, mFont48, getResources().getString(
				R.string.more)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				// A press opens the web page in whichever app handles ACTION_VIEW, using the
				// BROWSER request code. Move events do nothing, and true is returned in every
				// case.
				case TouchEvent.ACTION_DOWN:
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://game-tips.example/2015/01/general-tips-and-hints.html"));
					HelpActivity.this.startActivityForResult(i, BROWSER);
					break;
				case TouchEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		};
		// Centres the link within the hint box's own local size.
		webLink.setPosition(sprHintBox.getWidth()/2-webLink.getWidth()/2, sprHintBox.getHeight()/2-webLink.getHeight()/2);
		sprHintBox.attachChild(webLink);
		// Endless pulse: the link scales from 1 to 1.4 with an elastic ease-out over 1 second,
		// then back to 1 linearly over 1 second.
		webLink.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier((
				new ScaleModifier(1, 1, 1.4f, EaseElasticOut
						.getInstance())),
						(new ScaleModifier(1, 1.4f, 1))
				)));
		// Without this registration the scene would never route touches to the link's
		// onAreaTouched.
		mHelpScene.registerTouchArea(webLink);	
		
		return mHelpScene;
	}

	@Override
	public void onLoadComplete() {
		try {
			// Reads the system auto-rotate setting. If the setting is missing, the exception is
			// swallowed and sysAutoRotate stays 0, so the sensor stays off.
			sysAutoRotate = Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
		}
		// Tilt tracking is enabled only when system auto-rotate is on (value 1). Otherwise the
		// layout remains landscape.
		if (sysAutoRotate == 1) {
			this.enableAccelerometerSensor(this);
		}
		// Applies the initial layout for screenOrientation, which is 0 (landscape) unless a tilt
		// reading has already arrived.
		uiChange(screenOrientation);

	}

	@Override
	public void onResumeGame() {
		// Resumes the music held in MainMenuActivity.mMusic only when the musicOn preference is
		// true and it is not already playing.
		if (audioOptions.getBoolean("musicOn", false)) {
			if (!MainMenuActivity.mMusic.isPlaying()) {
				MainMenuActivity.mMusic.resume();
			}
		}
		if (sysAutoRotate == 1) {
			this.enableAccelerometerSensor(this);
		}
		super.onResumeGame();
	}

	@Override
	public void onPauseGame() {		
		// Pauses the shared music whenever it is playing, whatever the musicOn preference says.
		if (MainMenuActivity.mMusic.isPlaying()) {
			MainMenuActivity.mMusic.pause();
		}
		// Mirrors onResumeGame, so the sensor is only running while the game is active and
		// auto-rotate was on.
		if (sysAutoRotate == 1) {
			this.disableAccelerometerSensor();
		}
		super.onPauseGame();
	}

	@Override
	public void onAccelerometerChanged(
			AccelerometerData pAccelerometerData) {
		int aX = 0;
		int aY = 0;
		// Readings are truncated to whole numbers before comparison. On the "lay" layout the axes
		// are swapped so that the same thresholds apply.
		if (!isTablet) {
			aX = (int) pAccelerometerData.getX();
			aY = (int) pAccelerometerData.getY();
		} else {
			aX = (int) pAccelerometerData.getY();
			aY = (int) pAccelerometerData.getX();
		}
		// 0 and 2 are landscape layouts, 4 and 8 are portrait layouts
		if (Math.abs(Math.abs(aY) - Math.abs(aX)) > 1) {
			// Reached only when the two magnitudes differ by more than 1, which leaves a dead band
			// near diagonal tilts. Example: aX=9, aY=1 gives 0; aX=−9 gives 2; aY=8, aX=2 gives 4;
			// aY=−8 gives 8; aX=5, aY=5 changes nothing.
			if (Math.abs(aY) > Math.abs(aX)) {
				if (aY > 0) {
					// uiChange runs only on an actual change of code, so repeated readings in the
					// same orientation do not re-wrap the text.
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
	 * Greedy word wrap for landscape. The hidden probe holds the current line plus the next piece.
	 * While the probe is narrower than the frame width minus 90 and the piece does not start with
	 * "-", the piece joins the line; otherwise the line is fixed at x = 50 and the piece starts a
	 * new line.
	 */
	private void mSetLandscapeHelp() {

		int j = 1;
		// y is the vertical position of the next line in frame coordinates. Lines start at 100 and
		// are placed top to bottom.
		int y = 100;

		helpText[j].setText(playText[0]);
		helpText[0].setText(helpText[j].getText() + charSpace + playText[1]);

		for (int i = 1; i < playText.length; i++) {

			// A piece starting with "-" always starts a new line, even when it would fit. Example:
			// with an 800-wide frame, a piece joins only while the probe is under 710 pixels.
			if (!playText[i].startsWith("-")
					&& helpText[0].getWidth() < sprButtonFrame1.getWidth() - 90) {
				// Accepting the piece means copying the probe text, which already holds line plus
				// piece, then loading the probe with the next piece for the following test.
				helpText[j].setText(helpText[0].getText());
				if (i < playText.length - 1) {
					helpText[0].setText(helpText[j].getText() + charSpace
							+ playText[i + 1]);
				}
			} else {
				// Rotation is reset to 0 because uiChange can arrive here from a portrait layout
				// that rotated the lines by -90.
				helpText[j].setRotation(0);
				helpText[j].setPosition(50, y);
				// The gap before the new line is 60 when it starts with "-" and 40 otherwise.
				// Example: the first line at y=100 followed by a "-" line puts that line at 160.
				if (playText[i].startsWith("-")) {
					y = y + 60;
				} else {
					y = y + 40;
				}
				j++;
				helpText[j].setText(playText[i]);
				if (i < playText.length - 1) {
					helpText[0].setText(helpText[j].getText() + charSpace
							+ playText[i + 1]);
				}
			}
		}

		// Empties the probe, places the last open line, then blanks every line past it so that no
		// text from an earlier layout remains.
		helpText[0].setText("");
		helpText[j].setRotation(0);
		helpText[j].setPosition(50, y);
		for (int i = j + 1; i < helpText.length; i++) {
			helpText[i].setText("");
		}

		j = 1;
		y = 100;

		// Same wrap for the second page against sprButtonFrame2. Here an accepted piece is
		// appended to the line directly rather than copied from the probe, which produces the same
		// text.
		helpText2[j].setText(playText2[0]);
		helpText2[0].setText(helpText2[j].getText() + charSpace + playText2[1]);

		for (int i = 1; i < playText2.length; i++) {

			if (!playText2[i].startsWith("-")
					&& helpText2[0].getWidth() < sprButtonFrame2.getWidth() - 90) {
				helpText2[j].setText(helpText2[j].getText() + charSpace
						+ playText2[i]);
				if (i < playText2.length - 1) {
					helpText2[0].setText(helpText2[j].getText() + charSpace
							+ playText2[i + 1]);
				}
			} else {
				helpText2[j].setRotation(0);
				helpText2[j].setPosition(50, y);
				if (playText2[i].startsWith("-")) {
					y = y + 60;
				} else {
					y = y + 40;
				}
				j++;
				helpText2[j].setText(playText2[i]);
				if (i < playText2.length - 1) {
					helpText2[0].setText(helpText2[j].getText() + charSpace
							+ playText2[i + 1]);
				}
			}
		}

		helpText2[0].setText("");
		helpText2[j].setRotation(0);
		helpText2[j].setPosition(50, y);
		for (int i = j + 1; i < helpText2.length; i++) {
			helpText2[i].setText("");
		}

	}

	/**
	 * Portrait word wrap using the same greedy rule. Each finished line is rotated -90 degrees and
	 * set out as a vertical column, with successive columns advancing to the right from x = 120.
	 */
	private void mSetPortraitHelp() {

		int j = 1;
		int y = 120;

		helpText[j].setText(playText[0]);
		helpText[0].setText(helpText[j].getText() + charSpace + playText[1]);

		for (int i = 1; i < playText.length; i++) {

			// Lines now run up the frame, so the available length comes from the frame height
			// minus 90 rather than from its width.
			if (!playText[i].startsWith("-")
					&& helpText[0].getWidth() < sprButtonFrame1.getHeight() - 90) {
				helpText[j].setText(helpText[j].getText() + charSpace
						+ playText[i]);
				if (i < playText.length - 1) {
					helpText[0].setText(helpText[j].getText() + charSpace
							+ playText[i + 1]);
				}
			} else {
				// Turns the finished line by -90 degrees so that it reads bottom to top.
				helpText[j].setRotation(-90);
				// The half-width offsets place the line so that, turned about its centre, it forms
				// a column near x = y, with its start about 60 pixels above the frame's bottom
				// edge.
				helpText[j].setPosition(y - helpText[j].getWidth() / 2,
						sprButtonFrame1.getHeight() - 60
								- helpText[j].getWidth() / 2);
				if (playText[i].startsWith("-")) {
					y = y + 60;
				} else {
					y = y + 40;
				}
				j++;
				helpText[j].setText(playText[i]);
				if (i < playText.length - 1) {
					helpText[0].setText(helpText[j].getText() + charSpace
							+ playText[i + 1]);
				}
			}
		}

		helpText[0].setText("");
		helpText[j].setRotation(-90);
		helpText[j].setPosition(y - helpText[j].getWidth() / 2,
				sprButtonFrame1.getHeight() - 60 - helpText[j].getWidth() / 2);

		j = 1;
		y = 120;

		helpText2[j].setText(playText2[0]);
		helpText2[0].setText(helpText2[j].getText() + charSpace + playText2[1]);

		for (int i = 1; i < playText2.length; i++) {

			// The second page in portrait uses an 80-pixel margin and is measured against
			// sprButtonFrame1's height.
			if (!playText2[i].startsWith("-")
					&& helpText2[0].getWidth() < sprButtonFrame1.getHeight() - 80) {
				helpText2[j].setText(helpText2[j].getText() + charSpace
						+ playText2[i]);
				if (i < playText2.length - 1) {
					helpText2[0].setText(helpText2[j].getText() + charSpace
							+ playText2[i + 1]);
				}
			} else {
				helpText2[j].setRotation(-90);
				helpText2[j].setPosition(y - helpText2[j].getWidth() / 2,
						sprButtonFrame1.getHeight() - 60
								- helpText2[j].getWidth() / 2);
				if (playText2[i].startsWith("-")) {
					y = y + 60;
				} else {
					y = y + 40;
				}
				j++;
				helpText2[j].setText(playText2[i]);
				if (i < playText2.length - 1) {
					helpText2[0].setText(helpText2[j].getText() + charSpace
							+ playText2[i + 1]);
				}
			}
		}

		helpText2[0].setText("");
		helpText2[j].setRotation(-90);
		helpText2[j].setPosition(y - helpText2[j].getWidth() / 2,
				sprButtonFrame1.getHeight() - 60 - helpText2[j].getWidth() / 2);

	}

	/**
	 * Re-lays out every entity for an orientation code. Codes 0 and 2 share the landscape layout,
	 * codes 4 and 8 share the -90-degree portrait layout, and any other code leaves everything
	 * unchanged.
	 */
	private void uiChange(int orientation) {
		switch (orientation) {
		case 0:
			menuBack.setScale(bkScale);
			menuBack.setRotation(0);
			aSprArrowUp.setRotation(0);
			aSprArrowUp.setPosition(CAMERA_WIDTH / 2 - aSprArrowUp.getWidth()
					/ 2 + CAMERA_X, 10 + CAMERA_Y);
			aSprArrowDown.setRotation(180);
			aSprArrowDown.setPosition(CAMERA_WIDTH / 2 - aSprArrowDown.getWidth()
					/ 2 + CAMERA_X, CAMERA_HEIGHT - aSprArrowDown.getHeight() - 10 + CAMERA_Y);
			sprHintBox.setRotation(0);
			// Returns the hint box and the legend icons to the positions they were constructed at.
			// This undoes any portrait placement.
			sprHintBox.setPosition(sprHintBox.getInitialX(), sprHintBox.getInitialY());
			mMenuText.setRotation(0);
			mMenuText.setPosition(sprButtonFrame.getWidth() / 2
					- mMenuText.getWidth() / 2, 30);
			sprCP.setRotation(0);
			sprCP.setPosition(sprCP.getInitialX(), sprCP.getInitialY());
			sprVP.setRotation(0);
			sprVP.setPosition(sprVP.getInitialX(), sprVP.getInitialY());
			sprKey.setRotation(0);
			sprKey.setPosition(sprKey.getInitialX(), sprKey.getInitialY());
			sprSound.setRotation(0);
			sprSound.setPosition(sprSound.getInitialX(), sprSound
					.getInitialY());
			sprMusic.setRotation(0);
			sprMusic.setPosition(sprMusic.getInitialX(), sprMusic.getInitialY());
			mMenuText1.setRotation(0);
			mMenuText1.setPosition(sprButtonFrame1.getWidth() / 2
					- mMenuText1.getWidth() / 2, 30);
			// The three frames are hidden while their text is re-wrapped and shown again once
			// mSetLandscapeHelp has placed every line.
			sprButtonFrame.setVisible(false);
			sprButtonFrame1.setVisible(false);
			sprButtonFrame2.setVisible(false);
			mSetLandscapeHelp();
			sprButtonFrame.setVisible(true);
			sprButtonFrame1.setVisible(true);
			sprButtonFrame2.setVisible(true);
			break;
		case 2:
			menuBack.setScale(bkScale);
			menuBack.setRotation(0);
			aSprArrowUp.setRotation(0);
			aSprArrowUp.setPosition(CAMERA_WIDTH / 2 - aSprArrowUp.getWidth()
					/ 2 + CAMERA_X, 10 + CAMERA_Y);
			aSprArrowDown.setRotation(180);
			aSprArrowDown.setPosition(CAMERA_WIDTH / 2 - aSprArrowDown.getWidth()
					/ 2 + CAMERA_X, CAMERA_HEIGHT - aSprArrowDown.getHeight() - 10 + CAMERA_Y);
			sprHintBox.setRotation(0);
			sprHintBox.setPosition(sprHintBox.getInitialX(), sprHintBox.getInitialY());
			mMenuText.setRotation(0);
			mMenuText.setPosition(sprButtonFrame.getWidth() / 2
					- mMenuText.getWidth() / 2, 30);
			sprCP.setRotation(0);
			sprCP.setPosition(sprCP.getInitialX(), sprCP.getInitialY());
			sprVP.setRotation(0);
			sprVP.setPosition(sprVP.getInitialX(), sprVP.getInitialY());
			sprKey.setRotation(0);
			sprKey.setPosition(sprKey.getInitialX(), sprKey.getInitialY());
			sprSound.setRotation(0);
			sprSound.setPosition(sprSound.getInitialX(), sprSound
					.getInitialY());
			sprMusic.setRotation(0);
			sprMusic.setPosition(sprMusic.getInitialX(), sprMusic.getInitialY());
			mMenuText1.setRotation(0);
			mMenuText1.setPosition(sprButtonFrame1.getWidth() / 2
					- mMenuText1.getWidth() / 2, 30);
			sprButtonFrame.setVisible(false);
			sprButtonFrame1.setVisible(false);
			sprButtonFrame2.setVisible(false);
			mSetLandscapeHelp();
			sprButtonFrame.setVisible(true);
			sprButtonFrame1.setVisible(true);
			sprButtonFrame2.setVisible(true);
			break;
		case 4:
			// In portrait the background is fixed at scale 2 and turned -90 degrees rather than
			// using bkScale.
			menuBack.setScale(2);
			menuBack.setRotation(-90);
			aSprArrowUp.setRotation(-90);
			// The arrows move to the left and right edges, 5 pixels in and vertically centred, and
			// point along the horizontal swipe axis.
			aSprArrowUp.setPosition(5 + CAMERA_X, CAMERA_HEIGHT/ 2 - aSprArrowUp.getWidth()
					/ 2 + CAMERA_Y);
			aSprArrowDown.setRotation(90);
			aSprArrowDown.setPosition(CAMERA_WIDTH - 5 - aSprArrowDown.getHeight() + CAMERA_X, CAMERA_HEIGHT / 2 - aSprArrowUp.getWidth()
					/ 2 + CAMERA_Y);
			// The hint box is only rotated here, not moved. Its landscape position is restored by
			// the landscape cases.
			sprHintBox.setRotation(-90);
			mMenuText.setRotation(-90);
			mMenuText.setPosition(60 - mMenuText.getWidth() / 2,
					sprButtonFrame.getHeight() / 2 - mMenuText.getHeight() / 2);
			sprCP.setRotation(-90);
			// The legend icons become a row 90 pixels above the frame bottom, 100 apart from x =
			// 120 to 520, each turned with its label.
			sprCP.setPosition(120, sprButtonFrame.getHeight() - 90);
			sprVP.setRotation(-90);
			sprVP.setPosition(220, sprButtonFrame.getHeight() - 90);
			sprKey.setRotation(-90);
			sprKey.setPosition(320, sprButtonFrame.getHeight() - 90);
			sprSound.setRotation(-90);
			sprSound.setPosition(420, sprButtonFrame.getHeight() - 90);
			sprMusic.setRotation(-90);
			sprMusic.setPosition(520, sprButtonFrame.getHeight() - 90);
			mMenuText1.setPosition(60 - mMenuText1.getWidth() / 2,
					sprButtonFrame1.getHeight() / 2 - mMenuText1.getHeight() / 2);
			mMenuText1.setRotation(-90);
			sprButtonFrame.setVisible(false);
			sprButtonFrame1.setVisible(false);
			sprButtonFrame2.setVisible(false);
			mSetPortraitHelp();
			sprButtonFrame.setVisible(true);
			sprButtonFrame1.setVisible(true);
			sprButtonFrame2.setVisible(true);

			break;
		case 8:
			menuBack.setScale(2);
			menuBack.setRotation(-90);
			aSprArrowUp.setRotation(-90);
			aSprArrowUp.setPosition(5 + CAMERA_X, CAMERA_HEIGHT/ 2 - aSprArrowUp.getWidth()
					/ 2 + CAMERA_Y);
			aSprArrowDown.setRotation(90);
			aSprArrowDown.setPosition(CAMERA_WIDTH - 5 - aSprArrowDown.getHeight() + CAMERA_X, CAMERA_HEIGHT / 2 - aSprArrowUp.getWidth()
					/ 2 + CAMERA_Y);
			sprHintBox.setRotation(-90);
			mMenuText.setRotation(-90);
			mMenuText.setPosition(60 - mMenuText.getWidth() / 2,
					sprButtonFrame.getHeight() / 2 - mMenuText.getHeight() / 2);
			sprCP.setRotation(-90);
			sprCP.setPosition(120, sprButtonFrame.getHeight() - 90);
			sprVP.setRotation(-90);
			sprVP.setPosition(220, sprButtonFrame.getHeight() - 90);
			sprKey.setRotation(-90);
			sprKey.setPosition(320, sprButtonFrame.getHeight() - 90);
			sprSound.setRotation(-90);
			sprSound.setPosition(420, sprButtonFrame.getHeight() - 90);
			sprMusic.setRotation(-90);
			sprMusic.setPosition(520, sprButtonFrame.getHeight() - 90);
			mMenuText1.setPosition(60 - mMenuText1.getWidth() / 2,
					sprButtonFrame1.getHeight() / 2 - mMenuText1.getHeight() / 2);
			mMenuText1.setRotation(-90);
			sprButtonFrame.setVisible(false);
			sprButtonFrame1.setVisible(false);
			sprButtonFrame2.setVisible(false);
			mSetPortraitHelp();
			sprButtonFrame.setVisible(true);
			sprButtonFrame1.setVisible(true);
			sprButtonFrame2.setVisible(true);
			break;
		}
	}

	/**
	 * Copies the string resources into the two page arrays, filling all 22 and all 30 slots so
	 * that the wrap loops never meet an empty entry.
	 */
	private void mTransferText() {
		playText[0] = getResources().getString(R.string.play0);
		playText[1] = getResources().getString(R.string.play1);
		playText[2] = getResources().getString(R.string.play2);
		playText[3] = getResources().getString(R.string.play3);
		playText[4] = getResources().getString(R.string.play4);
		playText[5] = getResources().getString(R.string.play5);
		playText[6] = getResources().getString(R.string.play6);
		playText[7] = getResources().getString(R.string.play7);
		playText[8] = getResources().getString(R.string.play8);
		playText[9] = getResources().getString(R.string.play9);
		playText[10] = getResources().getString(R.string.play10);
		playText[11] = getResources().getString(R.string.play11);
		playText[12] = getResources().getString(R.string.play12);
		playText[13] = getResources().getString(R.string.play13);
		playText[14] = getResources().getString(R.string.play14);
		playText[15] = getResources().getString(R.string.play15);
		playText[16] = getResources().getString(R.string.play16);
		playText[17] = getResources().getString(R.string.play17);
		playText[18] = getResources().getString(R.string.play18);
		playText[19] = getResources().getString(R.string.play19);
		playText[20] = getResources().getString(R.string.play20);
		playText[21] = getResources().getString(R.string.play21);

		playText2[0] = getResources().getString(R.string.playtwo0);
		playText2[1] = getResources().getString(R.string.playtwo1);
		playText2[2] = getResources().getString(R.string.playtwo2);
		playText2[3] = getResources().getString(R.string.playtwo3);
		playText2[4] = getResources().getString(R.string.playtwo4);
		playText2[5] = getResources().getString(R.string.playtwo5);
		playText2[6] = getResources().getString(R.string.playtwo6);
		playText2[7] = getResources().getString(R.string.playtwo7);
		playText2[8] = getResources().getString(R.string.playtwo8);
		playText2[9] = getResources().getString(R.string.playtwo9);
		playText2[10] = getResources().getString(R.string.playtwo10);
		playText2[11] = getResources().getString(R.string.playtwo11);
		playText2[12] = getResources().getString(R.string.playtwo12);
		playText2[13] = getResources().getString(R.string.playtwo13);
		playText2[14] = getResources().getString(R.string.playtwo14);
		playText2[15] = getResources().getString(R.string.playtwo15);
		playText2[16] = getResources().getString(R.string.playtwo16);
		playText2[17] = getResources().getString(R.string.playtwo17);
		playText2[18] = getResources().getString(R.string.playtwo18);
		playText2[19] = getResources().getString(R.string.playtwo19);
		playText2[20] = getResources().getString(R.string.playtwo20);
		playText2[21] = getResources().getString(R.string.playtwo21);
		playText2[22] = getResources().getString(R.string.playtwo22);
		playText2[23] = getResources().getString(R.string.playtwo23);
		playText2[24] = getResources().getString(R.string.playtwo24);
		playText2[25] = getResources().getString(R.string.playtwo25);
		playText2[26] = getResources().getString(R.string.playtwo26);
		playText2[27] = getResources().getString(R.string.playtwo27);
		playText2[28] = getResources().getString(R.string.playtwo28);
		playText2[29] = getResources().getString(R.string.playtwo29);
	}

}
