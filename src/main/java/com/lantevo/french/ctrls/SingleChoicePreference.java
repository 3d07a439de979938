/*
 * A dialog preference for one of four radio options, held as _index 0-3. Opening the dialog checks
 * the button that matches the index. Closing with OK maps the checked button's id back to an index
 * and reports it to the change listener.
 */
package com.lantevo.french.ctrls;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantevo.french.R;

public class SingleChoicePreference extends DialogPreference {

	private RadioButton _radio0 = null;
	private RadioButton _radio1 = null;
	private RadioButton _radio2 = null;
	private RadioButton _radio3 = null;
	private RadioGroup _group = null;
	private int _index = 0;
	
	public SingleChoicePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.singlechoice_preference);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		_radio0 = (RadioButton) view.findViewById(R.id.radio0);
		_radio1 = (RadioButton) view.findViewById(R.id.radio1);
		_radio2 = (RadioButton) view.findViewById(R.id.radio2);
		_radio3 = (RadioButton) view.findViewById(R.id.radio3);
		_group = (RadioGroup) view.findViewById(R.id.radioGroup1);
		
		// An _index outside 0-3 matches no case, so this method then checks no button.
		switch(_index) {
		case 0:
			_radio0.setChecked(true);
			break;
		case 1:
			_radio1.setChecked(true);
			break;
		case 2:
			_radio2.setChecked(true);
			break;
		case 3:
			_radio3.setChecked(true);
			break;
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// NO_ID when no button is checked, or on Cancel; then no case matches and _index keeps its
		// value.
		int id = positiveResult ? _group.getCheckedRadioButtonId() : View.NO_ID;
		// For example, radio2 checked and OK gives _index 2, which the listener then receives.
		switch(id) {
		case R.id.radio0:
			_index = 0;
			break;
		case R.id.radio1:
			_index = 1;
			break;
		case R.id.radio2:
			_index = 2;
			break;
		case R.id.radio3:
			_index = 3;
			break;
		}
		
		// The listener is called on every OK, even when _index did not change, such as when no
		// button was checked.
		if(positiveResult && getOnPreferenceChangeListener() != null)
			getOnPreferenceChangeListener().onPreferenceChange(this, _index);
		super.onDialogClosed(positiveResult);
	}
	
	public void setIndex(int index) {
		_index = index;
	}
	
	public int getIndex() {
		return _index;
	}
}
