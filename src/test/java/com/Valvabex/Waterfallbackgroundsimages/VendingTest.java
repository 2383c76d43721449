/*
 * Tests vending's own screen: the settings and gallery at launch, the preview on selection, and
 * the set, save and share buttons. It also holds the helpers that the other test classes import
 * for preferences, remote settings and launching. Results are read from the "disputed"
 * preferences, Robolectric's record of started activities and content inserts, and files on disk.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class VendingTest {
    /** The remote settings path that the raw settings name ("wings" + "pneumonia"). */
    static final String PATH = "apps/waterfall";

    /**
     * Removes any record at PATH, so launch finds none and uploads its defaults.
     */
    @Before
    public void clearRemote() {
        FirebaseDatabase.getInstance().getReference(PATH).setValue(null);
    }

    /**
     * The preferences shared by vending and alert. Mode 0 is the same as alert's MODE_PRIVATE
     * read.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("disputed", 0);
    }

    /** Remote settings that keep debuginfo on and name a network for the level-2 ad and its fallback. */
    static AdSettings settings(String level2, String level2Fallback) {
        // startTime 1000 with zero endTime and surrenderValue are the common base. The campaign
        // "release" matches the defaults, so only the fields a test changes differ.
        AdSettings settings = new AdSettings();
        settings.startTime = 1000;
        settings.endTime = 0;
        settings.surrenderValue = 0;
        settings.campaignName = "release";
        settings.level1Id = "";
        settings.level2Id = level2;
        settings.level2Fallback = level2Fallback;
        return settings;
    }

    /**
     * The version goes into lastShown. The tests expect vending to weigh it against the stored
     * "presidency" value, which is 100 after a first launch.
     */
    static void putRemote(AdSettings settings, long version) {
        AdRecord record = new AdRecord();
        record.settings = settings;
        record.lastShown = version;
        FirebaseDatabase.getInstance().getReference(PATH).setValue(record);
    }

    static vending launch() {
        return Robolectric.buildActivity(vending.class).setup().get();
    }

    /**
     * Reads a stream to its end and closes it, so image bytes can be compared.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void launchLoadsRawSettingsSavesDefaultsAndFillsGallery() {
        vending activity = launch();

        // A first launch must store "drawable" under "fable", version 100 and the default settings
        // as JSON, and fill the gallery with three wallpapers.
        assertEquals("drawable", prefs().getString("fable", null));
        assertEquals(100, prefs().getLong("presidency", 0));
        AdSettings saved = new Gson().fromJson(prefs().getString("ultrasonic", ""), AdSettings.class);
        assertEquals(30, saved.startTime);
        assertEquals("release", saved.campaignName);
        Gallery gallery = activity.findViewById(R.id.relatively);
        assertEquals(3, gallery.getAdapter().getCount());
        assertTrue(gallery.getChildCount() > 0);
    }

    @Test
    public void selectingAWallpaperShowsItInThePreview() {
        vending activity = launch();
        Gallery gallery = activity.findViewById(R.id.relatively);

        // Runs AsyncTasks inline so the preview bitmap is decoded by the time the looper idles.
        // Selection 2 is the orange waterfall.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gallery.setSelection(2);
        ShadowLooper.idleMainLooper();

        ImageView preview = activity.findViewById(R.id.heat);
        BitmapDrawable shown = (BitmapDrawable) preview.getDrawable();
        assertEquals(R.drawable.waterfall_orange, shadowOf(shown.getBitmap()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setWallpaperSetsItAndOpensAlertWithTheMessage() throws IOException {
        vending activity = launch();

        // The default selection is the blue waterfall. WallpaperShadow keeps the bytes handed to
        // WallpaperManager so they can be compared with the raw resource.
        activity.findViewById(R.id.bergen).performClick();

        assertArrayEquals(read(activity.getResources().openRawResource(R.drawable.waterfall_blue)), WallpaperShadow.wallpaper);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(alert.class.getName(), next.getComponent().getClassName());
        assertEquals("Wallpaper set", prefs().getString("pagerank", null));
        // alert reads "pagerank" itself, so building it from the started intent shows the same
        // message.
        alert shown = Robolectric.buildActivity(alert.class, next).setup().get();
        TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Wallpaper set", text.getText().toString());
    }

    @Test
    public void saveAsksForStorageFirstThenSavesExactlyTheImage() throws IOException {
        vending activity = launch();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "waterfall_waterfall_blue.png");

        // Without the storage permission, the first click asks for it and writes nothing.
        activity.findViewById(R.id.ishat).performClick();
        assertFalse(saved.exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the activities started so far, so the check below only sees what the saves
        // started.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two saves of the same image leave one file with the exact bytes but make two MediaStore
        // inserts, the first into the external images collection.
        activity.findViewById(R.id.ishat).performClick();
        activity.findViewById(R.id.ishat).performClick();

        byte[] image = read(activity.getResources().openRawResource(R.drawable.waterfall_blue));
        assertArrayEquals(image, read(new FileInputStream(saved)));
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(alert.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Saved to Downloads: waterfall_waterfall_blue.png", prefs().getString("pagerank", null));
    }

    @Test
    public void shareWritesAPngAndOffersAContentUri() {
        vending activity = launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.soonest).performClick();

        // Sharing writes images/image.png in the cache and offers it through a chooser. The
        // authority of the content URI is the package name.
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.Valvabex.Waterfallbackgroundsimages/images/image.png", uri.toString());
    }
}
