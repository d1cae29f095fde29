/*
 * Robolectric tests of the ringtone list reached from the home screen. They cover one row per
 * title from the string array and a single shared player in RingtoneAdapter.player that moves
 * between rows. They also check the play and pause icons on each row, held ads that delay
 * playback, and the set button that opens the ringtone screen. Every source gets a 3000 ms length
 * from the shadow player unless a test overrides it.
 */
package com.solralor.tirupatibalaji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.FullScreenAd;
import unnamed.RingtoneAdapter;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {
    /**
     * Drawable ids the play button shows: PLAY when the row is idle or paused, PAUSE while it is
     * sounding.
     */
    static final int PLAY = R.drawable.ic_splay, PAUSE = R.drawable.ic_baseline_pause_24;
    TirupatiPreferences prefs;
    Listing_ringtones list;
    ListView rows;

    @Before
    public void open() {
        // Each data source gets a 3000 ms duration and no preparation delay, so playback ends
        // after three seconds of idled time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        prefs = TirupatiPreferences.getInstance();
        prefs.setStatus("true"); // as the splash leaves it
        Open_activity home = Robolectric.buildActivity(Open_activity.class).setup().get();
        home.findViewById(R.id.layout_open).performClick();
        // Opens the list from the intent home actually started, so any extras home adds are used.
        list = Robolectric.buildActivity(Listing_ringtones.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows = list.findViewById(R.id.list_ringtones);
    }

    ImageButton button(int row, int id) {
        // Idles first so queued clicks and playback callbacks have run before a row's button is
        // read.
        ShadowLooper.idleMainLooper();
        return rows.getChildAt(row).findViewById(id);
    }

    ImageButton play(int row) {
        return button(row, R.id.iv_playring);
    }

    int icon(int row) {
        // Compares the drawable's resource id, which the shadow records when the drawable is
        // created.
        return shadowOf(play(row).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsOneRowPerTitleAndUpOrBackStopsAndFinishes() {
        String[] names = list.getResources().getStringArray(R.array.shivajirings);
        ShadowLooper.idleMainLooper();
        assertEquals(names.length, rows.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_ringtone)).getText().toString());
        }
        play(0).performClick();
        MediaPlayer p = RingtoneAdapter.player;
        // Up on the toolbar must stop the sound before the list finishes.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(shadowOf(p).isReallyPlaying());
        assertTrue(list.isFinishing());

        // open() rebuilds the whole home-to-list chain, so the back-press path is checked on a
        // fresh list screen.
        open();
        play(1).performClick();
        // The player is read again because a tap on another row can build a new one.
        p = RingtoneAdapter.player;
        list.onBackPressed();
        assertFalse(shadowOf(p).isReallyPlaying());
        assertTrue(list.isFinishing());
    }

    @Test
    public void playPausesResumesSwitchesRowsAndEnds() {
        play(0).performClick();
        MediaPlayer first = RingtoneAdapter.player;
        assertTrue(first.isPlaying());
        assertEquals(PAUSE, icon(0));
        play(0).performClick();
        assertFalse(first.isPlaying());
        assertEquals(PLAY, icon(0));
        play(0).performClick();
        assertTrue(first.isPlaying());
        assertEquals(PAUSE, icon(0));

        // Tapping another row releases the first player (END) and builds a new one for row 1,
        // whose raw resource is tirupatiring_2, index plus one.
        play(1).performClick();
        MediaPlayer second = RingtoneAdapter.player;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertEquals("android.resource://" + list.getPackageName() + "/" + R.raw.tirupatiring_2, shadowOf(second).getSourceUri().toString());
        assertEquals(PLAY, icon(0));
        assertEquals(PAUSE, icon(1));

        // After the 3000 ms length has elapsed, completion returns row 1 to the play icon.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(second.isPlaying());
        assertEquals(PLAY, icon(1));
    }

    @Test
    public void soundThatCannotBeMadeLeavesRowIdle() {
        // With no media info, the shadow player cannot take any source, so no sound can be made
        // for the row.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
        prefs.firstInterstitialAd = new FullScreenAd(); // and an ad held before it
        play(2).performClick();
        assertEquals(PLAY, icon(2));
        play(2).performClick(); // tries again rather than pausing a missing player
        assertEquals(PLAY, icon(2));
    }

    @Test
    public void heldAdDelaysPlaybackUntilDismissed() {
        // With an ad held, the tap builds the player but playback starts only once the looper
        // idles, and by then the held ad field is cleared.
        prefs.firstInterstitialAd = new FullScreenAd();
        play(2).performClick();
        assertFalse(RingtoneAdapter.player.isPlaying());
        ShadowLooper.idleMainLooper();
        assertTrue(RingtoneAdapter.player.isPlaying());
        assertNull(prefs.firstInterstitialAd);
    }

    @Test
    public void setButtonStopsPreviewAndOpensRingtone() {
        // Row 3's title, read from the activity's own array, must come through unchanged as the
        // title extra.
        String title = list.ringtoneNames[3];
        play(0).performClick();
        MediaPlayer p = RingtoneAdapter.player;
        button(3, R.id.iv_setring).performClick();
        // The set button stops the preview before leaving the list.
        assertFalse(p.isPlaying());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Playrings_tirupati.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        // Row 3 maps to file name tirupatiring_4 and file number 4, that is, index plus one.
        assertEquals("tirupatiring_4", next.getStringExtra("fnameis"));
        assertEquals("4", next.getStringExtra("fileno"));
    }
}
