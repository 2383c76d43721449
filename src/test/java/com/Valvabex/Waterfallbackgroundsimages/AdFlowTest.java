/*
 * Drives the ad flow under Robolectric. Each test writes remote settings with VendingTest's
 * helpers, launches vending, then reads three things: which ads the InterstitialAd classes logged
 * under the "ads" tag, what AdManager counted in preferences, and which activity was started.
 * Settings are written before launch because vending reads them while it starts. guitars is
 * checked both as started by the gallery and on its own, and AdConfig's parsing is checked with no
 * activity at all.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.PATH;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.launch;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.prefs;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.putRemote;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.Gallery;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    @Before
    public void clear() {
        // Clears the record at PATH and the log so that one test's settings or shown ads never
        // reach the next. Tests that need a record write it with putRemote before launching.
        FirebaseDatabase.getInstance().getReference(PATH).setValue(null);
        ShadowLog.clear();
    }

    /**
     * Lists the message of each "ads" log line. The InterstitialAd classes write one line per
     * show, so the list is the ads shown, in order.
     */
    static List<String> shown() {
        return ShadowLog.getLogsForTag("ads").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void squeezeOneOpensWithdrawal() {
        AdSettings squeeze = settings("", "");
        // A squeezeValue of 1 under version 101, which differs from the stored 100, makes vending
        // take these settings and open withdrawal at launch.
        squeeze.squeezeValue = 1;
        putRemote(squeeze, 101);

        vending activity = launch();

        assertEquals(withdrawal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLevel2AdIsLoadedAndShownAndItsFallbackPreloaded() {
        // Each row holds the network and unit of the level-2 setting, the log line its show should
        // leave, and the network and unit of its fallback. A Unity unit is written as "game#unit",
        // and its log line keeps only the part after '#'.
        String[][] levels = {
                {"admob", "admob-unit", "AdMob interstitial shown: admob-unit", "facebook", "fb-fallback"},
                {"facebook", "fb-unit", "Facebook interstitial shown: fb-unit", "unity", "game#unity-fallback"},
                {"unity", "game#unity-unit", "Unity ad shown: unity-unit", "admob", "admob-fallback"}};
        long version = 101;
        for (String[] level : levels) {
            ShadowLog.clear();
            // The fields are id, refine, weight, startValue, everyN and maxShows, then the network
            // name and unit. The version rises per row (101, 102, 103) so that every launch takes
            // the new record instead of keeping the one stored by the row before.
            putRemote(settings("5, 0, 5, 0, 1, 1000, " + level[0] + ", " + level[1],
                    "5, 0, 5, 0, 1, 1000, " + level[3] + ", " + level[4]), version++);

            vending activity = launch();

            // Exactly one show is expected, the level-2 ad. Its fallback must then leave an ad
            // ready, and the last placement used must be the gallery.
            assertEquals(List.of(level[2]), shown());
            assertTrue(AdManager.isAdReady(activity));
            assertEquals("gallery", AdManager.lastPlacement);
        }
    }

    @Test
    public void theGalleryShowsThePreloadedAdAfterItsViewCountThroughGuitars() {
        // Level 2 is empty, so nothing shows at launch. The gallery entry has refine 2, which
        // reaches guitars as the "refine" extra.
        AdSettings gallery = settings("", "5, 2, 5, 0, 1, 1000, admob, gallery-unit");
        gallery.endTime = 20;
        putRemote(gallery, 101);
        vending activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.peekNextStartedActivityForResult());
        Adapter adapter = ((Gallery) activity.findViewById(R.id.relatively)).getAdapter();

        // With endTime at 20, thirty getView calls for the first item are expected to bring the
        // gallery's ad due.
        for (int i = 0; i < 30; i++) {
            adapter.getView(0, null, null);
        }

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(guitars.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getLongExtra("refine", 0));
        assertEquals("Advertisement", started.intent.getStringExtra("quickcheck"));
        // The ad waits for guitars' answer, so nothing is logged yet.
        assertTrue(shown().isEmpty());

        ActivityController<guitars> waiting = Robolectric.buildActivity(guitars.class, started.intent).setup();
        // guitars posts its finish 2 × 1000 ms after it starts. One second in, it is still open;
        // after the second second, it finishes with RESULT_OK.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(waiting.get().isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(waiting.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waiting.get()).getResultCode());

        // A cancelled result, as back on guitars gives, must show nothing. Only RESULT_OK hands on
        // to the ad.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shown().isEmpty());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("AdMob interstitial shown: gallery-unit"), shown());
    }

    @Test
    public void backOnGuitarsCancels() {
        Intent intent = new Intent().putExtra("refine", 2L).putExtra("quickcheck", "Advertisement");
        ActivityController<guitars> waiting = Robolectric.buildActivity(guitars.class, intent).setup();

        waiting.get().onBackPressed();
        assertTrue(waiting.get().isFinishing());
        // Destroying guitars removes its delayed callback, so idling past the two seconds cannot
        // overwrite the cancel with RESULT_OK.
        waiting.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting.get()).getResultCode());
    }

    @Test
    public void showAndClickCountersMoveAndAnUnknownNetworkLoadsNothing() {
        vending activity = launch();

        // loadAd with a Unity unit shows at once and counts under "home" in getShirtsCount.
        // showAdOrStart then counts under both "home" and "campaign" in getOccursCount.
        AdManager.setAdNetwork("Unity");
        AdManager.loadAd("game#counted", activity, 0L, "home");
        assertEquals(List.of("Unity ad shown: counted"), shown());
        assertEquals(1, AdManager.getShirtsCount(activity, "home"));
        AdManager.showAdOrStart(activity, 0, "home");
        assertEquals(1, AdManager.getOccursCount(activity, "home"));
        assertEquals(1, AdManager.getOccursCount(activity, "campaign"));

        ShadowLog.clear();
        // With an unknown network name, preload and load do nothing: no ad becomes ready and
        // nothing is logged.
        AdManager.setAdNetwork("nowhere");
        AdManager.preloadAd("unknown-unit", activity, "home");
        AdManager.loadAd("unknown-unit", activity, 0L, "home");
        assertFalse(AdManager.isAdReady(activity));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void isAdReadyNeedsTheLoadingScreenAndALoadedAd() {
        vending activity = launch();
        AdManager.setAdNetwork("admob");
        // An empty unit id fails to load in the AdMob InterstitialAd, so no ad is ready. A
        // non-empty id loads at once.
        AdManager.preloadAd("", activity, "home");
        assertFalse(AdManager.isAdReady(activity));

        AdManager.preloadAd("ready-unit", activity, "home");

        assertTrue(AdManager.isAdReady(activity));
        // isAdReady answers false for null and for an activity other than vending, here alert.
        assertFalse(AdManager.isAdReady(null));
        assertFalse(AdManager.isAdReady(Robolectric.buildActivity(alert.class).setup().get()));
    }

    @Test
    public void shouldShowAdAfterStartValueEveryNthCallBelowMaxShows() {
        vending activity = launch();
        // The count stored under "deepthroatrule" starts at 4, below the last argument 5. With
        // arguments 2 and 3, the expected answers put a yes on calls 3, 6 and 9 only, every third
        // call.
        prefs().edit().putLong("deepthroatrule", 4).apply();
        StringBuilder answers = new StringBuilder();

        for (int call = 1; call <= 9; call++) {
            answers.append(AdManager.shouldShowAd(activity, "rule", 2L, 3L, 5L) ? 'y' : 'n');
        }

        assertEquals("nnynnynny", answers.toString());
        // Raising the stored count to 5, equal to the last argument, makes the tenth call answer
        // no. "paidrule" still reads 10, so every call is counted whatever the answer.
        prefs().edit().putLong("deepthroatrule", 5).apply();
        assertFalse(AdManager.shouldShowAd(activity, "rule", 2L, 3L, 5L));
        assertEquals(10, prefs().getLong("paidrule", 0));
    }

    @Test
    public void adConfigParsesEightFieldsAndGivesZerosOtherwise() {
        // The fields in order are id, refine, weight, startValue, everyN, maxShows, placement and
        // adKey. everyN is written as 0 but reads 1, and "Home" reads "home".
        AdConfig config = new AdConfig("1, 0, 5, 2, 0, 10, Home, k1");
        assertEquals(1, config.id);
        assertEquals(5, config.weight);
        assertEquals(2, config.startValue);
        assertEquals(1, config.everyN);
        assertEquals(10, config.maxShows);
        assertEquals("home", config.placement);
        assertEquals("k1", config.adKey);

        // Too few fields, a non-number, or an empty number field must give all numbers 0 and both
        // strings empty, not a partial parse.
        for (String wrong : new String[] {"1, 0, 5", "x, 0, 5, 2, 3, 10, home, k1", "1, 0, 5, , 3, 10, home, k1",
                "1, 0, 5, 2, x, 10, home, k1", "1, 0, 5, 2, 3, , home, k1"}) {
            AdConfig zeros = new AdConfig(wrong);
            assertEquals(0, zeros.id + zeros.refine + zeros.weight + zeros.startValue + zeros.everyN + zeros.maxShows);
            assertEquals("", zeros.placement + zeros.adKey);
        }
    }
}
