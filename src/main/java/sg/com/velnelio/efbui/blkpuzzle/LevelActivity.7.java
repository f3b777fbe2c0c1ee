package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import android.os.Handler;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Reacts to device tilt; uiChange re-lays out the HUD and the open dialog for the orientation
 * codes 0, 2, 4 and 8.
 */
public class LevelActivity extends BaseGameActivity implements
		IAccelerometerListener {
	static float BASE_HEIGHT = 640;

	// ===========================================================
	// Fields
	// ===========================================================
	private static float CAMERA_WIDTH;
	private static float CAMERA_X;
	private static float CAMERA_Y;
	private int numBlocks = 9;
	/**
	 * A link whose either end has this sprite id always counts as connected in initConnections.
	 */
	private int empty = 6;
	private int playerLife = 3;

	private PuzzleBoard board;
	protected Sprite[] sprBlocks;
	private int totalSprs;
	private int[] blkPosition;
	private int[] getActualSpr;
	private boolean[] connections;
	private ArrayList<String> links;
	private ArrayList<Integer>[] sprLinks;
	private ArrayList<Integer> halfBlk;

	private boolean gameStart = false;
	private boolean dialogShown = false;
	private boolean dialogFormIP = false;
	private boolean uiChangeIP = false;
	private int sysAutoRotate = 0;

	private Sprite sprMusicOff;
	private Sprite sprMusicOn;
	private Sprite sprSoundOn;
	private Sprite sprSoundOff;
	private Sprite sprCP;
	private Sprite sprVP;
	private Sprite sprTimeRing;
	private Sprite sprLifeRing;
	private Sprite sprDialog;
	protected Sprite sprKey;
	protected Sprite sprKeyGlow;
	protected Sprite sprHintBox;
	private Sprite sprHint;

	private ChangeableText mCurrLife;
	private ChangeableText mTimePlay;
	private ChangeableText mMovesLeft;
	private Text mLevel;

	private SharedPreferences audioOptions;
	private Handler mHandler;

	private IabHelper mHelper;

	private ArrayList<Integer> mLocked;
	
	private RetryGameLoader rLoader = null;
	private AdView adView = null;

	// ===========================================================
	// Methods
	// ===========================================================
	private void uiChange(int currRotation) {

		// Guards against a second layout starting while one is running; the flag is cleared only
		// after the switch finishes.
		if (!uiChangeIP) {
			uiChangeIP = true;
			
			// Recentred on every call because text widths change as the values change; the default
			// case still gets this.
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
				
				// Only an open dialog is laid out here; while dialogFormIP is set, the dialog is
				// left untouched.
				if (dialogShown && !dialogFormIP) {
					int totalPow = sprDialog.getChildCount();
					// With exactly two children only child 1 is moved; child 0 keeps its place.
					if (totalPow >= 2) {
						if (totalPow > 2) {
							int currY = 100;
							for (int a = 0; a < totalPow; a++) {
								IEntity temp = sprDialog.getChild(a);
								temp.setRotation(0f);
								if (temp.getChildCount() > 0)
								{
									temp.setPosition(temp.getInitialX(),
											temp.getInitialY());
								} else {
									// Childless children must be ChangeableText or the cast fails;
									// they stack centred 100 px apart, so y = 100, 200, 300.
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
				// Shifting by half the height minus half the width keeps the text at the left edge
				// once rotated -90; y is 640 / 2 - 18 = 302 plus CAMERA_Y.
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
					int totalPow = sprDialog.getChildCount();

					if (totalPow >= 2) {
						if (totalPow > 2) {
							int currY = 100;
							int currLX = 400;
							for (int a = 0; a < totalPow; a++) {
								IEntity temp = sprDialog.getChild(a);

								temp.setRotation(-90f);

								// The last child is excluded here and pinned at (-5, 0) below;
								// hidden children are skipped and use no step.
								if (temp.getChildCount() > 0
										&& a < (totalPow - 1)) {
									if (temp.isVisible()) {
										temp.setPosition(sprDialog.getWidth()
												- currLX, sprDialog
												.getHeight()
												/ 2
												- ((Sprite) temp).getHeight()
												/ 2);
										// Sprites march rightwards, starting 400 px from the right
										// edge of the dialog: width - 400, width - 300 and so on.
										currLX -= 100;
									}
								} else if (temp.getChildCount() == 0
										&& a < (totalPow - 1)) {
									if (temp.isVisible()) {
										// Texts are centred at x = 100, 200, ... and vertically on
										// the dialog.
										temp.setPosition(currY
												- ((ChangeableText) temp)
														.getWidth() / 2,
												sprDialog.getHeight() / 2
														- ((ChangeableText) temp)
																.getHeight() / 2);
										currY += 100;
										// Rotation is about the text centre, so the -90 turn keeps
										// it in its slot.
										temp.setRotationCenter(
												((ChangeableText) temp)
														.getWidth() / 2,
												((ChangeableText) temp)
														.getHeight() / 2);
									}
								} else if (a == (totalPow - 1))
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

			// Same upright layout as case 0.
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
					int totalPow = sprDialog.getChildCount();
					if (totalPow >= 2) {
						if (totalPow > 2) {
							int currY = 100;
							for (int a = 0; a < totalPow; a++) {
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

			// Same rotated layout as case 4.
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
					int totalPow = sprDialog.getChildCount();

					if (totalPow >= 2) {
						if (totalPow > 2) {
							int currY = 100;
							int currLX = 400;
							for (int a = 0; a < totalPow; a++) {
								IEntity temp = sprDialog.getChild(a);

								temp.setRotation(-90f);

								if (temp.getChildCount() > 0
										&& a < (totalPow - 1)) {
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
										&& a < (totalPow - 1)) {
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
								} else if (a == (totalPow - 1))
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
			uiChangeIP = false;
		}
	}
	
	private void playSound(Sound sfx){
		// A missing preference counts as off, so effects stay silent until enabled.
		if(audioOptions.getBoolean("effectsOn", false)){
			sfx.play();
		}
	}
	
	private void preStart()
	{
		// With infinite life, the life text keeps whatever it showed before.
		if(!MainMenuActivity.getInfiniteLife())
		{
			mCurrLife.setText(playerLife+"");
		}
		gameStart = true;
		
		float midPosX = 0;
		float midPosY = 0;

		// On the nine-block board, slot 4 is the middle of the 3x3 grid.
		if(numBlocks == 9)
		{
			midPosX = board.slotPosX[4];
			midPosY = board.slotPosY[4];
		}
		else
		{
			// Otherwise the midpoint lies between slots 5 and 6 across and 5 and 9 down, the
			// middle four slots of a four-column board.
			midPosX = (board.slotPosX[5]+board.slotPosX[6])/2;
			midPosY = (board.slotPosY[5]+board.slotPosY[9])/2;
		}
		
		for(int a=0;a<totalSprs;a++)
		{
			// Every block slides to that midpoint over 0.5 s.
			sprBlocks[a].registerEntityModifier(new MoveModifier(0.5f, sprBlocks[a].getX(), midPosX, sprBlocks[a].getY(), midPosY));
		}
		
		// startGame runs 1000 ms later, half a second after the slide ends.
		mHandler.postDelayed(startGame, 1000);
	}
	
	// Each link is "<id1><side><id2>" with two-digit sprite ids; sprite user data holds the
	// start orientation at char 2, the slot index at chars 4-5 and the current orientation at char 6.
	private void initConnections()
	{
		// Entries are only ever set to true here and never cleared, so connections needs resetting
		// beforehand. It must be at least as long as links.
		for(int a=0;a<links.size();a++)
		{
			// parseInt throws if the id chars are not digits, and substring throws if a link is
			// under five chars.
			int id1 = Integer.parseInt(links.get(a).toString().substring(0, 2));
			int id2 = Integer.parseInt(links.get(a).toString().substring(3, 5));
			char side = links.get(a).charAt(2);
			
			// A link touching the empty block is always satisfied, whatever the orientations.
			if(id1 == empty || id2 == empty)
			{
				connections[a] = true;
			}
			else
			{
				// 'l' links are checked horizontally through neighborRight; every other side char
				// is treated as a downward link.
				if (side == 'l') {
					// spr1 is the position in blkPosition of the slot id1 occupies, so
					// blkPosition[spr1 + 1] is the block next to it.
					int spr1 = getActualSpr[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))];
					int spr1Start = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(2, 3));
					int spr1Curr = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(6, 7));
					int spr2Start = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(2, 3));
					int spr2Curr = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(6, 7));

		    		switch(spr1Start)
		    		{
		    			case 0: //Starting == 0
		    					// 99 marks a slot with no right neighbour, and then the link
		    					// cannot hold.
		    					if(board.neighborRight[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr2Start == 4 )
			    					{	
			    						int end = spr1+1;
			    						// When id2 starts at 4, the link holds only if the block
			    						// right after id1 has a nonzero current orientation and
			    						// id2 sits one step further on.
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
			    						if(blkPosition[spr1+1] == id2)	         
			    						{	
			    							connections[a] = true;
			    						}
			    					}
		    					}
		    					break;
		    					
		    			case 1: //Starting == 1
		    					if(blkPosition[spr1+1] == id2)
		    					{	
		    						connections[a] = true;
		    					}
		    					break;
		    			
		    			case 2: //Starting == 2
		    					// An unturned start-2 block reaches one position further than a
		    					// turned one.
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
		    					
		    			case 3: //Starting == 3
		    					if(board.neighborRight[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr1Curr == spr1Start)
			    					{
			    						// These branches read blkPosition up to three positions
			    						// past spr1, so the indexes must stay inside the array.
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
			    						// Once id1 is turned, only a partner with the same start
			    						// and current orientation 4 can link, across two blocks.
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
			    						// Here the partner must share the start and have current
			    						// orientation 3.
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
				int spr1 = getActualSpr[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))];
				int spr1Start = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(2, 3));
				int spr1Curr = Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(6, 7));
				int spr2Start = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(2, 3));
				int spr2Curr = Integer.parseInt(sprBlocks[id2].getUserData().toString().substring(6, 7));
				// Stays 0 when the slot has no lower neighbour; every branch that reads it checks
				// neighborDown first.
				int getSpr2Pos = 0;
				
				if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] !=  99)
                {
					// Position in blkPosition of the slot directly below id1.
					getSpr2Pos = getActualSpr[board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))]];
                }
	            
		    		switch(spr1Start)
		    		{
		    			case 0: //Starting == 0
		    					if(board.neighborDown[Integer.parseInt(sprBlocks[id1].getUserData().toString().substring(4, 6))] != 99)
		    					{
			    					if(spr2Start == 2 )
			    					{	
			    						
			    						// A start-2 partner only links if the block below has a
			    						// nonzero current orientation and id2 follows it.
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
			    						// A turned start-1 block links only to a partner turned
			    						// the same way, one position past the block below.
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
		    					
		    			case 3: //Starting == 3
		    					// An unturned start-3 block looks sideways at spr1 + 1 even for a
		    					// downward link.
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
		    						// A turned start-4 block links only to a start-3 partner at
		    						// current orientation 4, placed right after it.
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
	
	private void endDestroyAll()
	{
		// Read before teardown; its update handlers are cleared below.
		Scene mCurrentScene = mEngine.getScene();
		
		for(int a=0;a<sprLinks.length;a++)
		{
			// The lists are emptied but the sprLinks array itself is kept.
			sprLinks[a].clear();
		}
		
		links.clear();
		halfBlk.clear();
		mLocked.clear();
		
		// Dropped here, so any later use of rLoader sees null.
		rLoader = null;
		
		if(adView!=null)
		{
			adView.destroy();
		}
		
		mCurrentScene.clearUpdateHandlers();

		// Disposed once and then nulled, so a repeat call skips the dispose.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		
		// The accelerometer is turned off only when sysAutoRotate is 1.
		if(sysAutoRotate == 1)
		{
			disableAccelerometerSensor();
		}
	}

}
