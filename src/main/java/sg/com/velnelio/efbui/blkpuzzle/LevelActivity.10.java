package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import java.util.Locale;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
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

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener {

	private ChangeableText msg;
	private Text failHint;

	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLButtonTextureRegion;
	private TextureRegion HintBoxTextureRegion;

	private Sprite sprDialog;
	private Sprite sprClose;
	protected Sprite sprHintBox;

	private Sprite button;
	private Sprite nextButton;
	private Sprite exitButton;
	private Sprite buyTMButton;

	private Rectangle bkgnd;

	private Font mFont36;
	private Font mFont48;
	private ChangeableText retryText;
	private ChangeableText cancelText;
	private ChangeableText okText;

	private int playerLife = 3;
	private int gNumber = -1;
	private int itemToBuy = 0;
	private int maxGame = 75;
	private boolean gameIP = false;
	private boolean playerWin = false;

	// Booleans
	private boolean gameEnd = true; 
	private boolean gameStart = false; 
	private boolean noTime = false;
	private boolean noMoves = false;
	private boolean dialogShown = false;
	private boolean dialogFormIP = false;		// true while the end dialog is being built
	private boolean backPressed = false;


	// Camera
	private static float CAMERA_HEIGHT;
	private static float CAMERA_X;
	private static float CAMERA_Y;


	private Handler mHandler;

	// open the gift screen to ask friends for help
	private Runnable mLaunchGiftTask = new Runnable() {
		public void run() {
			askButton.setColor(1f, 1f, 1f);
			Intent myIntent = new Intent(LevelActivity.this, GiftActivity.class);
			startActivity(myIntent);
		}
	};

	/**
	 * Builds the end-of-game dialog as a child scene, win or loss, with hint, next/retry, exit and
	 * optional buy buttons.
	 */
	Scene mCreateEndScene(boolean pWin, String pTitle) {
		// Stays true only while the dialog is built and is cleared just before returning.
		dialogFormIP = true;
		dialogShown = true;
		Scene endScene = new Scene(1);
		endScene.setBackgroundEnabled(false);
		endScene.getLastChild().attachChild(bkgnd);
		endScene.getLastChild().attachChild(sprDialog);


		// The text buffer is sized for 40 characters.
		ChangeableText msgTitle = new ChangeableText(0, 0, mFont48, pTitle,
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".length());
		msgTitle.setPosition(sprDialog.getWidth() / 2 - msgTitle.getWidth() / 2, 100);
		sprDialog.attachChild(msgTitle);

		// A win message is shown only after the last game (gNumber == maxGame); other wins attach
		// no msg.
		if (pWin && gNumber == maxGame ) {
			msg.setText(getResources().getString(R.string.proceed_random));
			msg.setScale(0.7f);
			msg.setPosition(sprDialog.getWidth() / 2 - msg.getWidth() / 2, 200);
			sprDialog.attachChild(msg);
			if(Locale.getDefault().getLanguage().equals("pt") || Locale.getDefault().getLanguage().equals("ko") 
					|| Locale.getDefault().getLanguage().equals("ja") ){
				msg.setScale(0.65f);
				msgTitle.setScale(0.65f);
			}

		} else if (!pWin) {
			// Message priority: no lives, then no moves, then no time; with none of these and
			// gNumber -1, msg keeps its previous text.
			if (playerLife == 0) {
				msg.setText(getResources().getString(R.string.no_life));
			} else if (noMoves) {
				msg.setText(getResources().getString(R.string.nomoves_msg));
			} else if (noTime) {
				msg.setText(getResources().getString(R.string.notime_msg));
			} else if ( gNumber != -1)
				msg.setText(getResources().getString(R.string.retry_game));

			msg.setPosition(sprDialog.getWidth() / 2 - msg.getWidth() / 2, 200);
			sprDialog.attachChild(msg);

			// -------------- HINT ------------
			if ( gNumber != -1){
				sprHintBox = new Sprite(0, 0, HintBoxTextureRegion);
				sprHintBox.setScale(0.6f);
				endScene.getLastChild().attachChild(sprHintBox);
				sprHintBox.setPosition(CAMERA_X + 25 - sprHintBox.getWidth()*0.3f , CAMERA_HEIGHT / 2- sprHintBox.getHeight()/2 + CAMERA_Y);
				failHint.setPosition(sprHintBox.getWidth() / 2 - failHint.getWidth() / 2, 20);
				sprHintBox.attachChild(failHint);

				// hint strings use consecutive resource ids, one per game
				String strHint =  getResources().getString(2131099680 + (gNumber - 1));

				// hint text
				Text textHint = new Text(0, 0, mFont36, strHint);

				// One line only when the hint is at least 10 px narrower than the fail title;
				// otherwise it is split over two lines.
				if (textHint.getWidth() + 10 < failHint.getWidth()) {
					textHint.setPosition(sprHintBox.getWidth() / 2 - textHint.getWidth() / 2, 100);
					sprHintBox.attachChild(textHint);

				} else if( Locale.getDefault().getLanguage().equals("ja") || Locale.getDefault().getLanguage().equals("zh")) {
					// For these languages the hint is cut at half its character count without
					// looking for a space, e.g. 11 characters give 5 on the first line and 6 on
					// the second.
					Text textHint1 = new Text(0, 0, mFont36, strHint.substring(0, strHint.length()/2));

					textHint1.setPosition(sprHintBox.getWidth() / 2 - textHint1.getWidth() / 2, 100);
					sprHintBox.attachChild(textHint1);
					if(!Locale.getDefault().getLanguage().equals("fr") || !Locale.getDefault().getLanguage().equals("pt") )
						textHint1.setScale(1.4f);

					textHint = new Text (0, 0, mFont36, strHint.substring( strHint.length()/2, strHint.length()));
					textHint.setPosition(sprHintBox.getWidth() / 2 - textHint.getWidth() / 2, 160);
					sprHintBox.attachChild(textHint);
				} else {
					int i;
					// Searches forward from the middle for a space so the hint breaks into two
					// lines on a word boundary, e.g. a 20-character hint starts looking at index
					// 10.
					for( i = strHint.length()/2 ; i < strHint.length() ; i++ ){
						if(strHint.substring( i, i +1).equals(" "))
							break;
					}
					if ( i >= strHint.length()){
						for ( i = strHint.length()/2 ; i < strHint.length() ; i--  ){
							if(strHint.substring( i, i +1).equals(" "))
								break;
						}
					}

					Text textHint1 = new Text(0, 0, mFont36,  strHint.substring( 0, i));
					textHint1.setPosition(sprHintBox.getWidth() / 2 - textHint1.getWidth() / 2, 100);
					sprHintBox.attachChild(textHint1);
					if(!Locale.getDefault().getLanguage().equals("fr") || !Locale.getDefault().getLanguage().equals("pt") )
						textHint1.setScale(1.4f);

					// Starting at i+1 drops the space that separated the two lines.
					textHint = new Text (0, 0, mFont36, strHint.substring( i+1, strHint.length() ));
					textHint.setPosition(sprHintBox.getWidth() / 2 - textHint.getWidth() / 2, 160);
					sprHintBox.attachChild(textHint);
				}

				if(!Locale.getDefault().getLanguage().equals("fr") || !Locale.getDefault().getLanguage().equals("pt") )
					textHint.setScale(1.4f);

				failHint.setScale(1.4f);

				// more info
				Text webLink = new Text(0, 0, mFont48, getResources().getString(R.string.more))
				{
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						switch( pSceneTouchEvent.getAction() )
						{

						case TouchEvent.ACTION_DOWN:

							String pageIndex;

							// Pads the game number to four digits for the hint page query, e.g. 7
							// -> "0007", 42 -> "0042", 123 -> "0123"; 1000 and above yields an
							// empty suffix.
							if(gNumber >= 1000)
								pageIndex = "";
							else if(gNumber >= 100)
								pageIndex = "0" + gNumber;
							else if(gNumber >= 10)
								pageIndex = "00" + gNumber;
							else
								pageIndex = "000" + gNumber;

							Intent browse = new Intent( android.content.Intent.ACTION_VIEW , 
									Uri.parse("http://hints.example/search?q=game" + pageIndex) );

							startActivityForResult( browse, 8);
							break;

						case TouchEvent.ACTION_UP:
						case TouchEvent.ACTION_MOVE:
							break;
						}
						return true;
					}
				};
				webLink.setPosition(sprHintBox.getWidth() / 2 - webLink.getWidth() / 2, 280);
				sprHintBox.attachChild(webLink);
				webLink.setScale(1.4f);
				// Pulses the link from scale 1.4 to 1.8 with an elastic ease over 1 s and back
				// over 1 s, repeating forever.
				webLink.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new ScaleModifier(1.0f, 1.4f, 1.8f,EaseElasticOut.getInstance() ),
								new ScaleModifier(1.0f, 1.8f, 1.4f) )));
				endScene.registerTouchArea(webLink);

			}
		}

		if (pWin) {
			mShowAchMsg();
		}

		// Next button
		nextButton = new Sprite(500, sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60,
				mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch( pSceneTouchEvent.getAction() ) {
				case TouchEvent.ACTION_DOWN:
					// Set while the dialog closes; cleared on the update thread once the dialog
					// children are detached.
					backPressed = true;

					Rectangle recTouch = new Rectangle(0,0, mButtonTextureRegion.getWidth(), mButtonTextureRegion.getHeight());
					recTouch.setColor(0f, 0f, 0f, 0.2f);
					this.attachChild(recTouch);

					// Uses the pWin argument captured at build time, whereas the exit button
					// checks the playerWin field.
					if(pWin) {
						updateGame();
						endDestroyAll();
						// Delayed 300 ms so endDestroyAll takes effect before the next game
						// starts.
						mHandler.postDelayed(mPlayThis, 300);

					} else {
						if(playerLife != 0) {
							dialogShown = false;
							// Slides the dialog back to its initial Y over 0.4 s; the child scene
							// is cleared only when the slide finishes.
							sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 
									sprDialog.getInitialY(),  new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									mEngine.getScene().clearChildScene();
									// Flags are reset before retryGame so the new round starts
									// without the previous end state.
									gameIP = true;
									gameEnd = false;
									gameStart = false;
									noMoves = false;
									noTime = false;									
									retryGame();									

									// Detaching is posted to the update thread so the entity tree
									// does not change while it is being updated or drawn.
									runOnUpdateThread(new Runnable() {
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;
										}
									});
								}
							}));

						} else if(playerLife == 0) { 
							dialogShown = false;
							sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 
									sprDialog.getInitialY(),  new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									mEngine.getScene().clearChildScene();

									// launch help from friends
									mHandler.postDelayed(mLaunchGiftTask, 100);

									runOnUpdateThread(new Runnable() {
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;
										}
									});
								}
							}));
						}
					}
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		};
		sprDialog.attachChild(nextButton);
		endScene.registerTouchArea(nextButton);

		String bString;

		if(!pWin) {
			if( playerLife > 0 )
				bString = getResources().getString(R.string.button_retry);
			else
				bString = getResources().getString(R.string.ask_friend);
		}else
			bString = getResources().getString(R.string.button_next);

		// retryText, cancelText, okText and msg are shared fields re-attached on every dialog;
		// detachChildren on close frees them for the next one.
		retryText.setText(bString);
		retryText.setColor(0, 0, 0);
		retryText.setPosition(nextButton.getWidth() / 2 - retryText.getWidth() / 2, nextButton.getHeight() / 2
				- retryText.getHeight() / 2);
		nextButton.attachChild(retryText);

		// Exit button
		exitButton = new Sprite(45, sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60, mButtonTextureRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch( pSceneTouchEvent.getAction() ) {
				case TouchEvent.ACTION_DOWN:

					Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
					recTouch.setColor(0f, 0f, 0f, 0.2f);
					attachChild(recTouch);

					if (playerWin) updateGame();

					endDestroyAll();
					mHandler.postDelayed(mShowInstAds, 300);
					break;
				case TouchEvent.ACTION_UP:
				case TouchEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		};

		sprDialog.attachChild(exitButton);
		endScene.registerTouchArea(exitButton);

		cancelText.setText(getString(R.string.button_exit));
		cancelText.setColor(0, 0, 0);
		cancelText.setPosition(exitButton.getWidth() / 2 - cancelText.getWidth() / 2,
				exitButton.getHeight() / 2 - cancelText.getHeight() / 2);
		exitButton.attachChild(cancelText);

		// Buy more 
		if(!pWin && ( noTime || noMoves ) ) {

			buyTMButton = new Sprite( sprDialog.getWidth()/2 - mLButtonTextureRegion.getWidth() /2, 
					sprDialog.getHeight() - mLButtonTextureRegion.getHeight() - 60, mLButtonTextureRegion) {
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch( pSceneTouchEvent.getAction() ) {
					case TouchEvent.ACTION_DOWN:

						backPressed = true;

						Rectangle recTouch = new Rectangle(0,0, mLButtonTextureRegion.getWidth(), mLButtonTextureRegion.getHeight());
						recTouch.setColor(0f, 0f, 0f, 0.2f);
						this.attachChild(recTouch);

						dialogShown = false;
						sprDialog.registerEntityModifier(new MoveYModifier(0.4f, sprDialog.getY(), 
								sprDialog.getInitialY(),  new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								mEngine.getScene().clearChildScene();

								runOnUpdateThread(new Runnable() {
									public void run() {
										sprDialog.detachChildren();

										// itemToBuy codes: 3 for a life, 1 for time, 2 for moves;
										// no lives takes precedence over the other two.
										if ( playerLife == 0) {
											itemToBuy = 3;
											mHandler.postDelayed(mBuyLife, 200);

										} else if(noTime) {
											itemToBuy = 1;
											openConnection(true);

										} else if(noMoves) {
											itemToBuy = 2;
											openConnection(true);
										}
										backPressed = false;
									}
								});
							}
						}));

						break;
					case TouchEvent.ACTION_UP:
					case TouchEvent.ACTION_MOVE:
						break;
					}
					return true;
				}
			};

			sprDialog.attachChild(buyTMButton);
			endScene.registerTouchArea(buyTMButton);

			if ( playerLife == 0)
				okText.setText(getResources().getString(R.string.upgrade));
			else if(noTime)
				okText.setText(getResources().getString(R.string.buy_time));
			else if(noMoves)
				okText.setText(getResources().getString(R.string.buy_moves));

			okText.setColor(0, 0, 0);
			okText.setPosition(buyTMButton.getWidth() / 2 - okText.getWidth() / 2, 
					buyTMButton.getHeight() / 2 - okText.getHeight() / 2);
			buyTMButton.attachChild(okText);
		}

		// Attached last so the close sprite draws above the buttons.
		sprDialog.attachChild(sprClose);
		endScene.registerTouchArea(sprClose);

		dialogFormIP = false;

		return endScene;
	}

}
