package com.lantevo.french.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lantevo.french.R;

/**
 * Holds an ARGB colour. The change listener receives it as an Integer only when the dialog closes
 * with OK.
 */
public class ColorPickerPreference extends DialogPreference implements ColorPickerView.OnColorChangedListener {

	private ColorPickerView _picker = null;
	private TextView _text = null;
	private int _color = Color.WHITE;
	
	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.colorpicker_preference);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		_picker = (ColorPickerView) view.findViewById(R.id.colorPicker1);
		_picker.setOnColorChagnedListener(this);
		_text = (TextView) view.findViewById(R.id.textView1);
		_text.setTextColor(_color);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Only OK keeps the colour that the sample shows.
		if(positiveResult)
			_color = _text.getCurrentTextColor();
		if(positiveResult && getOnPreferenceChangeListener() != null)
			getOnPreferenceChangeListener().onPreferenceChange(this, _color);
		super.onDialogClosed(positiveResult);
	}
	
	public void setColor(int color) {
		_color = color;
	}
	
	public int getColor() {
		return _color;
	}

	@Override
	public void onColorChanged(int color) {
		// Shown live in the sample while dragging; onDialogClosed keeps it only on OK.
		// Null until the dialog view is first bound.
		if(_text != null)
			_text.setTextColor(color);
	}
}
