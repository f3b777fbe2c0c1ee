package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.os.Handler;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class LevelActivity extends BaseGameActivity implements
		IAccelerometerListener {
	// ===========================================================
	// Fields
	// ===========================================================
	private Rectangle bkgnd;
	private Sprite sprDialog,sprClose;
	private Sprite button,buyButton,askButton;
	private Sprite exitButton;

	private static float CAMERA_Y = 0f;

	private int playerLife = 3;
	private int itemToBuy = 0;
	private ChangeableText msg,msg2;
	private Font mFont48;
	private ChangeableText cancelText,retryText;

	private Handler mHandler;
	private ChangeableText mCDLife ;

	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLButtonTextureRegion;

	protected int screenOrientation;

	private boolean gameIP = false;
	private boolean dialogShown = false;
	private boolean dialogFormIP = false;
	private boolean backPressed = false;

	private Runnable launchBuyLife = new Runnable() {
		@Override
		public void run() {
			// Undoes the darkening applied when the buy button is pressed.
			buyButton.setColor(1.0f, 1.0f, 1.0f);
			Intent myIntent = new Intent(LevelActivity.this, BuyLifeActivity.class);
			startActivityForResult(myIntent, 32);
		}
	};

	// ==========================================
	//				Create Scenes
	// ==========================================
	Scene mBuyLifeScene() {

		// Value to track if we're showing the Dialog
		dialogFormIP = true;

		dialogShown = true;
		final Scene buyLifeScene = new Scene(1);
		buyLifeScene.setBackgroundEnabled(false);
		// Scene(1) has a single layer, so the last child is that layer.
		buyLifeScene.getLastChild().attachChild(bkgnd);
		buyLifeScene.getLastChild().attachChild(sprDialog);

		// Message 1
		msg.setText(getResources().getString(R.string.no_life));
		// Centres the text horizontally; a 400 wide dialog with 200 wide text gives x = 100.
		msg.setPosition(((sprDialog.getWidth())/2.0f) - (msg.getWidth()/2.0f), 50);
		sprDialog.attachChild(msg);

		// Message 2
		msg2.setText(getResources().getString(R.string.regen_life));
		msg2.setPosition(((sprDialog.getWidth())/2.0f) - (msg2.getWidth()/2.0f), 150);
		sprDialog.attachChild(msg2);

		// Message 3 AKA Countdown Timer
		mCDLife = new ChangeableText(0, 300, this.mFont48, "", "XX:XX".length());
		mCDLife.setPosition(((sprDialog.getWidth())/2.0f) - (mCDLife.getWidth()/2.0f), 250);
		mCDLife.setColor(1f,1f,1f);
		buyLifeScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The countdown has reached zero: show the life count, slide the dialog back to
				// its initial Y, then swap in the end scene.
				if ((CDTimer.getMin() + CDTimer.getSec()) == 0) {
					mCDLife.setText("" + playerLife);

					// Stays true while the dialog slides out and is cleared once the end scene is
					// in place.
					backPressed = true;

					// Adding MoveYModifier for sprDialog...
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
							sprDialog.getY(), sprDialog.getInitialY(),
							new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									enablePriTouch();
									gameIP = true;
									// Deferred to a later update pass, so the scene's handlers and
									// children are not removed while the engine is still walking
									// them inside this modifier callback.
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											// Stops this countdown handler so it no longer runs
											// once the dialog is reused for the end scene.
											buyLifeScene.clearUpdateHandlers();
											// The dialog sprite is shared, so its buy-life
											// children must come off before the end scene attaches
											// its own.
											sprDialog.detachChildren();
											backPressed = false;

											mEngine.getScene().setChildScene(mCreateEndScene(false, ""));
											uiChange(screenOrientation);
											sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
													sprDialog.getY(), 100 + CAMERA_Y,EaseElasticOut.getInstance()));
										}
									});
								}
							}));
				} else {
					// Zero-pads to "mm:ss", for example 5 min 7 sec gives "05:07".
					if (CDTimer.getMin() < 10) {
						mCDLife.setText("0" + CDTimer.getMin());
					} else {
						mCDLife.setText("" + CDTimer.getMin());
					}
					if (CDTimer.getSec() < 10) {
						mCDLife.setText(mCDLife.getText() + ":0" + CDTimer.getSec());
					} else {
						mCDLife.setText(mCDLife.getText() + ":"	+ CDTimer.getSec());
					}
					uiChange(screenOrientation);
				}
			}
		});
		sprDialog.attachChild(mCDLife);

		// Exit
		exitButton = new Sprite(
			45, sprDialog.getHeight()-mButtonTextureRegion.getHeight()-60,
			mButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pAreaTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						Rectangle recTouch = new Rectangle(0, 0, button.getWidth(), button.getHeight());
						recTouch.setColor(0, 0, 0, 0.2f);
						this.attachChild(recTouch);

						endDestroyAll();
						// The 300 ms delay gives the dimming overlay time to show before the ads
						// runnable runs.
						mHandler.postDelayed(mShowInstAds, 300);
						break;
					default:
						break;
					}
					return true;
				}
		};
		sprDialog.attachChild(exitButton);
		buyLifeScene.registerTouchArea(exitButton);

		// Cancel Text
		cancelText.setText(getResources().getString(R.string.button_exit));
		cancelText.setColor(0, 0, 0);
		cancelText.setPosition((exitButton.getWidth() / 2.0f)	- (cancelText.getWidth() / 2.0f), (exitButton.getHeight() / 2.0f)- (cancelText.getHeight() / 2.0f));
		exitButton.attachChild(cancelText);


		//Buy Button
		buyButton = new Sprite(
			sprDialog.getWidth()/2.0f - mLButtonTextureRegion.getWidth() / 2	- 10,
			sprDialog.getHeight()-mLButtonTextureRegion.getHeight()-60,
			mLButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pAreaTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						buyButton.setColor(0.7f, 0.7f, 0.7f);
						// Set before posting, so the value is already in place when the purchase
						// screen is launched.
						itemToBuy = 3;
						// Posted through the handler because the activity is started from
						// launchBuyLife, not from the engine's touch thread.
						mHandler.post(launchBuyLife);
						break;
					default:
						break;
					}
					return true;
				}
		};
		sprDialog.attachChild(buyButton);
		buyLifeScene.registerTouchArea(buyButton);

		// Retry Text
		retryText.setText(getResources().getString(R.string.buy_life));
		retryText.setColor(0, 0, 0);
		retryText.setPosition((buyButton.getWidth() / 2.0f) - (retryText.getWidth() / 2.0f), 
							  (buyButton.getHeight() / 2.0f) - (retryText.getHeight() / 2.0f));
		buyButton.attachChild(retryText);

		// Ask Button
		sprDialog.attachChild(askButton);
		buyLifeScene.registerTouchArea(askButton);

		// Close Button
		sprDialog.attachChild(sprClose);
		buyLifeScene.registerTouchArea(sprClose);


		dialogFormIP = false;
		return buyLifeScene;
	}
	
}
