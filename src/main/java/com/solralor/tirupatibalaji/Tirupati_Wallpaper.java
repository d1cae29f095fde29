/*
 * Shows one of eighteen bundled drawable images at a time and lets the user step through them,
 * share the current one, set it as a home, lock or combined wallpaper, or save it to app storage
 * and hand it to WhatsApp. The shared state is currentIndex and the static currentImageName, which
 * onCreate and the next/prev listeners keep in step; the share, wallpaper and save paths find the
 * drawable again by currentImageName rather than by index. Those three image actions first call
 * checkPermissions, which requests anything missing and returns false, so the user has to tap
 * again after granting. After a wallpaper is set, an interstitial held in TirupatiPreferences may
 * be shown before the success toast. A banner ad is built in onCreate and destroyed in onDestroy.
 */
package com.solralor.tirupatibalaji;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdLoadFailure;
import unnamed.AdLoadRequest;
import unnamed.AdShowError;
import unnamed.AdsSdk;
import unnamed.BannerListener;
import unnamed.BannerSize;
import unnamed.FullScreenAdCallback;
import unnamed.SdkInitListener;
import unnamed.SdkStatus;

public class Tirupati_Wallpaper extends AppCompatActivity {
    public ImageView shareButton, setWallpaperButton, wallpaperView, profileButton;

    public DisplayMetrics displayMetrics;
    public int screenWidth, screenHeight;
    /**
     * Index into both wallpaperIds and wallpaperNames; the next/prev listeners keep it within
     * 0..17.
     */
    public int currentIndex = 0;
    public TirupatiPreferences preferences;

    public Uri sharedImageUri;
    public LinearLayout nextLayout, prevLayout;
    /**
     * Static, so it is shared by every instance of this activity, and the static getImageResId
     * reads it directly; it must name the image currently shown.
     */
    public static String currentImageName = "";

    /**
     * Parallel to wallpaperNames: entry i here must be the drawable whose resource name is entry i
     * there, and both hold 18 entries to match the bound of 17 used by nextClickListener.
     */
    public int[] wallpaperIds = {
            R.drawable.tbalajiwall_1,
            R.drawable.tbalajiwall_2,
            R.drawable.tbalajiwall_3,
            R.drawable.tbalajiwall_4,
            R.drawable.tbalajiwall_5,
            R.drawable.tbalajiwall_6,
            R.drawable.tbalajiwall_7,
            R.drawable.tbalajiwall_8,
            R.drawable.tbalajiwall_9,
            R.drawable.tbalajiwall_10,
            R.drawable.tbalajiwall_11,
            R.drawable.tbalajiwall_12,
            R.drawable.tbalajiwall_13,
            R.drawable.tbalajiwall_14,
            R.drawable.tbalajiwall_15,
            R.drawable.tbalajiwall_16,
            R.drawable.tbalajiwall_17,
            R.drawable.tbalajiwall_18,
    };

