package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import javax.microedition.khronos.opengles.GL10;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener
{
	protected int screenOrientation;
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private Font mFont30;

	protected Sprite[] sprBlocks;
	
	private Sprite button, sprCP, sprStartRing;
	private Sprite[] sprStar, sprLock, sprUnlock;
	private ChangeableText[] sprMovesLeft;
	protected Sprite sprKeyGlow;
	
	
	protected float timeSec = (float) 0.0;
	protected int timeMin = 10;
	
	private int numBlocks = 9;
	private int[] blkPosition;
	private int empty = 6;
	private int movesLeft = 100;
	private int actualMoves = 100;
	private int totalSprs;
	
	private ChangeableText mBonus, mCurrLife, mCurrLife2, mTimePlay, mMovesLeft, mNumKeys, mNumKeysGlow;
	private int playerLife = 3, maxLife = 3, numKeys = 0;
	private float totalTime;
	private boolean keyActive = false, amazonLoaded = false, adsLoaded = false;
	private ArrayList<Integer> mLocked, halfBlk;
	private ArrayList<String> links;
	private boolean[] connections;
	private int[] movesToLock, getActualSpr;
	private Achievement ach = null;
	private RetryGameLoader rLoader = null;
	private AdView adView = null;
	private AdLayout amazonAdView = null;
	private FrameLayout.LayoutParams adViewLayoutParams;
	private FrameLayout frameLayout;
	private SharedPreferences dataIP;
	private SharedPreferences.Editor dataIPEditor;
	
	
	private void mAddScore(int pAdder, int mSpr, int mDir)
	{
		
		final Scene scene = this.mEngine.getScene();
		mBonus = new ChangeableText(0, 0, mFont30, getResources().getString(R.string.great));
		mBonus.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mBonus.setVisible(false);
		scene.getLastChild().attachChild(mBonus);
		
		displayBonus(mSpr, mDir, mBonus);
	}
	
	private void retryGame()
	{
		this.mEngine.getScene().clearUpdateHandlers();
		// The purchased moves are stored encoded and are added on top of the level's starting
		// moves. A missing entry counts as zero.
		actualMoves = rLoader.getMoves() + ach.extDecryptToInt(dataIP.getString("boughtMoves", "0"));
		movesLeft = actualMoves;
		
		timeMin = (rLoader.getMinutes());
		timeSec = (rLoader.getSec()) + ach.extDecryptToInt(dataIP.getString("boughtTime", "0"));
		// The compound assignment truncates the float minutes to an int. For example, 50 s plus 30
		// bought seconds gives 80 s, which becomes 1 extra minute and 20 s.
		if (timeSec > 59) { timeMin += timeSec / 60; timeSec = timeSec % 60; }
		totalTime = timeMin * 60 + timeSec;
		
		// These are copies, so play cannot alter the loader's snapshot, and the next retry starts
		// from the same state.
		blkPosition = rLoader.getBlocksPos().clone();
		movesToLock = rLoader.getHalfLocks().clone();
		mLocked.clear();
		if (rLoader.getHasLockList() != 0) { mLocked = (ArrayList<Integer>) rLoader.getFullLock().clone(); }
		else { mLocked = new ArrayList<Integer>(); }
		// This maps a block index to its sprite index, because each half block uses one extra
		// sprite. With halfBlk = {2}, the result is [0,1,2,4,5,6,7,8,9].
		getActualSpr = new int[numBlocks];
		if (!halfBlk.isEmpty()) {
			getActualSpr[0] = 0;   // First block is always in same place
			// Loop from the second to last blocks in the array
			for (int itr = 1, tempTest = 1; itr < numBlocks; itr++) {
				// Skip one extra sprite after each half block
				if (halfBlk.contains(itr-1)) {
					tempTest++;
				}
				getActualSpr[itr] = tempTest;
				tempTest++;
			}
		} else {
			for (int itr = 0; itr < numBlocks; itr++) {
				getActualSpr[itr] = itr;
			}
		}
		if (!MainMenuActivity.getInfiniteLife()) {
			// The tens digit is the current life and the units digit is the maximum. The default
			// "33" gives 3 of 3, so each value must stay between 0 and 9.
			int life = ach.extDecryptToInt(dataIP.getString("life", "33"));
			playerLife = life / 10;
			maxLife = life % 10;
		} else {
			// Infinite life still keeps the counters at 9, but the labels show "--".
			playerLife = 9;
			maxLife = 9;
		}
		numKeys = ach.extDecryptToInt(dataIP.getString("keys", "0")) + rLoader.getKeys();
		mNumKeys.setText("" + numKeys);
		mNumKeysGlow.setText("" + numKeys);
		
		for (int itr = 0; itr < totalSprs; itr++) {
			sprBlocks[itr].registerEntityModifier(new MoveModifier(0.5f, sprBlocks[itr].getX(), sprBlocks[itr].getInitialX(), sprBlocks[itr].getY(), sprBlocks[itr].getInitialY()));
			// The user data is rebuilt from its first four characters followed by its first three.
			// It must be at least four characters long, or substring throws.
			sprBlocks[itr].setUserData(sprBlocks[itr].getUserData().toString().substring(0,4) + sprBlocks[itr].getUserData().toString().substring(0,3));
			
			if (mLocked.contains(itr)) {
				sprLock[itr].setVisible(false);
			} else {
				// A value of 99 skips the countdown, so only other values hide both lock icons and
				// show the remaining moves.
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
		// The seconds are truncated and zero padded. For example, 5 min 7.8 s shows as "05:07".
		if (timeSec < 10) { mTimePlay.setText(mTimePlay.getText() + ":0" + (int) timeSec); } else { mTimePlay.setText(mTimePlay.getText() + ":" + (int) timeSec); }
		uiChange(screenOrientation);
		for (int itr = 0; itr < 3; itr++) {
			sprStar[itr].setVisible(true);
			sprStar[itr].setAlpha(1);
		}

		sprStartRing.registerEntityModifier(new MoveYModifier(0.5f, sprStartRing.getY(), sprStartRing.getInitialY()));
		this.mEngine.getScene().registerTouchArea(button);
		// The connections array must hold at least links.size() entries.
		for (int itr = 0; itr < links.size(); itr++) {
			connections[itr] = false;
		}
		sprCP.setVisible(true);
		enablePriTouch();
	}

	private void attachAds() {
		int itr = 0;
		// The Amazon view is used only after its own listener has reported a load.
		if (!amazonLoaded) {
			// A view that already has a parent cannot be added again, so repeated load callbacks
			// are ignored.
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
		// remove(int) removes by position, so the index is looked up first. The block must be in
		// mLocked, or indexOf returns -1 and remove throws.
		mLocked.remove(mLocked.indexOf(sprNumber));
		sprLock[sprNumber].setVisible(false);
		numKeys--;
		mNumKeys.setText("" + numKeys);
		mNumKeysGlow.setText("" + numKeys);
		
		// The new count is written back encoded, under the same key that retryGame reads.
		dataIPEditor.putString("keys", ach.extEncrypt("" + numKeys));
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
			// The copy is immutable and in ARGB_8888, whatever the source's config is.
			return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		
		@Override
		public BitmapTextureSource clone()
		{
			// The clone wraps the same Bitmap instance; it does not copy it.
			return new BitmapTextureSource(mBitmap);
		}
	}
	
	class MyGMSAdListener extends com.google.android.gms.ads.AdListener {
		@Override
		public void onAdLoaded() {
			adsLoaded = true;
			attachAds();
		}
	}
	
	class MyCustomAdListener implements AdListener {

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			// This is set before attachAds runs, so that call picks the Amazon view.
			amazonLoaded = true;
			adsLoaded = true;
			attachAds();
		}

		@Override
		public void onAdCollapsed(Ad ad) {
		}

		@Override
		public void onAdDismissed(Ad ad) {
		}

		@Override
		public void onAdExpanded(Ad ad) {
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			getAds();
		}

	}	
	
	/**
	 * This is a snapshot of the level's starting state. The constructor copies its inputs, but the
	 * getters return the stored objects.
	 */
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
		
		/**
		 * Callers use this size only as a zero or nonzero test.
		 */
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
