/*
 * Shows the score screen of a block puzzle on AndEngine, with a five-row list of games centred on
 * the last game reached, the stars won in each shown game, boxes for the totals, and buttons for
 * retry and achievements. onLoadEngine reads camera geometry, the current game and per-game stars
 * from SharedPreferences, then onLoadResources loads textures and fonts. onLoadScene builds the
 * sprites and gives myGestureDetector the same gameList, stars and sprStar arrays, and mAttachStar
 * redraws the stars from whatever numbers gameList holds. Button touches post delayed Runnables
 * that start other activities, and mSelected blocks a second press until one runs. Accelerometer
 * readings choose one of four orientation codes, which uiChange turns into sprite rotations and
 * positions.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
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

public class ScoreActivity extends BaseGameActivity implements IAccelerometerListener
{
	/**
	 * Camera sizes and offsets start as defaults and are overwritten from the "audio" preferences
	 * in onLoadEngine; being static, they keep their values across instances of this activity.
	 * MAX_GAME is the highest game number the list can show.
	 */
	private static int BASE_WIDTH = 960;
	private static int BASE_HEIGHT = 640;
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;
	private static int MAX_GAME = 75;
	// ===========================================================
	// Fields
	// ===========================================================
	protected Handler mHandler;
	protected Camera mCamera;
	protected Scene mScoresScene;
	private Texture mFontTexture;
	private Texture mFontTexture48;
	private Font mFont;
	private Font mFont48;

	private BuildableTexture mButtonTextures;

	private Texture mMenuBackTexture;
	private TextureRegion mMenuBackTextureRegion;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mButtonFrameTextureRegion;
	private TextureRegion addFrameTextureRegion;
	private TextureRegion starTextureRegion;
	protected TextureRegion mLifeBoxTextureRegion;
	private Texture mArrowTexture;
	private TiledTextureRegion mArrowTextureRegion;

	/**
	 * 75 / 5 = 15 star sprites, i.e. five rows of three, one row per gameList slot.
	 */
	private Sprite sprStar[] = new Sprite[MAX_GAME / 5];
	private Sprite menuBack;
	private Sprite sprReplay;
	private Sprite sprAch;
	private Sprite spraddFrame;
	private Sprite sprButtonFrame;
	private Sprite sprGameBox;
	private Sprite sprScoreBox;

	private SharedPreferences scores;
	private SharedPreferences audioOptions;
	private SharedPreferences dataIP;
	private SharedPreferences.Editor dataIPEditor;

	private AnimatedSprite aSprArrowLeft;
	private AnimatedSprite aSprArrowRight;
	/**
	 * Game number shown in the centre row (gameList[2]) when the scene is first built.
	 */
	private int gameNumber = 0;
	/**
	 * Orientation code, one of 0, 2, 4 or 8, set from the accelerometer and passed to uiChange and
	 * the gesture detector.
	 */
	private int screenOrientation = 0;
	private int sysAutoRotate = 0;
	/**
	 * Sized MAX_GAME + 1 so any shown game number up to MAX_GAME can index it directly. The
	 * loading loop fills 0 to MAX_GAME.
	 */
	private int[] stars = new int[MAX_GAME + 1];

	/**
	 * True from the moment a button is pressed until its delayed task runs, so repeated touches
	 * cannot queue a second launch.
	 */
	private boolean mSelected = false;
	/**
	 * Read from the "lay" preference; when true, the accelerometer X and Y axes are swapped before
	 * the orientation is chosen.
	 */
	private boolean isTablet = false;

	private ChangeableText mGame;
	private ChangeableText mScore;
	private ChangeableText[] gameList = new ChangeableText[5];

	/**
	 * Totals shown in the score and game boxes; refreshed from preferences in onResumeGame.
	 */
	private int overScore;
	private int overallGame;
	/**
	 * Background scale chosen in onLoadScene and restored by uiChange for orientations 0 and 2.
	 */
	private float bkScale = 0;

	protected myGestureDetector myGestureListener = null;
	Achievement ach;

	@Override
	public Engine onLoadEngine()
	{
		mHandler = new Handler();
		// This first camera uses whatever the static sizes hold at this point; it is replaced
		// further down once the stored sizes have been read.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		scores = getSharedPreferences("scores", Context.MODE_PRIVATE);
		audioOptions = getSharedPreferences("audio", Context.MODE_PRIVATE);

		dataIP = getSharedPreferences("datIP", Context.MODE_PRIVATE);
		dataIPEditor = dataIP.edit();
		try
		{
			// Built from the stored "achievement" string and the Base64-decoded "AccPoints" bytes;
			// its extDecryptToInt is then used to turn every stored game and score string into an
			// int.
			ach = new Achievement(dataIP.getString("achievement", "nothing"), this, Base64.decode(dataIP.getString("AccPoints", "???"), Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e1)
		{
		} catch (InvalidKeySpecException e1)
		{
		}

		float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0);
		CAMERA_Y = audioOptions.getFloat("cameray", 0);
		isTablet = audioOptions.getBoolean("lay", false);

		// With no "game" key the list starts at 1; otherwise the stored value minus one is used,
		// never below 1. For example, a stored 5 gives 4, and a stored 1 or 0 gives 1.
		if (!dataIP.contains("game"))
		{
			gameNumber = 1;
		} else
		{
			gameNumber = ach.extDecryptToInt(dataIP.getString("game", "1"));
			if (gameNumber > 1)
			{
				gameNumber = gameNumber - 1;
			} else
			{
				gameNumber = 1;
			}
		}
		// Fills slots 0 to 75 with the converted value mod 10, so a result of 23 becomes 3 stars;
		// games with no stored key get 0.
		for (int i = 0; i <= MAX_GAME; i++)
		{
			if (scores.contains("" + i))
			{
				stars[i] = (ach.extDecryptToInt(scores.getString("" + i, "1"))) % 10;
			} else
			{
				stars[i] = 0;
			}
		}

		// The final camera is offset by the stored CAMERA_X and CAMERA_Y, which every sprite
		// position below adds back so that it lands inside the view.
		mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full-screen landscape engine; RatioResolutionPolicy keeps the aspect ratio of the stored
		// screen size.
		EngineOptions eOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT), mCamera);
		return new Engine(eOptions);
	}

	@Override
	public void onLoadResources()
	{
		/* Load the font we are going to use. */
		this.mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Red 36 px bold-italic serif used for list entries, box labels and button text; the
		// texture must be loaded along with the font before any Text uses it.
		this.mFont = FontFactory.create(this.mFontTexture, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 36, true, Color.RED);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);

		this.mFontTexture48 = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont48 = FontFactory.createStroke(this.mFontTexture48, Typeface.create(Typeface.SERIF, Typeface.BOLD), 48, true, Color.MAGENTA, 2, Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture48);
		this.mEngine.getFontManager().loadFont(this.mFont48);

		this.mMenuBackTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuBackTextureRegion = TextureRegionFactory.createFromAsset(this.mMenuBackTexture, this, "gfx/MainMenu/MainMenuBk.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mMenuBackTexture);

		// Five regions are packed into this one buildable texture; build must run before
		// loadTexture so that the regions get their places in it.
		this.mButtonTextures = new BuildableTexture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "gfx/ScoreMenu/button_frame.png");
		this.mLifeBoxTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "gfx/MainMenu/lifebox.png");
		this.starTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "gfx/ScoreMenu/star.png");
		this.mButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "gfx/MainMenu/button_long.png");
		this.addFrameTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "gfx/MainMenu/upgradebox.png");

		this.mArrowTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mArrowTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mArrowTexture, this, "gfx/helpmenu/arrow.png", 0, 0, 4, 1);
		this.mEngine.getTextureManager().loadTexture(this.mArrowTexture);

		try
		{
			// BlackPawnTextureBuilder packs the regions with 2 px spacing between them; a packing
			// failure is caught here and loading goes on.
			this.mButtonTextures.build(new BlackPawnTextureBuilder(2));
		} catch (final ITextureBuilder.TextureSourcePackingException e)
		{
		}

		this.mEngine.getTextureManager().loadTexture(this.mButtonTextures);

	}

	@Override
	public Scene onLoadScene()
	{
		// Two layers; every sprite here is attached to the last (top) one.
		this.mScoresScene = new Scene(2);

		// Scales the background by the axis whose camera size exceeds the 960x640 base by more.
		// For example, a 1280x720 camera gives 320 > 80, so bkScale = 1280 / 960 ≈ 1.33.
		if ((CAMERA_WIDTH - BASE_WIDTH) > (CAMERA_HEIGHT - BASE_HEIGHT))
		{
			bkScale = CAMERA_WIDTH / BASE_WIDTH;
		} else
		{
			bkScale = CAMERA_HEIGHT / BASE_HEIGHT;
		}

		menuBack = new Sprite(0, 0, mMenuBackTextureRegion);
		menuBack.setScale(bkScale);
		this.mScoresScene.getLastChild().attachChild(menuBack);

		// Centred horizontally: x = (camera width − frame width) / 2 + CAMERA_X, 20 px from the
		// top.
		sprButtonFrame = new Sprite(CAMERA_WIDTH / 2 - mButtonFrameTextureRegion.getWidth() / 2 + CAMERA_X, 20 + CAMERA_Y, mButtonFrameTextureRegion);
		sprButtonFrame.setAlpha(0.3f);
		this.mScoresScene.getLastChild().attachChild(sprButtonFrame);

		sprGameBox = new Sprite(10 + CAMERA_X, 10 + CAMERA_Y, mLifeBoxTextureRegion);
		this.mScoresScene.getLastChild().attachChild(sprGameBox);

		Text rGame = new Text(0, 0, mFont, getResources().getString(R.string.game));
		rGame.setPosition(sprGameBox.getWidth() / 2 - rGame.getWidth() / 2, 5);
		sprGameBox.attachChild(rGame);

		// The ChangeableText capacity is fixed at creation to four characters here, nine for the
		// score and three for list entries, so longer values must fit these limits.
		mGame = new ChangeableText(0, 0, mFont, "" + this.overallGame,
				"XXXX".length());
		// Centred in the box using the width of the current text; onResumeGame re-centres it after
		// each setText.
		mGame.setPosition(sprGameBox.getWidth() / 2 - mGame.getWidth() / 2, 50);
		sprGameBox.attachChild(mGame);

		sprScoreBox = new Sprite(10 + CAMERA_X, 115 + CAMERA_Y, mLifeBoxTextureRegion);
		this.mScoresScene.getLastChild().attachChild(sprScoreBox);

		Text rScore = new Text(0, 0, mFont, getResources().getString(R.string.ui_score));
		rScore.setPosition(sprScoreBox.getWidth() / 2 - rScore.getWidth() / 2, 5);
		sprScoreBox.attachChild(rScore);

		mScore = new ChangeableText(0, 0, mFont, "" + this.overScore,
				"XXXXXXXXX".length());
		mScore.setPosition(sprScoreBox.getWidth() / 2 - mScore.getWidth() / 2, 50);
		sprScoreBox.attachChild(mScore);

		Text mMenuText = new Text(0, 0, mFont48, getResources().getString(R.string.game));
		mMenuText.setPosition(sprButtonFrame.getWidth() / 2 - mMenuText.getWidth() / 2, 10);
		sprButtonFrame.attachChild(mMenuText);

		// Fills five rows showing gameNumber − 2 to gameNumber + 2, with blanks past either end.
		// For gameNumber 1 the first two rows are blank and 1, 2, 3 follow; for 74 the rows read
		// 72 to 75 then a blank; for 75, 73 to 75 then two blanks. The centre row always holds
		// gameNumber.
		if (gameNumber >= 3)
		{
			if (gameNumber <= MAX_GAME - 2)
			{
				for (int i = 0; i < gameList.length; i++)
				{
					gameList[i] = new ChangeableText(0, 0, mFont, "" + (gameNumber + (i - 2)), "XXX".length());
					// Row i sits at y = 100 + 100·i inside the button frame, the same rows used by
					// the star sprites.
					gameList[i].setPosition(80, (i * 100) + 100);
					sprButtonFrame.attachChild(gameList[i]);
				}
			} else if (gameNumber == MAX_GAME - 1)
			{
				// This branch covers gameNumber 74: four numbered rows, then one blank because 76
				// would pass MAX_GAME.
				int i;
				for (i = 0; i < gameList.length - 1; i++)
				{
					gameList[i] = new ChangeableText(0, 0, mFont, "" + (gameNumber + (i - 2)), "XXX".length());
					gameList[i].setPosition(80, (i * 100) + 100);
					sprButtonFrame.attachChild(gameList[i]);
				}
				gameList[i] = new ChangeableText(0, 0, mFont, "" + (""), "XXX".length());
				gameList[i].setPosition(80, (i * 100) + 100);
				sprButtonFrame.attachChild(gameList[i]);
			} else
			{ //gameNumber  = MAX_GAME
				// This branch covers gameNumber 75: three numbered rows and two blanks.
				int i;
				for (i = 0; i < gameList.length - 2; i++)
				{
					gameList[i] = new ChangeableText(0, 0, mFont, "" + (gameNumber + (i - 2)), "XXX".length());
					gameList[i].setPosition(80, (i * 100) + 100);
					sprButtonFrame.attachChild(gameList[i]);
				}
				for (; i < gameList.length; i++)
				{
					gameList[i] = new ChangeableText(0, 0, mFont, "" + (""), "XXX".length());
					gameList[i].setPosition(80, (i * 100) + 100);
					sprButtonFrame.attachChild(gameList[i]);
				}
			}
		} else
		{
			// This branch covers gameNumber 1 or 2: 3 − gameNumber blank rows come before the
			// numbers. For gameNumber 2, one blank row, then 1 to 4.
			int i;
			for (i = 0; i < 3 - gameNumber; i++)
			{
				gameList[i] = new ChangeableText(0, 0, mFont, "" + (""), "XXX".length());
				gameList[i].setPosition(80, (i * 100) + 100);
				sprButtonFrame.attachChild(gameList[i]);
			}
			for (; i < gameList.length; i++)
			{
				gameList[i] = new ChangeableText(0, 0, mFont, "" + (gameNumber + (i - 2)), "XXX".length());
				gameList[i].setPosition(80, (i * 100) + 100);
				sprButtonFrame.attachChild(gameList[i]);
			}

		}

		// three stars per row; the inner loop advances i
		for (int i = 0; i < sprStar.length;)
		{
			for (int j = 0; j < 3; j++)
			{
				// Star i goes in row i / 3 and column i mod 3. For example, i = 4 gives x = 160 +
				// 1·40 = 200 and y = 100 + 1·100 = 200, matching gameList[1]. All stars start
				// hidden until mAttachStar shows them.
				sprStar[i] = new Sprite(160 + j * 40, 100 + (i / 3 * 100), starTextureRegion);
				sprButtonFrame.attachChild(sprStar[i]);
				sprStar[i].setVisible(false);
				i++;
			}

		}
		// The gameList rows and the sprStar array must both be built before this call, since it
		// reads both.
		mAttachStar();

		// Anchored to the bottom-right corner of the camera view; the 0.85 scale is applied about
		// the sprite's centre, so that corner is not kept exactly.
		spraddFrame = new Sprite(CAMERA_WIDTH - addFrameTextureRegion.getWidth() + CAMERA_X, CAMERA_HEIGHT - addFrameTextureRegion.getHeight() + CAMERA_Y, addFrameTextureRegion);
		spraddFrame.setAlpha(0.3f);
		spraddFrame.setScale(0.85f);
		this.mScoresScene.getLastChild().attachChild(spraddFrame);

		// Retry acts only on ACTION_DOWN, only when no launch is pending, and only if the "scores"
		// preferences hold a key equal to the centre row's text, i.e. that game has been played.
		// It then greys the button and launches 500 ms later.
		sprReplay = new Sprite(spraddFrame.getWidth() / 2 - mButtonTextureRegion.getWidth() / 2, 10, mButtonTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				switch (pAreaTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					if (!mSelected)
					{
						if (MainMenuActivity.mMusic.isPlaying())
						{
							MainMenuActivity.mMusic.pause();
						}
						if (ScoreActivity.this.scores.contains(gameList[2].getText()))
						{
							this.setColor(0.7f, 0.7f, 0.7f);
							ScoreActivity.this.mHandler.postDelayed(mLaunchReplayTask, 500);
							mSelected = true;
						}
					}
					break;
				}
				return true;
			}

		};
		spraddFrame.attachChild(sprReplay);
		this.mScoresScene.registerTouchArea(sprReplay);

		Text retryText = new Text(0, 0, mFont, getResources().getString(R.string.button_retry));
		retryText.setPosition(sprReplay.getWidth() / 2 - retryText.getWidth() / 2, sprReplay.getHeight() / 2 - retryText.getHeight() / 2);
		retryText.setColor(0f, 0f, 0f);
		sprReplay.attachChild(retryText);

		// The retry button's starting colour, kept so that the delayed tasks and mSetButton can
		// restore it after greying.
		buttonRed = sprReplay.getRed();
		buttonGreen = sprReplay.getGreen();
		buttonBlue = sprReplay.getBlue();

		// The achievement button has no score check: any free press greys it and posts mSignIn
		// after 500 ms.
		sprAch = new Sprite(spraddFrame.getWidth() / 2 - mButtonTextureRegion.getWidth() / 2, 90, mButtonTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				switch (pAreaTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					if (!mSelected)
					{
						if (MainMenuActivity.mMusic.isPlaying())
						{
							MainMenuActivity.mMusic.pause();
						}
						this.setColor(0.7f, 0.7f, 0.7f);
						ScoreActivity.this.mHandler.postDelayed(mSignIn, 500);
						mSelected = true;
					}
					break;
				}
				return true;
			}

		};
		spraddFrame.attachChild(sprAch);
		this.mScoresScene.registerTouchArea(sprAch);

		Text achText = new Text(0, 0, mFont, getResources().getString(R.string.achievement));
		achText.setPosition(sprAch.getWidth() / 2 - achText.getWidth() / 2, sprAch.getHeight() / 2 - achText.getHeight() / 2);
		achText.setColor(0f, 0f, 0f);
		sprAch.attachChild(achText);

		// Frames 0 to 2 show for 150 ms each and frame 3 for 300 ms, repeating, from the four-tile
		// arrow strip.
		long[] frameDuration = new long[4];
		for (int i = 0; i < 3; i++)
		{
			frameDuration[i] = 150L;
		}
		frameDuration[3] = 300L;
		aSprArrowLeft = new AnimatedSprite(0, 0, mArrowTextureRegion);
		// The arrows sit just outside the left and right edges of the frame at half its height,
		// each turned 90 degrees to point sideways.
		aSprArrowLeft.setPosition(0 - aSprArrowLeft.getHeight(), sprButtonFrame.getHeight() / 2);
		aSprArrowLeft.animate(frameDuration, 0, 3, true);
		aSprArrowLeft.setAlpha(0.4f);
		aSprArrowLeft.setRotation(90);
		sprButtonFrame.attachChild(aSprArrowLeft);

		aSprArrowRight = new AnimatedSprite(0, 0, mArrowTextureRegion);
		aSprArrowRight.setPosition(sprButtonFrame.getWidth(), sprButtonFrame.getHeight() / 2);
		aSprArrowRight.animate(frameDuration, 0, 3, true);
		aSprArrowRight.setAlpha(0.4f);
		aSprArrowRight.setRotation(-90);
		sprButtonFrame.attachChild(aSprArrowRight);

		// The gesture detector gets the same arrays this activity holds, so mAttachStar and
		// mSetButton read whatever gameList text it leaves there.
		myGestureListener = new myGestureDetector(this, screenOrientation, MAX_GAME, gameList, stars, sprStar);

		try
		{
			// The system auto-rotate setting (1 = on) decides whether the accelerometer is used
			// here and in onResumeGame and onPauseGame; if the setting is missing the value stays
			// 0.
			sysAutoRotate = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e)
		{
		}
		if (sysAutoRotate == 1)
		{
			this.enableAccelerometerSensor(this);
		}

		return this.mScoresScene;
	}

	/**
	 * Hides the three stars of each of the five rows, then for rows with a number shows as many
	 * stars as stars[number] holds, counting up from slot row·3. Blank rows keep all stars hidden.
	 */
	private void mAttachStar()
	{
		for (int i = 0; i < gameList.length; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				sprStar[i * 3 + j].setVisible(false);
			}
			if (!gameList[i].getText().equals(""))
			{
				// The row text must be a game number from 0 to MAX_GAME, since it is used directly
				// as an index into stars.
				int numOfStars = stars[Integer.parseInt(gameList[i].getText())];
				for (int j = 0; j < numOfStars; j++)
				{
					sprStar[i * 3 + j].setVisible(true);
				}
			}
		}
	}

	private static float buttonRed;
	private static float buttonGreen;
	private static float buttonBlue;

	/**
	 * Passes each raw touch to the gesture detector and, 200 ms later, tints the retry button to
	 * match the centre game; before the detector exists the touch is consumed and nothing else
	 * happens.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (myGestureListener != null)
		{
			ScoreActivity.this.mHandler.postDelayed(mSetButton, 200);
			return (myGestureListener.getDetector().onTouchEvent(event));
		} else
		{
			return true;
		}
	}

	/**
	 * Greys the retry button when the centre game has 0 stars and restores its colour otherwise;
	 * it relies on the centre row holding a number.
	 */
	private Runnable mSetButton = new Runnable()
	{
		public void run()
		{
			if (stars[Integer.parseInt(gameList[2].getText())] == 0)
			{
				sprReplay.setColor(0.7f, 0.7f, 0.7f);
			} else
			{
				sprReplay.setColor(buttonRed, buttonGreen, buttonBlue);
			}
		}
	};
	/**
	 * Saves the centre game number under "play" with commit(), which writes before
	 * GetImageActivity starts, then frees the buttons for the next press.
	 */
	private Runnable mLaunchReplayTask = new Runnable()
	{
		public void run()
		{
			sprReplay.setColor(buttonRed, buttonGreen, buttonBlue);
			dataIPEditor.putInt("play", Integer.parseInt(gameList[2].getText()));
			dataIPEditor.commit();
			Intent myIntent = new Intent(ScoreActivity.this, GetImageActivity.class);
			startActivity(myIntent);
			mSelected = false;
		}
	};
	/**
	 * Restores the achievement button colour, opens SignIOActivity and clears mSelected.
	 */
	private Runnable mSignIn = new Runnable()
	{
		public void run()
		{
			sprAch.setColor(buttonRed, buttonGreen, buttonBlue);
			Intent myIntent = new Intent(ScoreActivity.this, SignIOActivity.class);
			startActivity(myIntent);
			mSelected = false;
		}
	};

	/**
	 * Runs once the scene is shown, applying the layout for the current orientation code (0 on
	 * first load).
	 */
	@Override
	public void onLoadComplete()
	{
		uiChange(screenOrientation);
	}

	/**
	 * Resumes the shared music only if the "musicOn" option is set and the music is not already
	 * playing.
	 */
	@Override
	public void onResumeGame()
	{
		if (audioOptions.getBoolean("musicOn", false) && !MainMenuActivity.mMusic.isPlaying())
		{
			MainMenuActivity.mMusic.resume();
		}
		// Every stored game is read again: the retried game and the games played after it from the
		// level may have new stars, also where they had none.
		for (int i = 0; i <= MAX_GAME; i++)
		{
			if (scores.contains("" + i))
			{
				stars[i] = (ach.extDecryptToInt(scores.getString("" + i, "1"))) % 10;
			}
		}
		mAttachStar();
		// The totals come from the "mVolumePlus" and "mVolumeMinus" keys passed through
		// extDecryptToInt, with "0" when a key is absent.
		overScore = ach.extDecryptToInt(dataIP.getString("mVolumePlus", "0"));
		overallGame = ach.extDecryptToInt(dataIP.getString("mVolumeMinus", "0"));
		mGame.setText("" + this.overallGame);
		// Re-centred after setText because a longer number changes the text width.
		mGame.setPosition(sprGameBox.getWidth() / 2 - mGame.getWidth() / 2, 50);
		mScore.setText("" + this.overScore);
		mScore.setPosition(sprScoreBox.getWidth() / 2 - mScore.getWidth() / 2, 50);
		uiChange(screenOrientation);
		if (sysAutoRotate == 1)
		{
			this.enableAccelerometerSensor(this);
		}
		super.onResumeGame();
	}

	@Override
	public void onPauseGame()
	{
		if (MainMenuActivity.mMusic.isPlaying())
		{
			MainMenuActivity.mMusic.pause();
		}
		if (sysAutoRotate == 1)
		{
			this.disableAccelerometerSensor();
		}
		super.onPauseGame();
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData)
	{
		int aX;
		int aY;
		// Readings are cut to whole numbers, so only changes of at least 1 along an axis affect
		// the result.
		if (isTablet == false)
		{
			aX = (int) pAccelerometerData.getX();
			aY = (int) pAccelerometerData.getY();
		} else
		{
			aX = (int) pAccelerometerData.getY();
			aY = (int) pAccelerometerData.getX();
		}

		// A reading is used only when its absolute axis values differ by more than 1, so readings
		// near a diagonal keep the current orientation. For example, aX = 3 and aY = 9 give 6 and
		// then code 4, while aX = 5 and aY = 5 change nothing.
		if (Math.abs(Math.abs(aY) - Math.abs(aX)) > 1)
		{
			// if accelerometerY > accelerometerX
			if (Math.abs(aY) > Math.abs(aX))
			{
				if (aY > 0)
				{
					// Each code is applied only when it differs from the current one, so steady
					// readings do not redo the layout.
					if (screenOrientation != 4)
					{
						screenOrientation = 4;
						myGestureListener.setOrientation(4);
						uiChange(screenOrientation);
					}
				} else
				{
					if (screenOrientation != 8)
					{
						screenOrientation = 8;
						myGestureListener.setOrientation(8);
						uiChange(screenOrientation);
					}
				}
			} else
			{
				// When X dominates, a negative aX gives code 2 and any other aX gives 0.
				if (aX < 0)
				{
					if (screenOrientation != 2)
					{
						screenOrientation = 2;
						myGestureListener.setOrientation(2);
						uiChange(screenOrientation);
					}
				} else
				{
					if (screenOrientation != 0)
					{
						screenOrientation = 0;
						myGestureListener.setOrientation(0);
						uiChange(screenOrientation);
					}
				}
			}

		}
	}

	/**
	 * Codes 0 and 2 restore the initial positions, no rotation and bkScale; codes 4 and 8 rotate
	 * the frame, background, button panel and boxes by −90 degrees and move them; any other code
	 * changes nothing.
	 */
	private void uiChange(int scrOri)
	{
		switch (scrOri)
		{
		case 0:
			sprButtonFrame.setRotation(0);

			menuBack.setScale(bkScale);
			menuBack.setRotation(0);
			spraddFrame.setRotation(0);
			spraddFrame.setPosition(spraddFrame.getInitialX(), spraddFrame.getInitialY());
			sprGameBox.setRotation(0);
			sprGameBox.setPosition(sprGameBox.getInitialX(), sprGameBox.getInitialY());
			sprScoreBox.setRotation(0);
			sprScoreBox.setPosition(sprScoreBox.getInitialX(), sprScoreBox.getInitialY());

			break;
		case 2:
			sprButtonFrame.setRotation(0);

			menuBack.setScale(bkScale);
			menuBack.setRotation(0);
			spraddFrame.setRotation(0);
			spraddFrame.setPosition(spraddFrame.getInitialX(), spraddFrame.getInitialY());
			sprGameBox.setRotation(0);
			sprGameBox.setPosition(sprGameBox.getInitialX(), sprGameBox.getInitialY());
			sprScoreBox.setRotation(0);
			sprScoreBox.setPosition(sprScoreBox.getInitialX(), sprScoreBox.getInitialY());
			break;
		case 4:
			sprButtonFrame.setRotation(-90);
			// The rotated layout uses a fixed background scale of 2 instead of bkScale.
			menuBack.setScale(2.0F);
			menuBack.setRotation(-90);
			spraddFrame.setRotation(-90);
			// Places the button panel 120 px plus its height in from the right edge, centred
			// vertically; the boxes stack up from the bottom edge, one box width apart.
			spraddFrame.setPosition(CAMERA_WIDTH - spraddFrame.getHeight() - 120 + CAMERA_X, CAMERA_HEIGHT / 2 - spraddFrame.getHeight() / 2 + CAMERA_Y);
			sprGameBox.setRotation(-90);
			sprGameBox.setPosition(sprGameBox.getInitialX(), CAMERA_HEIGHT - sprGameBox.getWidth());
			sprScoreBox.setRotation(-90);
			sprScoreBox.setPosition(sprScoreBox.getInitialX(), CAMERA_HEIGHT - sprScoreBox.getWidth() * 2);

			break;
		case 8:
			sprButtonFrame.setRotation(-90);
			menuBack.setScale(2.0F);
			menuBack.setRotation(-90);
			spraddFrame.setRotation(-90);
			spraddFrame.setPosition(CAMERA_WIDTH - spraddFrame.getHeight() - 120 + CAMERA_X, CAMERA_HEIGHT / 2 - spraddFrame.getHeight() / 2 + CAMERA_Y);
			sprGameBox.setRotation(-90);
			sprGameBox.setPosition(sprGameBox.getInitialX(), CAMERA_HEIGHT - sprGameBox.getWidth());
			sprScoreBox.setRotation(-90);
			sprScoreBox.setPosition(sprScoreBox.getInitialX(), CAMERA_HEIGHT - sprScoreBox.getWidth() * 2);
			break;
		default:
		}
	}

}
