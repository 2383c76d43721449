/*
 * Tests withdrawal's three buttons: close finishes the screen, share sends the store link as text,
 * and rate prefers the store app over the web page. open first clears the remote record and
 * launches vending so that defaults are stored. One test opens withdrawal with nothing stored, to
 * show it still opens and closes.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    static final String APP = "com.Valvabex.Waterfallbackgroundsimages";

    /**
     * Launching vending with no remote record stores the default settings before withdrawal
     * starts.
     */
    static withdrawal open() {
        FirebaseDatabase.getInstance().getReference(VendingTest.PATH).setValue(null);
        launch();
        return Robolectric.buildActivity(withdrawal.class).setup().get();
    }

    @Test
    public void closeButtonClosesTheScreen() {
        withdrawal screen = open();
        Button close = screen.findViewById(R.id.ordination);
        assertEquals("Close", close.getText().toString());

        close.performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensAndClosesBeforeAnySettingsAreStored() {
        // There is no launch here, so withdrawal starts before vending has stored anything.
        withdrawal screen = Robolectric.buildActivity(withdrawal.class).setup().get();

        screen.findViewById(R.id.ordination).performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareButtonSendsTheStoreLink() {
        withdrawal screen = open();

        screen.findViewById(R.id.females).performClick();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + APP, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateButtonOpensTheStoreAppOrElseTheWebPage() {
        withdrawal screen = open();

        screen.findViewById(R.id.praised).performClick();

        // With nothing registered for market links, rate falls back to the https web page with no
        // fixed component.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + APP, web.getDataString());
        assertNull(web.getComponent());

        // Registers an activity in the com.android.vending package for the market link, so the
        // next click must target that package explicitly.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP)), store);

        screen.findViewById(R.id.praised).performClick();

        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=" + APP, market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }
}
