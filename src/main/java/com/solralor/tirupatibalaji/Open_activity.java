/*
 * Menu screen opened by the splash. Two tappable layouts launch the ringtone list
 * (Listing_ringtones) and the wallpaper screen (Tirupati_Wallpaper). An adaptive banner is loaded
 * into ad_view_container using the same steps as Listing_ringtones: initialise the ads SDK, build
 * the AdView in code, size it from the screen width, hide it on load failure and show it on
 * success, and destroy it with the activity. Back finishes this screen directly.
 */
package com.solralor.tirupatibalaji;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import unnamed.AdLoadFailure;
import unnamed.AdLoadRequest;
import unnamed.AdsSdk;
import unnamed.BannerListener;
import unnamed.BannerSize;
import unnamed.SdkInitListener;
import unnamed.SdkStatus;

public class Open_activity extends AppCompatActivity {

    public LinearLayout openLayout;
    public LinearLayout wallpapersLayout;
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Sizes the banner from the configuration's screen width in dp.
     */
    public final BannerSize getAdSize() {
        Configuration configuration = getResources().getConfiguration();
        return BannerSize.adaptiveForWidth(this, configuration.screenWidthDp);
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be found before loadAd, which adds the banner into this container.
        adContainer = findViewById(R.id.ad_view_container);

        loadAd();

        this.openLayout = findViewById(R.id.layout_open);
        // The listener fields are set by their initialisers when the activity object is
        // constructed, before onCreate, so they are not null here.
        this.openLayout.setOnClickListener(openClickListener);

        this.wallpapersLayout = findViewById(R.id.layout_walls);
        this.wallpapersLayout.setOnClickListener(wallpapersClickListener);
    }

    // Creating the OnClickListener for activity to launch on click
    public View.OnClickListener openClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent(Open_activity.this, Listing_ringtones.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    // Creating the OnClickListener for activity to launch on click
    public View.OnClickListener wallpapersClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent(Open_activity.this, Tirupati_Wallpaper.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    public void onBackPressed() {
        // Skips super.onBackPressed and just finishes, so back always closes this screen.
        finish();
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
        this.adContainer.addView(this.adView);
        AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
        BannerSize adSize = getAdSize();
        adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);

        this.adView.setAdListener(new BannerListener() {
            public void onClosed() {
            }

            public void onFailedToLoad(AdLoadFailure errorCode) {
                // The banner is hidden on failure so the empty AdView takes no space.
                Open_activity.this.adView.setVisibility(View.GONE);
            }

            public void onLoaded() {
                Open_activity.this.adView.setVisibility(View.VISIBLE);
            }

            public void onClicked() {
            }

            public void onOpened() {
            }
        });
    }

    public void onDestroy() {
        // Guards against a destroy that happens before loadAd assigned the view.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }
}
