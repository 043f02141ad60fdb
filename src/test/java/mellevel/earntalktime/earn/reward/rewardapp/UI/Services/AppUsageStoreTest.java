/*
 * Checks that AppUsageStore keeps four separate maps keyed by package id, that they persist across
 * instances built on the same application, and that adding never replaces an entry already
 * present. Each value joins the numeric fields, then the name, then the icon with underscores; the
 * club maps put the club id between the name and the icon. For addUseEntry("42", "Chess", "60",
 * "10", "3600", "9", "icon") the stored value is "60_10_3600_9_Chess_icon".
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUsageStoreTest {

    @Test
    public void eachMapKeepsItsEntryUntilRemoved() {
        AppUsageStore store = new AppUsageStore(RuntimeEnvironment.getApplication());
        store.addUseEntry("42", "Chess", "60", "10", "3600", "9", "icon");
        store.addKeepEntry("43", "Chess", "60", "10", "3600", "9", "icon");
        store.addClubUseEntry("44", "5", "Chess", "60", "10", "3600", "9", "icon");
        store.addClubKeepEntry("45", "5", "Chess", "60", "10", "3600", "9", "icon");

        // A fresh store reads what the first one wrote.
        AppUsageStore reread = new AppUsageStore(RuntimeEnvironment.getApplication());
        assertEquals("60_10_3600_9_Chess_icon", reread.loadUseMap().get("42"));
        assertEquals("60_10_3600_9_Chess_icon", reread.loadKeepMap().get("43"));
        assertEquals("60_10_3600_9_Chess_5_icon", reread.loadClubUseMap().get("44"));
        assertEquals("60_10_3600_9_Chess_5_icon", reread.loadClubKeepMap().get("45"));
        // Size 1 shows that the use map holds only its own entry and none of the keep or club
        // entries.
        assertEquals(1, reread.loadUseMap().size());

        reread.removeUseEntry("42");
        reread.removeKeepEntry("43");
        reread.removeClubUseEntry("44");
        reread.removeClubKeepEntry("45");
        // Removals made through the second instance are seen through the first, so loads read the
        // stored maps rather than a copy held by one instance.
        assertTrue(store.loadUseMap().isEmpty());
        assertTrue(store.loadKeepMap().isEmpty());
        assertTrue(store.loadClubUseMap().isEmpty());
        assertTrue(store.loadClubKeepMap().isEmpty());
    }

    @Test
    public void anExistingEntryIsNotOverwritten() {
        AppUsageStore store = new AppUsageStore(RuntimeEnvironment.getApplication());
        store.addKeepEntry("7", "First", "1", "1", "1", "1", "a");
        // Same key "7" again: the first value stays and the second call changes nothing.
        store.addKeepEntry("7", "Second", "2", "2", "2", "2", "b");
        assertEquals("1_1_1_1_First_a", store.loadKeepMap().get("7"));
        // An entry added to the keep map does not appear in the use map under the same key.
        assertFalse(store.loadUseMap().containsKey("7"));
    }
}
