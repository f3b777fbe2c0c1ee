package sg.com.velnelio.efbui.blkpuzzle;

import android.content.SharedPreferences;
import android.os.Handler;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener {
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLevel1BackTextureRegion;

	private int movesLeft = 100;
	private int playerLife = 3;
	private int maxLife = 3;
	private boolean gamePaused = true;
	private boolean gameIP = false;
	private boolean gameEnd = true;
	private boolean gameStart = false;

	private boolean dialogShown = false;
	private boolean dialogFormIP = false;
	private boolean backPressed = false;

	protected float timeSec = 0.0F;
	protected int timeMin = 10;

	private Sprite button;
	private Sprite okButton;
	private Sprite buyButton;
	private Sprite cancelButton;
	private Sprite sprClose;
	private Sprite sprDialog;
	private Rectangle bkgnd;

	private ChangeableText okText;
	private ChangeableText retryText;
	private ChangeableText cancelText;
	private ChangeableText msg;
	private ChangeableText msg2;
	private Sprite img;

	private Handler mHandler;

	private ChangeableText mCurrLife2;

	private SharedPreferences audioOptions;
	private SharedPreferences dataIP;
	private SharedPreferences.Editor dataIPEditor;
	
	private Music mOCSMusic;

	private Achievement ach = null;
	/**
	 * dialogFormIP stays true while the dialog is being built and is reset just before returning.
	 */
	Scene mDialogScene() {
		dialogFormIP = true;
		dialogShown = true;
		final Scene dialogScene = new Scene(1);
		dialogScene.setBackgroundEnabled(false);
		// Touch on the underlying game scene is blocked while the dialog is up; only the Cancel
		// path turns it back on.
		disablePriTouch();

		dialogScene.getLastChild().attachChild(bkgnd);
		dialogScene.getLastChild().attachChild(sprDialog);

		// The warning about losing a life shows only for a running game without infinite life,
		// matching when the Exit and Retry buttons take a life.
		if (gameStart && !gameEnd && !MainMenuActivity.getInfiniteLife()) {
			msg.setText(getResources().getString(R.string.button_exit) + " / " +
					getResources().getString(R.string.button_retry) + "?");
			msg.setPosition(sprDialog.getWidth()/2 - msg.getWidth()/2, 100);
			sprDialog.attachChild(msg);

			msg2.setText(getResources().getString(R.string.minus_life));
			msg2.setPosition(sprDialog.getWidth()/2 - msg2.getWidth()/2, 200);
			msg2.setVisible(true);
			sprDialog.attachChild(msg2);
		} else {
			msg.setText(getResources().getString(R.string.exit_game));
			msg.setPosition(sprDialog.getWidth()/2 - msg.getWidth()/2, 100);
			sprDialog.attachChild(msg);
		}

		// Exit sits 50 px from the left edge, Retry is centred and Cancel sits 50 px from the
		// right, all 60 px above the dialog's bottom.
		okButton = new Sprite(50, sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60,
				this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, 
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					// A 20% black overlay darkens the pressed button as touch feedback.
					final Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
					recTouch.setColor(0, 0, 0, 0.2f);
					this.attachChild(recTouch);
					if (gameStart && !gameEnd) {
						if (playerLife > 0 && !MainMenuActivity.getInfiniteLife()) {
							playerLife--;
							dataIPEditor.putString("life", 
									ach.extEncrypt((playerLife*10 + maxLife) + ""));
							dataIPEditor.commit();
						}
						// The regeneration timer starts only on the last life, and only when no
						// timer object exists and none is running, so it is never started twice.
						if (playerLife == 0 && MainMenuActivity.myTimer == null
								&& CDTimer.timerRunning == false) {
							MainMenuActivity.startTimer();
						}
					}
					endDestroyAll();
					// The follow-up runnable is posted 300 ms after everything is torn down.
					mHandler.postDelayed(mShowInstAds, 300);
					break;
				}
				return true;
			}
		};
		sprDialog.attachChild(okButton);
		dialogScene.registerTouchArea(okButton);

		okText.setText(getResources().getString(R.string.button_exit));
		okText.setColor(0, 0, 0);
		okText.setPosition(okButton.getWidth()/2 - okText.getWidth()/2, okButton.getHeight()/2 - okText.getHeight()/2);
		okButton.attachChild(okText);

		// Retry is offered only after a game has started.
		if (gameStart) {
			buyButton = new Sprite(sprDialog.getWidth()/2 - mButtonTextureRegion.getWidth()/2,
					sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60, 
					this.mButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, 
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// backPressed stays true until the slide-out finishes and the dialog's
						// children are detached.
						backPressed = true;
						final Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
						recTouch.setColor(0, 0, 0, 0.2f);
						this.attachChild(recTouch);

						// Moves are saved only when fewer than the stored bought moves, so this
						// value never grows here; a negative count is clamped to 0 first.
						if (movesLeft < ach.extDecryptToInt(dataIP.getString("boughtMoves", "0")) ) {
							if (movesLeft < 0) movesLeft = 0;
							dataIPEditor.putString("boughtMoves", ach.extEncrypt(movesLeft + ""));
						}
						// Remaining time in whole seconds, with the fractional part truncated; for
						// example, 10 minutes and 0.0 seconds gives 600.
						int timeLeft = (int) (timeMin * 60 + timeSec);
						// Like moves, time is saved only when it lowers the stored value, with
						// negatives clamped to 0.
						if (timeLeft < ach.extDecryptToInt(dataIP.getString("boughtTime", "0")) ) {
							if (timeLeft < 0) timeLeft = 0;
							dataIPEditor.putString("boughtTime", ach.extEncrypt(timeLeft + ""));
						}
						dataIPEditor.commit();
						dialogShown = false;
						if (playerLife > 0 && !MainMenuActivity.getInfiniteLife()) {
							playerLife--;

							dataIPEditor.putString("life", ach.extEncrypt((playerLife*10 + maxLife) + ""));
							dataIPEditor.commit();

							if (playerLife == 0 && MainMenuActivity.myTimer == null
									&& CDTimer.timerRunning == false) {
								MainMenuActivity.startTimer();
								showRegenTime(mCurrLife2);
							}
						}

						// The dialog slides back to its initial Y over 0.4 s; the child scene is
						// cleared only when the slide ends.
						sprDialog.registerEntityModifier(
								new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
										new IEntityModifier.IEntityModifierListener() {
											@Override 
											public void onModifierFinished(IModifier<IEntity> pModifier, 
													IEntity pItem) {
												mEngine.getScene().clearChildScene();
												gameIP = true;
												// gameStart is cleared before retryGame() runs.
												gameStart = false;

												retryGame();

												// Detaching is queued on the update thread, and
												// backPressed is cleared only after the children are
												// gone.
												runOnUpdateThread(new Runnable() {
													@Override
													public void run() {
														sprDialog.detachChildren();
														backPressed = false;
													}
												});                                    
											}
										}));


						if (audioOptions.getBoolean("musicOn", false)) mOCSMusic.resume();
						break;
					}
					return true;
				}
			};
			sprDialog.attachChild(buyButton);
			dialogScene.registerTouchArea(buyButton);

			retryText.setText(getResources().getString(R.string.button_retry));
			retryText.setColor(0, 0, 0);
			retryText.setPosition(buyButton.getWidth()/2 - retryText.getWidth()/2, 
					buyButton.getHeight()/2 - retryText.getHeight()/2);
			buyButton.attachChild(retryText);
		}

		cancelButton = new Sprite(sprDialog.getWidth() - 50 - mButtonTextureRegion.getWidth(),
				sprDialog.getHeight() - mButtonTextureRegion.getHeight() - 60, 
				this.mButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, 
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					backPressed = true;
					final Rectangle recTouch = new Rectangle(0,0,button.getWidth(), button.getHeight());
					recTouch.setColor(0, 0, 0, 0.2f);
					this.attachChild(recTouch);
					dialogShown = false;
					sprDialog.registerEntityModifier(
							new MoveYModifier(0.4f, sprDialog.getY(), sprDialog.getInitialY(), 
									new IEntityModifier.IEntityModifierListener() {
										@Override 
										public void onModifierFinished(IModifier<IEntity> pModifier, 
												IEntity pItem) {
											mEngine.getScene().clearChildScene();
											enablePriTouch();
											gameIP = true;
											// The game resumes only if it has not already ended.
											if (!gameEnd)
												gamePaused = false;

											runOnUpdateThread(new Runnable() {
												@Override
												public void run() {
													sprDialog.detachChildren();
													backPressed = false;
												}
											});                                    
										}
									}));


					if (audioOptions.getBoolean("musicOn", false)) mOCSMusic.resume();
					break;
				}
				return true;
			}
		};
		sprDialog.attachChild(cancelButton);
		dialogScene.registerTouchArea(cancelButton);

		cancelText.setText(getResources().getString(R.string.button_cancel));
		cancelText.setColor(0, 0, 0);
		cancelText.setPosition(cancelButton.getWidth()/2 - cancelText.getWidth()/2, 
				cancelButton.getHeight()/2 - cancelText.getHeight()/2);
		cancelButton.attachChild(cancelText);

		sprDialog.attachChild(sprClose);
		dialogScene.registerTouchArea(sprClose);

		dialogFormIP = false;

		return dialogScene;
	}                            

	Scene mShowImgScene() {
		dialogFormIP = true;
		dialogShown = true;
		final Scene imgScene = new Scene(1);
		imgScene.setBackgroundEnabled(false);
		disablePriTouch();
		// Showing the image pauses the game until the dialog is closed.
		gameIP = false;
		gamePaused = true;

		imgScene.getLastChild().attachChild(bkgnd);
		imgScene.getLastChild().attachChild(sprDialog);

		img = new Sprite(sprDialog.getWidth()/2 - mLevel1BackTextureRegion.getWidth()/2,
				sprDialog.getHeight()/2 - mLevel1BackTextureRegion.getHeight()/2,
				mLevel1BackTextureRegion);

		// Scale the image so it fits within 90% of the dialog on both axes
		float imgCompareScale;
		float compareX = (float) (sprDialog.getWidth()*0.9/img.getWidth());
		float compareY = (float) (sprDialog.getHeight()*0.9/img.getHeight());
		// For example, a 400x300 dialog and a 500x200 image give 0.72 and 1.35; the smaller value,
		// 0.72, keeps both axes inside the dialog.
		if (compareX < compareY)
			imgCompareScale = compareX;
		else
			imgCompareScale = compareY;
		img.setScale(imgCompareScale);

		sprDialog.attachChild(img);
		sprDialog.attachChild(sprClose);
		imgScene.registerTouchArea(sprClose);

		dialogFormIP = false;

		return imgScene;
	}                            

}
