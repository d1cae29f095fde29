/*
 * Plays one raw sound resource chosen by the launching intent's extras, and lets the user make it
 * the default ringtone or alarm, assign it to a contact, or share it. onCreate resolves the
 * resource, creates the MediaPlayer and starts playback; progressUpdater then reposts itself every
 * 100 ms while player is non-null, keeping the seek bar, the remaining-time text and the play icon
 * in step with isPaused. The set actions copy the resource into a timestamped file in app-specific
 * storage through extractRawSound, insert that file into MediaStore, and point the system setting
 * or the contact's custom ringtone at the new URI. The set actions first check write-settings
 * access and runtime permissions, and a held interstitial from TirupatiPreferences may be shown
 * after a success or on pause. The audio focus listener pauses, resumes or releases the player,
 * and onDestroy releases it and gives focus back.
 */
package com.solralor.tirupatibalaji;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AdLoadFailure;
import unnamed.AdLoadRequest;
import unnamed.AdShowError;
import unnamed.AdsSdk;
import unnamed.BannerListener;
import unnamed.BannerSize;
import unnamed.FullScreenAdCallback;
import unnamed.SdkInitListener;
import unnamed.SdkStatus;

/**
 * player is the one MediaPlayer for this screen and can be null after a permanent focus loss,
 * stopPlayer or stopAndFinish, so the focus listener, seekFromBar, pausePlayback and
 * progressUpdater each check it before use.
 */
