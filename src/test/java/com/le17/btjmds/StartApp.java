/*
 * Starts the manifest's launcher activity under Robolectric with native graphics and dumps what
 * its screen shows. The decor view tree is walked depth-first, printing each visible TextView's
 * text, or its hint in brackets when the text is empty. The same view is then drawn into an ARGB
 * bitmap and saved as target/screenshots/<simple class name>.png.
 */
package com.le17.btjmds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the manifest's launcher activity in Robolectric, prints the
 * texts its screen shows and writes a screenshot (mvn test -Dtest=StartApp).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity only as a string, so the class is loaded and
		// narrowed to Activity for buildActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Pending layout and startup work on the main looper finish here, before the views are
		// read.
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getName() + " ==");
		printTexts(root);

		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshots/" + launcher.getSimpleName() + ".png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png);
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so texts inside hidden
		// containers are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				System.out.println(text);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
