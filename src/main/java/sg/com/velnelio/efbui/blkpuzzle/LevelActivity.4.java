package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import java.util.ArrayList;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Level screen for the sliding block puzzle. Blocks move by swipe, locked blocks need a key, and
 * side panels show lives, time, moves and audio toggles.
 */
public class LevelActivity extends BaseGameActivity implements IAccelerometerListener {

	private static float CAMERA_WIDTH=0f;
	
	private static float CAMERA_HEIGHT=0f;
	
	private static float CAMERA_X=0f;
	
	private static float CAMERA_Y=0f;
	
	private TextureRegion[] blkRegion; 
	private TextureRegion mWoodBlkTextureRegion;
	private TextureRegion mTimeTextureRegion;
	private TextureRegion mCloseTextureRegion;
	
	private TextureRegion mCPTextureRegion;
	private TextureRegion mVPTextureRegion;		
	private TextureRegion dialogTextureRegion;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLButtonTextureRegion;
	private TextureRegion mKeyTextureRegion;
	private TextureRegion mKeyGlowTextureRegion;
	private TextureRegion hintTextureRegion;
	private TextureRegion backgndTextureRegion;
	private TextureRegion mSoundOnTextureRegion;
	private TextureRegion mSoundOffTextureRegion;
	private TextureRegion mMusicOnTextureRegion;
	private TextureRegion mMusicOffTextureRegion;
	
	private TextureRegion starTextureRegion;  	
	
	static float BASE_WIDTH = 960.0f;
	static float BASE_HEIGHT = 640.0f; 
	
	private int numBlocks=9; 
	/**
	 * Sprite index of the empty block. onLoadScene shifts it past half blocks placed before it.
	 */
	private int empty=6;
	
	private int movesLeft=100; 
	private int playerLife=3; 
	private int itemToBuy=0; 	// 4 = key
	private int numKeys=0;
	private int numHints=3;		
	
	private float imgScale=0;
	
	private boolean gamePaused=true; 
	private boolean soundOn=false; 
	/**
	 * Set while a block slides, so only one move runs at a time.
	 */
	private boolean movingIP=false; 
	private boolean gameIP=false; 
	private boolean gameEnd=true; 
	private boolean gameStart=false; 
	private boolean dialogShown=false;
	private boolean keyActive=false;
	private boolean backPressed=false;
	
	private float pX=0f;
	private float pY=0f;
	private float offsetX=0f;
	private float offsetY=0f;
	
	protected float timeSec=0f;
	protected int timeMin=10;
	
	private int blkSizeX;
	private int blkSizeY;
	
	private PuzzleBoard board;
	
	private boolean[] vertHalf;
	
	private String sLevel;
	
	protected Sprite[] sprBlocks;
	private Sprite[] sprLock;
	private Sprite[] sprUnlock;
	private ChangeableText[] sprMovesLeft;
	private Sprite[] sprStar;
	private Sprite sprClose;	
	private Sprite sprDialog;	
	protected Sprite sprKey;	
	private Sprite sprHint;
	private Sprite sprCP, sprVP, sprMusicOn, sprMusicOff, sprSoundOn, sprSoundOff;
	protected Sprite sprKeyGlow; 
	
	private Sound placeErrorSound, mSlideSound;
	
	private ChangeableText mCurrLife, mNumKeys, nHints, mTimePlay, mMovesLeft;
	private ChangeableText msg, msg2, msg3, msg4, okText, cancelText, mBonus, retryText, mCurrLife2, mCDLife, mNumKeysGlow;
	private Text mLevel; 
	private Text failHint; 
	
	private Sprite sprTimeRing, sprStartRing;
	private Sprite sprLifeRing;	
	
	private Sprite button, askButton, okButton, cancelButton;	
	private Sprite buyTMButton;
	
	private Text[] hintText;

	private Font mFont30, mFont36, mFont48, mFont30Title, mSFont36;
	
	/**
	 * mLocked holds starting slots of locked blocks. halfBlk holds slots that hold a half block.
	 */
	private ArrayList<Integer> mLocked, halfBlk;
	
	private Music mOCSMusic; 
	
	private int[] blkPosition, getActualSpr;
	
	private Rectangle bkgnd;
	
	private IabHelper mHelper;
	
