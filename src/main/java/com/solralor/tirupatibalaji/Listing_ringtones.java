/*
 * Lists the names from the shivajirings string array through a RingtoneAdapter, next to a banner
 * ad. buildRingtoneList wraps each name in a RingtoneItem, in array order. Leaving through the up
 * button or back stops adapter playback first, via exitScreen. The banner is built in code inside
 * ad_view_container, hidden when its load fails, shown when it loads, and destroyed in onDestroy.
 */
package com.solralor.tirupatibalaji;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.AdLoadFailure;
import unnamed.AdLoadRequest;
import unnamed.AdsSdk;
import unnamed.BannerListener;
import unnamed.BannerSize;
import unnamed.RingtoneAdapter;
import unnamed.RingtoneItem;
import unnamed.SdkInitListener;
import unnamed.SdkStatus;

public class Listing_ringtones extends AppCompatActivity {

    public ListView ringtonesList;

    public String[] ringtoneNames;

    public AdView adView;
    public FrameLayout adContainer;

    /**
     * One item per name in array order, so list positions match indexes into ringtoneNames. Every
     * item starts idle (play state 1).
     */
    public static ArrayList<RingtoneItem> buildRingtoneList(Context context, String[] ringtoneNames) {
        ArrayList<RingtoneItem> list = new ArrayList<>();
        for (int i = 0; i < ringtoneNames.length; i++) {
            RingtoneItem item = new RingtoneItem();
            item.setTitle(ringtoneNames[i]);
            item.setPlayState(1);
            list.add(item);
        }
        return list;
    }

    /**
     * Passes the current screen width in dp from the configuration, for example 360 on a 360 dp
     * wide screen.
     */
    public final BannerSize getAdSize() {
        Configuration configuration = getResources().getConfiguration();
        return BannerSize.adaptiveForWidth(this, configuration.screenWidthDp);
    }
    public void exitScreen() {
        // Stops playback through the adapter class before finishing, so a playing ringtone does
        // not outlive the list.
        RingtoneAdapter.stopPlayback();
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ringtones_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        adContainer = findViewById(R.id.ad_view_container);
        // loadAd adds the banner into adContainer, so the container must be looked up first.
        loadAd();

        this.ringtonesList = findViewById(R.id.list_ringtones);
        this.ringtoneNames = getResources().getStringArray(R.array.shivajirings);
        // The adapter receives ringtones_list as its layout resource id, together with the items
        // built from the array.
        this.ringtonesList.setAdapter(new RingtoneAdapter(this, R.layout.ringtones_list,
                buildRingtoneList(this, this.ringtoneNames)));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        exitScreen();
        // exitScreen has already called finish(); the default back handling still runs after it.
        super.onBackPressed();
    }

    public void loadAd() {
        // Initialize the Mobile Ads SDK.
        AdsSdk.initialize(this, new SdkInitListener() {
            @Override
            public void onInitialized(SdkStatus initializationStatus) {
            }
        });
        //Creating a builder for AdRequest
        //Loading the Ad

        this.adView = new AdView(this);
        this.adView.setAdUnitId(TirupatiPreferences.bannerAdUnitId);
        // The AdView is placed in the container before its size is set and its request is loaded.
        this.adContainer.addView(this.adView);
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        BannerSize adSize = getAdSize();
        adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);

        this.adView.setAdListener(new BannerListener() {
            public void onClosed() {
            }

            public void onFailedToLoad(AdLoadFailure errorCode) {
                // GONE collapses the failed banner so it takes no space in the layout.
                Listing_ringtones.this.adView.setVisibility(View.GONE);
            }

            public void onLoaded() {
                Listing_ringtones.this.adView.setVisibility(View.VISIBLE);
            }

            public void onClicked() {
            }

            public void onOpened() {
            }
        });
    }

    public void onDestroy() {
        // Releases the banner together with the activity; the null check covers a destroy before
        // loadAd assigned the view.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }
}
