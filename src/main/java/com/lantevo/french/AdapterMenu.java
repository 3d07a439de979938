/*
 * Adapts a list of strings to rows of the click_menu_item layout, writing each string into that
 * row's textView1.
 */
package com.lantevo.french;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One click_menu_item row per entry, the text in textView1.
 */
public class AdapterMenu extends ArrayAdapter<String>
{
	public AdapterMenu(Context context, List<String> items)
	{
		super(context, R.layout.click_menu_item, R.id.textView1, items);
	}
}
