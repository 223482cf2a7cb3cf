package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the AdMob banner (an ad service): a plain view that shows where the banner goes.
 * No ad is fetched.
 */
public class AdView extends TextView
{
	private String _publisherId;

	public AdView(Context context, String publisherId)
	{
		super(context);
		_publisherId = publisherId;
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
