package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in service: no dialog is shown and nothing is sent. authorize
 * signs in at once with an access token and expiry of its own; dialog keeps the parameters of each
 * post and answers with a post id.
 */
public class Facebook
{
	public interface DialogListener
	{
		void onComplete(Bundle values);
	}

	private String _appId;
	private String _accessToken;
	private long _accessExpires;
	private ArrayList<Bundle> _posts = new ArrayList<Bundle>();

	public Facebook(String appId)
	{
		_appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		_accessToken = _appId + "|" + UUID.randomUUID().toString().replace("-", "");
		_accessExpires = System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", _accessToken);
		values.putString("expires_in", "" + (_accessExpires - System.currentTimeMillis()) / 1000);
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener)
	{
		Bundle values = new Bundle();
		if(_accessToken != null)
		{
			_posts.add(parameters);
			values.putString("post_id", _appId + "_" + _posts.size());
		}
		listener.onComplete(values);
	}

	public String getAccessToken()
	{
		return _accessToken;
	}

	public long getAccessExpires()
	{
		return _accessExpires;
	}

	public void setAccessToken(String token)
	{
		_accessToken = token;
	}

	public void setAccessExpires(long time)
	{
		_accessExpires = time;
	}

	public ArrayList<Bundle> getPosts()
	{
		return _posts;
	}
}
