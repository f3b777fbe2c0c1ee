package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class LevelActivity  extends BaseGameActivity implements IAccelerometerListener{

	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;

	protected int screenOrientation;
	
	private ChangeableText msg, msg2, msg3, msg4, okText, mTimePlay, mMovesLeft, mNumKeys, mNumKeysGlow;
	private Sprite sprDialog, okButton, buyButton, cancelButton, nextButton;
	private Sprite[] sprStar;
	protected Sprite[] sprBlocks;
	
	private int movesLeft = 100, gNumber = -1,
			itemToBuy = 0, numKeys = 0;	
	private boolean soundOn=false, gameEnd = true, 
			noTime=false, noMoves=false, dialogShown=false;
	
	protected float timeSec = 0;
	protected int timeMin = 10;
	private Achievement ach = null;
	private Music mOCSMusic;
	private Sound mBonusSound;	
	private SharedPreferences audioOptions,dataIP;
	private SharedPreferences.Editor dataIPEditor;
	private IabHelper mHelper; //this is the helper class that interacts with the in-app billing services
	private Inventory myInventory = null;

	/*
	 * openConnection()
	 * This method is the core for in-app billing. 
	 * boolean full true=show dialog options
	 * boolean full false=dialog box already open, resume game
	 */
	private void openConnection(final boolean full){
		// Release any earlier billing helper before building a new one, so a retry never leaves
		// two service connections bound.
		if(mHelper!=null){
	    	mHelper.dispose();
	    	mHelper=null;
	    }

    	// The dialog is only built and animated when full is true; otherwise the status text is
    	// updated only if a dialog is already on screen.
    	if(full){
    		//0. Start connecting
			mEngine.getScene().setChildScene(mBuyScene());
			uiChange(screenOrientation);
			// Slides the dialog from its current Y to 100 below the camera top over 0.4 seconds,
			// with an elastic ease.
			sprDialog.registerEntityModifier(new MoveYModifier(.4f,sprDialog.getY(),100.0F + CAMERA_Y, EaseElasticOut.getInstance()));
			IABResponse(0, getResources().getString(R.string.contacting),"");
    	}else if (dialogShown){
			IABResponse(0, getResources().getString(R.string.contacting),"");
    	}
	    final String base64EncodedPublicKey = ach.extDecryptToString(dataIP.getString("gcd", null)) + getString(R.string.gpid)+"YOUR_PLAY_LICENSE_KEY_SUFFIX";
	    //1. Check if Google Play Services are available
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_MISSING ||
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_DISABLED) {
			// Only these three Play Services results show the platform error dialog (request code
			// 4); any other result goes on to billing setup.
			GooglePlayServicesUtil.getErrorDialog(
					GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()),
					this, 4).show();
		}else{
	    	// This list is filled inside the setup callback and read by the query callback, so it
	    	// is declared final here.
	    	final List<String> skuList = new ArrayList<String>();
		    mHelper = new IabHelper(this, base64EncodedPublicKey);
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {
		        	// itemToBuy must be 1, 2 or 4 by this point, otherwise skuList stays empty and
		        	// skuList.get(0) below throws.
		        	if (result.isSuccess()) {
				    	 //2. get skuDetails queries
				    	if(itemToBuy==1){
				    		skuList.add(getResources().getString(R.string.SKU_BUY_TIME));
				    	}else if (itemToBuy==2){
				    		skuList.add(getResources().getString(R.string.SKU_BUY_MOVES));
				    	}else if (itemToBuy==4){
				    		skuList.add(getResources().getString(R.string.SKU_BUY_KEYS));
				    	}
				        mHelper.queryInventoryAsync(true,skuList,new IabHelper.QueryInventoryFinishedListener() {
				            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				            	// SKU is the single item queried, used for the details check and
				            	// the buy message.
				            	final String SKU = skuList.get(0); //final so you can use it in other listeners
				            	myInventory=inventory;
				            	// Any query failure, null inventory or missing details for the
				            	// chosen SKU goes to status 3, which offers retry and cancel.
				            	if (result.isFailure() || myInventory==null || !myInventory.hasDetails(SKU)) {
					        		IABResponse(3, getResources().getString(R.string.in_apps_error),""); //Error
				            	}else{
					            	//3. Consume any purchases (update game to allow you to use that purchase)
					            	if (myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_TIME))) {
							            mHelper.consumeAsync(myInventory.getPurchase(getResources().getString(R.string.SKU_BUY_TIME)), new IabHelper.OnConsumeFinishedListener(){
					            			public void onConsumeFinished(Purchase purchase, IabResult result){
					            				if(result.isSuccess()){
					            					// Time is reset to 5 minutes rather than added, and
					            					// timeSec is left as is. For example, with timeSec 0
					            					// the label reads "05:00".
					            					timeMin=5; //5 minutes
					            		    		mTimePlay.setText("0"+timeMin+":0"+(int)timeSec);
					            		    		noTime=false;
					            		    		gameEnd=false;
					            					// 300 is the 5 minutes in seconds, stored encrypted
					            					// so the grant survives a restart.
					            					dataIPEditor.putString("boughtTime",ach.extEncrypt("300"));
					            		    		dataIPEditor.commit();
					            		    		uiChange(screenOrientation);
					            				}else{
					            					if(dialogShown) IABResponse(2, getResources().getString(R.string.consume_error),"");
					            				}
					            		    }
					            		});
					            	}
					            	if (myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_MOVES))) {
							            mHelper.consumeAsync(myInventory.getPurchase(getResources().getString(R.string.SKU_BUY_MOVES)), new IabHelper.OnConsumeFinishedListener(){
							            	public void onConsumeFinished(Purchase purchase, IabResult result){
					            				if(result.isSuccess()){
					            					// Moves are reset to 50, not added to the current
					            					// count.
					            					movesLeft=50; //50 moves
					            		    		mMovesLeft.setText(""+movesLeft);
					            		    		noMoves=false;
					            		    		gameEnd=false;
					            					dataIPEditor.putString("boughtMoves",ach.extEncrypt("50"));
					            		    		dataIPEditor.commit();
					            		    		uiChange(screenOrientation);
					            				}else{
					            					if(dialogShown) IABResponse(2, getResources().getString(R.string.consume_error),"");
					            				}
					            		    }
					            		});
					            	}
					            	if (myInventory.hasPurchase(getResources().getString(R.string.SKU_BUY_KEYS))) {
							            mHelper.consumeAsync(myInventory.getPurchase(getResources().getString(R.string.SKU_BUY_KEYS)), new IabHelper.OnConsumeFinishedListener(){
							            	public void onConsumeFinished(Purchase purchase, IabResult result){
					            				if(result.isSuccess()){
					            					// Keys are cumulative, so 2 owned keys become 5. The
					            					// stored value is the new total.
					            					numKeys=numKeys+3; //add 3 keys
					            		    		mNumKeys.setText(""+numKeys);
					            		    		mNumKeysGlow.setText(""+numKeys);		            		    		
					            		    		uiChange(screenOrientation);
					            					dataIPEditor.putString("keys",ach.extEncrypt(""+numKeys));
					            		    		dataIPEditor.commit();
					            				}else{
					            					if(dialogShown) IABResponse(2, getResources().getString(R.string.consume_error),"");
					            				}
					            		    }
					            		});
					            	}
					            	//4. OPEN UP CONNECTION
					            	if(full && myInventory!=null){
				            			// Status 1 shows the store's title and price for the
				            			// chosen SKU, with buy and cancel buttons.
				            			IABResponse(1, myInventory.getSkuDetails(SKU).getTitle(), myInventory.getSkuDetails(SKU).getPrice());
					            	}else{
					    				// On a non-full call with the dialog open, the game
					    				// resumes. Music restarts only if the musicOn option is
					    				// set.
					    				if(dialogShown){
					    		    		IABResponse(2, getResources().getString(R.string.resume_game),"");
					    		    		if (audioOptions.getBoolean("musicOn", false)) mOCSMusic.resume();
					    				}
					    			}
				            	}
				            }
				        });
		        	}
		        }
		    });
		}
	}
	
	//IABResponse(Connection Status: 0-Connecting, 1-Connection Success BUYING MSG, 2-Connection Success EXISTING MSG, 3-Connection Fail, 4-Play Services Missing, Status Message)
	//This is the map that depicts what Message needs to be updated when the Connection Status changes
	//Connection Status is 0 - Connecting. App shows Status message.
	//Connection Status is 1 - Connection success. Displays target item & price with clickable buy and cancel buttons.
	//Connection Status is 2 - Connection success. Displays status message with clickable OK button.
	//Connection Status is 3 - Connection not successful. Displays error message with clickable retry and cancel buttons.
	private void IABResponse(int type, String status, String msgItem) {
		// Status codes: 0 connecting, 1 item and price with buy/cancel, 2 message with OK, 3 error
		// with retry/cancel, 4 missing Play Services with retry/cancel.
		switch (type) {
			case 0:
				// SHOW DIALOGUE: "Status Msg"
				msg.setText(status);
				// Centres the text inside the dialog. For example, dialog width 400 and text width
				// 100 give x = 150.
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth()/ 2.0F, sprDialog.getHeight() / 2.0F - msg.getHeight() / 2.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				// Hidden buttons are also unregistered as touch areas, so they cannot be tapped
				// while invisible.
				okButton.setVisible(false); mEngine.getScene().unregisterTouchArea(okButton);
				buyButton.setVisible(false); mEngine.getScene().unregisterTouchArea(buyButton);
				cancelButton.setVisible(false); mEngine.getScene().unregisterTouchArea(cancelButton);
				nextButton.setVisible(false); mEngine.getScene().unregisterTouchArea(nextButton);
				uiChange(screenOrientation);
				break;
			case 1:
				// SHOW DIALOGUE: "Item Msg", "Price"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth() / 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setText(msgItem);
				msg2.setPosition(sprDialog.getWidth() / 2.0F - msg2.getWidth() / 2.0F, 250.0F);
				msg2.setVisible(true);
				//okText: buy
				okText.setText(getResources().getString(R.string.button_buy));
				okText.setPosition(buyButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, buyButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				// The detach is queued on the update thread so the scene graph is not changed
				// while the engine is drawing. The child count is checked now, but the removal
				// happens later.
				if(buyButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						buyButton.detachChild(buyButton.getLastChild());
					}});
				}
				buyButton.setVisible(true); mEngine.getScene().registerTouchArea(buyButton); //BUY button
				cancelButton.setVisible(true); mEngine.getScene().registerTouchArea(cancelButton); //CANCEL button
				uiChange(screenOrientation);
				break;
			case 2:
				// SHOW DIALOGUE: "Status Msg"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth()/ 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okText.setText(getResources().getString(R.string.button_ok));
				okText.setPosition(okButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, okButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(okButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						okButton.detachChild(okButton.getLastChild());
					}});
				}
				okButton.setVisible(true); mEngine.getScene().registerTouchArea(okButton); //OK button, res: OK
				buyButton.setVisible(false); mEngine.getScene().unregisterTouchArea(buyButton);
				cancelButton.setVisible(false); mEngine.getScene().unregisterTouchArea(cancelButton);
				nextButton.setVisible(false); mEngine.getScene().unregisterTouchArea(nextButton);
				
				// The OK dialog shows all three stars at full opacity.
				sprStar[0].setAlpha(1.0F); sprStar[0].setVisible(true);
				sprStar[1].setAlpha(1.0F); sprStar[1].setVisible(true);
				sprStar[2].setAlpha(1.0F); sprStar[2].setVisible(true);
				uiChange(screenOrientation);
				break;
			case 3:
				// SHOW DIALOGUE: "Connection Error Status"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth() / 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okButton.setVisible(false); mEngine.getScene().unregisterTouchArea(okButton);
				buyButton.setVisible(false); mEngine.getScene().unregisterTouchArea(buyButton);
				cancelButton.setVisible(true); //CANCEL button
				if(cancelButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						cancelButton.detachChild(cancelButton.getLastChild());
					}});
				}				
				// Cancel is registered only after its extra child is queued for removal; the retry
				// label goes on nextButton.
				mEngine.getScene().registerTouchArea(cancelButton);
				okText.setText(getResources().getString(R.string.conn_retry));
				okText.setPosition(nextButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, nextButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(nextButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						nextButton.detachChild(nextButton.getLastChild());
					}});
				}
				nextButton.setVisible(true); mEngine.getScene().registerTouchArea(nextButton); //NEXT button, res: Retry
				uiChange(screenOrientation);
				break;
			case 4:
				// SHOW DIALOGUE: "No Play Services available Status Msg"
				msg.setText(status);
				msg.setPosition(sprDialog.getWidth() / 2.0F - msg.getWidth() / 2.0F, 100.0F);
				msg.setVisible(true);
				msg2.setVisible(false);
				okButton.setVisible(false); mEngine.getScene().unregisterTouchArea(okButton);
				buyButton.setVisible(false);mEngine.getScene().unregisterTouchArea(buyButton);
				if(cancelButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						cancelButton.detachChild(cancelButton.getLastChild());
					}});
				}				
				cancelButton.setVisible(true); mEngine.getScene().registerTouchArea(cancelButton);
				okText.setText(getResources().getString(R.string.conn_retry));
				okText.setPosition(nextButton.getWidth() / 2.0F - okText.getWidth()/ 2.0F, nextButton.getHeight() / 2.0F - okText.getHeight() / 2.0F);
				if(nextButton.getChildCount()>1){
					runOnUpdateThread(new Runnable(){@Override public void run(){
						nextButton.detachChild(nextButton.getLastChild());
					}});
				}
				nextButton.setVisible(true); mEngine.getScene().registerTouchArea(nextButton); //NEXT button, res: Retry
				uiChange(screenOrientation);				
				break;
			default: break;
		}
	}
	
	//DISPLAY ACHIEVEMENT CONTENT TO USER
	private void mShowAchMsg(){
		// cnt numbers each newly unlocked achievement in the message and counts them for the
		// header.
		int cnt=0;
		// Achievements 1 to 3 depend on the exact key count, so at most one of them matches per
		// call. Each is saved as soon as it is granted.
		if(!ach.getAchievement(1) && numKeys == 1){
			cnt++;
			msg4.setText("("+cnt+") "+getResources().getString(R.string.owner));
			ach.setAchievement(1, true);
			dataIPEditor.putString("achievement", ach.updateAchievement());			
			dataIPEditor.commit();
		}
		if(!ach.getAchievement(2) && numKeys == 2){
			cnt++;
			msg4.setText("("+cnt+") "+getResources().getString(R.string.holder));
			ach.setAchievement(2, true);
			dataIPEditor.putString("achievement", ach.updateAchievement());
			dataIPEditor.commit();
		}
		if(!ach.getAchievement(3) && numKeys == 3){
			cnt++;
			msg4.setText("("+cnt+") "+getResources().getString(R.string.master));
			ach.setAchievement(3, true);
			dataIPEditor.putString("achievement", ach.updateAchievement());
			dataIPEditor.commit();
		}
		// Level achievements are appended to msg4 after any earlier entry, separated by a comma
		// and a newline, e.g. "(1) ...,\n(2) ...".
		if(!ach.getAchievement(4) && gNumber == 10){
			cnt++;
			if(cnt>1){
				msg4.setText(msg4.getText() +","+"\n"+"("+cnt+") "+getResources().getString(R.string.ten_lvl));
			}else{
				msg4.setText("("+cnt+") "+getResources().getString(R.string.ten_lvl));
			}
		}
		if(!ach.getAchievement(5) && gNumber == 20){
			cnt++;
			if(cnt>1){
				msg4.setText(msg4.getText() +","+"\n"+"("+cnt+") "+getResources().getString(R.string.twenty_lvl));
			}else{
				msg4.setText("("+cnt+") "+getResources().getString(R.string.twenty_lvl));
			}
		}
		if(!ach.getAchievement(6) && gNumber == 40){
			cnt++;
			if(cnt>1){
				msg4.setText(msg4.getText() +","+"\n"+"("+cnt+") "+getResources().getString(R.string.fourty_lvl));
			}else{
				msg4.setText("("+cnt+") "+getResources().getString(R.string.fourty_lvl));
			}
		}
		// The header and list are attached to the dialog only when at least one achievement was
		// unlocked. msg is moved up to y = 150 to make room.
		if(cnt>0){
			msg3.setText(getResources().getString(R.string.unlock_acc) +" "+ cnt +" "+ getResources().getString(R.string.achievement) +":");
			msg.setPosition(sprDialog.getWidth()/2.0F - msg.getWidth()/2.0F,150);
			msg3.setPosition(sprDialog.getWidth()/2.0F - msg3.getWidth()/2.0F,220);
			msg4.setPosition(sprDialog.getWidth()/2.0F - msg4.getWidth()/2.0F,240);
			sprDialog.attachChild(msg3);
			sprDialog.attachChild(msg4);
		}
	}
	
	//APPLY VISUAL EFFECTS TO SHOW BLOCK MERGING
	//This method shows a bonus text at a block that fades out while moving up, then detaches it.
	//If sound is on, the bonus sound is played. Positions by direction 0=center,1=top,2=bottom,3=left,or4=right
	//Coordinates as follows: [CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F, <-- divide side locations in 2 equally for effect to appear in the middle
	//CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F] <-- similar case for up or down
	private void displayBonus(int spr, int dir, final ChangeableText mBonus){
		// Any dir outside 0 to 4 leaves the text at (100, 100).
		float bonusX = 100, bonusY = 100;
		switch(dir){
		case 0: //center
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F; 
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F;
			break;
		case 1: //top
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F; 
			bonusY = CAMERA_Y + sprBlocks[spr].getY();
			break;
		case 2: //bottom
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth()/2.0F; 
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight();
			break;
		case 3: //left
			bonusX = CAMERA_X + sprBlocks[spr].getX();
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F; 
			break;
		case 4: //right
			bonusX = CAMERA_X + sprBlocks[spr].getX() + sprBlocks[spr].getWidth();
			bonusY = CAMERA_Y + sprBlocks[spr].getY() + sprBlocks[spr].getHeight()/2.0F;
			break;
		}
		// The position must be set before the modifier is built, because MoveYModifier reads
		// mBonus.getY() as its start value.
		mBonus.setPosition(bonusX, bonusY);
		// Fade and a 20-pixel rise run together for 2 seconds. The listener then detaches the text
		// on the update thread, so the caller must attach mBonus again before each reuse.
		mBonus.registerEntityModifier(new SequenceEntityModifier(new ParallelEntityModifier(
				new IEntityModifier.IEntityModifierListener(){
					@Override public void onModifierFinished( final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
						runOnUpdateThread(new Runnable(){@Override public void run(){ mBonus.detachSelf(); }});
					}}, 
					new AlphaModifier(2, 1.0F,0.0F),new MoveYModifier(2, mBonus.getY(), mBonus.getY()-20)
				)));	
		mBonus.setVisible(true);
		if(soundOn) mBonusSound.play();
	}
		
}
