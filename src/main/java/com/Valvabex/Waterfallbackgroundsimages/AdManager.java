/*
 * Drives interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picked by comparing
 * the name given to setAdNetwork with keys that init reads from the "disputed" preferences file.
 * preloadAd builds an ad that is shown later through showAdOrStart, while loadAd builds one that
 * shows itself as soon as it loads. Both store the activity and placement in static fields that
 * the show methods and listener callbacks read afterwards. With a nonzero refine, showing first
 * runs an activity for result, and handleResult then calls showLoadedAd. Daily counters of shows
 * ("occurs") and of clicks or finished plays ("shirts") are kept per key and per campaign in the
 * same preferences file.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager
{
	/**
	 * Request code for the activity started when refine is nonzero; handleResult reacts only to
	 * this code. init parses it from the "directx" preference and falls back to "vinci".
	 */
	private static int	                requestCode;

	static public String	            adKey;
	/**
	 * Placement of the last preloadAd call; its AdMob and Facebook click counters read this field.
	 */
	static public String	            placement;

	/**
	 * AdMob ad built by preloadAd; isAdReady reports on it and destroyAd sets it to null.
	 */
	public static InterstitialAd        interstitialAdMob;
	private static com.facebook.ads.InterstitialAd       facebookInterstitial;

	private static String	            facebookKey;
	private static String	            adMobKey;
	private static String	            unityKey;
	public static String unityGameId="",unityPlacement="",unityPlacementId="",loadUnityGameId="";
	/**
	 * Lowercased name from setAdNetwork. Every branch compares it with facebookKey, adMobKey and
	 * unityKey, so the stored keys must also be lowercase to match.
	 */
	private static String	            adNetwork;

	private static String	            errorSuffix;
	private static String	            empty;
	private static String	            defaultCount;
	private static String	            dashSeparator;
	/**
	 * Only ever incremented, by loadAd and preloadAd; isAdReady treats 0 as meaning nothing has
	 * been requested yet.
	 */
	private static int	                loadCount;

	private static Context	            toastContext;

	private static AdRequest	        adRequest;
	private static SharedPreferences	prefs;

	/**
	 * Placement of the last loadAd or preloadAd call; both methods set it.
	 */
	public static String	            lastPlacement;

	/**
	 * Placement of the last loadAd call; its click counters and the Unity finish callbacks in both
	 * load methods read this field.
	 */
	public static String	            placementName;

	// Reads the network keys and settings from the preferences once
	public static void init(Activity activity)
	{
		// facebookKey doubles as the done-once flag, so later calls skip the reads even from
		// another activity. dashSeparator and empty are set here, so the counter methods fail
		// until init has run.
		if (AdManager.facebookKey == null)
		{
			prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
			loadCount = 0;
			empty = "";
			errorSuffix = prefs.getString("tower", empty);
			defaultCount = prefs.getString("vinci", empty);
			AdManager.facebookKey = prefs.getString("frogs", empty);
			AdManager.adMobKey = prefs.getString("thumbnails", empty);
			AdManager.unityKey = prefs.getString("worldwide", empty);
			// Integer.parseInt throws NumberFormatException when neither "directx" nor the "vinci"
			// fallback holds an int, and init does not catch it.
			requestCode = Integer.parseInt(prefs.getString("directx", defaultCount));
			dashSeparator = "-";
		}
	}

	public static void setAdNetwork(String NetworkName)
	{
		// A null name throws NullPointerException here.
		adNetwork = NetworkName.toLowerCase();
	}

	/**
	 * Reads today's show count for adKey, as raised by showAdOrStart and showAdAndStart.
	 * java.sql.Date.toString gives yyyy-mm-dd; the dashes are removed, so the key is "occurs"
	 * followed by eight digits and the ad key, and each new day starts again from 0.
	 */
	public static long getOccursCount(Activity activity, String adKey)
	{
		String key = "occurs" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, empty) + adKey;

		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		return prefs.getLong(key, 0);
	}

	/**
	 * Same day-keyed lookup for the "shirts" counter. The listeners raise it on ad clicks, when an
	 * AdMob ad leaves the app, and on Unity plays that finish completed or with an error.
	 */
	public static long getShirtsCount(Activity activity, String adKey)
	{
		String key = "shirts" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, empty) + adKey;

		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		return prefs.getLong(key, 0);
	}

	// Counts this call and tells whether an ad is due: past startValue calls, every everyN-th call,
	// while the stored count stays below maxShows
	public static Boolean shouldShowAd(Activity activity, String key, Long startValue, Long everyN, Long maxShows)
	{
		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String paidKey = "paid" + key;
		// The "paid" counter is raised and saved on every call, even when the answer is false.
		// Example: with startValue 2 and everyN 3, calls 3, 6 and 9 give true, because sinceStart is 0,
		// 3 and 6.
		Long paid = prefs.getLong(paidKey, 0) + 1;

		editor.putLong(paidKey, paid);
		editor.apply();

		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);

		// maxShows is checked against this "deepthroat" counter for the key, not against the daily
		// "occurs" counter.
		Long occured = prefs.getLong("deepthroat" + key, 0);
		Long sinceStart = paid - startValue - 1;

		// everyN must be nonzero, because a modulo by 0 throws ArithmeticException; AdConfig keeps
		// parsed values at 1 or more.
		if ((paid > startValue) && (sinceStart % everyN) == 0)
		{

			if (occured < maxShows)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

	}

	/**
	 * Builds an ad on the chosen network and shows it as soon as it loads, unlike preloadAd. The
	 * activity, placement and load count are stored first because the listener callbacks read
	 * these statics, and a later call replaces them for any ad still pending. An unknown network
	 * does nothing, and a null adNetwork ends in the catch block.
	 */
	public static void loadAd(String adId, final Activity activity, final Long refine, final String placement)
	{

		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		try
		{

			AdManager.currentActivity = activity;
			AdManager.toastContext = activity;
			AdManager.placementName = placement;
			lastPlacement = placement;
			loadCount++;
			if (adNetwork.equals(adMobKey))
			{
				// Loads into rewardedAdMob, not interstitialAdMob, so isAdReady does not see this
				// ad and showLoadedAd picks it only when rewardedFlow is true.
				rewardedAdMob = new InterstitialAd(activity);
				rewardedAdMob.setAdUnitId(adId);
				adRequest = new AdRequest.Builder().build();

				rewardedAdMob.setAdListener(new AdListener()
				{

					@Override
					public void onAdLoaded()
					{
						// On load, showAdAndStart counts a show using the placement as its adKey,
						// then either shows the ad at once or first runs the refine activity.
						if (rewardedAdMob != null)
							showAdAndStart(currentActivity, refine, placement);
					}

					@Override
					public void onAdFailedToLoad(int errorCode)
					{
						System.out.println(errorCode + errorSuffix);

						// The "weave" preference turns on toasts of errors; without it they only
						// go to standard output.
						if (prefs.getBoolean("weave", false))
						{
							Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onAdLeftApplication()
					{
						// Leaving the app from the ad counts as a click: today's placement counter
						// and the counter for the campaign name in "briefings" each rise by one in
						// a single apply.
						SharedPreferences.Editor editor = prefs.edit();
						String today = (new Date(System.currentTimeMillis())).toString();
						String key = "shirts" + today.replace(dashSeparator, empty) + placementName;
						editor.putLong(key, 1 + prefs.getLong(key, 0));

						String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
						editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
						editor.apply();

						prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);

					}

					@Override
					public void onAdOpened()
					{
					}

					@Override
					public void onAdClosed()
					{
					}
				});

				rewardedAdMob.loadAd(adRequest);

			}
			else if (adNetwork.equals(facebookKey))
			{
				rewardedFacebook = new com.facebook.ads.InterstitialAd(activity, adId);

				rewardedFacebook.setAdListener(new InterstitialAdListener()
				{

					@Override
					public void onError(Ad ad, AdError adError)
					{
						System.out.println(adError.getErrorMessage());

						if (prefs.getBoolean("weave", false))
						{
							Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onAdLoaded(Ad ad)
					{

						// Facebook ads show directly on load and skip showAdAndStart, so no show
						// is counted and refine is not used.
						if (rewardedFacebook != null)
							rewardedFacebook.show();
					}

					@Override
					public void onAdClicked(Ad ad)
					{
						SharedPreferences.Editor editor = prefs.edit();
						String today = (new Date(System.currentTimeMillis())).toString();
						String key = "shirts" + today.replace(dashSeparator, empty) + placementName;
						editor.putLong(key, 1 + prefs.getLong(key, 0));

						String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
						editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
						editor.apply();

						prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
					}

					@Override
					public void onLoggingImpression(Ad ad)
					{
					}

					@Override
					public void onInterstitialDisplayed(Ad ad)
					{
					}

					@Override
					public void onInterstitialDismissed(Ad ad)
					{
					}

				});

				rewardedFacebook.loadAd();
			}
			else if (adNetwork.equals(unityKey))
			{

				{
					// adId holds the game id and placement id joined by "#". For example
					// "123#video" gives game "123" and placement "video"; any other number of
					// parts only toasts the "unnat" message.
					String[] mIds = adId.split("#");
					loadUnityGameId="";
					unityPlacementId="";
					
					if(mIds.length==2)
					{
						loadUnityGameId = mIds[0];
						unityPlacementId = mIds[1];
						// The last argument to initialize is Unity's test mode, taken from the
						// same "weave" flag that turns on toasts.
						UnityAds.initialize(currentActivity, loadUnityGameId, new IUnityAdsListener() {
							@Override
							public void onUnityAdsReady(String placementId) {
								// Shows only when the placement that became ready is the one
								// requested here; other placements are ignored.
								if(placementId.equals(unityPlacementId)) {
									UnityAds.show(currentActivity, unityPlacementId);
								}

							}

							@Override
							public void onUnityAdsStart(String placementId) {
							}

							@Override
							public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

								// Completed and errored plays both add one to the click counters;
								// skipped plays add nothing.
								if ( result == UnityAds.FinishState.COMPLETED ) {
									SharedPreferences.Editor editor = prefs.edit();
									String today = (new Date(System.currentTimeMillis())).toString();

									String key = "shirts" + today.replace(dashSeparator, empty) + placementName;
									editor.putLong(key, 1 + prefs.getLong(key, 0));

									String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
									editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
									editor.apply();

									prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
								}
								else if ( result == UnityAds.FinishState.ERROR ) {

									SharedPreferences.Editor editor = prefs.edit();
									String today = (new Date(System.currentTimeMillis())).toString();

									String key = "shirts" + today.replace(dashSeparator, empty) + placementName;
									editor.putLong(key, 1 + prefs.getLong(key, 0));

									String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
									editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
									editor.apply();

									prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
								}
							}

							@Override
							public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
								System.out.println(message);
								if (prefs.getBoolean("weave", false))
								{
									Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
								}
							}
						}, prefs.getBoolean("weave", false));


						UnityAds.load(unityPlacementId) ;
					}
					else
					{
						if (prefs.getBoolean("weave", false))
						{
							Toast.makeText(toastContext, prefs.getString("unnat", empty), Toast.LENGTH_LONG).show();
						}
					}

				}

			}

		}
		catch (Exception ex)
		{
			// Any exception, including a null adNetwork before setAdNetwork has run, is printed
			// and, when "weave" is on, toasted instead of being thrown on.
			System.out.println(ex.getMessage());
			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Builds an ad for a later showAdOrStart and showLoadedAd; its load listeners show nothing. It
	 * sets AdManager.placement, which the AdMob and Facebook click counters use, while the Unity
	 * finish counters here use placementName from the last loadAd.
	 */
	public static void preloadAd(String adId, final Activity activity, final String placement)
	{
		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		try
		{

			AdManager.currentActivity = activity;
			AdManager.toastContext = activity;
			AdManager.placement = placement;
			lastPlacement = placement;

			loadCount++;
			if (adNetwork.equals(adMobKey))
			{
				// Replaces any earlier preloaded AdMob ad; isAdReady reports on this object.
				interstitialAdMob = new InterstitialAd(activity);
				interstitialAdMob.setAdUnitId(adId);

				adRequest = new AdRequest.Builder().build();

				interstitialAdMob.setAdListener(new AdListener()
				{

					@Override
					public void onAdLoaded()
					{
					}

					@Override
					public void onAdFailedToLoad(int errorCode)
					{
						Log.e("amsterdam", errorCode + errorSuffix);

						if (prefs.getBoolean("weave", false))
						{
							Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onAdOpened()
					{
					}

					@Override
					public void onAdLeftApplication()
					{
						SharedPreferences.Editor editor = prefs.edit();
						String today = (new Date(System.currentTimeMillis())).toString();
						String key = "shirts" + today.replace(dashSeparator, empty) + AdManager.placement;
						editor.putLong(key, 1 + prefs.getLong(key, 0));

						String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
						editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
						editor.apply();

						prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);

					}

					@Override
					public void onAdClosed()
					{

					}
				});

				interstitialAdMob.loadAd(adRequest);

			}
			else if (adNetwork.equals(facebookKey))
			{
				facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adId);

				InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
				{
					@Override
					public void onInterstitialDisplayed(Ad arg0)
					{

					}

					@Override
					public void onInterstitialDismissed(Ad arg0)
					{

					}

					@Override
					public void onError(Ad ad, AdError adError)
					{
						Log.e("amsterdam", adError.getErrorMessage() + errorSuffix);

						if (prefs.getBoolean("weave", false))
						{
							Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onAdLoaded(Ad ad)
					{
					}

					@Override
					public void onAdClicked(Ad arg0)
					{

						SharedPreferences.Editor editor = prefs.edit();
						String today = (new Date(System.currentTimeMillis())).toString();
						String key = "shirts" + today.replace(dashSeparator, empty) + AdManager.placement;
						editor.putLong(key, 1 + prefs.getLong(key, 0));

						String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
						editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
						editor.apply();

						prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);

					}

					@Override
					public void onLoggingImpression(Ad ad)
					{
					}
				};
				facebookInterstitial.setAdListener(interstitialAdListener);

				facebookInterstitial.loadAd();
			}
			else if (adNetwork.equals(unityKey))
			{
				{
					String[] mIds = adId.split("#");
					// Uses unityGameId and unityPlacement, kept apart from loadAd's fields;
					// isAdReady and the non-rewarded path of showLoadedAd read unityPlacement.
					unityGameId="";
					unityPlacement="";

					// An id without exactly two parts is ignored here without a message, unlike in
					// loadAd.
					if (mIds.length == 2)
					{
						unityGameId = mIds[0];
						unityPlacement = mIds[1];

						UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener()
						{
							@Override
							public void onUnityAdsReady(String placementId)
							{
							}

							@Override
							public void onUnityAdsStart(String placementId)
							{
							}

							@Override
							public void onUnityAdsFinish(String placementId, UnityAds.FinishState result)
							{

								if (result == UnityAds.FinishState.COMPLETED)
								{
									SharedPreferences.Editor editor = prefs.edit();
									String today = (new Date(System.currentTimeMillis())).toString();

									String key = "shirts" + today.replace(dashSeparator, empty) + placementName;
									editor.putLong(key, 1 + prefs.getLong(key, 0));

									String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
									editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
									editor.apply();

									prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
								}
								else if (result == UnityAds.FinishState.ERROR)
								{
									SharedPreferences.Editor editor = prefs.edit();
									String today = (new Date(System.currentTimeMillis())).toString();

									String key = "shirts" + today.replace(dashSeparator, empty) + placementName;
									editor.putLong(key, 1 + prefs.getLong(key, 0));

									String campaignKey = "shirts" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
									editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
									editor.apply();

									prefs = currentActivity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
								}
							}

							@Override
							public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
							{
								System.out.println(message);

								if (prefs.getBoolean("weave", false))
								{
									Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
								}
							}
						}, prefs.getBoolean("weave", false));
						UnityAds.load(unityPlacement);
					}
				}

			}
			else
			{

				// Reached when the network name matches none of the three keys.
				if (prefs.getBoolean("weave", false))
				{
					Toast.makeText(toastContext, AdManager.toastContext.getSharedPreferences("disputed",
							Context.MODE_PRIVATE).getString("unnat", empty), Toast.LENGTH_LONG).show();
				}
			}

		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			Log.e("amsterdam", ex.getMessage()+errorSuffix);

			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * showAdOrStart sets this false and showAdAndStart sets it true; showLoadedAd uses it to pick
	 * the ad from preloadAd or the one from loadAd.
	 */
	private static boolean rewardedFlow = false;
	private static com.facebook.ads.InterstitialAd rewardedFacebook;
	private static InterstitialAd rewardedAdMob;

	/**
	 * True only for a loaded ad from preloadAd on the current network, and only when the caller
	 * has the same class as the activity that last loaded or preloaded. Ads from loadAd are not
	 * checked, since they show themselves. Activities are matched by getLocalClassName, so two
	 * instances of one class count as the same.
	 */
	public static boolean isAdReady(Activity activity)
	{
		if (currentActivity == null)
			return false;

		if (activity == null)
			return false;

		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName()))
			return false;

		try
		{
			if (loadCount == 0)
			{
				return false;
			}
			if (adNetwork.equals(adMobKey))
			{
				if (interstitialAdMob == null)
				{
					return false;
				}
				else
				{
					return interstitialAdMob.isLoaded();
				}

			}
			else if (adNetwork.equals(facebookKey))
			{
				if (facebookInterstitial == null)
				{
					return false;
				}
				else
				{
					return facebookInterstitial.isAdLoaded();
				}
			}
			else if (adNetwork.equals(unityKey))
			{
				// Unity readiness is checked by placement id only; the game id plays no part.
				return UnityAds.isReady(unityPlacement);
			}
			else
			{

				if (prefs.getBoolean("weave", false))
				{
					Toast.makeText(appContext, prefs.getString("unnat", empty), Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("amsterdam", ex.getMessage()+errorSuffix);

			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
		return false;
	}

	/**
	 * Caller of the last showAdOrStart, compared with currentActivity by class name.
	 */
	private static Activity lastActivity;
	/**
	 * Activity of the last loadAd or preloadAd; Unity shows and the refine activity in
	 * showAdAndStart run from it.
	 */
	private static Activity currentActivity;
	/**
	 * Application context taken in showAdOrStart and used for toasts by isAdReady and
	 * showLoadedAd.
	 */
	private static Context appContext;

	/**
	 * Shows the preloaded ad after counting a show for adKey and for the campaign today. If the
	 * caller's class differs from the activity that loaded the ad, it only toasts the "uzbekistan"
	 * message and returns without counting. currentActivity must be set by an earlier load, or the
	 * call ends in the catch block.
	 */
	public static void showAdOrStart(final Activity activity, long refine, String adKey)
	{
		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		rewardedFlow = false;
		try
		{
			AdManager.lastActivity = activity;

			appContext = activity.getApplicationContext();

			if (!currentActivity.getLocalClassName().equals(lastActivity.getLocalClassName()))
			{

				if (prefs.getBoolean("weave", false))
				{
					Toast.makeText(appContext, prefs.getString("uzbekistan", empty), Toast.LENGTH_LONG).show();
				}

				return;
			}
			AdManager.adKey = adKey;
			SharedPreferences.Editor editor = prefs.edit();
			String today = (new Date(System.currentTimeMillis())).toString();
			String key = "occurs" + today.replace(dashSeparator, empty) + adKey;
			editor.putLong(key, 1 + prefs.getLong(key, 0));

			String campaignKey = "occurs" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
			editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
			editor.apply();

			prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
 
			// With a nonzero refine the ad waits for the guitars activity, which receives refine
			// and the "quickcheck" preference; handleResult shows the ad only if that activity
			// returns RESULT_OK. With refine 0 the ad shows at once.
			if (refine != 0)
			{
				Intent intent = new Intent(appContext, guitars.class);
				intent.putExtra("refine", refine);
				intent.putExtra("quickcheck", prefs.getString("quickcheck", empty));

				lastActivity.startActivityForResult(intent, requestCode);
			}
			else
			{
				showLoadedAd();
			}

		}
		catch (Exception ex)
		{
			Log.e("amsterdam", ex.getMessage()+errorSuffix);

			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Rewarded-flow counterpart of showAdOrStart, called by loadAd's AdMob listener. It counts the
	 * show the same way, skips the activity-class check and starts the refine activity from
	 * currentActivity.
	 */
	public static void showAdAndStart(Activity activity, long refine, String adKey)
	{
		prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		rewardedFlow = true;
		try
		{
			AdManager.adKey = adKey;
			SharedPreferences.Editor editor = prefs.edit();
			String today = (new Date(System.currentTimeMillis())).toString();
			String key = "occurs" + today.replace(dashSeparator, empty) + adKey;
			editor.putLong(key, 1 + prefs.getLong(key, 0));

			String campaignKey = "occurs" + today.replace(dashSeparator, empty) + prefs.getString("briefings", empty);
			editor.putLong(campaignKey, 1 + prefs.getLong(campaignKey, 0));
			editor.apply();

			prefs = activity.getSharedPreferences("disputed", Context.MODE_PRIVATE);

			if (refine != 0)
			{

				// Before the refine activity runs, "little" takes the "paxil" value; showLoadedAd
				// overwrites it with "swaminath" when it shows an ad.
				prefs.edit().putString("little", prefs.getString("paxil", empty)).apply();

				Intent intent = new Intent(toastContext, guitars.class);
				intent.putExtra("refine", refine);
				intent.putExtra("quickcheck", prefs.getString("quickcheck", empty));

				currentActivity.startActivityForResult(intent, requestCode);
			}
			else
			{
				showLoadedAd();
			}
		}
		catch (Exception ex)
		{
			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Releases the ads of the current network. AdMob references are set to null, while Facebook
	 * ads are destroyed but stay referenced; with no network set nothing happens.
	 */
	public static void destroyAd(Activity activity)
	{
		try
		{
			if (adNetwork != null)
			{
				if (adNetwork.equals(adMobKey))
				{
					if (interstitialAdMob != null)
					{
						interstitialAdMob = null;
					}
					if (rewardedAdMob != null)
					{
						rewardedAdMob = null;
					}
				}
				else if (adNetwork.equals(facebookKey))
				{
					if (facebookInterstitial != null)
					{
						facebookInterstitial.destroy();
					}
					if (rewardedFacebook != null)
					{
						rewardedFacebook.destroy();
					}
				}
				else if (adNetwork.equals(unityKey))
				{
					// Unity ads hold nothing to release here
				}
				else
				{
					if (prefs.getBoolean("weave", false))
					{
						Toast.makeText(activity, prefs.getString("unnat", empty), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("amsterdam", ex.getMessage());

			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Ends the refine path: showLoadedAd runs only for AdManager.requestCode with RESULT_OK, so a
	 * cancelled activity shows nothing. The parameter shadows the static field, hence the
	 * qualified name.
	 */
	static void handleResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK)
		{
			showLoadedAd();
		}
	}
	
	/**
	 * Shows the ad chosen by rewardedFlow on the current network and writes the "swaminath"
	 * preference into "little" just before each show. A missing ad object leads to no show and no
	 * message. It relies on prefs having been set by an earlier init, load or show call.
	 */
	static void showLoadedAd()
	{
		try
		{

			String swaminath =  prefs.getString("swaminath", empty);
			
			if (adNetwork.equals(adMobKey))
			{
				if(rewardedFlow)
				{
					if (rewardedAdMob != null)
					{
						prefs.edit().putString("little", swaminath).apply();

						rewardedAdMob.show();
					}
				}
				else
				{				
					if (interstitialAdMob != null)
					{
						prefs.edit().putString("little", swaminath).apply();

						interstitialAdMob.show();
					}
				}

			}
			else if (adNetwork.equals(facebookKey))
			{
				if(rewardedFlow)
				{
					if (rewardedFacebook != null)
					{
						prefs.edit().putString("little", swaminath).apply();

						rewardedFacebook.show();
					}
				}
				else
				{				
					if (facebookInterstitial != null)
					{
						prefs.edit().putString("little", swaminath).apply();

						facebookInterstitial.show();
					}
				}
			}
			else if (adNetwork.equals(unityKey))
			{
				// Unity shows by placement id: unityPlacementId from loadAd in the rewarded flow,
				// unityPlacement from preloadAd otherwise, with no readiness check.
				if(rewardedFlow)
				{
					prefs.edit().putString("little", swaminath).apply();

					UnityAds.show(currentActivity, unityPlacementId);
				}
				else
				{				
					prefs.edit().putString("little", swaminath).apply();

					UnityAds.show(currentActivity, unityPlacement);
				}
			}
			else
			{

				if (prefs.getBoolean("weave", false))
				{
					Toast.makeText(appContext, prefs.getString("unnat", empty), Toast.LENGTH_LONG).show();
				}
			}

		}
		catch (Exception ex)
		{
			Log.e("amsterdam", ex.getMessage());

			if (prefs.getBoolean("weave", false))
			{
				Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	}

}