	private SharedPreferences audioOptions;
	private SharedPreferences.Editor audioEditor;

	private int totalSprs;
	
	protected int mSpr;	
	
	private int sysAutoRotate=0; 
	
	protected int screenOrientation;
	
	private RetryGameLoader rLoader = null;
	
	private Handler mHandler;
    /**
     * Resets the ask button's pressed tint, then opens the gift screen.
     */
    private Runnable mLaunchGiftTask = new Runnable() {
        public void run() {
            askButton.setColor(1,1,1);
            Intent myIntent = new Intent(LevelActivity.this, GiftActivity.class);
			LevelActivity.this.startActivity(myIntent);
        }
    };

	/**
	 * Builds the level: board blocks, wooden frame, life and time panels, side buttons, and the
	 * dialog pieces used later by child scenes. Every entity goes on the top layer of a two-layer
	 * scene.
	 */
	@Override
	public Scene onLoadScene() {
		Scene scene = new Scene(2);	 

		// Centred on the 960x640 base size. Scaling happens around the sprite's centre, so the
		// 1.5x background grows evenly on all sides.
		final float left = (BASE_WIDTH-this.backgndTextureRegion.getWidth())/2;
	    final float top = (BASE_HEIGHT-this.backgndTextureRegion.getHeight())/2;
		final Sprite background = new Sprite(left, top, backgndTextureRegion);
		background.setScale(1.5f);
		scene.getLastChild().attachChild(background);
		
		// The outline lines are children of blocks scaled by imgScale. Dividing by imgScale
		// cancels that scale. Example: blkSizeX 150 and imgScale 0.75 give 200 local units, which
		// is 150 on screen.
		int lineWidth = (int) ((float) this.blkSizeX / this.imgScale);
		int lineHeight = (int) ((float) this.blkSizeY / this.imgScale);
		
		final Line blkRectangle1 = new Line(0, 0, (float)lineWidth, 0, 3);
		blkRectangle1.setColor(0.8f, 0.8f, 0.8f, 0.5f);
		final Line blkRectangle2 = new Line(lineWidth, 0, (float)lineWidth, (float)lineHeight, 3);
		blkRectangle2.setColor(0.6f, 0.6f, 0.6f, 0.5f);
		final Line blkRectangle3 = new Line(lineWidth, (float)lineHeight, 0, (float)lineHeight, 3);
		blkRectangle3.setColor(0, 0, 0, 0.5f);
		final Line blkRectangle4 = new Line(0, (float)lineHeight, 0, 0, 3);
		blkRectangle4.setColor(0.3f, 0.3f, 0.3f, 0.5f);
		
		final Line blkRectangle5 = new Line(0, 0, lineWidth/2, 0, 3);
		blkRectangle5.setColor(0.8f, 0.8f, 0.8f, 0.5f);
		final Line blkRectangle6 = new Line(lineWidth/2, (float)lineHeight, 0, (float)lineHeight, 3);
		blkRectangle6.setColor(0, 0, 0, 0.5f);
		final Line blkRectangle7 = new Line(lineWidth/2, 0, lineWidth/2, (float)lineHeight, 3);
		blkRectangle7.setColor(0.6f, 0.6f, 0.6f, 0.5f);
		
		final Line blkRectangle8 = new Line(lineWidth, lineHeight/2, 0, lineHeight/2, 3);
		blkRectangle8.setColor(0f, 0f, 0f, 0.5f);
		final Line blkRectangle9 = new Line(lineWidth, 0, lineWidth, lineHeight/2, 3);
		blkRectangle9.setColor(0.6f, 0.6f, 0.6f, 0.5f);
		final Line blkRectangle10 = new Line(0, lineHeight/2, 0, 0, 3);
		blkRectangle10.setColor(0.3f, 0.3f, 0.3f, 0.5f);
				
		// i is the sprite index and actualSlot the board slot. Each half block fills two sprite
		// indices but only one slot, so i moves ahead of actualSlot by one per half block.
		int i=0, actualSlot=0, halves=0;
		sprBlocks = new Sprite[totalSprs];
		sprLock = new Sprite[totalSprs];
		sprUnlock = new Sprite[totalSprs];
		sprMovesLeft = new ChangeableText[totalSprs];
		hintText = new Text[totalSprs];
		
		while (i < totalSprs) {
			// empty is a sprite index. Each half block placed before it pushes it one place
			// further. Example: empty 6 with a half block at index 2 becomes 7.
			if (halfBlk.contains(actualSlot)) {
				if (i < empty) 
					empty ++;
				
				// Scaling shrinks a sprite around its centre, so its visible edge moves in by (1 -
				// imgScale) * size / 2. Example: width 200 at scale 0.8 gives 20.
				float scaleOffsetY = blkRegion[i].getHeight() * (1.0f - this.imgScale) / 2f;
				float scaleOffsetX = blkRegion[i].getWidth() * (1.0f - this.imgScale) / 2f;
				
				int posX, posY;	
				
				// vertHalf has one entry per half block, in slot order. false puts the halves one
				// above the other, true puts them side by side.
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
							// User data is "SSo-SSo": the first three characters are the starting
							// slot and side, the last three the current ones. Characters 4-5 give
							// the current two-digit slot and character 6 gives the side (1 left, 2
							// right, 3 top, 4 bottom).
							int slot = Integer.parseInt(this.getUserData().toString().substring(4, 6));
							int orientation = Integer.parseInt(this.getUserData().toString().substring(6, 7));
							
							// A side 2 or 4 half is looked up one index after its partner, because
							// a half block takes two consecutive sprite indices.
							int iniSlot = getActualSpr[slot];

							if (orientation == 2 || orientation == 4) {
								iniSlot = blkPosition[iniSlot+1];
							} else {
								iniSlot = blkPosition[iniSlot];
							}
							
							// Half blocks react only to ACTION_MOVE. A tap with no move event does
							// nothing.
							switch(pSceneTouchEvent.getAction()) {
								case TouchEvent.ACTION_DOWN:
									pX = pSceneTouchEvent.getMotionEvent().getX();
									pY = pSceneTouchEvent.getMotionEvent().getY();
					  				break;	
								case TouchEvent.ACTION_MOVE:
									if (!movingIP) {
									
										float newX = pSceneTouchEvent.getMotionEvent().getX();	
										float newY = pSceneTouchEvent.getMotionEvent().getY(); 		
										
										// The offset is the start point minus the current point,
										// so a negative offsetX means the finger moved right and a
										// negative offsetY means it moved down.
										offsetX = pX - newX;
										offsetY = pY - newY;
										
										// mLocked is read again in the checks below after useKey,
										// so the same gesture can move the block if useKey
										// unlocked it.
										if (mLocked.contains(iniSlot) && gameStart) {
											if (keyActive)
												useKey(iniSlot);
										}

										// The axis with the larger movement wins, and a move needs
										// more than 10 pixels along it. Directions passed to the
										// board are 1 up, 2 down, 3 left and 4 right.
										if (Math.abs(offsetX) > Math.abs(offsetY)) {
											if (offsetX < -10f) {	// finger swipe left to right
												if (!mLocked.contains(iniSlot) && board.chkHalfMove(slot, orientation, 4)) {
													movingIP = true;						
													playSound(mSlideSound); 
													
													float xPos;
													
													// A left half moving right stays in its slot and
													// moves half a block over. A right half moves to the
													// left half of the next slot. Top and bottom halves
													// keep their side and move a whole slot.
													if (orientation == 1) {
														xPos = board.slotPosX[slot] + blkSizeX / 2 + scaleOffsetX;
													} else {
														xPos = orientation == 2 ? (int) (board.slotPosX[board.neighborRight[slot]] + scaleOffsetX) : board.slotPosX[board.neighborRight[slot]]; 
													}
													
													// The listener reads mSpr when the 0.4 s slide ends,
													// not now. So updatePosition below must run before
													// the animation finishes, and movingIP blocks any
													// new move until then.
													registerEntityModifier(new MoveXModifier(0.4f, getX(), xPos, new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;																										
												            }
												        })
												    );
													
													// Only the current part after the dash is rewritten.
													// The first four characters always stay as the
													// starting slot.
													if (orientation == 1) {
														setUserData(this.getUserData().toString().substring(0, 6) + 2);
													} else {
														// Side 2 moving right becomes side 1 in the next
														// slot. Sides 3 and 4 keep their value.
														int side = orientation == 2 ? 1 : orientation;
														// The slot is zero-padded to two digits, so
														// substring(4, 6) still parses it. For example, slot
														// 7 side 1 gives "..-071".
														if (board.neighborRight[slot] < 10) 
															setUserData(this.getUserData().toString().substring(0, 4) + "0" + board.neighborRight[slot] + side);
														else
															setUserData(this.getUserData().toString().substring(0, 4) + board.neighborRight[slot] + side);
													}
													 																				
													// updatePosition gets the side from before the move,
													// not the one just written to user data.
													mSpr = updatePosition(slot, orientation, 4);
												} else {
													if (Math.abs(offsetX) > 10f) 
														playSound(placeErrorSound);
												}													
											} else if (offsetX > 10f) { // finger swipe right to left		
												if (!mLocked.contains(iniSlot) && board.chkHalfMove(slot, orientation, 3)) {
													movingIP = true;
													playSound(mSlideSound); 
													
													float xPos;
													
													// Mirror of the rightward case: a right half stays
													// in its slot at the left edge, and a left half
													// moves to the right half of the left neighbour.
													if (orientation == 2) {
														xPos = board.slotPosX[slot] + scaleOffsetX;
													} else {
														xPos = orientation == 1 ? board.slotPosX[board.neighborLeft[slot]] + blkSizeX / 2 + scaleOffsetX : board.slotPosX[board.neighborLeft[slot]]; 
													}
													
													registerEntityModifier(new MoveXModifier(0.4f, getX(), xPos, new IEntityModifier.IEntityModifierListener() {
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
													
													// Vertical version of the same rule: a top half
													// moves to the lower half of its own slot, and a
													// bottom half moves to the top of the slot below.
													if (orientation == 3) {
														yPos = board.slotPosY[slot] + blkSizeY / 2 + scaleOffsetY;
													} else {
														yPos = orientation == 4 ? (int) (board.slotPosY[board.neighborDown[slot]] + scaleOffsetY) : board.slotPosY[board.neighborDown[slot]]; 
													}
													
													registerEntityModifier(new MoveYModifier(0.4f, getY(), yPos, new IEntityModifier.IEntityModifierListener() {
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

													if (orientation == 4) {
														yPos = board.slotPosY[slot] + scaleOffsetY;
													} else {
														yPos = orientation == 3 ? board.slotPosY[board.neighborTop[slot]] + blkSizeY / 2 + scaleOffsetY : board.slotPosY[board.neighborTop[slot]]; 
													}
													
													registerEntityModifier(new MoveYModifier(0.4f, getY(), yPos, new IEntityModifier.IEntityModifierListener() {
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
							return true;
						}	
					};
					
					scene.getLastChild().attachChild(sprBlocks[i]);
					int fourSide;
					
					// The second sprite of the pair is placed half a block down or right. Sides
					// are 3/4 for top/bottom and 1/2 for left/right.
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
						// Example: slot 5 top half gives "053-053". Two digits per slot keep the
						// fixed substring positions valid.
						sprBlocks[i].setUserData("0"+actualSlot+fourSide+"-0"+actualSlot+fourSide);
					} else {
						sprBlocks[i].setUserData(""+actualSlot+fourSide+"-"+actualSlot+fourSide);
					}
	
					genLockSprs(i);											
					
					hintText[i] = new Text(0, 0, mSFont36, ""+(i+1));
					hintText[i].setPosition(sprBlocks[i].getWidth()/2-hintText[i].getWidth()/2, sprBlocks[i].getHeight()/2-hintText[i].getHeight()/2);
					hintText[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					hintText[i].setVisible(false);			
					sprBlocks[i].attachChild(hintText[i]);
					
					// The hint number gets the inverse scale, so it stays the font's size on
					// screen.
					if (imgScale != 0) {
						sprBlocks[i].setScale(imgScale);
						hintText[i].setScale(1.0f/imgScale);
					}
					
					// i moves on after the first half so the second half gets the next index. The
					// outer i++ then passes the second half.
					if (k == 0)
						i ++;
				}
				
				halves++;
				
			} else {
				sprBlocks[i] = new Sprite(board.slotPosX[actualSlot], board.slotPosY[actualSlot], blkRegion[i]) {
				
					@Override
					public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						int slot = Integer.parseInt(this.getUserData().toString().substring(4, 6));
						
						int iniSlot = getActualSpr[slot];
						iniSlot = blkPosition[iniSlot];
						
						switch(pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:
								pX = pSceneTouchEvent.getMotionEvent().getX();
								pY = pSceneTouchEvent.getMotionEvent().getY();
				  				break;								
							case TouchEvent.ACTION_MOVE:
							// Full blocks also act on ACTION_UP, so a quick swipe that sends no
							// move events still counts.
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
											if (!mLocked.contains(iniSlot) && board.chkMove(slot, 4)) {
												movingIP = true;
												playSound(mSlideSound); 
												registerEntityModifier(new MoveXModifier(0.4f, getX(), board.slotPosX[board.neighborRight[slot]], 
														new IEntityModifier.IEntityModifierListener() {
												            @Override
												            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
												            	chkConnections(mSpr);
												                movingIP = false;																										
												            }
												        })
												    );
												
												// Full blocks always have side 0. "+ 0 +" adds the
												// character 0, the same padding as "0" on the
												// half-block path.
												if (board.neighborRight[slot] < 10) 
													setUserData(this.getUserData().toString().substring(0, 4) + 0 + board.neighborRight[slot] + 0);
												else
													setUserData(this.getUserData().toString().substring(0, 4) + board.neighborRight[slot] + 0);
												// 0 tells updatePosition that this is a whole block.
												mSpr = updatePosition(slot, 0, 4);
											} else {
												if (Math.abs(offsetX) > 10f)
													playSound(placeErrorSound);
											}
										} else if (offsetX > 10f) { // finger swipe right to left
											if (!mLocked.contains(iniSlot) && board.chkMove(slot, 3)) {

												movingIP = true;
												playSound(mSlideSound); 
												
												registerEntityModifier(new MoveXModifier(0.4f, getX(), board.slotPosX[board.neighborLeft[slot]], 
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
												
												registerEntityModifier(new MoveYModifier(0.4f, getY(), board.slotPosY[board.neighborDown[slot]], 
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
												
												registerEntityModifier(new MoveYModifier(0.4f, getY(), board.slotPosY[board.neighborTop[slot]], 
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
					// Whole blocks use side 0, for example "050-050" for slot 5.
					sprBlocks[i].setUserData("0"+actualSlot+"0-0"+actualSlot+"0");
				} else {
					sprBlocks[i].setUserData(actualSlot+"0-"+actualSlot+"0");
				}
				
				sprBlocks[i].attachChild(blkRectangle1);
				sprBlocks[i].attachChild(blkRectangle2);
				sprBlocks[i].attachChild(blkRectangle3);
				sprBlocks[i].attachChild(blkRectangle4);
				
				genLockSprs(i);
				
				hintText[i] = new Text(0, 0, mSFont36, ""+(i+1));
						
				hintText[i].setPosition(sprBlocks[i].getWidth()/2-hintText[i].getWidth()/2, sprBlocks[i].getHeight()/2-hintText[i].getHeight()/2);
				hintText[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				hintText[i].setVisible(false);			
				sprBlocks[i].attachChild(hintText[i]);
				
				if (imgScale != 0) {
					sprBlocks[i].setScale(imgScale);
					hintText[i].setScale(1.0f/imgScale);
				}
			}
			
			actualSlot++;
			i++;
		}
		
		// One extra piece covers the part left when the width is not an exact multiple of the
		// plank width.
		int blkTotal = (int)(CAMERA_WIDTH/mWoodBlkTextureRegion.getWidth()+1);	
		
		// Rotated planks turn about their centre, so the visible top is y + h/2 - w/2. This start
		// puts the vertical frames just below the top frame, which runs from 80 to 80 + h.
		float verticalAdjY = mWoodBlkTextureRegion.getWidth()/2 + mWoodBlkTextureRegion.getHeight()/2 + CAMERA_Y + 80f;
		float scaleOffsetX = blkRegion[empty].getWidth() * (1.0f - this.imgScale) / 2f;
		// Right edge of the last board slot on screen, measured with the empty block's scaled
		// size.
		float boardXMax = board.slotPosX[numBlocks-1] + scaleOffsetX + sprBlocks[empty].getWidth()*this.imgScale;
		
		// Moves a 90° rotated plank so its visible left edge lands on the given x. Example: a
		// 100x20 plank shifts by -40.
		float frame3X = CAMERA_X-mWoodBlkTextureRegion.getWidth()/2 + mWoodBlkTextureRegion.getHeight()/2;		
		float frame4X = CAMERA_WIDTH-mWoodBlkTextureRegion.getWidth()/2+CAMERA_X-mWoodBlkTextureRegion.getHeight()/2;
		float frame5X = boardXMax-mWoodBlkTextureRegion.getWidth()/2 + mWoodBlkTextureRegion.getHeight()/2;
		float frame2Y = CAMERA_HEIGHT-mWoodBlkTextureRegion.getHeight()+CAMERA_Y;			
		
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
		
		// Centres the panel in the strip between the board's right edge and the screen edge.
		this.sprLifeRing = new Sprite(CAMERA_WIDTH-(CAMERA_WIDTH-boardXMax-CAMERA_X)/2f-mButtonTextureRegion.getWidth()/2-10f, 370f, mTimeTextureRegion);		
		scene.getLastChild().attachChild(sprLifeRing);
		
		Text textTime = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_life));
		textTime.setPosition(this.sprLifeRing.getWidth()/2f-textTime.getWidth()/2f, 10f);
		this.sprLifeRing.attachChild(textTime);
				
		// Reserves five characters, enough for "--" or an mm:ss regeneration countdown.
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
		
		// The start panel sits over the life panel, and the start button slides it 500 down out of
		// view.
		this.sprStartRing = new Sprite(this.sprLifeRing.getX(), this.sprLifeRing.getY(), mTimeTextureRegion);
		scene.getLastChild().attachChild(this.sprStartRing);
				
		sprStartRing.registerUpdateHandler(new IUpdateHandler()
		{
			@Override
			public void reset() { }
			@Override
			public void onUpdate(float pSecondsElapsed) 
			{
				// Orientations 0 and 2 keep the panel upright, 4 and 8 turn it -90°. Any other
				// value leaves the rotation unchanged.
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
				// Recentred every frame because the life text changes width, for example while a
				// countdown runs.
				mCurrLife2.setPosition(sprStartRing.getWidth()/2.0f-mCurrLife2.getWidth()/2.0f, 50.0f);
			}
		});
		
		Text textTime1 = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_life));	
		textTime1.setPosition(this.sprStartRing.getWidth()/2f-textTime1.getWidth()/2f, 10f);
		sprStartRing.attachChild(textTime1);
				
		this.mCurrLife2 = new ChangeableText(65f, 50f, mFont30, ""+playerLife, "XX:XX".length());
		if (!MainMenuActivity.getInfiniteLife())
			this.mCurrLife2.setText(""+playerLife);
		else
			this.mCurrLife2.setText("--");
		this.mCurrLife2.setPosition(this.sprStartRing.getWidth()/2f-this.mCurrLife2.getWidth()/2f, 50f);
		this.mCurrLife2.setColor(1f, 0f, 0f);
		sprStartRing.attachChild(mCurrLife2);
		
		// Out of lives and lives are limited, so the panel shows the regeneration wait instead of
		// a count.
		if (playerLife == 0 && !MainMenuActivity.getInfiniteLife())
			showRegenTime(mCurrLife2);
		
		this.sprTimeRing = new Sprite(CAMERA_WIDTH-(CAMERA_WIDTH-boardXMax-CAMERA_X)/2f-mButtonTextureRegion.getWidth()/2-10f, 150f, mTimeTextureRegion);		
		scene.getLastChild().attachChild(this.sprTimeRing);
		
		Text textTime2 = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_time));
		textTime2.setPosition(this.sprTimeRing.getWidth()/2f-textTime2.getWidth()/2f, 10f);
		this.sprTimeRing.attachChild(textTime2);				
		
		this.mTimePlay = new ChangeableText(65f, 50f, mFont30, "00:00");
		this.mTimePlay.setPosition(this.sprTimeRing.getWidth()/2f-this.mTimePlay.getWidth()/2f, 50f);
		this.mTimePlay.setColor(1f, 0f, 0f);
		// Zero-padded mm:ss. Example: 9 min 5.7 s shows "09:05", since seconds are cut, not
		// rounded.
		if (timeMin < 10) 
			this.mTimePlay.setText(""+"0"+timeMin);
		else
			this.mTimePlay.setText(""+timeMin);
		if (timeSec < 10) 
			this.mTimePlay.setText(this.mTimePlay.getText()+":"+"0"+(int)timeSec);
		else
			this.mTimePlay.setText(this.mTimePlay.getText()+":"+(int)timeSec);
		
		this.sprTimeRing.attachChild(mTimePlay);			
		
		Text textScore1 = new Text(0f, 0f, mFont30Title, getResources().getString(R.string.ui_moves));
		textScore1.setPosition(this.sprTimeRing.getWidth()/2f-textScore1.getWidth()/2f, 105f);
		this.sprTimeRing.attachChild(textScore1);
		
		// Up to four characters, so moves up to 9999 fit.
		this.mMovesLeft = new ChangeableText(65f, 145f, mFont30, ""+movesLeft, "XXXX".length());		
		this.mMovesLeft.setPosition(this.sprTimeRing.getWidth()/2f-this.mMovesLeft.getWidth()/2f, 145f);
		this.mMovesLeft.setColor(1f, 0f, 0f);
		this.sprTimeRing.attachChild(mMovesLeft);
		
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
		
		this.sprCP = new Sprite(CAMERA_WIDTH-mCPTextureRegion.getWidth()+CAMERA_X, 100f + CAMERA_Y, mCPTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						Intent myIntent = new Intent(LevelActivity.this, GetImageActivity.class);
						LevelActivity.this.startActivity(myIntent);
						// This level is torn down because the new screen replaces it.
						endDestroyAll();
						finish();
						break;			
				}	
				return true;
			};
		};
		
		scene.getLastChild().attachChild(this.sprCP);
		scene.registerTouchArea(this.sprCP);
		
		this.sprMusicOn = new Sprite(CAMERA_WIDTH-200f +CAMERA_X, CAMERA_HEIGHT-mMusicOnTextureRegion.getHeight()+CAMERA_Y, mMusicOnTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// A missing preference counts as on here and in the icon setup below.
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
		
		this.sprMusicOff = new Sprite(CAMERA_WIDTH-200f +CAMERA_X, CAMERA_HEIGHT-mMusicOffTextureRegion.getHeight()+CAMERA_Y, mMusicOffTextureRegion);	
		if (this.audioOptions.getBoolean("musicOn", true))
			this.sprMusicOff.setVisible(false);
		scene.getLastChild().attachChild(sprMusicOff);
		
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
						if (!keyActive) {
							// Buying a key pauses play and turns off the main touch areas.
							// itemToBuy 4 marks the purchase as a key.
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
							// A second tap turns the key off without using it.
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
						// Each use costs one hint. The numbers show for 3 s, fade over 2 s, and
						// are then hidden. Pressing again resets alpha, but the earlier sequence
						// still runs.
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
						// With no lives this opens the buy-life dialog instead of starting.
						if (playerLife != 0) {							
							// Unregistered first so a second tap cannot start the level twice.
							scene.unregisterTouchArea(button);
							sprStartRing.registerEntityModifier(new MoveYModifier(0.5f, sprStartRing.getY(), sprStartRing.getY() + 500));
							
							if (rLoader.getKeys() > 0) {
								sprKeyGlow.setVisible(true);
								// Each loop is four 0.5 s fades, and it runs twice: 4 s of
								// blinking before the glow is hidden.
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
							
							// Once play starts, the image-change button is removed, so it cannot
							// be used mid-level.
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
		
		this.mLevel = new Text(0, 0, mFont36, sLevel);
		mLevel.setPosition(CAMERA_WIDTH/2f-mLevel.getWidth()/2f + CAMERA_X, 85f + CAMERA_Y);
		scene.getLastChild().attachChild(mLevel);
		
		bkgnd = new Rectangle(CAMERA_X, CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		bkgnd.setAlpha(0.7f);
		
		// The dialog starts fully above the screen. Callers slide it to 100 + CAMERA_Y, and
		// closing returns it to this initial Y.
		this.sprDialog = new Sprite(CAMERA_WIDTH/2-dialogTextureRegion.getWidth()/2+CAMERA_X, -(dialogTextureRegion.getHeight()+100), dialogTextureRegion);
		
		this.sprClose = new Sprite(sprDialog.getWidth()-mCloseTextureRegion.getWidth()/2-20f, -(mCloseTextureRegion.getHeight()/2)+20, mCloseTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// backPressed stays true from here until the dialog's children are
						// detached.
						backPressed = true;
						if (mHelper != null) {mHelper.dispose(); mHelper = null;}	
						
						dialogShown = false;
						sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
							new IEntityModifier.IEntityModifierListener() {
					            @Override
					            public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
					            	// The child scene is cleared only after the slide-out, so the
					            	// dialog stays visible as it moves.
					            	mEngine.getScene().clearChildScene();
					            	enablePriTouch();
					            	gameIP = true;
					            	// Play resumes only if the level is still live: not ended,
					            	// with lives, moves and time left. Minutes and seconds are
					            	// never negative, so the sum is 0 only when both are 0.
					            	if (!gameEnd && playerLife != 0 && movesLeft != 0 && ((int)timeSec+timeMin) != 0) {
					            		gamePaused = false;	
					            	}
					            	// Detaching runs on the update thread, so children are not
					            	// removed while the engine walks the scene.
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
						// Here and at start-up a missing preference counts as off.
						if (audioOptions.getBoolean("musicOn", false)) {
							mOCSMusic.resume();
						}
						break;	
						
				}
				return true;
			}
		};
		
		Line dummy = new Line(0f, 0f, sprClose.getWidth(), 0f);
		sprClose.attachChild(dummy);	
		
		// The track is started and then paused when music is off, so later resume calls have
		// something to continue.
		mOCSMusic.play();
		if (!audioOptions.getBoolean("musicOn", false)) {
			mOCSMusic.pause();
		}
		gameIP = true;
		gameEnd = false;
		
		if (!MainMenuActivity.getInfiniteLife())
			displayAds();
		
		this.okButton = new Sprite(0, 0, mButtonTextureRegion);
		this.cancelButton = new Sprite(0, 0, mButtonTextureRegion);
		
		this.buyTMButton = new Sprite(0, 0, mLButtonTextureRegion);		
		
		this.askButton = new Sprite(sprDialog.getWidth()-mLButtonTextureRegion.getWidth()-45f, sprDialog.getHeight()-mLButtonTextureRegion.getHeight()-60f, mLButtonTextureRegion) {
			@Override 
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:    						
						this.setColor(0.7f,0.7f,0.7f);
						// The 100 ms delay lets the darker tint show before the gift screen opens.
						// The task resets the tint.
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
		
		// ChangeableText reserves room for its maximum length up front, so each sample string sets
		// how long that message can get.
		msg = new ChangeableText(0, 0, mFont48, "", "XXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		msg2 = new ChangeableText(0, 0, mFont48, "", "XXXXXXXXXXXXXXXXXXXXX".length());
		msg3 = new ChangeableText(0, 0, mSFont36, "", "You have unlocked 1 achievements!".length());	
		msg4 = new ChangeableText(0, 0, mSFont36, "", "KEY MASTER, LIFE + 1XXXXXXXXXXXXXXXXXXXXXXXXX".length());  
		
		okText = new ChangeableText(0, 0, mFont36, "", "XXXXXXXXXXXXXXXXXXXXX".length());
		cancelText = new ChangeableText(0, 0, mFont36, "", "XXXXXXXXXXXXXXXXXXXXX".length());
		retryText = new ChangeableText(0, 0, mFont36, "", "XXXXXXXXXXXXXXXXXXXXX".length());
	
		mBonus = new ChangeableText(0, 0, mFont30, "", "XXX".length());	
		
		mCDLife = new ChangeableText(0f, 0f, mFont48, "", "XX:XX".length());
		failHint = new Text(0f, 0f, mFont48, getResources().getString(R.string.hints));
		
		// scale PT, JP and FR text
		if (Locale.getDefault().getLanguage().equals("pt") || Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("ja")) {
			okText.setScale(0.8f);
			cancelText.setScale(0.8f);
			retryText.setScale(0.8f);
		}

		// If the setting is missing, sysAutoRotate stays 0 and the accelerometer is not enabled.
		try {
			sysAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {}
		
		if (sysAutoRotate == 1) {		
			enableAccelerometerSensor(this);
		}		
		
		return scene;
	}
}
