package sg.com.velnelio.efbui.blkpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener {

	private static float CAMERA_Y = 0;

	private Music mOCSMusic;

	private SharedPreferences audioOptions;

	// board
	private boolean[] connections; // connection state per link
	private ArrayList<String> links; // links
	private Sound mLockSound;
	private Sound mSlideSound;

	private int totalSprs; // total sprites to create
	protected int screenOrientation; // orientation for displaying play screen
	protected Sprite[] sprBlocks; // main sprites array
	/**
	 * For each sprite, this holds the indices into links and connections of the links that touch
	 * it.
	 */
	private ArrayList<Integer>[] sprLinks;
	private int[] getActualSpr;
	private Sprite sprDialog; // main message sprite

	private ChangeableText msg;

	private int movesLeft = 100;

	private ChangeableText mCurrLife; // life text in options scene
	private ChangeableText mCurrLife2; // life text in game scene
	private int playerLife = 3; // player's life
	private int maxLife = 3;

	private boolean gamePaused = true; // game paused or not
	private boolean gameIP = false; // game in progress
	private boolean playerWin = false; // is player won?
	private boolean gameEnd = true; // is game over?
	private boolean gameStart = false; // has game started?
	private boolean dialogShown = false; // is dialog box shown?

	private PuzzleBoard board; // puzzle wrapper

	private boolean mPurchaseCheckIP = false; // purchase check in progress

	private IabHelper mHelper;

	private boolean isTablet = false;

	private boolean backPressed = false;

	// clock timer count down
	protected float timeSec = 0;
	/**
	 * Together with timeSec this counts down, and play continues only while their truncated sum is
	 * not zero.
	 */
	protected int timeMin = 10;

	private int sysAutoRotate = 0;

	private Achievement ach = null;

	private AdView adView = null;
	private AdLayout amazonAdView = null;

	private SharedPreferences dataIP;
	
	// back key shows or hides the pause / end dialog
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Further back presses are ignored until the dialog slide finishes and clears
			// backPressed.
			if (!backPressed) {
				backPressed = true;
				if (gameIP && !dialogShown) {
					gameIP = false;
					gamePaused = true;
					if (mOCSMusic.isPlaying())
						mOCSMusic.pause();
					if (!gameEnd)
						mEngine.getScene().setChildScene(mDialogScene());
					else
						mEngine.getScene().setChildScene(
								mCreateEndScene(
										playerWin,
										(playerWin) ? getResources().getString(
												R.string.next_game)
												: (playerLife != 0) ? getResources()
														.getString(
																R.string.retry_game)
														: ""));
					uiChange(screenOrientation);
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
							sprDialog.getY(), CAMERA_Y + 100,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									backPressed = false;
								}
							}, EaseElasticOut.getInstance()));
				} else if (((!gameIP && gamePaused) || dialogShown)) {
					dialogShown = false;
					sprDialog.registerEntityModifier(new MoveYModifier(0.4f,
							sprDialog.getY(), sprDialog.getInitialY(),
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mEngine.getScene().clearChildScene();
									enablePriTouch();
									gameIP = true;
									// Play resumes only if the game has not ended and lives, moves
									// and countdown time all remain.
									if (!gameEnd
											&& playerLife != 0
											&& movesLeft != 0
											&& ((int) timeSec + timeMin != 0))
										gamePaused = false;
									// Detaching runs on the update thread so the dialog's children
									// are not removed in the middle of a frame.
									runOnUpdateThread(new Runnable() {

										@Override
										public void run() {
											sprDialog.detachChildren();
											backPressed = false;
										}
									});
								}
							}));
					// Music resumes at once, before the slide-out animation ends.
					if (audioOptions.getBoolean("musicOn", false))
						mOCSMusic.resume();
				}
			}
			// Back is always consumed, so it never reaches the default handling that would finish
			// the activity.
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	@Override
	public void onLoadComplete() {

		// bPos maps each position to the sprite of the same number.
		int[] bPos = new int[totalSprs];
		for (int i = 0; i < totalSprs; i++)
			bPos[i] = i;

		links = new ArrayList<String>();

		for (int i = 0; i < totalSprs; i++) {
			// User data is read as two digits of board slot followed by one digit of orientation,
			// so the text must be at least three characters long. For example, "072" means slot 07
			// with orientation 2.
			int curOrientation = Integer.parseInt(sprBlocks[i].getUserData()
					.toString().substring(2, 3));
			int curSlot = Integer.parseInt(sprBlocks[i].getUserData()
					.toString().substring(0, 2));

			// horizontal links
			switch (curOrientation) {
			case 0:
				// The value 99 in neighborRight or neighborDown means the slot has no neighbor on
				// that side, so no link is made.
				if (board.neighborRight[curSlot] != 99) {
					// next block
					int sprNeighbor = bPos[i + 1];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					// Indices are zero-padded to two digits, so each link reads as current, 'l'
					// (horizontal) or 'a' (vertical), then neighbor. For example, sprite 3 linked
					// to sprite 12 gives "03l12". This holds only for indices up to 99.
					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					// Both ends record the same index, which is the position the link is about to
					// take in links and later in connections.
					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);

					// 2nd next block
					if (nbOrientation == 3) {
						sprNeighbor = bPos[i + 2];

						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "l" + neighbor);
					}
				}
				break;
			case 1:
				// next block
				int sprNeighbor = bPos[i + 1];

				String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
						: ("" + sprNeighbor);
				String current = (i < 10) ? ("0" + i) : ("" + i);

				sprLinks[i].add(links.size());
				sprLinks[sprNeighbor].add(links.size());
				links.add(current + "l" + neighbor);
				break;
			case 2:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					sprNeighbor = bPos[i + 1];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);

					// 2nd next block
					if (nbOrientation == 3) {
						sprNeighbor = bPos[i + 2];

						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "l" + neighbor);
					}
				}
				break;
			case 3:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					sprNeighbor = bPos[i + 2];

					neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);
				}
				break;
			case 4:
				if (board.neighborRight[curSlot] != 99) {
					// next block
					sprNeighbor = bPos[i + 1];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));
					// This break leaves the switch, so a neighbor with orientation 0 or 1 gets
					// only the near link. Any other orientation skips sprite i + 1 and links to i
					// + 2 instead.
					if (nbOrientation == 0 || nbOrientation == 1) {
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "l" + neighbor);
						break;
					}

					// 2nd next block
					sprNeighbor = bPos[i + 2];

					neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "l" + neighbor);
				}
				break;
			}

			// vertical links
			switch (curOrientation) {
			case 0:
				if (board.neighborDown[curSlot] != 99) {

					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "a" + neighbor);

					// 2nd block
					if (nbOrientation == 1) {
						sprNeighbor++;
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					}
				}
				break;
			case 1:
				if (board.neighborDown[curSlot] != 99) {
					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "a" + neighbor);
				}
				break;
			case 2:
				if (board.neighborDown[curSlot] != 99) {
					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor;
					String current;
					// Orientation 2 links to either the first or the second block below, never
					// both.
					if (nbOrientation == 0 || nbOrientation == 3) {
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					} else {
						// 2nd block
						neighbor = (++sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					}
				}
				break;
			case 3: {
				// first block
				int sprNeighbor = bPos[i + 1];

				String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
						: ("" + sprNeighbor);
				String current = (i < 10) ? ("0" + i) : ("" + i);

				sprLinks[i].add(links.size());
				sprLinks[sprNeighbor].add(links.size());
				links.add(current + "a" + neighbor);
				break;
			}
			case 4:
				if (board.neighborDown[curSlot] != 99) {
					// first block
					int sprNeighbor = bPos[getActualSpr[board.neighborDown[curSlot]]];
					int nbOrientation = Integer.parseInt(sprBlocks[sprNeighbor]
							.getUserData().toString().substring(2, 3));

					String neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
							: ("" + sprNeighbor);
					String current = (i < 10) ? ("0" + i) : ("" + i);

					sprLinks[i].add(links.size());
					sprLinks[sprNeighbor].add(links.size());
					links.add(current + "a" + neighbor);

					// 2nd block
					if (nbOrientation == 1) {
						sprNeighbor++;
						neighbor = (sprNeighbor < 10) ? ("0" + sprNeighbor)
								: ("" + sprNeighbor);
						current = (i < 10) ? ("0" + i) : ("" + i);

						sprLinks[i].add(links.size());
						sprLinks[sprNeighbor].add(links.size());
						links.add(current + "a" + neighbor);
					}
				}
				break;
			}
		}

		// There is one flag per link, at the same index as in links, and every link starts
		// unconnected.
		connections = new boolean[links.size()];
		for (int i = 0; i < links.size(); i++)
			connections[i] = false;
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();

		// With infinite life the AdMob view is not paused here, and it is not resumed in
		// onResumeGame either.
		if (adView != null && !MainMenuActivity.getInfiniteLife()) {
			adView.pause();
		}

		gamePaused = true;
		gameIP = false;
		mLockSound.stop();
		mSlideSound.stop();
		// The accelerometer is used only when sysAutoRotate is 1, matching onResumeGame.
		if (sysAutoRotate == 1)
			disableAccelerometerSensor();
		if (mOCSMusic.isPlaying())
			mOCSMusic.pause();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();

		// This uses the same resume rule as closing the dialog, and it also requires that no child
		// scene is showing.
		if (!mEngine.getScene().hasChildScene() && !gameEnd && playerLife != 0
				&& movesLeft != 0 && ((int) timeSec + timeMin != 0))
			gamePaused = false;

		gameIP = true;
		if (audioOptions.getBoolean("musicOn", false))
			mOCSMusic.resume();
		if (!MainMenuActivity.getInfiniteLife()) {
			// The stored life value is ten times the life count.
			playerLife = ach.extDecryptToInt(dataIP.getString("life", ""
					+ playerLife)) / 10;
			if (adView != null) {
				adView.resume();
			}
		}

		// get sensor values
		if (sysAutoRotate == 1)
			enableAccelerometerSensor(this);
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		// On tablets the X and Y axes are swapped before the orientation is chosen.
		int aX = (!isTablet) ? (int) pAccelerometerData.getX()
				: (int) pAccelerometerData.getY();
		int aY = (!isTablet) ? (int) pAccelerometerData.getY()
				: (int) pAccelerometerData.getX();

		// The two truncated axes must differ in size by more than 1, so a device held near a
		// diagonal keeps its layout. For example, aX 5 and aY 6 changes nothing, while aX 3 and aY
		// 8 picks 4.
		if (Math.abs(Math.abs(aY) - Math.abs(aX)) > 1) {
			if (Math.abs(aY) > Math.abs(aX)) {
				if (aY > 0) {
					// uiChange runs only when the orientation code actually changes.
					if (screenOrientation != 4) {
						screenOrientation = 4;
						uiChange(screenOrientation);
					}
				} else {
					if (screenOrientation != 8) {
						screenOrientation = 8;
						uiChange(screenOrientation);
					}
				}
			} else {
				if (aX < 0) {
					if (screenOrientation != 2) {
						screenOrientation = 2;
						uiChange(screenOrientation);
					}
				} else {
					if (screenOrientation != 0) {
						screenOrientation = 0;
						uiChange(screenOrientation);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A request code of 4 that returns OK is not acted on here.
		if (requestCode != 4 || resultCode != Activity.RESULT_OK) {
			if (requestCode == 16
					&& (resultCode != Activity.RESULT_OK || resultCode == 0 || resultCode == 1)) {
				// The helper is disposed and music resumed only when a dialog is showing.
				if (dialogShown) {
					if (mHelper != null) {
						mHelper.dispose();
						mHelper = null;
					}
					if (audioOptions.getBoolean("musicOn", false))
						mOCSMusic.resume();
				}
			} else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
				// A new connection is not opened while a purchase check is running.
				if (!mPurchaseCheckIP)
					openConnection(false);
			} else if (requestCode == 32 && MainMenuActivity.getInfiniteLife()) {
				// With infinite life, the count is set to 9 and shown as "--".
				playerLife = 9;
				maxLife = 9;
				mCurrLife.setText("--");
				mCurrLife2.setText("--");

				// Clearing the update handlers is done on the update thread.
				runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						if (gameStart)
							mCurrLife.clearUpdateHandlers();
						else {
							mCurrLife.clearUpdateHandlers();
							mCurrLife2.clearUpdateHandlers();
						}
					}
				});

				if (audioOptions.getBoolean("musicOn", false))
					mOCSMusic.resume();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
	}
}
