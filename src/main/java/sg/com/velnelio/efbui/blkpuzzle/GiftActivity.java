/*
 * Builds and runs a Play Games gifts screen on AndEngine. It reads a packed life state from
 * preferences, lays out life, request and gift counters, three action buttons and a sign-in frame,
 * and connects a GoogleApiClient once the scene exists. Button touches open the Games inbox or the
 * send-gift and send-request screens. Their results return through onActivityResult, which changes
 * playerLife, stores it back as playerLife*10+maxLife and slides in a dialog that mDialogScene
 * builds as a modal child scene. When life reaches zero, an update handler on mLife shows a
 * countdown read from CDTimer and restores full life when it ends.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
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
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class GiftActivity extends BaseGameActivity
	implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {

	//Main Camera variables
	private static float BASE_WIDTH = 960;
	private static float BASE_HEIGHT = 640;

	/**
	 * Static camera size and origin, all read from preferences in onLoadEngine; every scene-level
	 * sprite adds CAMERA_X or CAMERA_Y so the layout follows the saved camera origin.
	 */
	private static float CAMERA_WIDTH;
	private static float CAMERA_HEIGHT;
	private static float CAMERA_X;
	private static float CAMERA_Y;
	private Camera mCamera;

	//Fonts 
	private Font mFont36;
	private Font mFont48;
	/**
	 * Size of mFont36 only; onLoadEngine lowers it to 30 for a French locale before
	 * onLoadResources creates the font.
	 */
	private int mFontSize = 36;
	private Texture mFontTexture36;
	private Texture mFontTexture48;

	// Preferences
	private SharedPreferences audioOptions;
	/**
	 * Holds the encoded life state, achievement data and scores; the single editor is committed
	 * after each life change.
	 */
	private SharedPreferences dataIP;
	private SharedPreferences.Editor dataIPEditor;
	/**
	 * Set up in onLoadEngine and used to turn the stored life string into an int and to encode the
	 * new value before it is written back.
	 */
	private Achievement ach;

	//Textures
	private Texture mTexture;
	private BuildableTexture mButtonTextures;
	private Texture mToolsTexture;
	private Texture dialogTexture;
	private TextureRegion mSplashTextureRegion;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mButtonFrameTextureRegion;
	private TextureRegion mToolsTextureRegion;
	private TextureRegion mCloseTextureRegion;
	private TextureRegion dialogTextureRegion;
	private TextureRegion mBoxTextureRegion;
	private TextureRegion mSignBoxTextureRegion;

	/**
	 * True while a sign-in resolution activity runs; onConnectionFailed returns early then, and
	 * the RC_SIGN_IN result clears it.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Set when the sign-in button starts a connect, so a failure of that connect still gets a
	 * resolution attempt.
	 */
	private boolean mSignInClicked = false;

	//Global Sprite variables
	private Sprite button;
	private Sprite inBoxButton;
	private Sprite sendReqButton;
	private Sprite sendGiftButton;
	private Sprite sprButtonFrame;
	private Sprite sprDialog;
	private Sprite sprClose;
	private Sprite sprOK;
	private Sprite sprLifeBox;
	private Sprite sprReqBox;
	private Sprite sprGiftBox;
	
	/**
	 * Shows either the life count or a MM:SS countdown, so its capacity is the five characters of
	 * "XX:XX".
	 */
	private ChangeableText mLife;
	/**
	 * Counters filled by mLoadRequestsCallback, each with room for three characters.
	 */
	private ChangeableText numGift;
	private ChangeableText numReq; 

	/**
	 * buttonText labels the sign-in/out button; signIOText is the status line above it. Both are
	 * recentred after every text change because their width changes.
	 */
	private ChangeableText buttonText;
	private ChangeableText dialogText;
	private ChangeableText dialogText2;
	private ChangeableText signIOText;
	private Sprite sprIOFrame;

	// Client used to interact with Google APIs
	private GoogleApiClient mGoogleApiClient;

	// request codes
	private static final int SHOW_INBOX = 1;
	/**
	 * Request codes handed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int SEND_GIFT_CODE = 2;
	private static final int SEND_REQUEST_CODE = 3; 
	
	// which button was pressed last, for resetting its colour
	private int buttonPressed = 4;

	// Request code to use when launching the resolution activity
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Lifetime argument for Games.Requests.getSendIntent.
	 */
	private static final int DEFAULT_LIFETIME = 7; // duration in days

	// whether the dialog popup is shown
	private boolean dialogShown = false;

	// start the sign-in flow automatically on the first connection failure
	private boolean mAutoStartSignInFlow = true;

	/**
	 * Decoded from one two-digit value: tens digit is current life, units digit is the maximum, so
	 * a maximum above 9 cannot be stored this way.
	 */
	private int playerLife;
	private int maxLife;

	/**
	 * Created in onLoadEngine and used only to post mUnselect 200 ms after a button press.
	 */
	private Handler mHandler;

	/**
	 * Decoded once in onLoadResources and used as the icon for both gift and request send screens.
	 */
	private Bitmap mGiftIcon;

	
	/**
	 * First engine lifecycle step: reads locale, preferences and life state, and returns a
	 * landscape engine whose camera and ratio policy come from saved sizes. onLoadResources and
	 * onLoadScene rely on the fields set here.
	 */
	@Override
	public Engine onLoadEngine() {
		mHandler = new Handler();

		//smaller font for French
		String localeStr = Locale.getDefault().getLanguage();
		// Compares the two-letter language code, so any French locale gets the smaller label font.
		if( localeStr.equals("fr") )
			mFontSize = 30;

		//Acquiring preferences
		audioOptions = getSharedPreferences("audio", MODE_PRIVATE);
		dataIP = getSharedPreferences("datIP",0);
		dataIPEditor = dataIP.edit();
		// Achievement receives the stored achievement string and the Base64-decoded bytes kept
		// under AccPoints.
		try {
			ach =new Achievement(dataIP.getString("achievement", "nothing"),
					this,android.util.Base64.decode(dataIP.getString("AccPoints", "???"), android.util.Base64.DEFAULT));
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
		}
		// phone LIFE STATE
		int lifeState = ach.extDecryptToInt(dataIP.getString("life", "33"));
		// Splits the decoded value by digits; for example 35 gives playerLife 3 and maxLife 5.
		playerLife = lifeState/10;
		maxLife = lifeState %10;
		
		//camera configuration
		final float SCREEN_WIDTH = audioOptions.getFloat("swidth", BASE_WIDTH);
		final float SCREEN_HEIGHT = audioOptions.getFloat("sheight", BASE_HEIGHT);
		CAMERA_WIDTH=audioOptions.getFloat("cwidth", BASE_WIDTH);
		CAMERA_HEIGHT=audioOptions.getFloat("cheight", BASE_HEIGHT);
		CAMERA_X=audioOptions.getFloat("camerax", 0);
		CAMERA_Y=audioOptions.getFloat("cameray", 0);
		this.mCamera = new Camera(CAMERA_X,CAMERA_Y, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(SCREEN_WIDTH, SCREEN_HEIGHT), this.mCamera));
	}

	/**
	 * Loads every texture, region, font and bitmap that onLoadScene reads, so it has to finish
	 * before the scene is built.
	 */
	@Override
	public void onLoadResources() {
		this.mTexture = new Texture(1024, 1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The splash sits at the texture's top-left corner; each fixed-position texture is handed
		// to the texture manager right after its regions are placed.
		this.mSplashTextureRegion = TextureRegionFactory.createFromAsset(
				this.mTexture, this, "gfx/general/wallbk1.png", 0, 0); 	
		this.mEngine.getTextureManager().loadTexture(this.mTexture);

		// Regions added to this BuildableTexture get no coordinates; their positions are only
		// assigned when build runs further down.
		this.mButtonTextures =new BuildableTexture(1024, 1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mButtonFrameTextureRegion = TextureRegionFactory.createFromAsset(
				this.mButtonTextures, this, "gfx/OptionsMenu/button_frame.png");

		this.dialogTexture = new Texture(1024, 1024,TextureOptions.BILINEAR);
		this.dialogTextureRegion = TextureRegionFactory.createFromAsset(
				this.dialogTexture, this, "gfx/general/dialog.png",0, 0);
		this.mEngine.getTextureManager().loadTexture(this.dialogTexture);

		this.mToolsTexture = new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mToolsTextureRegion = TextureRegionFactory.createFromAsset(
				this.mToolsTexture, this, "gfx/general/toolsbutton.png", 0, 0);
		// The close icon is a 48x48 cell cut from toolsbutton.png starting at x=96, y=0.
		this.mCloseTextureRegion = TextureRegionFactory.extractFromTexture(this.mToolsTexture, 96, 0,48, 48);
		this.mEngine.getTextureManager().loadTexture(this.mToolsTexture);		

		// The base path is kept by TextureRegionFactory, so the relative asset names below
		// resolve under gfx/MainMenu/; it is set back to none for the other screens' full paths.
		TextureRegionFactory.setAssetBasePath("gfx/MainMenu/");
		this.mButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "button_long.png");
		this.mBoxTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "lifebox.png");
		this.mSignBoxTextureRegion = TextureRegionFactory.createFromAsset(this.mButtonTextures, this, "signiobox.png");
		TextureRegionFactory.setAssetBasePath("");
				
		try {
			// Packs every region added to mButtonTextures so far with 2 px spacing; it must come
			// after the last createFromAsset into that texture and before loadTexture.
			this.mButtonTextures.build(new BlackPawnTextureBuilder(2));
		} catch (ITextureBuilder.TextureSourcePackingException e) {

		}
		this.mEngine.getTextureManager().loadTexture(this.mButtonTextures);
	
		this.mFontTexture36 = new Texture(512, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Serif bold-italic red font at mFontSize, used for labels, counters and dialog text.
		this.mFont36 = FontFactory.create(this.mFontTexture36, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC),mFontSize, true, Color.RED);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture36);
		this.mEngine.getFontManager().loadFont(this.mFont36);
		
		this.mFontTexture48 = new Texture(256, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Stroked serif bold magenta font with a 2 px black outline at size 48, used only for the
		// menu title.
		this.mFont48 = FontFactory.createStroke(this.mFontTexture48, Typeface.create(Typeface.SERIF, Typeface.BOLD),48, true, Color.MAGENTA,2, Color.BLACK);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture48);
		this.mEngine.getFontManager().loadFont(this.mFont48);
		
		mGiftIcon =BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift);

	
	}

	/**
	 * Receives the asynchronous loadRequests result and writes the gift and wish counts into the
	 * counters; a missing buffer counts as 0.
	 */
	final private ResultCallback<Requests.LoadRequestsResult> mLoadRequestsCallback = new ResultCallback<Requests.LoadRequestsResult>() {
		@Override
		public void onResult(Requests.LoadRequestsResult result) {
			int giftCount = 0;
			int wishCount = 0;
			GameRequestBuffer buf = result.getRequests(GameRequest.TYPE_GIFT);
			if (buf != null)
				giftCount = buf.getCount();

			buf = result.getRequests(GameRequest.TYPE_WISH);
			if (buf != null)
				wishCount = buf.getCount();

			numGift.setText(""+giftCount);
			numReq.setText(""+wishCount);
		}
	};
	/**
	 * Builds a one-layer scene: splash, life box at top right, request box at top left with the
	 * gift box hanging below it, the menu frame with three buttons, the hidden sign-in frame, and
	 * the dialog parts that mDialogScene attaches later.
	 */
	@Override
	public Scene onLoadScene() {
	
		final Scene scene = new Scene(1);
		// Centres the splash in the base size; for a 1024-wide image this gives x = (960-1024)/2 =
		// -32 before the 1.3 scale.
		final float CenterX=(GiftActivity.BASE_WIDTH - this.mSplashTextureRegion.getWidth()) / 2;
		final float CenterY=(GiftActivity.BASE_HEIGHT - this.mSplashTextureRegion.getHeight()) / 2;
		Sprite splash=new Sprite(CenterX,CenterY, this.mSplashTextureRegion);
		splash.setScale(1.3f);
		scene.getLastChild().attachChild(splash);	
		
		// life display
		this.sprLifeBox=new Sprite(CAMERA_WIDTH-this.mBoxTextureRegion.getWidth()+ CAMERA_X-10,10+ CAMERA_Y, this.mBoxTextureRegion);
		scene.getLastChild().attachChild(this.sprLifeBox);

		this.sprReqBox=new Sprite(10+ CAMERA_X,10+ CAMERA_Y, this.mBoxTextureRegion);
		scene.getLastChild().attachChild(this.sprReqBox);
		
		// Attached as a child of the request box, so its position is local: directly below it with
		// a 15 px gap.
		this.sprGiftBox=new Sprite(0,15+ this.sprReqBox.getHeight(), this.mBoxTextureRegion);
		this.sprReqBox.attachChild(this.sprGiftBox);
		
		Text mItem=new Text(0,0,this.mFont36, getResources().getString(R.string.request_button));
		// Titles sit 5 px from the top of each box and counters at 50, each centred on its box
		// width.
		mItem.setPosition(this.sprReqBox.getWidth()/2-mItem.getWidth()/2, 5);
		this.sprReqBox.attachChild(mItem);
		
		mItem=new Text(0,0,this.mFont36, getResources().getString(R.string.gift_button));
		mItem.setPosition(this.sprGiftBox.getWidth()/2-mItem.getWidth()/2, 5);
		this.sprGiftBox.attachChild(mItem);
		
		mItem=new Text(0,0,this.mFont36, getResources().getString(R.string.ui_life));
		mItem.setPosition(this.sprLifeBox.getWidth()/2-mItem.getWidth()/2, 5);
		this.sprLifeBox.attachChild(mItem);

		// Before attaching, a zero life starts the countdown handler, which overwrites the "0"
		// with MM:SS on the next update.
		this.mLife=new ChangeableText(0,0,this.mFont36, playerLife+"",("XX:XX").length());
		this.mLife.setPosition(this.sprLifeBox.getWidth()/2-this.mLife.getWidth()/2, 50);
		//if phone LIFe is equal to 0, display countdown

		if (playerLife ==0)
			displayCD(); 
		this.sprLifeBox.attachChild(this.mLife);
		
		
		// Both counters start at "0" until onConnected triggers updateRequestCounts.
		this.numGift=new ChangeableText(0,0,this.mFont36, "0",("999").length());
		this.numGift.setPosition(this.sprGiftBox.getWidth()/2-this.numGift.getWidth()/2, 50);
		this.sprGiftBox.attachChild(this.numGift);	
		
		this.numReq=new ChangeableText(0,0,this.mFont36, "0",("999").length());
		this.numReq.setPosition(this.sprReqBox.getWidth()/2-this.numReq.getWidth()/2, 50);
		this.sprReqBox.attachChild(this.numReq);	

		// Frame is centred horizontally 80 px below the camera top and drawn at 30% alpha; the
		// three buttons sit inside it at local y 100, 180 and 260.
		this.sprButtonFrame=new Sprite(CAMERA_WIDTH/2-this.mButtonFrameTextureRegion.getWidth()/2+ CAMERA_X,80+ CAMERA_Y, this.mButtonFrameTextureRegion);
		this.sprButtonFrame.setAlpha(0.3f);
		scene.getLastChild().attachChild(this.sprButtonFrame);
		Text mMenuText=new Text(0,0,this.mFont48, getResources().getString(R.string.gift_menu));
		mMenuText.setPosition(this.sprButtonFrame.getWidth()/2-mMenuText.getWidth()/2, 10);
		this.sprButtonFrame.attachChild(mMenuText);
		
		// Only ACTION_DOWN acts, and returning true consumes every touch. The press darkens the
		// button to 0.7 grey and posts mUnselect to undo it after 200 ms. A connected client opens
		// the inbox; otherwise the sign-in dialog drops in.
		this.inBoxButton=new Sprite(this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,100,this.mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch(pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN: 


					this.setColor(0.7f, 0.7f, 0.7f);
					buttonPressed=0;
					mHandler.postDelayed(mUnselect, 200);
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        startActivityForResult(Games.Requests.getInboxIntent(mGoogleApiClient), SHOW_INBOX);
                    } else  {
                        //warn user that he/she is not signed in
                        scene.setChildScene(mDialogScene(0),false,false,true);
                        // Every dialog appears the same way: a 0.4 s elastic slide from the
                        // dialog's current Y to 100 px below the camera top.
                        sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
                                CAMERA_Y + 100, EaseElasticOut.getInstance()));
                    }
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.inBoxButton);
		final Text inBoxText=new Text(0,0,this.mFont36, getResources().getString(R.string.in_box));
		inBoxText.setPosition(this.inBoxButton.getWidth()/2-inBoxText.getWidth()/2,this.inBoxButton.getHeight()/2-inBoxText.getHeight()/2);
		inBoxText.setColor(0, 0, 0);
		this.inBoxButton.attachChild(inBoxText);
		scene.registerTouchArea(this.inBoxButton);
		
		// Checks run in a fixed order: infinite life gives dialog 2, a full life count gives
		// dialog 1, and only then does sign-in matter. For example, life 3 of max 3 shows dialog 1
		// even when signed out.
		this.sendReqButton=new Sprite(this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,180,this.mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch(pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN: 
					this.setColor(0.7f, 0.7f, 0.7f);
					buttonPressed=1;
					mHandler.postDelayed(mUnselect, 200);
                    if (MainMenuActivity.getInfiniteLife()) {
                        // player already has infinite life
                        scene.setChildScene(mDialogScene(2),false,false,true);
                        sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(),
                                CAMERA_Y + 100, EaseElasticOut.getInstance()));
                        break;
                    }
                    if (playerLife >= maxLife) {
                        // player already has the maximum allowed lives
                        scene.setChildScene(mDialogScene(1),false,false,true);
                        sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(),
                                CAMERA_Y + 100, EaseElasticOut.getInstance()));
                        break;
                    }
                    else {
                        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                            showSendIntent(GameRequest.TYPE_WISH);
                        } else  {
                            //warn user that he/she is not signed in
                            scene.setChildScene(mDialogScene(0),false,false,true);
                            sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(),
                                    CAMERA_Y + 100, EaseElasticOut.getInstance()));
                        }
                    }
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.sendReqButton);
		final Text sendReqText=new Text(0,0,this.mFont36, getResources().getString(R.string.send_request));
		sendReqText.setPosition(this.sendReqButton.getWidth()/2-sendReqText.getWidth()/2,this.sendReqButton.getHeight()/2-sendReqText.getHeight()/2);
		sendReqText.setColor(0, 0, 0);
		this.sendReqButton.attachChild(sendReqText);
		scene.registerTouchArea(this.sendReqButton);

		// Sign-in is checked first and then at least one life; the life itself is not spent here
		// but in onActivityResult when the send screen returns OK.
		this.sendGiftButton=new Sprite(this.sprButtonFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,260,this.mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch(pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN: 
					this.setColor(0.7f, 0.7f, 0.7f);
					buttonPressed=2;
					mHandler.postDelayed(mUnselect, 200);
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        if (playerLife > 0)
                            showSendIntent(GameRequest.TYPE_GIFT);
                        else {
                            scene.setChildScene(mDialogScene(9),false,false,true);
                            sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(),
                                    CAMERA_Y + 100, EaseElasticOut.getInstance()));
                        }
                    } else  {
                        //warn user that he/she is not signed in
                        scene.setChildScene(mDialogScene(0),false,false,true);
                        sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(),
                                CAMERA_Y + 100, EaseElasticOut.getInstance()));
                    }
					break;
				}
				return true;
			}
		};
		this.sprButtonFrame.attachChild(this.sendGiftButton);
		final Text sendGiftText=new Text(0,0,this.mFont36, getResources().getString(R.string.send_gift));
		sendGiftText.setPosition(this.sendGiftButton.getWidth()/2-sendGiftText.getWidth()/2,this.sendGiftButton.getHeight()/2-sendGiftText.getHeight()/2);
		sendGiftText.setColor(0, 0, 0);
		this.sendGiftButton.attachChild(sendGiftText);
		scene.registerTouchArea(this.sendGiftButton);

		//  sign-in/sign-out button 
		this.sprIOFrame=new Sprite(CAMERA_X+(CAMERA_WIDTH/2-this.mSignBoxTextureRegion.getWidth()/2),
				CAMERA_Y+(CAMERA_HEIGHT -this.mSignBoxTextureRegion.getHeight())-5, this.mSignBoxTextureRegion);
		this.sprIOFrame.setVisible(false);
		scene.attachChild(this.sprIOFrame);

		this.signIOText=new ChangeableText(0,0,this.mFont36, getResources().getString(R.string.alrdy_signin));
		this.signIOText.setScale(0.7f);
		signIOText.setPosition(this.sprIOFrame.getWidth()/2-this.signIOText.getWidth()/2,15);
		this.sprIOFrame.attachChild(this.signIOText);

		// With a client present and not connected, this starts a connect and switches the labels
		// to the signed-in texts at once; onConnectionFailed sets them back if the connect fails.
		// Any other case signs out, disconnects and shows the signed-out texts.
		this.button=new Sprite(this.sprIOFrame.getWidth() / 2 - this.mButtonTextureRegion.getWidth() / 2,80,this.mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch(pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN: 
					if( mGoogleApiClient != null && !mGoogleApiClient.isConnected() ){
						mSignInClicked = true;
						mGoogleApiClient.connect();
						buttonText.setText(getResources().getString(R.string.signout_button));
						buttonText.setPosition(this.getWidth()/ 2-buttonText.getWidth()/2, this.getHeight()/2-buttonText.getHeight()/2);
						signIOText.setText(getResources().getString(R.string.alrdy_signin));
						signIOText.setPosition(sprIOFrame.getWidth()/2-signIOText.getWidth()/2, 15);
					}else{
						// sign out
						mSignInClicked = false;
						Games.signOut(mGoogleApiClient);
						mGoogleApiClient.disconnect();    
						buttonText.setText(getResources().getString(R.string.signin_button));
						buttonText.setPosition(this.getWidth()/ 2-buttonText.getWidth()/2, this.getHeight()/2-buttonText.getHeight()/2);
						signIOText.setText(getResources().getString(R.string.alrdy_signout));
						signIOText.setPosition(sprIOFrame.getWidth()/2-signIOText.getWidth()/2, 15);
					}
					break;
				}
				return true;
			}
		};
		this.sprIOFrame.attachChild(this.button);	

		// Capacity comes from the 15-character sample string, and the label starts in the
		// signed-in form.
		this.buttonText=new ChangeableText(0,0,this.mFont36, getResources().getString(R.string.signout_button),("SIGN OUT BUTTON").length());
		buttonText.setPosition(this.button.getWidth()/2-this.buttonText.getWidth()/2, this.button.getHeight()/2-this.buttonText.getHeight()/2);
		this.buttonText.setColor(0, 0, 0);
		this.button.attachChild(this.buttonText);
		scene.registerTouchArea(this.button);

		// Dialog Popup
		this.sprDialog=new Sprite(CAMERA_WIDTH/2-this.dialogTextureRegion.getWidth()/2+ CAMERA_X,-(this.dialogTextureRegion.getHeight()+100), this.dialogTextureRegion);
		
		// Close icon straddles the dialog's top-right corner: with a 48 px icon, x = dialogWidth -
		// 24 - 20 and y = -24 + 20 = -4.
		this.sprClose=new Sprite(this.sprDialog.getWidth()-this.mCloseTextureRegion.getWidth()/2-20,-(this.mCloseTextureRegion.getHeight()/2)+20, this.mCloseTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch(pSceneTouchEvent.getAction())
				{

				case TouchEvent.ACTION_DOWN: 
					// Slides the dialog up to its starting Y, then removes the child scene.
					// Detaching children is queued with runOnUpdateThread so it runs outside the
					// modifier callback, and the detach lets mDialogScene attach the same text and
					// button entities again next time.
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
							sprDialog.getInitialY(), new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
							mEngine.getScene().clearChildScene();
							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									dialogShown = false;									
									sprDialog.detachChildren();    
								}
							});
						}
					}));
					break;
				}
				return true;
			}
		};

		// Both dialog lines share mFont36; their capacity is taken from a sample string's length,
		// and mDialogScene sets their text before each display.
		this.dialogText=new ChangeableText(0,0,this.mFont36, "Error Message","YOU ALREAY HAVE MAXIMUM LIFES".length());
		this.dialogText2=new ChangeableText(0,0,this.mFont36, "Error Message","YOU ALREAY HAVE MAXIMUM LIFES".length());
		
		// OK button sits centred 40 px above the dialog's bottom edge and closes the dialog
		// exactly like the close icon.
		this.sprOK=new Sprite(this.sprDialog.getWidth()/2-this.mButtonTextureRegion.getWidth()/2,this.sprDialog.getHeight()-this.mButtonTextureRegion.getHeight()-40, this.mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				switch(pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN: 
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
							sprDialog.getInitialY(), new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
							mEngine.getScene().clearChildScene();
							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									dialogShown = false;									
									sprDialog.detachChildren();    
								}
							});
						}
					}));
					break;
				}
				return true;
			}
		};
		final Text okText=new Text(0,0,this.mFont36, getResources().getString(R.string.button_ok));
		okText.setColor(0, 0, 0);
		okText.setPosition(this.sprOK.getWidth()/2-okText.getWidth()/2,this.sprOK.getHeight()/2-okText.getHeight()/2);
		this.sprOK.attachChild(okText);
		
		return scene;
	}

	/**
	 * Back with a dialog open slides the dialog away and keeps the screen. Back without one signs
	 * out a connected client, disconnects it and finishes the activity. Any other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		boolean handled = false;
		if ((pKeyCode == KeyEvent.KEYCODE_BACK) && (pEvent.getAction() == KeyEvent.ACTION_DOWN))
		{
			if (dialogShown) {
				sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
						sprDialog.getInitialY(), new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						mEngine.getScene().clearChildScene();
						runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								dialogShown = false;									
								sprDialog.detachChildren();    
							}
						});
					}
				}));
			} else {
				if( mGoogleApiClient != null && mGoogleApiClient.isConnected() ) {
					mSignInClicked = false;
					Games.signOut(mGoogleApiClient);

					if (mGoogleApiClient.isConnected()) {
						mGoogleApiClient.disconnect();
					}
				}
				finish();
			}
			handled = true;
		}
		else
			handled = super.onKeyDown(pKeyCode, pEvent);

		return handled;
	}
	@Override
	public void onPauseGame()
	{

		super.onPauseGame();

	}
	/**
	 * Shows the sign frame again on resume when the client is already connected; a disconnected
	 * client leaves its visibility unchanged.
	 */
	@Override
	public void onResumeGame()
	{

		super.onResumeGame();
		if( this.mGoogleApiClient != null && this.mGoogleApiClient.isConnected() ){
			this.sprIOFrame.setVisible(true);
		}
	}
	@Override
	public void onDestroy()
	{	  
		// However the screen is left, its client does not outlive it.
		if( mGoogleApiClient != null && mGoogleApiClient.isConnected() )
			mGoogleApiClient.disconnect();
		super.onDestroy();
	} 
	
	/**
	 * The client is built only after loading completes, so onConnected and onConnectionFailed
	 * always find buttonText, signIOText and sprIOFrame created. It requests the Plus login and
	 * Games scopes.
	 */
	@Override
	public void onLoadComplete()
	{
		
        // Create the Google Api Client with access to the Play Games services
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        
        if( mGoogleApiClient != null ) 
        	mGoogleApiClient.connect();
	}
	  

	/**
	 * Dispatches on the request code; every result, handled or not, is passed on to the superclass
	 * at the end.
	 */
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      switch (requestCode) {
	      case SHOW_INBOX:
	          // Requests chosen in the inbox come back in the result Intent and go to the same
	          // accept dialog used for connection-hint requests; a cancel is silent, and any other
	          // result shows dialog 8.
	          if (resultCode == Activity.RESULT_OK && data != null) {
	              handleRequests(Games.Requests.getGameRequestsFromInboxResponse(data));
	          } else if (resultCode != Activity.RESULT_CANCELED) {
	              // failed
	          	  this.mEngine.getScene().setChildScene(mDialogScene(8),false,false,true);
	          	  sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
	  					CAMERA_Y + 100, EaseElasticOut.getInstance()));
	          }
	          break;
	        case SEND_GIFT_CODE:
	          // Only OK is a sent gift, which costs one life. Cancelling does nothing, and every
	          // other result (a failed send, network or reconnect error) is a failed send.
	          if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
	              // failed
	        	  this.mEngine.getScene().setChildScene(mDialogScene(5),false,false,true);
	        	  sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
	  					CAMERA_Y + 100, EaseElasticOut.getInstance()));

	          } else if (resultCode != Activity.RESULT_CANCELED) {
	              // success
	        	  deductLife();
	          }
	          break;

	        case SEND_REQUEST_CODE:
	          // Only OK is reported as a sent request; any other result but a cancel is a failure.
	          if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
	              // failed
	        	  this.mEngine.getScene().setChildScene(mDialogScene(4),false,false,true);
	          } else if (resultCode != Activity.RESULT_CANCELED) {
	              // success 
	        	  this.mEngine.getScene().setChildScene(mDialogScene(6),false,false,true);
	          }
	        	  // This slide runs for every send-request result, after dialog 4 or 6 has been
	        	  // set as the child scene.
	        	  sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(), 
		  					CAMERA_Y + 100, EaseElasticOut.getInstance()));
	          break;

	        case RC_SIGN_IN:
	          // Both sign-in flags are cleared on any result, so a later failure can start a new
	          // resolution only through a tap.
	          mSignInClicked = false;
	          mResolvingConnectionFailure = false;
	          if (resultCode == Activity.RESULT_OK) {
	              mGoogleApiClient.connect();
	          } else {
	              // failed
	              BaseGameUtils.showActivityResultError(this,requestCode,resultCode,
	                      R.string.signin_failure, R.string.signin_other_error);
	          }
	          break;
	      }
	      super.onActivityResult(requestCode, resultCode, data);
	  }
	/**
	 * Switches the labels to the signed-in texts, centring buttonText by the button region size,
	 * which is also the button sprite's size. Requests carried in the connection hint are offered
	 * for acceptance, then the counters refresh and achievements and scores upload.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		this.buttonText.setText(getResources().getString(R.string.signout_button));
		this.buttonText.setPosition(mButtonTextureRegion.getWidth()/ 2-this.buttonText.getWidth()/2, mButtonTextureRegion.getHeight()/2-this.buttonText.getHeight()/2);
		this.signIOText.setText(getResources().getString(R.string.alrdy_signin));
		this.signIOText.setPosition(this.sprIOFrame.getWidth()/2-this.signIOText.getWidth()/2, 15);
		this.sprIOFrame.setVisible(true);

		// display any pending request(s).
		if (connectionHint != null) {
			ArrayList<GameRequest> requests = Games.Requests.getGameRequestsFromBundle(connectionHint);
			handleRequests(requests);
		}
		updateRequestCounts();
		upLoadAcc();
	}
	
	/* Reconnect when the connection is suspended */
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away with the same client; the connection callbacks then run again
		// as usual.
		mGoogleApiClient.connect();
	}
	
	/* Try to resolve a failed connection */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	    // Stops a second resolution while one activity is already showing.
	    if (mResolvingConnectionFailure) {
	        // already resolving
	        return;
	    }

	    // Sign in has failed. So show the user the sign-in button
	    // and prompt for resolving the error.
	    if (mSignInClicked || mAutoStartSignInFlow) {
	        // Both flags drop before resolving, so only the first automatic failure or a tapped
	        // sign-in can start a resolution; the return value records whether one started.
	        mAutoStartSignInFlow = false;
	        mSignInClicked = false;
	        mResolvingConnectionFailure = BaseGameUtils
	                .resolveConnectionFailure(this, mGoogleApiClient,
	                		connectionResult, RC_SIGN_IN,
	                        getString(R.string.signin_other_error));
	    }
		// Labels and the frame switch to the signed-out state on every failure, even while a
		// resolution is in progress.
		this.buttonText.setText(getResources().getString(R.string.signin_button));
		this.buttonText.setPosition(mButtonTextureRegion.getWidth()/ 2-this.buttonText.getWidth()/2, mButtonTextureRegion.getHeight()/2-this.buttonText.getHeight()/2);
		this.signIOText.setText(getResources().getString(R.string.alrdy_signout));
		this.signIOText.setPosition(this.sprIOFrame.getWidth()/2-this.signIOText.getWidth()/2, 15);
		this.sprIOFrame.setVisible(true);

	}

	/**
	 * Starts an asynchronous load of inbound requests; mLoadRequestsCallback turns the result into
	 * the two counters.
	 */
	private void updateRequestCounts() {
		// inbound requests of all types
		PendingResult<Requests.LoadRequestsResult> result = Games.Requests
		        .loadRequests(mGoogleApiClient, 0, 65535, 0);
		result.setResultCallback(mLoadRequestsCallback);
		
	}

	/**
	 * Shows a native AlertDialog for a non-null list; Accept passes the same list to
	 * acceptRequests and Decline only closes the dialog. An empty list still shows a dialog, with
	 * the no-request text.
	 */
	private void handleRequests( final ArrayList<GameRequest> requests) {
		if (requests != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getRequestsString(requests))
			       .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			               // User clicked Accept 
			        	   acceptRequests(requests);
			           }
			       })
			       .setNegativeButton(getResources().getString(R.string.decline), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // User clicked Decline
			           }
			       });
			AlertDialog dialog = builder.create(); // Create the AlertDialog
			dialog.show();
		}
	}

	private void acceptRequests( final ArrayList<GameRequest> requests) {
		
		// The accept result reports outcomes only by request ID, so this map keeps each ID's
		// request to recover its type later.
		final ArrayList<String> requestIds = new ArrayList<String>();
		final HashMap<String, GameRequest> gameRequestMap 
			= new HashMap<String, GameRequest>();
		for (GameRequest request : requests) {
		    String requestId = request.getRequestId();
		    requestIds.add(requestId);
		    gameRequestMap.put(requestId, request);
		}

		// cannot fulfil a single wish without any life left
		if( playerLife <= 0 && requests.size() == 1 && 
		    requests.get(0).getType() == GameRequest.TYPE_WISH ) {
            this.mEngine.getScene().setChildScene(mDialogScene(9),false,false,true);
            sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
					100 + CAMERA_Y, EaseElasticOut.getInstance()));
		}
		else {
			PendingResult<Requests.UpdateRequestsResult> result = Games.Requests.acceptRequests(mGoogleApiClient, requestIds);
		    result.setResultCallback(new ResultCallback<Requests.UpdateRequestsResult>(){
		        @Override
		        public void onResult(Requests.UpdateRequestsResult result) {
		        	int numGifts = 0;
		            int numRequests = 0;
		        	for(String requestId: result.getRequestIds()) {
		        	    // Counts only IDs present in the map whose outcome is 0, split by gift or
		        	    // wish type.
		        	    if(gameRequestMap.containsKey(requestId) && result.getRequestOutcome(requestId)==0) {
		        	    	switch(gameRequestMap.get(requestId).getType()) {
		        	        case GameRequest.TYPE_GIFT:
		        	            numGifts++;
		        	            break;
		        	        case GameRequest.TYPE_WISH:  
		        	            numRequests++;
		        	            break;
		        	    	}
		        	    }
		        	}

		        	// Any accepted gift stops a running main-menu timer and clears mLife's
		        	// handlers so the countdown stops. Life rises by the gift count, capped at
		        	// maxLife: life 1 of max 3 with 4 gifts gives 5, cut to 3, stored as 33. At
		        	// full or infinite life, dialog 1 shows and life stays unchanged.
		        	if( numGifts != 0 ){
		                 if (MainMenuActivity.myTimer != null) {
			        		 MainMenuActivity.cancelTimer();
			        		 mLife.clearUpdateHandlers();
		                 }
	                	 // alter activity's playerLife state
	            		 if( playerLife < maxLife && !MainMenuActivity.getInfiniteLife() ) {
			            	 playerLife += numGifts;
			            	 if( playerLife > maxLife )
			            		 playerLife = maxLife;
			            	 mLife.setText(""+playerLife);
			            	 mLife.setPosition(sprLifeBox.getWidth()/2-mLife.getWidth()/2, 50);
			                 // log the change into the SharedPreferences
							dataIPEditor.putString("life",ach.extEncrypt("" + (((playerLife*10)+maxLife))));
							dataIPEditor.commit();
			                 mEngine.getScene().setChildScene(mDialogScene(3),false,false,true);
	            		 }
	            		 else
	            			 mEngine.getScene().setChildScene(mDialogScene(1),false,false,true);
		            	 sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
		     					100+CAMERA_Y, EaseElasticOut.getInstance()));
		        	}
		        	
		        	// deductLife runs once however many wishes were accepted, so three accepted
		        	// wishes cost one life.
		        	if( numRequests != 0 ){
               		 // update player life
	            		 deductLife();
		        	}
		        	// Refreshes the counters only when something was accepted, since accepted
		        	// requests leave the inbox counts.
		        	if( numGifts != 0 || numRequests != 0)
		        		updateRequestCounts();
		        } 	    
			});
		}
	}
	// Open the intent to send a gift or a request
	private void showSendIntent( int type) {
	    // Gift and wish use the same description and icon and differ only in request code; any
	    // other type, or a disconnected client, returns without opening anything.
	    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	    	String description;
	    	int intentCode;
	    	Bitmap mIcon;
	    	switch( type ) {
		    	case GameRequest.TYPE_GIFT:
		    	    description = getString(R.string.send_description);
		    	    intentCode = SEND_GIFT_CODE;
		    	    mIcon = mGiftIcon;
		    	    break;
		    	case GameRequest.TYPE_WISH:
		    		description = getString(R.string.send_description);
		    		intentCode = SEND_REQUEST_CODE;
		    		mIcon = mGiftIcon;
		    		break;
		    	default:
		    		return ;
	    	}
	        Intent intent = Games.Requests.getSendIntent(mGoogleApiClient,type,"".getBytes(),DEFAULT_LIFETIME,
	                mIcon,description);
	        startActivityForResult(intent, intentCode);
	    }
	}
	/**
	 * Zero requests give the no-request text and one gives a question naming the sender. Two or
	 * more give a header and one line per request.
	 */
	private String  getRequestsString(ArrayList<GameRequest> requests) {
	    if( requests.size() == 0 )
	        return getResources().getString(R.string.no_request);
	    if( requests.size() == 1 ) {
	    	return getResources().getString(R.string.ask_accept_req) 
	        		+ " " + requests.get(0).getSender().getDisplayName() + "?";
	    }
	    // multiple requests
	    String localeStr = Locale.getDefault().getLanguage();
    	StringBuffer content = new StringBuffer();
    	content.append(getResources().getString(R.string.many_req));
    	content.append("\n\n");
	    // English, Portuguese, French and Korean lines read "a <type> from <sender>" with spaces;
	    // other languages join a, from, sender, de and type with no added spaces, putting the
	    // sender first.
	    if (localeStr.equals("en") || localeStr.equals("pt") || 
	    		localeStr.equals("fr") || localeStr.equals("ko")) {
    		for (GameRequest request : requests) {
    			content.append("  " + getResources().getString(R.string.a) + " "
    					+ ((request.getType() == GameRequest.TYPE_GIFT) ? 
    							getResources().getString(R.string.gift_button) : 
    								getResources().getString(R.string.request_button))
    							+ " " + getResources().getString(R.string.from) + " " +
    							request.getSender().getDisplayName() + "\n");
    		}
	    }
	    else {
	    	// other languages: sender before request type
    		for (GameRequest request : requests) {
    			content.append("  " + getResources().getString(R.string.a));
    			content.append(getResources().getString(R.string.from));
    			content.append(request.getSender().getDisplayName());
    			content.append(getResources().getString(R.string.de));
    			content.append(((request.getType() == GameRequest.TYPE_GIFT) ? 
						getResources().getString(R.string.gift_button) : 
							getResources().getString(R.string.request_button))+
							" \n");
    		}
    	} 
	    return content.toString();
	}
	// Minus life after giving one away
	private void deductLife() {
		//alter activity's phone life state
        playerLife--;
        // Life never goes below zero: 0 - 1 = -1 is clamped back to 0, and the dialog still
        // reports a sent gift.
        if(playerLife < 0)
       	    playerLife = 0;
       	mLife.setText(""+playerLife);
       	mLife.setPosition(this.sprLifeBox.getWidth()/2-this.mLife.getWidth()/2, 50);
       	// log changes in SharedPreferences
		dataIPEditor.putString("life",ach.extEncrypt( "" + (((playerLife*10)+maxLife))));
		dataIPEditor.commit();
		this.mEngine.getScene().setChildScene(mDialogScene(7),false,false,true);
		sprDialog.registerEntityModifier(new MoveYModifier(0.4f,sprDialog.getY(),
				100+CAMERA_Y, EaseElasticOut.getInstance()));
    	// Starts the shared timer and the countdown only when life is zero and neither
    	// MainMenuActivity's timer nor CDTimer is already running, so a second countdown handler
    	// is not added.
    	if(playerLife == 0 && MainMenuActivity.myTimer == null && CDTimer.timerRunning == false ) {
			
			MainMenuActivity.startTimer();
			displayCD();
		}
	}
	/**
	 * Registers a handler on mLife that reads CDTimer on each engine update. While time remains,
	 * it shows zero-padded minutes and seconds, for example 4 min 7 s as "04:07". At zero it
	 * restores full life, stores maxLife*10+maxLife (33 for a maximum of 3), resets the main-menu
	 * timer and removes itself.
	 */
	private void displayCD() {
		 // start CD or update CD display
        mLife.registerUpdateHandler(new IUpdateHandler(){
        	public void reset()
        	{
        		
        	}
        	public void onUpdate(float pSecondsElapsed)
        	{
        		if( CDTimer.getMin() + CDTimer.getSec() == 0 ) {
        			playerLife = maxLife;
        			mLife.setText("" + playerLife);
                	mLife.setPosition(sprLifeBox.getWidth()/2-mLife.getWidth()/2, 50);
        			// log the changes into the SharedPreferences
        			dataIPEditor.putString("life",ach.extEncrypt("" + (maxLife*10+maxLife)));
        			dataIPEditor.commit();
        			// shutdown timer
        			if (MainMenuActivity.myTimer != null) {
        				MainMenuActivity.myTimer.resetNeedUpdate();
        				MainMenuActivity.myTimer = null;
        			}
        			// Clearing is queued to the update thread, so mLife's handler list is not
        			// changed from inside this handler's own onUpdate.
        			runOnUpdateThread(new Runnable() {
            			  @Override
          		          public void run() {
          		            mLife.clearUpdateHandlers();
          		          }
          		        });
        		}
        		else {
        			if( CDTimer.getMin() < 10)
        				mLife.setText("0" + CDTimer.getMin());
	        		else
	        			mLife.setText("" + CDTimer.getMin());
	        		if( CDTimer.getSec() < 10)
	        			mLife.setText(mLife.getText() + ":0" + CDTimer.getSec());
	        		else
	        			mLife.setText(mLife.getText() + ":" + CDTimer.getSec());
	        		mLife.setPosition(sprLifeBox.getWidth()/2-mLife.getWidth()/2, 50);
        		}
        	}
        });
	}
	/**
	 * Runs on the UI thread through mHandler 200 ms after a press and restores full colour on the
	 * button named by buttonPressed.
	 */
	private Runnable mUnselect = new Runnable(){
		   public void run(){
			   switch(buttonPressed){
				case 0: inBoxButton.setColor(1, 1, 1); break;
				case 1: sendReqButton.setColor(1, 1, 1);break;
				case 2: sendGiftButton.setColor(1, 1, 1); break;
				default:
				break;
			   }	
		   }
		};
	
	/**
	 * Marks the dialog shown, attaches sprDialog to a new transparent one-layer scene and fills
	 * its two text lines for the message number. Codes 4, 5, 7, 8 and 9 use the second line; an
	 * unknown code keeps the previous text. Callers set the result as a child scene whose last
	 * flag makes it modal for touches, then slide sprDialog in.
	 */
	Scene mDialogScene( int msg) {
		dialogShown = true;
		Scene dialogScene = new Scene(1);
		dialogScene.setBackgroundEnabled(false);
		dialogScene.getLastChild().attachChild(sprDialog);
	    switch( msg ) {
        	case 0:
        		this.dialogText.setText(getResources().getString(R.string.please_signin));
        		this.dialogText2.setText("");
        		break;
        	case 1:
        		this.dialogText.setText(getResources().getString(R.string.maxlife_explain));
        		this.dialogText2.setText("");
        		break;
        	case 2:
        		this.dialogText.setText(getResources().getString(R.string.infinite_explain));
        		this.dialogText2.setText("");
        		break;
        	case 3:
        		this.dialogText.setText(getResources().getString(R.string.gift_toast));
        		this.dialogText2.setText("");
        		break;	
        	case 4:
        		this.dialogText.setText( getResources().getString(R.string.send_req_fail));
        		this.dialogText2.setText(getResources().getString(R.string.retry_later));
        		break;
        	case 5:
        		this.dialogText.setText(getResources().getString(R.string.send_gift_fail));
        		this.dialogText2.setText(getResources().getString(R.string.retry_later));
        		break;
        	case 6:
        		this.dialogText.setText(getResources().getString(R.string.send_req_ok));
        		this.dialogText2.setText("");
        		break;
        	case 7:
        		this.dialogText.setText(getResources().getString(R.string.send_gift_ok));
        		this.dialogText2.setText(getResources().getString(R.string.minus_life));
        		break;
        	case 8:
        		this.dialogText.setText(getResources().getString(R.string.open_inbox_fail));
        		this.dialogText2.setText(getResources().getString(R.string.retry_later));
        		break;
        	case 9:
        		this.dialogText.setText(getResources().getString(R.string.cannot_send_life));
        		this.dialogText2.setText(getResources().getString(R.string.no_life));
        		break;
        	default:
                break;    		   	    	
	    }
	    // Both lines are recentred after the text is set, at dialog-local y 150 and 200.
	    this.dialogText.setPosition(this.sprDialog.getWidth()/2-this.dialogText.getWidth()/2, 150);
		this.sprDialog.attachChild(this.dialogText);
		this.dialogText2.setPosition(this.sprDialog.getWidth()/2-this.dialogText2.getWidth()/2, 200);
		this.sprDialog.attachChild(this.dialogText2);
		// OK and close are attached and registered as touch areas on this child scene each time,
		// because closing the dialog detaches them.
		this.sprDialog.attachChild(this.sprOK);
		dialogScene.registerTouchArea(this.sprOK);
		this.sprDialog.attachChild(this.sprClose);
		dialogScene.registerTouchArea(this.sprClose);
		return dialogScene;
	}
	/**
	 * Called from onConnected. When ach reports any achievement, each of seven indices unlocks the
	 * matching Games achievement, then two stored scores are decoded and submitted to their
	 * leaderboards.
	 */
	private void upLoadAcc() {
		if (ach.haveAchievement()) {
            if (ach.haveAchievement()) {
            	if(ach.getAchievement(0))
					Games.Achievements.unlock(mGoogleApiClient,getString(R.string.infinite));
            	if(ach.getAchievement(1))
					Games.Achievements.unlock(mGoogleApiClient,getString(R.string.key_owner));
            	if(ach.getAchievement(2))
					Games.Achievements.unlock(mGoogleApiClient,getString(R.string.key_holder));
            	if(ach.getAchievement(3))
					Games.Achievements.unlock(mGoogleApiClient,getString(R.string.key_master));
            	if(ach.getAchievement(4))
            		Games.Achievements.unlock(mGoogleApiClient,getString(R.string.four_lives));
            	if(ach.getAchievement(5))
            		Games.Achievements.unlock(mGoogleApiClient,getString(R.string.five_lives));
            	if(ach.getAchievement(6))
            		Games.Achievements.unlock(mGoogleApiClient,getString(R.string.six_lives));
            }
            // Only decoded scores of 0 or more are submitted; a negative value skips that
            // leaderboard.
            int score =ach.extDecryptToInt(dataIP.getString("mVolumeMinus","nothing"));
			if(score>=0)
				Games.Leaderboards.submitScore(mGoogleApiClient,getString(R.string.completed_level),score);
			score =ach.extDecryptToInt(dataIP.getString("mVolumePlus","nothing"));
			if(score>=0)
				Games.Leaderboards.submitScore(mGoogleApiClient,getString(R.string.overall_score),score);
		}	
	}
}
