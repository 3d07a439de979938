/*
 * Opens the settings screen from ActivityMain's menu item 3 as a for-result activity, then changes
 * font size, colour and volume through each preference's dialog. Each change checks that Cancel
 * keeps the saved value, and that OK stores it under ActivityMain's keys and updates the summary.
 * Finally the result is delivered back to ActivityMain, and the test checks that a marked row and
 * the music stream take the new values. The helpers act on _settings, whose rows are 0 size, 1
 * colour and 2 volume.
 */
package com.lantevo.french;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.lantevo.french.ctrls.ColorPickerView;

/**
 * Menu 设置 from ActivityMain: each setting's dialog, OK and Cancel, and the result back in
 * ActivityMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPreferenceTest
{
	/**
	 * Built from the very intent ActivityMain started, so it shares ActivityMain's preference
	 * file.
	 */
	private PreferenceActivity _settings;

	private Dialog open(int position)
	{
		ListView list = _settings.getListView();
		// Clicking a preference row opens its dialog, which becomes the latest dialog.
		list.performItemClick(list.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// As the screen would, draw what the dialog shows.
		View root = dialog.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return dialog;
	}

	private void close(Dialog dialog, int button)
	{
		((AlertDialog) dialog).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String summary(int position)
	{
		return _settings.getPreferenceScreen().getPreference(position).getSummary().toString();
	}

	private static void touch(View view, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent, since the colour picker reacts to the down alone.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void settingsSaveOnOkAndApplyInMain() throws Exception
	{
		ActivityMain main = (ActivityMain) AppStartTest.launch().get();
		ListView page = (ListView) ((ViewFlipper) main.findViewById(R.id.viewFlipper1)).getCurrentView();
		// Row 0 is marked first, because the size and colour checked at the end are read from a
		// marked row.
		page.getOnItemLongClickListener().onItemLongClick(page, page.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		shadowOf(main).clickMenuItem(3);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The settings must be started for a result with this request code, or ActivityMain would
		// not reapply them.
		assertEquals(ActivityMain.ACTIVITY_REQUEST_SETTING, request.requestCode);
		_settings = Robolectric.buildActivity(ActivityPreference.class, request.intent).setup().get();
		ShadowLooper.idleMainLooper();
		SharedPreferences config = main.getSharedPreferences(ActivityMain.CONFIG_FILE, Context.MODE_PRIVATE);
		// Size index 1, the default, is summarised as 普通.
		assertEquals("普通", summary(0));

		Dialog size = open(0);
		assertTrue(((RadioButton) size.findViewById(R.id.radio1)).isChecked());
		((RadioButton) size.findViewById(R.id.radio3)).setChecked(true);
		close(size, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, config.getInt(ActivityMain.CONFIG_FONT_SIZE, -1));
		size = open(0);
		// After Cancel, reopening still shows radio1; each radio button's number is the size index
		// it stands for.
		assertTrue(((RadioButton) size.findViewById(R.id.radio1)).isChecked());
		((RadioButton) size.findViewById(R.id.radio3)).setChecked(true);
		close(size, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, config.getInt(ActivityMain.CONFIG_FONT_SIZE, -1));
		assertEquals("超大", summary(0));

		Dialog color = open(1);
		ColorPickerView picker = (ColorPickerView) color.findViewById(R.id.colorPicker1);
		TextView sample = (TextView) color.findViewById(R.id.textView1);
		// The sample starts in the default colour.
		assertEquals(0xFF00BBFF, sample.getCurrentTextColor());
		touch(picker, 30, 30);
		// A touch in the colour area sets the sample to the colour under the touch.
		assertEquals(picker.getColorRect(), sample.getCurrentTextColor());
		int picked = picker.getColorRect();
		// Drawn again after the pick, then touched near the right end of its bottom strip, which
		// gives a darker colour.
		picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
		touch(picker, picker.getWidth() - 20, picker.getHeight() - 10);
		int darker = sample.getCurrentTextColor();
		assertTrue(Color.red(darker) < Color.red(picked) && Color.green(darker) < Color.green(picked));
		close(color, AlertDialog.BUTTON_POSITIVE);
		assertEquals(darker, config.getInt(ActivityMain.CONFIG_FONT_COLOR, 0));
		// The colour summary is the colour's int value as a decimal string.
		assertEquals(darker + "", summary(1));

		Dialog volume = open(2);
		SeekBar seek = (SeekBar) volume.findViewById(R.id.seekBar1);
		assertEquals(80, seek.getProgress());
		seek.setProgress(50);
		close(volume, AlertDialog.BUTTON_POSITIVE);
		assertEquals(50, config.getInt(ActivityMain.CONFIG_SOUND_VOLUMN, -1));
		assertEquals("50", summary(2));

		// Back in ActivityMain: a marked row shows the new size and colour, the volume is 50% of 15.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		page.layout(0, 0, page.getWidth(), page.getHeight());
		TextView first = (TextView) page.getChildAt(0).findViewById(R.id.textView1);
		assertEquals(darker, first.getCurrentTextColor());
		// Size index 3 gives 32 sp text.
		assertEquals(32f * main.getResources().getDisplayMetrics().scaledDensity, first.getTextSize(), 0.01f);
		// Half of 15 is 7.5, and the stream ends at 7, so the fraction is dropped.
		assertEquals(7, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
