package com.galvotro.asylon.connectivity.facebook;

import com.facebook.android.Facebook;

public class FacebookAuth
{
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private Facebook _facebook;

	public FacebookAuth()
	{
		_facebook = new Facebook(APP_ID);
	}

	public Facebook getFacebook()
	{
		return _facebook;
	}

	// Signs in with a stored token; the expiry is kept as a string of milliseconds.
	public void setAccessToken(String token, String expires)
	{
		_facebook.setAccessToken(token);
		_facebook.setAccessExpires(Long.parseLong(expires));
	}
}
