/*
 * Checks how vending reconciles the remote record at PATH with the settings it stores. With no
 * record it uploads its defaults; a record of another version replaces the stored settings; a
 * record of version 100 or 999 leaves them as they are. The version travels in the record's
 * lastShown field, as putRemote writes it.
 */
package com.Valvabex.Waterfallbackgroundsimages;

import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.PATH;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.launch;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.prefs;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.putRemote;
import static com.Valvabex.Waterfallbackgroundsimages.VendingTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    @Before
    public void clearRemote() {
        FirebaseDatabase.getInstance().getReference(PATH).setValue(null);
    }

    /**
     * Reads the record back synchronously. DatabaseReference calls onDataChange before
     * addListenerForSingleValueEvent returns, so read[0] is set by the time it is returned.
     */
    static AdRecord remote() {
        AdRecord[] read = new AdRecord[1];
        FirebaseDatabase.getInstance().getReference(PATH).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue(AdRecord.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return read[0];
    }

    /**
     * Parses the settings JSON that vending keeps under "ultrasonic".
     */
    static AdSettings stored() {
        return new Gson().fromJson(prefs().getString("ultrasonic", ""), AdSettings.class);
    }

    @Test
    public void withNoRecordTheDefaultsAreUploaded() {
        launch();

        AdRecord uploaded = remote();
        // The defaults are uploaded with version 100, startTime 30 and campaign "release".
        assertEquals(100, uploaded.lastShown);
        assertEquals(30, uploaded.settings.startTime);
        assertEquals("release", uploaded.settings.campaignName);
    }

    @Test
    public void aRecordOfAnotherVersionIsStoredAndUsed() {
        AdSettings debug = settings("", "");
        debug.campaignName = "debug";
        putRemote(debug, 101);

        launch();

        // Version 101 differs from the stored 100, so vending saves it under "presidency" together
        // with the new settings and sets "weave".
        assertEquals(101, prefs().getLong("presidency", 0));
        assertEquals("debug", stored().campaignName);
        assertTrue(prefs().getBoolean("weave", false));
    }

    @Test
    public void aRecordOfTheSameVersionOr999KeepsTheStoredSettings() {
        AdSettings debug = settings("", "");
        debug.campaignName = "debug";
        // 100 matches the stored version, and 999 is passed over as well. In both cases the stored
        // defaults stay and "weave" stays false.
        for (long version : new long[] {100, 999}) {
            putRemote(debug, version);

            launch();

            assertEquals(100, prefs().getLong("presidency", 0));
            assertEquals("release", stored().campaignName);
            assertFalse(prefs().getBoolean("weave", false));
        }
    }
}
