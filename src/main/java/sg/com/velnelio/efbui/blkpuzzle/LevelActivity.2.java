package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;
import com.amazon.device.ads.AdLayout;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener{
	/*
	 * Dimension Constant and Variables*/
	static float BASE_WIDTH = 960.0f, BASE_HEIGHT = 640.0f;
	private static float CAMERA_WIDTH = 0, CAMERA_HEIGHT = 0, CAMERA_X = 0, CAMERA_Y = 0;
	protected Sprite[] sprBlocks;
	private Sprite sprDialog;
	private int numBlocks=9, numHalfBlocks=4, empty=6, movesLeft = 100, actualMoves=100, minMoves=0, playerLife=3, maxLife=3, gNumber=-1, numKeys=0, preEmpty, maxGame=75;
	private int sqBlocks;
	private int[] blkPosition, getActualSpr;
	private int[] movesToLock;
	protected int timeMin=10;
	private ArrayList<Integer> halfBlk, mLocked;
	private ArrayList<Integer>[] sprLinks;
	private boolean[] vertHalf;
	private float SCREEN_HEIGHT=BASE_HEIGHT, SCREEN_WIDTH=BASE_WIDTH;
	/*
	 * Sound Variables
	 */
	private SharedPreferences audioOptions, scoreP, dataIP;
	private SharedPreferences.Editor audioEditor, scorePEditor, dataIPEditor;
	private boolean soundOn=false;
	private Music mOCSMusic;
	/*
	 * Class Objects*/
	private Camera mCamera;
	//Game Related
	Random gen;
	private ChangeableText mMovesLeft, mNumKeys, mNumKeysGlow, mTimePlay;
	private Handler mHandler;
	private boolean playerWin=false, gameEnd=true, noTime=false, noMoves= false, mPurchaseCheckIP=false, isTablet=false;
	//IAP Related
	private IabHelper mHelper;
	private String purchaseID;
	//Device Related
	protected int screenOrientation;
	protected float timeSec=0;
	//Solving data
	private float totalTime;
	private int totalSprs;
	private Achievement ach = null;
	private RetryGameLoader rLoader = null;
	private String sLevel;
	//Ads
	private AdLayout amazonAdView = null;

	@Override
	public Engine onLoadEngine() {
		// The interstitial is preloaded only when one is not already loaded and the player lacks
		// infinite life.
		if(MainMenuActivity.adView2 != null && !MainMenuActivity.adView2.isLoaded() && !MainMenuActivity.getInfiniteLife()){
			getInstAds();	}
		mHandler = new Handler();
		// Posting defers the splash activity until after the engine setup in this method has run.
		mHandler.post(mShowSplash);
		gen = new Random();
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);
		audioEditor = audioOptions.edit();
		scoreP = getSharedPreferences("scores", MODE_PRIVATE);
		scorePEditor = scoreP.edit();
		soundOn = audioOptions.getBoolean("effectsOn", false);
		SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH = audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT = audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X = audioOptions.getFloat("camerax", 0 );
		CAMERA_Y = audioOptions.getFloat("cameray", 0 );
		isTablet = audioOptions.getBoolean("lay", false);
		dataIP = getSharedPreferences("datIP", MODE_PRIVATE);
		dataIPEditor = dataIP.edit();
		try {
			ach = new Achievement(dataIP.getString("achievement", "nothing"), this,Base64.decode(dataIP.getString("AccPoints", "???"), Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {} 
		  catch (InvalidKeySpecException e) {}
		gNumber = dataIP.getInt("play", 1);
		// Numbers past the last level fall back to -1, which loads a random game.
		if(gNumber > maxGame)
			gNumber=-1;
		if(gNumber != -1)
			sLevel = getResources().getString(R.string.game) + " " + gNumber;
		else
			sLevel = getResources().getString(R.string.menu_random);
		GameLoader loader = new GameLoader(gNumber);
		empty = loader.getEmpty();
		preEmpty = empty;
		numBlocks = loader.getNumberBlocks();
		numHalfBlocks = loader.getNumberHalves();
		totalSprs = numBlocks + numHalfBlocks;
		halfBlk = loader.getHBlocks();
		vertHalf= loader.getVert();
		int reloadMoves = loader.getMoves();
		// Bought moves are added only to the live count. reloadMoves keeps the level's own value
		// for rLoader.
		actualMoves = loader.getMoves() + ach.extDecryptToInt(dataIP.getString("boughtMoves", "0"));
		movesLeft = actualMoves;
		minMoves = loader.getMinMoves();
		int reloadTimeMin = loader.getMinutes();
		float reloadTimeSec = loader.getSec();
		timeMin = loader.getMinutes();
		timeSec = loader.getSec() + ach.extDecryptToInt(dataIP.getString("boughtTime", "0"));
		// Bought seconds can push timeSec past a minute, so whole minutes move into timeMin.
		// timeMin is an int, so the compound add truncates: 2:30 plus 300 bought gives timeSec
		// 330, then timeMin 7 and timeSec 30.
		if(timeSec > 59){
			timeMin+=timeSec/60.0f;
			timeSec= timeSec%60.0f;
		}
		// This is the full time limit in seconds, after any bought time is folded in.
		totalTime = timeMin*60 + timeSec;
		// The blocks form a square grid, so 9 blocks give a side of 3.
		sqBlocks = (int)Math.sqrt(numBlocks);
		sprBlocks = new Sprite[totalSprs];
		blkPosition = loader.getBlocksPos();
		sprLinks = new ArrayList[totalSprs];
		movesToLock = loader.getHalfLocks();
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
		if(!MainMenuActivity.getInfiniteLife()){
			if(amazonAdView == null){
				getAmazonAds();		}
			// The decoded value packs two digits: tens is current life and ones is maximum life,
			// so 35 means 3 of 5.
			int life = ach.extDecryptToInt(dataIP.getString("life", "33"));
			playerLife = life/10;
			maxLife = life%10;	}
		else{
			playerLife=9;
			maxLife=9;	}
		numKeys = ach.extDecryptToInt(dataIP.getString("keys", "0")) + loader.getKeys();
		// The retry loader gets the level's base moves, time and keys, without any purchased
		// extras.
		rLoader = new RetryGameLoader(reloadMoves, reloadTimeMin, (int)reloadTimeSec, blkPosition,movesToLock,mLocked,loader.getKeys());	
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT),this.mCamera).setNeedsSound(true).setNeedsMusic(true));
	}
	private Runnable mShowSplash = new Runnable(){
		@Override
		public void run() {
			Intent myIntent = new Intent(LevelActivity.this, SplashActivity.class);
			startActivity (myIntent);
		}	};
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
			// The dialog slides to 100 below the camera top over 0.4 s with an elastic ease.
			sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 100 + CAMERA_Y, EaseElasticOut.getInstance() ));
			}	};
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
	private Runnable mShowInstAds = new Runnable(){
		@Override
		public void run() {
			if(!MainMenuActivity.getInfiniteLife()){
				Intent myIntent = new Intent(LevelActivity.this, InstAdsActivity.class);
				startActivity (myIntent);
				finish();	}
			else	
				finish();	}	};
	private Runnable mBuyLife = new Runnable(){
			@Override
			public void run() {
				mEngine.getScene().setChildScene(mBuyLifeScene());
				uiChange(screenOrientation);
				sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 100 + CAMERA_Y, EaseElasticOut.getInstance() ));	}	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFlowListener = new IabHelper.OnIabPurchaseFinishedListener(){
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure())
				IABResponse(3, getResources().getString(R.string.purchase_error), "");
			else{
				// This flag stays set while the consume call is pending. onConsumeFinished clears
				// it, except when it returns early on a null helper.
				mPurchaseCheckIP  = true;
				// A payload that does not decrypt to the pending purchaseID is refused and is
				// never consumed.
				if(!ach.extDecryptToString(purchase.getDeveloperPayload()).equals(purchaseID))
					IABResponse(3, getResources().getString(R.string.authentication_error), "");
				else
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);	}	}	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) return;
			if (result.isSuccess()){
				if(purchase.getSku().equals(getResources().getString(R.string.SKU_BUY_TIME))){
					// Buying time resets the minutes to 5 and keeps the current seconds.
					timeMin = 5;
					mTimePlay.setText("0" + timeMin + ":0" + (int)timeSec);
					noTime = false;
					gameEnd = false;
					// The stored 300 seconds is added to the level's seconds on the next load in
					// onLoadEngine.
					dataIPEditor.putString("boughtTime", ach.extEncrypt("300"));
					dataIPEditor.commit();
					uiChange(screenOrientation);	}
				else if(purchase.getSku().equals(getResources().getString(R.string.SKU_BUY_MOVES))){
					// Buying moves replaces the remaining count with 50 rather than adding to it.
					// The 50 is stored so later loads add it as well.
					movesLeft = 50;
					mMovesLeft.setText("" + movesLeft);
					noMoves = false;
					gameEnd = false;
					dataIPEditor.putString("boughtMoves", ach.extEncrypt("50"));
					dataIPEditor.commit();
					uiChange(screenOrientation);	}
				else if(purchase.getSku().equals(getResources().getString(R.string.SKU_BUY_KEYS))){
					numKeys += 3;
					mNumKeys.setText("" + numKeys);
					mNumKeysGlow.setText("" + numKeys);
					// The stored key count is the new total, which onLoadEngine then adds to the
					// level's own keys.
					dataIPEditor.putString("keys", ach.extEncrypt("" + numKeys));
					dataIPEditor.commit();	}
				IABResponse(2, getResources().getString(R.string.resume_game), "");
				// Music resumes only if the player enabled it in the audio options.
				if(audioOptions.getBoolean("musicOn", false))
					mOCSMusic.resume();			}
			else
				IABResponse(3, getResources().getString(R.string.consume_error), "");
			mPurchaseCheckIP = false;			}	};
}
