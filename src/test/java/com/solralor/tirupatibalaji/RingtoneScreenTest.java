/*
 * Robolectric tests of the single ringtone screen: opening it from the list, playback with seek
 * bar and audio focus, and setting the default ringtone, the alarm and a contact's ringtone
 * through MediaStore rows. They also cover sharing through FileProvider, the menu links and the
 * answers to permission requests. Setup gives every source a 95 s length and stores each new
 * MediaPlayer in player, so is() always checks the latest one. open() starts the screen with the
 * extras the list sends for row 3 and idles once, so queued start-up work has run before any
 * assertion.
 */
package com.solralor.tirupatibalaji;

import static android.Manifest.permission.*;
import static android.content.Intent.*;
import static android.media.AudioManager.*;
import static com.solralor.tirupatibalaji.R.drawable.*;
import static com.solralor.tirupatibalaji.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.*;
import android.content.*;
import android.database.*;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import android.provider.*;
import android.provider.ContactsContract.Contacts;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import java.io.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import unnamed.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class RingtoneScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    TirupatiPreferences prefs = TirupatiPreferences.getInstance();
    MediaPlayer player; // the last one made

    @Before
    public void host() {
        // 95000 ms is the length the duration text later shows as "1 : 35", minutes then seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        // Every player created, including replacements built after a release, overwrites this
        // field.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        prefs.setStatus("true"); // as the splash leaves it
    }

    // The host gives each test new folders, but FileProvider keeps the roots of the first test.
    static void newFileProviderRoots() throws Exception {
        // Clears FileProvider's static cache of parsed roots by reflection; sharing tests call
        // this before opening the screen.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Advances the main looper clock by ms and runs everything due by then; idle(0) runs only work
     * that is already due.
     */
    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }
    static String toast() { return ShadowToast.getTextOfLatestToast(); }
    static void click(Activity a, int id) { a.findViewById(id).performClick(); }
    /**
     * Builds the external audio URI with the id appended, so row(2) ends in /2; tests compare
     * written, inserted and default URIs against it.
     */
    static Uri row(int id) { return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id); }
    /**
     * Grants the storage, wallpaper and contacts permissions together.
     */
    void grant() { shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, SET_WALLPAPER, WRITE_CONTACTS); }

    /**
     * Checks both the latest player's shadow state and the play button's drawable id, so the UI
     * and the player cannot drift apart unnoticed.
     */
    void is(Activity a, ShadowMediaPlayer.State state, int icon) {
        assertEquals(state, shadowOf(player).getState());
        assertEquals(icon, shadowOf(((ImageButton) a.findViewById(ivb_play)).getDrawable()).getCreatedFromResId());
    }

    org.robolectric.android.controller.ActivityController<Playrings_tirupati> screen;

    Playrings_tirupati open(Intent i) {
        // Keeps the controller in screen so a test can destroy the activity later.
        Playrings_tirupati a = (screen = Robolectric.buildActivity(Playrings_tirupati.class, i).setup()).get();
        idle(0);
        return a;
    }

    Playrings_tirupati open() {
        // The same title and file extras the list sends for row 3.
        return open(new Intent(app, Playrings_tirupati.class).putExtra("title", "Balaji Bells")
                .putExtra("fnameis", "tirupatiring_4").putExtra("fileno", "4"));
    }

    @Test
    public void opensFromListPlaysShowsLengthAndSeekBarFollowsAndSeeks() {
        // The list is opened directly; getView(4) builds row 4 without layout, and its set button
        // starts the screen for the fifth sound.
        var list = Robolectric.buildActivity(Listing_ringtones.class).setup().get();
        ListView lv = list.findViewById(list_ringtones);
        lv.getAdapter().getView(4, null, lv).findViewById(iv_setring).performClick();
        var a = open(shadowOf(list).getNextStartedActivity());
        // Title, length and source all follow from that row's extras, so the source is raw
        // resource tirupatiring_5.
        assertEquals("Tirumala Chant", ((Toolbar) a.findViewById(toolbar)).getTitle());
        assertEquals("1 : 35", a.durationText.getText().toString());
        is(a, STARTED, ic_pause_circle);
        assertEquals(R.raw.tirupatiring_5, shadowOf(player).getSourceResId());
        SeekBar bar = a.findViewById(grb_seek_bar);
        // After one idled second the seek bar tracks the playback position in ms, so its progress
        // is 1000.
        idle(1000);
        assertEquals(1000, bar.getProgress());
        // A user drag to 60000 must seek the player; 100 ms later, progress reads back at 60000
        // within a tolerance of 100.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        idle(100);
        assertEquals(60000, bar.getProgress(), 100);
    }

    @Test
    public void playPauseAdWhileStatusTrueAudioFocusAndDestroy() {
        var a = open();
        // An ad held while status is "true" is used on the first pause: after idling, status is
        // the string "false" and the field is cleared.
        prefs.secondInterstitialAd = new FullScreenAd();
        click(a, ivb_play);
        is(a, PAUSED, ic_play_circle);
        idle(0);
        assertEquals("false", prefs.getStatus());
        assertNull(prefs.secondInterstitialAd);
        click(a, ivb_play);
        is(a, STARTED, ic_pause_circle);
        // Status is now "false", so pausing and resuming again leave a newly held ad untouched.
        FullScreenAd ad = prefs.secondInterstitialAd = new FullScreenAd();
        click(a, ivb_play);
        click(a, ivb_play);
        idle(0);
        assertSame(ad, prefs.secondInterstitialAd);

        // Takes the focus listener the screen registered when playback started.
        var focus = shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Transient loss pauses, gain resumes, and permanent loss releases the player (END) and
        // resets the icon to play.
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
        is(a, PAUSED, ic_play_circle);
        focus.onAudioFocusChange(AUDIOFOCUS_GAIN);
        is(a, STARTED, ic_pause_circle);
        focus.onAudioFocusChange(AUDIOFOCUS_LOSS);
        is(a, END, ic_play_circle);
        SeekBar bar = a.findViewById(grb_seek_bar);
        // A seek with no live player comes first; the next play tap must still build a new player
        // and start it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
        click(a, ivb_play); // plays again after the lost player
        is(a, STARTED, ic_pause_circle);
        // Destroying the screen releases the player and abandons the same focus listener it
        // requested.
        screen.destroy(); // as on rotation
        assertEquals(END, shadowOf(player).getState());
        assertSame(focus, shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void setsDefaultRingtoneAndAlarm() throws IOException {
        var a = open();
        // With the write-settings app op denied, the tap opens the system page for this package's
        // write settings instead of writing anything.
        canWrite(a, AppOpsManager.MODE_ERRORED);
        click(a, myLayoutRingtone);
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, i.getAction());
        assertEquals("package:" + a.getPackageName(), i.getDataString());
        // With write settings allowed but no permissions granted yet, the tap only shows the allow
        // toast.
        canWrite(a, AppOpsManager.MODE_ALLOWED);
        click(a, myLayoutRingtone);
        assertEquals("Please Allow Permission.", toast());
        grant();
        click(a, myLayoutRingtone); // MediaStore row 1 cannot be opened
        assertEquals("Failed - Check your SDCard", toast());
        // Output streams are registered only for rows 2 and 3, which receive the ringtone and then
        // the alarm copy.
        ByteArrayOutputStream ring = media(a, 2), alarm = media(a, 3);
        click(a, myLayoutRingtone);
        assertEquals("Default ringtone changed.", toast());
        // The written bytes must equal the raw resource exactly, and a copy must also be left in
        // the app's external sounds folder.
        byte[] raw = a.getResources().openRawResource(R.raw.tirupatiring_4).readAllBytes();
        assertArrayEquals(raw, ring.toByteArray());
        assertTrue(new File(a.getExternalFilesDir(null), "sounds").list().length > 0);
        // The system default ringtone must point at row 2, and the latest insert must carry
        // is_ringtone as true.
        isDefault(a, RingtoneManager.TYPE_RINGTONE, 2, "is_ringtone");

        // A held ad delays the alarm: right after the tap the latest toast is still the ringtone
        // one, and the alarm toast appears only after idling.
        prefs.secondInterstitialAd = new FullScreenAd();
        click(a, myLayoutAlarm);
        assertEquals("Default ringtone changed.", toast());
        idle(0);
        assertEquals("Alarm ringtone changed.", toast());
        assertArrayEquals(raw, alarm.toByteArray());
        isDefault(a, RingtoneManager.TYPE_ALARM, 3, "is_alarm");
    }

    static void canWrite(Activity a, int mode) {
        // Sets the write-settings app op mode for this app's own uid and package.
        shadowOf((AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), mode);
    }

    /**
     * Registers a stream the shadow resolver hands back when that row's URI is opened for writing,
     * and returns it so the test can read the bytes.
     */
    static ByteArrayOutputStream media(Activity a, int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(row(id), out);
        return out;
    }

    static void isDefault(Activity a, int type, int id, String flag) {
        // Reads back the setting the screen wrote for that type and compares it with the row URI.
        assertEquals(row(id), RingtoneManager.getActualDefaultRingtoneUri(a, type));
        // Only the latest insert is checked, so the flag must be set on the row just made.
        var in = shadowOf(a.getContentResolver()).getInsertStatements();
        assertTrue(in.get(in.size() - 1).getContentValues().getAsBoolean(flag));
    }

    /**
     * Fake contacts provider: query matches _id against the last path segment for contact and
     * lookup URIs, data1 for phone_lookup, and _id against args[0] for data URIs; update only
     * records the URI and values and reports one row changed.
     */
    public static class People extends ContentProvider {
        /**
         * Row 1 has lookup key k1, has_phone_number 1 and data1 set; row 2 has has_phone_number 0
         * and a null data1.
         */
        Object[][] rows = {{1, "k1", "Ravi", 1, "555"}, {2, "k2", "Mala", 0, null}};
        Uri updated;
        ContentValues values;

        @Override public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            // For data URIs the key is the first selection argument; for every other URI it is the
            // last path segment.
            String kind = u.getPathSegments().get(0), key = kind.equals("data") ? args[0] : u.getLastPathSegment();
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "lookup", "display_name", "has_phone_number", "data1"});
            for (Object[] r : rows)
                if (String.valueOf(r[kind.equals("phone_lookup") ? 4 : 0]).equals(key)) c.addRow(r);
            return c;
        }

        @Override public int update(Uri u, ContentValues v, String s, String[] args) {
            updated = u;
            values = v;
            return 1;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] args) { return 0; }
    }

    @Test
    public void setsPickedContactsRingtone() {
        // Registered under the real contacts authority so the screen's contact queries and its
        // update reach this fake.
        People people = Robolectric.setupContentProvider(People.class, ContactsContract.AUTHORITY);
        grant();
        var a = open();
        // Only row 1 has a registered stream in this test.
        var out = media(a, 1);
        click(a, myLayoutContact);
        var pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_PICK, pick.intent.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.intent.getData());
        // Request code 7 is the one the pick result must come back with.
        assertEquals(7, pick.requestCode);
        // Picking contact 1 must update through the lookup URI built from _id 1 and key k1, with
        // row 1's URI as the custom ringtone value.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 1)));
        assertEquals(" Ringtone Set to Ravi", toast());
        assertEquals(Contacts.getLookupUri(1, "k1"), people.updated);
        assertEquals(row(1).toString(), people.values.getAsString(Contacts.CUSTOM_RINGTONE));
        assertTrue(out.size() > 0);
        // Contact 2 has no phone number and row 2 has no stream here; this pick ends in the card
        // error toast.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 2)));
        assertEquals("Failed - Check your SDCard", toast());
    }

    @Test
    public void sharesRingtoneThroughFileProvider() throws Exception {
        // Must run before the screen builds any FileProvider URI.
        newFileProviderRoots();
        var a = open();
        click(a, mySharering);
        var chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND, send.getAction());
        // The shared URI uses the provider authority and the music_sounds root, and the file
        // itself is written under the external music folder.
        assertEquals("content://com.solralor.tirupatibalaji.fileProvider/music_sounds/Tirupatiring.mp3",
                send.getParcelableExtra(EXTRA_STREAM).toString());
        assertTrue(new File(a.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "sounds/Tirupatiring.mp3").length() > 0);
    }

    @Test
    public void menuOurAppsRateShareAndUp() {
        var a = open();
        var menu = ((Toolbar) a.findViewById(toolbar)).getMenu();
        // performIdentifierAction runs the screen's own menu handling, and each link item starts
        // an activity whose data string is checked.
        menu.performIdentifierAction(_ourapp, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", shadowOf(a).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(_rate, 0);
        assertEquals("market://details?id=com.solralor.tirupatibalaji", shadowOf(a).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(_share, 0);
        var share = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.solralor.tirupatibalaji"));
        // checkActivities(true) makes starting an intent with no handler throw, so the rate item
        // falls back to its toast.
        shadowOf(app).checkActivities(true);
        menu.performIdentifierAction(_rate, 0);
        assertEquals("Can't load play store", toast());
        // Toolbar up finishes the screen.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionAnswers() {
        var a = open();
        // An alarm tap without permissions requests them with request code 2000.
        click(a, myLayoutAlarm);
        var asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(2000, asked.requestCode);
        String[] perms = asked.requestedPermissions;
        // -1 is PERMISSION_DENIED, given for each of the three requested permissions.
        int[] denied = {-1, -1, -1};
        // An all-zero results array means every permission was granted; no dialog is shown, only
        // the allow toast.
        a.onRequestPermissionsResult(2000, perms, new int[perms.length]);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Please Allow Permission.", toast());
        var pm = shadowOf(app.getPackageManager());
        // With the rationale flag on, a denial shows a dialog whose positive button requests the
        // permissions again.
        pm.setShouldShowRequestPermissionRationale(WRITE_CONTACTS, true);
        a.onRequestPermissionsResult(2000, perms, denied);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        // With the rationale flag off, a denial shows only the toast that points to settings.
        pm.setShouldShowRequestPermissionRationale(WRITE_CONTACTS, false);
        a.onRequestPermissionsResult(2000, perms, denied);
        assertEquals("Go to settings and enable permissions", toast());
    }
}