public class Playrings_tirupati extends AppCompatActivity {
    private MediaPlayer player;
    /**
     * Both values are milliseconds held as doubles; duration is read once in onCreate and also
     * becomes the seek bar maximum, so a progress value is a playback position in ms.
     */
    private double position = 0.0, duration = 0.0;
    /**
     * remainingText is "minutes : seconds" without zero padding, so 65000 ms gives "1 : 5"; its
     * start value "0 : 0" is the same text progressUpdater treats as the end of the track.
     */
    private String fileName,title,remainingText = "0 : 0";
    private ImageButton playButton;
    public TextView durationText;
    /**
     * isPaused is the single flag the play button and progressUpdater read to pick the icon and
     * decide whether a tap starts or pauses.
     */
    private boolean isPaused = true;
    private SeekBar seekBar;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so progressUpdater touches views on the UI thread.
     */
    private Handler handler = new Handler();
    LinearLayout ringtoneLayout,alarmLayout,contactLayout,shareLayout;
    AudioManager audioManager=null;
    AudioFocusListener audioFocusListener;
    /**
     * resId is resolved from fileName in onCreate and then shared by playback, extractRawSound and
     * shareRingtone; it stays 0 when no raw resource has that name.
     */
    int fileNo=1,resId=0;
    /**
     * assignToContact reads contactNumber from this field rather than from a parameter, so
     * onActivityResult must set contactName and contactNumber before each call.
     */
    String contactName,contactNumber,selectedType;
    /**
     * Set when the contact button is tapped, before the picker opens, so the copy already exists
     * when the picker result reaches onActivityResult.
     */
    File selectedFile;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Shared singleton that holds the second interstitial, the status string that gates the pause
     * interstitial, and loaders for both.
     */
    TirupatiPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setringtone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if  (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // adContainer must be found before loadAd runs, because loadAd adds the new AdView into
        // it.
        preferences = TirupatiPreferences.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        this.loadAd();
        Intent intent = getIntent();
        // The extras must carry "title", "fnameis" and "fileno" as strings; Integer.parseInt
        // throws NumberFormatException when "fileno" is not a decimal integer.
        title=intent.getExtras().getString("title");
        fileName=intent.getExtras().getString("fnameis");
        fileNo=Integer.parseInt(intent.getExtras().getString("fileno"));
        getResources().getStringArray(R.array.shivajirings);
        // Looks up fileName in the raw resource folder of this package; the returned id is what
        // MediaPlayer.create and the copy methods open.
        resId = getResources().getIdentifier(fileName,"raw",getPackageName());
        player = MediaPlayer.create(Playrings_tirupati.this, resId);
        audioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
        getSupportActionBar().setTitle(title);
        playButton = findViewById(R.id.ivb_play);
        durationText = findViewById(R.id.tvSongLength);
        ringtoneLayout = findViewById(R.id.myLayoutRingtone);
        alarmLayout = findViewById(R.id.myLayoutAlarm);
        contactLayout = findViewById(R.id.myLayoutContact);
        shareLayout = findViewById(R.id.mySharering);
        // duration is read before the seek bar is found, and its text is drawn once here; only the
        // remaining time is refreshed later.
        duration = player.getDuration();
        // Minutes, then the leftover seconds: 125400 ms gives toMinutes 2 and toSeconds 125 minus
        // 120, so the text is "2 : 5".
        durationText.setText(String.format("%d : %d",
                TimeUnit.MILLISECONDS.toMinutes((long) duration),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))

                        ));
        seekBar = this.findViewById(R.id.grb_seek_bar);
        // A maximum equal to the length in ms lets a progress value go straight to seekTo without
        // scaling.
        seekBar.setMax((int) duration);
        seekBar.setPadding(0, 0, 0, 0);
        // The touch listener seeks to the bar's current progress and returns false, so the event
        // is not consumed and the SeekBar still moves its thumb.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                seekFromBar(v);
                return false;
            }
        });

        // Only user-made changes seek; setProgress calls from progressUpdater report fromTouch as
        // false and so do not feed back into seekTo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar v, int progress,
                                          boolean fromTouch) {
                if (fromTouch && player != null) {
                    player.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar v) {
            }

            public void onStopTrackingTouch(SeekBar v) {
            }
        });
        // startPlayback runs after the play button and seek bar are found, because it sets the
        // bar's progress and the button's icon.
        playButton.setOnClickListener(playClick);
        startPlayback();

        ringtoneLayout.setOnClickListener(ringtoneClick);
        alarmLayout.setOnClickListener(alarmClick);
        contactLayout.setOnClickListener(contactClick);
        shareLayout.setOnClickListener(shareClick);

        // Focus is requested after playback has already begun, for the music stream with full
        // gain, using the listener that onDestroy later abandons.
        audioFocusListener = new AudioFocusListener(this);
        audioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);


    }
    /**
     * Works through the enclosing activity's fields and methods directly; the stored activity
     * reference is kept but not read by onAudioFocusChange.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public Playrings_tirupati activity;

        public AudioFocusListener(Playrings_tirupati activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch(focusChange){
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // A transient loss acts only while sound is playing, so a track the user
                    // already paused is left as it is.
                    if(player == null || !player.isPlaying()) return;
                    pausePlayback();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                    isPaused = true;
                    break;
                // Ducking pauses the player without touching isPaused or the icon, so the screen
                // still shows the pause icon until focus returns.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if(player == null) return;
                    player.pause();
                    break;
                // Regaining focus starts the player and sets the pause icon whatever isPaused was
                // before the loss.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if(player == null) return;
                    player.start();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    isPaused = false;
                    break;
                // A permanent loss releases the player and sets it to null, which also ends the
                // refresh loop. Play makes a new one.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if(player == null) return;
                    stopPlayer();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                    isPaused = true;
                    break;
            }
        }
    }
    /**
     * Stops, releases and clears the player but leaves isPaused and the icon alone; the focus
     * listener sets those itself after calling it.
     */
    public void stopPlayer(){
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Seeks only while playing, so touching the bar during a pause moves the thumb without moving
     * playback through this path.
     */
    private void seekFromBar(View v) {
        if (player != null && player.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            player.seekTo(sb.getProgress());
        }
    }

    /**
     * The type is a RingtoneManager type, and only TYPE_RINGTONE and TYPE_ALARM get an IS_RINGTONE
     * or IS_ALARM flag. Changing the system default needs the
     * write-settings grant that the click handlers check first. Returns false when the MediaStore
     * copy cannot be opened or written.
     */
    private boolean setAudioAsDefault(File file, int type) {
        // The title, display name, MIME type and IS_MUSIC flag are shared by both branches; only
        // the ringtone or alarm flag depends on type.
        ContentValues sourceMetaData = new ContentValues();
        sourceMetaData.put(MediaStore.MediaColumns.TITLE,file.getName());
        sourceMetaData.put(MediaStore.MediaColumns.DISPLAY_NAME,file.getName());
        // From Android 11 the MIME type is "audio/mpeg"; older versions get "audio/mp3".
        sourceMetaData.put(MediaStore.MediaColumns.MIME_TYPE, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)?"audio/mpeg":"audio/mp3");
        sourceMetaData.put(MediaStore.Audio.AudioColumns.IS_MUSIC,true);
        if (RingtoneManager.TYPE_RINGTONE == type) {
            sourceMetaData.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_ALARM == type) {
            sourceMetaData.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
        }
        // From Android 10 a new row is inserted into the external audio collection and the file's
        // bytes are streamed into it, since no file path is stored on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri dynamicUri = getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            sourceMetaData);

            OutputStream os = null;
            try {
                os = getContentResolver().openOutputStream(dynamicUri);
            } catch (Exception e) {
                return false;
            }

            try {
                // The whole file is read into one array sized from file.length(), cast to int,
                // then written to the MediaStore stream in a single write.
                int size = (int) file.length();

                byte[] data = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(data, 0, data.length);
                    buf.close();
                    os.write(data);
                    os.close();
                    os.flush();
                } catch (IOException e1) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    if (os != null)
                        os.close();
                } catch (Exception e1) {
                    return false;
                }

            }
            // The default for the given type is pointed at the new MediaStore row, not at the file
            // in app storage.
            RingtoneManager.setActualDefaultRingtoneUri(this,type,dynamicUri);
            return true;
        } else {

            // Before Android 10 the row refers to the existing file through the DATA path, so no
            // bytes are copied.
            sourceMetaData.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

            Uri baseMediaURI = MediaStore.Audio.Media.getContentUriForPath(file
                    .getAbsolutePath());
            // Removes any row already registered for the same path before inserting; with
            // timestamped names from extractRawSound there is normally none.
            getContentResolver()
                    .delete(baseMediaURI,
                            MediaStore.MediaColumns.DATA + "=\""
                                    + file.getAbsolutePath() + "\"", null);
            Uri newSongUri = getContentResolver().insert(baseMediaURI,
                    sourceMetaData);
            // The default is set to the URI returned by the first insert.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, newSongUri);
            this.getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),sourceMetaData
            );
            return true;
        }

    }
    /**
     * Finds the contact for contactNumber, registers the file in MediaStore, and stores the new
     * URI as that contact's custom ringtone. Returns false when no contact matches or the stream
     * cannot be opened or written, and true otherwise, including when the insert yields no URI and
     * nothing is set.
     */
    private boolean assignToContact(File file) {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        ContentValues sourceMetaData = new ContentValues();
        // The number goes in as a path segment of the phone lookup filter URI, which matches it
        // against stored numbers.
        Uri lookupFilterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber);
        Cursor contactLookup = getApplicationContext().getContentResolver().query(lookupFilterUri,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY},
                null,
                null,
                null);
        if (contactLookup != null && contactLookup.moveToFirst()) {
            contactLookup.moveToFirst();
            // Column 0 is _ID and column 1 is LOOKUP_KEY, following the projection order; together
            // they build a lookup URI that stays valid if the contact's row id changes.
            Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactLookup.getLong(0),contactLookup.getString(1));
            contactLookup.close();
            // Only the title and MIME type are set here, with no display name or IS_RINGTONE flag
            // on the Android 10 path.
            sourceMetaData.put(MediaStore.MediaColumns.TITLE,file.getName());
            sourceMetaData.put(MediaStore.MediaColumns.MIME_TYPE, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)?"audio/mpeg":"audio/mp3");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri dynamicUri = getContentResolver()
                        .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                sourceMetaData);
                OutputStream os = null;
                try {
                    os = getContentResolver().openOutputStream(dynamicUri);
                } catch (Exception e) {
                    return false;
                }

                try {
                    int size = (int) file.length();

                    byte[] data = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                        buf.read(data, 0, data.length);
                        buf.close();
                        os.write(data);
                        os.close();
                        os.flush();
                    } catch (IOException e1) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                } finally {
                    try {
                        if (os != null)
                            os.close();
                    } catch (Exception e1) {
                        return false;
                    }

                }
                // The same ContentValues that described the media row now also carries
                // CUSTOM_RINGTONE, and the whole set is sent as the contact update.
                if (dynamicUri != null) {
                    String ringtone = dynamicUri.toString();
                    sourceMetaData.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
                    // and save the change
                    Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, ringtone);
                    resolver.update(lookupUri, sourceMetaData, null, null);
                }
            } else {
                // Before Android 10 any existing row for the path is removed, then a row is
                // inserted with the DATA path and the IS_RINGTONE flag.
                resolver.delete(MediaStore.Audio.Media.getContentUriForPath(file
                                .getAbsolutePath()), MediaStore.MediaColumns.DATA + "=\""
                        + file.getAbsolutePath() + "\"", null);
                sourceMetaData.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                sourceMetaData.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                Uri uri = resolver.insert(MediaStore.Audio.Media
                        .getContentUriForPath(file.getAbsolutePath()), sourceMetaData);
                if (uri != null) {
                    String ringtone = uri.toString();
                    sourceMetaData.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
                    // and save the change
                    Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, ringtone);
                    resolver.update(lookupUri, sourceMetaData, null, null);
                    // This toast is on the pre-Android 10 path only; onActivityResult shows its
                    // own toast after the method returns true.
                    Toast.makeText(getApplicationContext()," Ringtone Set to" + contactName, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // No contact matches the number, so nothing is set.
            if (contactLookup != null) contactLookup.close();
            return false;
        }

        return true;
    }

    /**
     * Called only after a successful setAudioAsDefault, either at once or from the interstitial
     * callbacks.
     */
    public void onRingtoneChanged() {
        Toast.makeText(this, "Default ringtone changed.", Toast.LENGTH_SHORT).show();
    }
    public void onAlarmChanged(){
        Toast.makeText(getApplicationContext(), "Alarm ringtone changed.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Stops rescheduling only when player is null, which is why stopPlayer and stopAndFinish end
     * the loop; while a player exists it keeps running even when paused.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (player != null) {
                position = player.getCurrentPosition();
                seekBar.setProgress((int) position);
                double remainingTime = duration - position;
                // Remaining time uses the same minutes and seconds split: duration 30000 and
                // position 29500 leave 500 ms, giving toMinutes 0 and toSeconds 0, so "0 : 0" and
                // the last second is treated as the end.
                remainingText = String.format("%d : %d",
                        TimeUnit.MILLISECONDS.toMinutes((long) remainingTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) remainingTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remainingTime))
                );
                // The next tick is posted before the end check, so reaching "0 : 0" does not stop
                // the loop.
                handler.postDelayed(this, 100);

                // At the end isPaused becomes true and the bar returns to 0; the icon set here is
                // replaced by the play icon in the branch just below on the same tick.
                if (remainingText.equals("0 : 0")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    isPaused = true;
                    seekBar.setProgress(0);
                }
                // The icon is redrawn from isPaused on every tick, so any icon set elsewhere is
                // brought back in line within 100 ms.
                if (isPaused) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                }
            }
        }
    };
    /**
     * Each tap runs three gates in order: write-settings access, then runtime permissions, then
     * the copy and the MediaStore write; a failed gate ends the tap and the user taps again.
     */
    private View.OnClickListener ringtoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedType = "Ringtone";
            if (Settings.System.canWrite(getApplicationContext())) {
                if (checkPermissions()) {
                    // Every tap makes a fresh timestamped copy through extractRawSound before
                    // registering it.
                    if (setAudioAsDefault(extractRawSound(resId), RingtoneManager.TYPE_RINGTONE)) {
                        // With an interstitial held, onRingtoneChanged waits for onAdDismissed or
                        // onAdFailedToShow; otherwise it runs at once. onAdShown clears the
                        // stored ad, and onAdDismissed loads another.
                        if(preferences.secondInterstitialAd != null) {
                            preferences.secondInterstitialAd.show(Playrings_tirupati.this);
                            preferences.secondInterstitialAd.setFullScreenAdCallback(new FullScreenAdCallback() {
                                @Override
                                public void onAdDismissed() {
                                    preferences.loadSecondInterstitial();
                                    onRingtoneChanged();
                                }

                                @Override
                                public void onAdFailedToShow(AdShowError adError) {
                                    if(preferences.secondInterstitialAd == null){
                                        preferences.loadSecondInterstitial();
                                    }
                                    onRingtoneChanged();
                                }

                                @Override
                                public void onAdShown() {
                                    preferences.secondInterstitialAd = null;
                                }

                            });
                        }else{
                            onRingtoneChanged();
                        }
                    } else {
                        Toast.makeText(Playrings_tirupati.this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                // Request code 200 is not handled in onActivityResult, so after granting on the
                // settings page the user taps the button again.
                startActivityForResult(intent, 200);
            }
        }
    };
    private View.OnClickListener alarmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the type constant and the closing toast differ from ringtoneClick.
            selectedType = "Alarm";
            if (Settings.System.canWrite(getApplicationContext())) {
                if (checkPermissions()) {
                    if (setAudioAsDefault(extractRawSound(resId), RingtoneManager.TYPE_ALARM)) {
                        // Same flow as ringtoneClick, with TYPE_ALARM and onAlarmChanged.
                        if(preferences.secondInterstitialAd != null) {
                            preferences.secondInterstitialAd.show(Playrings_tirupati.this);
                            preferences.secondInterstitialAd.setFullScreenAdCallback(new FullScreenAdCallback() {
                                @Override
                                public void onAdDismissed() {
                                    preferences.loadSecondInterstitial();
                                    onAlarmChanged();
                                }

                                @Override
                                public void onAdFailedToShow(AdShowError adError) {
                                    if(preferences.secondInterstitialAd == null){
                                        preferences.loadSecondInterstitial();
                                    }
                                    onAlarmChanged();
                                }

                                @Override
                                public void onAdShown() {
                                    preferences.secondInterstitialAd = null;
                                }

                            });
                        }else{
                            onAlarmChanged();
                        }
                    } else {
                        Toast.makeText(Playrings_tirupati.this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    };
    /**
     * The copy is made before the picker opens and kept in selectedFile, since onActivityResult
     * needs a file once the contact is chosen.
     */
    private View.OnClickListener contactClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            int requestCode;
            if (Settings.System.canWrite(getApplicationContext())) {
                if(!checkPermissions()){
                    Toast.makeText(getApplicationContext(),"Please Allow Permission.",Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedFile = extractRawSound(resId);
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // 7 is the request code onActivityResult checks for a picked contact; 200 opens
                // the write-settings page and has no result handling.
                requestCode = 7;
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                requestCode = 200;
            }
            startActivityForResult(intent, requestCode);

        }
    };
    /**
     * Sharing needs no write-settings or permission check; it copies to its own fixed file name.
     */
    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareRingtone(resId);
        }
    };

    /**
     * isPaused decides the direction: true recreates the player if needed and starts it, false
     * pauses it and may show an interstitial.
     */
    private View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPaused) {
                // A permanent focus loss released the player, so a new one is made.
                if (player == null) player = MediaPlayer.create(Playrings_tirupati.this, resId);
                player.start();
                // Playback resumes from where the player stopped, and the bar is synced before the
                // first refresh tick.
                position = player.getCurrentPosition();
                seekBar.setProgress((int) position);
                // Schedules progressUpdater again, which matters after a permanent focus loss
                // ended the earlier loop by nulling the player.
                handler.postDelayed(progressUpdater, 100);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                isPaused = false;
            } else {
                player.pause();
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                isPaused = true;
                // The interstitial on pause is shown only while the status preference is the
                // string "true". After onAdDismissed, the status becomes "false" and
                // resetStatusDelayed is called.
                if (!preferences.getStatus().equals("true")){
                    return;
                }
                // The ad is shown only when one is held; onAdShown clears the held ad and onResume
                // or onAdDismissed loads the next.
                if(preferences.secondInterstitialAd != null){
                    preferences.secondInterstitialAd.show(Playrings_tirupati.this);
                    preferences.secondInterstitialAd.setFullScreenAdCallback(new FullScreenAdCallback(){
                        @Override
                        public void onAdDismissed() {
                            preferences.loadSecondInterstitial();
                            preferences.setStatus("false");
                            preferences.resetStatusDelayed();
                        }

                        // A failed show leaves the status unchanged, so the next pause can try
                        // again once an ad is held.
                        @Override
                        public void onAdFailedToShow(AdShowError adError) {
                            if(preferences.secondInterstitialAd == null){
                                preferences.loadSecondInterstitial();
                            }

                        }

                        @Override
                        public void onAdShown() {
                            preferences.secondInterstitialAd = null;
                        }
                    });
                }
            }
        }
    };

    /**
     * Any exception from prepare is ignored and start follows regardless; the progress loop and
     * pause icon are set up the same as in playClick.
     */
    void startPlayback() {
        try {
            player.prepare();
        } catch (Exception e) {

        }
        player.start();
        position = player.getCurrentPosition();
        seekBar.setProgress((int) position);
        handler.postDelayed(progressUpdater, 100);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
        isPaused = false;
    }

    /**
     * Pauses only; the caller is left to set isPaused and the icon, as the transient-loss case
     * does.
     */
    void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items handled in onOptionsItemSelected come from this layout.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true only when every needed permission is already held; WRITE_EXTERNAL_STORAGE
     * counts only up to Android 10, while read storage, wallpaper and contact writing are checked
     * on every version.
     */
    public boolean checkPermissions() {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int setWallpaperPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.SET_WALLPAPER);
        int writeContactsPermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // The write permission is checked just above, and only up to Android 10.
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (setWallpaperPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SET_WALLPAPER);
        }
        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        // The request is asynchronous and the method returns false at once, so the caller gives up
        // on this tap and the user taps again after granting. onRequestPermissionsResult handles the
        // answer under the same REQUEST_ID.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID);
        return false;
    }
    /**
     * Shared by checkPermissions and onRequestPermissionsResult to pair a request with its answer.
     */
    private final static int REQUEST_ID = 2000;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID: {
                // Each expected permission starts as granted, so one missing from the returned
                // arrays does not count as denied.
                Map<String, Integer> perms = new HashMap<>();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.SET_WALLPAPER, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // An empty result, as when the request is interrupted, skips all checks and shows
                // nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Above Android 10 the write-storage entry is left out of the all-granted
                    // test, matching checkPermissions.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                        {
                            // All Permissions Granted

                        } else {
                            // Permission Denied
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SET_WALLPAPER)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)
                                    ) {
                                // shouldShowRequestPermissionRationale will return true
                                //show the dialog saying its necessary and try again
                                showPermissionDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // OK asks again through checkPermissions; its return
                                                // value is ignored here, and the answer comes back
                                                // through this method.
                                                checkPermissions();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // shouldShowRequestPermissionRationale will return false
                                Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }
                    } else {
                        // Up to Android 10 all four permissions must be granted.
                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                                ) {
                            // All Permissions Granted

                        } else {
                            // Permission Denied
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SET_WALLPAPER)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)
                                    ) {
                                // shouldShowRequestPermissionRationale will return true
                                //show the dialog saying its necessary and try again
                                showPermissionDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkPermissions();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // shouldShowRequestPermissionRationale will return false
                                Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }
                    }

                }
            }
            break;
            default: {
                // Nothing
            }
            break;

        }
    }
    /**
     * The same listener is used for both buttons, so the caller tells them apart by the which
     * argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Playrings_tirupati.this, R.style.PermissionTheme);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", okListener);
        builder.create().show();
    }
    /**
     * Copies the raw resource to sounds/nBalajiRings_<current millis>.mp3 under the app's external
     * files directory and returns that File. IOExceptions are caught without changing the return,
     * so the File for the computed path comes back either way.
     */
    public File extractRawSound(int resId){
        InputStream ins = getApplicationContext().getResources().openRawResource(resId);
        byte[] buffer = null;
        String pathToExternalStorage = getExternalFilesDir(null).getAbsolutePath();
        File appDirectory = new File(pathToExternalStorage +"/sounds/");
        try {
            // The buffer is sized from available() and filled in one read call.
            int size = ins.available();
            buffer = new byte[size];
            ins.read(buffer);

            ins.close();
        } catch (IOException e) {
        }
        // A millisecond timestamp gives each call its own name, so repeated taps leave separate
        // files rather than overwriting one.
        String resName = "nBalajiRings_"+ Calendar.getInstance().getTimeInMillis();
        String new_file_nm = resName+".mp3";

        try {
            // The sounds directory is created on first use.
            if (!new File(appDirectory.toString()).exists()) {
                new File(appDirectory.toString()).mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(pathToExternalStorage +"/sounds/" + new_file_nm);
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathToExternalStorage +"/sounds/" + new_file_nm)));

        return new File(appDirectory,new_file_nm);
    }
    /**
     * Shares a text message naming the app plus its store listing address built from the package
     * name.
     */
    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,"Tirupati Balaji Ringtones-Wallpapers:\n\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }
    /**
     * Copies the resource to sounds/Tirupatiring.mp3 under the app's Music files directory,
     * replacing the last shared copy, and offers it to other apps through a chooser.
     */
    public void shareRingtone(int resId){

        InputStream ins = getApplicationContext().getResources().openRawResource(resId);
        byte[] buffer = null;
        String pathToExternalStorage = getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        File appDirectory = new File(pathToExternalStorage +"/sounds/");

        try {
            int size = ins.available();
            buffer = new byte[size];
            ins.read(buffer);

            ins.close();
        } catch (IOException e) {
        }
        String new_file_nm = "Tirupatiring.mp3";

        try {
            if (!new File(appDirectory.toString()).exists()) {
                new File(appDirectory.toString()).mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(pathToExternalStorage +"/sounds/" + new_file_nm);
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathToExternalStorage +"/sounds/" + new_file_nm)));
        // The authority is the package name plus ".fileProvider"; getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers this path.
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(pathToExternalStorage +"/sounds/" + new_file_nm));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/mp3");
        // The read grant lets the receiving app open the content URI without any storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(intent,"Share ring:"));

    }

    /**
     * Opens the app's page through the market scheme; when no activity handles that scheme a toast
     * is shown instead.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Initializes the ads library, then creates the banner, adds it to adContainer, and sets its
     * unit id and size before loadAd is called.
     */
    public void loadAd(){
        AdsSdk.initialize(
                this,
                new SdkInitListener() {
                    @Override
                    public void onInitialized(SdkStatus initializationStatus) {
                    }
                });
        adView = new AdView(this);
        adView.setAdUnitId(TirupatiPreferences.bannerAdUnitId);
        adContainer.addView(adView);
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        BannerSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        // The listener is attached after loadAd has been called.
        adView.setAdListener(new BannerListener(){
            @Override
            public void onClosed() {
            }
            // onFailedToLoad hides the banner, and onLoaded makes it visible again.
            @Override
            public void onFailedToLoad(AdLoadFailure error) {
                adView.setVisibility(View.GONE);
            }
            @Override
            public void onLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClicked() {

            }
            @Override
            public void onOpened() {
            }

        });
    }
    /**
     * Adaptive banner sized to the screen width in dp, for example 360 on a 360 dp wide screen.
     */
    private BannerSize getAdSize() {
        return BannerSize.adaptiveForWidth(this, getResources().getConfiguration().screenWidthDp);
    }
    @Override
    protected void onResume() {
        // A new interstitial is loaded when none is held, for example after onAdShown cleared it.
        if(preferences.secondInterstitialAd == null){
            preferences.loadSecondInterstitial();
        }
        // The interstitial check runs before super.onResume.
        super.onResume();
    }

    /**
     * Releases the player, which also ends progressUpdater, then closes the activity.
     */
    public void stopAndFinish(){
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                Uri contactData = intent.getData();
                Boolean success = false;
                Cursor c = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                // The picked contact's name, id and phone flag are read from the first row of the
                // returned URI.
                if (c.moveToFirst()) {
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER comes back as a string; only "1" leads to the phone query,
                    // and a contact without numbers leaves success false.
                    if (Integer.valueOf(hasPhone) == 1) {
                        Cursor phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // assignToContact runs once per phone number, so success holds the result
                        // of the last number only: with two numbers, where the first matches and
                        // the second does not, the failure toast appears.
                        while (phones.moveToNext()) {
                            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contactName = name;
                            contactNumber = number;
                            success = assignToContact(selectedFile);
                        }
                        phones.close();
                    }
                }
                c.close();
                if (success) {
                    Toast.makeText(getApplicationContext(), " Ringtone Set to " + contactName, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // stopAndFinish releases the player and finishes before the default back handling runs.
        stopAndFinish();
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Releasing the player also ends the refresh loop.
        stopPlayer();
        // Abandons focus with the same listener instance passed to requestAudioFocus in onCreate.
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch falls through to super.onOptionsItemSelected, and home releases the player
        // before finishing.
        switch (item.getItemId()) {
            case android.R.id.home:
                stopAndFinish();
                break;
            case R.id._ourapp:
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                // These flags apply only to the fallback intent; the first attempt uses a plain
                // view intent for the same address.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id._rate:
                rateApp();
                break;
            case R.id._share:
                shareApp();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
