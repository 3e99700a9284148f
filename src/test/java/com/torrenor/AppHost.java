package com.torrenor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torrenor.activity.guide.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.backend.Backend;
import server.chat.ChatStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test; surefire's name patterns leave it out of `mvn test`):
 * `mvn test -Dtest=AppHost` starts the backend and chat stand-ins on loopback, lets Robolectric
 * create MyApplication and the launcher StartActivity, and follows the screens the app moves to
 * by itself, printing each one and saving its screenshot under target/screens/. With -Dlogin=true
 * the seed's player is logged in first (a saved login), so the start leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private static ChatStandIn chat;

	/** Before MyApplication starts (its open request goes to the backend); the clock and card as a phone's. */
	@BeforeClass
	public static void standIns() throws Exception {
		AppUnderTest.asAPhone();
		Backend.start(18080, new File("stubs/server/backend/seed.json"));
		chat = new ChatStandIn(15222).start();
	}

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("login")) {
			AppUnderTest.login();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		for (int n = 1; activity != null && n <= 10; n++) {
			System.out.println("activity " + n + ": " + activity.getClass().getName());
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Intent next = null;
			for (int i = 0; i < 20 && next == null; i++) {
				Thread.sleep(250);
				shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
				next = shadowOf(activity).getNextStartedActivity();
			}
			activity = next == null ? null
					: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
		}
		chat.stop();
		Backend.stop();
	}
}
