package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Google Analytics tracking service: nothing is sent anywhere, the page views and
 * events the game reports are only kept in order.
 */
public class GoogleAnalyticsTracker
{
	private static GoogleAnalyticsTracker _instance;

	private String _accountId;
	private ArrayList<String> _events = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance()
	{
		if(_instance == null)
			_instance = new GoogleAnalyticsTracker();
		return _instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context)
	{
		_accountId = accountId;
		_events.clear();
	}

	public void trackPageView(String page)
	{
		_events.add(page);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		_events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public ArrayList<String> getEvents()
	{
		return _events;
	}
}
