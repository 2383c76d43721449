/*
 * Shows a gallery of bundled images, decodes the chosen full image in the background for a
 * preview, and lets the user set it as wallpaper, save it to Downloads or share it. On creation it
 * loads key/value strings from a XOR-encoded raw resource into the "disputed" preferences, copies
 * them into fields, resets session counters and random draws, and then compares the local
 * "presidency" number with a "lastShown" value read from Firebase Realtime Database, fetching the
 * whole remote record when they differ. onConfigReady parses the "ultrasonic" JSON into AdSettings
 * and decides, through AdManager, whether to load or preload ads. The gallery adapter's getView
 * and onResume later reuse that stored config to show or preload interstitials. All state passes
 * through the shared preferences field, which is fetched again after each apply.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class vending extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * The "disputed" preferences file, which holds every setting and counter. Several methods
	 * write through the shared prefsEditor without calling edit() first, so they rely on an editor
	 * already made in onCreate or in an earlier method.
	 */
	SharedPreferences 			preferences;
	SharedPreferences.Editor 	prefsEditor;

	private Gallery             gallery;
    private ImageView           previewView;
	/**
	 * The preview bitmap now on screen. DecodeTask recycles it before it replaces it with a newly
	 * decoded one.
	 */
	private Bitmap              currentBitmap;
	private DecodeTask          decodeTask;
	/**
	 * Both lists are filled in order by loadResourceIds. A gallery position indexes thumbnailIds
	 * for the thumbnail and fullImageIds for the wallpaper, save and share image.
	 */
	private ArrayList<Integer> 	thumbnailIds;
	private ArrayList<Integer> 	fullImageIds;

	boolean decodeDisabled 	= false;

   
	/**
	 * viewCount counts getView calls since the last interstitial check. resumeCount counts
	 * onResume calls since onCreate. adSwitchCount counts the checks fired from getView, and while
	 * it is 0 the first threshold applies.
	 */
	int viewCount = 0 ;
    long resumeCount = 0;
    long adSwitchCount = 0;

	AdSettings defaultConfig;
	/**
	 * Parsed from "ultrasonic" again by onConfigReady, maybeShowInterstitial and getView. onResume
	 * reads whatever value they last set.
	 */
	AdSettings currentConfig;
	AdRecord cachedConfig;

    String locale;
    String currentVersion;

	/**
	 * Parsed in onCreate from "trinity", with amplifierDefault as the fallback string.
	 */
	long trinityLimit;

	FirebaseDatabase database ;
	DatabaseReference lastShownRef;

	/**
	 * remoteCount is the remote "lastShown" and stays null until the listener fires.
	 * storedPresidency is the local "presidency", or defaultEnhanced once defaults have been
	 * written.
	 */
	Long remoteCount;
	Long storedPresidency;

	boolean remoteLoaded = false;

	/**
	 * Parsed from "amplifiers". A stored presidency at or above this value lets onConfigReady run
	 * from the local cache when the remote check is skipped or fails.
	 */
	long defaultEnhanced;

	String enhancesTag;

	AdRecord remoteEntry;

	/**
	 * A draw in 1..randomRange made once per creation. onConfigReady compares it with the config's
	 * startTime.
	 */
	long randomThreshold;

	/**
	 * Placement names passed to AdManager. They are also the suffixes of two of the "deepthroat"
	 * keys.
	 */
	String primaryPackage;
	String secondaryPackage;

	String amplifierDefault;
	String stockholmTag;
	String campaignTag;

	String referredTag;

	String watsonTag;

	/**
	 * These pieces are concatenated into file names and paths by shareImage, saveImageToDownloads,
	 * onImageSaved and registerMediaEntry.
	 */
	String imageBaseName;
	String imageNamePrefix;
	String selectedName;

	String pathDivider;
	String imageExtension;
	String imageSuffixPart;

	String fileSuffix;

	String authorizedTag;
	String educatorsTag;

	/**
	 * Column names for the MediaStore insert in registerMediaEntry, read from preferences.
	 */
	String mediaDataColumn;
	String mediaDateAddedColumn;
	String mediaMimeColumn;

	String cacheDirName;

	String extraName;

	/**
	 * Passed as the defType argument of getIdentifier when image names are resolved to resource
	 * ids.
	 */
	String resourceType;

    String languageTag;
    String selectedChooserTitle;

	/**
	 * Parsed from the same "amplifiers" key as defaultEnhanced, so both hold the same number. It
	 * is the bound for every random draw and is also passed as the compress quality in shareImage.
	 */
	int randomRange;

	String lastVersion;
	String previousVersion;

	String deepthroatKey1;
	String deepthroatKey2;
	String deepthroatKey3;
	String deepthroatKey5;
	String deepthroatKey7;
	String deepthroatKey8;

	String emptyString;

	String databaseRoot;

	/**
	 * Remembers which action waits for the storage permission: 1 for save, 2 for share.
	 * onRequestPermissionsResult reads it.
	 */
	int pendingPermissionAction = 0;

	/**
	 * Never assigned, so requests go out with code 0. onRequestPermissionsResult does not look at
	 * the code.
	 */
	int permissionRequestCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	/* Start with resuming as 0 */
	    resumeCount = 0;
	    // Both counters restart on each creation, so the resume and interstitial logic starts
	    // fresh.
	    adSwitchCount = 0;

	/* Load sharedPrefs constants from obfuscated raw file */
		preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;
		prefsEditor = preferences.edit() ;
		long versionCode = 0 ;
		// This must run before the reads below, because they read the keys it writes. apply
		// updates the in-memory preferences at once, so the reads see the new values.
		loadPreferencesFromRaw();

		emptyString = "";

		// amplifierDefault is the fallback string for the numeric keys parsed further down.
		amplifierDefault = preferences.getString("vinci", emptyString);
		deepthroatKey3 = preferences.getString("topeka", emptyString);
		currentVersion = preferences.getString("prefers", emptyString);
		deepthroatKey1 = preferences.getString("okay", emptyString);
		deepthroatKey2 = preferences.getString("edgar", emptyString);
		lastVersion = preferences.getString("marshal", emptyString);
		primaryPackage = preferences.getString("endure", emptyString);
		secondaryPackage = preferences.getString("enrolled", emptyString);
        locale = preferences.getString("ekram", emptyString);
		deepthroatKey5 = preferences.getString("routines", emptyString);
		enhancesTag = preferences.getString("suryashankar", emptyString);
		referredTag = preferences.getString("mechanics", emptyString);
		deepthroatKey7 = preferences.getString("tulip", emptyString);
		deepthroatKey8 = preferences.getString("slider", emptyString);
		databaseRoot = preferences.getString("wings", emptyString);

		languageTag = preferences.getString("swaminath", emptyString);

		previousVersion = preferences.getString("paxil", emptyString);
		stockholmTag = preferences.getString("dart", emptyString);
		campaignTag = preferences.getString("saltwater", emptyString);
		watsonTag = preferences.getString("tower", emptyString);

		imageBaseName = preferences.getString("pane", emptyString);
		cacheDirName = preferences.getString("homework", emptyString);

		imageExtension = preferences.getString("ankush", emptyString);
		imageNamePrefix = preferences.getString("initiated", emptyString);
		authorizedTag = preferences.getString("authorized", emptyString);



		pathDivider = preferences.getString("dignity", emptyString);

		imageSuffixPart = preferences.getString("intestinal", emptyString);

		fileSuffix = preferences.getString("forefront", emptyString);

		mediaDataColumn = preferences.getString("acne", emptyString);
		mediaDateAddedColumn = preferences.getString("kaushik", emptyString);
		mediaMimeColumn = preferences.getString("slam", emptyString);





		extraName = preferences.getString("crazy", emptyString);

		resourceType = preferences.getString("fable", emptyString);

        selectedChooserTitle = preferences.getString("smiley", emptyString);


		// Long.parseLong throws NumberFormatException if the stored string or its fallback is not
		// numeric, and that would end onCreate.
		defaultEnhanced = Long.parseLong(preferences.getString("amplifiers", amplifierDefault));

		trinityLimit = Long.parseLong(preferences.getString("trinity", amplifierDefault));

		randomRange = Integer.parseInt(preferences.getString("amplifiers", amplifierDefault));


		try {
			// If the package lookup fails, the trace is printed and versionCode stays 0.
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		viewCount = 0;
		AdManager.init(this);

		// nextInt(n) returns 0..n-1, so adding 1 gives 1..randomRange; with 100 the draw falls in
		// 1..100. randomRange must be positive or nextInt throws IllegalArgumentException.
		randomThreshold = (new Random().nextInt(randomRange)+1);
		prefsEditor = preferences.edit() ;
		// Copies the "marshal" value into "little" and adds one to the "overlay" launch counter,
		// which is kept across launches.
		prefsEditor.putString("little", lastVersion );
		prefsEditor.putLong("overlay",  preferences.getLong("overlay", 0) + 1);

		// These counters are reset on each creation. onWallpaperSet increments "viper" and
		// onImageSaved increments "fictional", so both count actions in the current session.
		prefsEditor.putLong("viper", 0 );
		prefsEditor.putLong("fictional", 0 );
		prefsEditor.putLong("assigning", 0 );

		// Each of the eight "deepthroat" keys gets its own independent draw in 1..randomRange.
		long lab1 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + deepthroatKey1, lab1 );

		long lab2 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + deepthroatKey2, lab2 );

		long lab3 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + primaryPackage, lab3 );

		long lab4 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + secondaryPackage, lab4 );

		long lab5 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + deepthroatKey5, lab5 );

		long lab6 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + enhancesTag, lab6 );

		long lab7 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + deepthroatKey7, lab7 );

		long lab8 = (new Random().nextInt(randomRange)+1);
		prefsEditor.putLong("deepthroat" + deepthroatKey8, lab8 );

		// "debuginfo" starts true and "weave" starts false on each creation. onConfigReady may
		// flip either one.
		prefsEditor.putBoolean("debuginfo", true );
		prefsEditor.putBoolean("weave", false );

		prefsEditor.putString("quickcheck", preferences.getString("stretched", "") );

		// Commits this batch, then fetches the preferences handle again, as the rest of the class
		// does after each apply.
		prefsEditor.apply();
		preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;

		// The views and the adapter exist before any config is parsed. getView does its own
		// "ultrasonic" parse and skips the ad counting while that parse yields null.
		setupViews();

		Gson gson = new Gson();
		String jsonCachedConfig = preferences.getString("ultrasonic", "");
		cachedConfig = new AdRecord();
		storedPresidency= Long.valueOf(0) ;
		// An empty "ultrasonic" means nothing is cached. Then storedPresidency stays 0 and
		// cachedConfig keeps no settings.
		if(!jsonCachedConfig.equals("")){
			cachedConfig.settings = gson.fromJson(jsonCachedConfig, AdSettings.class);
			storedPresidency = preferences.getLong("presidency", 0);
			cachedConfig.lastShown = storedPresidency;
		}

		// A stored presidency of 0 writes the default config locally. saveDefaultConfig also
		// stores "presidency" as defaultEnhanced, so the next launch reads that value instead of
		// 0.
		if (storedPresidency == 0) {
			saveDefaultConfig();
			storedPresidency = defaultEnhanced;
		}

		// Offline, onConfigReady runs only when the local value is at least defaultEnhanced. With
		// defaultEnhanced 100 and a stored 100 it runs; with a stored 50 no ad setup happens on
		// this launch.
		if (isNetworkAvailable()){
			try{
				if (isPlayServicesAvailable(this)) {
					remoteCount = null;
					database = FirebaseDatabase.getInstance();
					// The listener below is attached to a freshly built reference with the same
					// path, so lastShownRef is only stored.
					lastShownRef = database.getReference(databaseRoot + preferences.getString("pneumonia", "")).child("lastShown");
					remoteLoaded = false;
					database.getReference(databaseRoot + preferences.getString("pneumonia", "")).child("lastShown").addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							remoteLoaded = true;
							remoteCount = dataSnapshot.getValue(Long.class);
							// With no remote value yet, the defaults are uploaded and the remote
							// count is treated as defaultEnhanced for the comparison.
							if (remoteCount == null) {
								uploadDefaultConfig();
								remoteCount = defaultEnhanced;

							}
							// Long.equals compares the values. Equal values mean the local
							// "ultrasonic" cache is current.
							if (remoteCount.equals(storedPresidency)) {
								onConfigReady();
							} else {
								// Values that differ fetch the full record, except when the remote
								// is 999 and the local value is at least defaultEnhanced. Remote
								// 999 with local 100 and default 100 keeps the cache; remote 101
								// with local 100 calls loadRemoteConfig.
								if (!(remoteCount == 999 && storedPresidency >= defaultEnhanced)) {
									loadRemoteConfig();
								} else {
									onConfigReady();
								}
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {
							remoteLoaded = true;
							SharedPreferences pp = getSharedPreferences("disputed", Context.MODE_PRIVATE);
							// The error text is shown only while "weave" is true.
							if (pp.getBoolean("weave", false)) {
								Toast.makeText(vending.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
							}
							// After a failed read, the cached config is used only when it is at
							// least defaultEnhanced.
							if (storedPresidency >= defaultEnhanced) {
								onConfigReady();
							}
						}
					});
				}else{
					// Google Play services is unavailable, so the remote check is skipped and the
					// same local rule decides.
					SharedPreferences pp = this.getSharedPreferences("disputed", Context.MODE_PRIVATE);
					if (pp.getBoolean("weave", false)) {
						Toast.makeText(this, "vocational", Toast.LENGTH_LONG).show();
					}
					if (storedPresidency >= defaultEnhanced) {
						onConfigReady();
					}
				}
			}catch (Exception e){
				// Any exception while setting up the database read falls back to the same local
				// rule.
				SharedPreferences pp = this.getSharedPreferences("disputed", Context.MODE_PRIVATE);
				if (pp.getBoolean("weave", false)) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				if (storedPresidency >= defaultEnhanced) {
					onConfigReady();
				}
			}

		}else{
			if (storedPresidency >= defaultEnhanced) {
				onConfigReady();
			}
		}
	}

	private void requestStoragePermission() {
		// The result arrives in onRequestPermissionsResult, which checks only the first entry of
		// the grant array.
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				permissionRequestCode);
	}

	/**
	 * Builds the same AdSettings as saveDefaultConfig. The numeric keys must parse, or
	 * NumberFormatException is thrown. Writing the whole node with lastShown set means the next
	 * read of its "lastShown" child returns defaultEnhanced.
	 */
	private void uploadDefaultConfig() {
		defaultConfig = new AdSettings();
		defaultConfig.startTime = Long.parseLong(preferences.getString("rehmat", ""));
		defaultConfig.squeezeValue = 0;
		defaultConfig.endTime = Long.parseLong(preferences.getString("amount", ""));
		defaultConfig.surrenderValue = Long.parseLong(preferences.getString("starch", ""));
		defaultConfig.usageCount = Long.parseLong(preferences.getString("theres", ""));
		defaultConfig.diskLabel = preferences.getString("reproduced", "");
		defaultConfig.name = preferences.getString("cultured", "");
		defaultConfig.mySpaceId = preferences.getString("modest", "");
		// campaignName comes from "saltwater". onConfigReady compares it with stockholmTag to
		// decide whether to set "weave".
		defaultConfig.campaignName = campaignTag;
		defaultConfig.level1Id = emptyString;
		defaultConfig.level1Fallback = emptyString;
        defaultConfig.level2Id = emptyString;
        defaultConfig.level2Fallback = emptyString;
		defaultConfig.level3Id = emptyString;
		defaultConfig.level3Fallback = emptyString;
		defaultConfig.level4Id = emptyString;
        defaultConfig.level4Fallback = emptyString;


		AdRecord record = new AdRecord();
		record.lastShown = defaultEnhanced;
		record.settings = defaultConfig;
		database.getReference(databaseRoot + preferences.getString("pneumonia", "")).setValue(record);
	}
	/**
	 * Builds the same AdSettings as uploadDefaultConfig and stores it locally as Gson JSON under
	 * "ultrasonic". The numeric keys "rehmat", "amount", "starch" and "theres" must parse, or
	 * NumberFormatException is thrown.
	 */
	private void saveDefaultConfig() {
		defaultConfig = new AdSettings();
		defaultConfig.startTime= Long.parseLong(preferences.getString("rehmat", ""));
		defaultConfig.squeezeValue = 0;
		defaultConfig.endTime = Long.parseLong(preferences.getString("amount", ""));
		defaultConfig.surrenderValue = Long.parseLong(preferences.getString("starch", ""));
		defaultConfig.usageCount = Long.parseLong(preferences.getString("theres", ""));
		defaultConfig.diskLabel = preferences.getString("reproduced", "");
		defaultConfig.name = preferences.getString("cultured", "");
		defaultConfig.mySpaceId = preferences.getString("modest", "");
		defaultConfig.campaignName = campaignTag;
		defaultConfig.level1Id = emptyString;
		defaultConfig.level1Fallback = emptyString;
		defaultConfig.level2Id = emptyString;
		defaultConfig.level2Fallback = emptyString;
		defaultConfig.level3Id = emptyString;
		defaultConfig.level3Fallback = emptyString;
		defaultConfig.level4Id = emptyString;
		defaultConfig.level4Fallback = emptyString;
        Gson gson = new Gson();
        String json = gson.toJson(defaultConfig);

		// Storing presidency as defaultEnhanced makes the local check storedPresidency >=
		// defaultEnhanced pass on later offline launches.
		prefsEditor.putLong("presidency", defaultEnhanced);
		prefsEditor.putString("ultrasonic", json);
        prefsEditor.apply();

        preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;
	}

	private void loadRemoteConfig() {
		// Reads the whole node as an AdRecord. A null result does nothing, so onConfigReady does
		// not run and no ads are set up for this launch.
		database.getReference(databaseRoot + preferences.getString("pneumonia", "")).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				remoteEntry = null;
				remoteEntry = dataSnapshot.getValue(AdRecord.class);
				if (remoteEntry != null) {
					prefsEditor = preferences.edit();
					Gson gson = new Gson();
					String json = gson.toJson(remoteEntry.settings);
					prefsEditor.putString("ultrasonic", json);
					// Storing the remote lastShown makes the next launch's comparison come out
					// equal while the remote value stays unchanged.
					prefsEditor.putLong("presidency", remoteEntry.lastShown);
					prefsEditor.apply();

					preferences = vending.this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;
					onConfigReady();
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				// A cancelled read only shows a toast, and onConfigReady does not run.
				Toast.makeText(vending.this, "lisbon", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * "ultrasonic" must hold AdSettings JSON here. Gson returns null for an empty string, and the field
	 * reads below would then throw.
	 */
	private void onConfigReady() {
	    // Here, define the list of tasks on successful config load

		/* Turn off the debuginfo flag when the random draw exceeds the configured threshold */

		Gson gson = new Gson();

		currentConfig = gson.fromJson(preferences.getString("ultrasonic", ""), AdSettings.class);

		// Because debuginfo starts each creation as true, it survives only when the draw is at
		// most startTime. With a range of 100 and startTime at 30, about 30% of launches keep it.
		if (randomThreshold > currentConfig.startTime) {
			prefsEditor.putBoolean("debuginfo", false);
			prefsEditor.apply();
			preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		}

		// Sets "weave", the flag the error branches in onCreate check before showing toasts.
		if (currentConfig.campaignName.equals(stockholmTag)) {
			prefsEditor.putBoolean("weave", true);
			prefsEditor.apply();
			preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE);
		}

		// squeezeValue 1 opens the withdrawal activity and skips all ad setup.
		if (currentConfig.squeezeValue == 1) {
			Intent intent = new Intent(this, withdrawal.class);
			startActivity(intent);

		}else{
			// A null becomes an empty string so AdConfig always gets a string.
			if (currentConfig.level2Id == null) {currentConfig.level2Id = "";}
			// AdConfig is built from the level2Id string. Its id and weight fields act as
			// exclusive upper bounds for the two AdManager counts for primaryPackage. A missing
			// "nikunja" reads as 0, which passes the below-1 check.
			AdConfig primaryAd= new AdConfig(currentConfig.level2Id);
			// && short-circuits left to right, so AdManager.getShirtsCount runs only when AdManager.getOccursCount
			// passes, and the preference reads come last.
			if (
					AdManager.getOccursCount(this, primaryPackage) < primaryAd.id &&
							AdManager.getShirtsCount(this, primaryPackage) < primaryAd.weight &&
							preferences.getLong("nikunja", 0) < 1 &&
							preferences.getBoolean("debuginfo", false)
					)
			{
				// Only the primary block is gated by AdManager.shouldShowAd. The secondary block below
				// calls AdManager.preloadAd without it.
				if (AdManager.shouldShowAd(this, primaryPackage, primaryAd.startValue, primaryAd.everyN, primaryAd.maxShows)) {
					AdManager.setAdNetwork(primaryAd.placement);
					AdManager.loadAd(primaryAd.adKey, this, primaryAd.refine, primaryPackage);
				}
			}

			if (currentConfig.level2Fallback == null) {currentConfig.level2Fallback = "";}
			// The secondary block uses level2Fallback and secondaryPackage with the same four
			// conditions.
			AdConfig secondaryAd= new AdConfig(currentConfig.level2Fallback);
			if (
					AdManager.getOccursCount(this, secondaryPackage) < secondaryAd.id &&
							AdManager.getShirtsCount(this, secondaryPackage) < secondaryAd.weight &&
							preferences.getLong("nikunja", 0) < 1 &&
							preferences.getBoolean("debuginfo", false)
					)
			{
				AdManager.setAdNetwork(secondaryAd.placement);
				AdManager.preloadAd(secondaryAd.adKey, this, secondaryPackage);
			}
		}




	}
	public boolean hasStoragePermission() {
		// Only the write permission is checked. On this platform the read permission is granted in
		// the same group.
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
    /* Privates */
    //----------------------------------------------

    private void applyWallpaper(int position) {
        // On success the activity result is set to RESULT_OK and onWallpaperSet opens the next
        // screen. An IOException is only logged.
        try {
            // The assumption here is that full image resources are all raw.
            InputStream in = getResources().openRawResource(
                    fullImageIds.get(position));
            setWallpaper(in);
            in.close();
            setResult(RESULT_OK);
            onWallpaperSet();

        } catch (IOException e) {
            Log.e("wichita", e.getMessage());
        }
    }

    /**
     * Config is re-parsed on each call so the latest saved "ultrasonic" applies. Unlike onResume,
     * this also requires AdManager.shouldShowAd and AdManager.isAdReady.
     */
    private void maybeShowInterstitial(){
        currentConfig = new Gson().fromJson(
                preferences.getString("ultrasonic", emptyString),
                AdSettings.class);

        if (currentConfig.level2Fallback == null) {currentConfig.level2Fallback = emptyString;}
        AdConfig secondaryAd= new AdConfig(currentConfig.level2Fallback);
        if (
                AdManager.getOccursCount(this, secondaryPackage) < secondaryAd.id &&
                        AdManager.getShirtsCount(this, secondaryPackage) < secondaryAd.weight &&
                        preferences.getLong("nikunja", 0) < 1 &&
                        preferences.getBoolean("debuginfo", false) &&
                        AdManager.shouldShowAd(this, secondaryPackage, secondaryAd.startValue, secondaryAd.everyN, secondaryAd.maxShows)  &&
                        AdManager.isAdReady(this)
                )

        {
            AdManager.showAdOrStart(this, secondaryAd.refine, secondaryPackage);
        }

    }

    private void loadResourceIds(Resources res, String packageName,
            int fullIdsEntry, int thumbIdsEntry) {

        String prefix = "";
        String[] imageNames = res.getStringArray(fullIdsEntry);
        for (int i = 0; i < imageNames.length; i++) {
            int resId = res.getIdentifier(
                    prefix + imageNames[i], resourceType, packageName);
            if (resId != 0) {
                fullImageIds.add(resId);
            }
        }

        imageNames = res.getStringArray(thumbIdsEntry);
        for (int i = 0; i < imageNames.length; i++) {
            int resId = res.getIdentifier(
                    prefix + imageNames[i], resourceType, packageName);
            if (resId != 0) {
                thumbnailIds.add(resId);
            }
        }
    }

    private void initResourceLists() {
        // 24 is only the starting capacity; the lists grow as needed. This must run before the
        // adapter is set, because getCount reads thumbnailIds.
        thumbnailIds = new ArrayList<Integer>(24);
        fullImageIds = new ArrayList<Integer>(24);

        // R.array.ivory names the full images and R.array.trainee names the thumbnails.
        loadResourceIds(getResources(), getApplication().getPackageName(),
                R.array.ivory, R.array.trainee);
    }



	/**
	 * Copies "dismiss" into "pagerank" and increments "viper", which resets each session, and
	 * "curtis", which does not. Then it opens the alert activity.
	 */
	public void onWallpaperSet() {
		prefsEditor = preferences.edit() ;
		prefsEditor.putString("pagerank", preferences.getString("dismiss", "") );
		prefsEditor.putLong("viper", preferences.getLong("viper", 0) + 1 );
		prefsEditor.putLong("curtis",  preferences.getLong("curtis", 0) + 1 );
		prefsEditor.apply();


		preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;
		Intent intent = new Intent(this, alert.class);
		startActivity(intent);
	}

	/**
	 * Must follow saveImageToDownloads, which sets selectedName. "pagerank" gets the "doctoral"
	 * value followed by the same file name the save used.
	 */
	public void onImageSaved() {
		prefsEditor = preferences.edit() ;
		prefsEditor.putString("pagerank", preferences.getString( "doctoral", "" )  + preferences.getString("croatian", "") + imageNamePrefix + selectedName + imageExtension + fileSuffix );
		prefsEditor.putLong("fictional", preferences.getLong("fictional", 0) + 1 );
		prefsEditor.putLong("adjunct", preferences.getLong("adjunct", 0) + 1 );
		prefsEditor.apply();

		preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;

		Intent intent = new Intent(this, alert.class);
		startActivity(intent);
	}

    /* For buttons */
    //------------------------------------------

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Setting the wallpaper needs no storage permission, so it runs at once.
		case R.id.bergen:
            applyWallpaper(gallery.getSelectedItemPosition());
			break;
		case R.id.ishat:
			// From Android 6.0 storage access needs a runtime grant. Without it the pending action
			// is recorded and finished later in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasStoragePermission()) {
					if (saveImageToDownloads(gallery.getSelectedItemPosition()))
						onImageSaved();
				} else {
					pendingPermissionAction = 1;
					requestStoragePermission();
				}
			} else {
				if (saveImageToDownloads(gallery.getSelectedItemPosition()))
					onImageSaved();
			}
			break;
		case R.id.soonest:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasStoragePermission()) {
					shareImage(gallery.getSelectedItemPosition());
				} else {
					pendingPermissionAction = 2;
					requestStoragePermission();
				}
			} else {
				shareImage(gallery.getSelectedItemPosition());
			}
			break;
		}
	}

	/**
	 * Decodes the selected full image, writes it as a PNG into a subfolder of the app cache, and
	 * shares it through FileProvider with read access granted to the receiving app.
	 */
	private void shareImage(int position) {

		// The assumption here is that full image resources are all raw.
		InputStream inputStream = getResources().openRawResource(fullImageIds.get(position));
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		try {
			inputStream.close();
			File file = new File(vending.this.getCacheDir(), cacheDirName);
			file.mkdirs();
			// The string path joins the folder and the name with pathDivider. The File(parent,
			// child) built below must name the same file, which holds only when pathDivider is a
			// path separator.
			FileOutputStream fOut = new FileOutputStream(file +pathDivider+ imageBaseName + imageExtension+imageSuffixPart);
			// PNG is lossless, so Bitmap.compress ignores the quality argument here.
			bmp.compress(Bitmap.CompressFormat.PNG, randomRange, fOut);
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}


		File imagePath = new File(vending.this.getCacheDir(), cacheDirName);
		File newFile = new File(imagePath, imageBaseName + imageExtension+imageSuffixPart);
		// The authority must match a FileProvider declared in the manifest, or getUriForFile
		// throws IllegalArgumentException.
		Uri contentUri = FileProvider.getUriForFile(vending.this, "com.Valvabex.Waterfallbackgroundsimages", newFile);

		if (contentUri != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The MIME type comes from the provider for this URI.
			shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

			startActivity(Intent.createChooser(shareIntent, selectedChooserTitle));
		}
	}

	/* Async decode task */
	//-------------------------------------------
	class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {
		vending activity;
		BitmapFactory.Options options;

		DecodeTask(vending activity) {
			this.activity = activity;
			options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		protected Bitmap doInBackground(Integer... args) {
			if (isCancelled()) {
				return null;
			}
			Bitmap b = null;
			try {
				// args[0] is the gallery position passed by onItemSelected. An OutOfMemoryError is
				// caught and leaves b null, so the preview stays unchanged.
				b = BitmapFactory.decodeResource(activity.getResources(),
						fullImageIds.get(args[0]), options);
			} catch (OutOfMemoryError e) {}
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null bitmap means the task was cancelled before it started or the decode failed.
			if (bitmap == null) {
				return;
			}
			// When decoding was cancelled, the new bitmap is recycled and the preview keeps its
			// current image. Otherwise the old bitmap is recycled before the new one takes its
			// place.
			if (!isCancelled() && !options.mCancel) {
				if (currentBitmap != null) {
					currentBitmap.recycle();
				}
				previewView.setImageBitmap(bitmap);
				setCurrentBitmap(activity, bitmap);
				// Make sure decoded bitmap gets flushed in view
				Drawable d = previewView.getDrawable();
				d.setFilterBitmap(true);
				d.setDither(true);
				previewView.postInvalidate();
				// Clearing the field tells onItemSelected and onDestroy that no decode is running.
				setDecodeTask(activity, null);
			} else {
				bitmap.recycle();
			}
		}

		void cancelDecode() {
			options.requestCancelDecode();
			super.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The AdManager cleanup runs before super.onDestroy, while the activity is still intact.
		AdManager.destroyAd(this);
		super.onDestroy();
		// Cancelling an unfinished decode means AsyncTask skips onPostExecute, so nothing is
		// posted to the destroyed views.
		if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			decodeTask.cancel(true);
			decodeTask = null;
		}
	}

	/**
	 * DecodeTask uses these static setters to update the owning activity's fields.
	 */
	static void setCurrentBitmap(vending activity, Bitmap bitmap) {
		activity.currentBitmap = bitmap;
	}

	static void setDecodeTask(vending activity, DecodeTask task) {
		activity.decodeTask = task;
	}

	/**
	 * Each selection cancels the running decode and starts a new one; decodeDisabled is never set true
	 * here.
	 */
	public void onItemSelected(AdapterView parent, View v,
			int position, long id) {
		// Cancel any previous decoding task
		if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			decodeTask.cancelDecode();
		}

		if (!decodeDisabled) {
			// The position becomes args[0] in doInBackground. AsyncTask.execute runs tasks one at
			// a time on its default executor.
			decodeTask = (DecodeTask) new DecodeTask(this).execute(position);
		}
	}

	public void onNothingSelected(AdapterView parent) {}

	@Override
	protected void onResume() {
		super.onResume();

		preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;

		// The first resume follows onCreate and does no ad work. Later resumes, for example
		// returning from the alert screen, the share chooser or an ad, go through the preload
		// check.
		resumeCount += 1;

		boolean resumedAgain = false;



		if (resumeCount > 1) {
			if (resumeCount == 2) {
				resumedAgain = true;
			}

			if (resumeCount > 2) {
				resumedAgain = true;
			}

			if (resumedAgain) {
				// This relies on currentConfig already having been parsed by onConfigReady,
				// getView or maybeShowInterstitial.
				if (currentConfig.level2Fallback == null) {currentConfig.level2Fallback = emptyString;}
				AdConfig secondaryAd= new AdConfig(currentConfig.level2Fallback);
				if (
						AdManager.getOccursCount(this, secondaryPackage) < secondaryAd.id &&
								AdManager.getShirtsCount(this, secondaryPackage) < secondaryAd.weight &&
								preferences.getLong("nikunja", 0) < 1 &&
								preferences.getBoolean("debuginfo", false)
						)

				{
					if (AdManager.isAdReady(this)) {
						// When AdManager.isAdReady holds, the calls are skipped if AdManager.lastPlacement
						// already equals secondaryPackage. Otherwise AdManager.destroyAd runs first.
						if (!AdManager.lastPlacement.equals(secondaryPackage)) {
							AdManager.destroyAd(this);
							AdManager.setAdNetwork(secondaryAd.placement);
							AdManager.preloadAd(secondaryAd.adKey, this, secondaryPackage);
						}
					} else {
						AdManager.setAdNetwork(secondaryAd.placement);
						AdManager.preloadAd(secondaryAd.adKey, this, secondaryPackage);

					}
				}
			}

			if (resumedAgain == false) { finish();}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked. The request lists WRITE_EXTERNAL_STORAGE first, so
		// this is the write permission. A denial does nothing.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (pendingPermissionAction == 1) {
				if (saveImageToDownloads(gallery.getSelectedItemPosition()))
					onImageSaved();
			}
			if (pendingPermissionAction == 2) {
				shareImage(gallery.getSelectedItemPosition());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed on to AdManager.handleResult without checking requestCode.
		AdManager.handleResult(requestCode, resultCode, data);
	}

	private boolean saveImageToDownloads(int position) {
		// The gallery position indexes the R.array.ivory names directly, so this lines up with
		// fullImageIds only while every name resolved. The bytes copied come from the raw resource
		// found by that name, unchanged.
		InputStream inputStream = getResources().openRawResource(fullImageIds.get(position));
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		String[] imageNames = getResources().getStringArray(R.array.ivory);
		String selectedImageName = imageNames[position];
		selectedName = selectedImageName;

		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Target is the public Downloads folder plus pathDivider and the "croatian" value, prefix,
		// image name, extension and fileSuffix, which are the same pieces onImageSaved records.
		String path = directory.getAbsolutePath() + pathDivider + preferences.getString("croatian", "") + imageNamePrefix + selectedName + imageExtension + fileSuffix;
		File file = new File(path);
		InputStream in = getResources().openRawResource(getResources().getIdentifier(selectedImageName, resourceType, getPackageName()));

		try
		{
			inputStream.close();
			copyStream(in, file);
			// Returns true only when the copy and media registration finish. On an IOException
			// onClick skips onImageSaved.
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void copyStream(InputStream input, File output) throws IOException
	{
		output.getParentFile().mkdirs();
		output.createNewFile();
		// createNewFile leaves an existing file in place, and opening it without append empties it,
		// so saving the same image twice leaves one copy.
		OutputStream out = new FileOutputStream(output);
		int read = 0;
		byte[] bytes = new byte[1024];

		// read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
		// read, up to 1024.
		while ((read = input.read(bytes)) > 0)
		{
			out.write(bytes, 0, read);
		}

		input.close();
		out.close();

		// The media entry is added after both streams close, so it points at a complete file.
		registerMediaEntry(output);
	}

	private void registerMediaEntry(File image) {
		ContentValues values = new ContentValues();
		values.put(imageNamePrefix + mediaDataColumn, image.getAbsolutePath());
		values.put(mediaMimeColumn, imageBaseName + "/*");
		values.put(mediaDateAddedColumn, System.currentTimeMillis());
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}



	/**
	 * Returns true when the path already exists, even as a plain file, or when mkdirs creates it.
	 * Returns false only when creation fails.
	 */
	public static boolean ensureDirectory(String path){
		File f = new File(path);
		if(!f.exists()) {
			if(!f.mkdirs()) {
				Log.e("appointed :: ", "bite");
				return false;
			}
		}
        return true;
	}

	public boolean isPlayServicesAvailable(Context context) {
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		// Only SUCCESS counts. Any other status, such as missing or out of date, returns false.
		return api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	private String loadPreferencesFromRaw() {

		// Reads the whole raw resource, decodes it with decodeXor, and stores each line's key and
		// value in the preferences. It always returns an empty string.
		InputStream rawResource = getResources().openRawResource(R.raw.shopper);
		String decodedString = "";
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(rawResource));
			char[] data = new char[rawResource.available()];
			in.read(data);
			in.close();

			// The XOR key is itself produced by encodeXor from two literals, so changing either
			// literal changes every decoded value.
			decodedString = decodeXor(new String(data), vending.encodeXor("com.Valvabex.Waterfallbackgroundsimagesgoogle", "segamisdnuorgkcabllafretaW.repapllawllafretaW.moc"));
			prefsEditor = preferences.edit();
			String [] lines = decodedString.split("\n");
			String [] tokens;

			// Each line carries a quoted key and a quoted value
			for(int i = 0; i < lines.length; i++) {
				// Splitting on double quotes puts the key at index 1 and the value at index 3. A
				// line such as "a" = "b" gives ["", "a", " = ", "b"]. Lines with fewer than four
				// tokens are skipped.
				tokens = lines[i].split("\"");
				if(tokens.length > 3) {
					prefsEditor.putString(tokens[1], tokens[3]);
				}
			}
			prefsEditor.apply();
			preferences = this.getSharedPreferences("disputed", Context.MODE_PRIVATE) ;
			return "";
		}
		catch (IOException ex)
		{
			Log.e("ContentValues", ex.getMessage());
			return "";
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException ex)
				{
					Log.e("ContentValues", ex.getMessage());
				}
			}
		}
	}
	/**
	 * The input is pairs of hex digits. Each pair is parsed in base 16 and XORed with the password
	 * character at half its index. The password is doubled until it covers all pairs. For example,
	 * pair "20" is 32, and 32 XOR 'a' (97) is 65, 'A'.
	 */
	private static String decodeXor(String encoded, String password)
	{
		StringBuilder result = new StringBuilder();
		while (password.length() < encoded.length() / 2)
		{
			password += password;
		}
		int charPos = 0;
		for (charPos = 0; charPos < encoded.length(); charPos += 2)
		{
			// An odd-length input makes substring throw, and a non-hex pair makes parseInt throw
			// NumberFormatException.
			Integer i = Integer.parseInt(encoded.substring(charPos, charPos + 2), 16);
			char c1 = (char)(i ^ password.charAt(charPos / 2));
			result.append(Character.toString(c1));
		}
		return result.toString();
	}

	/**
	 * The inverse of decodeXor: each character is XORed with the password character at the same
	 * index and written as two lowercase hex digits. For example, 'A' (65) XOR 'a' (97) is 32,
	 * written "20". A result above 0xFF gives more than two digits and breaks the pair alignment
	 * decodeXor expects.
	 */
	private static String encodeXor(String text, String password)
	{
		String result = "";
		while (password.length() < text.length())
		{
			password += password;
		}
		for (int i = 0; i < text.length(); i++)
		{
			String part = Integer.toHexString(Integer.valueOf((int)text.charAt(i)) ^ Integer.valueOf((int)password.charAt(i)));
			if (part.length() < 2)
				part = "0" + part;
			if (i == 0)
			{
				result = part;
			}
			else
			{
				result = result + part;
			}
		}
		return result;
	}

	private void setupViews()
	{
		viewCount = 0;
		// The resource lists must be filled before the adapter is attached, and setContentView
		// must come before the findViewById calls.
		vending.this.initResourceLists();
		// Setup images
		setContentView(R.layout.variations);

		gallery = findViewById(R.id.relatively);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, selection events and the decodes they start come only after a
		// fling settles.
		gallery.setCallbackDuringFling(false);

		findViewById(R.id.bergen).setOnClickListener(this);
		findViewById(R.id.ishat).setOnClickListener(this);
		findViewById(R.id.soonest).setOnClickListener(this);
        previewView = findViewById(R.id.heat);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports connected. Reading this needs the
		// network state permission.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/* Image Adapter */
    //--------------------------------
    private class ImageAdapter extends BaseAdapter {
    	vending activity;
    	private LayoutInflater inflater;
    	
    	ImageAdapter(vending context) {
    		this.activity = context;
			inflater = context.getLayoutInflater();
		}

		public int getCount() {
	        // The item count comes from thumbnailIds, so a gallery position can also index
	        // fullImageIds only while both lists have the same length.
	        return activity.thumbnailIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

            ImageView iw;

			int viewResourceId = R.layout.residing;

            // Each call counts as one view and parses the stored config again, so scrolling the
            // gallery drives the interstitial checks.
            viewCount += 1;

            Gson gson = new Gson();

            /* Read the config from shared prefs */
			currentConfig = gson.fromJson(preferences.getString("ultrasonic", emptyString), AdSettings.class);

			// Gson yields null while "ultrasonic" is empty. viewCount still grows, but no check
			// fires.
			if (currentConfig!= null) {
                /* When ad switch count is 0, the view count is offset by 5 */
				if (adSwitchCount == 0){
					// The first interstitial check comes after endTime + 6 calls; endTime 10 fires on
					// the 16th. Later checks fire after surrenderValue + 1 calls, with viewCount reset
					// each time.
					if (viewCount -5 > currentConfig.endTime) {
                        maybeShowInterstitial();
			            viewCount = 0;
                        adSwitchCount+=1;
                    }
				}else {
					/* Show the ad again after the configured threshold */
					if (viewCount > currentConfig.surrenderValue) {
						maybeShowInterstitial();
						viewCount = 0;
						adSwitchCount += 1;
					}
				}
			}
			
			// A recycled view is reused; otherwise the item layout is inflated without attaching
			// it to the parent.
			if (convertView == null) {
				iw = (ImageView) inflater.inflate(viewResourceId, parent, false);

            } else {
                iw = (ImageView) convertView;
            }

			// Get the thumbnail
			int thumbRes = activity.thumbnailIds.get(position);
            iw.setImageResource(thumbRes);
			Drawable d = iw.getDrawable();
			// A thumbnail without a drawable is only logged.
			if (d != null) {
				d.setDither(true);
            } else {
				Log.e("village", String.format("fence", thumbRes, position));
            }
			return iw;
		}
    }

}
