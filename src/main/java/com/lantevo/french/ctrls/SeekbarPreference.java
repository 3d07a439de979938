/*
 * A dialog preference that holds one slider value. setProgress seeds _progress, and each opening
 * of the dialog copies it onto the SeekBar. Closing with OK reads the slider back into _progress
 * and reports it to the change listener.
 */
package com.lantevo.french.ctrls;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.lantevo.french.R;

public class SeekbarPreference extends DialogPreference {

	private SeekBar _seek1 = null;
	private int _progress = 0;
	
	public SeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.seekbar_preference);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		_seek1 = (SeekBar) view.findViewById(R.id.seekBar1);
		// The slider is set again each time the dialog view is bound, so it shows the last
		// accepted value rather than a drag from a cancelled dialog.
		_seek1.setProgress(_progress);		
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Only OK keeps the slider position in _progress and notifies the listener, with an
		// Integer.
		if(positiveResult)
			_progress = _seek1.getProgress();
		if(positiveResult && getOnPreferenceChangeListener() != null)
			getOnPreferenceChangeListener().onPreferenceChange(this, _progress);
		super.onDialogClosed(positiveResult);
	}
	
	public void setProgress(int progress) {
		_progress = progress;
	}
	
	public int getProgress() {
		return _progress;
	}
}
