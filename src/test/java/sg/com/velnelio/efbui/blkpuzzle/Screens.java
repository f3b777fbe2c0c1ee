/*
 * Shared helpers for the Robolectric screen tests: they seed the encrypted player preferences,
 * start activities and advance the main looper's clock, then read or touch the AndEngine scene.
 * Tests call salt or seed before starting a screen, and the Achievement those return is the only
 * key that stored can later read values back with. Every start, tap and swipe ends by idling the
 * main looper, so work the screen posts runs before the test asserts. That posted work includes
 * timers, the answers of the service classes under stubs and the starts of follow-up activities.
 * field is the reflection lookup behind text, entity, childScene and touch. touch turns scene
 * coordinates into view pixels through the engine camera, and tap and swipe aim at the point
 * sceneCentre solves for.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: seeds the player state, starts screens, drives the main looper's clock, reads and touches the engine's scene. */
final class Screens {
	private Screens() {
	}

	/**
	 * All state the tests seed and check lives in private preferences of the Robolectric
	 * application, looked up by name; Robolectric gives each test a fresh application, so values
	 * do not carry over between tests.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Stores a new salt (and the version) the way MainActivity's first run does; the Achievement encrypts with it. */
	static Achievement salt() throws Exception {
		// genSR's result is kept as text under AccPoints and also Base64-decoded into the bytes
		// the returned Achievement is built with.
		String salt = Achievement.genSR();
		// commit writes synchronously, so a screen started right after this already sees the salt.
		prefs("datIP").edit().putString("AccPoints", salt).putInt("ver", 1).commit();
		return new Achievement(Base64.decode(salt, Base64.DEFAULT));
	}

	/** Player state as the first run and the menu seed it, with life = lives*10+max and the achievement flags. */
	static Achievement seed(int play, String life, String achievement, int keys) throws Exception {
		Achievement a = salt();
		// play is the only plain int; every other value below is stored as the Achievement's
		// encryption of its string, so reading one back needs this same Achievement.
		SharedPreferences.Editor e = prefs("datIP").edit().putInt("play", play);
		// Key and plain-value pairs, walked two at a time below; game is always 1 and the bought
		// and volume counters start at 0. Example: seed(1, "33", "3", 0) stores life as the
		// encryption of "33" and keys as the encryption of "0".
		String[] kv = { "gcd", "gaid", "game", "1", "life", life, "achievement", achievement, "keys", "" + keys,
				"boughtMoves", "0", "boughtTime", "0", "mVolumePlus", "0", "mVolumeMinus", "0" };
		for (int i = 0; i < kv.length; i += 2)
			e.putString(kv[i], a.extEncrypt(kv[i + 1]));
		e.commit();
		return a;
	}

	/**
	 * Reads an encrypted preference back as an int with the Achievement that seed or salt
	 * returned; a key that was never stored is passed on as null.
	 */
	static int stored(Achievement a, String key) {
		return a.extDecryptToInt(prefs("datIP").getString(key, null));
	}

