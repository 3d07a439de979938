/*
 * Stand-in for the Wooboo ad SDK's banner view, which can't be had here: a plain grey strip of a
 * banner's height that loads and shows no ads. Only the constructor that ActivityMain calls.
 */
package com.wooboo.adlib_android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class WoobooAdView extends View
{
	private static final int BANNER_HEIGHT_DIP = 50;

	public WoobooAdView(Context context, int backgroundColor, int textColor, boolean testMode, int refreshInterval, String keywords)
	{
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = (int) (BANNER_HEIGHT_DIP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
