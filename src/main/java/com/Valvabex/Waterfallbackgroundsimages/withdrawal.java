/*
 * An activity that reads its button labels, store link prefixes and ad settings from the private
 * "disputed" preferences, and may load an ad when it is created. onCreate sets currentFlag to
 * eventId only when every ad check passes. Each button clears currentFlag. onResume counts resumes
 * and, from the second one on, finishes the activity unless currentFlag still equals eventId. So
 * coming back after a share or a store visit, or after any resume when no ad was requested, closes
 * the screen.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.util.List;

public class withdrawal extends Activity implements View.OnClickListener{
	SharedPreferences prefs;
	String defaultValue ; 
	String key; 
	String checked; 
	String eventId;
	String paxilValue ;
	String storeUrlPrefix ;
	String finnishValue ;
	String sourcingValue ;
	String storePackage ;
	String webUrlPrefix ;
	String metabolicValue ;
	String currentFlag ;
	/**
	 * Resumes counted since onCreate. The first resume, which follows creation, gives count 1 and
	 * never closes the activity.
	 */
	long count;
	Boolean started;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		count = 0;
		prefs = getSharedPreferences("disputed", Context.MODE_PRIVATE);
		defaultValue = "";
		key = prefs.getString("prefers", "");
		checked = prefs.getString("okay", "");
		eventId = prefs.getString("swaminath", "");
		paxilValue = prefs.getString("paxil", "");
		storeUrlPrefix = prefs.getString("mahabala", defaultValue);

		webUrlPrefix = prefs.getString("working", defaultValue);
		finnishValue = prefs.getString("finnish", defaultValue);
		sourcingValue = prefs.getString("sourcing", defaultValue); 
		storePackage = prefs.getString("flaws", defaultValue);
		metabolicValue = prefs.getString("metabolic", defaultValue);



		setContentView(R.layout.haaroon);
		

		final Button closeButton = findViewById(R.id.ordination);
		closeButton.setText(prefs.getString("dividend", ""));
		closeButton.setOnClickListener(this);
		final Button shareButton = findViewById(R.id.females);
		shareButton.setText(prefs.getString("hilfiger", ""));
		shareButton.setOnClickListener(this);
		final Button rateButton = findViewById(R.id.praised);
		rateButton.setText(prefs.getString("oversee", ""));
		rateButton.setOnClickListener(this);

		prefs.edit().putString("little", key).apply();
		
		started = true;

		final Gson gson = new Gson();
		// An absent "ultrasonic" entry parses as "{}", giving an AdSettings whose fields are left
		// at their defaults, which is why level1Id is null-checked below.
		final AdSettings settings = gson.fromJson(prefs.getString("ultrasonic", "{}"), AdSettings.class);
		// A missing field is replaced with "" before it is handed to AdConfig.
		if(settings.level1Id == null)
			settings.level1Id = "";
		
		AdManager.init(this);
		AdConfig adConfig = new AdConfig(settings.level1Id);
		
		// The ad loads only if all five nested checks hold. The occurs and shirts counts for
		// checked must be below the config's id and weight (for example 2 < 3), the stored
		// "nikunja" long must be below 1 (0 when absent), "debuginfo" must be true, and
		// shouldShowAd must accept the start, interval and maximum values.
		if(AdManager.getOccursCount(this, checked) < adConfig.id ){
			if(AdManager.getShirtsCount(this, checked) < adConfig.weight ){
				if (prefs.getLong("nikunja", 0) < 1){
					
					if (prefs.getBoolean("debuginfo", false)) {
						if(AdManager.shouldShowAd(this, checked, adConfig.startValue, adConfig.everyN, adConfig.maxShows)){
							// Setting the flag here keeps later resumes from finishing the
							// activity while the ad flow runs.
							currentFlag = eventId;
							
							AdManager.setAdNetwork(adConfig.placement);
							AdManager.loadAd(adConfig.adKey,this,adConfig.refine,checked);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("disputed", Context.MODE_PRIVATE);
		count += 1;
		// on any later resume, close unless the flag set in onCreate is still in place
		if (count > 1) {
			// With no ad requested, currentFlag is still null, so the second resume writes
			// "little" and finishes.
			if (count > 1 && currentFlag != null && currentFlag.equals(eventId))
				;
			else {
				prefs.edit().putString("little", key).apply();
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordination: {
			currentFlag = "";
			finish();
		}
			break;
			case R.id.females: {
				currentFlag = "";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The share text always uses a fixed Play Store web address, unlike openStorePage,
				// which uses the stored prefixes.
				sendIntent.putExtra(Intent.EXTRA_TEXT,
						"http://play.google.com/store/apps/details?id="
								+ getPackageName());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
			break;
		case R.id.praised:
			currentFlag = "";
			openStorePage(this, this.getPackageName());
			break;
		}
	}

	/**
	 * Builds the link from storeUrlPrefix plus msg and aims it explicitly at the first activity
	 * that can handle it and belongs to storePackage. If no resolved activity matches, it opens
	 * webUrlPrefix plus msg instead.
	 */
	public void openStorePage(Context context, String msg) {
		Uri uri = Uri.parse(storeUrlPrefix + msg);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager pm = context.getPackageManager();
		
		// open in the store app if it can handle the link, otherwise fall back to the web address
		boolean isInstalled = false;
		List<ResolveInfo> allInstalledApps = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo ri : allInstalledApps) {
			if (ri.activityInfo.applicationInfo.packageName.equals(storePackage)) {
				
				final ComponentName name = new ComponentName(
						ri.activityInfo.applicationInfo.packageName,
						ri.activityInfo.name);
				
				// NEW_TASK lets the start work when the given context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  );
				intent.setComponent(name);
				context.startActivity(intent);
				isInstalled = true;
				break;
			}
		}
		if(!isInstalled)
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix + msg)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to AdManager, and super is not called.
		AdManager.handleResult(requestCode, resultCode, data);
	}

}
