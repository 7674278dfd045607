package gr.pelnovan.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: does the phone's part in Robolectric, the app's host here. It opens the
 * activity that the manifest names as launcher and saves a picture of the screen under
 * target/screens/; -Dtaps=id,id,... taps those views in turn, follows any screen a tap starts and
 * saves a picture after each tap. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The phone knows how long each sound is; MediaPlayer.create needs that to play one.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
		Context app = RuntimeEnvironment.getApplication();
		Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
		screens.push(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		save(screens.peek().get(), "0-start");
		String taps = System.getProperty("taps", "");
		int n = 0;
		for (String name : taps.isEmpty() ? new String[0] : taps.split(",")) {
			Activity activity = screens.peek().get();
			Toast before = ShadowToast.getLatestToast();
			Dialog shown = ShadowDialog.getLatestDialog();
			if (name.equals("back")) {
				// The back key: the screen closes and the one below it comes back.
				screens.pop().pause().stop().destroy();
				screens.peek().restart().resume();
			} else {
				View view = activity.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
				if (view == null) {
					throw new IllegalArgumentException("no view " + name + " on " + activity.getLocalClassName());
				}
				view.performClick();
				// Lets the screen's timers run, as a user waiting a moment would.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					screens.peek().pause();
					screens.push(open(next));
				}
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			Toast toast = ShadowToast.getLatestToast();
			System.out.println("tapped " + name + ": now on " + screens.peek().get().getLocalClassName()
					+ (toast == before ? "" : ", toast \"" + (toast.getView() == null ? ShadowToast.getTextOfLatestToast()
							: ((TextView) toast.getView().findViewById(R.id.text)).getText()) + "\"")
					+ (dialog != shown && dialog instanceof AlertDialog
							? ", dialog \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : ""));
			save(screens.peek().get(), ++n + "-" + name);
		}
	}

	private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static void save(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
