/*
 * Turns vertical swipes into scrolling of a numbered game list made of text rows. Row 2 holds the
 * current game number, and each row j shows current+(j-2), left blank outside 1..MAX_GAME. onDown
 * records the touch coordinate; onScroll then steps the list by one each time the finger has moved
 * more than 10 pixels from it, and onFling steps it several times according to velocity. After
 * every step mAttachStar redraws three star sprites per row from the stars array, indexed by game
 * number. Which screen axis counts as vertical depends on the stored rotation.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public class myGestureDetector extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener 
{
	GestureDetector gDetector;           
	Context context;
	protected int screenOrientation = 0;
	private float mTouchY=0;
	private float mTouchOffsetY=0;
	private boolean flingIP = false;
	private ChangeableText[] gameList;
	private int MAX_GAME = 0;
	private int[] stars;
	private Sprite[] sprStars;
	
    public myGestureDetector(){}
	/**
	 * When no detector is given, one is built with this listener, so its callbacks land here.
	 */
	public myGestureDetector(Context context, GestureDetector gDetector) {
        if(gDetector == null)
            gDetector = new GestureDetector(context, this);

        this.context = context;
        this.gDetector = gDetector;
    }
	/**
	 * The arrays are kept as given. sprStar needs three sprites per row of gameArray, and numStar
	 * must be indexable by every game number up to maxGame. Row 2 must hold a number whenever a
	 * gesture arrives, because its text is parsed.
	 */
	public myGestureDetector(Context context, int Orientation, int maxGame, ChangeableText[] gameArray, int[] numStar, Sprite[] sprStar) {
        this(context, null);
        this.screenOrientation = Orientation;
        this.MAX_GAME = maxGame;
        this.gameList = gameArray;
        this.stars = numStar;
        this.sprStars = sprStar;
    }
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		//*********************************************************************
		//mark fling as in progress
		//*********************************************************************
		this.flingIP = true;
		float v;
		// When the rotation is not 0 or 180, the list runs along the screen's x axis, so the
		// horizontal velocity is used.
		if (this.screenOrientation != Surface.ROTATION_0 && this.screenOrientation != Surface.ROTATION_180)
			v = velocityX;
		else
			v = velocityY;

		int currNumber = Integer.parseInt(this.gameList[2].getText());
		//*********************************************************************
		//up
		//*********************************************************************
		if (v>0){
			// The step count is |v|/1000*3 in float, so a velocity of 1500 gives 4.5 and the loop
			// runs 5 times. Each step clamps at MAX_GAME, so extra steps just repeat the last
			// view.
			for (int i=0; i<Math.abs(v)/1000*3; i++) {
				//increase currNumber
				currNumber++;
				if (currNumber > MAX_GAME){ currNumber= MAX_GAME;}
				//animate the fling
				for (int j=0; j< this.gameList.length; j++){
					// For a five-row list with currNumber 1, the rows read blank, blank, 1, 2, 3.
					int count = currNumber+(j-2);
					if (count >=1 && count <=MAX_GAME){
						this.gameList[j].setText(count+"");
					} else {
						//display empty space
						this.gameList[j].setText("");
					}
					// Each step resets positions: rows sit at x=80, 100 pixels apart starting at
					// y=100.
					this.gameList[j].setPosition(80, 100+j*100);
				}
				this.mAttachStar();
			}
		}
		//*********************************************************************
		//down
		//*********************************************************************
		else if (v<0) {
			for (int i=0; i<Math.abs(v)/1000*3; i++) {
				currNumber--;
				// Clamped so the middle row never shows a number below 1.
				if (currNumber < 1){ currNumber = 1;}

				//animate the fling
				for (int j=0; j< this.gameList.length; j++){
					int count = currNumber+(j-2);
					if (count >=1 && count <=MAX_GAME){
						this.gameList[j].setText(count+"");
					} else {
						//display empty space
						this.gameList[j].setText("");
					}
					this.gameList[j].setPosition(80, 100+j*100);
				}
				this.mAttachStar();
			}
		}	
		
		this.flingIP = false;
		return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scrolls are skipped only while onFling is inside its stepping loop, the only span in
		// which flingIP is true.
		if (!this.flingIP) {
			float v;
			if (this.screenOrientation != Surface.ROTATION_0 && this.screenOrientation != Surface.ROTATION_180)
				v = e2.getX();
			else
				v = e2.getY();

			// The offset is measured from the last point where a step happened, or from onDown.
			// Because mTouchY moves only on a step, a slow drag steps once per 10 pixels moved.
			this.mTouchOffsetY = v - mTouchY;
			int currNumber = Integer.parseInt(this.gameList[2].getText());
			if (this.mTouchOffsetY > 10) { //swipe up
				//increase currNumber
				currNumber++;
				if (currNumber > MAX_GAME){ currNumber= MAX_GAME;}
				//animate the fling upwards
				for (int j=0; j< this.gameList.length; j++){
					int count = currNumber+(j-2);
					if (count >=1 && count <=MAX_GAME){
						this.gameList[j].setText(count+"");
					} else {
						//display empty space
						this.gameList[j].setText("");
					}
					this.gameList[j].setPosition(80, 100+j*100);
				}
				this.mAttachStar();
				mTouchY = v;
				return true;
			} else if (this.mTouchOffsetY < -10) { //swipe down
				currNumber--;
				if (currNumber < 1){ currNumber = 1;}

				//animate the fling
				for (int j=0; j< this.gameList.length; j++){
					int count = currNumber+(j-2);
					if (count >=1 && count <=MAX_GAME){
						this.gameList[j].setText(count+"");
					} else {
						//display empty space
						this.gameList[j].setText("");
					}
					this.gameList[j].setPosition(80, 100+j*100);
				}
				this.mAttachStar();
				mTouchY = v;
				return true;
			}	
		}
		// A move of 10 pixels or less changes nothing but still consumes the event.
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onDown(MotionEvent pTouchEvent) {
		// Records the start on the same axis that onScroll compares against.
		if (this.screenOrientation != Surface.ROTATION_0 && this.screenOrientation != Surface.ROTATION_180)
			mTouchY = pTouchEvent.getX();
		else
			mTouchY = pTouchEvent.getY();
		return true;
	}
	
    public boolean onTouch(View v, MotionEvent event) {
    	return true;
    }
    
    public GestureDetector getDetector() {
        return gDetector;
    }
    
    public void setOrientation(int value) {
    	this.screenOrientation = value;
    }
    /**
     * Hides all three stars of each row, then shows as many as stars[] gives for that row's game
     * number, while blank rows show none. stars entries must lie between 0 and 3, or the count
     * reaches into the next row's sprites.
     */
    private void mAttachStar(){
		int numOfStars;
		//display stars
		for (int i=0;i< this.gameList.length; i++){
			for (int j=0; j< 3;j++){
				this.sprStars[i*3+j].setVisible(false);
			}
			if (!this.gameList[i].getText().equals("")){
				numOfStars = stars[Integer.parseInt(this.gameList[i].getText())];
				//show stars if stars available
				for (int j=0;j< numOfStars;j++){
					this.sprStars[i*3+j].setVisible(true);
				}
			}
		}
    }
}
