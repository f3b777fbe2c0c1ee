package sg.com.velnelio.efbui.blkpuzzle;
import android.content.SharedPreferences;
import android.os.Handler;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Level screen for the block puzzle. It scores links between adjacent blocks after each move and
 * ends the level when the puzzle is complete or the moves run out.
 */
public class LevelActivity extends BaseGameActivity 
		implements IAccelerometerListener {
	
	// ===========================================================
	// Constants, variables, etc
	// ===========================================================
	private Handler mHandler;
	private Music mOCSMusic;
	private Sound congratSound;
	private Sound timeFreezeSound;
	private PuzzleBoard board;

	/**
	 * Each entry reads "NNcNN": the two-digit index of the first sprite, a connection char, then
	 * the two-digit index of the second. 'a' is a downward link and any other char is a link to
	 * the right.
	 */
	private ArrayList<String> links;
	/**
	 * For each sprite, the indexes into links that involve it.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Integer>[] sprLinks;
	/**
	 * Parallel to links. Once an entry is true, that link is never checked or scored again.
	 */
	private boolean[] connections;
	/**
	 * Indexed by slot; holds the index of the sprite in that slot.
	 */
	private int[] blkPosition;
	/**
	 * Maps a board position to its slot index in blkPosition.
	 */
	private int[] getActualSpr;

	private ChangeableText mMovesLeft;
	private ChangeableText mTimePlay;
	private ChangeableText mCurrLife;
	
	/**
	 * Index in sprBlocks of the block that stays hidden until the win fade reveals it.
	 */
	private int empty = 6;
	private int movesLeft = 100;
	private int playerLife = 3;
	private int maxLife = 3;
	
	private boolean gamePaused = true;
	private boolean soundOn = false;
	private boolean gameIP = false;

	private boolean playerWin = false;  
	
	private boolean gameEnd = true;
	private boolean noMoves = false;

	private int preEmpty;
	private int totalSprs;
	
	/**
	 * Remaining time is timeMin minutes plus timeSec seconds.
	 */
	protected float timeSec = 0;
	protected int timeMin = 10;
	
	protected Sprite[] sprBlocks;
	private Sprite[] sprStar;

	private SharedPreferences dataIP;
	private SharedPreferences.Editor dataIPEditor;
	
	private Achievement ach = null;

	protected int screenOrientation;
	
	
	
	/**
	 * Checks every unmade link of sprite spr against its current board neighbour, then counts the
	 * move. A made link adds 100 points, or 50 when it is half, and dir tells mAddScore which side
	 * of spr the link lies on.
	 */
	private void chkConnections(int spr){
		
		for(int i=0; i<sprLinks[spr].size(); i++){
			if(!connections[sprLinks[spr].get(i)] ){
				
				// Fixed-width parse: chars 0-1 and 3-4 are sprite indexes and char 2 is the
				// connection type. For example, "03a07" links sprite 3 above sprite 7.
				String link = links.get(sprLinks[spr].get(i));
				int spr1 = Integer.parseInt(link.substring(0, 2));
				int spr2 = Integer.parseInt(link.substring(3, 5));
				char conn = link.charAt(2);
				
				// User data layout: char 2 is the start orientation, chars 4-5 the current
				// position and char 6 the current orientation.
				int currPos1 = Integer.parseInt(sprBlocks[spr1].getUserData().toString().substring(4, 6));
				int startOrientation1 = Integer.parseInt(sprBlocks[spr1].getUserData().toString().substring(2, 3));
				int currOrientation1 = Integer.parseInt(sprBlocks[spr1].getUserData().toString().substring(6, 7));
				int startOrientation2 = Integer.parseInt(sprBlocks[spr2].getUserData().toString().substring(2, 3));
				
				
				// The neighbour is always looked up from spr1's position, so dir depends only on
				// which end of the link spr is.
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
					
						case 0:
							// 99 marks a position with no neighbour in this direction.
							if(neighbor != 99){ // Neighbor Exist
								boolean half; 
								if(startOrientation2 == 0 || startOrientation2 == 3){
									half = false;
								}
								else{
									half = true;
								}
								
								// A partner with start orientation 2 is looked for one slot past
								// the neighbour's slot, and that +1 is bounds-checked against
								// blkPosition.
								if(startOrientation2 != 2){ // 2 Slots
									
									if(blkPosition[getActualSpr[neighbor]] == spr2){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 3 slots
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}	
							}	
							break;
					
						case 1:
							if(neighbor != 99){ // Neighbor Exist
								boolean half = true;
								
								if(startOrientation2 == 0 || startOrientation2 == 3){// 2 Slots
									if( (currOrientation1 == startOrientation1) ){ 
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half ){
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
								}
								
								else if(startOrientation1 == currOrientation1){
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 3 slots
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							
							break;
							
						case 2:
							if(neighbor != 99){ // Neighbor Exist
								boolean half = true;
								
								if(startOrientation2 == 0 || startOrientation2 == 3){// 2 Slots
									
									if( (currOrientation1 == startOrientation1) ){
										if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
											if( !half ){
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
								}
								
								else if(startOrientation1 == currOrientation1){ 
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 2 slots
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							
							break;
							
						case 3:
							boolean half1;
							if(startOrientation2 == 4){
								half1 = true;
							}
							else{
								half1 = false;
							}
							
							if( (currOrientation1 == startOrientation1) ){
								if( (blkPosition[getActualSpr[currPos1]+1] == spr2 )  ){ // Link found...
									if( !half1 ){
										mAddScore(100, spr, dir);
									}
									else{
										mAddScore(50, spr, dir);
									}
									
									connections[sprLinks[spr].get(i)] = true;
								}
							}
							else{
								if(neighbor != 99){ // Neighbor Exist
									
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half1 ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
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
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
									else{ // Check 3 slots
										if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
											if( !half2 ){
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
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
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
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
								
								// For right links the same one-slot shift applies when the
								// partner's start orientation is 4.
								if(startOrientation2 != 4){ // 2 Slots
									
									if(blkPosition[getActualSpr[neighbor]] == spr2){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
								else{ // Check 3 slots
									if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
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
										mAddScore(100, spr, dir);
									}
									else{
										mAddScore(50, spr, dir);
									}
									
									connections[sprLinks[spr].get(i)]  = true;
								}
							}
							else{
								if(neighbor != 99){ // Neighbor Exist
									if( (blkPosition[getActualSpr[neighbor]] == spr2 )  ){ // Link found...
										if( !half ){
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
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
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)]  = true;
										}
									}
									else{ // Check 3 slots
										if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
											if( !half2 ){
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)]  = true;
										}
									}
								}
								
							}
							
							else{
								
								if( blkPosition[getActualSpr[currPos1]+1] == spr2){
									if( !half2 ){
										mAddScore(100, spr, dir);
									}
									else{
										mAddScore(50, spr, dir);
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
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
										}
										
										connections[sprLinks[spr].get(i)] = true;
									}
								}
							}
							else{
								if( (neighbor != 99) && ( (getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
									if( !half3 ){
										mAddScore(100, spr, dir);
									}
									else{
										mAddScore(50, spr, dir);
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
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
											}
											
											connections[sprLinks[spr].get(i)] = true;
										}
									}
									else{ // Check 3 slots
										if( ((getActualSpr[neighbor]+1) < blkPosition.length) && (blkPosition[getActualSpr[neighbor]+1] == spr2 )  ){ // Link found...
											if( !half4 ){
												mAddScore(100, spr, dir);
											}
											else{
												mAddScore(50, spr, dir);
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
											mAddScore(100, spr, dir);
										}
										else{
											mAddScore(50, spr, dir);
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
		
		// This runs after every call, even when no link was made, so each move costs one from
		// movesLeft.
		chkComplete();
		
	}
	
	private void chkComplete(){
		// Clamped so the count never goes below zero.
		if(movesLeft > 0)
			movesLeft--;
		mMovesLeft.setText(movesLeft + "");
		
		
		uiChange(screenOrientation);
		
		boolean isOver = true;
		for(int i=0; i<totalSprs; i++){
			// The level is complete when every slot holds its own sprite or the one before it. For
			// example, {0,1,2,2} passes because slot 3 holds sprite 2.
			if( (blkPosition[i] != i) && (blkPosition[i] != (i-1) ) ){
				isOver = false; break;
			}
		}
		
		// Completion is tested before the move limit, so finishing on the last move still counts
		// as a win.
		if(isOver){
			gamePaused = true;
			gameIP = false;
			
			GameOver(true);
		}
		else{
			if(movesLeft == 0){ // fail
				gamePaused = true;
				gameIP = false;
				noMoves = true;
				
				GameOver(false);
			}
		}
	}
	
	/**
	 * Ends the level: stops input and music, saves the lowered move and time balances, then plays
	 * the win or loss sequence and shows endDialog.
	 */
	private void GameOver(boolean pWin) {
		gameEnd = true;
		if(mOCSMusic.isPlaying())
			mOCSMusic.pause(); // Pause music
		disablePriTouch(); // Disable buttons			    
		
		// The stored bought moves are only ever lowered to what is left, never raised and never
		// below zero.
		if( (movesLeft) < (ach.extDecryptToInt(dataIP.getString("boughtMoves", "0"))) ){
			if(movesLeft < 0)
				movesLeft = 0;
			dataIPEditor.putString("boughtMoves", ach.extEncrypt(""+movesLeft));
		}
		
		// Whole seconds left, with the fraction dropped by the cast. For example, 2 min 30.7 s
		// gives 150.
		int timeLeft = (int) (timeMin*60+timeSec);
		if( timeLeft < ( ach.extDecryptToInt(dataIP.getString("boughtTime", "0")) ) ){
			if(timeLeft < 0)
				timeLeft = 0;
			dataIPEditor.putString("boughtTime", ach.extEncrypt(""+timeLeft));
		}
		
		// One commit writes both balances.
		dataIPEditor.commit();
		
		
		if(pWin ){
			playerWin = true;
			
			// The hidden block is placed in the slot recorded in preEmpty before it fades in.
			sprBlocks[empty].setPosition(board.slotPosX[preEmpty], board.slotPosY[preEmpty]);
			// The stars, the zeroed clock and the end dialog all wait until this 2 s fade-in
			// finishes.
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
			// The block starts fully transparent so the fade begins from zero.
			sprBlocks[empty].setAlpha(0f);
			sprBlocks[empty].setVisible(true);
			
		}
		else{
			// A loss shows no stars.
			sprStar[2].setVisible(false);
			sprStar[1].setVisible(false);
			sprStar[0].setVisible(false);
			
			if(!MainMenuActivity.getInfiniteLife()){
				if(playerLife > 0){ // Reduce life
					playerLife--;
					mCurrLife.setText(playerLife + "");
					// Lives and the maximum are packed as playerLife*10+maxLife, so 2 of 3 lives
					// stores 23. This packing holds only while maxLife stays below 10.
					dataIPEditor.putString("life", ach.extEncrypt(""+(playerLife*10+maxLife))); dataIPEditor.commit();
				}
				
				// The regen timer starts only once lives reach zero and no timer is already
				// running, so repeated losses do not restart it.
				if(playerLife == 0 && MainMenuActivity.myTimer == null && !CDTimer.timerRunning){ // Set regen time
					MainMenuActivity.startTimer();
					showRegenTime(mCurrLife);
				}
			}

			// On a loss the dialog follows after 500 ms, since there is no fade to wait for.
			mHandler.postDelayed(endDialog, 500);
		
			
			if(soundOn) // Sound
				timeFreezeSound.play();
			
		}
		
	}
	
}
