package sg.com.velnelio.efbui.blkpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import javax.microedition.khronos.opengles.GL10;
import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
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
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Game-level screen of the block puzzle. Holds the level state and the
 * runnables that place the blocks at the start of a level, begin play and
 * update the countdown timer each frame.
 */
public class LevelActivity extends BaseGameActivity implements
		IAccelerometerListener {
	// Request codes and constants
	private static final int BROWSER = 8;
	/**
	 * Request codes: BUY_LIFE is used when opening the life shop, and onActivityResult compares
	 * requestCode with the literals 32, 16 and 4, which equal BUY_LIFE, PURCHASE_FLOW and
	 * GPLAY_ERROR_DIALOG; 16 is also the code given to launchPurchaseFlow and 4 the code given to
	 * the Play Services error dialog.
	 */
	private static final int BUY_LIFE = 32;
	/**
	 * FULLMATE_SCORE and HALFMATE_SCORE are the two values chkConnections hands to mAddScore when
	 * an edge joins, chosen from the start sides of the two sprites that meet.
	 */
	private static final int FULLMATE_SCORE = 100;
	private static final int GPLAY_ERROR_DIALOG = 4;
	private static final int HALFMATE_SCORE = 50;
	/**
	 * Arguments for GameOver: WIN leads to revealing the missing block, saving stars and the win
	 * dialog; LOSE leads to hiding the stars, losing a life and the fail dialog.
	 */
	private static final boolean LOSE = false;
	private static final int PURCHASE_FLOW = 16;
	private static final boolean WIN = true;
	// Public key of the in-app billing service
	protected static final String gid = "YOUR_BILLING_PUBLIC_KEY";
	private static final int mFontSize = 36;

	// General User Interface (UI)
	static float BASE_WIDTH = 960.0f;
	/**
	 * Design size of the layout: the defaults for the stored screen and camera sizes, and the
	 * frame that the background sprite and the rotated level title are placed against.
	 */
	static float BASE_HEIGHT = 640.0f;
	/**
	 * Translucent full-camera rectangle at alpha 0.7 that each dialog scene attaches behind the
	 * dialog to dim the board.
	 */
	private Rectangle bkgnd;	
	
	//Scene Specific Fields, Constants
	private static float CAMERA_WIDTH = 0f;
	/**
	 * Camera rectangle read from the "audio" preferences in onLoadEngine; CAMERA_X and CAMERA_Y
	 * are added to most on-screen positions so the whole layout follows the camera's offset.
	 */
	private static float CAMERA_HEIGHT = 0f; 
	private static float CAMERA_X = 0f;
	private static float CAMERA_Y = 0f;
	
	// Scene share variables (individual scene do not care)
	private Camera mCamera;
	/**
	 * Snapshot of the level's starting values, taken in onLoadEngine before play changes them,
	 * which retryGame reloads from; endDestroyAll drops it.
	 */
	private RetryGameLoader rLoader = null;
	/**
	 * Game number from the "play" preference; -1 selects a random game, and any stored value above
	 * maxGame is turned into -1. updateGame raises it by one after a win.
	 */
	private int gNumber = -1;
	/**
	 * Scale applied to every block sprite so the picture fits beside the side panel; chosen in
	 * onLoadResources and still 0 before that.
	 */
	private float imgScale = 0.0f;
	/**
	 * Screen size given to the engine's RatioResolutionPolicy and used for the banner height, read
	 * from preferences with the base sizes as defaults.
	 */
	private float SCREEN_HEIGHT = BASE_HEIGHT;
	private float SCREEN_WIDTH = BASE_WIDTH;
	/**
	 * Read from the "lay" preference; it swaps the accelerometer axes in onAccelerometerChanged
	 * and picks the larger Amazon banner size.
	 */
	private boolean isTablet = false;
	/**
	 * Value of the system accelerometer-rotation setting; only when it is 1 is the accelerometer
	 * listener enabled, disabled on pause and enabled again on resume.
	 */
	private int sysAutoRotate = 0;
	/**
	 * Re-entry guard for uiChange, which is called from update handlers, touch callbacks and
	 * billing callbacks; while it is true a nested call returns without doing anything.
	 */
	private boolean uiChangeIP = false;
	/**
	 * The clock is whole minutes in timeMin plus fractional seconds in timeSec; postStart's
	 * handler subtracts each frame's elapsed time from timeSec and borrows a minute when it goes
	 * negative.
	 */
	protected float timeSec = 0.0f;
	/**
	 * The timeSec value at which the countdown sound last played, so that in the final ten seconds
	 * it plays at most about once a second.
	 */
	protected float secInterval = 0.0f;
	protected int timeMin = 10;
	/**
	 * Level time in seconds at the start (minutes times 60 plus seconds), used as the denominator
	 * of the time share in mComputeStar.
	 */
	private float totalTime;
	/**
	 * True while no level is running or after one has ended: it starts true, becomes false when
	 * onLoadScene finishes and true again in GameOver. Dialog close handlers unpause the board
	 * only while it is false.
	 */
	private boolean gameEnd = true;
	/**
	 * Set by preStart once Start is pressed and cleared on retry; it gates key use, block touch
	 * areas, the Retry button in the pause dialog and the warning that leaving costs a life.
	 */
	private boolean gameStart = false;
	/**
	 * Why the last loss happened; the end dialog picks its message and its buy-time or buy-moves
	 * offer from noTime and noMoves, and a granted purchase clears the matching flag.
	 */
	private boolean noTime = false;
	private boolean noMoves = false;
	/**
	 * Orientation code from onAccelerometerChanged: 0 and 2 lay the side panel out upright, 4 and
	 * 8 turn it by -90 degrees.
	 */
	protected int screenOrientation;
	/**
	 * Busy flag while a dialog slides in or out: onKeyDown ignores the back key while it is set,
	 * and each slide-out clears it on the update thread after emptying the dialog.
	 */
	private boolean backPressed = false;
	
	// Level Start Splash
	private String sLevel;
	private Handler mHandler;
	private Text mLevel;
	/**
	 * Shared dialog texts: msg and msg2 carry titles and status lines, while msg3 and msg4 carry
	 * the achievement notice after a win.
	 */
	private ChangeableText msg, msg2, msg3, msg4;
	private Sprite img;
	private Texture backgndTexture;
	private TextureRegion backgndTextureRegion;
	
	// Sound Effects
	private Music mOCSMusic;
	private Sound countdownSound;
	private Sound mLockSound;
	private Sound timeFreezeSound;
	private Sound mSlideSound;
	private Sound mBonusSound;
	private Sound congratSound;
	private Sound placeErrorSound;
	/**
	 * Cached "effectsOn" flag checked before sounds that are played directly; playSound reads the
	 * preference itself instead.
	 */
	private boolean soundOn = false;
	private SharedPreferences audioOptions;
	private SharedPreferences.Editor audioEditor;
	
	// Local Variables
	private static final float blkMove = 0.4f;
	/**
	 * Content root built by displayAds: a new render view fills it, and attachAds stacks the
	 * banner over it using adViewLayoutParams.
	 */
	private FrameLayout frameLayout;
	private FrameLayout.LayoutParams adViewLayoutParams;
	private AdView adView = null;
	private AdLayout amazonAdView = null;
	/**
	 * Set when the Amazon banner loads; displayAds and attachAds then work with amazonAdView
	 * instead of adView.
	 */
	private boolean amazonLoaded = false;
	private boolean adsLoaded = false;
	Random gen;
	/**
	 * Link strings built in onLoadComplete: a two-digit sprite id, 'l' for a left-right edge or
	 * 'a' for an above-below edge, then the second id, e.g. "03l04". A link's index in this list
	 * is the id stored in sprLinks and connections.
	 */
	private ArrayList<String> links;
	
	// Stored progress, scores and purchases
	private SharedPreferences dataIP;
	/**
	 * Editor for the "datIP" preferences, which hold progress, lives, keys, bought time and moves
	 * and the achievement flags; most values are written as ach.extEncrypt strings and read back
	 * with ach.extDecryptToInt.
	 */
	private SharedPreferences.Editor dataIPEditor;
	/**
	 * Best grade per game, keyed by the game number as a string and holding the encoded value
	 * gNumber*10 + stars, e.g. 122 for game 12 with two stars.
	 */
	private SharedPreferences scoreP;
	private SharedPreferences.Editor scorePEditor;
	private IabHelper mHelper;
	/**
	 * Encoded token sent as the developer payload of a purchase and compared with the payload when
	 * the purchase flow returns.
	 */
	private String purchaseID;
	/**
	 * Item the billing or shop path is about: 1 time, 2 moves, 3 a life, 4 keys; openConnection
	 * and mBuyScene pick the matching SKU from it.
	 */
	private int itemToBuy = 0;
	/**
	 * True from a successful purchase callback until its consume finishes, so onActivityResult
	 * does not start a second inventory check in the meantime.
	 */
	private boolean mPurchaseCheckIP = false;
	private Inventory myInventory = null;
	private Achievement ach = null;
	
	// Fonts
	private Font mFont30;
	private Font mFont30Title;
	private Texture mFont30TitleTexture;
	private Font mFont36;
	private Font mFont48;
	private Texture mFontTexture30;
	private Texture mFontTexture36;
	private Texture mFontTexture48;
	private Font mSFont30;
	private Texture mSFontTexture30;
	
	// Buttons, dialog and on-screen texts
	private Sprite askButton;
	private Sprite button;
	private Sprite buyButton;
	private Sprite buyTMButton;
	private Sprite cancelButton;
	private Sprite exitButton;
	private Sprite nextButton;
	private Sprite okButton;
	private ChangeableText cancelText;
	private ChangeableText okText;
	private ChangeableText retryText;
	private Texture dialogTexture;
	private TextureRegion dialogTextureRegion;
	private Sprite sprDialog;
	/**
	 * True while any dialog is on screen; the countdown stops while it holds, and uiChange re-lays
	 * the dialog's children.
	 */
	private boolean dialogShown = false;
	/**
	 * True while a dialog scene's children are being attached, so a uiChange call in that window
	 * leaves the half-built dialog alone.
	 */
	private boolean dialogFormIP = false;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLButtonTextureRegion;
	private TextureRegion mCloseTextureRegion;
	/**
	 * Close button shared by every dialog and always attached last; uiChange relies on it being
	 * the final child of sprDialog.
	 */
	private Sprite sprClose;
	private TextureRegion mCPTextureRegion;
	/**
	 * Change-picture button; it is hidden and loses its touch area once play starts, and returns
	 * on retry.
	 */
	private Sprite sprCP;
	private TextureRegion mVPTextureRegion;
	/**
	 * View-picture button that opens the picture dialog.
	 */
	private Sprite sprVP;
	private TextureRegion mMusicOffTextureRegion;
	private TextureRegion mMusicOnTextureRegion;
	private TextureRegion mSoundOffTextureRegion;
	private TextureRegion mSoundOnTextureRegion;
	private Sprite sprMusicOff;
	private Sprite sprMusicOn;
	private Sprite sprSoundOff;
	private Sprite sprSoundOn;
	private Texture mLevel1BackTexture;
	private TextureRegion mLevel1BackTextureRegion;
	private Texture mTimeTexture;
	private TextureRegion mTimeTextureRegion;
	private ChangeableText mTimePlay;
	private ChangeableText mMovesLeft;
	private ChangeableText mBonus;
	private ChangeableText mCDLife;
	private ChangeableText mCurrLife;
	private ChangeableText mCurrLife2;
	private ChangeableText mNumKeys;
	private ChangeableText mNumKeysGlow;
	private TextureRegion starTextureRegion;
	/**
	 * Three star sprites along the bottom of the life ring showing the running star grade computed
	 * by mComputeStar.
	 */
	private Sprite[] sprStar;
	
	
	// Board and blocks
	private PuzzleBoard board;	
	/**
	 * Number of board slots; startGame and preStart treat 9 as a 3x3 board and any other value as
	 * 4x4 when finding the centre.
	 */
	private int numBlocks = 9;
	/**
	 * Number of split slots; totalSprs is numBlocks plus this, because each split slot has two
	 * sprites.
	 */
	private int numHalfBlocks = 4;
	private boolean vertHalf[]; // Indicate if half block is vertical or not
	/**
	 * Block size in picture pixels (picture width or height divided by sqBlocks), multiplied by
	 * imgScale after the board is built so it then holds the on-screen size.
	 */
	private int blkSizeX;
	private int blkSizeY;
	/**
	 * Slots per row, the square root of numBlocks.
	 */
	private int sqBlocks;
	/**
	 * The empty block as the loader gave it, before onLoadScene shifts empty for split slots;
	 * GameOver uses it as the slot where the hidden block reappears on a win.
	 */
	private int preEmpty;
	/**
	 * Total number of block sprites, the length of sprBlocks and of every per-sprite array.
	 */
	private int totalSprs;
	/**
	 * Board slot indices that are split into two half blocks.
	 */
	private ArrayList<Integer> halfBlk;
	/**
	 * Sprite indices that cannot move: a key removes one, and a sprite whose movesToLock count
	 * runs out is added.
	 */
	private ArrayList<Integer> mLocked;
	/**
	 * Per sprite, the number of moves left before it locks; 99 means the sprite has no countdown.
	 */
	private int[] movesToLock;
	protected Sprite sprBlocks[];
	/**
	 * One flag per entry in links, true once the two sprites meet in their solved arrangement or
	 * when the link touches the empty block, so each edge is rewarded only once.
	 */
	private boolean connections[];
	private Sprite[] sprLock;
	private Sprite[] sprUnlock; 
	private ChangeableText[] sprMovesLeft;
	/**
	 * For each sprite, the ids of the links it takes part in; chkConnections tests only these for
	 * the sprite that just moved.
	 */
	private ArrayList<Integer> sprLinks[];
	/**
	 * Maps a board slot to its first index in blkPosition; a split slot takes two indices (and, in
	 * levels with halves, so does the empty slot), so every later slot shifts by one.
	 */
	private int[] getActualSpr;
	protected Sprite sprHintBox;
	private Texture HintBoxTexture;
	private TextureRegion HintBoxTextureRegion;
	private TextureRegion hintTextureRegion;
	private TextureRegion mUITextureRegion;
	private TextureRegion mToolsTextureRegion;
	// Texture atlas to hold many blocks
	private TextureRegion[] blkRegion;
	private BuildableTexture mObstacleBoxTexture;
	private Texture mWoodBlkTexture;
	private TextureRegion mWoodBlkTextureRegion;
	protected Sprite sprKey;
	protected Sprite sprKeyGlow;
	private TextureRegion mKeyTextureRegion;
	private TextureRegion mKeyGlowTextureRegion;
	/**
	 * Set by tapping the key button; the next drag on a locked block then spends a key through
	 * useKey.
	 */
	private boolean keyActive = false;
	/**
	 * Keys available: the stored count plus the keys the level grants.
	 */
	private int numKeys = 0;

	/**
	 * Ring holding the Start button that covers the life ring until play starts; it slides 500
	 * pixels down on Start and back up on retry.
	 */
	private Sprite sprStartRing;
	private Sprite sprTimeRing;
	private Sprite sprLifeRing;
	private Texture mToolsTexture;
	private Texture mUITexture;

	/**
	 * Sprite index of the block left out of the picture; onLoadScene raises it by one for each
	 * split slot before it, turning the loader's value into an index into sprBlocks.
	 */
	private int empty = 6;
	/**
	 * Moves remaining, counted down from actualMoves; chkComplete takes one per finished move and
	 * ends the level at 0.
	 */
	private int movesLeft = 100;
	/**
	 * Moves at the start: the level's moves plus the stored bought moves.
	 */
	private int actualMoves = 100;
	/**
	 * Moves used at or below which the moves part of the star grade counts as perfect.
	 */
	private int minMoves = 0;
	/**
	 * Receives the sprite index returned by updatePosition; the slide's finish listener passes it
	 * to chkConnections.
	 */
	protected int mSpr; // Index of mSprite clicked
	private float pX = 0.0f; // Saves the x position when touched
	private float pY = 0.0f; // Saves the y position when touched
	private float offsetX = 0.0f; // Saves the offset when touched
	private float offsetY = 0.0f;
	/**
	 * Stored under "life" as the two-digit number playerLife*10 + maxLife, e.g. 33 for 3 lives out
	 * of 3.
	 */
	private int playerLife = 3; // life count
	private int maxLife = 3; // Maximum number of life allowed
	/**
	 * Highest numbered game; winning it shows the all-done message, and a stored "play" above it
	 * switches to a random game.
	 */
	private int maxGame = 75;
	/**
	 * Maps an index in position order to the sprite index there; in levels with halves the empty
	 * block's index appears twice, so the empty slot has room for two halves.
	 */
	private int[] blkPosition; // Position order of the blocks (empty position)
	private Texture mLockTexture;
	private TextureRegion mLockTextureRegion;
	private TextureRegion mUnlockTextureRegion;
	private TextureRegion mIsLockTextureRegion;

	// Global game state
	private boolean gamePaused = true; // Flag to determine the pause state of the game.
	private boolean movingIP = false; // Don't respond to touch of other sprite when one is being moved.
	/**
	 * Also cleared whenever a dialog opens and set again when it closes; onResumeGame sets it back
	 * to true.
	 */
	private boolean gameIP = false; // Prevents rule validation before onLevelComplete	
	
	private boolean playerWin = false; // assumed losing the game unless otherwise found.

	
	// ---------------------------------------------
	// HINTS
	// ---------------------------------------------

	private int numHints = 3;
	/**
	 * Hints left for this screen; each tap on the hint button shows the solved-order numbers on
	 * every block for a few seconds.
	 */
	private ChangeableText nHints; // Number of hints left
	private Sprite sprHint; // Hint box to draw arrow
	/**
	 * Number labels (sprite index + 1) on each block, hidden except during a hint.
	 */
	private Text[] hintText;
	/**
	 * Heading of the hint box in the fail dialog; its width also decides whether a hint fits on
	 * one line.
	 */
	private Text failHint;

	

	// ---------------------------------------------
	// SHOW SUB-COMPONENTS
	// ---------------------------------------------

	/***********************************************************************
	 * METHOD:- startGame PARAM:-
	 * RETURN:- DESC:- Moves the blocks from the board centre to their slots
	 * and then starts the level
	 * 
	 **********************************************************************/

	private Runnable startGame = new Runnable() {

		@Override
		public void run() {
			
			// Runs through mHandler one second after preStart has sent every sprite to the board
			// centre, so all slides start from the same point.
			Scene scene = getEngine().getScene();
			float midPosX;
			float midPosY;
			// Find center of the blocks and move to center in order
			int z = 0; 
			int i;
			// Centre of the board: slot 4 on a 3x3 board; on 4x4, halfway between slots 5 and 6
			// across and between slots 5 and 9 down.
			if (numBlocks == 9) {
				midPosX = board.slotPosX[4];
				midPosY = board.slotPosY[4];
			} else {
				midPosX = (board.slotPosX[5] + board.slotPosX[6])/2;
				midPosY = (board.slotPosY[5] + board.slotPosY[9])/2;
			}
			// i walks the board slots in order while z walks blkPosition; a split slot consumes
			// two z entries, so z runs ahead of i after the first split slot.
			for (i=0;i<numBlocks;i++) {
				// Char 6 of the user data is the sprite's side: 0 full, 1 left half, 2 right half,
				// 3 top half, 4 bottom half.
				int blkType = Integer.parseInt(sprBlocks[blkPosition[z]].getUserData().toString().substring(6, 7));
				if (blkType == 0) {
					sprBlocks[blkPosition[z]].registerEntityModifier( 
							new MoveModifier(0.5f, midPosX, board.slotPosX[i],
									midPosY, board.slotPosY[i]));
					// Marks slot i with 5 in the board's mOccupied table; the empty block's slot
					// is reset further below.
					board.mOccupied[i] = 5;
					// Replaces the current-slot part (chars 4-6) and keeps the first four chars,
					// padding single-digit slots, e.g. "050-" becomes "050-030" when the block
					// lands in slot 3.
					if (i < 10)
						sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 0);
					else
						sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 0);
					z++;
				} else {
					// shift the block to arrange the correct order before placing them in slots
					float yOffset = blkRegion[blkPosition[z]].getHeight() * (1-imgScale) / 2;
					float xOffset = blkRegion[blkPosition[z]].getWidth() * (1-imgScale) / 2;
					if ((blkType == 3) || (blkType == 4)) {
						// Horizontal half blocks
						int yPos = (int) (board.slotPosY[i] + yOffset);
						sprBlocks[blkPosition[z]].registerEntityModifier(
								new MoveModifier(0.5f, midPosX, board.slotPosX[i],
										midPosY, yPos));
						// The first sprite of the pair becomes the top half (3) at the slot's top,
						// and the next sprite, half a block lower, becomes the bottom half (4).
						if (i < 10)
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 3);
						else
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 3);
						z++;
						// The second sprite takes the lower half of the same slot; both halves
						// leave the same slot marked in mOccupied.
						sprBlocks[blkPosition[z]].registerEntityModifier(
								new MoveModifier(0.5f, midPosX, board.slotPosX[i],
										midPosY, yPos + blkSizeY / 2));
						board.mOccupied[i] = 5;
						if (i < 10)
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 4);
						else
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 4);
						z++;
					} else {					
						// Vertical halves: the left one (side 1) goes to the slot's x plus the
						// scaling offset, and the right one (side 2) half a block further right.
						int xPos = (int) (board.slotPosX[i] + xOffset);
						// Special position arrangement for levels 4, 
						// Hard code.
						if ((gNumber == 3) && (blkPosition[z] == 3)) {
							// In game 3, sprite 3 instead moves from where it stands into slot 5
							// as a right half.
							sprBlocks[3].registerEntityModifier(
									new MoveModifier(0.5f, sprBlocks[3].getX(), xPos + blkSizeX/2,
											sprBlocks[3].getY(), board.slotPosY[5]));
							sprBlocks[3].setUserData(sprBlocks[3].getUserData().toString().substring(0, 4)+ 0 + 5 + 2);
						} else {
							sprBlocks[blkPosition[z]].registerEntityModifier( 
									new MoveModifier(0.5f, midPosX, xPos,
											midPosY, board.slotPosY[i]));
							if (i < 10)
								sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 1);
							else
								sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 1);
						}
						z++;
						// The second sprite becomes the right half of slot i.
						sprBlocks[blkPosition[z]].registerEntityModifier( 
								new MoveModifier(0.5f, midPosX, xPos + blkSizeX/2,
										midPosY,board.slotPosY[i]));
						board.mOccupied[i] = 5;
						if (i < 10) 
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 2);
						else
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 2);
						z++;			
						}
					}				
				}			
			// Initiate the neighbour list and finding actual indexes
			initPosition();
			// initConnections runs after initPosition because it reads blkPosition and
			// getActualSpr for the dealt layout, marking links that already match so they never
			// earn a bonus.
			initConnections();
			// Blocks get touch areas only now; lock icons appear on locked sprites and countdown
			// icons on sprites with a movesToLock value.
			for (i=0;i<totalSprs;i++) {
				scene.registerTouchArea(sprBlocks[i]);
				if (mLocked.contains(i)) {
					sprLock[i].setVisible(true);
				} else if (movesToLock[i] != 99) {
					sprUnlock[i].setVisible(true);
				} 
				
			}
			  
			// Frees the empty block's current slot (chars 4-5) in mOccupied; game 3 instead marks
			// slots 2 and 5 with 2.
			if (gNumber != 3)
				board.mOccupied[Integer.parseInt(sprBlocks[empty].getUserData().toString().substring(4, 6))] = 0;
			else {
				board.mOccupied[2] = 2;
				board.mOccupied[5] = 2;
			}
			// The empty block is hidden and its user data set to "990-990"; the 99 in chars 0-1 is
			// what updatePosition looks for when it rebuilds getActualSpr.
			sprBlocks[empty].setVisible(false);
			
			sprBlocks[empty].setUserData("990-990");
			scene.unregisterTouchArea(sprBlocks[empty]);
					
			// Splash for some ms to introduce the level	
			mHandler.postDelayed(postStart, 600);		
		}
	};
	
	/**
	 * Posted by the buy-life button: it restores the button's colour darkened on touch and opens
	 * BuyLifeActivity for a result under BUY_LIFE.
	 */
	private Runnable launchBuyLife = new Runnable() {

		@Override
		public void run() {
			
			buyButton.setColor(1f,1f,1f);
			Intent myIntent = new Intent(LevelActivity.this, BuyLifeActivity.class); 
			LevelActivity.this.startActivityForResult(myIntent, BUY_LIFE);
		}
	};
	
	/**
	 * Posted 100 ms after the ask-a-friend button darkens; it restores the colour and opens
	 * GiftActivity.
	 */
	private Runnable mLaunchGiftTask = new Runnable() {

		@Override
		public void run() {
			askButton.setColor(1f,1f,1f);
			Intent myIntent = new Intent(LevelActivity.this, GiftActivity.class); 
			LevelActivity.this.startActivity(myIntent);			
		}
	};
	
	/**
	 * Posted at the very start of onLoadEngine, so SplashActivity opens over this activity while
	 * the engine loads.
	 */
	private Runnable mShowSplash = new Runnable() {
		@Override
		public void run() {
			Intent myIntent = new Intent(LevelActivity.this, SplashActivity.class);
			LevelActivity.this.startActivity(myIntent);
		}
	};

	/***********************************************************************
	 * METHOD:- postStart PARAM:- RETURN:- void DESC:-
	 * Unpauses the game, starts the countdown timer and shows the arrows.
	 **********************************************************************/

	private Runnable postStart = new Runnable() {

		@Override
		public void run() {
			// Posted 600 ms after startGame; unpausing here lets the countdown handler registered
			// below start counting.
			Scene scene = getEngine().getScene();
			gamePaused = false;
			// Start a timer
			scene.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					// Runs every frame but only counts down while the game is unpaused and no
					// dialog is shown.
					if ((!gamePaused) && (!dialogShown )) {
						timeSec -= pSecondsElapsed;
						// The minute rolls over as soon as timeSec drops below 0, keeping the
						// fraction, e.g. -0.5 becomes 59.5.
						if (timeSec < 0) {
							timeMin--;
							timeSec += 60f;
						}
							
						// Builds the label as MM:SS with zero padding, e.g. 4 minutes and 7.8
						// seconds shows 04:07.
						if (timeMin < 10) {
							mTimePlay.setText("0"+timeMin);							
						} else {
							mTimePlay.setText(""+timeMin);
						}
							
						if (timeSec < 10) {
							mTimePlay.setText(mTimePlay.getText()+":0"+ (int)timeSec);
						} else {
							mTimePlay.setText(mTimePlay.getText()+":"+ (int)timeSec);
						}
							
						// Updates the star sprites live from the current time and moves, without
						// saving.
						mComputeStar(false);
						
						uiChange(screenOrientation);

						// Countdown sound in the last ten seconds: it plays once timeSec has moved
						// more than a second from the last play, e.g. at 9.9, then below 8.9, and
						// so on.
						if (soundOn)
						if ((timeMin == 0) && (timeSec <= 10) && (Math.abs(timeSec - secInterval) > 1)) {
							countdownSound.play();
							secInterval = timeSec;
						}
						
						// Ends as the shown clock reaches 00:00: with timeMin 0, any timeSec below
						// 1 truncates to 0.
						if ((int)timeSec + timeMin == 0) {
							gamePaused = true;
							gameIP = false;
							noTime = true;
							GameOver(LOSE);							
						}
					}
				}
			});
			
			displayArrows();
		}			
	};


	/**
	 * Called first by the engine: reads stored settings and progress, loads the level's data and
	 * returns an engine for a landscape, ratio-scaled view with sound and music.
	 */
	@Override
	public Engine onLoadEngine() {
		// Starts loading the shared interstitial ahead of time unless lives are unlimited.
		if(MainMenuActivity.interstitialAd != null && !MainMenuActivity.interstitialAd.isLoaded() && !MainMenuActivity.getInfiniteLife()){
			getInstAds();	}
		mHandler = new Handler();
		mHandler.post(mShowSplash);
		gen = new Random();
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);
		audioEditor = audioOptions.edit();
		scoreP = getSharedPreferences("scores", MODE_PRIVATE);
		scorePEditor = scoreP.edit();
		soundOn = audioOptions.getBoolean("effectsOn", false);
		// Screen and camera sizes come from the "audio" preferences, with the 960x640 base size as
		// default.
		SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0 );
		CAMERA_Y = audioOptions.getFloat("cameray", 0 );
		isTablet = audioOptions.getBoolean("lay", false);
		dataIP = getSharedPreferences("datIP", MODE_PRIVATE);
		dataIPEditor = dataIP.edit();
		// ach is built from the stored achievement string and the decoded "AccPoints" bytes; every
		// encoded value read or written later goes through it.
		try {
			ach = new Achievement(dataIP.getString("achievement", "nothing"), this,Base64.decode(dataIP.getString("AccPoints", "???"), Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {} 
		  catch (InvalidKeySpecException e) {}
		gNumber = dataIP.getInt("play", 1);
		// Numbers past maxGame fall back to -1, the random game, and sLevel takes the matching
		// title.
		if(gNumber > maxGame)
			gNumber=-1;
		if(gNumber != -1)
			sLevel = getResources().getString(R.string.game) + " " + gNumber;
		else
			sLevel = getResources().getString(R.string.menu_random);
		// The loader supplies the level: the empty block, block and half counts, split slots and
		// their direction, moves, time, start order, lock data and keys.
		GameLoader loader = new GameLoader(gNumber);
		// preEmpty keeps this slot-based value; onLoadScene later shifts empty to a sprite index.
		empty = loader.getEmpty();
		preEmpty = empty;
		numBlocks = loader.getNumberBlocks();
		numHalfBlocks = loader.getNumberHalves();
		totalSprs = numBlocks + numHalfBlocks;
		halfBlk = loader.getHBlocks();
		vertHalf= loader.getVert();
		int reloadMoves = loader.getMoves();
		// Bought moves and bought seconds stay stored and are added to every load of a level until
		// GameOver lowers them to what was left.
		actualMoves = loader.getMoves() + ach.extDecryptToInt(dataIP.getString("boughtMoves", "0"));
		movesLeft = actualMoves;
		minMoves = loader.getMinMoves();
		int reloadTimeMin = loader.getMinutes();
		float reloadTimeSec = loader.getSec();
		timeMin = loader.getMinutes();
		// e.g. loader time 2:30 plus 300 bought seconds gives timeSec 330; the block below makes
		// timeMin (int)(2 + 5.5) = 7 and timeSec 330 % 60 = 30, i.e. 7:30.
		timeSec = loader.getSec() + ach.extDecryptToInt(dataIP.getString("boughtTime", "0"));
		if(timeSec > 59){
			timeMin+=timeSec/60.0f;
			timeSec= timeSec%60.0f;
		}
		totalTime = timeMin*60 + timeSec;
		// e.g. 9 blocks give 3 per row, 16 give 4.
		sqBlocks = (int)Math.sqrt(numBlocks);
		sprBlocks = new Sprite[totalSprs];
		blkPosition = loader.getBlocksPos();
		sprLinks = new ArrayList[totalSprs];
		movesToLock = loader.getHalfLocks();
		// A loader with an empty lock list gets a fresh empty list, so mLocked is always a list.
		if(loader.getHasLockList() != 0){
			mLocked = loader.getFullLock();
		}
		else
			mLocked = new ArrayList<Integer>();
		int i;
		for(i=0;i < totalSprs;i++)
			sprLinks[i] = new ArrayList<Integer>();
		getActualSpr = new int[numBlocks];
		// Map each block index to its sprite index, skipping the extra half-block sprites
		if(!halfBlk.isEmpty()){
			// e.g. with slot 1 split, slots 0, 1, 2 and 3 map to indices 0, 1, 3 and 4: index 2
			// holds slot 1's second half.
			getActualSpr[0]=0;
			int value=1;
			for(i=1;i < numBlocks;i++){
				if(halfBlk.contains(i-1))
					value++;
				getActualSpr[i] = value;
				value++;	}	}
		else{
			for(i=0;i < numBlocks;i++)
				getActualSpr[i]=i;	}
		mCamera = new Camera(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Limited lives: fetch an Amazon banner and split the stored two-digit life value, e.g. 25
		// into 2 lives out of a maximum of 5.
		if(!MainMenuActivity.getInfiniteLife()){
			if(amazonAdView == null){
				getAmazonAds();		}
			int life = ach.extDecryptToInt(dataIP.getString("life", "33"));
			playerLife = life/10;
			maxLife = life%10;	}
		else{
			// Unlimited lives are held as 9 out of 9 and shown as "--".
			playerLife=9;
			maxLife=9;	}
		// The level's own keys are added on every load; useKey never stores them.
		numKeys = ach.extDecryptToInt(dataIP.getString("keys", "0")) + loader.getKeys();
		// The snapshot clones the start order, countdowns and lock list, so the moves made during
		// play, which change movesToLock and mLocked in place, do not reach the values retryGame
		// restores.
		rLoader = new RetryGameLoader(reloadMoves, reloadTimeMin, (int)reloadTimeSec, blkPosition,movesToLock,mLocked,loader.getKeys());	
		// The ratio policy keeps the screen's aspect ratio while scaling the view.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT),this.mCamera).setNeedsSound(true).setNeedsMusic(true));
	}

	/**
	 * Posted 500 ms after GameOver: shows the end dialog with the win, last-game or loss title and
	 * slides it down to 100 pixels below the camera top with an elastic ease.
	 */
	private Runnable endDialog = new Runnable(){
		@Override
		public void run() {
			if(playerWin){
				if(gNumber != maxGame)
					mEngine.getScene().setChildScene(mCreateEndScene(true,getResources().getString(R.string.win_msg)));
				else
					mEngine.getScene().setChildScene(mCreateEndScene(true,getResources().getString(R.string.win_all)));	}
			else
				mEngine.getScene().setChildScene(mCreateEndScene(false,getResources().getString(R.string.loose_msg)));
			uiChange(screenOrientation);
			sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 100 + CAMERA_Y, EaseElasticOut.getInstance() ));
			}	};

	/**
	 * Posted 300 ms after Next on a win: updateGame has already raised gNumber and stored it as
	 * "play", so a fresh LevelActivity opens the next game; number 27 opens SpecialActivity
	 * instead. This activity then finishes.
	 */
	private Runnable mPlayThis = new Runnable(){
		@Override
		public void run() {
			Intent myIntent;
			if(gNumber != 27)
				myIntent = new Intent(LevelActivity.this, LevelActivity.class);
			else
				myIntent = new Intent(LevelActivity.this, SpecialActivity.class);
			startActivity (myIntent);
			finish();
		}	};

	/**
	 * Exit path: with limited lives the interstitial activity opens first; this activity finishes
	 * either way.
	 */
	private Runnable mShowInstAds = new Runnable(){
		@Override
		public void run() {
			if(!MainMenuActivity.getInfiniteLife()){
				Intent myIntent = new Intent(LevelActivity.this, InstAdsActivity.class);
				startActivity (myIntent);
				finish();	}
			else	
				finish();	}	};

	/**
	 * Posted by the end dialog's buy button when no lives are left: shows the buy-life dialog and
	 * slides it in.
	 */
	private Runnable mBuyLife = new Runnable(){
			@Override
			public void run() {
				mEngine.getScene().setChildScene(mBuyLifeScene());
				uiChange(screenOrientation);
				sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 100 + CAMERA_Y, EaseElasticOut.getInstance() ));	}	};

	/**
	 * Purchase flow result: a failure shows the error state with Cancel and Retry; a success
	 * checks the payload and consumes the item, and the consume listener grants it.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFlowListener = new IabHelper.OnIabPurchaseFinishedListener(){
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure())
				IABResponse(3, getResources().getString(R.string.purchase_error), "");
			else{
				mPurchaseCheckIP  = true;
				// The payload is passed through ach.extDecryptToString and compared with
				// purchaseID; a mismatch shows the authentication error instead of consuming.
				if(!ach.extDecryptToString(purchase.getDeveloperPayload()).equals(purchaseID))
					IABResponse(3, getResources().getString(R.string.authentication_error), "");
				else
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);	}	}	};

	/**
	 * Grants a consumed purchase: 5 minutes of time, 50 moves or 3 keys, storing bought time as
	 * 300 seconds and bought moves as 50 so later loads of the level add them too.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Returns when the helper has been disposed, which closing or cancelling a billing
			// dialog does.
			if (mHelper == null) return;
			if (result.isSuccess()){
				if(purchase.getSku().equals(getResources().getString(R.string.SKU_BUY_TIME))){
					timeMin = 5;
					// Clock label built directly, e.g. "05:0" followed by 3 whole seconds reads
					// 05:03.
					mTimePlay.setText("0" + timeMin + ":0" + (int)timeSec);
					noTime = false;
					gameEnd = false;
					dataIPEditor.putString("boughtTime", ach.extEncrypt("300"));
					dataIPEditor.commit();
					uiChange(screenOrientation);	}
				else if(purchase.getSku().equals(getResources().getString(R.string.SKU_BUY_MOVES))){
					movesLeft = 50;
					mMovesLeft.setText("" + movesLeft);
					noMoves = false;
					gameEnd = false;
					dataIPEditor.putString("boughtMoves", ach.extEncrypt("50"));
					dataIPEditor.commit();
					uiChange(screenOrientation);	}
				else if(purchase.getSku().equals(getResources().getString(R.string.SKU_BUY_KEYS))){
					// Keys are stored as the whole new count, while time and moves store fixed
					// amounts.
					numKeys += 3;
					mNumKeys.setText("" + numKeys);
					mNumKeysGlow.setText("" + numKeys);
					dataIPEditor.putString("keys", ach.extEncrypt("" + numKeys));
					dataIPEditor.commit();	}
				// Shows the resume message with an OK button; OK closes the dialog and unpauses
				// the game.
				IABResponse(2, getResources().getString(R.string.resume_game), "");
				if(audioOptions.getBoolean("musicOn", false))
					mOCSMusic.resume();			}
			else
				IABResponse(3, getResources().getString(R.string.consume_error), "");
			// Cleared on either outcome so onActivityResult may check the inventory again.
			mPurchaseCheckIP = false;			}	};

	/**
	 * Loads textures, fonts and sounds; the puzzle picture is read from the app's private "imgip"
	 * directory, cut into one texture region per sprite, and then imgScale is chosen and the board
	 * built.
	 */
	@Override
	public void onLoadResources() {
		
		File myFile= getDir("imgip", MODE_PRIVATE);
		String filename= myFile.toString()+"/bpimg.png";
		Bitmap bmp = BitmapFactory.decodeFile(filename);
		
		BitmapTextureSource bts=new BitmapTextureSource(bmp);
      
		//Get width of selected image which would be background image
		int mBGTextureSize = bts.getWidth();
		// Texture sizes are the smallest powers of two covering the picture, width starting at 256
		// and height at 128, e.g. a 600x450 picture gets a 1024x512 texture.
		int mBGTextureSizeFin = 256;
		while( mBGTextureSizeFin < mBGTextureSize)
			mBGTextureSizeFin*=2;
		int fH = bts.getHeight();
		int fH2 = 128;
		while(fH2 < fH)
			fH2 *= 2;
		this.mLevel1BackTexture = new Texture(mBGTextureSizeFin, fH2, TextureOptions.BILINEAR);
		// The picture sits at 0,0 of its texture; every block region is cut from it.
		this.mLevel1BackTextureRegion = TextureRegionFactory.createFromSource(this.mLevel1BackTexture,bts, 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLevel1BackTexture);
			
		//For dialog and background
		this.dialogTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);
		dialogTextureRegion = TextureRegionFactory.createFromAsset(this.dialogTexture, this,"gfx/general/dialog.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.dialogTexture);
		
		this.backgndTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.backgndTextureRegion = TextureRegionFactory.createFromAsset(this.backgndTexture, this,"gfx/general/wallbk1.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.backgndTexture);
	
		//Tool buttons
		this.mToolsTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mToolsTextureRegion = TextureRegionFactory.createFromAsset(mToolsTexture, this, "gfx/general/toolsbutton.png", 0, 0);
		// Icons are 48-pixel cells of the tools image: the top row holds view picture, change
		// picture and close; the second row music on and off and sound on and off; the third row
		// key, key glow, star and hint.
		this.mVPTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 0, 0, 48, 48);
		this.mCPTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 48, 0, 48, 48);
		this.mMusicOnTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 0, 48, 48, 48);
		this.mMusicOffTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 48, 48, 48, 48);
		this.mSoundOnTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 96, 48, 48, 48);
		this.mSoundOffTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 144, 48, 48, 48);
		this.mCloseTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 96, 0, 48, 48);
		this.mKeyTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 0, 96, 48, 48);
		this.mKeyGlowTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 48, 96, 48, 48);
		this.starTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 96, 96, 48, 48);
		this.hintTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 144, 96, 48, 48);
		mEngine.getTextureManager().loadTexture(this.mToolsTexture);
		
		//Lock and unlock images
		this.mLockTexture = new Texture(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLockTextureRegion = TextureRegionFactory.createFromAsset(mLockTexture, this, "gfx/general/lock.png", 0, 0);
		// Lock and unlock icons are 60-pixel cells side by side.
		this.mIsLockTextureRegion = TextureRegionFactory.extractFromTexture(mLockTexture, 0, 0, 60, 60);
		this.mUnlockTextureRegion = TextureRegionFactory.extractFromTexture(mLockTexture, 60, 0, 60, 60);
		mEngine.getTextureManager().loadTexture(this.mLockTexture);
	
		//Wood block image
		this.mWoodBlkTexture = new Texture(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWoodBlkTextureRegion = TextureRegionFactory.createFromAsset(mWoodBlkTexture, this, "gfx/general/woodblk.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWoodBlkTexture);
		
		//Button images
		this.mUITexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUITextureRegion = TextureRegionFactory.createFromAsset(mUITexture, this, "gfx/general/button.png", 0, 0);
		// The normal button is 175x68 starting at y 68; the long button is 210x68 at the top.
		this.mButtonTextureRegion = TextureRegionFactory.extractFromTexture(mUITexture, 0, 68, 175, 68);
		this.mLButtonTextureRegion = TextureRegionFactory.extractFromTexture(mUITexture, 0, 0, 210, 68);
		mEngine.getTextureManager().loadTexture(this.mUITexture);
		
		//Time ring image
		this.mTimeTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTimeTextureRegion = TextureRegionFactory.createFromAsset(mTimeTexture, this, "gfx/general/timering.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mTimeTexture);
	
		//General Hint box texture
		this.HintBoxTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		HintBoxTextureRegion = TextureRegionFactory.createFromAsset(HintBoxTexture, this, "gfx/OptionsMenu/button_frame.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.HintBoxTexture);
		
		
		//Cut the picture into the puzzle's block regions
		{
			// Regions are filled in sprite order: solBPCount counts sprites, hBPCount counts split
			// slots and indexes vertHalf, and k is the board slot.
			blkRegion = new TextureRegion[totalSprs];
			int solBPCount = 0;
			int hBPCount = 0;
			int k = 0;
			
			// e.g. a 600x450 picture on a 3x3 board gives 200x150 blocks; integer division drops
			// any remainder.
			blkSizeX = bts.getWidth() / sqBlocks;
			blkSizeY = bts.getHeight() / sqBlocks;
			
			for(int i=0; i < sqBlocks; i++)
				for(int j=0; j < sqBlocks; j++)
				{
					if(!halfBlk.contains(k))
					{
						blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY, blkSizeX, blkSizeY);
		    			solBPCount++;
					}
					else	//For blocks having Halfs
					{		//based on horizontal and vertical make sprites
						// Horizontal split: a top region then a bottom region, each half the
						// height; vertical split: a left region then a right region, each half the
						// width.
						if(!vertHalf[hBPCount])
						{
							blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY, blkSizeX, blkSizeY/2);
			    			solBPCount++;
			    			blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY+(blkSizeY/2), blkSizeX, blkSizeY/2);
			    			solBPCount++;
						}
						else
						{
							blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY, blkSizeX/2, blkSizeY);
							solBPCount++;
		    				blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j*blkSizeX + blkSizeX/2, i * blkSizeY, blkSizeX/2, blkSizeY);
		    				solBPCount++;	    				
		    			}
						hBPCount++;
		    		}
			    	k++;
			    }
		}
		
		//Check space for independent operations 
		float Wperc = mTimeTextureRegion.getWidth() + (mWoodBlkTextureRegion.getHeight() * 3) + 20;
		// Width share: the camera width minus the side panel (ring width, three wood-frame
		// thicknesses and 20 pixels), divided by the picture width; the height share takes away
		// two frame thicknesses and 80 pixels.
		Wperc = CAMERA_WIDTH - Wperc;
		Wperc /= bts.getWidth();
		
		float Hperc = (mWoodBlkTextureRegion.getHeight() * 2) + 80;
		Hperc = CAMERA_HEIGHT - Hperc;
		Hperc /= bts.getHeight();
		
		// Each branch ends at the smaller of the two shares; when both exceed 1 the smaller one
		// still wins and the picture is enlarged.
		if((Wperc == 1 && Hperc > 1) || (Wperc > 1 && Hperc == 1) || (Wperc == 1 && Hperc == 1))
			imgScale = 1;
		else	//in any case take the lesser of the two
		{
			// e.g. shares 0.94 across and 1.07 down give imgScale 0.94.
			imgScale = (Wperc < Hperc) ? Wperc : Hperc;
		}
		
		// The board gets the unscaled block sizes plus imgScale; afterwards blkSizeX and blkSizeY
		// hold the on-screen size truncated to int, e.g. 200 * 0.94 gives 188.
		board = new PuzzleBoard(numBlocks, blkSizeX, blkSizeY, CAMERA_X, CAMERA_Y, sqBlocks, imgScale);	    
		
		blkSizeX *= imgScale;
		blkSizeY *= imgScale;
		
		//End Loading of Puzzle
		
		
	    //Game Text
	    this.mFontTexture48 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    // Fonts: red serif at 48 and 36 for titles and buttons, yellow 30 for counters, black sans
	    // 30 for ring labels, and red 30 with a white outline for block numbers.
	    mFont48 = FontFactory.create(mFontTexture48, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 48, true, Color.RED);
	    mEngine.getTextureManager().loadTexture(this.mFontTexture48);
	    mEngine.getFontManager().loadFont(this.mFont48);
	  	  
	    this.mFontTexture36 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont36 = FontFactory.create(mFontTexture36, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), mFontSize, true, Color.RED);
	    mEngine.getTextureManager().loadTexture(this.mFontTexture36);
	    mEngine.getFontManager().loadFont(this.mFont36);
	  	  
	    this.mFontTexture30 = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont30 = FontFactory.create(mFontTexture30, Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC), 30, true, Color.YELLOW);
	    mEngine.getTextureManager().loadTexture(this.mFontTexture30);
	    mEngine.getFontManager().loadFont(this.mFont30);
	    
	    this.mFont30TitleTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont30Title = FontFactory.create(mFont30TitleTexture, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC), 30, true, Color.BLACK);
	    mEngine.getTextureManager().loadTexture(this.mFont30TitleTexture);
	    mEngine.getFontManager().loadFont(this.mFont30Title);
	  	  
	    this.mSFontTexture30 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mSFont30 = FontFactory.createStroke(mSFontTexture30, Typeface.create(Typeface.SERIF, Typeface.BOLD), 30, true, Color.RED, 1, Color.WHITE);
	    mEngine.getTextureManager().loadTexture(this.mSFontTexture30);
	    mEngine.getFontManager().loadFont(this.mSFont30);

	    // Sound and music loads end silently on IOException, leaving that field null.
	    try
	    {
	  	    //Get Sound Effects for Puzzle board
	    	SoundFactory.setAssetBasePath("sfx/");	    	 
	    	this.mLockSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "lock.ogg");
	    	this.mSlideSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "slidesound.ogg");
	    	this.mBonusSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "bonussound.ogg");
	    	this.congratSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "congratsound.ogg");
	    	this.placeErrorSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "placeerrorsound.ogg");
	    	this.timeFreezeSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "timefreeze.ogg");
	    	this.countdownSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "countdown.ogg");
	    }
	    catch (final IOException e) {	
	    }
	    try
	    {
		    MusicFactory.setAssetBasePath("sfx/");	    	 
		    this.mOCSMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bach_fugue.ogg");
		    // Background music loops at 30% volume.
		    this.mOCSMusic.setLooping(true);
	    	this.mOCSMusic.setVolume(0.3f);
	    }
	    catch (final IOException e) {
		}
		
	}

	/**
	 * Builds the main scene: background, scaled block sprites with their borders, touch handlers
	 * and lock icons, the wood frame, the life, start and time rings, the side buttons and the
	 * shared dialog parts, then starts music and ads.
	 */
	@Override
	public Scene onLoadScene() {
		// The scene has two layers; everything here goes on the last one.
		Scene scene = new Scene(2);	 

		// Centred against the 960x640 base size and scaled 1.5 about its centre.
		final float left = (BASE_WIDTH-this.backgndTextureRegion.getWidth())/2;
	    final float top = (BASE_HEIGHT-this.backgndTextureRegion.getHeight())/2;
		final Sprite background = new Sprite(left, top, backgndTextureRegion);
		background.setScale(1.5f);
		scene.getLastChild().attachChild(background);
		
		// Border lines are children of the scaled block, so they use the unscaled block size.
		int lineWidth = (int) (this.blkSizeX / this.imgScale);
		int lineHeight = (int) (this.blkSizeY / this.imgScale);
		
		final Line blkRectangle1 = new Line(0, 0, lineWidth, 0, 3);
		blkRectangle1.setColor(0.8f, 0.8f, 0.8f, 0.5f);
		final Line blkRectangle2 = new Line(lineWidth, 0, lineWidth, lineHeight, 3);
		blkRectangle2.setColor(0.6f, 0.6f, 0.6f, 0.5f);
		final Line blkRectangle3 = new Line(lineWidth, lineHeight, 0, lineHeight, 3);
		blkRectangle3.setColor(0, 0, 0, 0.5f);
		final Line blkRectangle4 = new Line(0, lineHeight, 0, 0, 3);
		blkRectangle4.setColor(0.3f, 0.3f, 0.3f, 0.5f);
		
		final Line blkRectangle5 = new Line(0, 0, lineWidth/2, 0, 3);
		blkRectangle5.setColor(0.8f, 0.8f, 0.8f, 0.5f);
		final Line blkRectangle6 = new Line(lineWidth/2, lineHeight, 0, lineHeight, 3);
		blkRectangle6.setColor(0, 0, 0, 0.5f);
		final Line blkRectangle7 = new Line(lineWidth/2, 0, lineWidth/2, lineHeight, 3);
		blkRectangle7.setColor(0.6f, 0.6f, 0.6f, 0.5f);
		
		final Line blkRectangle8 = new Line(lineWidth, lineHeight/2, 0, lineHeight/2, 3);
		blkRectangle8.setColor(0f, 0f, 0f, 0.5f);
		final Line blkRectangle9 = new Line(lineWidth, 0, lineWidth, lineHeight/2, 3);
		blkRectangle9.setColor(0.6f, 0.6f, 0.6f, 0.5f);
		final Line blkRectangle10 = new Line(0, lineHeight/2, 0, 0, 3);
		blkRectangle10.setColor(0.3f, 0.3f, 0.3f, 0.5f);
				
		// i is the sprite index, actualSlot the board slot, and halves the number of split slots
		// seen so far, which indexes vertHalf.
		int i=0, actualSlot=0, halves=0;
		sprBlocks = new Sprite[totalSprs];
		sprLock = new Sprite[totalSprs];
		sprUnlock = new Sprite[totalSprs];
		sprMovesLeft = new ChangeableText[totalSprs];
		hintText = new Text[totalSprs];
		
		while (i < totalSprs) {
			if (halfBlk.contains(actualSlot)) {
				// Every split slot before the empty one adds a sprite, so empty moves up by one to
				// stay a sprite index, e.g. empty 6 with slot 1 split becomes 7.
				if (i < empty) 
					empty ++;
				
				float scaleOffsetY = blkRegion[i].getHeight() * (1.0f - this.imgScale) / 2f;
				float scaleOffsetX = blkRegion[i].getWidth() * (1.0f - this.imgScale) / 2f;
				
				int posX, posY;	
				
				// A horizontal split needs only the vertical offset and a vertical split only the
				// horizontal one, since the half is shorter on that axis alone.
				if (!vertHalf[halves]) {						
					posX = board.slotPosX[actualSlot];
					posY = (int) (board.slotPosY[actualSlot]+scaleOffsetY);
				} else {
					posX = (int) (board.slotPosX[actualSlot]+scaleOffsetX);
					posY = board.slotPosY[actualSlot];
				}
				
				// a half block is made of two sprites
				for (int k=0;k<2;k++) {
					
					sprBlocks[i] = new Sprite(posX, posY, blkRegion[i]) {
						@Override
						public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
							// The current slot (chars 4-5) and side (char 6) are parsed on each
							// touch, since both change as the block moves.
							int slot = Integer.parseInt(this.getUserData().toString().substring(4, 6));
							int orientation = Integer.parseInt(this.getUserData().toString().substring(6, 7));
							
							// Turns the slot into the sprite index that mLocked holds: a second
							// half (side 2 or 4) sits one past the slot's first index in
							// blkPosition.
							int iniSlot = getActualSpr[slot];

							if (orientation == 2 || orientation == 4) {
								iniSlot = blkPosition[iniSlot+1];
							} else {
								iniSlot = blkPosition[iniSlot];
							}
							
							switch(pSceneTouchEvent.getAction()) {
								case TouchEvent.ACTION_DOWN:
									// Stores the down point; later events measure the drag from
									// it.
									pX = pSceneTouchEvent.getMotionEvent().getX();
									pY = pSceneTouchEvent.getMotionEvent().getY();
					  				break;	
								case TouchEvent.ACTION_MOVE:
									// Input is ignored while any slide is animating.
									if (!movingIP) {
									
										float newX = pSceneTouchEvent.getMotionEvent().getX();	
										float newY = pSceneTouchEvent.getMotionEvent().getY(); 		
										
										// Offsets are the down point minus the current point, so a
										// negative offsetX means the finger went right.
										offsetX = pX - newX;
										offsetY = pY - newY;
										
										// With the key armed, dragging a locked block after Start
										// unlocks it before the move test below.
										if (mLocked.contains(iniSlot) && gameStart) {
											if (keyActive)
												useKey(iniSlot);
										}

										// The longer axis of the drag decides the direction, and
										// the drag must exceed 10 pixels on it.
										if (Math.abs(offsetX) > Math.abs(offsetY)) {
											if (offsetX < -10f) {	// finger swipe left to right
												// board.chkHalfMove decides whether this half may go
												// right (direction 4) from its slot and side.
												if (!mLocked.contains(iniSlot) && board.chkHalfMove(slot, orientation, 4)) {
													movingIP = true;						
													playSound(mSlideSound); 
													
													float xPos;
													
													// A left half moves inside its slot to the right
													// half's place; a right half moves into the next
													// slot's left position; top and bottom halves move
													// to the next slot keeping their side.
													if (orientation == 1) {
														xPos = board.slotPosX[slot] + blkSizeX / 2 + scaleOffsetX;
													} else {
														xPos = orientation == 2 ? (int) (board.slotPosX[board.neighborRight[slot]] + scaleOffsetX) : board.slotPosX[board.neighborRight[slot]]; 
													}
													
													// After the slide, chkConnections checks edges for
													// the moved sprite, and only then is input released.
													registerEntityModifier(new MoveXModifier(blkMove, getX(), xPos, new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;																										
												            }
												        })
												    );
													
													// User data follows the same rule: side 1 becomes 2
													// in place; side 2 becomes 1 in the right neighbour;
													// sides 3 and 4 keep their side in the right
													// neighbour.
													if (orientation == 1) {
														setUserData(this.getUserData().toString().substring(0, 6) + 2);
													} else {
														int side = orientation == 2 ? 1 : orientation;
														if (board.neighborRight[slot] < 10) 
															setUserData(this.getUserData().toString().substring(0, 4) + "0" + board.neighborRight[slot] + side);
														else
															setUserData(this.getUserData().toString().substring(0, 4) + board.neighborRight[slot] + side);
													}
													 																				
													// updatePosition rewrites blkPosition for this move
													// and returns the moved sprite's index.
													mSpr = updatePosition(slot, orientation, 4);
												} else {
													// A refused drag longer than the threshold plays the
													// error sound.
													if (Math.abs(offsetX) > 10f) 
														playSound(placeErrorSound);
												}													
											} else if (offsetX > 10f) { // finger swipe right to left		
												if (!mLocked.contains(iniSlot) && board.chkHalfMove(slot, orientation, 3)) {
													movingIP = true;
													playSound(mSlideSound); 
													
													float xPos;
													
													// Leftward mirrors this: a right half becomes the
													// left half of its own slot; a left half enters the
													// left neighbour as a right half; top and bottom
													// halves keep their side.
													if (orientation == 2) {
														xPos = board.slotPosX[slot] + scaleOffsetX;
													} else {
														xPos = orientation == 1 ? board.slotPosX[board.neighborLeft[slot]] + blkSizeX / 2 + scaleOffsetX : board.slotPosX[board.neighborLeft[slot]]; 
													}
													
													registerEntityModifier(new MoveXModifier(blkMove, getX(), xPos, new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;
												            }
												        })
												    );
													
													if (orientation == 2) {
														setUserData(this.getUserData().toString().substring(0, 6) + 1);
													} else {
														int side = orientation == 1 ? 2 : orientation;
														if (board.neighborLeft[slot] < 10) 
															setUserData(this.getUserData().toString().substring(0, 4) + "0" + board.neighborLeft[slot] + side);
														else
															setUserData(this.getUserData().toString().substring(0, 4) + board.neighborLeft[slot] + side);
													}
																											
													mSpr = updatePosition(slot, orientation, 3);
												} else {
													if (Math.abs(offsetX) > 10f)
														playSound(placeErrorSound);														 
												}														
											}
										}
										else {
											if (offsetY < -10f) { // finger swipe top to bottom
												if (!mLocked.contains(iniSlot) && board.chkHalfMove(slot, orientation, 2)) {
													movingIP = true;
													playSound(mSlideSound); 
													
													float yPos;
													
													// Downward: a top half drops to the bottom of its
													// own slot; a bottom half becomes the top half of
													// the slot below; left and right halves keep their
													// side.
													if (orientation == 3) {
														yPos = board.slotPosY[slot] + blkSizeY / 2 + scaleOffsetY;
													} else {
														yPos = orientation == 4 ? (int) (board.slotPosY[board.neighborDown[slot]] + scaleOffsetY) : board.slotPosY[board.neighborDown[slot]]; 
													}
													
													registerEntityModifier(new MoveYModifier(blkMove, getY(), yPos, new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;
												            }
												        })
												    );
													
													if (orientation == 3) {
														setUserData(this.getUserData().toString().substring(0, 6) + 4);
													} else {
														int side = orientation == 4 ? 3 : orientation;
														if (board.neighborDown[slot] < 10) 
															setUserData(this.getUserData().toString().substring(0, 4) + "0" + board.neighborDown[slot] + side);
														else
															setUserData(this.getUserData().toString().substring(0, 4) + board.neighborDown[slot] + side);
													}
																												
													mSpr = updatePosition(slot, orientation, 2);
												} else {
													if (Math.abs(offsetY) > 10f)
														playSound(placeErrorSound);
												}														
											} else if (offsetY > 10f) { // finger swipe bottom to top
												if (!mLocked.contains(iniSlot) && board.chkHalfMove(slot, orientation, 1)) {
													movingIP = true;
													playSound(mSlideSound); 
													
													float yPos;

													// Upward: a bottom half rises to the top of its own
													// slot; a top half becomes the bottom half of the
													// slot above; left and right halves keep their side.
													if (orientation == 4) {
														yPos = board.slotPosY[slot] + scaleOffsetY;
													} else {
														yPos = orientation == 3 ? board.slotPosY[board.neighborTop[slot]] + blkSizeY / 2 + scaleOffsetY : board.slotPosY[board.neighborTop[slot]]; 
													}
													
													registerEntityModifier(new MoveYModifier(blkMove, getY(), yPos, new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;
												            }
												        })
												    );
													
													if (orientation == 4) {
														setUserData(this.getUserData().toString().substring(0, 6) + 3);
													} else {
														int side = orientation == 3 ? 4 : orientation;
														if (board.neighborTop[slot] < 10) 
															setUserData(this.getUserData().toString().substring(0, 4) + "0" + board.neighborTop[slot] + side);
														else
															setUserData(this.getUserData().toString().substring(0, 4) + board.neighborTop[slot] + side);
													}
													
													mSpr = updatePosition(slot, orientation, 1);
												} else {
													if (Math.abs(offsetY) > 10f)
														playSound(placeErrorSound);
												}														
											}	
										}
									}
									break;
								default:
									break;
							}
							// Every touch on a block is consumed.
							return true;
						}	
					};
					
					scene.getLastChild().attachChild(sprBlocks[i]);
					int fourSide;
					
					// Horizontal split: the second sprite goes half a block lower, sides 3 then 4;
					// vertical split: half a block right, sides 1 then 2.
					if (!vertHalf[halves]) {
						posY += blkSizeY / 2;
						if (k == 0) {
							fourSide = 3;
							sprBlocks[i].attachChild(blkRectangle9);
							sprBlocks[i].attachChild(blkRectangle10);
							sprBlocks[i].attachChild(blkRectangle8);
							sprBlocks[i].attachChild(blkRectangle1);							
						} else {
							fourSide = 4;
							sprBlocks[i].attachChild(blkRectangle9);
							sprBlocks[i].attachChild(blkRectangle10);
							sprBlocks[i].attachChild(blkRectangle8);
							sprBlocks[i].attachChild(blkRectangle1);
						}
					} else {
						posX += blkSizeX / 2;
						if (k == 0) {
							fourSide = 1;
							sprBlocks[i].attachChild(blkRectangle4);
							sprBlocks[i].attachChild(blkRectangle7);
							sprBlocks[i].attachChild(blkRectangle5);
							sprBlocks[i].attachChild(blkRectangle6);
						} else {
							fourSide = 2;
							sprBlocks[i].attachChild(blkRectangle4);
							sprBlocks[i].attachChild(blkRectangle7);
							sprBlocks[i].attachChild(blkRectangle5);
							sprBlocks[i].attachChild(blkRectangle6);
						}
					}
					
					// user data: initial slot and side, then current slot and side
					if (actualSlot < 10) {
						sprBlocks[i].setUserData("0"+actualSlot+fourSide+"-0"+actualSlot+fourSide);
					} else {
						sprBlocks[i].setUserData(""+actualSlot+fourSide+"-"+actualSlot+fourSide);
					}
	
					// Adds lock or countdown icons for this sprite index, hidden until startGame.
					genLockSprs(i);											
					
					// Number label shows sprite index + 1, centred on the block and alpha-blended
					// so the hint fade works.
					hintText[i] = new Text(0, 0, mSFont30, ""+(i+1));
					hintText[i].setPosition(sprBlocks[i].getWidth()/2-hintText[i].getWidth()/2, sprBlocks[i].getHeight()/2-hintText[i].getHeight()/2);
					hintText[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					hintText[i].setVisible(false);			
					sprBlocks[i].attachChild(hintText[i]);
					
					// The block is scaled, and its label gets the inverse scale so it keeps its
					// font size on screen.
					if (imgScale != 0) {
						sprBlocks[i].setScale(imgScale);
						hintText[i].setScale(1.0f/imgScale);
					}
					
					// Moves i on to the second half's index; the outer loop's i++ then moves past
					// it.
					if (k == 0)
						i ++;
				}
				
				halves++;
				
			} else {
				// A full block is placed straight at its slot's position.
				sprBlocks[i] = new Sprite(board.slotPosX[actualSlot], board.slotPosY[actualSlot], blkRegion[i]) {
				
					@Override
					public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						int slot = Integer.parseInt(this.getUserData().toString().substring(4, 6));
						
						// A full block always sits at its slot's first index.
						int iniSlot = getActualSpr[slot];
						iniSlot = blkPosition[iniSlot];
						
						switch(pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								pX = pSceneTouchEvent.getMotionEvent().getX();
								pY = pSceneTouchEvent.getMotionEvent().getY();
				  				break;								
							// Unlike halves, full blocks also test the release point, so a drag
							// whose last event is the release is still evaluated.
							case TouchEvent.ACTION_MOVE:
							case TouchEvent.ACTION_UP:								
								if (!movingIP) {
									float newX = pSceneTouchEvent.getMotionEvent().getX();	
									float newY = pSceneTouchEvent.getMotionEvent().getY();
									
									offsetX = pX - newX;
									offsetY = pY - newY;
									
									if (mLocked.contains(iniSlot) && gameStart) {
										if (keyActive)
											useKey(iniSlot);
									}

									if (Math.abs(offsetX) > Math.abs(offsetY)) {
										if (offsetX < -10f) { // finger swipe left to right
											// board.chkMove decides whether the block may move in
											// direction 1 up, 2 down, 3 left or 4 right from its
											// slot.
											if (!mLocked.contains(iniSlot) && board.chkMove(slot, 4)) {
												movingIP = true;
												playSound(mSlideSound); 
												registerEntityModifier(new MoveXModifier(blkMove, getX(), board.slotPosX[board.neighborRight[slot]], 
														new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;																										
												            }
												        })
												    );
												
												// The block takes the neighbour slot with side 0,
												// e.g. neighbour 7 gives a current part of "070".
												if (board.neighborRight[slot] < 10) 
													setUserData(this.getUserData().toString().substring(0, 4) + 0 + board.neighborRight[slot] + 0);
												else
													setUserData(this.getUserData().toString().substring(0, 4) + board.neighborRight[slot] + 0);
												mSpr = updatePosition(slot, 0, 4);
											} else {
												if (Math.abs(offsetX) > 10f)
													playSound(placeErrorSound);
											}
										} else if (offsetX > 10f) { // finger swipe right to left
											if (!mLocked.contains(iniSlot) && board.chkMove(slot, 3)) {

												movingIP = true;
												playSound(mSlideSound); 
												
												registerEntityModifier(new MoveXModifier(blkMove, getX(), board.slotPosX[board.neighborLeft[slot]], 
														new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;	
												            }
												        })
												    );
												
												if (board.neighborLeft[slot] < 10) 
													setUserData(this.getUserData().toString().substring(0, 4) + 0 + board.neighborLeft[slot] + 0);
												else
													setUserData(this.getUserData().toString().substring(0, 4) + board.neighborLeft[slot] + 0);
												
												mSpr = updatePosition(slot, 0, 3);
											} else {
												if (Math.abs(offsetX) > 10f)
													playSound(placeErrorSound);														 
											}
										}
									}
									else {
										if (offsetY < -10f) { // finger swipe top to bottom
											if (!mLocked.contains(iniSlot) && board.chkMove(slot, 2)) {
												
												movingIP = true;
												playSound(mSlideSound); 
												
												registerEntityModifier(new MoveYModifier(blkMove, getY(), board.slotPosY[board.neighborDown[slot]], 
														new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												            	movingIP = false;
												            }
												        })
												    );
												
												if (board.neighborDown[slot] < 10) 
													setUserData(this.getUserData().toString().substring(0, 4) + 0 + board.neighborDown[slot] + 0);
												else
													setUserData(this.getUserData().toString().substring(0, 4) + board.neighborDown[slot] + 0);
												
												mSpr = updatePosition(slot, 0, 2);
											} else {
												if (Math.abs(offsetY) > 10f)
													playSound(placeErrorSound);
											}
										} else if (offsetY > 10f) { // finger swipe bottom to top
											if (!mLocked.contains(iniSlot) && board.chkMove(slot, 1)) {
												
												movingIP = true;
												playSound(mSlideSound); 
												
												registerEntityModifier(new MoveYModifier(blkMove, getY(), board.slotPosY[board.neighborTop[slot]], 
														new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												            	movingIP = false;
												            }
												        })
												    );
												
												if (board.neighborTop[slot] < 10)
													setUserData(this.getUserData().toString().substring(0, 4) + "0" + board.neighborTop[slot] + 0);
												else
													setUserData(this.getUserData().toString().substring(0, 4) + board.neighborTop[slot] + 0);
												
												mSpr = updatePosition(slot, 0, 1);
											} else {
												if (Math.abs(offsetY) > 10f)
													playSound(placeErrorSound);
											}
										}
									}
								}
								
								break;
							default:
								break;
						}
						
						return true;
					}
				};
				
				scene.getLastChild().attachChild(sprBlocks[i]);
				
				if (actualSlot < 10) {
					sprBlocks[i].setUserData("0"+actualSlot+"0-0"+actualSlot+"0");
				} else {
					sprBlocks[i].setUserData(actualSlot+"0-"+actualSlot+"0");
				}
				
				sprBlocks[i].attachChild(blkRectangle1);
				sprBlocks[i].attachChild(blkRectangle2);
				sprBlocks[i].attachChild(blkRectangle3);
				sprBlocks[i].attachChild(blkRectangle4);
				
				genLockSprs(i);
				
				hintText[i] = new Text(0, 0, mSFont30, ""+(i+1));
						
				hintText[i].setPosition(sprBlocks[i].getWidth()/2-hintText[i].getWidth()/2, sprBlocks[i].getHeight()/2-hintText[i].getHeight()/2);
				hintText[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				hintText[i].setVisible(false);			
				sprBlocks[i].attachChild(hintText[i]);
				
				if (imgScale != 0) {
					sprBlocks[i].setScale(imgScale);
					hintText[i].setScale(1.0f/imgScale);
				}
			}
			
			// Advances slot and sprite together; for a split slot, i has already been advanced
			// once inside.
			actualSlot++;
			i++;
		}
		
		// Wood pieces per frame line: enough to cover the camera width, plus one.
		int blkTotal = (int)(CAMERA_WIDTH/mWoodBlkTextureRegion.getWidth()+1);	
		
		// Vertical frame pieces start 80 pixels below the camera top, under the top frame, offset
		// because each is rotated 90 degrees about its centre.
		float verticalAdjY = mWoodBlkTextureRegion.getWidth()/2 + mWoodBlkTextureRegion.getHeight()/2 + CAMERA_Y + 80f;
		float scaleOffsetX = blkRegion[empty].getWidth() * (1.0f - this.imgScale) / 2f;
		// Right edge of the board: the last slot's x plus the scaling offset plus the scaled block
		// width; the third vertical frame stands there, between board and side panel.
		float boardXMax = board.slotPosX[numBlocks-1] + scaleOffsetX + sprBlocks[empty].getWidth()*this.imgScale;
		
		float frame3X = CAMERA_X-mWoodBlkTextureRegion.getWidth()/2 + mWoodBlkTextureRegion.getHeight()/2;		
		float frame4X = CAMERA_WIDTH-mWoodBlkTextureRegion.getWidth()/2+CAMERA_X-mWoodBlkTextureRegion.getHeight()/2;
		float frame5X = boardXMax-mWoodBlkTextureRegion.getWidth()/2 + mWoodBlkTextureRegion.getHeight()/2;
		float frame2Y = CAMERA_HEIGHT-mWoodBlkTextureRegion.getHeight()+CAMERA_Y;			
		
		// Each step adds one piece to the left, right and board-edge columns and to the top row at
		// y 80 and the bottom row.
		for (i=0; i<blkTotal; i++) {		
			Sprite sprFrame3 = new Sprite(frame3X, verticalAdjY + mWoodBlkTextureRegion.getWidth()*i, mWoodBlkTextureRegion); 
			sprFrame3.setRotation(90.0f);
			scene.getLastChild().attachChild(sprFrame3);
			
			Sprite sprFrame4 = new Sprite(frame4X, verticalAdjY + mWoodBlkTextureRegion.getWidth()*i, mWoodBlkTextureRegion);
			sprFrame4.setRotation(90.0f);
			scene.getLastChild().attachChild(sprFrame4);
			
			Sprite sprFrame5 = new Sprite(frame5X, verticalAdjY + mWoodBlkTextureRegion.getWidth()*i, mWoodBlkTextureRegion);
			sprFrame5.setRotation(90.0f);
			scene.getLastChild().attachChild(sprFrame5);
			
			Sprite sprFrame1 = new Sprite(CAMERA_X+mWoodBlkTextureRegion.getWidth()*i, 80f + CAMERA_Y, mWoodBlkTextureRegion);
			scene.getLastChild().attachChild(sprFrame1);
			
			Sprite sprFrame2 = new Sprite(CAMERA_X+mWoodBlkTextureRegion.getWidth()*i, frame2Y, mWoodBlkTextureRegion);
			scene.getLastChild().attachChild(sprFrame2);
		}
		
		// The life ring sits about the middle of the gap right of the board, moved left by half a
		// button width and 10 pixels, 370 down; the time ring uses the same x at 150.
		this.sprLifeRing = new Sprite(CAMERA_WIDTH-(CAMERA_WIDTH-boardXMax-CAMERA_X)/2f-mButtonTextureRegion.getWidth()/2-10f, 370f, mTimeTextureRegion);		
		scene.getLastChild().attachChild(sprLifeRing);
		
		Text textLife = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_life));
		textLife.setPosition(this.sprLifeRing.getWidth()/2f-textLife.getWidth()/2f, 10f);
		this.sprLifeRing.attachChild(textLife);
				
		// Five characters fit the "MM:SS" regeneration countdown as well as a life count.
		this.mCurrLife = new ChangeableText(65f, 50f, mFont30, ""+playerLife, "XX:XX".length());
		if (!MainMenuActivity.getInfiniteLife())
			this.mCurrLife.setText(""+playerLife);
		else
			this.mCurrLife.setText("--");
		this.mCurrLife.setPosition(this.sprLifeRing.getWidth()/2f-this.mCurrLife.getWidth()/2f, 50f);
		this.mCurrLife.setColor(1f, 0f, 0f);
		this.sprLifeRing.attachChild(this.mCurrLife);

		Text textScore = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_score));
		textScore.setPosition(this.sprLifeRing.getWidth()/2f-textScore.getWidth()/2f, 105f);
		this.sprLifeRing.attachChild(textScore);
		
		// Star sprites along the ring's bottom edge: left, middle and right, each at 0.7 scale.
		this.sprStar = new Sprite[3];
		
		sprStar[0] = new Sprite(15f, this.sprLifeRing.getHeight()-starTextureRegion.getHeight()-10f, starTextureRegion);
		sprStar[0].setScale(0.7f);
		sprStar[0].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.sprLifeRing.attachChild(sprStar[0]);
		
		sprStar[1] = new Sprite(this.sprLifeRing.getWidth()/2f-starTextureRegion.getWidth()/2, this.sprLifeRing.getHeight()-starTextureRegion.getHeight()-10f, starTextureRegion);
		sprStar[1].setScale(0.7f);
		sprStar[1].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		this.sprLifeRing.attachChild(sprStar[1]);
		
		sprStar[2] = new Sprite(this.sprLifeRing.getWidth()-starTextureRegion.getWidth()-15f, this.sprLifeRing.getHeight()-starTextureRegion.getHeight()-10f, starTextureRegion);
		sprStar[2].setScale(0.7f);
		sprStar[2].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		this.sprLifeRing.attachChild(sprStar[2]);
		
		// The start ring lies exactly over the life ring until Start slides it away.
		this.sprStartRing = new Sprite(this.sprLifeRing.getX(), this.sprLifeRing.getY(), mTimeTextureRegion);
		scene.getLastChild().attachChild(this.sprStartRing);
				
		// Each frame rotates the start ring for the orientation code and recentres its life text.
		sprStartRing.registerUpdateHandler(new IUpdateHandler()
		{
			@Override
			public void reset() { }
			@Override
			public void onUpdate(float pSecondsElapsed) 
			{
				switch (screenOrientation) {
				case 0:
					sprStartRing.setRotation(0.0f); 
					break;
				case 2:
					sprStartRing.setRotation(0.0f);
					break;
				case 4:
					sprStartRing.setRotation(-90.0f); 
					break;
				case 8:
					sprStartRing.setRotation(-90.0f);
					break;
				}
				mCurrLife2.setPosition(sprStartRing.getWidth()/2.0f-mCurrLife2.getWidth()/2.0f, 50.0f);
			}
		});
		
		Text textLife1 = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_life));	
		textLife1.setPosition(this.sprStartRing.getWidth()/2f-textLife1.getWidth()/2f, 10f);
		sprStartRing.attachChild(textLife1);
				
		this.mCurrLife2 = new ChangeableText(65f, 50f, mFont30, ""+playerLife, "XX:XX".length());
		if (!MainMenuActivity.getInfiniteLife())
			this.mCurrLife2.setText(""+playerLife);
		else
			this.mCurrLife2.setText("--");
		this.mCurrLife2.setPosition(this.sprStartRing.getWidth()/2f-this.mCurrLife2.getWidth()/2f, 50f);
		this.mCurrLife2.setColor(1f, 0f, 0f);
		sprStartRing.attachChild(mCurrLife2);
		
		// With no lives, the start ring's life text shows the regeneration countdown.
		if (playerLife == 0 && !MainMenuActivity.getInfiniteLife())
			showRegenTime(mCurrLife2);
		
		this.sprTimeRing = new Sprite(CAMERA_WIDTH-(CAMERA_WIDTH-boardXMax-CAMERA_X)/2f-mButtonTextureRegion.getWidth()/2-10f, 150f, mTimeTextureRegion);		
		scene.getLastChild().attachChild(this.sprTimeRing);
		
		Text textTime2 = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_time));
		textTime2.setPosition(this.sprTimeRing.getWidth()/2f-textTime2.getWidth()/2f, 10f);
		this.sprTimeRing.attachChild(textTime2);				
		
		// Initial clock label, built the same way as the per-frame update in postStart.
		this.mTimePlay = new ChangeableText(65f, 50f, mFont30, "00:00");
		this.mTimePlay.setPosition(this.sprTimeRing.getWidth()/2f-this.mTimePlay.getWidth()/2f, 50f);
		this.mTimePlay.setColor(1f, 0f, 0f);
		if (timeMin < 10) 
			this.mTimePlay.setText(""+"0"+timeMin);
		else
			this.mTimePlay.setText(""+timeMin);
		if (timeSec < 10) 
			this.mTimePlay.setText(this.mTimePlay.getText()+":"+"0"+(int)timeSec);
		else
			this.mTimePlay.setText(this.mTimePlay.getText()+":"+(int)timeSec);
		
		this.sprTimeRing.attachChild(mTimePlay);			
		
		Text textMoves = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_moves));
		textMoves.setPosition(this.sprTimeRing.getWidth()/2f-textMoves.getWidth()/2f, 105f);
		this.sprTimeRing.attachChild(textMoves);
		
		this.mMovesLeft = new ChangeableText(65f, 145f, mFont30, ""+movesLeft, "XXXX".length());		
		this.mMovesLeft.setPosition(this.sprTimeRing.getWidth()/2f-this.mMovesLeft.getWidth()/2f, 145f);
		this.mMovesLeft.setColor(1f, 0f, 0f);
		this.sprTimeRing.attachChild(mMovesLeft);
		
		// View picture: opens the picture dialog, which pauses the game, and slides it down.
		this.sprVP = new Sprite(CAMERA_WIDTH-mVPTextureRegion.getWidth()+CAMERA_X, 200f + CAMERA_Y, mVPTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						scene.setChildScene(mShowImgScene());
						uiChange(screenOrientation);
						sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 100 + CAMERA_Y, EaseElasticOut.getInstance()));
						break;			
				}		
				return true;
			};
		};
		
		scene.getLastChild().attachChild(sprVP);
		scene.registerTouchArea(sprVP);
		
		// Change picture: opens GetImageActivity, tears down this level and finishes.
		this.sprCP = new Sprite(CAMERA_WIDTH-mCPTextureRegion.getWidth()+CAMERA_X, 100f + CAMERA_Y, mCPTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						Intent myIntent = new Intent(LevelActivity.this, GetImageActivity.class);
						LevelActivity.this.startActivity(myIntent);
						endDestroyAll();
						finish();
						break;			
				}	
				return true;
			};
		};
		
		scene.getLastChild().attachChild(this.sprCP);
		scene.registerTouchArea(this.sprCP);
		
		// Music toggle: flips the stored "musicOn" flag, pauses or resumes the music, and shows or
		// hides the crossed-out icon drawn over this one.
		this.sprMusicOn = new Sprite(CAMERA_WIDTH-200f +CAMERA_X, CAMERA_HEIGHT-mMusicOnTextureRegion.getHeight()+CAMERA_Y, mMusicOnTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						if (audioOptions.getBoolean("musicOn", true)) {
							audioEditor.putBoolean("musicOn", false);
							audioEditor.commit();
							if (mOCSMusic.isPlaying())
								mOCSMusic.pause();
							sprMusicOff.setVisible(true);
						} else {
							audioEditor.putBoolean("musicOn", true);
							audioEditor.commit();
							mOCSMusic.resume();
							sprMusicOff.setVisible(false);
						}
						break;					
				}	
				return true;
			};
		};
		scene.getLastChild().attachChild(sprMusicOn);
		scene.registerTouchArea(this.sprMusicOn);
		
		// The off icon is drawn over the on icon and hidden while music is on; only the on icon
		// takes touches.
		this.sprMusicOff = new Sprite(CAMERA_WIDTH-200f +CAMERA_X, CAMERA_HEIGHT-mMusicOffTextureRegion.getHeight()+CAMERA_Y, mMusicOffTextureRegion);	
		if (this.audioOptions.getBoolean("musicOn", true))
			this.sprMusicOff.setVisible(false);
		scene.getLastChild().attachChild(sprMusicOff);
		
		// Sound toggle: flips the stored "effectsOn" flag and soundOn together.
		this.sprSoundOn = new Sprite(CAMERA_WIDTH-100f +CAMERA_X, CAMERA_HEIGHT-mSoundOnTextureRegion.getHeight()+CAMERA_Y, mSoundOnTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						if (audioOptions.getBoolean("effectsOn", true)) {
							audioEditor.putBoolean("effectsOn", false);
							audioEditor.commit();
							soundOn = false;
							sprSoundOff.setVisible(true);
						} else {
							audioEditor.putBoolean("effectsOn", true);
							audioEditor.commit();
							soundOn = true;
							sprSoundOff.setVisible(false);
						}
						break;					
				}				
				return true;
			};
		};
		scene.getLastChild().attachChild(sprSoundOn);
		scene.registerTouchArea(this.sprSoundOn);
		
		this.sprSoundOff = new Sprite(CAMERA_WIDTH-100f +CAMERA_X, CAMERA_HEIGHT-mSoundOffTextureRegion.getHeight()+CAMERA_Y, mSoundOffTextureRegion);
		if (this.audioOptions.getBoolean("effectsOn", true))
			this.sprSoundOff.setVisible(false);
		scene.getLastChild().attachChild(sprSoundOff);
		
		this.sprKey = new Sprite(CAMERA_WIDTH-mKeyTextureRegion.getWidth()+CAMERA_X, 500f + CAMERA_Y, mKeyTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// Without keys, tapping the key pauses the board and opens the billing
						// dialog for keys (item 4); otherwise it toggles keyActive and the glow.
						if (!keyActive) {
							if (numKeys == 0) {	// no keys left, go to buying one
								disablePriTouch();
								gameIP = false;
								gamePaused = true; 
								itemToBuy = 4;
								openConnection(true);
							} else {
								keyActive = true;
								sprKeyGlow.setVisible(true);
							}
						} else {
							keyActive = false;
							sprKeyGlow.setVisible(false);
						}
						
						break;					
				}
				return true;
			};
		};
		scene.getLastChild().attachChild(sprKey);
	
		scene.registerTouchArea(sprKey);
		
		// The key count is drawn at the icon's top-left on both the plain and the glowing icon.
		mNumKeys = new ChangeableText(-2, -2, mFont30, ""+numKeys);
		this.sprKey.attachChild(mNumKeys);
		
		this.sprKeyGlow = new Sprite(CAMERA_WIDTH-mKeyGlowTextureRegion.getWidth()+CAMERA_X, 500f + CAMERA_Y, mKeyGlowTextureRegion);
		this.sprKeyGlow.setVisible(false);
		scene.getLastChild().attachChild(sprKeyGlow);
		
		this.mNumKeysGlow = new ChangeableText(-2, -2, mFont30, ""+numKeys);
		this.sprKeyGlow.attachChild(mNumKeysGlow);
		
		this.sprHint = new Sprite(CAMERA_WIDTH-hintTextureRegion.getWidth()+CAMERA_X, 400f + CAMERA_Y, hintTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// Each use takes a hint: every block's number shows at full alpha, stays 3
						// seconds, fades over 2 seconds, then the listener hides it.
						if (numHints > 0) {
							numHints -= 1;
							nHints.setText(""+numHints);
							for (int x=0;x<totalSprs;x++) {						
								hintText[x].setVisible(true);
								hintText[x].setAlpha(1f);
								hintText[x].registerEntityModifier(
										new SequenceEntityModifier(
												new IEntityModifier.IEntityModifierListener() {
										            @Override
										            public void onModifierFinished (final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
										                pEntity.setVisible(false);
										            }
										        },
												new DelayModifier(3f),
												new AlphaModifier(2f, 1.0f, 0.0f) 
												)); 										
									
							}												
						}
						break;					
				}				
				return true;
			};
		};
		scene.getLastChild().attachChild(sprHint);
		
		scene.registerTouchArea(sprHint);
		
		nHints = new ChangeableText(-2, -2, mFont30, ""+numHints);
		this.sprHint.attachChild(nHints);
		
		this.button = new Sprite(this.sprStartRing.getWidth()/2f-mButtonTextureRegion.getWidth()/2, 110f, mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// With lives left, Start removes its own touch area, slides the start ring
						// 500 down, blinks the key glow if the level grants keys, hides change
						// picture and runs preStart; with none it opens the buy-life dialog.
						if (playerLife != 0) {							
							scene.unregisterTouchArea(button);
							sprStartRing.registerEntityModifier(new MoveYModifier(0.5f, sprStartRing.getY(), sprStartRing.getY() + 500));
							
							if (rLoader.getKeys() > 0) {
								sprKeyGlow.setVisible(true);
								// Loops twice over a 2-second fade out, in, out and in; the
								// listener then hides the glow.
								sprKeyGlow.registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
													            @Override
													            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
													            	sprKeyGlow.setVisible(false);												            	
													            }
													        }, 2, new SequenceEntityModifier(
								            				new AlphaModifier(0.5f, 1, 0),
								            				new AlphaModifier(0.5f, 0, 1),
								            				new AlphaModifier(0.5f, 1, 0),
								            				new AlphaModifier(0.5f, 0, 1)  				
								            				)));						
							}
							
							scene.unregisterTouchArea(sprCP);
							sprCP.setVisible(false);
							preStart();
						} else {
							scene.setChildScene(mBuyLifeScene());
							uiChange(screenOrientation);
							sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 100 + CAMERA_Y, EaseElasticOut.getInstance()));
						}
						break;					
				}				
				return true;
			};
		};
		
		Text startText;		
		startText = new Text(0, 0, mFont36, getResources().getString(R.string.start_game) );
		startText.setPosition(button.getWidth()/2.0f-startText.getWidth()/2.0f, button.getHeight()/2.0f-startText.getHeight()/2.0f);
		startText.setScale(0.7f);	
		button.attachChild(startText);
				
		this.sprStartRing.attachChild(button);		
		scene.registerTouchArea(this.button);		
		
		// Level title, centred 85 pixels below the camera top.
		this.mLevel = new Text(0, 0, mFont36, sLevel);
		mLevel.setPosition(CAMERA_WIDTH/2f-mLevel.getWidth()/2f + CAMERA_X, 85f + CAMERA_Y);
		scene.getLastChild().attachChild(mLevel);
		
		bkgnd = new Rectangle(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		bkgnd.setAlpha(0.7f);
		
		// The dialog starts above the screen, its full height plus 100 above y 0; dialogs slide
		// down from there and back up to this initial y.
		this.sprDialog = new Sprite(CAMERA_WIDTH/2-dialogTextureRegion.getWidth()/2+CAMERA_X, -(dialogTextureRegion.getHeight()+100), dialogTextureRegion);
		
		// Close button at the dialog's top-right corner, half outside it.
		this.sprClose = new Sprite(sprDialog.getWidth()-mCloseTextureRegion.getWidth()/2-20f, -(mCloseTextureRegion.getHeight()/2)+20, mCloseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// Blocks the back key during the slide and disposes any billing helper.
						backPressed = true;
						if (mHelper != null) {mHelper.dispose(); mHelper = null;}	
						
						dialogShown = false;
						sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
							new IEntityModifier.IEntityModifierListener() {
					            @Override
					            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
					            	mEngine.getScene().clearChildScene();
					            	enablePriTouch();
					            	gameIP = true;
					            	// The board unpauses only when the level can go on: not ended,
					            	// with lives, moves and time left.
					            	if (!gameEnd && playerLife != 0 && movesLeft != 0 && ((int)timeSec+timeMin) != 0) {
					            		gamePaused = false;	
					            	}
					            	// Detaching is queued on the update thread, leaving the dialog
					            	// empty for the next dialog to reuse.
					            	runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;	            			
										}
									});
					            }
					        }
						));
						if (audioOptions.getBoolean("musicOn", false)) {
							mOCSMusic.resume();
						}
						break;	
						
				}
				return true;
			}
		};
		
		// The line gives sprClose a child, so uiChange treats it like a button and never casts it
		// to ChangeableText.
		Line dummy = new Line(0f, 0f, sprClose.getWidth(), 0f);
		sprClose.attachChild(dummy);	
		
		// Music starts and then pauses at once when the option is off, so later resume calls can
		// start it.
		mOCSMusic.play();
		if (!audioOptions.getBoolean("musicOn", false)) {
			mOCSMusic.pause();
		}
		// From here the back key opens the pause dialog.
		gameIP = true;
		gameEnd = false;
		
		if (!MainMenuActivity.getInfiniteLife())
			displayAds();
		
		// Placeholder buttons, so IABResponse and the dialogs have objects before a dialog builds
		// the real ones.
		this.okButton = new Sprite(0, 0, mButtonTextureRegion);
		this.cancelButton = new Sprite(0, 0, mButtonTextureRegion);
		
		this.buyTMButton = new Sprite(0, 0, mLButtonTextureRegion);		
		
		// Ask-a-friend button: it darkens and mLaunchGiftTask opens the gift screen after 100 ms;
		// dialogs attach it when needed.
		this.askButton = new Sprite(sprDialog.getWidth()-mLButtonTextureRegion.getWidth()-45f, sprDialog.getHeight()-mLButtonTextureRegion.getHeight()-60f, mLButtonTextureRegion) {
			@Override 
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:    						
						this.setColor(0.7f,0.7f,0.7f);
						mHandler.postDelayed(mLaunchGiftTask, 100);
						break;	
				}
				return true;
			}
		};
		
		Text askText = new Text(0, 0, mFont36, getResources().getString(R.string.ask_friend));
		askText.setColor(0,0,0);
		askText.setPosition(askButton.getWidth()/2-askText.getWidth()/2, askButton.getHeight()/2-askText.getHeight()/2);
		askButton.attachChild(askText);
		
		// These texts are created once, with a fixed capacity taken from the length of each
		// placeholder string, and reused by every dialog.
		msg = new ChangeableText(0, 0, mFont48, "", "XXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		msg2 = new ChangeableText(0, 0, mFont48, "", "XXXXXXXXXXXXXXXXXXXXX".length());
		msg3 = new ChangeableText(0, 0, mSFont30, "", "You have unlocked 1 achievements!".length());	
		msg4 = new ChangeableText(0, 0, mSFont30, "", "KEY MASTER, LIFE + 1XXXXXXXXXXXXXXXXXXXXXXXXX".length());  
		
		okText = new ChangeableText(0, 0, mFont36, "", "XXXXXXXXXXXXXXXXXXXXX".length());
		cancelText = new ChangeableText(0, 0, mFont36, "", "XXXXXXXXXXXXXXXXXXXXX".length());
		retryText = new ChangeableText(0, 0, mFont36, "", "XXXXXXXXXXXXXXXXXXXXX".length());
	
		// Placeholder bonus text; mAddScore replaces it with a new text for each joined edge.
		mBonus = new ChangeableText(0, 0, mFont30, "", "XXX".length());	
		
		// Countdown text with room for "MM:SS"; mBuyLifeScene replaces it with its own.
		mCDLife = new ChangeableText(0f, 0f, mFont48, "", "XX:XX".length());
		failHint = new Text(0f, 0f, mFont48, getResources().getString(R.string.hints));
		
		// scale PT, JP and FR text
		if (Locale.getDefault().getLanguage().equals("pt") || Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("ja")) {
			okText.setScale(0.8f);
			cancelText.setScale(0.8f);
			retryText.setScale(0.8f);
		}

		// Reads the system auto-rotate setting; if it cannot be read, sysAutoRotate stays 0 and
		// the accelerometer stays off.
		try {
			sysAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {}
		
		if (sysAutoRotate == 1) {		
			enableAccelerometerSensor(this);
		}		
		
		return scene;
	}

	// back key shows or hides the pause / end dialog
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// The back key toggles a dialog: during play it pauses and shows the pause dialog, or the
		// end dialog after the level ended; with a dialog up or the board paused it slides the
		// dialog away like the close button. Other keys go to the base class.
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Ignored while a dialog is still sliding.
			if (!backPressed) {
				backPressed = true;
				if (gameIP && !dialogShown) {
					gameIP = false;
					gamePaused = true;
					if (mOCSMusic.isPlaying())
						mOCSMusic.pause();
					// After the end: next_game after a win, retry_game while lives remain,
					// otherwise an empty title.
					if (!gameEnd)
						mEngine.getScene().setChildScene(mDialogScene());
					else
						mEngine.getScene().setChildScene(
								mCreateEndScene(
										playerWin,
										(playerWin) ? getResources().getString(
												R.string.next_game)
												: (playerLife != 0) ? getResources()
														.getString(
																R.string.retry_game)
														: ""));
					uiChange(screenOrientation);
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
							sprDialog.getY(), CAMERA_Y + 100,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									// The back key is re-armed only when the slide-in ends.
									backPressed = false;
								}
							}, EaseElasticOut.getInstance()));
				} else if (((!gameIP && gamePaused) || dialogShown)) {
					dialogShown = false;
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
							sprDialog.getY(), sprDialog.getInitialY(),
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									// Same close steps as sprClose: clear the child scene, restore
									// touches, unpause only if the level can go on, and empty the
									// dialog on the update thread.
									mEngine.getScene().clearChildScene();
									enablePriTouch();
									gameIP = true;
									if (!gameEnd
											&& playerLife != 0
											&& movesLeft != 0
											&& ((int) timeSec + timeMin != 0))
										gamePaused = false;
									runOnUpdateThread(new Runnable() {

										@Override
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;
										}
									});
								}
							}));
					if (audioOptions.getBoolean("musicOn", false))
						mOCSMusic.resume();
				}
			}
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	/**
	 * Runs once after the scene is built, while every block still sits in its solved slot with
	 * identical initial and current parts: it records each pair of sprites whose edges meet in the
	 * picture as a link, and clears connections.
	 */
	@Override
	public void onLoadComplete() {

		// In the solved layout sprite order matches board order, so bPos is the identity and a
		// neighbour is found by its sprite index.
		int[] bPos = new int[totalSprs];
		for (int i = 0; i < totalSprs; i++)
			bPos[i] = i;

		links = new ArrayList<String>();

		for (int i = 0; i < totalSprs; i++) {
			// Char 2 is the start side; chars 0-1 are the start slot.
			int curOrientation = Integer.parseInt(sprBlocks[i].getUserData()
					.toString().substring(2, 3));
			int curSlot = Integer.parseInt(sprBlocks[i].getUserData()
					.toString().substring(0, 2));

			// horizontal links
			switch (curOrientation) {
			// A full block with a right neighbour links to the next sprite, and also to the one
			// after when that neighbour is a top half, since the bottom half shares its edge too.
			case 0:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					int sprNeighbor = bPos[i + 1];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);

					// 2nd next block
					if (nbOrientation == 3) {
						sprNeighbor = bPos[i + 2];

						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "l" + neighbor);
					}
				}
				break;
			// A left half always links to its own right half, the next sprite.
			case 1:
				// next block
				int sprNeighbor = bPos[i + 1];

				String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
						: ("" + sprNeighbor);
				String current = (i < 10) ? ("0" + i) : ("" + i);

				sprLinks[i].add(links.size());
				sprLinks[sprNeighbor].add(links.size());
				links.add(current + "l" + neighbor);
				break;
			// A right half links rightward in the same way as a full block.
			case 2:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					sprNeighbor = bPos[i + 1];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);

					// 2nd next block
					if (nbOrientation == 3) {
						sprNeighbor = bPos[i + 2];

						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "l" + neighbor);
					}
				}
				break;
			// A top half's right neighbour is two sprites on, past its own bottom half.
			case 3:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					sprNeighbor = bPos[i + 2];

					neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);
				}
				break;
			// A bottom half links to a full or left-half neighbour; when the neighbour is split
			// top and bottom, it links to that slot's bottom half two sprites on.
			case 4:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					sprNeighbor = bPos[i + 1];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));
					if (nbOrientation == 0 || nbOrientation == 1) {
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "l" + neighbor);
						break;
					}

					// 2nd next block
					sprNeighbor = bPos[i + 2];

					neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);
				}
				break;
			}

			// vertical links
			switch (curOrientation) {
			// Vertical: a full block links to the first sprite of the slot below, and also to the
			// next one when that slot is split left and right.
			case 0:
				if (board.neighborDown[curSlot] != 99) {

					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "a" + neighbor);

					// 2nd block
					if (nbOrientation == 1) {
						sprNeighbor++;
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					}
				}
				break;
			// A left half links to the first sprite below it.
			case 1:
				if (board.neighborDown[curSlot] != 99) {
					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "a" + neighbor);
				}
				break;
			// A right half links to a full block or top half below, otherwise to the right half of
			// a left-right split below.
			case 2:
				if (board.neighborDown[curSlot] != 99) {
					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor;
					String current;
					if (nbOrientation == 0 || nbOrientation == 3) {
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					} else {
						// 2nd block
						neighbor = (++sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					}
				}
				break;
			// A top half links downward to its own bottom half.
			case 3: {
				// first block
				int sprNeighbor = bPos[i + 1];

				String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
						: ("" + sprNeighbor);
				String current = (i < 10) ? ("0" + i) : ("" + i);

				sprLinks[i].add(links.size());
				sprLinks[sprNeighbor].add(links.size());
				links.add(current + "a" + neighbor);
				break;
			}
			// A bottom half links like a full block: the first sprite below, plus its partner when
			// that slot is split left and right.
			case 4:
				if (board.neighborDown[curSlot] != 99) {
					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "a" + neighbor);

					// 2nd block
					if (nbOrientation == 1) {
						sprNeighbor++;
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					}
				}
				break;
			}
		}

		// All links start unmade; initConnections marks the ones already met once the blocks are
		// dealt.
		connections = new boolean[links.size()];
		for (int i = 0; i < links.size(); i++)
			connections[i] = false;
	}

	/**
	 * Pauses the board and the music, stops the lock and slide sounds, disables the accelerometer
	 * and pauses the banner when ads are in use.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();

		if (adView != null && !MainMenuActivity.getInfiniteLife()) {
			adView.pause();
		}

		gamePaused = true;
		gameIP = false;
		mLockSound.stop();
		mSlideSound.stop();
		if (sysAutoRotate == 1)
			disableAccelerometerSensor();
		if (mOCSMusic.isPlaying())
			mOCSMusic.pause();
	}

	/**
	 * Unpauses only when no dialog is up and the level can continue; the life count is re-read
	 * from preferences, and the banner and accelerometer resume.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();

		if (!mEngine.getScene().hasChildScene() && !gameEnd && playerLife != 0
				&& movesLeft != 0 && ((int) timeSec + timeMin != 0))
			gamePaused = false;

		gameIP = true;
		if (audioOptions.getBoolean("musicOn", false))
			mOCSMusic.resume();
		if (!MainMenuActivity.getInfiniteLife()) {
			// Only the tens digit is taken; maxLife keeps its value.
			playerLife = ach.extDecryptToInt(dataIP.getString("life", ""
					+ playerLife)) / 10;
			if (adView != null) {
				adView.resume();
			}
		}

		// get sensor values
		if (sysAutoRotate == 1)
			enableAccelerometerSensor(this);
	}

	/**
	 * Maps gravity to one of four orientation codes and re-lays the panel out only when the code
	 * changes.
	 */
	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		// On tablets the two axes are swapped.
		int aX = (!isTablet) ? (int) pAccelerometerData.getX()
				: (int) pAccelerometerData.getY();
		int aY = (!isTablet) ? (int) pAccelerometerData.getY()
				: (int) pAccelerometerData.getX();

		// Dead zone: the truncated axes must differ by more than 1, e.g. aX 9 and aY 1 pick the x
		// axis and code 0, while aX 5 and aY 6 change nothing.
		if (Math.abs(Math.abs(aY) - Math.abs(aX)) > 1) {
			// Y dominant gives 4 when positive and 8 when negative; X dominant gives 2 when
			// negative and 0 when positive.
			if (Math.abs(aY) > Math.abs(aX)) {
				if (aY > 0) {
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
	 * Handles returns from the billing flow (16), the life shop (32) and the Play Services error
	 * dialog (4), where an OK result does nothing here.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode != 4 || resultCode != Activity.RESULT_OK) {
			// A billing result that is not OK, with a dialog up, drops the helper and resumes
			// music; the dialog stays open for Cancel or Retry.
			if (requestCode == 16
					&& (resultCode != Activity.RESULT_OK || resultCode == 0 || resultCode == 1)) {
				if (dialogShown) {
					if (mHelper != null) {
						mHelper.dispose();
						mHelper = null;
					}
					if (audioOptions.getBoolean("musicOn", false))
						mOCSMusic.resume();
				}
			} else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
				// A successful flow re-checks the inventory without a new dialog, unless a
				// purchase callback is already consuming.
				if (!mPurchaseCheckIP)
					openConnection(false);
			} else if (requestCode == 32 && MainMenuActivity.getInfiniteLife()) {
				// Back from the life shop with unlimited lives: shows "--" and removes the
				// regeneration handlers, from both labels before play and from the life ring's
				// label only after Start.
				playerLife = 9;
				maxLife = 9;
				mCurrLife.setText("--");
				mCurrLife2.setText("--");

				runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						if (gameStart)
							mCurrLife.clearUpdateHandlers();
						else {
							mCurrLife.clearUpdateHandlers();
							mCurrLife2.clearUpdateHandlers();
						}
					}
				});

				if (audioOptions.getBoolean("musicOn", false))
					mOCSMusic.resume();
			}
		}
	}

	/**
	 * Destroys whichever banner views exist.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
	}

	/**
	 * Creates the lock icon, and for countdown sprites also the unlock icon with its counter, as
	 * hidden children of block spr.
	 */
	private void genLockSprs(int spr) {
		int counts = spr;
		// Icons are children of the scaled block, so they get the inverse scale; shifting by
		// (lockScale-1)/2 times their size puts the enlarged icon's corner on the block's corner,
		// e.g. imgScale 0.5 gives scale 2 and moves a 60-pixel icon by 30.
		float lockScale = 1/imgScale;
		if(mLocked.contains(counts)) {
			sprLock[counts] = new Sprite(0, 0, mIsLockTextureRegion);
			sprLock[counts].setVisible(false);
			sprBlocks[counts].attachChild(sprLock[counts]);
			sprLock[counts].setPosition((lockScale-1)/2 * sprLock[counts].getWidth(), (lockScale-1)/2 * sprLock[counts].getHeight());
			sprLock[counts].setScale(lockScale);
		} else if (movesToLock[counts] != 99) {
			// Countdown sprites get both icons, since the lock shows once their count runs out.
			sprLock[counts] = new Sprite(0, 0, mIsLockTextureRegion);
			sprLock[counts].setVisible(false);
			sprBlocks[counts].attachChild(sprLock[counts]);
			sprLock[counts].setPosition((lockScale-1)/2 * sprLock[counts].getWidth(), (lockScale-1)/2 * sprLock[counts].getHeight());
			sprLock[counts].setScale(lockScale);
			
			sprUnlock[counts] = new Sprite(0, 0, mUnlockTextureRegion);
			sprUnlock[counts].setVisible(false);
			sprBlocks[counts].attachChild(sprUnlock[counts]);
			sprUnlock[counts].setPosition((lockScale-1)/2 * sprUnlock[counts].getWidth(), (lockScale-1)/2 * sprUnlock[counts].getHeight());
			sprUnlock[counts].setScale(lockScale);
			
			// Counter of moves left, drawn in pink on the unlock icon.
			sprMovesLeft[counts] = new ChangeableText(2, 25, mFont30, ""+movesToLock[counts], "XX".length());
			sprMovesLeft[counts].setColor(1,0,0.7f);
			sprUnlock[counts].attachChild(sprMovesLeft[counts]);
		}
	}

	/**
	 * Rebuilds blkPosition and getActualSpr for the dealt layout by walking the board slots in
	 * order and reading which sprites claim each slot in their current user data.
	 */
	private void initPosition() {
		ArrayList<Integer> sprPos = new ArrayList<Integer>();
		ArrayList<Integer> sprOri = new ArrayList<Integer>();
		
		// user data: chars 4-5 hold the position, char 6 the orientation
		for(int m=0; m<totalSprs; m++) {
			sprPos.add(Integer.parseInt(sprBlocks[m].getUserData().toString().substring(4, 6)));
			sprOri.add(Integer.parseInt(sprBlocks[m].getUserData().toString().substring(6, 7)));
		}
		int counts = 0;
		int sprIdx;
		int numBlk;
		// With halves there is one more position than sprites, for the empty block's second place.
		if(numHalfBlocks != 0)
			numBlk = totalSprs+1;
		else
			numBlk = numBlocks;
		int[] arrInt = new int[numBlk];
		for(int m=0; m<arrInt.length; m++) {
			// counts is the slot being filled; indexOf finds the first sprite whose current slot
			// is counts.
			sprIdx = sprPos.indexOf(counts);
			// A full block takes one position, and the empty block takes two when the level has
			// halves.
			if(sprOri.get(sprIdx) == 0 ) {
				arrInt[m] = sprIdx;
				getActualSpr[counts] = m;
				counts++;
				if(sprIdx==empty && numHalfBlocks != 0)
					arrInt[++m] = sprIdx;
			} else if(sprOri.get(sprIdx) == 2 || sprOri.get(sprIdx) == 4) {
				// The second half was found first: it goes one place on, and after its slot is
				// blanked to 99 the next indexOf finds the first half for position m.
				arrInt[m+1] = sprIdx;
				getActualSpr[counts] = m;
				sprPos.set(sprIdx, 99);
				sprIdx = sprPos.indexOf(counts);
				arrInt[m] = sprIdx;
				m++;
				counts++;
			} else {
				// The first half was found: it takes m and its partner m+1.
				arrInt[m] = sprIdx;
				getActualSpr[counts] = m;
				sprPos.set(sprIdx, 99);
				sprIdx = sprPos.indexOf(counts);
				arrInt[++m] = sprIdx;
				counts++;
			}
		}
		// Game 3 fixes position 2 to sprite 9.
		if(gNumber==3)
			arrInt[2] = 9;
		blkPosition = arrInt;
		
		sprPos.clear(); sprOri.clear();
	}

	// dir: 1 = top, 2 = down, 3 = left, 4 = right
	private int updatePosition(int btn, int ori, int dir) {
		// Records a move of the sprite in slot btn with side ori in direction dir: finds the
		// position it lands in, trades places with the empty block in blkPosition, keeps the empty
		// block's two positions together, rebuilds getActualSpr and advances the sprite's lock
		// countdown. Returns the moved sprite's index.
		int newPos = 0;
		// sprNum is the first position of the sprite's slot.
		int sprNum = getActualSpr[btn];
		switch (dir) {
		// Up: full blocks and left halves land at the first position above; top halves (which
		// become bottom halves) and right halves at the second; a bottom half stays in its slot as
		// the top half at sprNum.
		case 1:
			if(ori==0 || ori==1)
				newPos = getActualSpr[board.neighborTop[btn]];
			else if(ori==3 || ori==2)
				newPos = getActualSpr[board.neighborTop[btn]] + 1;
			else
				newPos = sprNum;
			break;
		// Down: full blocks, left halves and bottom halves (which become top halves) land at the
		// first position below; a right half at the second; a top half stays as its own slot's
		// bottom half at sprNum+1.
		case 2:
			if(ori==0 || ori==1 || ori==4)
				newPos = getActualSpr[board.neighborDown[btn]];
			else if(ori==2)
				newPos = getActualSpr[board.neighborDown[btn]] + 1;
			else
				newPos = sprNum + 1;
			break;
		// Left: full blocks and top halves go to the first position on the left; bottom halves and
		// left halves (which become right halves) to the second; a right half stays as its slot's
		// left half.
		case 3:
			if(ori==0 || ori==3)
				newPos = getActualSpr[board.neighborLeft[btn]];
			else if(ori==4 || ori==1)
				newPos = getActualSpr[board.neighborLeft[btn]] + 1;
			else
				newPos = sprNum;
			break;
		// Right: full blocks, top halves and right halves (which become left halves) go to the
		// first position on the right; bottom halves to the second; a left half stays as its
		// slot's right half at sprNum+1.
		case 4:
			if(ori==0 || ori==3 || ori==2)
				newPos = getActualSpr[board.neighborRight[btn]];
			else if(ori==4)
				newPos = getActualSpr[board.neighborRight[btn]] + 1;
			else
				newPos = sprNum + 1;
			break;
		default:
			break;
		}
		// The old position gets the empty block, and btn now holds the moved sprite's index.
		if(ori==4 || ori==2) {
			btn = blkPosition[sprNum+1];
			blkPosition[sprNum+1] = empty;
		} else {
			btn = blkPosition[sprNum];
			blkPosition[sprNum] = empty;
		}
		
		blkPosition[newPos] = btn;
		
		// With halves the empty block owns two positions, so a full block's move must keep them
		// side by side.
		if(numHalfBlocks != 0)
		{
			if(ori == 0 && (dir == 1 || dir == 2))
			{
				// Moving up: the positions between shift down by one, and the freed pair ends at
				// sprNum-1 and sprNum.
				if(sprNum>newPos)
				{
					for(int m=1; m<sprNum-newPos-1; m++)
						blkPosition[newPos + m] = blkPosition[newPos + m +1];
					blkPosition[sprNum-1] = empty;
				}
				else
				{
					// Moving down: positions from the old place shift up by one, the block ends
					// one past newPos, and the pair sits at sprNum and sprNum+1.
					for(int m=0; m<newPos - sprNum; m++)
						blkPosition[newPos - m + 1] = blkPosition[newPos - m];
					blkPosition[sprNum+1] = empty;
				}
			}
			else if(ori == 0 && dir == 4)
			{
				// Moving right: block and empty trade places, giving empty, empty, block; moving
				// left already leaves block, empty, empty.
				blkPosition[newPos + 1] = btn;
				blkPosition[newPos] = empty;
			}
		}

		// Rebuilds getActualSpr: each slot takes one position, or two when its first sprite is a
		// half (nonzero start side) or, in a level with halves, the empty block with "99" in chars
		// 0-1.
		int counts = 0;
		for(int m=0; m < getActualSpr.length; m++) {
			getActualSpr[m] = counts;
			if(Integer.parseInt(sprBlocks[blkPosition[counts]].getUserData().toString().substring(2, 3)) != 0 ||
					(Integer.parseInt(sprBlocks[blkPosition[counts]].getUserData().toString().substring(0, 2)) == 99 && numHalfBlocks != 0) )
				counts++;
			counts++;
		}
		
		// A sprite on a countdown loses one move, and its counter pulses to 1.7 times its scale
		// and back over 0.4 seconds.
		if(movesToLock[btn] != 99) {
			movesToLock[btn]--;
			sprMovesLeft[btn].setText(""+movesToLock[btn]);
			
			float origXScale = sprMovesLeft[btn].getScaleX();
			final SequenceEntityModifier scaleModifier = new SequenceEntityModifier(
					new ScaleModifier(0.2f, origXScale, (float) (origXScale + origXScale*0.7)),
					new ScaleModifier(0.2f, (float) (origXScale + origXScale*0.7), origXScale)
					);
			sprMovesLeft[btn].registerEntityModifier(scaleModifier);
			// At zero the sprite locks: it joins mLocked, its countdown becomes 99 and the icons
			// swap.
			if(movesToLock[btn] <= 0) {
				mLocked.add(btn);
				movesToLock[btn] = 99;
				sprUnlock[btn].setVisible(false);
				sprLock[btn].setVisible(true);
				if(soundOn)
					playSound(mLockSound);
			}
		}
		
		return btn;
	}

	/**
	 * Amazon banner callbacks: a loaded ad is attached, and a failed one falls back to a Google
	 * banner through getAds.
	 */
	class MyCustomAdListener implements AdListener {

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			amazonLoaded = true;
			adsLoaded = true;
			attachAds();
		}
		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			getAds();
		}
		@Override
		public void onAdDismissed(Ad ad) {	}
		@Override
		public void onAdCollapsed(Ad ad) { }
		@Override
		public void onAdExpanded(Ad ad) { }
	}

	/**
	 * Google banner callback: attaches the ad once it loads.
	 */
	class MyGMSAdListener extends com.google.android.gms.ads.AdListener {

		@Override
		public void onAdLoaded() {
			adsLoaded = true;
			attachAds();
		}
	}

	/**
	 * Loads the shared interstitial on the UI thread.
	 */
	private void getInstAds() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainMenuActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Requests an Amazon banner sized 300x50 on phones or 600x90 on tablets; the listener decides
	 * what follows.
	 */
	private void getAmazonAds() {
		
		AdRegistration.setAppKey(getResources().getString(R.string.amazon_ad_id)); 
		if(!isTablet)
			amazonAdView = new AdLayout(this, AdSize.SIZE_300x50);
		else
			amazonAdView = new AdLayout(this, AdSize.SIZE_600x90);
		
		AdTargetingOptions adOptions = new AdTargetingOptions();
		MyCustomAdListener myListener = new MyCustomAdListener();
		amazonAdView.setListener(myListener);
		
		amazonAdView.loadAd(adOptions);
	}

	/**
	 * Builds a Google banner whose height grows with the camera's top margin and with the screen
	 * height over the horizontal dpi, e.g. CAMERA_Y 0, SCREEN_HEIGHT 640 and 320 dpi give
	 * 81*0.25*2 = 40.5, truncated to 40; the load runs on the UI thread.
	 */
	private void getAds() {
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		adView.setAdSize(new com.google.android.gms.ads.AdSize(FrameLayout.LayoutParams.FILL_PARENT, 
				(int)(((81.0f+CAMERA_Y)*0.25f)*(SCREEN_HEIGHT/getApplicationContext().getResources().getDisplayMetrics().xdpi))));
				
		AdRequest.Builder builder = new AdRequest.Builder();
		final AdRequest adRequest = builder.build();
		
		MyGMSAdListener myListener = new MyGMSAdListener();
		adView.setAdListener(myListener);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.loadAd(adRequest);
			}
		});
	}

	/**
	 * Replaces the content view with a FrameLayout around a new render view for the engine, so
	 * attachAds can place the banner over its top centre.
	 */
	private void displayAds() {
		// Returns while the banner that would be used does not exist yet, or once play has
		// started.
		if (!amazonLoaded && adView == null || amazonLoaded && amazonAdView == null) return;
		
		if (gameStart)
			return;       
		
		frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!amazonLoaded)
					adView.refreshDrawableState();
				else
					amazonAdView.refreshDrawableState();
			}
		});
        
        this.adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(mEngine);
        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        surfaceViewLayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);   
        setContentView(frameLayout, layoutParams);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void uiChange(int currRotation) {

		// Recentres the time, moves and life counters, then lays out the side panel and any open
		// dialog for the orientation code: 0 and 2 upright, 4 and 8 turned -90 degrees; other
		// codes only recentre.
		if (!uiChangeIP) {
			uiChangeIP = true;
			
			mTimePlay.setPosition(sprTimeRing.getWidth()/2 - mTimePlay.getWidth()/2, 50);
			mMovesLeft.setPosition(sprTimeRing.getWidth()/2 - mMovesLeft.getWidth()/2, 145);
			mCurrLife.setPosition(sprTimeRing.getWidth()/2 - mCurrLife.getWidth()/2, 50);

			switch (currRotation) {
			case 0:
				// Level Txt
				mLevel.setPosition(CAMERA_WIDTH / 2 - mLevel.getWidth() / 2
						+ CAMERA_X, 85 + CAMERA_Y);
				mLevel.setRotation(0f);
				// Ring
				sprTimeRing.setRotation(0f);
				sprLifeRing.setRotation(0f);
				sprVP.setRotation(0f);
				sprCP.setRotation(0f);
				sprSoundOn.setRotation(0f);
				sprSoundOff.setRotation(0f);
				sprMusicOn.setRotation(0f);
				sprMusicOff.setRotation(0f);
				sprKey.setRotation(0f);
				sprKeyGlow.setRotation(0f);
				sprHint.setRotation(0f);
				if (sprHintBox != null)
				{
					sprHintBox.setRotation(0f);
				}
				
				// A finished dialog is re-laid out: children with children of their own (buttons
				// and the close icon) go back to their first position, and plain texts are stacked
				// centred at y 100, 200 and so on.
				if (dialogShown && !dialogFormIP) {
					int childCount = sprDialog.getChildCount();
					// A dialog with just two children, such as the picture dialog with its picture
					// and close button, only resets the second child.
					if (childCount >= 2) {
						if (childCount > 2) {
							int currY = 100;
							for (int a = 0; a < childCount; a++) {
								IEntity temp = sprDialog.getChild(a);
								temp.setRotation(0f);
								if (temp.getChildCount() > 0)
								{
									temp.setPosition(temp.getInitialX(),
											temp.getInitialY());
								} else {
									temp.setPosition(
											sprDialog.getWidth() / 2
													- ((ChangeableText) temp)
															.getWidth() / 2,
											currY);
									currY += 100;
								}
							}
						} else {
							IEntity temp = sprDialog.getChild(1);
							temp.setRotation(0f);
							temp.setPosition(temp.getInitialX(),
									temp.getInitialY());
						}
					}
				}
				break;

			case 4:
				// Turned layout: the title moves to the left edge, centred down the 640-pixel base
				// height.
				mLevel.setPosition(-(mLevel.getWidth() / 2)
						+ mLevel.getHeight() / 2 + CAMERA_X, BASE_HEIGHT / 2
						- 18 + CAMERA_Y);
				mLevel.setRotation(-90f);
				sprTimeRing.setRotation(-90f);
				sprLifeRing.setRotation(-90f);
				sprVP.setRotation(-90f);
				sprCP.setRotation(-90f);
				sprSoundOn.setRotation(-90f);
				sprSoundOff.setRotation(-90f);
				sprMusicOn.setRotation(-90f);
				sprMusicOff.setRotation(-90f);
				sprKey.setRotation(-90f);
				sprKeyGlow.setRotation(-90f);
				sprHint.setRotation(-90f);
				if (sprHintBox != null)
				{
					sprHintBox.setRotation(-90f);
				}
				
				// Turned dialog: visible buttons go in a column from x = width - 400 in steps of
				// 100, visible texts in a column from x 100, each centred on the dialog's height
				// and turned about its own centre; the last child, the close button, goes to (-5,
				// 0).
				if (dialogShown && !dialogFormIP) {
					int childCount = sprDialog.getChildCount();

					if (childCount >= 2) {
						if (childCount > 2) {
							int currY = 100;
							int currLX = 400;
							for (int a = 0; a < childCount; a++) {
								IEntity temp = sprDialog.getChild(a);

								temp.setRotation(-90f);

								if (temp.getChildCount() > 0
										&& a < (childCount - 1)) {
									if (temp.isVisible()) {
										temp.setPosition(sprDialog.getWidth()
												- currLX, sprDialog
												.getHeight()
												/ 2
												- ((Sprite) temp).getHeight()
												/ 2);
										currLX -= 100;
									}
								} else if (temp.getChildCount() == 0
										&& a < (childCount - 1)) {
									if (temp.isVisible()) {
										temp.setPosition(currY
												- ((ChangeableText) temp)
														.getWidth() / 2,
												sprDialog.getHeight() / 2
														- ((ChangeableText) temp)
																.getHeight() / 2);
										currY += 100;
										temp.setRotationCenter(
												((ChangeableText) temp)
														.getWidth() / 2,
												((ChangeableText) temp)
														.getHeight() / 2);
									}
								} else if (a == (childCount - 1))
								{
									temp.setPosition(-5, 0);
								}
							}
						} else {
							IEntity temp = sprDialog.getChild(1);
							temp.setRotation(-90f);
							temp.setPosition(-5, 0);
						}
					}
				}
				break;

			// Same layout as code 0.
			case 2:
				mLevel.setPosition(CAMERA_WIDTH / 2 - mLevel.getWidth() / 2
						+ CAMERA_X, 85 + CAMERA_Y);
				mLevel.setRotation(0f);
				// Ring
				sprTimeRing.setRotation(0f);
				sprLifeRing.setRotation(0f);
				sprVP.setRotation(0f);
				sprCP.setRotation(0f);
				sprSoundOn.setRotation(0f);
				sprSoundOff.setRotation(0f);
				sprMusicOn.setRotation(0f);
				sprMusicOff.setRotation(0f);
				sprKey.setRotation(0f);
				sprKeyGlow.setRotation(0f);
				sprHint.setRotation(0f);
				if (sprHintBox != null)
				{
					sprHintBox.setRotation(0f);
				}
				
				if (dialogShown && !dialogFormIP) {
					int childCount = sprDialog.getChildCount();
					if (childCount >= 2) {
						if (childCount > 2) {
							int currY = 100;
							for (int a = 0; a < childCount; a++) {
								IEntity temp = sprDialog.getChild(a);
								temp.setRotation(0f);
								if (temp.getChildCount() > 0)
								{
									temp.setPosition(temp.getInitialX(),
											temp.getInitialY());
								} else {
									temp.setPosition(
											sprDialog.getWidth() / 2
													- ((ChangeableText) temp)
															.getWidth() / 2,
											currY);
									currY += 100;
								}
							}
						} else {
							IEntity temp = sprDialog.getChild(1);
							temp.setRotation(0f);
							temp.setPosition(temp.getInitialX(),
									temp.getInitialY());
						}
					}
				}
				break;

			// Same layout as code 4.
			case 8:
				mLevel.setPosition(-(mLevel.getWidth() / 2)
						+ mLevel.getHeight() / 2 + CAMERA_X, BASE_HEIGHT / 2
						- 18 + CAMERA_Y);
				mLevel.setRotation(-90f);
				sprTimeRing.setRotation(-90f);
				sprLifeRing.setRotation(-90f);
				sprVP.setRotation(-90f);
				sprCP.setRotation(-90f);
				sprSoundOn.setRotation(-90f);
				sprSoundOff.setRotation(-90f);
				sprMusicOn.setRotation(-90f);
				sprMusicOff.setRotation(-90f);
				sprKey.setRotation(-90f);
				sprKeyGlow.setRotation(-90f);
				sprHint.setRotation(-90f);
				if (sprHintBox != null)
				{
					sprHintBox.setRotation(-90f);
				}
				
				if (dialogShown && !dialogFormIP) {
					int childCount = sprDialog.getChildCount();

					if (childCount >= 2) {
						if (childCount > 2) {
							int currY = 100;
							int currLX = 400;
							for (int a = 0; a < childCount; a++) {
								IEntity temp = sprDialog.getChild(a);

								temp.setRotation(-90f);

								if (temp.getChildCount() > 0
										&& a < (childCount - 1)) {
									if (temp.isVisible()) {
										temp.setPosition(sprDialog.getWidth()
												- currLX, sprDialog
												.getHeight()
												/ 2
												- ((Sprite) temp).getHeight()
												/ 2);
										currLX -= 100;
									}
								} else if (temp.getChildCount() == 0
										&& a < (childCount - 1)) {
									if (temp.isVisible()) {
										temp.setPosition(currY
												- ((ChangeableText) temp)
														.getWidth() / 2,
												sprDialog.getHeight() / 2
														- ((ChangeableText) temp)
																.getHeight() / 2);
										currY += 100;
										temp.setRotationCenter(
												((ChangeableText) temp)
														.getWidth() / 2,
												((ChangeableText) temp)
														.getHeight() / 2);
									}
								} else if (a == (childCount - 1))
								{
									temp.setPosition(-5, 0);
								}
							}
						} else {
							IEntity temp = sprDialog.getChild(1);
							temp.setRotation(-90f);
							temp.setPosition(-5, 0);
						}
					}
				}
				break;
			default:
				break;
			}
			// Releases the guard so the next call can run.
			uiChangeIP = false;
		}
	}

	/**
	 * Plays sfx only when the stored "effectsOn" option is on.
	 */
	private void playSound(Sound sfx){
		if(audioOptions.getBoolean("effectsOn", false)){
			sfx.play();
		}
	}

	/**
	 * Start of the dealing sequence: every sprite glides to the board centre in 0.5 seconds, and
	 * startGame runs one second later.
	 */
	private void preStart()
	{
		if(!MainMenuActivity.getInfiniteLife())
		{
			mCurrLife.setText(playerLife+"");
		}
		gameStart = true;
		
		float midPosX = 0;
		float midPosY = 0;

		if(numBlocks == 9)
		{
			midPosX = board.slotPosX[4];
			midPosY = board.slotPosY[4];
		}
		else
		{
			midPosX = (board.slotPosX[5]+board.slotPosX[6])/2;
			midPosY = (board.slotPosY[5]+board.slotPosY[9])/2;
		}
		
		for(int a=0;a<totalSprs;a++)
		{
			sprBlocks[a].registerEntityModifier(new MoveModifier(0.5f, sprBlocks[a].getX(), midPosX, sprBlocks[a].getY(), midPosY));
		}
		
		mHandler.postDelayed(startGame, 1000);
	}

	// Each link is "<id1><side><id2>" with two-digit sprite ids; sprite user data holds the
	// start orientation at char 2, the slot index at chars 4-5 and the current orientation at char 6.
	private void initConnections()
	{
		// For each link, id1 is chars 0-1, the side char 2 and id2 chars 3-4.
		for(int a=0;a<links.size();a++)
		{
			int id1 = Integer.parseInt(links.get(a).substring(0, 2));
			int id2 = Integer.parseInt(links.get(a).substring(3, 5));
			char side = links.get(a).charAt(2);
			
			// Links touching the empty block are marked made and never earn a bonus.
			if(id1 == empty || id2 == empty)
			{
				connections[a] = true;
			}
			else
			{
				if (side == 'l') {
					// spr1 is the first position of id1's current slot; start and current sides
					// come from chars 2 and 6.
					int spr1 = getActualSpr[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))];
					int spr1Start = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(2, 3));
					int spr1Curr = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(6, 7));
					int spr2Start = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(2, 3));
					int spr2Curr = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(6, 7));

		    		// Each case tests whether id2 already sits in the position that follows id1's
		    		// on the right, given how the two slots are split; when it does, the link is
		    		// marked made.
		    		switch(spr1Start)
		    		{
		    			case 0: //Starting == 0
		    					if(board.neighborRight[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					// A full block beside a bottom half: the next slot must be
			    					// split and id2 must be its second position.
			    					if(spr2Start == 4 )
			    					{	
			    						int end = spr1+1;
			    						if(Integer.parseInt(sprBlocks[blkPosition[end]].getUserData().toString().substring(6, 7))!=0)
	        						    {	
			    							if(blkPosition[end+1] == id2)
			    							{
			    								connections[a] = true;
			    							}
	        						    }
			    					}	
			    					else
			    					{
			    						// Otherwise id2 must hold the next position.
			    						if(blkPosition[spr1+1] == id2)	         
			    						{	
			    							connections[a] = true;
			    						}
			    					}
		    					}
		    					break;
		    					
		    			// A left half: its partner must hold the position right after its slot's
		    			// first.
		    			case 1: //Starting == 1
		    					if(blkPosition[spr1+1] == id2)
		    					{	
		    						connections[a] = true;
		    					}
		    					break;
		    			
		    			case 2: //Starting == 2
		    					// Positions count from spr1, the slot's first (left-half)
		    					// position, so an unmoved right half sits at spr1+1 and the next
		    					// slot starts at spr1+2, one further for a bottom-half partner; a
		    					// moved right half only checks spr1+1.
		    					if(spr1Curr == spr1Start)
		    					{	
		    						if(board.neighborRight[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    						{
			    						int end = spr1+1;
			    						
			    						if(spr2Start == 4)
			    						{	
			    							if(Integer.parseInt(sprBlocks[blkPosition[end+1]].getUserData().toString().substring(6, 7))!=0)
			    							{	
			    								if(blkPosition[end+1+1]==id2)
			    							    {
			    							    	connections[a] = true;
			    							    }
			    							}
			    						}
			    						else
			    						{
			    							if(blkPosition[end+1]==id2)
			    							{
			    								connections[a] = true;
			    							}
			    						}
		    						}
		    					}
		    					else
		    					{
		    						if(blkPosition[spr1+1] == id2)
		    						{	
		    							connections[a] = true;
		    						}
		    					}
		    					break;
		    					
		    			// A top half in its start side looks past its own bottom half to the next
		    			// slot; moved, it reaches one further, for a top-half partner now on the
		    			// bottom.
		    			case 3: //Starting == 3
		    					if(board.neighborRight[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr1Curr == spr1Start)
			    					{
			    						if(Integer.parseInt(sprBlocks[blkPosition[spr1+1]].getUserData().toString().substring(6, 7))!=0)
	        						    {	
			    							if(blkPosition[(spr1+1)+1]==id2)
										    {
										    	connections[a] = true;
										    }
	        						    }
			    					} 
			    					else
			    					{
			    						if(spr2Start == spr1Start && spr2Curr == 4)
			    						{	
			    							if(Integer.parseInt(sprBlocks[blkPosition[(spr1+1)+1]].getUserData().toString().substring(6, 7))!=0)
	        						        {	
			    								if(blkPosition[(spr1+1)+1+1]==id2)
			    							    {
			    							    	connections[a] = true;
			    							    }
	        						        }
			    						}
			    					}
		    					}
		    					break;
		    					
		    			// A bottom half looks past both halves of its own slot in the same way,
		    			// with separate cases for a full, left-half or split partner.
		    			case 4: //Starting == 4
		    					if(board.neighborRight[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr1Curr == spr1Start)
			    					{				
			    						if(spr2Start == 0 || spr2Start == 1)
			    						{	
			    							if(Integer.parseInt(sprBlocks[blkPosition[spr1+1]].getUserData().toString().substring(6, 7))!=0)
	        						        {	
			    								if(blkPosition[(spr1+1)+1]==id2)
			    							    {
			    							    	connections[a] = true;
			    							    }
	        						        }
			    						}
			    						else
			    						{
			    							if(spr2Curr == 4)
			    							{	
			    								if(Integer.parseInt(sprBlocks[blkPosition[(spr1+1)+1]].getUserData().toString().substring(6, 7))!=0)
	        						            {	
			    									if(blkPosition[(spr1+1)+1+1]==id2)
			    							        {
			    							    	  connections[a] = true;
			    							        }
	        						            }
			    							}
			    						}
			    					}
			    					else
			    					{
			    						if(spr2Start == spr1Start && spr2Curr == 3)
			    						{	
			    							if(Integer.parseInt(sprBlocks[blkPosition[(spr1+1)+1]].getUserData().toString().substring(6, 7))!=0)
	        						        {	
			    								if(blkPosition[(spr1+1)+1+1]==id2)
			    							    {
			    							    	connections[a] = true;
			    							    }
	        						        }
			    						}
			    					}
		    					}
		    					break;
		    					
		    			default: break;
		    		}
			}
			else
			{
				// Above-below links: getSpr2Pos is the first position of the slot under id1's
				// current slot, or 0 when there is none.
				int spr1 = getActualSpr[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))];
				int spr1Start = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(2, 3));
				int spr1Curr = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(6, 7));
				int spr2Start = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(2, 3));
				int spr2Curr = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(6, 7));
				int getSpr2Pos = 0;
				
				if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] !=  99)
                {
					getSpr2Pos = getActualSpr[board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))]];
                }
	            
		    		switch(spr1Start)
		    		{
		    			// A full block over a right half: the slot below must be split and id2
		    			// must be its second position; otherwise id2 must be its first.
		    			case 0: //Starting == 0
		    					if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr2Start == 2 )
			    					{	
			    						
			    						if(Integer.parseInt(sprBlocks[blkPosition[getSpr2Pos]].getUserData().toString().substring(6, 7))!=0)
	        						    {	
			    							if(blkPosition[getSpr2Pos+1] == id2)
			    							{
			    								connections[a] = true;
			    							}
	        						    }
			    					}	
			    					else
			    					{
			    						if(blkPosition[getSpr2Pos] == id2)	         
			    						{	
			    							connections[a] = true;
			    						}
			    					}
		    					}
		    					break;
		    					
		    			// A left half in its start side needs id2 first below; once moved, both
		    			// must have moved alike and id2 must be second below.
		    			case 1: //Starting == 1
		    					if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr1Curr == spr1Start)
			    					{
			    						if(blkPosition[getSpr2Pos] == id2)	         
			    						{	
			    							connections[a] = true;
			    						}
			    					}
			    					else
			    					{
			    						if(spr2Start == spr1Start && spr2Curr == spr1Curr)   
			    						{	
			    							if(Integer.parseInt(sprBlocks[blkPosition[getSpr2Pos]].getUserData().toString().substring(6, 7))!=0)
	        						        {	
			    								if(blkPosition[getSpr2Pos+1] == id2)	         
			    								{	
			    									connections[a] = true;
			    								}
	        						        }
			    						}
			    					}
		    					}
		    					break;
		    			
		    			// A right half in its start side looks at the second position below for a
		    			// right-half partner, else the first; once moved, only a partner that
		    			// moved alike, in the first position, counts.
		    			case 2: //Starting == 2
		    					if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr1Curr == spr1Start)
			    					{	
			    						if(spr2Start == 2)
			    						{	
			    							if(Integer.parseInt(sprBlocks[blkPosition[getSpr2Pos]].getUserData().toString().substring(6, 7))!=0)
			    							{	
			    								if(blkPosition[getSpr2Pos+1]==id2)
			    							    {
			    							    	connections[a] = true;
			    							    }
			    							}
			    						}
			    						else
			    						{
			    							if(blkPosition[getSpr2Pos]==id2)
			    							{
			    								connections[a] = true;
			    							}
			    						}
			    					}
			    					else
			    					{
			    						if(spr2Start == spr1Start && spr2Curr == spr1Curr)   
			    						{	
			    							if(blkPosition[getSpr2Pos]== id2)	         
			    							{	
			    								connections[a] = true;
			    							}
			    						}
			    					}
		    					}
		    					break;
		    					
		    			// A top half in its start side links to its own bottom half beside it;
		    			// once moved, it looks at the first position below.
		    			case 3: //Starting == 3
		    					if(spr1Curr == spr1Start)
		    					{
		    						if(blkPosition[spr1+1]==id2)
									{
									  connections[a] = true;
									}
		    					} 
		    					else
		    					{
		    						if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] !=  99)
		    		                {
		    							if(blkPosition[getSpr2Pos]== id2)
		    							{	
		    								connections[a] = true;
		    							}
		    		                }
		    					}
		    					break;
		    					
		    			// A bottom half in its start side looks below as a full block would; once
		    			// moved, it only checks for its own top half beside it.
		    			case 4: //Starting == 4
		    					if(spr1Curr == spr1Start)
		    					{
		    						if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] !=  99)
		    		                {
		    							if(spr2Start == 2)
		    							{	
		    								if(Integer.parseInt(sprBlocks[blkPosition[getSpr2Pos]].getUserData().toString().substring(6, 7))!=0)
        						            {	
		    									if(blkPosition[getSpr2Pos+1]==id2)
		    							        {
		    							    	   connections[a] = true;
		    							        }
        						            }
		    							}
		    							else
		    							{
		    								if(blkPosition[getSpr2Pos]==id2)
		    								{
		    									connections[a] = true;
		    								}
		    							}
		    		                }
		    					}
		    					else
		    					{
		    						if(spr2Start == 3 && spr2Curr == 4)   
		    						{	
		    							if(blkPosition[spr1+1]== id2)	         
		    							{	
		    								connections[a] = true;
		    							}
		    						}
		    					}
		    					break;
		    					
		    			default: break;
		    		}
			}
		}
	}
	}

	protected void displayArrows()
	{
	}

	/**
	 * Releases level state before leaving: empties the link and lock lists, drops the retry
	 * snapshot, destroys the Google banner, clears scene update handlers so the countdown stops,
	 * disposes billing and stops the accelerometer.
	 */
	private void endDestroyAll()
	{
		Scene mCurrentScene = mEngine.getScene();
		
		// Only the link lists are emptied here; the arrays themselves stay.
		for(int a=0;a<sprLinks.length;a++)
		{
			sprLinks[a].clear();
		}
		
		links.clear();
		halfBlk.clear();
		mLocked.clear();
		
		rLoader = null;
		
		if(adView!=null)
		{
			adView.destroy();
		}
		
		mCurrentScene.clearUpdateHandlers();

		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		
		if(sysAutoRotate == 1)
		{
			disableAccelerometerSensor();
		}
	}

	/**
	 * Called when a slide ends, with the moved sprite's index: each still-unmade link of that
	 * sprite is tested against blkPosition; a newly met edge shows a bonus at the shared side and
	 * is marked made so it counts once. chkComplete always runs afterwards.
	 */
	private void chkConnections(int spr){
		
		for(int i=0; i<sprLinks[spr].size(); i++){
			if(!connections[sprLinks[spr].get(i)] ){
				
				String link = links.get(sprLinks[spr].get(i));
				int spr1 = Integer.parseInt(link.substring(0, 2));
				int spr2 = Integer.parseInt(link.substring(3, 5));
				char conn = link.charAt(2);
				
				// Positions are taken from spr1, the first sprite of the link, whichever of the
				// two moved.
				int currPos1 = Integer.parseInt(sprBlocks[spr1].getUserData().toString().substring(4, 6));
				int startOrientation1 = Integer.parseInt(sprBlocks[spr1].getUserData().toString().substring(2, 3));
				int currOrientation1 = Integer.parseInt(sprBlocks[spr1].getUserData().toString().substring(6, 7));
				int startOrientation2 = Integer.parseInt(sprBlocks[spr2].getUserData().toString().substring(2, 3));
				
				
				// For 'a' links, spr is the upper sprite when it equals spr1, so the bonus appears
				// at its bottom (2); otherwise at the top (1) of the lower one.
				if(conn == 'a'){
					
					int neighbor = board.neighborDown[currPos1];
					int dir;
					
					if( spr == spr1 ){
						dir = 2; // down
					}
					else{
						dir = 1; // up
					}
					
					switch (startOrientation1) {
					
						// Upper full block: id2 must be first below, or second below when it is a
						// right half.
						case 0:
							if(neighbor != 99){ // Neighbor Exist
								boolean half; 
								// Full (0) or top-half (3) partners take FULLMATE_SCORE; left or
								// right half partners take HALFMATE_SCORE.
								if(startOrientation2 == 0 || startOrientation2 == 3){
									half = false;
								}
								else{
									half = true;
								}
								
								if(startOrientation2 != 2){ // 2 Slots
									
									if(blkPosition[getActualSpr[neighbor]] == spr2){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 3 slots
									// The bound check keeps the index inside blkPosition when the
									// slot below is the last one.
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}	
							}	
							break;
					
						// Upper left half, always HALFMATE_SCORE: with a full or top-half partner
						// it must still be on its start side; otherwise the partner is first below
						// while unmoved and second below once moved.
						case 1:
							if(neighbor != 99){ // Neighbor Exist
								boolean half = true;
								
								if(startOrientation2 == 0 || startOrientation2 == 3){// 2 Slots
									if( (currOrientation1 == startOrientation1) ){ 
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
								}
								
								else if(startOrientation1 == currOrientation1){
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 3 slots
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							
							break;
							
						// Upper right half, always HALFMATE_SCORE: a full or top-half partner must
						// be first below while unmoved; any other partner is second below while
						// unmoved and first below once moved.
						case 2:
							if(neighbor != 99){ // Neighbor Exist
								boolean half = true;
								
								if(startOrientation2 == 0 || startOrientation2 == 3){// 2 Slots
									
									if( (currOrientation1 == startOrientation1) ){
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
								}
								
								else if(startOrientation1 == currOrientation1){ 
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 2 slots
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							
							break;
							
						// Upper top half: unmoved, its own bottom half must be second in its slot;
						// moved, the partner must be first below; a bottom-half partner takes
						// HALFMATE_SCORE.
						case 3:
							boolean half1;
							if(startOrientation2 == 4){
								half1 = true;
							}
							else{
								half1 = false;
							}
							
							if( (currOrientation1 == startOrientation1) ){
								// getActualSpr[currPos1]+1 is the second position of id1's own
								// slot.
								if( (blkPosition[getActualSpr[currPos1]+1] == spr2 )  ){ // Link found...
									if( !half1 ){
										mAddScore(FULLMATE_SCORE, spr, dir);
									}
									else{
										mAddScore(HALFMATE_SCORE, spr, dir);
									}
									
									connections[sprLinks[spr].get(i)] = true;
								}
							}
							else{
								if(neighbor != 99){ // Neighbor Exist
									
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half1 ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							break;
							
						case 4:
							boolean half2;
							if(startOrientation2 == 0 || startOrientation2 == 3){
								half2 = false;
							}
							else{
								half2 = true;
							}
							if(currOrientation1 == startOrientation1){
								if(neighbor != 99){ // Neighbor Exist
									if(startOrientation2 != 2){ // 2 Slots
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half2 ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
									else{ // Check 3 slots
										if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
											if( !half2 ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
								}
							}
							else{

								if(startOrientation2 == 3){
									if( (blkPosition[getActualSpr[currPos1]+1] == spr2 )  ){ // Link found...
										if( !half2 ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							break;

					}
				}
				else{ // Right connection
					int neighbor = board.neighborRight[currPos1];
					int dir;
					
					if( spr1 == spr){
						dir = 4; // Right
					}
					else{
						dir = 3; // Left
					}
					
					switch (startOrientation1) {
					
						case 0:
							if(neighbor != 99){ // Neighbor Exist
								boolean half; 
								if(startOrientation2 == 0 || startOrientation2 == 1){
									half = false;
								}
								else{
									half = true;
								}
								
								if(startOrientation2 != 4){ // 2 Slots
									
									if(blkPosition[getActualSpr[neighbor]] == spr2){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 3 slots
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)]  = true;
									}
								}
								
							}
							
							break;
							
						case 1:
							
							boolean half; 
							if(startOrientation2 == 2){
								half = false;
							}
							else{
								half = true;
							}
							
							if( startOrientation1 == currOrientation1 ){
								if( blkPosition[getActualSpr[currPos1]+1] == spr2){
									if( !half ){
										mAddScore(FULLMATE_SCORE, spr, dir);
									}
									else{
										mAddScore(HALFMATE_SCORE, spr, dir);
									}
									
									connections[sprLinks[spr].get(i)]  = true;
								}
							}
							else{
								if(neighbor != 99){ // Neighbor Exist
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)]  = true;
									}
								}
							}
							
							break;
							
						case 2:
							
							boolean half2;
							if(startOrientation2 == 0 || startOrientation2 == 1){
								half2 = false;
							}
							else{
								half2 = true;
							}
							
							if(startOrientation1 == currOrientation1){
								
								if(neighbor != 99){ // Neighbor Exist
									
									if(startOrientation2 != 4){
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half2 ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)]  = true;
										}
									}
									else{ // Check 3 slots
										if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
											if( !half2 ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)]  = true;
										}
									}
								}
								
							}
							
							else{
								
								if( blkPosition[getActualSpr[currPos1]+1] == spr2){
									if( !half2 ){
										mAddScore(FULLMATE_SCORE, spr, dir);
									}
									else{
										mAddScore(HALFMATE_SCORE, spr, dir);
									}
									
									connections[sprLinks[spr].get(i)]  = true;
								}
							}
							
							break;
							
						case 3:
							
							boolean half3 = true;
							if(startOrientation1 == currOrientation1){
								if(neighbor != 99){ // Neighbor Exist
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half3 ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							else{
								if( (neighbor != 99) && ( (getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
									if( !half3 ){
										mAddScore(FULLMATE_SCORE, spr, dir);
									}
									else{
										mAddScore(HALFMATE_SCORE, spr, dir);
									}
									
									connections[sprLinks[spr].get(i)] = true;
								}
							}
							
							break;
							
						case 4:
							
							boolean half4 = true;
							if(startOrientation1 == currOrientation1){
								if(neighbor != 99){ // Neighbor Exist
									if(startOrientation2 != 4){
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half4 ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
									else{ // Check 3 slots
										if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
											if( !half4 ){
												mAddScore(FULLMATE_SCORE, spr, dir);
											}
											else{
												mAddScore(HALFMATE_SCORE, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}	
								}
							}
							else{
								
								if(startOrientation2 == 3){
									if( blkPosition[getActualSpr[currPos1]+1] == spr2 ){
										if( !half4 ){
											mAddScore(FULLMATE_SCORE, spr, dir);
										}
										else{
											mAddScore(HALFMATE_SCORE, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							
							break;
							
					}
				}
			}
		}
		
		chkComplete();
		
	}

	private void chkComplete(){
		if(movesLeft > 0)
			movesLeft--;
		mMovesLeft.setText(movesLeft + "");
		
		
		uiChange(screenOrientation);
		
		boolean isOver = true;
		for(int i=0; i<blkPosition.length; i++){
			if( (blkPosition[i] != i) && (blkPosition[i] != (i-1) ) ){
				isOver = false; break;
			}
		}
		
		if(isOver){
			gamePaused = true;
			gameIP = false;
			
			GameOver(WIN);
		}
		else{
			if(movesLeft == 0){ // fail
				gamePaused = true;
				gameIP = false;
				noMoves = true;
				
				GameOver(LOSE);
			}
		}
	}

	private void GameOver(boolean pWin) {
		gameEnd = true;
		if(mOCSMusic.isPlaying())
			mOCSMusic.pause(); // Pause music
		disablePriTouch(); // Disable buttons			    
		
		if( (movesLeft) < (ach.extDecryptToInt(dataIP.getString("boughtMoves", "0"))) ){
			if(movesLeft < 0)
				movesLeft = 0;
			dataIPEditor.putString("boughtMoves", ach.extEncrypt(""+movesLeft));
		}
		
		int timeLeft = (int) (timeMin*60+timeSec);
		if( timeLeft < ( ach.extDecryptToInt(dataIP.getString("boughtTime", "0")) ) ){
			if(timeLeft < 0)
				timeLeft = 0;
			dataIPEditor.putString("boughtTime", ach.extEncrypt(""+timeLeft));
		}
		
		dataIPEditor.commit();
		
		
		if(pWin ){
			playerWin = true;
			
			sprBlocks[empty].setPosition(board.slotPosX[preEmpty], board.slotPosY[preEmpty]);
			sprBlocks[empty].registerEntityModifier( new AlphaModifier(2.0f, 0.0f, 1.0f, 
					new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
					mComputeStar(true);
					
					mTimePlay.setText("00:00");
					timeMin = 0;
					timeSec = 0;
					
					uiChange(screenOrientation);

					mHandler.postDelayed(endDialog, 500);
					
					if(soundOn) // Sound
						congratSound.play();
					
				}
			}));
			sprBlocks[empty].setAlpha(0f);
			sprBlocks[empty].setVisible(true);
			
		}
		else{
			sprStar[2].setVisible(false);
			sprStar[1].setVisible(false);
			sprStar[0].setVisible(false);
			
			if(!MainMenuActivity.getInfiniteLife()){
				if(playerLife > 0){ // Reduce life
					playerLife--;
					mCurrLife.setText(playerLife + "");
					dataIPEditor.putString("life", ach.extEncrypt(""+(playerLife*10+maxLife))); dataIPEditor.commit();
				}
				
				if(playerLife == 0 && MainMenuActivity.myTimer == null && !CDTimer.timerRunning){ // Set regen time
					MainMenuActivity.startTimer();
					showRegenTime(mCurrLife);
				}
			}

			mHandler.postDelayed(endDialog, 500);
		
			
			if(soundOn) // Sound
				timeFreezeSound.play();
			
		}
		
	}

	// ==========================================
	//				Create Scenes
	// ==========================================
	Scene mBuyLifeScene() {

		// Value to track if we're showing the Dialog
		dialogFormIP = true;

		dialogShown = true;
		final Scene buyLifeScene = new Scene(1);
		buyLifeScene.setBackgroundEnabled(false);
		buyLifeScene.getLastChild().attachChild(bkgnd);
		buyLifeScene.getLastChild().attachChild(sprDialog);

		// Message 1
		msg.setText(getResources().getString(R.string.no_life));
		msg.setPosition(((sprDialog.getWidth())/2.0f) - (msg.getWidth()/2.0f), 50);
		sprDialog.attachChild(msg);

		// Message 2
		msg2.setText(getResources().getString(R.string.regen_life));
		msg2.setPosition(((sprDialog.getWidth())/2.0f) - (msg2.getWidth()/2.0f), 150);
		sprDialog.attachChild(msg2);

		// Message 3 AKA Countdown Timer
		mCDLife = new ChangeableText(0, 300, this.mFont48, "", "XX:XX".length());
		mCDLife.setPosition(((sprDialog.getWidth())/2.0f) - (mCDLife.getWidth()/2.0f), 250);
		mCDLife.setColor(1f,1f,1f);
		buyLifeScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if ((CDTimer.getMin() + CDTimer.getSec()) == 0) {
					// Already sliding out: the end scene is on its way.
					if (backPressed)
						return;
					mCDLife.setText("" + playerLife);

					backPressed = true;

					// Adding MoveYModifier for sprDialog...
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
							sprDialog.getY(), sprDialog.getInitialY(),
							new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									enablePriTouch();
									gameIP = true;
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											buyLifeScene.clearUpdateHandlers();
											sprDialog.detachChildren();
											backPressed = false;

											mEngine.getScene().setChildScene(mCreateEndScene(false, ""));
											uiChange(screenOrientation);
											sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
													sprDialog.getY(), 100 + CAMERA_Y,EaseElasticOut.getInstance()));
										}
									});
								}
							}));
				} else {
					if (CDTimer.getMin() < 10) {
						mCDLife.setText("0" + CDTimer.getMin());
					} else {
						mCDLife.setText("" + CDTimer.getMin());
					}
					if (CDTimer.getSec() < 10) {
						mCDLife.setText(mCDLife.getText() + ":0" + CDTimer.getSec());
					} else {
						mCDLife.setText(mCDLife.getText() + ":"	+ CDTimer.getSec());
					}
					uiChange(screenOrientation);
				}
			}
		});
		sprDialog.attachChild(mCDLife);

		// Exit
		exitButton = new Sprite(
			45, sprDialog.getHeight()-mButtonTextureRegion.getHeight()-60,
			mButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pAreaTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						Rectangle recTouch = new Rectangle(0, 0, button.getWidth(), button.getHeight());
						recTouch.setColor(0, 0, 0, 0.2f);
						this.attachChild(recTouch);

						endDestroyAll();
						mHandler.postDelayed(mShowInstAds, 300);
						break;
					default:
						break;
					}
					return true;
				}
		};
		sprDialog.attachChild(exitButton);
		buyLifeScene.registerTouchArea(exitButton);

		// Cancel Text
		cancelText.setText(getResources().getString(R.string.button_exit));
		cancelText.setColor(0, 0, 0);
		cancelText.setPosition((exitButton.getWidth() / 2.0f)	- (cancelText.getWidth() / 2.0f), (exitButton.getHeight() / 2.0f)- (cancelText.getHeight() / 2.0f));
		exitButton.attachChild(cancelText);


		//Buy Button
		buyButton = new Sprite(
			sprDialog.getWidth()/2.0f - mLButtonTextureRegion.getWidth() / 2	- 10,
			sprDialog.getHeight()-mLButtonTextureRegion.getHeight()-60,
			mLButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pAreaTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						buyButton.setColor(0.7f, 0.7f, 0.7f);
						itemToBuy = 3;
						mHandler.post(launchBuyLife);
						break;
					default:
						break;
					}
					return true;
				}
		};
		sprDialog.attachChild(buyButton);
		buyLifeScene.registerTouchArea(buyButton);

		// Retry Text
		retryText.setText(getResources().getString(R.string.buy_life));
		retryText.setColor(0, 0, 0);
		retryText.setPosition((buyButton.getWidth() / 2.0f) - (retryText.getWidth() / 2.0f), 
							  (buyButton.getHeight() / 2.0f) - (retryText.getHeight() / 2.0f));
		buyButton.attachChild(retryText);

		// Ask Button
		sprDialog.attachChild(askButton);
		buyLifeScene.registerTouchArea(askButton);

		// Close Button
		sprDialog.attachChild(sprClose);
		buyLifeScene.registerTouchArea(sprClose);


		dialogFormIP = false;
		return buyLifeScene;
	}

	Scene mCreateEndScene(boolean pWin, String pTitle) {
		dialogFormIP = true;
		dialogShown = true;
		Scene endScene = new Scene(1);
		endScene.setBackgroundEnabled(false);
		endScene.getLastChild().attachChild(bkgnd);
		endScene.getLastChild().attachChild(sprDialog);


		ChangeableText msgTitle = new ChangeableText(0, 0, mFont48, pTitle,
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		msgTitle.setPosition(sprDialog.getWidth() / 2 - msgTitle.getWidth() / 2, 100);
		sprDialog.attachChild(msgTitle);

		if (pWin && gNumber == maxGame ) {
			msg.setText(getResources().getString(R.string.proceed_random));
			msg.setScale(0.7f);
			msg.setPosition(sprDialog.getWidth() / 2 - msg.getWidth() / 2, 200);
			sprDialog.attachChild(msg);
			if(Locale.getDefault().getLanguage().equals("pt") || Locale.getDefault().getLanguage().equals("ko") 
					|| Locale.getDefault().getLanguage().equals("ja") ){
				msg.setScale(0.65f);
				msgTitle.setScale(0.65f);
			}

		} else if (!pWin) {
			if (playerLife == 0) {
				msg.setText(getResources().getString(R.string.no_life));
			} else if (noMoves) {
				msg.setText(getResources().getString(R.string.nomoves_msg));
			} else if (noTime) {
				msg.setText(getResources().getString(R.string.notime_msg));
			} else if ( gNumber != -1)
				msg.setText(getResources().getString(R.string.retry_game));

			msg.setPosition(sprDialog.getWidth() / 2 - msg.getWidth() / 2, 200);
			sprDialog.attachChild(msg);

			// -------------- HINT ------------
			if ( gNumber != -1){
				sprHintBox = new Sprite(0, 0, HintBoxTextureRegion);
				sprHintBox.setScale(0.6f);
				endScene.getLastChild().attachChild(sprHintBox);
				sprHintBox.setPosition(CAMERA_X + 25 - sprHintBox.getWidth()*0.3f , CAMERA_HEIGHT / 2- sprHintBox.getHeight()/2 + CAMERA_Y);
				failHint.setPosition(sprHintBox.getWidth() / 2 - failHint.getWidth() / 2, 20);
				sprHintBox.attachChild(failHint);

				// hint strings use consecutive resource ids, one per game
				String strHint =  getResources().getString(2131099680 + (gNumber - 1));

				// hint text
				Text textHint = new Text(0, 0, mFont36, strHint);

				if (textHint.getWidth() + 10 < failHint.getWidth()) {
					textHint.setPosition(sprHintBox.getWidth() / 2 - textHint.getWidth() / 2, 100);
					sprHintBox.attachChild(textHint);

				} else if( Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("zh")) {
					Text textHint1 = new Text(0, 0, mFont36, strHint.substring(0, strHint.length()/2));

					textHint1.setPosition(sprHintBox.getWidth() / 2 - textHint1.getWidth() / 2, 100);
					sprHintBox.attachChild(textHint1);
					if(!Locale.getDefault().getLanguage().equals("fr") && !Locale.getDefault().getLanguage().equals("pt") )
						textHint1.setScale(1.4f);

					textHint = new Text (0, 0, mFont36, strHint.substring( strHint.length()/2, strHint.length()));
					textHint.setPosition(sprHintBox.getWidth() / 2 - textHint.getWidth() / 2, 160);
					sprHintBox.attachChild(textHint);
				} else {
					int i;
					for( i = strHint.length()/2 ; i < strHint.length() ; i++ ){
						if(strHint.substring( i, i +1).equals(" "))
							break;
					}
					if ( i >= strHint.length()){
						for ( i = strHint.length()/2 ; i >= 0 ; i--  ){
							if(strHint.substring( i, i +1).equals(" "))
								break;
						}
					}

					// With no space at all, i ends at -1 and the whole hint goes on the second line.
					Text textHint1 = new Text(0, 0, mFont36,  strHint.substring( 0, Math.max(i, 0)));
					textHint1.setPosition(sprHintBox.getWidth() / 2 - textHint1.getWidth() / 2, 100);
					sprHintBox.attachChild(textHint1);
					if(!Locale.getDefault().getLanguage().equals("fr") && !Locale.getDefault().getLanguage().equals("pt") )
						textHint1.setScale(1.4f);

					textHint = new Text (0, 0, mFont36, strHint.substring( i+1, strHint.length() ));
					textHint.setPosition(sprHintBox.getWidth() / 2 - textHint.getWidth() / 2, 160);
					sprHintBox.attachChild(textHint);
				}

				if(!Locale.getDefault().getLanguage().equals("fr") && !Locale.getDefault().getLanguage().equals("pt") )
					textHint.setScale(1.4f);

				failHint.setScale(1.4f);

				// more info
				Text webLink = new Text(0, 0, mFont48, getResources().getString(R.string.more))
				{
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						switch( pSceneTouchEvent.getAction() )
						{

						case TouchEvent.ACTION_DOWN:

							String pageIndex;

							if(gNumber >= 1000)
								pageIndex = "";
							else if(gNumber >= 100)
								pageIndex = "0" + gNumber;
							else if(gNumber >= 10)
								pageIndex = "00" + gNumber;
							else
								pageIndex = "000" + gNumber;

							Intent browse = new Intent( android.content.Intent.ACTION_VIEW , 
									Uri.parse("http://hints.example/search?q=game" + pageIndex) );

							startActivityForResult( browse, BROWSER);
							break;

						case TouchEvent.ACTION_UP:
						case TouchEvent.ACTION_MOVE:
							break;
						}
						return true;
					}
				};
				webLink.setPosition(sprHintBox.getWidth() / 2 - webLink.getWidth() / 2, 280);
				sprHintBox.attachChild(webLink);
				webLink.setScale(1.4f);
				webLink.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new ScaleModifier(1.0f, 1.4f, 1.8f,EaseElasticOut.getInstance() ),
								new ScaleModifier(1.0f, 1.8f, 1.4f) )));
				endScene.registerTouchArea(webLink);

			}
		}

		if (pWin) {
			mShowAchMsg();
		}

		// Next button
		nextButton = new Sprite(500, sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60,
				mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch( pSceneTouchEvent.getAction() ) {
				case TouchEvent.ACTION_DOWN:
					backPressed = true;

					Rectangle recTouch = new Rectangle(0,0, mButtonTextureRegion.getWidth(), mButtonTextureRegion.getHeight());
					recTouch.setColor(0f, 0f, 0f, 0.2f);
					this.attachChild(recTouch);

					if(pWin) {
						updateGame();
						endDestroyAll();
						mHandler.postDelayed(mPlayThis, 300);

					} else {
						if(playerLife != 0) {
							dialogShown = false;
							sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 
									sprDialog.getInitialY(),  new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									mEngine.getScene().clearChildScene();
									gameIP = true;
									gameEnd = false;
									gameStart = false;
									noMoves = false;
									noTime = false;									
									retryGame();									

									runOnUpdateThread(new Runnable() {
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;
										}
									});
								}
							}));

						} else if(playerLife == 0) { 
							dialogShown = false;
							sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 
									sprDialog.getInitialY(),  new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									mEngine.getScene().clearChildScene();

									// launch help from friends
									mHandler.postDelayed(mLaunchGiftTask, 100);

									runOnUpdateThread(new Runnable() {
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;
										}
									});
								}
							}));
						}
					}
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		};
		sprDialog.attachChild(nextButton);
		endScene.registerTouchArea(nextButton);

		String bString;

		if(!pWin) {
			if( playerLife > 0 )
				bString = getResources().getString(R.string.button_retry);
			else
				bString = getResources().getString(R.string.ask_friend);
		}else
			bString = getResources().getString(R.string.button_next);

		retryText.setText(bString);
		retryText.setColor(0, 0, 0);
		retryText.setPosition(nextButton.getWidth() / 2 - retryText.getWidth() / 2, nextButton.getHeight() / 2
				- retryText.getHeight() / 2);
		nextButton.attachChild(retryText);

		// Exit button
		exitButton = new Sprite(45, sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60, mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch( pSceneTouchEvent.getAction() ) {
				case TouchEvent.ACTION_DOWN:

					Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
					recTouch.setColor(0f, 0f, 0f, 0.2f);
					attachChild(recTouch);

					if (playerWin) updateGame();

					endDestroyAll();
					mHandler.postDelayed(mShowInstAds, 300);
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		};

		sprDialog.attachChild(exitButton);
		endScene.registerTouchArea(exitButton);

		cancelText.setText(getString(R.string.button_exit));
		cancelText.setColor(0, 0, 0);
		cancelText.setPosition(exitButton.getWidth() / 2 - cancelText.getWidth() / 2,
				exitButton.getHeight() / 2 - cancelText.getHeight() / 2);
		exitButton.attachChild(cancelText);

		// Buy more 
		if(!pWin && ( noTime || noMoves ) ) {

			buyTMButton = new Sprite( sprDialog.getWidth()/2 - mLButtonTextureRegion.getWidth() /2, 
					sprDialog.getHeight() - mLButtonTextureRegion.getHeight() - 60, mLButtonTextureRegion) {
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch( pSceneTouchEvent.getAction() ) {
					case TouchEvent.ACTION_DOWN:

						backPressed = true;

						Rectangle recTouch = new Rectangle(0,0, mLButtonTextureRegion.getWidth(), mLButtonTextureRegion.getHeight());
						recTouch.setColor(0f, 0f, 0f, 0.2f);
						this.attachChild(recTouch);

						dialogShown = false;
						sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 
								sprDialog.getInitialY(),  new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								mEngine.getScene().clearChildScene();

								runOnUpdateThread(new Runnable() {
									public void run() {
										sprDialog.detachChildren();

										if ( playerLife == 0) {
											itemToBuy = 3;
											mHandler.postDelayed(mBuyLife, 200);

										} else if(noTime) {
											itemToBuy = 1;
											openConnection(true);

										} else if(noMoves) {
											itemToBuy = 2;
											openConnection(true);
										}
										backPressed = false;
									}
								});
							}
						}));

						break;
					case TouchEvent.ACTION_UP:
					case TouchEvent.ACTION_MOVE:
						break;
					}
					return true;
				}
			};

			sprDialog.attachChild(buyTMButton);
			endScene.registerTouchArea(buyTMButton);

			if ( playerLife == 0)
				okText.setText(getResources().getString(R.string.upgrade));
			else if(noTime)
				okText.setText(getResources().getString(R.string.buy_time));
			else if(noMoves)
				okText.setText(getResources().getString(R.string.buy_moves));

			okText.setColor(0, 0, 0);
			okText.setPosition(buyTMButton.getWidth() / 2 - okText.getWidth() / 2, 
					buyTMButton.getHeight() / 2 - okText.getHeight() / 2);
			buyTMButton.attachChild(okText);
		}

		sprDialog.attachChild(sprClose);
		endScene.registerTouchArea(sprClose);

		dialogFormIP = false;

		return endScene;
	}

	Scene mDialogScene() {
		dialogFormIP = true;
		dialogShown = true;
		final Scene dialogScene = new Scene(1);
		dialogScene.setBackgroundEnabled(false);
		disablePriTouch();

		dialogScene.getLastChild().attachChild(bkgnd);
		dialogScene.getLastChild().attachChild(sprDialog);

		if (gameStart && !gameEnd && !MainMenuActivity.getInfiniteLife()) {
			msg.setText(getResources().getString(R.string.button_exit) + " / " +
					getResources().getString(R.string.button_retry) + "?");
			msg.setPosition(sprDialog.getWidth()/2 - msg.getWidth()/2, 100);
			sprDialog.attachChild(msg);

			msg2.setText(getResources().getString(R.string.minus_life));
			msg2.setPosition(sprDialog.getWidth()/2 - msg2.getWidth()/2, 200);
			msg2.setVisible(true);
			sprDialog.attachChild(msg2);
		} else {
			msg.setText(getResources().getString(R.string.exit_game));
			msg.setPosition(sprDialog.getWidth()/2 - msg.getWidth()/2, 100);
			sprDialog.attachChild(msg);
		}

		okButton = new Sprite(50, sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60,
				this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, 
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					final Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
					recTouch.setColor(0, 0, 0, 0.2f);
					this.attachChild(recTouch);
					if (gameStart && !gameEnd) {
						if (playerLife > 0 && !MainMenuActivity.getInfiniteLife()) {
							playerLife--;
							dataIPEditor.putString("life", 
									ach.extEncrypt((playerLife*10 + maxLife) + ""));
							dataIPEditor.commit();
						}
						if (playerLife == 0 && MainMenuActivity.myTimer == null
								&& CDTimer.timerRunning == false) {
							MainMenuActivity.startTimer();
						}
					}
					endDestroyAll();
					mHandler.postDelayed(mShowInstAds, 300);
					break;
				}
				return true;
			}
		};
		sprDialog.attachChild(okButton);
		dialogScene.registerTouchArea(okButton);

		okText.setText(getResources().getString(R.string.button_exit));
		okText.setColor(0, 0, 0);
		okText.setPosition(okButton.getWidth()/2 - okText.getWidth()/2, okButton.getHeight()/2 - okText.getHeight()/2);
		okButton.attachChild(okText);

		if (gameStart) {
			buyButton = new Sprite(sprDialog.getWidth()/2 - mButtonTextureRegion.getWidth()/2,
					sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60, 
					this.mButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, 
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						backPressed = true;
						final Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
						recTouch.setColor(0, 0, 0, 0.2f);
						this.attachChild(recTouch);

						if (movesLeft < ach.extDecryptToInt(dataIP.getString("boughtMoves", "0")) ) {
							if (movesLeft < 0) movesLeft = 0;
							dataIPEditor.putString("boughtMoves", ach.extEncrypt(movesLeft + ""));
						}
						int timeLeft = (int) (timeMin * 60 + timeSec);
						if (timeLeft < ach.extDecryptToInt(dataIP.getString("boughtTime", "0")) ) {
							if (timeLeft < 0) timeLeft = 0;
							dataIPEditor.putString("boughtTime", ach.extEncrypt(timeLeft + ""));
						}
						dataIPEditor.commit();
						dialogShown = false;
						if (playerLife > 0 && !MainMenuActivity.getInfiniteLife()) {
							playerLife--;

							dataIPEditor.putString("life", ach.extEncrypt((playerLife*10 + maxLife) + ""));
							dataIPEditor.commit();

							if (playerLife == 0 && MainMenuActivity.myTimer == null
									&& CDTimer.timerRunning == false) {
								MainMenuActivity.startTimer();
								showRegenTime(mCurrLife2);
							}
						}

						sprDialog.registerEntityModifier(
								new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
										new IEntityModifier.IEntityModifierListener() {
											@Override 
											public void onModifierFinished(IModifier<IEntity> pModifier, 
													IEntity pItem) {
												mEngine.getScene().clearChildScene();
												gameIP = true;
												gameStart = false;

												retryGame();

												runOnUpdateThread(new Runnable() {
													@Override
													public void run() {
														sprDialog.detachChildren();
														backPressed = false;
													}
												});                                    
											}
										}));


						if (audioOptions.getBoolean("musicOn", false)) mOCSMusic.resume();
						break;
					}
					return true;
				}
			};
			sprDialog.attachChild(buyButton);
			dialogScene.registerTouchArea(buyButton);

			retryText.setText(getResources().getString(R.string.button_retry));
			retryText.setColor(0, 0, 0);
			retryText.setPosition(buyButton.getWidth()/2 - retryText.getWidth()/2, 
					buyButton.getHeight()/2 - retryText.getHeight()/2);
			buyButton.attachChild(retryText);
		}

		cancelButton = new Sprite(sprDialog.getWidth() - 50 - mButtonTextureRegion.getWidth(),
				sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60, 
				this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, 
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					backPressed = true;
					final Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
					recTouch.setColor(0, 0, 0, 0.2f);
					this.attachChild(recTouch);
					dialogShown = false;
					sprDialog.registerEntityModifier(
							new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
									new IEntityModifier.IEntityModifierListener() {
										@Override 
										public void onModifierFinished(IModifier<IEntity> pModifier, 
												IEntity pItem) {
											mEngine.getScene().clearChildScene();
											enablePriTouch();
											gameIP = true;
											if (!gameEnd)
												gamePaused = false;

											runOnUpdateThread(new Runnable() {
												@Override
												public void run() {
													sprDialog.detachChildren();
													backPressed = false;
												}
											});                                    
										}
									}));


					if (audioOptions.getBoolean("musicOn", false)) mOCSMusic.resume();
					break;
				}
				return true;
			}
		};
		sprDialog.attachChild(cancelButton);
		dialogScene.registerTouchArea(cancelButton);

		cancelText.setText(getResources().getString(R.string.button_cancel));
		cancelText.setColor(0, 0, 0);
		cancelText.setPosition(cancelButton.getWidth()/2 - cancelText.getWidth()/2, 
				cancelButton.getHeight()/2 - cancelText.getHeight()/2);
		cancelButton.attachChild(cancelText);

		sprDialog.attachChild(sprClose);
		dialogScene.registerTouchArea(sprClose);

		dialogFormIP = false;

		return dialogScene;
	}                            

	Scene mShowImgScene() {
		dialogFormIP = true;
		dialogShown = true;
		final Scene imgScene = new Scene(1);
		imgScene.setBackgroundEnabled(false);
		disablePriTouch();
		gameIP = false;
		gamePaused = true;

		imgScene.getLastChild().attachChild(bkgnd);
		imgScene.getLastChild().attachChild(sprDialog);

		img = new Sprite(sprDialog.getWidth()/2 - mLevel1BackTextureRegion.getWidth()/2,
				sprDialog.getHeight()/2 - mLevel1BackTextureRegion.getHeight()/2,
				mLevel1BackTextureRegion);

		// Scale the image so it fits within 90% of the dialog on both axes
		float imgCompareScale;
		float compareX = (float) (sprDialog.getWidth()*0.9/img.getWidth());
		float compareY = (float) (sprDialog.getHeight()*0.9/img.getHeight());
		if (compareX < compareY)
			imgCompareScale = compareX;
		else
			imgCompareScale = compareY;
		img.setScale(imgCompareScale);

		sprDialog.attachChild(img);
		sprDialog.attachChild(sprClose);
		imgScene.registerTouchArea(sprClose);

		dialogFormIP = false;

		return imgScene;
	}                            

	// Dialogs...
	Scene mBuyScene() {
		dialogFormIP=true;
		dialogShown=true;

		Scene lastScene = new Scene(2);
		lastScene.setBackgroundEnabled(false);
		lastScene.getLastChild().attachChild(bkgnd);
		lastScene.getLastChild().attachChild(sprDialog);

		disablePriTouch();
		String buy="";
		if(itemToBuy == 1)
			buy = getResources().getString(R.string.SKU_BUY_TIME);		
		else if(itemToBuy == 2)
			buy = getResources().getString(R.string.SKU_BUY_MOVES);
		else if(itemToBuy == 4)
			buy = getResources().getString(R.string.SKU_BUY_KEYS);
		
		msg.setText("");
		msg.setPosition(sprDialog.getWidth()/2-(msg.getWidth()/2),100);
		msg.setVisible(false);
		sprDialog.attachChild(msg);
		msg2.setText("");
		msg2.setPosition(sprDialog.getWidth()/2-(msg.getWidth()/2),200);
		msg2.setVisible(false);
		sprDialog.attachChild(msg2);

		/** Initiate Buy Start Here */
		final String iBuy = buy;
		buyButton = new Sprite(100, sprDialog.getHeight()-mButtonTextureRegion.getHeight()-60, mButtonTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					Rectangle recTouch = new Rectangle(0,0,button.getWidth(),button.getHeight());
					recTouch.setColor(0,0,0,.2f);	
					attachChild(recTouch);

					// Prevent double click
					mEngine.getScene().unregisterTouchArea(this);

					purchaseID=ach.extEncrypt("" + (SystemClock.elapsedRealtime()/1000+SystemClock.uptimeMillis()/1000)); 
					mHelper.launchPurchaseFlow(LevelActivity.this, iBuy, 16, mPurchaseFlowListener, purchaseID);
					break;
				}
				return true;
			}
		};
		buyButton.setVisible(false);
		sprDialog.attachChild(buyButton);
		okText.setText(getResources().getString(R.string.button_buy));
		okText.setColor(0,0,0);
		okText.setPosition(buyButton.getWidth()/2-okText.getWidth()/2, buyButton.getHeight()/2 - okText.getHeight()/2);
		buyButton.attachChild(okText);
		
		/** Connection Retry Start Here */
		nextButton = new Sprite(100, sprDialog.getHeight()-mButtonTextureRegion.getHeight()-60, mButtonTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					Rectangle recTouch = new Rectangle(0,0,button.getWidth(),button.getHeight());
					recTouch.setColor(0,0,0,.2f);	
					attachChild(recTouch);

					// Prevent double click
					mEngine.getScene().unregisterTouchArea(this);

					openConnection(false);

					break;
				}
				return true;
			}
		};
		nextButton.setVisible(false);
		sprDialog.attachChild(nextButton);
		okText.setText(getResources().getString(R.string.conn_retry));
		okText.setColor(0,0,0);
		okText.setPosition(nextButton.getWidth()/2-okText.getWidth()/2, nextButton.getHeight()/2 - okText.getHeight()/2);
		nextButton.attachChild(okText);

		cancelButton = new Sprite(sprDialog.getWidth()-100-mButtonTextureRegion.getWidth(), sprDialog.getHeight()-mButtonTextureRegion.getHeight()-60, mButtonTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:					
					backPressed=true;

					Rectangle recTouch = new Rectangle(0,0,button.getWidth(),button.getHeight());
					recTouch.setColor(0,0,0,.2f);	
					attachChild(recTouch);

					// Prevent double click
					mEngine.getScene().unregisterTouchArea(this);
					if (mHelper != null) { mHelper.dispose(); mHelper = null; }
					dialogShown=false;
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
							new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mEngine.getScene().clearChildScene();
							enablePriTouch();
							gameIP=true;
							if(!gameEnd && playerLife!=0 && movesLeft!=0 && (int)timeSec+timeMin!=0)
								gamePaused=false;

							runOnUpdateThread(new Runnable() {
								public void run() {
									sprDialog.detachChildren();
									backPressed=false;
								}
							});
						}
					}));

					if(audioOptions.getBoolean("musicOn", false))
						mOCSMusic.resume();
					
					break;
				}
				return true;
			}
		};
		cancelButton.setVisible(false);
		sprDialog.attachChild(cancelButton);
		cancelText.setText(getResources().getString(R.string.button_cancel));
		cancelText.setColor(0,0,0);
		cancelText.setPosition(cancelButton.getWidth()/2-cancelText.getWidth()/2, cancelButton.getHeight()/2 - cancelText.getHeight()/2);
		cancelButton.attachChild(cancelText);

		okButton = new Sprite(sprDialog.getWidth()/2-mButtonTextureRegion.getWidth()/2, sprDialog.getHeight()-mButtonTextureRegion.getHeight()-60, mButtonTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:					
					backPressed=true;

					Rectangle recTouch = new Rectangle(0,0,button.getWidth(),button.getHeight());
					recTouch.setColor(0,0,0,.2f);	
					attachChild(recTouch);

					// Prevent double click
					mEngine.getScene().unregisterTouchArea(this);
					dialogShown=false;
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
							new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mEngine.getScene().clearChildScene();
							gameEnd=false;
							enablePriTouch();
							gameIP=true;
							gamePaused=false;

							runOnUpdateThread(new Runnable() {
								public void run() {
									sprDialog.detachChildren();
									backPressed=false;
								}
							});
						}
					}));

					break;
				}
				return true;
			}
		};
		okButton.setVisible(false);
		sprDialog.attachChild(okButton);
		okText.setText(getResources().getString(R.string.button_ok));
		okText.setColor(0,0,0);
		okText.setPosition(okButton.getWidth()/2-okText.getWidth()/2, okButton.getHeight()/2 - okText.getHeight()/2);
		okButton.attachChild(okText);

		sprDialog.attachChild(sprClose);
		lastScene.registerTouchArea(sprClose);

		dialogFormIP=false;
		return lastScene;
	}

	private void updateGame(){
		boolean consecutiveGame=false;
		gNumber++;
		if(gNumber==ach.extDecryptToInt(dataIP.getString("game", "1"))+1)
			consecutiveGame=true;

		if(consecutiveGame){  // Allow replay but not update the game if not consecutive game
			if(!MainMenuActivity.getInfiniteLife()){
				if(gNumber==41){
					playerLife++;
					dataIPEditor.putString("life", ach.extEncrypt(""+(playerLife*10+6)));
					if(!ach.getAchievement(6)){
						ach.setAchievement(6, true);
						dataIPEditor.putString("achievement", ach.updateAchievement());
					}
				}else if(gNumber==21){
					playerLife++;
					dataIPEditor.putString("life", ach.extEncrypt(""+(playerLife*10+5)));
					if(!ach.getAchievement(5)){
						ach.setAchievement(5, true);
						dataIPEditor.putString("achievement", ach.updateAchievement());
					}
				}else if(gNumber==11){
					playerLife++;
					dataIPEditor.putString("life", ach.extEncrypt(""+(playerLife*10+4)));
					if(!ach.getAchievement(4)){
						ach.setAchievement(4, true);
						dataIPEditor.putString("achievement", ach.updateAchievement());
					}
				}

			}else{
				if(gNumber==41){
					if(!ach.getAchievement(6)){
						ach.setAchievement(6, true);
						dataIPEditor.putString("achievement", ach.updateAchievement());
					}
				}else if(gNumber==21){
					if(!ach.getAchievement(5)){
						ach.setAchievement(5, true);
						dataIPEditor.putString("achievement", ach.updateAchievement());
					}
				}else if(gNumber==11){
					if(!ach.getAchievement(4)){
						ach.setAchievement(4, true);
						dataIPEditor.putString("achievement", ach.updateAchievement());
					}
				}
			}
			dataIPEditor.putString("game", ach.extEncrypt(""+gNumber));
			dataIPEditor.putInt("play", gNumber);
			dataIPEditor.commit();

		}else{
			if(gNumber==0)
				gNumber=-1;
			dataIPEditor.putInt("play", gNumber);
			dataIPEditor.commit();
		}

	}

	private void mComputeStar(boolean save){
		int star=0;
		float timeLeft=0, calMoves=0, avg=0;
		timeLeft=timeMin*60+timeSec;

		calMoves=Math.abs(actualMoves - movesLeft);
		if(calMoves <= minMoves)
			calMoves=1;
		else
			calMoves=(float)movesLeft/(actualMoves-minMoves);

		avg=((timeLeft/totalTime)+calMoves)/2;
		if(avg>0.7){
			star=3;
			sprStar[2].setAlpha((float)((avg-0.7)*3));
			if(save)
				sprStar[2].setAlpha(1);
		}else if(avg>0.4){
			star=2;
			sprStar[2].setVisible(false);
			sprStar[0].setAlpha((float)((avg-0.4)*3));
			if(save)
				sprStar[0].setAlpha(1);
		}else{
			star=1;
			sprStar[0].setVisible(false);
			sprStar[2].setVisible(false);				
		}

		int savedStar=0;
		if(save){

			for (int i=0;i<star; i++){
				sprStar[i].setAlpha(1);
				sprStar[i].registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(.5f,.7f,1.2f),new ScaleModifier(.5f,1.2f,.7f)));				
			}

			if(!scoreP.contains(""+gNumber))
				dataIPEditor.putString("mVolumeMinus", ach.extEncrypt(""+(ach.extDecryptToInt(dataIP.getString("mVolumeMinus", "nothing"))+1)));
			else
				savedStar=ach.extDecryptToInt(scoreP.getString(""+gNumber, "1"))%10;

			if(gNumber==-1){
				dataIPEditor.putString("mVolumePlus", ach.extEncrypt(""+(ach.extDecryptToInt(dataIP.getString("mVolumePlus", "nothing"))+(10*star))));
				dataIPEditor.commit();
			}else{
				if(!(scoreP.contains(""+gNumber))||savedStar<star){
					scorePEditor.putString(""+gNumber, ach.extEncrypt((gNumber*10+star)+""));
					scorePEditor.commit();
					dataIPEditor.putString("mVolumePlus", ach.extEncrypt(""+(ach.extDecryptToInt(dataIP.getString("mVolumePlus", "nothing"))+(10*(star-savedStar)))));
					dataIPEditor.commit();
				}
			}
		}


	}

	private void disablePriTouch(){
		Scene scene = this.mEngine.getScene();
		for(int i=0;i<totalSprs; i++)
			scene.unregisterTouchArea(sprBlocks[i]);
		scene.unregisterTouchArea(button);
		scene.unregisterTouchArea(sprVP);
		scene.unregisterTouchArea(sprMusicOn);
		scene.unregisterTouchArea(sprSoundOn);
		scene.unregisterTouchArea(sprCP);
		scene.unregisterTouchArea(sprKey); 
		scene.unregisterTouchArea(sprHint); 

	}

	private void enablePriTouch(){
		Scene scene = this.mEngine.getScene();
		if(gameStart && !gameEnd){
			for(int i=0;i<totalSprs; i++)
				scene.registerTouchArea(sprBlocks[i]);
			scene.unregisterTouchArea(sprBlocks[empty]); 
		}
		scene.registerTouchArea(sprVP);
		scene.registerTouchArea(sprMusicOn);
		scene.registerTouchArea(sprSoundOn);
		scene.registerTouchArea(button);
		scene.registerTouchArea(sprKey); 
		scene.registerTouchArea(sprHint); 
		if(!gameStart)  
			scene.registerTouchArea(sprCP); 
	}

	private void showRegenTime(final ChangeableText lifeTime){		
		lifeTime.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(CDTimer.getSec()+CDTimer.getMin()==0){
					playerLife=maxLife;
					dataIPEditor.putString("life",ach.extEncrypt(""+(maxLife*10+maxLife)));
					dataIPEditor.commit();
					if(MainMenuActivity.myTimer != null)
					{
						MainMenuActivity.myTimer.resetNeedUpdate();
						MainMenuActivity.myTimer = null;
					}
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							lifeTime.clearUpdateHandlers();
						}
					});
				}				
				if(playerLife!=0){
					lifeTime.setText(playerLife+"");					
					uiChange(screenOrientation);
				}else{
					if(CDTimer.getMin()<10)						
						lifeTime.setText("0"+CDTimer.getMin());
					else
						lifeTime.setText(""+CDTimer.getMin());

					if(CDTimer.getSec()<10)
						lifeTime.setText(lifeTime.getText()+":0"+CDTimer.getSec());
					else
						lifeTime.setText(lifeTime.getText()+":"+CDTimer.getSec());
				}			
				lifeTime.setPosition(mTimeTextureRegion.getWidth()/2-lifeTime.getWidth()/2,50);
			}
			@Override
			public void reset() {
			}
		});
	}

	/*
	 * openConnection()
	 * This method is the core for in-app billing. 
	 * boolean full true=show dialog options
	 * boolean full false=dialog box already open, resume game
	 */
	private void openConnection(final boolean full){
		if(mHelper!=null){
	    	mHelper.dispose();
	    	mHelper=null;
	    }

    	if(full){
    		//0. Start connecting
			mEngine.getScene().setChildScene(mBuyScene());
			uiChange(screenOrientation);
			sprDialog.registerEntityModifier(new MoveYModifier(.4f,sprDialog.getY(),100.0F + CAMERA_Y, EaseElasticOut.getInstance()));
			IABResponse(0, getResources().getString(R.string.contacting),"");
    	}else if (dialogShown){
			IABResponse(0, getResources().getString(R.string.contacting),"");
    	}
	    final String base64EncodedPublicKey = ach.extDecryptToString(dataIP.getString("gcd", null)) + getString(R.string.gpid)+"YOUR_PLAY_LICENSE_KEY_SUFFIX";
	    //1. Check if Google Play Services are available
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_MISSING ||
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_DISABLED) {
			GooglePlayServicesUtil.getErrorDialog(
					GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()),
					this, 4).show();
		}else{
	    	final List<String> skuList = new ArrayList<String>();
		    mHelper = new IabHelper(this, base64EncodedPublicKey);
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {
		        	if (result.isSuccess()) {
				    	 //2. get skuDetails queries
				    	if(itemToBuy==1){
				    		skuList.add(getResources().getString(R.string.SKU_BUY_TIME));
				    	}else if (itemToBuy==2){
				    		skuList.add(getResources().getString(R.string.SKU_BUY_MOVES));
				    	}else if (itemToBuy==4){
				    		skuList.add(getResources().getString(R.string.SKU_BUY_KEYS));
				    	}
				        mHelper.queryInventoryAsync(true,skuList,new IabHelper.QueryInventoryFinishedListener() {
				            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				            	final String SKU = skuList.get(0); //final so you can use it in other listeners
				            	myInventory=inventory;
				            	if (result.isFailure() || myInventory==null || !myInventory.hasDetails(SKU)) {
					        		IABResponse(3, getResources().getString(R.string.in_apps_error),""); //Error
				            	}else{
					            	//3. Consume any purchases (update game to allow you to use that purchase)
					            	if (myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_TIME))) {
							            mHelper.consumeAsync(myInventory.getPurchase(getResources().getString(R.string.SKU_BUY_TIME)), new IabHelper.OnConsumeFinishedListener(){
					            			public void onConsumeFinished(Purchase purchase, IabResult result){
					            				if(result.isSuccess()){
					            					timeMin=5; //5 minutes
					            		    		mTimePlay.setText("0"+timeMin+":0"+(int)timeSec);
					            		    		noTime=false;
					            		    		gameEnd=false;
					            					dataIPEditor.putString("boughtTime",ach.extEncrypt("300"));
					            		    		dataIPEditor.commit();
					            		    		uiChange(screenOrientation);
					            				}else{
					            					if(dialogShown) IABResponse(2, getResources().getString(R.string.consume_error),"");
					            				}
					            		    }
					            		});
					            	}
					            	if (myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_MOVES))) {
							            mHelper.consumeAsync(myInventory.getPurchase(getResources().getString(R.string.SKU_BUY_MOVES)), new IabHelper.OnConsumeFinishedListener(){
							            	public void onConsumeFinished(Purchase purchase, IabResult result){
					            				if(result.isSuccess()){
					            					movesLeft=50; //50 moves
					            		    		mMovesLeft.setText(""+movesLeft);
					            		    		noMoves=false;
					            		    		gameEnd=false;
					            					dataIPEditor.putString("boughtMoves",ach.extEncrypt("50"));
					            		    		dataIPEditor.commit();
					            		    		uiChange(screenOrientation);
					            				}else{
					            					if(dialogShown) IABResponse(2, getResources().getString(R.string.consume_error),"");
					            				}
					            		    }
					            		});
					            	}
					            	if (myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_KEYS))) {
							            mHelper.consumeAsync(myInventory.getPurchase(getResources().getString(R.string.SKU_BUY_KEYS)), new IabHelper.OnConsumeFinishedListener(){
							            	public void onConsumeFinished(Purchase purchase, IabResult result){
					            				if(result.isSuccess()){
					            					numKeys=numKeys+3; //add 3 keys
					            		    		mNumKeys.setText(""+numKeys);
					            		    		mNumKeysGlow.setText(""+numKeys);		            		    		
					            		    		uiChange(screenOrientation);
					            					dataIPEditor.putString("keys",ach.extEncrypt(""+numKeys));
					            		    		dataIPEditor.commit();
					            				}else{
					            					if(dialogShown) IABResponse(2, getResources().getString(R.string.consume_error),"");
					            				}
					            		    }
					            		});
					            	}
					            	//4. OPEN UP CONNECTION
					            	if(full && myInventory!=null){
				            			IABResponse(1, myInventory.getSkuDetails(SKU).getTitle(), myInventory.getSkuDetails(SKU).getPrice());
					            	}else{
					    				// On a non-full call with the dialog open, the game
					    				// resumes if a purchase was found to consume; with none the
					    				// purchase failed. Music restarts only if the musicOn option
					    				// is set.
					    				if(dialogShown && !myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_TIME)) && !myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_MOVES)) && !myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_KEYS)))
					    					IABResponse(3, getResources().getString(R.string.purchase_error),"");
					    				else if(dialogShown){
					    		    		IABResponse(2, getResources().getString(R.string.resume_game),"");
					    		    		if (audioOptions.getBoolean("musicOn", false)) mOCSMusic.resume();
					    				}
					    			}
				            	}
				            }
				        });
		        	}
		        }
		    });
		}
	}

	//IABResponse(Connection Status: 0-Connecting, 1-Connection Success BUYING MSG, 2-Connection Success EXISTING MSG, 3-Connection Fail, 4-Play Services Missing, Status Message)
	//This is the map that depicts what Message needs to be updated when the Connection Status changes
	//Connection Status is 0 - Connecting. App shows Status message.
	//Connection Status is 1 - Connection success. Displays target item & price with clickable buy and cancel buttons.
	//Connection Status is 2 - Connection success. Displays status message with clickable OK button.
	//Connection Status is 3 - Connection not successful. Displays error message with clickable retry and cancel buttons.
	private void IABResponse(int type, String status, String msgItem) {
		switch (type) {
			case 0:
				// SHOW DIALOGUE: "Status Msg"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth()/ 2.0F, sprDialog.getHeight() / 2.0F - msg.getHeight() / 2.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okButton.setVisible(false); mEngine.getScene().unregisterTouchArea(okButton);
				buyButton.setVisible(false); mEngine.getScene().unregisterTouchArea(buyButton);
				cancelButton.setVisible(false); mEngine.getScene().unregisterTouchArea(cancelButton);
				nextButton.setVisible(false); mEngine.getScene().unregisterTouchArea(nextButton);
				uiChange(screenOrientation);
				break;
			case 1:
				// SHOW DIALOGUE: "Item Msg", "Price"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth() / 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setText(msgItem);
				msg2.setPosition(sprDialog.getWidth() / 2.0F - msg2.getWidth() / 2.0F, 250.0F);
				msg2.setVisible(true);
				//okText: buy
				okText.setText(getResources().getString(R.string.button_buy));
				okText.setPosition(buyButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, buyButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(buyButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						buyButton.detachChild(buyButton.getLastChild());
					}});
				}
				buyButton.setVisible(true); mEngine.getScene().registerTouchArea(buyButton); //BUY button
				cancelButton.setVisible(true); mEngine.getScene().registerTouchArea(cancelButton); //CANCEL button
				uiChange(screenOrientation);
				break;
			case 2:
				// SHOW DIALOGUE: "Status Msg"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth()/ 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okText.setText(getResources().getString(R.string.button_ok));
				okText.setPosition(okButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, okButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(okButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						okButton.detachChild(okButton.getLastChild());
					}});
				}
				okButton.setVisible(true); mEngine.getScene().registerTouchArea(okButton); //OK button, res: OK
				buyButton.setVisible(false); mEngine.getScene().unregisterTouchArea(buyButton);
				cancelButton.setVisible(false); mEngine.getScene().unregisterTouchArea(cancelButton);
				nextButton.setVisible(false); mEngine.getScene().unregisterTouchArea(nextButton);
				
				sprStar[0].setAlpha(1.0F); sprStar[0].setVisible(true);
				sprStar[1].setAlpha(1.0F); sprStar[1].setVisible(true);
				sprStar[2].setAlpha(1.0F); sprStar[2].setVisible(true);
				uiChange(screenOrientation);
				break;
			case 3:
				// SHOW DIALOGUE: "Connection Error Status"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth() / 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okButton.setVisible(false); mEngine.getScene().unregisterTouchArea(okButton);
				buyButton.setVisible(false); mEngine.getScene().unregisterTouchArea(buyButton);
				cancelButton.setVisible(true); //CANCEL button
				if(cancelButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						cancelButton.detachChild(cancelButton.getLastChild());
					}});
				}				
				mEngine.getScene().registerTouchArea(cancelButton);
				okText.setText(getResources().getString(R.string.conn_retry));
				okText.setPosition(nextButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, nextButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(nextButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						nextButton.detachChild(nextButton.getLastChild());
					}});
				}
				nextButton.setVisible(true); mEngine.getScene().registerTouchArea(nextButton); //NEXT button, res: Retry
				uiChange(screenOrientation);
				break;
			case 4:
				// SHOW DIALOGUE: "No Play Services available Status Msg"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth() / 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okButton.setVisible(false); mEngine.getScene().unregisterTouchArea(okButton);
				buyButton.setVisible(false);mEngine.getScene().unregisterTouchArea(buyButton);
				if(cancelButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						cancelButton.detachChild(cancelButton.getLastChild());
					}});
				}				
				cancelButton.setVisible(true); mEngine.getScene().registerTouchArea(cancelButton);
				okText.setText(getResources().getString(R.string.conn_retry));
				okText.setPosition(nextButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, nextButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(nextButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						nextButton.detachChild(nextButton.getLastChild());
					}});
				}
				nextButton.setVisible(true); mEngine.getScene().registerTouchArea(nextButton); //NEXT button, res: Retry
				uiChange(screenOrientation);				
				break;
			default: break;
		}
	}

	//DISPLAY ACHIEVEMENT CONTENT TO USER
	private void mShowAchMsg(){
		int cnt=0;
		if(!ach.getAchievement(1) && numKeys == 1){
			cnt++;
			msg4.setText("("+cnt+") "+getResources().getString(R.string.owner));
			ach.setAchievement(1, true);
			dataIPEditor.putString("achievement", ach.updateAchievement());			
			dataIPEditor.commit();
		}
		if(!ach.getAchievement(2) && numKeys == 2){
			cnt++;
			msg4.setText("("+cnt+") "+getResources().getString(R.string.holder));
			ach.setAchievement(2, true);
			dataIPEditor.putString("achievement", ach.updateAchievement());
			dataIPEditor.commit();
		}
		if(!ach.getAchievement(3) && numKeys == 3){
			cnt++;
			msg4.setText("("+cnt+") "+getResources().getString(R.string.master));
			ach.setAchievement(3, true);
			dataIPEditor.putString("achievement", ach.updateAchievement());
			dataIPEditor.commit();
		}
		if(!ach.getAchievement(4) && gNumber == 10){
			cnt++;
			if(cnt>1){
				msg4.setText(msg4.getText() +","+"\n"+"("+cnt+") "+getResources().getString(R.string.ten_lvl));
			}else{
				msg4.setText("("+cnt+") "+getResources().getString(R.string.ten_lvl));
			}
		}
		if(!ach.getAchievement(5) && gNumber == 20){
			cnt++;
			if(cnt>1){
				msg4.setText(msg4.getText() +","+"\n"+"("+cnt+") "+getResources().getString(R.string.twenty_lvl));
			}else{
				msg4.setText("("+cnt+") "+getResources().getString(R.string.twenty_lvl));
			}
		}
		if(!ach.getAchievement(6) && gNumber == 40){
			cnt++;
			if(cnt>1){
				msg4.setText(msg4.getText() +","+"\n"+"("+cnt+") "+getResources().getString(R.string.fourty_lvl));
			}else{
				msg4.setText("("+cnt+") "+getResources().getString(R.string.fourty_lvl));
			}
		}
		if(cnt>0){
			msg3.setText(getResources().getString(R.string.unlock_acc) +" "+ cnt +" "+ getResources().getString(R.string.achievement) +":");
			msg.setPosition(sprDialog.getWidth()/2.0F - msg.getWidth()/2.0F,150);
			msg3.setPosition(sprDialog.getWidth()/2.0F - msg3.getWidth()/2.0F,220);
			msg4.setPosition(sprDialog.getWidth()/2.0F - msg4.getWidth()/2.0F,240);
			sprDialog.attachChild(msg3);
			sprDialog.attachChild(msg4);
		}
	}

	//APPLY VISUAL EFFECTS TO SHOW BLOCK MERGING
	//This method shows a bonus text at a block that fades out while moving up, then detaches it.
	//If sound is on, the bonus sound is played. Positions by direction 0=center,1=top,2=bottom,3=left,or4=right
	//Coordinates as follows: [CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F, <-- divide side locations in 2 equally for effect to appear in the middle
	//CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F] <-- similar case for up or down
	private void displayBonus(int spr, int dir, final ChangeableText mBonus){
		float bonusX = 100, bonusY = 100;
		switch(dir){
		case 0: //center
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F; 
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F;
			break;
		case 1: //top
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F; 
			bonusY = CAMERA_Y + sprBlocks[spr].getY();
			break;
		case 2: //bottom
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F; 
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight();
			break;
		case 3: //left
			bonusX = CAMERA_X + sprBlocks[spr].getX();
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F; 
			break;
		case 4: //right
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth();
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F;
			break;
		}
		mBonus.setPosition(bonusX, bonusY);
		mBonus.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(
				new IEntityModifier.IEntityModifierListener(){
					@Override public void onModifierFinished( final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
						runOnUpdateThread(new Runnable(){@Override public void run(){ mBonus.detachSelf(); }});
					}}, 
					new AlphaModifier(2, 1.0F,0.0F),new MoveYModifier(2, mBonus.getY(), mBonus.getY()-20)
				)));	
		mBonus.setVisible(true);
		if(soundOn) mBonusSound.play();
	}

	private void mAddScore(int pAdder, int spr, int dir)
	{
		
		final Scene scene = this.mEngine.getScene();
		mBonus = new ChangeableText(0, 0, mFont30, getResources().getString(R.string.great));
		mBonus.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mBonus.setVisible(false);
		scene.getLastChild().attachChild(mBonus);
		
		displayBonus(spr, dir, mBonus);
	}

	private void retryGame()
	{
		this.mEngine.getScene().clearUpdateHandlers();
		actualMoves = rLoader.getMoves() + ach.extDecryptToInt(dataIP.getString("boughtMoves", "0"));
		movesLeft = actualMoves;
		
		timeMin = (rLoader.getMinutes());
		timeSec = (rLoader.getSec()) + ach.extDecryptToInt(dataIP.getString("boughtTime", "0"));
		if (timeSec > 59) { timeMin += timeSec / 60; timeSec = timeSec % 60; }
		totalTime = timeMin * 60 + timeSec;
		
		blkPosition = rLoader.getBlocksPos().clone();
		movesToLock = rLoader.getHalfLocks().clone();
		mLocked.clear();
		if (rLoader.getHasLockList() != 0) { mLocked = (ArrayList<Integer>) rLoader.getFullLock().clone(); }
		else { mLocked = new ArrayList<Integer>(); }
		getActualSpr = new int[numBlocks];
		if (!halfBlk.isEmpty()) {
			getActualSpr[0] = 0;   // First block is always in same place
			// Loop from the second to last blocks in the array
			for (int itr = 1, actualSpr = 1; itr < numBlocks; itr++) {
				// Skip one extra sprite after each half block
				if (halfBlk.contains(itr-1)) {
					actualSpr++;
				}
				getActualSpr[itr] = actualSpr;
				actualSpr++;
			}
		} else {
			for (int itr = 0; itr < numBlocks; itr++) {
				getActualSpr[itr] = itr;
			}
		}
		if (!MainMenuActivity.getInfiniteLife()) {
			int life = ach.extDecryptToInt(dataIP.getString("life", "33"));
			playerLife = life / 10;
			maxLife = life % 10;
		} else {
			playerLife = 9;
			maxLife = 9;
		}
		numKeys = ach.extDecryptToInt(dataIP.getString("keys", "0")) + rLoader.getKeys();
		mNumKeys.setText("" + numKeys);
		mNumKeysGlow.setText("" + numKeys);
		
		for (int itr = 0; itr < totalSprs; itr++) {
			sprBlocks[itr].registerEntityModifier(new MoveModifier(0.5f, sprBlocks[itr].getX(), sprBlocks[itr].getInitialX(), sprBlocks[itr].getY(), sprBlocks[itr].getInitialY()));
			sprBlocks[itr].setUserData(sprBlocks[itr].getUserData().toString().substring(0,4) + sprBlocks[itr].getUserData().toString().substring(0,3));
			
			if (mLocked.contains(itr)) {
				sprLock[itr].setVisible(false);
			} else {
				if (movesToLock[itr] != 99) {
					sprLock[itr].setVisible(false);
					sprUnlock[itr].setVisible(false);
					sprMovesLeft[itr].setText("" + movesToLock[itr]);
				}
			}
		}
		
		sprBlocks[empty].setVisible(true);
		if (!MainMenuActivity.getInfiniteLife()) {
			mCurrLife.setText("" + playerLife);
			mCurrLife2.setText("" + playerLife);
		} else {
			mCurrLife.setText("--");
			mCurrLife2.setText("--");
		}
		mMovesLeft.setText("" + movesLeft);
		if (timeMin < 10) { mTimePlay.setText("0" + timeMin); } else { mTimePlay.setText("" + timeMin); }
		if (timeSec < 10) { mTimePlay.setText(mTimePlay.getText() + ":0" + (int) timeSec); } else { mTimePlay.setText(mTimePlay.getText() + ":" + (int) timeSec); }
		uiChange(screenOrientation);
		for (int itr = 0; itr < 3; itr++) {
			sprStar[itr].setVisible(true);
			sprStar[itr].setAlpha(1);
		}

		sprStartRing.registerEntityModifier(new MoveYModifier(0.5f, sprStartRing.getY(), sprStartRing.getInitialY()));
		this.mEngine.getScene().registerTouchArea(button);
		for (int itr = 0; itr < links.size(); itr++) {
			connections[itr] = false;
		}
		sprCP.setVisible(true);
		enablePriTouch();
	}

	private void attachAds() {
		int itr = 0;
		if (!amazonLoaded) {
			if (adView.getParent() == null) {
				while (true) {
					itr++;
					if (itr > 4000) { break; }
					if (frameLayout != null && adViewLayoutParams != null) {
						frameLayout.addView(adView, adViewLayoutParams);
						break;
					}
				}
			}
		} else {
			if (amazonAdView.getParent() == null) {
				while (true) {
					itr++;
					if (itr > 4000) { break; }
					if (frameLayout != null && adViewLayoutParams != null) {
						frameLayout.addView(amazonAdView, adViewLayoutParams);
						break;
					}
				}
			}
		}
	}

	private void useKey(int sprNumber)
	{
		mLocked.remove(mLocked.indexOf(sprNumber));
		sprLock[sprNumber].setVisible(false);
		numKeys--;
		mNumKeys.setText("" + numKeys);
		mNumKeysGlow.setText("" + numKeys);
		
		// The new count is written back encoded, under the same key that retryGame reads. The
		// level's own keys are spent first and never stored, since every load adds them again.
		dataIPEditor.putString("keys", ach.extEncrypt("" + Math.min(numKeys, ach.extDecryptToInt(dataIP.getString("keys", "0")))));
		dataIPEditor.commit();
		
		sprKeyGlow.setVisible(false);
		keyActive = false;
	}

	/* Texture source backed by an in-memory bitmap */
	public class BitmapTextureSource implements ITextureSource
	{
		private Bitmap mBitmap = null;
	
		// ===========================================================
		// Constructors
		// ===========================================================
	
		public BitmapTextureSource(final Bitmap pBitmap)
		{
			mBitmap = pBitmap;
		}

		// ===========================================================
		// Getter & Setter
		// ===========================================================
	
		@Override
		public int getWidth()
		{
			return mBitmap.getWidth();
		}

		@Override
		public int getHeight()
		{
			return mBitmap.getHeight();
		}

		// ===========================================================
		// Methods from SuperClass/Interfaces
		// ===========================================================
		
		@Override
		public Bitmap onLoadBitmap()
		{
			// Ensure to return a "copy", not the original
			mBitmap.getConfig();
			return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		
		@Override
		public BitmapTextureSource clone()
		{
			return new BitmapTextureSource(mBitmap);
		}
	}

	public class RetryGameLoader
	{
		
		private int mMinutes = 10;
		private int mSec = 0;
		private int keys = 0;
		private int rMoves = 0;
		private int[] blockPos, halfLock;
		private ArrayList<Integer> lockBlocks;
		
		public RetryGameLoader(int moves, int mMinute, int mS, int[] blkPos, int[] hLock, ArrayList<Integer> lockBlk, int nKey)
		{
			mMinutes = mMinute;
			mSec = mS;
			blockPos = blkPos.clone();
			halfLock = hLock.clone();
			lockBlocks = (ArrayList<Integer>) lockBlk.clone();
			keys = nKey;
			rMoves = moves;
		}

		public ArrayList<Integer> getFullLock() {
			return lockBlocks;
		}
		
		public int getHasLockList() {
			return lockBlocks.size();
		}
		
		public int[] getBlocksPos()
		{
			return blockPos;
		}
		
		public int[] getHalfLocks()
		{
			return halfLock;
		}
		
		public int getMinutes()
		{
			return mMinutes;
		}
		
		public int getSec()
		{
			return mSec;
		}
		
		public int getKeys()
		{
			return keys;
		}
		
		public int getMoves()
		{
			return rMoves;
		}

	}
}
