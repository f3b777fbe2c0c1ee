/*
 * Drives the picture choice screen through its four routes: reuse the current picture, a random
 * picture, a gallery pick and a camera shot. Each route either shows a toast, or saves a PNG into
 * the app's imgip directory and starts the next screens. The tests read the saved size with
 * bounds-only decoding and read the started screens with opened. The game stored under play in
 * datIP decides whether LevelActivity or SpecialActivity follows. MediaScanner is registered under
 * the media store's authority so that gallery and camera answers are served from local files.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The picture choice screen (GetImageActivity). */
@RunWith(RobolectricTestRunner.class)
public class GetImageTest {
	private final SharedPreferences data = Screens.prefs("datIP");

	@Before
	public void seed() throws Exception {
		// Seeds the stored game as 27, encrypted with Screens.salt() so the app can decrypt it.
		data.edit().putString("game", Screens.salt().extEncrypt("27")).commit();
	}

	private static File saved(Activity a) {
		return new File(a.getDir("imgip", 0), "bpimg.png");
	}

	private static void assertSaved(Activity a, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// inJustDecodeBounds fills only outWidth and outHeight, so the file is measured without
		// decoding its pixels.
		BitmapFactory.decodeFile(saved(a).getPath(), o);
		assertEquals(w + "x" + h, o.outWidth + "x" + o.outHeight);
	}

	/** The screens the activity opened, by name (other apps' intents left out). */
	private static String opened(Activity a) {
		Set<String> s = new TreeSet<String>();
		// Draining the started intents leaves none for the next call. The TreeSet sorts the names,
		// so the result is alphabetical, not in start order.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.getComponent() != null)
				s.add(i.getComponent().getShortClassName());
		return String.join(" ", s);
	}

	private static File picture(Activity a, int w, int h) throws Exception {
		File f = new File(a.getCacheDir(), w + "x" + h + ".png");
		// A blank RGB PNG; its size is the only thing the tests vary.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void randomPictureOpensTheKeyTutorialForGame27AndLoadCurrentReusesIt() {
		Screens.prefs("audio").edit().putBoolean("musicOn", true).commit();
		MainMenuActivity menu = Screens.start(MainMenuActivity.class);
		Screens.tap(menu, Screens.entity(menu, "sprNewGame"));
		Screens.idle(600);
		GetImageActivity a = (GetImageActivity) Screens.follow(menu);
		assertTrue(MainMenuActivity.mMusic.isPlaying()); // paused by the menu's button, on again here
		// With no picture saved yet, Current is hidden and tapping it opens nothing.
		assertFalse(Screens.entity(a, "sprCurrent").isVisible());
		Screens.tap(a, Screens.entity(a, "sprCurrent"));
		Screens.idle(400);
		assertEquals("", opened(a));

		Screens.tap(a, Screens.entity(a, "sprRandom"));
		Screens.idle(400);
		// With game 27 stored, the random picture leads to SpecialActivity and is saved at
		// 960x640.
		assertEquals(".SpecialActivity", opened(a));
		assertSaved(a, 960, 640);

		// With play set to 5, Current reuses the saved picture and opens LevelActivity.
		data.edit().putInt("play", 5).commit();
		GetImageActivity again = Screens.start(GetImageActivity.class);
		Screens.tap(again, Screens.entity(again, "sprCurrent"));
		Screens.idle(400);
		assertEquals(".LevelActivity", opened(again));
	}

	@Test
	public void galleryAndCameraAnswersAreCheckedTurnedScaledAndSaved() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Declaring a camera feature, and an activity that answers IMAGE_CAPTURE, lets the capture
		// intent resolve.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Take";
		shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		data.edit().putInt("play", 4).commit();
		Screens.start(MainMenuActivity.class); // the menu sets up the music that the buttons stop
		GetImageActivity a = Screens.start(GetImageActivity.class);

		Screens.tap(a, Screens.entity(a, "sprLoad"));
		Screens.idle(400);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData()); // where the user's photos are
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(a, 360, 200))));
		Screens.idle(100);
		// A 360x200 picture is refused for its ratio: a toast is shown and no file is written.
		assertEquals(a.getString(R.string.out_of_ratio), ShadowToast.getTextOfLatestToast());
		assertFalse(saved(a).exists());
		// By now only SplashActivity has been started; the refused picture opens no level.
		assertEquals(".SplashActivity", opened(a));

		Screens.tap(a, Screens.entity(a, "sprLoad"));
		Screens.idle(400);
		pick = shadowOf(a).getNextStartedActivityForResult();
		// The provider serves this file for SCANNED, so it must be set before the result arrives.
		MediaScanner.picked = picture(a, 300, 400); // a gallery answers with the media store's content Uri
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaScanner.SCANNED));
		Screens.idle(100);
		assertEquals(".LevelActivity .SplashActivity", opened(a));
		// The 300x400 portrait is turned and saved as 400x300, and LevelActivity follows.
		assertSaved(a, 400, 300);

		data.edit().putInt("play", 27).commit();
		a = Screens.start(GetImageActivity.class);
		Screens.tap(a, Screens.entity(a, "sprCapture"));
		ShadowActivity.IntentForResult take = shadowOf(a).getNextStartedActivityForResult();
		// The capture intent's output is the Uri that MediaScanner.call returns.
		assertEquals(MediaScanner.SCANNED, take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// Writes a 1536x1024 photo into the first file found in Pictures; it is saved halved, at
		// 768x512.
		ImageIO.write(new BufferedImage(1536, 1024, BufferedImage.TYPE_INT_RGB), "png", shots[0]);
		shadowOf(a).receiveResult(take.intent, Activity.RESULT_OK, null);
		Screens.idle(100);
		assertEquals(".SpecialActivity .SplashActivity", opened(a));
		assertSaved(a, 768, 512);

		// made again while the camera app is open: the camera's answer still finds the photo
		ActivityController<GetImageActivity> c = Robolectric.buildActivity(GetImageActivity.class).setup();
		Screens.tap(c.get(), Screens.entity(c.get(), "sprCapture"));
		take = shadowOf(c.get()).getNextStartedActivityForResult();
		// recreate() replaces the activity before the camera's result comes back, so the answer
		// reaches a new instance.
		c.recreate();
		// Every file there is filled, since the test does not pick out which one the new instance
		// uses.
		for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles())
			ImageIO.write(new BufferedImage(1536, 1024, BufferedImage.TYPE_INT_RGB), "png", f);
		shadowOf(c.get()).receiveResult(take.intent, Activity.RESULT_OK, null);
		Screens.idle(100);
		assertEquals(".SpecialActivity .SplashActivity", opened(c.get()));
	}

	/**
	 * The system's media store, as far as a camera intent for a file needs it: for an app that
	 * targets API 23, starting the intent has the file scanned and handed over as a content Uri.
	 * It serves the picture that the gallery picked under that Uri, as a file descriptor.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The one content Uri this provider hands out and serves.
		 */
		static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static so the test can set it while Robolectric holds the provider instance; openFile
		 * reads it on every call.
		 */
		static File picked;

		@Override
		public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
			// Serves picked for any Uri and any mode, always read-only.
			return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// No rows are served; every query gets null.
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
