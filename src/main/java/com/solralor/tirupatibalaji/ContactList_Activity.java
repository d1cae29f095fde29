/*
 * Lets the user pick a device contact and assign it a custom ringtone whose URI arrives in the
 * "contFilenm" intent extra. queryContacts reads the contacts provider, filtered by a name
 * substring. onCreate (with an empty filter) and onQueryTextChange both store its result in the
 * contacts field and hand it to the ContactAdapter. setRingtone writes the ringtone URI onto the
 * chosen contact's row, shows a toast and finishes. The search view is expanded as soon as the
 * menu is built, and collapsing it closes the screen.
 */
package com.solralor.tirupatibalaji;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.ContactAdapter;
import unnamed.ContactItem;

public class ContactList_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public ContactAdapter adapter;
    public Uri ringtoneUri;
    public SearchView searchView;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ArrayList<ContactItem> contacts;

    /**
     * Matches the name anywhere in DISPLAY_NAME by wrapping it in % on both sides, so "" becomes
     * "%%" and matches every named contact. The name is passed as a selection argument, not
     * spliced into the SQL. Results list starred contacts first, then sort by times contacted and
     * last contacted (both descending), then by name. Never returns null: a null or empty cursor
     * gives an empty list.
     */
    public static ArrayList<ContactItem> queryContacts(Context ctx, String name) {
        String selection = "(DISPLAY_NAME LIKE ?)";

        ArrayList<ContactItem> contacts = new ArrayList<>();
        Cursor cursor = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{BaseColumns._ID, ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LAST_TIME_CONTACTED, ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.TIMES_CONTACTED}, selection, new String[]{"%" + name + "%"},
                ContactsContract.Contacts.STARRED + " DESC, " + ContactsContract.Contacts.TIMES_CONTACTED + " DESC, " + ContactsContract.Contacts.LAST_TIME_CONTACTED
                        + " DESC, " + ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Index 2 is DISPLAY_NAME and index 0 is _ID, by the order of the projection
                // above; reordering the projection means changing these indexes too.
                contacts.add(new ContactItem(cursor.getString(2), cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return contacts;
    }

    /**
     * pos indexes this.contacts, so it must be the same list the adapter shows; onQueryTextChange replaces both
     * together.
     */
    public void setRingtone(int pos) {
        ContactItem contact = this.contacts.get(pos);
        // The contact's row URI is the contacts content URI with its _ID appended, for example
        // ending in /42 for id "42".
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.id);
        ContentValues values = new ContentValues();
        // Stores the URI string parsed in onCreate on the contact row; the provider only accepts
        // the update when the app holds contacts write access.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, this.ringtoneUri.toString());
        getContentResolver().update(uri, values, null, null);

        String text = getResources().getText(R.string.success_msg) + " " + contact.name;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        // Finishes after a single assignment, returning to the screen that launched this one.
        finish();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.contacts = queryContacts(this, query);
        this.adapter.setContacts(this.contacts);
        // Every text change runs a fresh provider query and swaps both the field and the adapter
        // list, keeping setRingtone's positions aligned.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a "contFilenm" string extra; its parsed URI is what
        // setRingtone later writes.
        this.ringtoneUri = Uri.parse(getIntent().getExtras().getString("contFilenm"));
        setContentView(R.layout.choose_contact);

        this.contacts = new ArrayList<>();
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contacts);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Replaces the empty list made above with every contact, since the filter is empty.
        this.contacts = queryContacts(this, "");
        this.adapter = new ContactAdapter(this, this.contacts);
        this.recyclerView.setAdapter(this.adapter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id._search);
        this.searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setQueryHint(getString(R.string.con_search));
        this.searchView.setIconifiedByDefault(false);
        // Opens the search field right away instead of showing only the search icon.
        this.searchView.setIconified(false);

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id._search), new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action closes the whole screen rather than just hiding the
                // field.
                ContactList_Activity.this.finish();
                return false;
            }
        });
        // Expands the search item as the menu is built; the collapse listener is already set by
        // this point.
        menu.findItem(R.id._search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }
}
