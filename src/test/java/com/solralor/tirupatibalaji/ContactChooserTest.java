/*
 * Robolectric tests of the contact chooser screen, run against an in-memory contacts provider
 * registered under the contacts authority. Setup launches the chooser with a sound URI extra, runs
 * the queued main-thread work and then looks up the search menu item. The tests cover list order,
 * search filtering, a row tap that writes that sound as the contact's custom ringtone, and leaving
 * the screen by collapsing the search view.
 */
package com.solralor.tirupatibalaji;

import static org.junit.Assert.*;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ContactChooserTest {
    /**
     * Fake provider backed by an in-memory SQLite table; query passes projection, selection,
     * arguments and sort order straight through, so the activity's own query decides order and
     * filtering.
     */
    public static class Contacts extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table c(_id integer primary key, display_name, custom_ringtone,"
                    + " last_time_contacted, starred, times_contacted)");
            // The four rows fit the first expected order "Zed,Abe,Amy,Bob" when sorted by starred,
            // then times_contacted, then last_time_contacted, all descending: the starred row
            // first, then 7 contacts, then the two rows tied at 2, with the later time (9 over 5)
            // ahead.
            db.execSQL("insert into c values(1,'Bob',null,5,0,2),(2,'Amy',null,9,0,2),"
                    + "(3,'Zed',null,0,1,0),(4,'Abe',null,0,0,7)");
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return db.query("c", p, s, a, null, null, o);
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            // Ignores the selection and updates the row whose _id is the URI's last path segment,
            // so the test sees exactly which contact URI the activity wrote to.
            return db.update("c", v, "_id=?", new String[]{u.getLastPathSegment()});
        }

        @Override
        public String getType(Uri u) { return null; }

        @Override
        public Uri insert(Uri u, ContentValues v) { return null; }

        @Override
        public int delete(Uri u, String s, String[] a) { return 0; }
    }

    Contacts provider;
    ContactList_Activity activity;
    MenuItem search;

    @Before
    public void open() {
        // Registered before the activity is built, so the list the activity loads comes from this
        // fake.
        provider = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The contFilenm extra carries the sound URI that the tap test later expects to find in
        // custom_ringtone.
        Intent i = new Intent().putExtra("contFilenm", "content://media/internal/audio/media/42");
        activity = Robolectric.buildActivity(ContactList_Activity.class, i).setup().get();
        // Runs posted main-thread work so the list is filled before any rows are read.
        ShadowLooper.idleMainLooper();
        search = activity.toolbar.getMenu().findItem(R.id._search);
    }

    /**
     * Forces a measure and a 480 by 2000 layout so the RecyclerView creates its child views, then
     * joins their names with a trailing comma each; an empty list gives an empty string.
     */
    String rows() {
        RecyclerView rv = activity.recyclerView;
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        String s = "";
        for (int i = 0; i < rv.getChildCount(); i++) {
            s += ((TextView) rv.getChildAt(i).findViewById(R.id.tv_contact)).getText() + ",";
        }
        return s;
    }

    @Test
    public void listsFiltersAndSetsTappedContactsRingtone() {
        // Expected order: the starred contact first, then the rest by times contacted, with the
        // tie between the two counted twice broken by the later last contact time.
        assertEquals("Zed,Abe,Amy,Bob,", rows());
        ((SearchView) search.getActionView()).setQuery("b", false);
        // The query "b" keeps only the two names that contain that letter, still in the same
        // sorted order.
        assertEquals("Abe,Bob,", rows());

        // Child 1 of the filtered list is the second visible row, whose _id is 1, so exactly that
        // one row must now hold the sound URI.
        activity.recyclerView.getChildAt(1).performClick();
        Cursor c = provider.db.rawQuery("select _id from c where custom_ringtone=?",
                new String[]{"content://media/internal/audio/media/42"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(1, c.getCount());
        assertEquals("Ringtone set for Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collapsingSearchClosesScreen() {
        // The search view starts expanded, so collapsing it is a user action that the screen
        // treats as leaving.
        assertTrue(search.isActionViewExpanded());
        assertFalse(activity.isFinishing());
        search.collapseActionView();
        assertTrue(activity.isFinishing());
    }
}
