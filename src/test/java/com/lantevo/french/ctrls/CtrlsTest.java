/*
 * Tests the setting controls directly, outside any dialog: SingleChoicePreference,
 * SeekbarPreference and ColorPickerPreference are bound to their inflated layouts and closed
 * through their dialog hooks. ColorPickerView is laid out, drawn and touched. Every value a
 * listener hears is collected in _heard, so each test checks what was reported and when.
 */
package com.lantevo.french.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantevo.french.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules of the setting controls: which value each keeps, when the listener hears of it, and
 * the colour picker's touch areas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CtrlsTest
{
	private final Context _context = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every control in a test, so later checks count the entries left by earlier
	 * controls.
	 */
	private final List<Object> _heard = new ArrayList<Object>();
	/**
	 * List.add returns true, so the listener accepts every change.
	 */
	private final Preference.OnPreferenceChangeListener _listener = (preference, value) -> _heard.add(value);

	private View inflate(int layout)
	{
		return LayoutInflater.from(_context).inflate(layout, null);
	}

	@Test
	public void singleChoiceMapsRadiosToIndexAndKeepsItWhenNoneChecked()
	{
		SingleChoicePreference size = new SingleChoicePreference(_context, null);
		size.setOnPreferenceChangeListener(_listener);
		size.setIndex(2);
		View view = inflate(R.layout.singlechoice_preference);
		// Binding copies the stored index onto the radio buttons.
		size.onBindDialogView(view);
		assertTrue(((RadioButton) view.findViewById(R.id.radio2)).isChecked());

		((RadioButton) view.findViewById(R.id.radio0)).setChecked(true);
		// Cancel keeps the stored index and tells the listener nothing.
		size.onDialogClosed(false);
		assertEquals(2, size.getIndex());
		size.onDialogClosed(true);
		assertEquals(0, size.getIndex());
		((RadioGroup) view.findViewById(R.id.radioGroup1)).clearCheck();
		size.onDialogClosed(true);
		// OK with no radio checked keeps the previous index, 0.
		assertEquals(0, size.getIndex());
		// The listener hears the index on every OK, including the one with nothing checked.
		assertEquals(List.of(0, 0), _heard);
	}

	@Test
	public void seekbarAndColourTellTheListenerOnlyOnOk()
	{
		SeekbarPreference volume = new SeekbarPreference(_context, null);
		volume.setOnPreferenceChangeListener(_listener);
		volume.setProgress(30);
		View view = inflate(R.layout.seekbar_preference);
		volume.onBindDialogView(view);
		((SeekBar) view.findViewById(R.id.seekBar1)).setProgress(70);
		volume.onDialogClosed(false);
		// Cancel keeps 30, and the listener hears nothing.
		assertEquals(30, volume.getProgress());
		volume.onDialogClosed(true);
		assertEquals(List.of(70), _heard);

		ColorPickerPreference color = new ColorPickerPreference(_context, null);
		color.setOnPreferenceChangeListener(_listener);
		color.setColor(Color.RED);
		view = inflate(R.layout.colorpicker_preference);
		color.onBindDialogView(view);
		// The sample text takes a changed colour at once, before the dialog closes.
		color.onColorChanged(Color.GREEN);
		assertEquals(Color.GREEN, ((TextView) view.findViewById(R.id.textView1)).getCurrentTextColor());
		color.onDialogClosed(false);
		assertEquals(Color.RED, color.getColor());
		color.onDialogClosed(true);
		// The colour is reported only on OK, after the seekbar's 70.
		assertEquals(List.of(70, Color.GREEN), _heard);
	}

	@Test
	public void colourPickerTouchAreas()
	{
		ColorPickerView picker = new ColorPickerView(_context, null);
		picker.setOnColorChagnedListener(color -> _heard.add(color));
		// Laid out as 200 by 200, the size the touch areas below are measured against.
		picker.layout(0, 0, 200, 200);
		// Drawn before any touch, as in ActivityPreferenceTest.
		picker.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();

		// Colour area, rows 0 to 154: the colour under the cross.
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		int picked = picker.getColorRect();
		// Only the picked colour is reported.
		assertEquals(List.of(picked), _heard);
		// The gap, rows 155 to 159: nothing.
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 157, 0));
		assertEquals(1, _heard.size());
		// Brightness bar, rows 160 to 199: lighter to the left, darker to the right.
		picker.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 160, 0));
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 199, 0));
		// Entry 0 of _heard is the picked colour, 1 the lighter and 2 the darker one.
		int lighter = (Integer) _heard.get(1);
		int darker = (Integer) _heard.get(2);
		assertTrue(Color.blue(lighter) > Color.blue(picked) && Color.blue(darker) < Color.blue(picked));
	}
}
