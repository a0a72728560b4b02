/*
 * Resolves the launcher activity by class name, runs it through setup, prints the text of every
 * shown TextView and saves a PNG rendering of the whole window to target/launch.png. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.fenvovel.gamebooster;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the app as the launcher would (run with: mvn -B test -Dtest=Launch).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launcher entry, so the test follows whichever activity is
		// declared there; the cast is unchecked because Class.forName returns Class<?>.
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(start, intent).setup().get();

		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// The size is the decor view's laid-out size after setup; a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			// Quality 100 is ignored for lossless PNG; try-with-resources closes the file even if
			// compress fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth-first walk in child order; isShown needs the view and every ancestor visible, so
	 * hidden branches are walked but print nothing, and since buttons are TextViews their labels
	 * print too.
	 */
	private void printTexts(View view) {
		if (view.isShown() && view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
