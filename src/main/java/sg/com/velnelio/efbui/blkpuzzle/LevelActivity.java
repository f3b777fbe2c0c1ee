package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.FrameLayout;
import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Game-level screen of the block puzzle. Holds the level state and the
 * runnables that place the blocks at the start of a level, begin play and
 * update the countdown timer each frame.
 */
public class LevelActivity extends BaseGameActivity implements
		IAccelerometerListener {
	// Request codes and constants
	private static final int BROWSER = 8;
	private static final int BUY_LIFE = 32;
	private static final int FULLMATE_SCORE = 100;
	private static final int GPLAY_ERROR_DIALOG = 4;
	private static final int HALFMATE_SCORE = 50;
	private static final boolean LOOSE = false;
	private static final int PURCHASE_FLOW = 16;
	private static final boolean WIN = true;
	// Public key of the in-app billing service
	protected static final String gid = "YOUR_BILLING_PUBLIC_KEY";
	private static final int mFontSize = 36;

	// General User Interface (UI)
	static float BASE_WIDTH = 960.0f;
	static float BASE_HEIGHT = 640.0f;
	private Rectangle bkgnd;	
	
	//Scene Specific Fields, Constants
	private static float CAMERA_WIDTH = 0f;
	private static float CAMERA_HEIGHT = 0f; 
	private static float CAMERA_X = 0f;
	private static float CAMERA_Y = 0f;
	
	// Scene share variables (individual scene do not care)
	private Camera mCamera;
	private RetryGameLoader rLoader = null;
	private int gNumber = -1;
	private float imgScale = 0.0f;
	private float SCREEN_HEIGHT = BASE_HEIGHT;
	private float SCREEN_WIDTH = BASE_WIDTH;
	private boolean isTablet = false;
	private int sysAutoRotate = 0;
	private boolean uiChangeIP = false;
	protected float timeSec = 0.0f;
	protected float secInterval = 0.0f;
	protected int timeMin = 10;
	private float totalTime;
	private boolean gameEnd = true;
	private boolean gameStart = false;
	private boolean noTime = false;
	private boolean noMoves = false;
	protected int screenOrientation;
	private boolean backPressed = false;
	
	// Level Start Splash
	private String sLevel;
	private Handler mHandler;
	private Text mLevel;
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
	private boolean soundOn = false;
	private SharedPreferences audioOptions;
	private SharedPreferences.Editor audioEditor;
	
	// Local Variables
	private static final float blkMove = 0.4f;
	private FrameLayout frameLayout;
	private FrameLayout.LayoutParams adViewLayoutParams;
	private AdView adView = null;
	private AdLayout amazonAdView = null;
	private boolean amazonLoaded = false;
	private boolean adsLoaded = false;
	Random gen;
	private ArrayList<String> links;
	
	// Stored progress, scores and purchases
	private SharedPreferences dataIP;
	private SharedPreferences.Editor dataIPEditor;
	private SharedPreferences scoreP;
	private SharedPreferences.Editor scorePEditor;
	private IabHelper mHelper;
	private String purchaseID;
	private int itemToBuy = 0;
	private boolean mPurchaseCheckIP = false;
	private Inventory myInventory = null;
	private Achievement ach = null;
	
	// Fonts
	private Font mFont30;
	private Font mFont30Title;
	private Texture mFont30TitleTexture;
	private Font mFont36;
	private Font mFont48;
	private Texture mFontTexture12;
	private Texture mFontTexture36;
	private Texture mFontTexture48;
	private Font mSFont36;
	private Texture mSFontTexture36;
	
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
	private boolean dialogShown = false;
	private boolean dialogFormIP = false;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLButtonTextureRegion;
	private TextureRegion mCloseTextureRegion;
	private Sprite sprClose;
	private TextureRegion mCPTextureRegion;
	private Sprite sprCP;
	private TextureRegion mVPTextureRegion;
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
	private Sprite[] sprStar;
	
	
	// Board and blocks
	private PuzzleBoard board;	
	/**
	 * numBlocks counts board slots, not sprites. A half-block slot holds two sprites, so totalSprs
	 * can be larger.
	 */
	private int numBlocks = 9;
	private int numHalfBlocks = 4;
	private boolean vertHalf[]; // Indicate if half block is vertical or not
	private int blkSizeX;
	private int blkSizeY;
	private int sqBlocks;
	private int preEmpty;
	private int totalSprs;
	private ArrayList<Integer> halfBlk;
	private ArrayList<Integer> mLocked;
	private int[] movesToLock;
	protected Sprite sprBlocks[];
	private boolean connections[];
	private Sprite[] sprLock;
	private Sprite[] sprUnlock; 
	private ChangeableText[] sprMovesLeft;
	private ArrayList<Integer> sprLinks[];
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
	private boolean keyActive = false;
	private int numKeys = 0;

	private Sprite sprStartRing;
	private Sprite sprTimeRing;
	private Sprite sprLifeRing;
	private Texture mToolsTexture;
	private Texture mUITexture;

	private int empty = 6;
	private int movesLeft = 100;
	private int actualMoves = 100;
	private int minMoves = 0;
	protected int mSpr; // Index of mSprite clicked
	private float pX = 0.0f; // Saves the x position when touched
	private float pY = 0.0f; // Saves the y position when touched
	private float offsetX = 0.0f; // Saves the offset when touched
	private float offsetY = 0.0f;
	private int playerLife = 3; // life count
	private int maxLife = 3; // Maximum number of life allowed
	private int maxGame = 75;
	private int[] blkPosition; // Position order of the blocks (empty position)
	private Texture mLockTexture;
	private TextureRegion mLockTextureRegion;
	private TextureRegion mUnlockTextureRegion;
	private TextureRegion mIsLockTextureRegion;

	// Global game state
	private boolean gamePaused = true; // Flag to determine the pause state of the game.
	private boolean movingIP = false; // Don't respond to touch of other sprite when one is being moved.
	private boolean gameIP = false; // Prevents rule validation before onLevelComplete	
	
	private boolean playerWin = false; // assumed losing the game unless otherwise found.

	
	// ---------------------------------------------
	// HINTS
	// ---------------------------------------------

	private int numHints = 3;
	private ChangeableText nHints; // Number of hints left
	private Sprite sprHint; // Hint box to draw arrow
	private Text[] hintText;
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
			
			Scene scene = getEngine().getScene();
			float midPosX;
			float midPosY;
			// Find center of the blocks and move to center in order
			int z = 0; 
			int i;
			// With 9 slots the blocks start from the middle slot, 4. Otherwise they start from the
			// midpoint of slots 5 and 6 horizontally and of slots 5 and 9 vertically.
			if (numBlocks == 9) {
				midPosX = board.slotPosX[4];
				midPosY = board.slotPosY[4];
			} else {
				midPosX = (board.slotPosX[5] + board.slotPosX[6])/2;
				midPosY = (board.slotPosY[5] + board.slotPosY[9])/2;
			}
			for (i=0;i<numBlocks;i++) {
				// The user data carries the slot in chars 4-5 and the block type in char 6. Type 0
				// is a full block. Types 3 and 4 are horizontal halves and the other types are
				// vertical halves. i counts slots and z counts sprites, so each half-block slot
				// uses two entries of blkPosition.
				int vHalf = Integer.parseInt(sprBlocks[blkPosition[z]].getUserData().toString().substring(6, 7));
				if (vHalf == 0) {
					sprBlocks[blkPosition[z]].registerEntityModifier( 
							new MoveModifier(0.5f, midPosX, board.slotPosX[i],
									midPosY, board.slotPosY[i]));
					// Slots holding a block are marked 5. The empty sprite's slot is reset to 0
					// after the loop.
					board.mOccupied[i] = 5;
					// Slots below 10 are zero-padded so the slot always takes two characters. For
					// slot 7 and type 0, "0" + 7 + "0" appends "070" after the first four
					// characters.
					if (i < 10)
						sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 0);
					else
						sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 0);
					z++;
				} else {
					// shift the block to arrange the correct order before placing them in slots
					float yOffset = blkRegion[blkPosition[z]].getHeight() * (1-imgScale) / 2;
					float xOffset = blkRegion[blkPosition[z]].getWidth() * (1-imgScale) / 2;
					if ((vHalf == 3) || (vHalf == 4)) {
						// Horizontal half blocks
						int yPos = (int) (board.slotPosY[i] + yOffset);
						sprBlocks[blkPosition[z]].registerEntityModifier(
								new MoveModifier(0.5f, midPosX, board.slotPosX[i],
										midPosY, yPos));
						if (i < 10)
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ 0 + i + 3);
						else
							sprBlocks[blkPosition[z]].setUserData(sprBlocks[blkPosition[z]].getUserData().toString().substring(0, 4)+ i + 3);
						z++;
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
						int xPos = (int) (board.slotPosX[i] + xOffset);
						// Special position arrangement for levels 4, 
						// Hard code.
						if ((gNumber == 3) && (blkPosition[z] == 3)) {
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
			initConnections();
			// Every sprite gets a touch area first. Locked sprites show the lock icon, and sprites
			// whose movesToLock is not 99 show the unlock icon instead.
			for (i=0;i<totalSprs;i++) {
				scene.registerTouchArea(sprBlocks[i]);
				if (mLocked.contains(i)) {
					sprLock[i].setVisible(true);
				} else if (movesToLock[i] != 99) {
					sprUnlock[i].setVisible(true);
				} 
				
			}
			  
			// This must run before the user data is overwritten below, because the freed slot is
			// read from chars 4-5 of the empty sprite's code.
			if (gNumber != 3)
				board.mOccupied[Integer.parseInt(sprBlocks[empty].getUserData().toString().substring(4, 6))] = 0;
			else {
				board.mOccupied[2] = 2;
				board.mOccupied[5] = 2;
			}
			sprBlocks[empty].setVisible(false);
			
			// Once overwritten, chars 4-5 read as slot 99, so the hidden sprite no longer matches
			// the slot it left.
			sprBlocks[empty].setUserData("990-990");
			scene.unregisterTouchArea(sprBlocks[empty]);
					
			// Splash for some ms to introduce the level	
			mHandler.postDelayed(postStart, 600);		
		}
	};
	
	private Runnable launchBuyLife = new Runnable() {

		@Override
		public void run() {
			
			// The tint is reset to white so the button does not stay highlighted after returning.
			buyButton.setColor(1f,1f,1f);
			Intent myIntent = new Intent(LevelActivity.this, BuyLifeActivity.class); 
			// The result comes back under request code BUY_LIFE.
			LevelActivity.this.startActivityForResult(myIntent, BUY_LIFE);
		}
	};
	
	private Runnable mLaunchGiftTask = new Runnable() {

		@Override
		public void run() {
			askButton.setColor(1f,1f,1f);
			Intent myIntent = new Intent(LevelActivity.this, GiftActivity.class); 
			LevelActivity.this.startActivity(myIntent);			
		}
	};
	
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
			Scene scene = getEngine().getScene();
			gamePaused = false;
			// Start a timer
			scene.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					// The clock stands still while the game is paused or a dialog is open.
					if ((!gamePaused) && (!dialogShown )) {
						timeSec -= pSecondsElapsed;
						// The cast truncates toward zero, so a value such as -0.5 still counts as
						// 0. The minute rolls over only once timeSec reaches -1 or below, and the
						// seconds then restart at 60.
						if ((int)timeSec < 0) {
							timeMin--;
							timeSec = 60f;
						}
							
						// Minutes and seconds are zero-padded. For example, 9 minutes and 7.4
						// seconds shows as "09:07".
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
							
						mComputeStar(false);
						
						uiChange(screenOrientation);

						if (soundOn)
						if ((timeMin == 0) && (timeSec <= 10) && (Math.abs(timeSec - secInterval) > 1)) {
							countdownSound.play();
							secInterval = timeSec;
						}
						
						// The round ends when timeMin is 0 and timeSec is below 1. Setting
						// gamePaused stops this handler from ticking again before GameOver runs.
						if ((int)timeSec + timeMin == 0) {
							gamePaused = true;
							gameIP = false;
							noTime = true;
							GameOver(LOOSE);							
						}
					}
				}
			});
			
			// The arrows are shown only once the timer has been registered and play is unpaused.
			displayArrows();
		}			
	};

}
