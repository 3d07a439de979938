/*
 * Settings screen for font size, highlight color and volume, backed by the same SharedPreferences
 * file and keys as ActivityMain. InitControls loads the three stored values into fields and binds
 * the custom preference controls found under those keys. It then fills in their summaries and
 * starting values. When a control reports a change, onPreferenceChange reads the value from the
 * control, commits it under its key and refreshes the summary. ActivityMain re-reads the file when
 * this screen returns.
 */
package com.lantevo.french;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.lantevo.french.ctrls.ColorPickerPreference;
import com.lantevo.french.ctrls.SeekbarPreference;
import com.lantevo.french.ctrls.SingleChoicePreference;

public class ActivityPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
	/**
	 * Opened once in InitControls and used for every commit.
	 */
	SharedPreferences _config = null;
	
	private SingleChoicePreference _display_size = null;
	private ColorPickerPreference _display_color = null;
	private SeekbarPreference _sound_volumn = null;
	
	/**
	 * Last committed values, used to reset each control when its dialog opens.
	 */
	private int _config_size = 0;
	private int _config_color = 0;
	private int _config_volumn = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.option);
		
		InitControls();
	}
	
	private void InitControls()
	{
		// 配置信息
		_config = getSharedPreferences(ActivityMain.CONFIG_FILE, MODE_PRIVATE);
		_config_size = _config.getInt(ActivityMain.CONFIG_FONT_SIZE, 1);
		_config_color = _config.getInt(ActivityMain.CONFIG_FONT_COLOR, 0xFF00BBFF);
		_config_volumn = _config.getInt(ActivityMain.CONFIG_SOUND_VOLUMN, 80);
		
		// The config keys double as preference keys, so the preferences resource must declare
		// these keys with these control types for the casts to succeed.
		_display_size = (SingleChoicePreference) findPreference(ActivityMain.CONFIG_FONT_SIZE);
		_display_color = (ColorPickerPreference) findPreference(ActivityMain.CONFIG_FONT_COLOR);
		_sound_volumn = (SeekbarPreference) findPreference(ActivityMain.CONFIG_SOUND_VOLUMN);
		
		// 改变项
		_display_size.setOnPreferenceChangeListener(this);
		_display_color.setOnPreferenceChangeListener(this);
		_sound_volumn.setOnPreferenceChangeListener(this);
		
		// Summary
		String s = "普通";
		// Indices 0 to 3 map to small, normal, large and extra large; any other value keeps the
		// normal label.
		switch (_config_size)
		{
			case 0: s = "小"; break;
			case 1: s = "普通"; break;
			case 2: s = "大"; break;
			case 3: s = "超大"; break;
		}
		_display_size.setSummary(s);
		// The color summary is the signed decimal form of the ARGB value; for example, the default
		// 0xFF00BBFF shows as -16729089.
		_display_color.setSummary(_config_color + "");
		_sound_volumn.setSummary(_config_volumn + "");
		
		// 初始化配置
		_display_size.setIndex(_config_size);
		_display_color.setColor(_config_color);
		_sound_volumn.setProgress(_config_volumn);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		String key = preference.getKey();
		
		// Reloads the last committed value into the control. The dialog has opened just before this
		// call; it starts from the saved setting because the controls keep a value only on OK.
		if (key.equals(ActivityMain.CONFIG_FONT_SIZE))
		{
			_display_size.setIndex(_config_size);
		}
		else if (key.equals(ActivityMain.CONFIG_FONT_COLOR))
		{
			_display_color.setColor(_config_color);
		}
		else if (key.equals(ActivityMain.CONFIG_SOUND_VOLUMN))
		{
			_sound_volumn.setProgress(_config_volumn);
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String key = preference.getKey();
		
		if (key.equals(ActivityMain.CONFIG_FONT_SIZE))
		{
			// The new value is read from the control itself, not from newValue.
			_config_size = _display_size.getIndex();
			_config.edit().putInt(ActivityMain.CONFIG_FONT_SIZE, _config_size).commit();
			
			String s = "普通";
			switch (_config_size)
			{
				case 0: s = "小"; break;
				case 1: s = "普通"; break;
				case 2: s = "大"; break;
				case 3: s = "超大"; break;
			}
			_display_size.setSummary(s);
		}
		else if (key.equals(ActivityMain.CONFIG_FONT_COLOR))
		{
			_config_color = _display_color.getColor();
			_config.edit().putInt(ActivityMain.CONFIG_FONT_COLOR, _config_color).commit();
			_display_color.setSummary(_config_color + "");
		}
		else if (key.equals(ActivityMain.CONFIG_SOUND_VOLUMN))
		{
			_config_volumn = _sound_volumn.getProgress();
			_config.edit().putInt(ActivityMain.CONFIG_SOUND_VOLUMN, _config_volumn).commit();
			_sound_volumn.setSummary(_config_volumn + "");
		}
		// Returning false stops the framework from storing newValue, which leaves the commits
		// above as the only writes.
		return false;
	}
}
