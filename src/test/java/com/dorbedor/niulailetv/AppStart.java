/*
 * Starts the local API server, which rewrites the app's base URLs, then sets up the launcher and
 * clicks each tab in turn. Each click's started Intent is read from the launcher's shadow and
 * rebuilt into a real activity with that same Intent. Only the home screen is waited on until its
 * list fills; the others get a fixed settle before being drawn to a bitmap and written out.
 */
package com.dorbedor.niulailetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.dorbedor.niulailetv.maintabs.MainTabActivity;
import com.dorbedor.niulailetv.maintabs.TabHomePageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command: the launcher under Robolectric (this app's host here) against the
 * API stand-in, then each tab's screen it opens; each screen is saved as a PNG in target/ and its
 * text printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = TestSupport.startServer();
		System.out.println("API stand-in: " + CommonValue.BASE_URL);
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		show(main, "target/screen-launcher.png");

		int[] tabs = { R.id.tab_home, R.id.tab_discover, R.id.tab_recommend, R.id.tab_message, R.id.tab_me };
		String[] names = { "home", "discover", "recommend", "message", "me" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The screen class comes from the Intent's component, so the test follows whatever
			// activity a tab starts.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			final Activity tab = Robolectric.buildActivity(screen, intent).setup().get();
			// The home list loads through the server on another thread, so the check repeats until
			// its adapter holds more than three items or 15 seconds pass.
			if (tab instanceof TabHomePageActivity) {
				TestSupport.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						ListView list = ((PullToRefreshListView) tab.findViewById(R.id.listView_level2)).getRefreshableView();
						return list.getAdapter() != null && list.getAdapter().getCount() > 3;
					}
				});
			}
			TestSupport.settle();
			show(tab, "target/screen-" + names[i] + ".png");
		}
		server.stop();
	}

	/**
	 * Measures and lays out the decor view at its current size before drawing, so the bitmap
	 * matches the configured screen; a zero-sized root would make createBitmap throw.
	 */
	private static void show(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(path));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + " -> " + path);
		System.out.println(TestSupport.texts(root));
	}
}
