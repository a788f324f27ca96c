/*
 * Checks the per-screen history helpers that share the HistoryDB database, under Robolectric.
 * Before each test, SearchHistoryDb creates the tables. The tests then cover newest-first order,
 * the cap each helper keeps, replacement moving an entry to the top, quote removal, clearing, and
 * each helper making its own table after the file was deleted and reopened by another helper.
 */
package app.railway.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history helpers that keep each screen's recent entries in the shared HistoryDB file. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDbTest {

    private Context context;

    @Before
    public void createTables() {
        context = RuntimeEnvironment.getApplication();
        // The tables exist before every test, so only the deletion test starts from a missing
        // file.
        new SearchHistoryDb(context).createTables();
    }

    @Test
    public void pnrHistoryKeepsNewestThreeAndMovesAReplacedOneToTop() throws Exception {
        PnrStatusDb db = new PnrStatusDb(context);
        // Four inserts against a cap of three, so the oldest one, 1111111111, drops out.
        for (String pnr : new String[]{"1111111111", "2222222222", "3333333333", "4444444444"}) {
            assertTrue(db.insertEntry(pnr));
        }
        assertEquals(Arrays.asList("4444444444", "3333333333", "2222222222"), db.getRecentEntries());
        // Replacing an entry that is present moves it to the front.
        assertTrue(db.replaceEntry("2222222222"));
        assertEquals("2222222222", db.getRecentEntries().get(0));
        // A number not in the history is not replaced, and the call reports false.
        assertFalse(db.replaceEntry("9999999999"));
        assertTrue(db.clearAll());
        assertTrue(db.getRecentEntries().isEmpty());
    }

    @Test
    public void trainHistoryKeepsTenAndStripsQuotes() throws Exception {
        LiveStatusDb db = new LiveStatusDb(context);
        // Twelve inserts against a cap of ten, and the apostrophe in TRAIN'S is removed on insert.
        for (int i = 0; i < 12; i++) {
            db.insertEntry("TRAIN'S " + i + " - 1200" + i);
        }
        assertEquals(10, db.getRecentEntries().size());
        // The newest entry is i = 11, stored as "TRAIN'S 11 - 120011" without the quote.
        assertEquals("TRAINS 11 - 120011", db.getRecentEntries().get(0));
    }

    @Test
    public void eachHelperMakesItsTableWhenAnotherOpenedTheFileFirst() throws Exception {
        // With the file gone, TimeTableDb opens a new one first, and each helper after it must add
        // its own table.
        context.deleteDatabase("HistoryDB");
        assertTrue(new TimeTableDb(context).getRecentEntries().isEmpty());
        assertTrue(new PnrStatusDb(context).insertEntry("1111111111"));
        assertEquals(Arrays.asList("1111111111"), new PnrStatusDb(context).getRecentEntries());
        assertTrue(new LiveStatusDb(context).insertEntry("MUMBAI RAJDHANI - 12951"));
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951"), new LiveStatusDb(context).getRecentEntries());
        assertTrue(new CoachLocatorHistoryDb(context).insertEntry("MUMBAI RAJDHANI - 12951"));
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951"), new CoachLocatorHistoryDb(context).getRecentEntries());
        assertTrue(new PlatformEnquiryDb(context).insertEntry("MUMBAI RAJDHANI - 12951"));
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951"), new PlatformEnquiryDb(context).getRecentEntries());
        assertTrue(new RouteScheduleDb(context).insertEntry("MUMBAI RAJDHANI - 12951"));
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951"), new RouteScheduleDb(context).getRecentEntries());
        // Deleted again so that PnrStatusDb is the first to open the new file this time.
        context.deleteDatabase("HistoryDB");
        assertTrue(new PnrStatusDb(context).getRecentEntries().isEmpty());
        assertTrue(new TimeTableDb(context).insertEntry("MUMBAI RAJDHANI - 12951"));
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951"), new TimeTableDb(context).getRecentEntries());
    }

    @Test
    public void searchesAreNewestFirstAndFoundExactly() {
        SearchHistoryDb db = new SearchHistoryDb(context);
        db.addSearch("NEW DELHI - NDLS", "MUMBAI CENTRAL - MMCT", "10", "3", "2026");
        db.addSearch("HOWRAH JN - HWH", "NEW DELHI - NDLS", "11", "3", "2026");
        // Each row from getSearches holds one value before the five given strings, hence
        // subList(1, 6), and the later search comes first.
        assertEquals(Arrays.asList("HOWRAH JN - HWH", "NEW DELHI - NDLS", "11", "3", "2026"), db.getSearches().get(0).subList(1, 6));
        assertTrue(db.hasSearch("NEW DELHI - NDLS", "MUMBAI CENTRAL - MMCT", "10", "3", "2026"));
        // Only the third value differs, so there is no match, because every field is compared
        // exactly.
        assertFalse(db.hasSearch("NEW DELHI - NDLS", "MUMBAI CENTRAL - MMCT", "11", "3", "2026"));
        assertTrue(db.clearSearches());
        assertTrue(db.getSearches().isEmpty());
    }
}