	/** A 960x640 picture, saved where GetImageActivity saves the chosen one. */
	static void savePicture() throws IOException {
		Context c = RuntimeEnvironment.getApplication();
		// getDir creates the private imgip folder if it is missing, so the path exists before the
		// stream opens; try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(c.getDir("imgip", Context.MODE_PRIVATE) + "/bpimg.png")) {
			// The pixels stay blank, and since PNG is lossless the quality hint of 90 has no
			// effect.
			Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
		}
	}

	/** Statics that outlive a test: no countdown runs, lives are limited and no interstitial is kept. */
	static void resetStatics() throws Exception {
		// Cancelled only when an earlier test left a countdown timer behind.
		if (MainMenuActivity.myTimer != null)
			MainMenuActivity.cancelTimer();
		CDTimer.timerRunning = false;
		MainMenuActivity.interstitialAd = null;
		// infiniteLife is private, so it is set through reflection; passing null as the target
		// works only because the field is static.
		Field f = MainMenuActivity.class.getDeclaredField("infiniteLife");
		f.setAccessible(true);
		f.set(null, false);
	}

	static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup runs create, start, postCreate, resume and visible; the 100 ms idle then lets
		// handlers the screen posted while starting run before the caller looks.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle(100);
		return a;
	}

	/** The activity that the given one asked to start, started the same way. */
	static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError("nothing was started");
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The same intent is passed on, so the new screen sees its action and extras.
			return start(c, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due within that
		// time, including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Object field(Object o, String name) {
		// Walks from the runtime class up through every superclass, so private fields of a base
		// class, such as the engine fields of an activity, are found; the first class declaring
		// the name wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static String text(Object screen, String field) {
		return ((Text) field(screen, field)).getText();
	}

	static IEntity entity(Object o, String name) {
		return (IEntity) field(o, name);
	}

	static Scene childScene(Scene s) {
		// Private, so it is read by reflection; a scene with no child gives null, which ends the
		// loop in texts.
		return (Scene) field(s, "mChildScene");
	}

	/** Texts of the visible entities of a scene and its child scenes. */
	static List<String> texts(BaseGameActivity a) {
		List<String> out = new ArrayList<String>();
		// Starts at the engine's current scene and follows child scenes down, so texts in a child
		// scene shown over it are included.
		for (Scene s = a.getEngine().getScene(); s != null; s = childScene(s))
			collect(s, out);
		return out;
	}

	private static void collect(IEntity e, List<String> out) {
		// An invisible entity hides its whole subtree: its children are skipped even if each is
		// visible itself.
		if (!e.isVisible())
			return;
		// The order is depth-first, a parent before its children.
		if (e instanceof Text)
			out.add(((Text) e).getText());
		for (int i = 0; i < e.getChildCount(); i++)
			collect(e.getChild(i), out);
	}

	/** A tap (down, up) on the centre of an entity, sent to the engine's view. */
	static void tap(BaseGameActivity a, IEntity e) {
		float[] p = sceneCentre(e);
		touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(a, MotionEvent.ACTION_UP, p[0], p[1]);
		// The 50 ms idle lets work posted by the touch handlers run before the test checks.
		idle(50);
	}

	/** A swipe that starts on an entity's centre and moves by dx, dy scene units. */
	static void swipe(BaseGameActivity a, IEntity e, float dx, float dy) {
		float[] p = sceneCentre(e);
		touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// A halfway move comes before the end point; for dx = 150 and dy = 0 the moves reach x +
		// 75, then x + 150.
		touch(a, MotionEvent.ACTION_MOVE, p[0] + dx / 2, p[1] + dy / 2);
		touch(a, MotionEvent.ACTION_MOVE, p[0] + dx, p[1] + dy);
		touch(a, MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy);
		idle(50);
	}

	/** Sends a motion event at a scene point to the engine's view; true if the view took it. */
	static boolean touch(BaseGameActivity a, int action, float sx, float sy) {
		View v = (View) field(a, "mRenderSurfaceView");
		Camera c = a.getEngine().engineCamera();
		// Before layout the view reports 0 by 0, so the camera size stands in and the mapping
		// below is 1:1 apart from the camera offset.
		float vw = v.getWidth() > 0 ? v.getWidth() : c.engineWidth();
		float vh = v.getHeight() > 0 ? v.getHeight() : c.engineHeight();
		// Scene to view pixels: x = (sx - cameraX) * viewWidth / cameraWidth. Example: a camera at
		// x -32 and 1024 wide on a 1280-pixel view turns a scene x of 480 into 512 * 1.25 = 640.
		float x = (sx - c.engineX()) * vw / c.engineWidth(), y = (sy - c.engineY()) * vh / c.engineHeight();
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		boolean taken = v.dispatchTouchEvent(ev);
		// A touch no view consumes goes to the activity's onTouchEvent, as Android does for
		// untaken touches.
		if (!taken)
			a.onTouchEvent(ev);
		// Recycled only after both dispatches have finished with it.
		ev.recycle();
		// Reports only the view's answer, so a touch handled by onTouchEvent still returns false.
		return taken;
	}

	/** The scene point that the entity's transforms map onto its own centre. */
	static float[] sceneCentre(IEntity e) {
		// The cast fails for an IEntity that is not an Entity, since engineToLocal is needed.
		Entity en = (Entity) e;
		float[] o = { 0, 0 }, ux = { 1, 0 }, uy = { 0, 1 };
		// engineToLocal maps in place; mapping the origin and the two unit points gives the affine
		// map local = M * scene + o, whose matrix columns are ux - o and uy - o.
		en.engineToLocal(o);
		en.engineToLocal(ux);
		en.engineToLocal(uy);
		float a = ux[0] - o[0], b = uy[0] - o[0], c = ux[1] - o[1], d = uy[1] - o[1];
		// The target is the local centre (width / 2, height / 2); subtracting o leaves M * scene =
		// t to solve.
		float tx = en.getWidth() / 2 - o[0], ty = en.getHeight() / 2 - o[1];
		// Cramer's rule with det = ad - bc. Example: an unrotated, unscaled 40 by 20 entity at
		// scene (100, 50) gives o = (-100, -50), a = d = 1, b = c = 0, t = (120, 60) and so the
		// centre (120, 60). A zero scale makes det 0 and the result infinite or NaN.
		float det = a * d - b * c;
		return new float[] { (d * tx - b * ty) / det, (a * ty - c * tx) / det };
	}
}
