/*
 * Starts the app from the launch intent the package manager finds in the manifest, so tests run
 * whichever activity is declared as the launcher. launch() is shared by the other tests. The test
 * here draws the first screen into a PNG and checks that phrase rows appeared.
 */
package com.lantevo.french;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher would, from the manifest's MAIN/LAUNCHER activity, and saves
 * what the screen shows as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest
{
	/**
	 * The cast from Class.forName's Class<?> is unchecked, hence the suppression. setup() takes
	 * the activity through create, start and resume to visible.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launch() throws Exception
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
		// and then this throws a NullPointerException.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(main, intent).setup();
	}

	@Test
	public void startShowsFirstPhrasesAndSavesScreen() throws Exception
	{
		Activity activity = launch().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ListView page = (ListView) ((ViewFlipper) activity.findViewById(R.id.viewFlipper1)).getCurrentView();
		assertTrue("the first page shows no phrase rows", page.getChildCount() > 0);
		TextView first = (TextView) page.getChildAt(0).findViewById(R.id.textView1);
		// The first row's text starts with the number 1.
		assertTrue(first.getText().toString().startsWith("1."));
	}
}
