package sg.com.velnelio.efbui.blkpuzzle;

import android.view.Gravity;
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
import java.util.ArrayList;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener {

	private static float CAMERA_Y = 0.0f;
	
	private PuzzleBoard board;
	
	private int[] blkPosition, getActualSpr;
	private int numBlocks = 9;
	private int numHalfBlocks = 4;
	private int empty = 6;
	private int gNumber = -1;
	private float imgScale = 0.0f;
	private float SCREEN_HEIGHT = LevelActivity.BASE_HEIGHT;
	private boolean soundOn = false;
	private boolean gameStart = false;
	private boolean isTablet = false;
	
	protected Sprite[] sprBlocks;
	private Sprite[] sprLock, sprUnlock;
	private int totalSprs;
	private TextureRegion mUnlockTextureRegion, mIsLockTextureRegion;
	private Font mFont30;
	
	private ChangeableText[] sprMovesLeft;
	
	private int[] movesToLock;
	
	private ArrayList<Integer> mLocked;
	
	private Sound mLockSound;
	
	private void genLockSprs(int spr) {
		int counts = spr;
		// Counter-scales overlays, which are children of the block sprite drawn at imgScale.
		float lockScale = 1/imgScale;
		if(mLocked.contains(counts)) {
			sprLock[counts] = new Sprite(0, 0, mIsLockTextureRegion);
			sprLock[counts].setVisible(false);
			sprBlocks[counts].attachChild(sprLock[counts]);
			// Offset by (lockScale-1)/2 of the size so the scaled overlay's top-left stays at the
			// block's origin. For example, imgScale 0.5 gives lockScale 2, and width 40 gives
			// offset 20.
			sprLock[counts].setPosition((lockScale-1)/2 * sprLock[counts].getWidth(), (lockScale-1)/2 * sprLock[counts].getHeight());
			sprLock[counts].setScale(lockScale);
		} else if (movesToLock[counts] != 99) {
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
			
			// Text buffer holds two characters, enough for counts up to 99.
			sprMovesLeft[counts] = new ChangeableText(2, 25, mFont30, ""+movesToLock[counts], "XX".length());
			sprMovesLeft[counts].setColor(1,0,0.7f);
			sprUnlock[counts].attachChild(sprMovesLeft[counts]);
		}
	}
	
	private void initPosition() {
		ArrayList<Integer> sprPos = new ArrayList<Integer>();
		ArrayList<Integer> sprOri = new ArrayList<Integer>();
		
		// user data: chars 4-5 hold the position, char 6 the orientation
		for(int m=0; m<totalSprs; m++) {
			sprPos.add(Integer.parseInt(sprBlocks[m].getUserData().toString().substring(4, 6)));
			sprOri.add(Integer.parseInt(sprBlocks[m].getUserData().toString().substring(6, 7)));
		}
		int counts = 0;
		int tmpInt;
		int numBlk;
		if(numHalfBlocks != 0)
			numBlk = totalSprs+1;
		else
			numBlk = numBlocks;
		int[] arrInt = new int[numBlk];
		for(int m=0; m<arrInt.length; m++) {
			// indexOf gives -1 when no sprite holds position counts, and sprOri.get(-1) then
			// throws, so every position from 0 up must be present.
			tmpInt = sprPos.indexOf(counts);
			if(sprOri.get(tmpInt) == 0 ) {
				arrInt[m] = tmpInt;
				getActualSpr[counts] = m;
				counts++;
				if(tmpInt==empty && numHalfBlocks != 0)
					arrInt[++m] = tmpInt;
			} else if(sprOri.get(tmpInt) == 2 || sprOri.get(tmpInt) == 4) {
				arrInt[m+1] = tmpInt;
				getActualSpr[counts] = m;
				// Marks this sprite as used, so the next indexOf(counts) finds the other
				// half-block sharing the same position.
				sprPos.set(tmpInt, 99);
				tmpInt = sprPos.indexOf(counts);
				arrInt[m] = tmpInt;
				m++;
				counts++;
			} else {
				arrInt[m] = tmpInt;
				getActualSpr[counts] = m;
				sprPos.set(tmpInt, 99);
				tmpInt = sprPos.indexOf(counts);
				arrInt[++m] = tmpInt;
				counts++;
			}
		}
		if(gNumber==3)
			arrInt[2] = 9;
		blkPosition = null;
		blkPosition = arrInt;
		
		sprPos.clear(); sprOri.clear();
	}
	
	
	// dir: 1 = top, 2 = down, 3 = left, 4 = right
	private int updatePosition(int btn, int ori, int dir) {
		int tmpInt = 0;
		int sprNum = getActualSpr[btn];
		switch (dir) {
		case 1:
			if(ori==0 || ori==1)
				tmpInt = getActualSpr[board.neighborTop[btn]];
			else if(ori==3 || ori==2)
				tmpInt = getActualSpr[board.neighborTop[btn]] + 1;
			else
				tmpInt = sprNum;
			break;
		case 2:
			if(ori==0 || ori==1 || ori==4)
				tmpInt = getActualSpr[board.neighborDown[btn]];
			else if(ori==2)
				tmpInt = getActualSpr[board.neighborDown[btn]] + 1;
			else
				tmpInt = sprNum + 1;
			break;
		case 3:
			if(ori==0 || ori==3)
				tmpInt = getActualSpr[board.neighborLeft[btn]];
			else if(ori==4 || ori==1)
				tmpInt = getActualSpr[board.neighborLeft[btn]] + 1;
			else
				tmpInt = sprNum;
			break;
		case 4:
			if(ori==0 || ori==3 || ori==2)
				tmpInt = getActualSpr[board.neighborRight[btn]];
			else if(ori==4)
				tmpInt = getActualSpr[board.neighborRight[btn]] + 1;
			else
				tmpInt = sprNum + 1;
			break;
		default:
			break;
		}
		if(ori==4 || ori==2) {
			// From here btn holds the sprite index found at the source slot, not the position
			// index it came in as; movesToLock, sprMovesLeft and the return value all use the
			// sprite index.
			btn = blkPosition[sprNum+1];
			blkPosition[sprNum+1] = empty;
		} else {
			btn = blkPosition[sprNum];
			blkPosition[sprNum] = empty;
		}
		
		blkPosition[tmpInt] = btn;
		
		if(numHalfBlocks != 0)
		{
			// With half blocks, a full block moving vertically takes two slots, so the entries
			// between source and target shift by one slot. The slot next to the source is then set
			// empty.
			if(ori == 0 && (dir == 1 || dir == 2))
			{
				if(sprNum>tmpInt)
				{
					for(int m=1; m<sprNum-tmpInt-1; m++)
						blkPosition[tmpInt + m] = blkPosition[tmpInt + m +1];
					blkPosition[sprNum-1] = empty;
				}
				else
				{
					for(int m=0; m<tmpInt - sprNum; m++)
						blkPosition[tmpInt - m + 1] = blkPosition[tmpInt - m];
					blkPosition[sprNum+1] = empty;
				}
			}
			else if(ori == 0 && dir == 4)
			{
				blkPosition[tmpInt + 1] = btn;
				blkPosition[tmpInt] = empty;
			}
		}

		// Rebuilds the position-to-first-slot map: a sprite whose user data has a nonzero char 2,
		// or 99 in chars 0-1 with half blocks, takes two slots. For example, if position 0 takes
		// two slots, position 1 maps to slot 2.
		int counts = 0;
		for(int m=0; m < getActualSpr.length; m++) {
			getActualSpr[m] = counts;
			if(Integer.parseInt(sprBlocks[blkPosition[counts]].getUserData().toString().substring(2, 3)) != 0 ||
					(Integer.parseInt(sprBlocks[blkPosition[counts]].getUserData().toString().substring(0, 2)) == 99 && numHalfBlocks != 0) )
				counts++;
			counts++;
		}
		
		// 99 means no countdown. Only sprites given a countdown in genLockSprs reach this block,
		// so sprMovesLeft, sprUnlock and sprLock exist for them.
		if(movesToLock[btn] != 99) {
			movesToLock[btn]--;
			sprMovesLeft[btn].setText(""+movesToLock[btn]);
			
			float origXScale = sprMovesLeft[btn].getScaleX();
			// Pulses the counter to 1.7 times its scale and back, 0.2 s each way (for example 1.0
			// to 1.7 to 1.0).
			final SequenceEntityModifier scaleModifier = new SequenceEntityModifier(
					new ScaleModifier(0.2f, origXScale, (float) (origXScale + origXScale*0.7)),
					new ScaleModifier(0.2f, (float) (origXScale + origXScale*0.7), origXScale)
					);
			sprMovesLeft[btn].registerEntityModifier(scaleModifier);
			if(movesToLock[btn] <= 0) {
				mLocked.add(btn);
				// Reset to 99 so a locked sprite is never decremented again.
				movesToLock[btn] = 99;
				sprUnlock[btn].setVisible(false);
				sprLock[btn].setVisible(true);
				if(soundOn)
					playSound(mLockSound);
			}
		}
		
		return btn;
	}
	
	class MyCustomAdListener implements AdListener {

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			amazonLoaded = true;
			adsLoaded = true;
			attachAds();
		}
		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			// An Amazon failure falls back to an AdMob banner.
			getAds();
		}
		@Override
		public void onAdDismissed(Ad ad) {	}
		@Override
		public void onAdCollapsed(Ad ad) { }
		@Override
		public void onAdExpanded(Ad ad) { }
	}
	
	class MyGMSAdListener extends com.google.android.gms.ads.AdListener {

		@Override
		public void onAdLoaded() {
			// amazonLoaded stays false, so displayAds uses adView.
			adsLoaded = true;
			attachAds();
		}
	}
	
	private void getInstAds() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainMenuActivity.adView2.loadAd(new AdRequest.Builder().build());
			}
		});
	}
	
	private void getAmazonAds() {
		
		// The app key is registered before the Amazon ad is requested.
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
	
	private void getAds() {
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		// FILL_PARENT is -1, which AdMob treats as full width. The height in dp is
		// (81+CAMERA_Y)*0.25*SCREEN_HEIGHT/xdpi, truncated. For example, 0, 800 and 320 give 50.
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
	
	private AdView adView = null;
	private AdLayout amazonAdView = null;
	private FrameLayout.LayoutParams adViewLayoutParams;
	private FrameLayout frameLayout;
	private boolean amazonLoaded = false;
	
	private void displayAds() {
		// && binds tighter than ||, so this returns when the network in use has no view.
		if (!amazonLoaded && adView == null || amazonLoaded && amazonAdView == null) return;
		
		if (gameStart)
			return;       
		
		frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams loayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        
        // View calls are posted to the UI thread.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!amazonLoaded)
					adView.refreshDrawableState();
				else
					amazonAdView.refreshDrawableState();
			}
		});
        
        // Replaces the content with a new frame holding a fresh render surface bound to mEngine.
        this.adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(mEngine);
        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        surfaceViewLayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);   
        setContentView(frameLayout, loayoutParams);
	}
	
}
