package com.galvotro.asylon.connectivity.twitter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in and posting over twitter4j. The consumer key, secret and the API's base address
 * come from twitter.properties; a system property of the same name overrides each. Network calls
 * run on a background thread and hand their result to the listener on the main thread; a failure
 * is logged and the listener is not called.
 */
public class TwitterAuth
{
	// The browser comes back to AsylonWorld on this address (see its intent-filter).
	public static final String CALLBACK_URL = "asylon://twitter";

	public interface Listener
	{
		void onComplete(String result);
	}

	private Configuration _configuration;
	private Twitter _twitter;
	private RequestToken _requestToken;
	private AccessToken _accessToken;
	private Handler _handler;

	public TwitterAuth()
	{
		Properties settings = new Properties();
		try
		{
			InputStream in = TwitterAuth.class.getResourceAsStream("/twitter.properties");
			settings.load(in);
			in.close();
		}
		catch(IOException e)
		{
			Log.w("TwitterAuth", e);
		}
		String base = getSetting(settings, "twitter.baseURL");
		_configuration = new ConfigurationBuilder()
			.setOAuthConsumerKey(getSetting(settings, "twitter.consumerKey"))
			.setOAuthConsumerSecret(getSetting(settings, "twitter.consumerSecret"))
			.setOAuthRequestTokenURL(base + "oauth/request_token")
			.setOAuthAuthorizationURL(base + "oauth/authorize")
			.setOAuthAccessTokenURL(base + "oauth/access_token")
			.setRestBaseURL(base + "1.1/")
			.build();
		_twitter = new TwitterFactory(_configuration).getInstance();
		_handler = new Handler(Looper.getMainLooper());
	}

	private static String getSetting(Properties settings, String name)
	{
		return System.getProperty(name, settings.getProperty(name));
	}

	public void setAccessToken(AccessToken token)
	{
		_accessToken = token;
	}

	public AccessToken getAccessToken()
	{
		return _accessToken;
	}

	// Signs the client in with the access token set before.
	public void authorizeAccessToken()
	{
		_twitter = new TwitterFactory(_configuration).getInstance(_accessToken);
	}

	// Gets a request token and gives the address of its authorisation page.
	public void RequestAuthorization(Listener listener)
	{
		_twitter = new TwitterFactory(_configuration).getInstance();
		Run(new Callable<String>()
		{
			@Override
			public String call() throws Exception
			{
				_requestToken = _twitter.getOAuthRequestToken(CALLBACK_URL);
				// RequestToken.getAuthorizationURL reads twitter4j's global configuration, not this one.
				return _configuration.getOAuthAuthorizationURL() + "?oauth_token=" + _requestToken.getToken();
			}
		}, listener);
	}

	// Trades the verifier from the callback for the access token, which also signs the client in.
	public void RetrieveAccessToken(final String verifier, Listener listener)
	{
		Run(new Callable<String>()
		{
			@Override
			public String call() throws Exception
			{
				_accessToken = _twitter.getOAuthAccessToken(_requestToken, verifier);
				return _accessToken.getScreenName();
			}
		}, listener);
	}

	public void UpdateStatus(final String text, Listener listener)
	{
		Run(new Callable<String>()
		{
			@Override
			public String call() throws Exception
			{
				return _twitter.updateStatus(text).getText();
			}
		}, listener);
	}

	private void Run(final Callable<String> work, final Listener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final String result = work.call();
					_handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onComplete(result);
						}
					});
				}
				catch(Exception e)
				{
					Log.w("TwitterAuth", e);
				}
			}
		}).start();
	}
}