    // Array String
    public String[] wallpaperNames = {
            "tbalajiwall_1",
            "tbalajiwall_2",
            "tbalajiwall_3",
            "tbalajiwall_4",
            "tbalajiwall_5",
            "tbalajiwall_6",
            "tbalajiwall_7",
            "tbalajiwall_8",
            "tbalajiwall_9",
            "tbalajiwall_10",
            "tbalajiwall_11",
            "tbalajiwall_12",
            "tbalajiwall_13",
            "tbalajiwall_14",
            "tbalajiwall_15",
            "tbalajiwall_16",
            "tbalajiwall_17",
            "tbalajiwall_18",
    };

    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 17 is the last index of the 18-entry arrays, so at index 17 a tap does nothing;
            // adding an image means changing this bound as well as both arrays.
            if (currentIndex < 17) {
                currentIndex++;
                // The name is updated together with the image because the share, save and
                // wallpaper paths resolve the drawable from currentImageName, not from
                // currentIndex.
                currentImageName = wallpaperNames[currentIndex];
                wallpaperView.setImageResource(wallpaperIds[currentIndex]);
            }
        }
    };

    public View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // At index 0 a tap does nothing, so the index never goes negative.
            if (currentIndex > 0) {
                currentIndex--;
                currentImageName = wallpaperNames[currentIndex];
                wallpaperView.setImageResource(wallpaperIds[currentIndex]);
            }
        }
    };

    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkPermissions()) {
                String shareText = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A wildcard type is used because the intent carries both the store-link text and
                // an image stream.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // getIdentifier returns 0 when no drawable has this name.
                int imageResId = getResources().getIdentifier(currentImageName, "drawable", getPackageName());
                try {
                    // insertImage writes the decoded bitmap into MediaStore as a new entry on each
                    // tap and returns its content URI as a string, which is parsed here.
                    sharedImageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), imageResId), null, null));
                } catch (NullPointerException e) {
                    // insertImage returned null; no image is attached, so no earlier one is shared
                    sharedImageUri = null;
                }
                intent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                startActivity(intent);
            }
        }
    };

    public View.OnClickListener setWallpaperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If permissions are missing, the request dialog appears and nothing is set on this
            // tap.
            if (checkPermissions()) {
                loadScaledWallpaper();
            }
        }
    };

    public View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkPermissions()) {
                // saveAndScan must run first: it writes savedImageFile, which the URIs below are
                // built from.
                saveAndScan();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent sharingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", savedImageFile);
                    sharingIntent.setDataAndType(photoURI, "image/jpg");
                    sharingIntent.putExtra("mimeType", "image/jpg");
                    // setPackage limits the intent to WhatsApp; if it is absent, startActivity
                    // throws ActivityNotFoundException and the toast below is shown.
                    sharingIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(sharingIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Below N a plain file URI is accepted, so no FileProvider or grant flag is
                    // needed.
                    Uri photoURI = Uri.fromFile(savedImageFile);
                    Intent sharingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    sharingIntent.setDataAndType(photoURI, "image/jpg");
                    sharingIntent.putExtra("mimeType", "image/jpg");
                    sharingIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(sharingIntent);
                    } catch (ActivityNotFoundException exception) {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    // Ad Related objects.
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Set by saveImageToFile and read by saveAndScan and the profile listener; null until the
     * first save.
     */
    public File savedImageFile = null;

    /**
     * Fills screenWidth and screenHeight in pixels from the default display; loadScaledWallpaper
     * calls it before every scale, so a size change after rotation is picked up.
     */
    public void setupDisplayMetrics(){
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Looks up "drawable/" plus the static currentImageName in this package; the result is 0 when
     * no drawable has that name.
     */
    public static int getImageResId(Context context, String str) {
        return context.getResources().getIdentifier("drawable/"+currentImageName, null, context.getPackageName());
    }

    public final void saveCurrentImage(){
        saveImageToFile();
    }

    /**
     * Collects every permission not yet granted; WRITE_EXTERNAL_STORAGE is checked only up to
     * Android Q (API 29), READ_EXTERNAL_STORAGE and SET_WALLPAPER on all versions. Returns true
     * only when nothing is missing; otherwise it starts a request and returns false. Example: on
     * API 33 with only READ denied, the list is [READ_EXTERNAL_STORAGE] and the result is false.
     */
    public boolean checkPermissions() {
        int readStoragePermissionStatus;
        List<String> listPermissionsNeeded = new ArrayList<>();
        int setWallpaperPermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER);
        readStoragePermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            int storagePermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermissionStatus != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (readStoragePermissionStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (setWallpaperPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SET_WALLPAPER);
        }

        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }

        // Request code 2000 must match the check in onRequestPermissionsResult, which handles the
        // answer asynchronously.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2000);

        return false;
    }

    public final BannerSize getAdSize() {
        // Builds an adaptive banner size from the current configuration's width in dp.
        return BannerSize.adaptiveForWidth(this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Saves the current image, then broadcasts a media-scan request for the saved file so media
     * apps can index it.
     */
    public final void saveAndScan(){
        saveCurrentImage();
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(savedImageFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public void finishScreen(){
        finish();
    }

    public void openPlayStore() {
        // The market: scheme opens the store app directly; when no app handles it, a toast is
        // shown instead.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the current image as JPEG at quality 100 to filesDir/Balajiwalls/<name>.jpg,
     * replacing any earlier file with the same name. IO errors are only printed, so the caller
     * gets no signal of failure.
     */
    public void saveImageToFile() {
        try {
            // Construct a File object
            String imageDir = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "Balajiwalls";
            // mkdirs returns false when the folder already exists; the result is ignored because
            // either way the folder is there.
            new File(imageDir).mkdirs();
            // Assigned before the stream opens, so savedImageFile points at this path even if
            // writing later fails.
            savedImageFile = new File(imageDir, currentImageName + ".jpg");

            FileOutputStream out = new FileOutputStream(savedImageFile);
            Bitmap pictureBitmap = BitmapFactory.decodeResource(getResources(),
                    getImageResId(this, currentImageName));
            pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the full drawable on the calling thread and stretches it to exactly screenWidth by
     * screenHeight, without keeping the aspect ratio and with filtering off. Example: a 1080x1920
     * image on a 1080x2400 screen is stretched vertically by a factor of 1.25.
     */
    @SuppressLint("WrongThread")
    public void loadScaledWallpaper() {
        setupDisplayMetrics();

        Bitmap image = BitmapFactory.decodeResource(getResources(), getImageResId(this,
                currentImageName));
        Bitmap resizedImage = Bitmap.createScaledBitmap(image, screenWidth, screenHeight, false);
        showSetWallpaperDialog(resizedImage);
    }

    /**
     * Shares a plain-text message carrying the app name and its store link.
     */
    public void shareApp(){
        String app_url = "Tirupati Balaji Ringtones-Wallpapers:\n\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, app_url);
        i.setType("text/plain");
        startActivity(i);
    }

    /**
     * adContainer must already be found before this runs, since the new AdView is added to it;
     * onCreate keeps that order. The listener hides the banner when loading fails and shows it
     * once an ad loads.
     */
    public void setupAds() {
        AdsSdk.initialize(this, new SdkInitListener() {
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
        adView.setAdListener(new BannerListener() {
            @Override
            public void onClosed() {
            }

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
     * The same listener handles both buttons; callers tell them apart by the which argument.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.PermissionTheme);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", clickListener);
        alertDialogBuilder.setNegativeButton("Cancel", clickListener);
        alertDialogBuilder.create().show();
    }

    /**
     * The layout is inflated with a null root because the AlertDialog supplies the parent. Each
     * option dismisses the dialog; a failed set only prints the error, so no toast appears then.
     */
    @SuppressLint({"InflateParams", "WrongConstant"})
    public void showSetWallpaperDialog(Bitmap bitmap){
        LayoutInflater inflater = LayoutInflater.from(this);
        View wallpaper_dialog = inflater.inflate(R.layout.setwallpaper_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(wallpaper_dialog);

        final AlertDialog dialog = alertDialogBuilder.create();
        TextView setHome = wallpaper_dialog.findViewById(R.id.Txt_sethome);
        TextView setLock = wallpaper_dialog.findViewById(R.id.Txt_setlock);
        TextView setBoth = wallpaper_dialog.findViewById(R.id.Txt_setboth);

        //onclicks
        setHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // A null crop hint uses the whole bitmap, true allows backup, and FLAG_SYSTEM
                    // targets the home screen only.
                    myWallpaperManager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_SYSTEM);
                    showAdThenToast();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed in all three options; showAdThenToast runs only when the
                // wallpaper was set.
                dialog.dismiss();
            }
        });

        setLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // FLAG_LOCK targets the lock screen only.
                    myWallpaperManager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_LOCK);
                    showAdThenToast();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        setBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // With no flags, setBitmap sets both the home and the lock wallpaper.
                    myWallpaperManager.setBitmap(bitmap);
                    showAdThenToast();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows the preloaded interstitial only when the preference status is the string "true" and an
     * ad is held; otherwise the toast appears at once. When the ad is shown, the toast waits until
     * it is dismissed or fails.
     */
    public void showAdThenToast() {
        if (preferences.getStatus().equals("true") && preferences.firstInterstitialAd != null) {

            preferences.firstInterstitialAd.show(this);
            // The callback is registered right after show; its methods run later, so they are not
            // missed.
            preferences.firstInterstitialAd.setFullScreenAdCallback(new FullScreenAdCallback() {
                @Override
                public void onAdDismissed() {
                    // After the ad closes, a new one is loaded and the status is set to "false",
                    // so the next successful set shows no ad until the status changes again.
                    preferences.loadFirstInterstitial();
                    preferences.setStatus("false");
                    preferences.resetStatusDelayed();
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdFailedToShow(AdShowError adError) {
                    // Reloads only if onAdShown has already cleared the reference.
                    if(preferences.firstInterstitialAd==null){
                        preferences.loadFirstInterstitial();
                    }
                    Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdShown() {
                    // Clearing the shared reference keeps this ad object from being shown a second
                    // time.
                    preferences.firstInterstitialAd = null;
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before super, which would also close the activity.
        finishScreen();
        super.onBackPressed();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // preferences must be set before any wallpaper action, since showAdThenToast reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tirupati_walls);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.shivaji_photos);

        preferences = TirupatiPreferences.getInstance();

        adContainer = findViewById(R.id.ad_view_container);

        setupAds();

        nextLayout = findViewById(R.id.llNextN);
        prevLayout = findViewById(R.id.llPrevN);

        shareButton = findViewById(R.id.iv_shareimg);
        setWallpaperButton = findViewById(R.id.iv_wallpaper);
        wallpaperView = findViewById(R.id.iv_ShivajiWall);
        profileButton = findViewById(R.id.iv_profile);

        // The first image and its name are set from index 0 so actions work before any navigation.
        wallpaperView.setImageResource(wallpaperIds[currentIndex]);
        currentImageName = wallpaperNames[currentIndex];

        nextLayout.setOnClickListener(nextClickListener);
        prevLayout.setOnClickListener(prevClickListener);
        shareButton.setOnClickListener(shareClickListener);
        setWallpaperButton.setOnClickListener(setWallpaperClickListener);
        profileButton.setOnClickListener(profileClickListener);
    }

    @Override
    public void onDestroy() {
        // Releases the banner created in setupAds; it stays null if setupAds never reached its
        // creation.
        if(adView!=null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu){
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item){
        // The result always goes through super, including for the items handled here.
        switch (item.getItemId()){
            case R.id._rate:
                openPlayStore();
                break;
            case android.R.id.home:
                finishScreen();
                break;
            case R.id._share:
                shareApp();
                break;
            case R.id._ourapp:
                String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
                Uri uri = Uri.parse(url);
                Intent newDocumentIntent = new Intent(Intent.ACTION_VIEW, uri);
                // This intent is used only as a fallback if the plain view intent below finds no
                // handler.
                newDocumentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/developer?id=Example+Studio"));
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(newDocumentIntent);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request started by checkPermissions (code 2000) is handled here.
        if (requestCode == 2000) {
            // Every expected permission is first marked granted, so ones already held, which were
            // not in the request, count as granted. Actual results then replace them. Example: if
            // only READ was requested and denied, READ maps to denied and SET_WALLPAPER stays
            // granted, so the check fails.
            Map<String, Integer> perms = new HashMap<>();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.SET_WALLPAPER, PackageManager.PERMISSION_GRANTED);
            // An empty grantResults means the request was interrupted, and then nothing happens.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                DialogInterface.OnClickListener listener;
                String message ="Permission required for this app";
                // Above Android Q, WRITE_EXTERNAL_STORAGE is neither requested nor checked.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_GRANTED) {
                        // All permissions granted; nothing more to do
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SET_WALLPAPER)) {
                        listener = new DialogInterface.OnClickListener() {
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
                        };
                        showPermissionDialog(message, listener);
                    } else {
                        // With no rationale due, the system will not show the request again, so
                        // the user is directed to settings.
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.SET_WALLPAPER) == PackageManager.PERMISSION_GRANTED) {
                        // All permissions granted; nothing more to do
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SET_WALLPAPER)) {
                        listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK repeats the request; the original share, save or
                                        // wallpaper action is not resumed, so the user must tap it
                                        // again.
                                        checkPermissions();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        showPermissionDialog(message, listener);
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
