/*
 * Shows one list row per ringtone, with a play button and a set button. Each row's play state is 1
 * for idle, 3 for playing and 2 for paused, and the state picks the row's icon. The player, the
 * items list and the playing position are static, so every adapter instance shares them. A play
 * click on an idle row loads the raw resource for that row and starts it, first showing an
 * interstitial ad when the preferences ask for one. A set click stops playback and opens the
 * detail activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solralor.tirupatibalaji.Playrings_tirupati;
import com.solralor.tirupatibalaji.R;
import com.solralor.tirupatibalaji.TirupatiPreferences;

import java.util.ArrayList;

public class RingtoneAdapter extends ArrayAdapter<RingtoneItem> {
    /**
     * The one player for every row and adapter; it is replaced when an idle row starts playing.
     */
    public static MediaPlayer player;
    public static ArrayList<RingtoneItem> items;
    public static LayoutInflater inflater;
    /**
     * Holds the resource name built by the last play click on an idle row.
     */
    public static String ringName = "";
    public Context context;
    /**
     * -1 until the first play click; after that it holds the last clicked row, playing or not.
     */
    public static int playingPosition = -1;
    /**
     * Scratch value that getView and each click overwrite, so it means nothing between calls.
     */
    public int state = 0;
    public TirupatiPreferences prefs;

    public Activity activity;

    /**
     * context must be an Activity, or the cast throws ClassCastException. Each construction
     * replaces the shared items list and releases and replaces the shared player.
     */
    public RingtoneAdapter(Context context, int resource, ArrayList<RingtoneItem> items) {
        super(context, resource, items);
        this.context = context;
        RingtoneAdapter.items = items;
        this.activity = (Activity) context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (player != null)
            player.release();
        player = new MediaPlayer();
        prefs = TirupatiPreferences.getInstance();
    }

    /**
     * Acts only when a player exists and is playing; in any other case it returns at once.
     */
    public static void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.reset();
            player.stop();
            player.release();
        }
    }

    /**
     * getView calls this only for states other than 1. State 2 gives the play icon, states 1 and 3
     * give the pause icon, and any other value gives null.
     */
    public Drawable getStateIcon(Context context, int state) {
        switch (state) {
            default:
                return null;
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.ic_splay);
            case 1:
            case 3:
                // The listener is attached again on each bind of a playing row. When the audio
                // ends, the row at playingPosition goes back to idle and the list redraws.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        items.get(playingPosition).setPlayState(1);
                        notifyDataSetChanged();
                    }
                });
                return ContextCompat.getDrawable(context, R.drawable.ic_baseline_pause_24);
        }
    }

    @Override
    public int getCount() {
        // Reads the static list, which the last adapter built has set, and not the list held by
        // this instance.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row_view = view;
        if (row_view == null) {
            // A recycled row is reused as it is; only a null view is inflated.
            row_view = inflater.inflate(R.layout.row_ringtones, null);
        }

        TextView text = row_view.findViewById(R.id.tv_ringtone);
        ImageButton play = row_view.findViewById(R.id.iv_playring);
        ImageButton set_ring = row_view.findViewById(R.id.iv_setring);
        // The listener is set again on each bind, so it captures this row's position.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = items.get(position).getPlayState();
                // Another row that was playing or paused goes back to idle before this row's state
                // is handled.
                if ((playingPosition >= 0) && (playingPosition != position)) {
                    items.get(playingPosition).setPlayState(1);
                }
                if (state == 1) {
                    // Rows are numbered from 1, so position 0 loads the resource named
                    // tirupatiring_1.
                    ringName = "tirupatiring_" + (position + 1);
                    if (player != null)
                        player.release();
                    else
                        player = new MediaPlayer();
                    try {
                        Uri uri = new Uri.Builder()
                                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                .authority(context.getPackageName())
                                .appendPath(String.valueOf(context.getResources().getIdentifier(ringName, "raw", context.getPackageName())))
                                .build();
                        // create returns a new player for the android.resource URI built from the
                        // raw resource id, replacing the one just released, or null when it fails.
                        player = MediaPlayer.create(context, uri);
                        // Throwing here jumps to the catch, which only logs, so the row ends with
                        // state 1.
                        if (player == null)
                            throw new IllegalStateException("Cannot play " + ringName);
                        // When status is "true" and an ad is loaded, playback starts only from the
                        // ad callback. The row is still set to 3 below, so it shows the pause icon
                        // while the ad is on screen.
                        if (prefs.getStatus().equals("true")) {
                            if (prefs.firstInterstitialAd != null) {
                                prefs.firstInterstitialAd.show(activity);
                                prefs.firstInterstitialAd.setFullScreenAdCallback(new FullScreenAdCallback() {
                                    @Override
                                    public void onAdDismissed() {
                                        // Setting status to "false" makes later clicks start
                                        // playback directly for as long as it stays "false".
                                        prefs.loadFirstInterstitial();
                                        prefs.setStatus("false");
                                        prefs.resetStatusDelayed();
                                        player.start();
                                    }

                                    @Override
                                    public void onAdFailedToShow(AdShowError adError) {
                                        // A new ad is loaded only when none is held, because
                                        // onAdShown may not have cleared the field.
                                        if (prefs.firstInterstitialAd == null) {
                                            prefs.loadFirstInterstitial();
                                        }
                                        player.start();
                                    }

                                    @Override
                                    public void onAdShown() {
                                        // With the field cleared, the next click plays directly
                                        // unless loadFirstInterstitial has set a new ad.
                                        prefs.firstInterstitialAd = null;
                                    }
                                });
                            } else {
                                player.start();
                            }
                        } else {
                            player.start();
                        }
                    } catch (Exception e) {
                        Log.e("Error", String.valueOf(e));
                    }

                    // The row is marked as playing only when a player was made.
                    items.get(position).setPlayState(player != null ? 3 : 1);
                } else if (state == 3) {
                    // Pausing keeps the player, so state 2 can resume from the same point.
                    player.pause();
                    items.get(position).setPlayState(2);
                } else if (state == 2) {
                    player.start();
                    items.get(position).setPlayState(3);
                }
                // Each click records this row as playingPosition, whatever its state was.
                notifyDataSetChanged();
                playingPosition = position;
            }
        });

        RingtoneItem item = items.get(position);

        text.setText(item.getTitle());

        state = item.getPlayState();

        // State 1 gets the play icon here, so getStateIcon never sees it from this call.
        play.setImageDrawable(state == 1 ? ContextCompat.getDrawable(context, R.drawable.ic_splay) : getStateIcon(context, state));
        set_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stops and the played row goes back to idle before the detail screen
                // opens. The extras carry the 1-based number, so position 4 gives fileno "5".
                if (player != null) {
                    player.stop();
                }
                if (playingPosition >= 0) {
                    items.get(playingPosition).setPlayState(1);
                    notifyDataSetChanged();
                }
                Intent intent = new Intent(context, Playrings_tirupati.class);
                intent.putExtra("title", items.get(position).getTitle());
                // fnameis is the same resource name that the play click builds for this row.
                intent.putExtra("fnameis", "tirupatiring_" + (position + 1));
                intent.putExtra("fileno", "" + (position + 1));
                context.startActivity(intent);
            }
        });

        return row_view;
    }
}
