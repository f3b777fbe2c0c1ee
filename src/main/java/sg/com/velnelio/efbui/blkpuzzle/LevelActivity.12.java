package sg.com.velnelio.efbui.blkpuzzle;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Game screen that also hosts the purchase dialog. It receives accelerometer events and keeps
 * progress, lives and stars in encrypted preference strings.
 */
public class LevelActivity extends BaseGameActivity implements IAccelerometerListener{
	protected int screenOrientation;
	private Music mOCSMusic;
	private Sprite sprMusicOn;
	private Sprite sprSoundOn;
	private Sprite button;
	private Sprite cancelButton;
	private Sprite okButton;
	private Sprite buyButton;
	private Sprite nextButton;
	private Sprite sprClose;
	private Sprite sprDialog;
	private Rectangle bkgnd;
	private ChangeableText msg; 
	private ChangeableText msg2; 
	private ChangeableText okText;
	private ChangeableText cancelText;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mTimeTextureRegion;
	private Sprite[] sprStar; 
	protected Sprite[] sprBlocks;
	protected Sprite sprKey;
	private SharedPreferences audioOptions;
	private Sprite sprCP;
	private Sprite sprHint;
	private Sprite sprVP;
	private int totalSprs;
	private float totalTime;
	/**
	 * Index in sprBlocks of the empty slot. Its tile is kept out of touch handling in
	 * enablePriTouch.
	 */
	private int empty=6;
	private int movesLeft=100;
	private int actualMoves=100;
	private int minMoves=0;
	private int playerLife=3;
	private int maxLife=3;
	/**
	 * Starts at -1 and is incremented in updateGame before it is used, so the first call yields 0.
	 */
	private int gNumber=-1;
	/**
	 * Only 1, 2 and 4 select a product in mBuyScene.
	 */
	private int itemToBuy=0; 
	private boolean gamePaused=true;
	private boolean gameIP=false;
	private boolean gameEnd=true;
	private boolean gameStart=false;
	private boolean dialogShown=false;
	private boolean dialogFormIP=false;
	private boolean backPressed=false;
	private String purchaseID;
	private IabHelper mHelper;
	private SharedPreferences scoreP;
	private SharedPreferences.Editor scorePEditor;
	private SharedPreferences.Editor dataIPEditor;
	private SharedPreferences dataIP;
	private Achievement ach=null;
	/**
	 * Remaining time is timeMin minutes plus timeSec seconds. Play resumes after cancel only while
	 * their sum is nonzero.
	 */
	protected float timeSec=0;
	protected int timeMin=10;
	// Dialogs...
	Scene mBuyScene() {
		dialogFormIP=true;
		dialogShown=true;

		Scene lastScene = new Scene(2);
		lastScene.setBackgroundEnabled(false);
		lastScene.getLastChild().attachChild(bkgnd);
		lastScene.getLastChild().attachChild(sprDialog);

		// Main-screen touch areas are unregistered so taps cannot reach the board under the
		// dialog. Both close handlers restore them once the slide-out ends.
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
		// All dialog buttons start hidden, and the caller chooses which to show. A pressed button
		// gets a 20% black overlay and stops accepting touches.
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

					// Purchase payload built from whole seconds of two clocks. For example, 125000
					// ms elapsed plus 90000 ms uptime gives 125 + 90 = 215 before encryption.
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
					// The billing helper is released here, so a later purchase needs a new one.
					if (mHelper != null) { mHelper.dispose(); mHelper = null; }
					dialogShown=false;
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
							new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// Play resumes only if the game has not ended and lives, moves and
							// time are all above zero.
							mEngine.getScene().clearChildScene();
							enablePriTouch();
							gameIP=true;
							if(!gameEnd && playerLife!=0 && movesLeft!=0 && (int)timeSec+timeMin!=0)
								gamePaused=false;

							// Detaching is posted to the update thread so the scene graph is not
							// changed while it is being updated. backPressed stays true until
							// then.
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
							// OK always restarts play, with no check of lives, moves or time.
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
		// Only the close sprite is registered on this scene. The other buttons need registering by
		// whoever shows them.
		lastScene.registerTouchArea(sprClose);

		dialogFormIP=false;
		return lastScene;
	}


	private void updateGame(){
		boolean consecutiveGame=false;
		gNumber++;
		// Progress advances only when this game is exactly one past the stored "game" value.
		// Replays of earlier games leave it untouched.
		if(gNumber==ach.extDecryptToInt(dataIP.getString("game", "1"))+1)
			consecutiveGame=true;

		if(consecutiveGame){  // Allow replay but not update the game if not consecutive game
			if(!MainMenuActivity.getInfiniteLife()){
				// Bonus lives come at games 11, 21 and 41. For example, 3 lives at game 21 become
				// 4, stored as 4*10+5 = 45.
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
			// A non-consecutive game 0 goes back to -1, the value before any game.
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

		// Moves used = actualMoves - movesLeft. Using no more than minMoves scores a full 1. For
		// example, actualMoves 100, minMoves 20 and movesLeft 60 use 40, giving 60/80 = 0.75.
		calMoves=Math.abs(actualMoves - movesLeft);
		if(calMoves <= minMoves)
			calMoves=1;
		else
			calMoves=(float)movesLeft/(actualMoves-minMoves);

		// totalTime must be nonzero. For example, 300 s left of 600 averaged with 0.75 gives
		// 0.625, which earns 2 stars with star 0 at alpha (0.625-0.4)*3 = 0.675.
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

			// The first completion of a game increments "mVolumeMinus". A repeat reads the
			// previous stars from the last digit of the stored value, e.g. 123 % 10 = 3.
			if(!scoreP.contains(""+gNumber))
				dataIPEditor.putString("mVolumeMinus", ach.extEncrypt(""+(ach.extDecryptToInt(dataIP.getString("mVolumeMinus", "nothing"))+1)));
			else
				savedStar=ach.extDecryptToInt(scoreP.getString(""+gNumber, "1"))%10;

			// Game -1 has no per-game record, so every finish adds 10 per star.
			if(gNumber==-1){
				dataIPEditor.putString("mVolumePlus", ach.extEncrypt(""+(ach.extDecryptToInt(dataIP.getString("mVolumePlus", "nothing"))+(10*star))));
				dataIPEditor.commit();
			}else{
				// Only an improvement is saved. The total grows by 10 per extra star, e.g. 1 star
				// raised to 3 adds 20.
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
			// Must come after the loop so the empty slot stays untouchable even though every block
			// was just registered.
			scene.unregisterTouchArea(sprBlocks[empty]); 
		}
		scene.registerTouchArea(sprVP);
		scene.registerTouchArea(sprMusicOn);
		scene.registerTouchArea(sprSoundOn);
		scene.registerTouchArea(button);
		scene.registerTouchArea(sprKey); 
		scene.registerTouchArea(sprHint); 
		// Once a game has started, sprCP is not re-registered.
		if(!gameStart)  
			scene.registerTouchArea(sprCP); 
	}
	
	private void showRegenTime(final ChangeableText lifeTime){		
		lifeTime.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Runs every frame. When the countdown reaches zero, lives refill to maxLife (3 is
				// stored as 33), the shared timer is dropped and this handler removes itself.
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
					// With no lives left, the label shows the countdown zero-padded, e.g. 4 min 7
					// s as "04:07".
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

}
