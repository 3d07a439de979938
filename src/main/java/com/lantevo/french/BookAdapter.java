/*
 * Shows a contiguous window, from start up to but not including end, of the shared chapter list as
 * two-line rows; ActivityMain uses one adapter per page. ListView positions are relative to the
 * window, and each method adds _start before touching the list. Text size and highlight color come
 * from static fields that ActivityMain sets from the stored settings, and they are read again
 * every time a row is built.
 */
package com.lantevo.french;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class BookAdapter extends BaseAdapter
{
	/**
	 * Size index from 0 (small) to 3 (extra large); any other value leaves the text sizes
	 * unchanged.
	 */
	public static int FONT_SIZE = 1;
	public static int FONT_COLOR = 0xFF00BBFF;
	
	private Activity _activity = null;
	private List<Book.Chapter> _data = null;
	private int _start = 0;
	private int _end = 0;
	
	public BookAdapter(Activity act, List<Book.Chapter> data)
	{
		_activity = act;
		_data = data;
		_start = 0;
		// Until SetRange is called, the window spans the whole list.
		_end = _data.size();
	}
	
	public void SetRange(int start, int end)
	{
		_start = start;
		_end = end;
		
		notifyDataSetInvalidated();
	}
	
	public void SetItemFocused(int position, boolean b)
	{
		// Writes into the shared chapter object; for example, position 5 on the page starting at
		// 100 flags chapter 105.
		_data.get(_start + position).Focused = b;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount()
	{
		return _end - _start;
	}

	@Override
	public Book.Chapter getItem(int position)
	{
		return _data.get(_start + position);
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the absolute chapter index, or -1 for a position outside the window.
		return (position >= 0 && position < (_end - _start)) ? _start + position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if (convertView != null)
		{
			// Recycled rows are reused without inflating again, so color and text are set again on
			// each call.
			view = convertView;
		}
		else
		{
			view = _activity.getLayoutInflater().inflate(R.layout.adapter_item, null);
		}
		
		TextView text1 = (TextView) view.findViewById(R.id.textView1);
		TextView text2 = (TextView) view.findViewById(R.id.textView2);
		
		// 字体大小
		switch (FONT_SIZE)
		{
		case 0: // 小
		{
			text1.setTextSize(15.0f);
			text2.setTextSize(12.0f);
		}
		break;
		
		case 1: // 正常
		{
			text1.setTextSize(18.0f);
			text2.setTextSize(15.0f);
		}
		break;
		
		case 2: // 大
		{
			text1.setTextSize(24.0f);
			text2.setTextSize(20.0f);
		}
		break;
		
		case 3: // 特大
		{
			text1.setTextSize(32.0f);
			text2.setTextSize(27.0f);
		}
		break;
		}
		
		Book.Chapter c = _data.get(_start + position);
		
		if (text1 != null && text2 != null)
		{
			// Flagged chapters use FONT_COLOR and all others white, both on a black background.
			if (c.Focused)
			{
				view.setBackgroundColor(Color.BLACK);
				text1.setTextColor(FONT_COLOR);
				text2.setTextColor(FONT_COLOR);
			}
			else
			{
				view.setBackgroundColor(Color.BLACK);
				text1.setTextColor(Color.WHITE);
				text2.setTextColor(Color.WHITE);
			}

			// Id counts from 0, so the displayed numbering starts at 1.
			text1.setText((c.Id + 1) + "." + c.French);
			text2.setText(c.Chinese);
		}
		
		return view;
	}
}
