/*
 * Checks the wallpaper viewer screen end to end: stepping through its 18 images, sharing, setting,
 * saving a profile picture, the menu and the permission flow. open is the shared entry: it grants
 * permissions, clears queued work, sets the ad status to "false" and optionally steps to image 2,
 * which assertWall2 then compares pixel by pixel with the drawable. Walls replaces
 * WallpaperManager's shadow for one test. Its static fields are how that test sees what was set.
 */
package com.solralor.tirupatibalaji;

import static android.Manifest.permission.*;
import static android.app.WallpaperManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

import unnamed.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The Play Store link that the share texts are checked against.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.solralor.tirupatibalaji";
    /**
     * Both permissions the screen checks. Tests grant only part of them to reach the request path.
     */
    static final String[] ALL = {READ_EXTERNAL_STORAGE, SET_WALLPAPER};
    final Application app = RuntimeEnvironment.getApplication();

    // Opens the screen after the app's ad loads fail; optionally moves on to wallpaper 2.
    Tirupati_Wallpaper open(boolean second, String... grants) {
        // Grants are made before the activity is built, so its checks on create and on each click
        // already see them.
        shadowOf(app).grantPermissions(grants);
        // Lets the app's queued ad-load failures run now, so they come before the status set
        // below.
        ShadowLooper.idleMainLooper();
        // With status "false" a wallpaper set toasts at once. The set test switches it to "true"
        // to reach the held-ad path.
        TirupatiPreferences.getInstance().setStatus("false");
        Tirupati_Wallpaper w = Robolectric.buildActivity(Tirupati_Wallpaper.class).setup().get();
        // One step forward from the first image, so tests that use assertWall2 act on wallpaper 2.
        if (second) w.findViewById(R.id.llNextN).performClick();
        return w;
    }

    @Test
    public void viewerFromHomeStartsOnFirstAndStopsAtEnds() {
        Open_activity home = Robolectric.buildActivity(Open_activity.class).setup().get();
        // The home screen's tile only records an intent. That intent is passed to buildActivity so
        // the viewer gets exactly what home sent.
        home.findViewById(R.id.layout_walls).performClick();
        Tirupati_Wallpaper w = Robolectric.buildActivity(Tirupati_Wallpaper.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(w.getString(R.string.shivaji_photos), w.getSupportActionBar().getTitle());
        // Going back from the first image keeps image 1, the lower end.
        w.findViewById(R.id.llPrevN).performClick();
        assertShown(w, 1);
        // With 18 images the 19th forward click must stay on 18: Math.min(19, 18) = 18, so the
        // upper end does not wrap or overflow.
        for (int n = 2; n <= 19; n++) {
            w.findViewById(R.id.llNextN).performClick();
            assertShown(w, Math.min(n, 18));
        }
        // After the extra click at the end, one step back shows 17, so the index never moved past
        // 18.
        w.findViewById(R.id.llPrevN).performClick();
        assertShown(w, 17);
    }

    void assertShown(Tirupati_Wallpaper w, int n) {
        ImageView v = w.findViewById(R.id.iv_ShivajiWall);
        // The ImageView's drawable shadow remembers the resource id it was made from, and its
        // entry name, such as tbalajiwall_17, names the image shown.
        assertEquals("tbalajiwall_" + n,
                w.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId()));
    }

    @Test
    public void shareInsertsShownImageAndSendsStoreLink() {
        Tirupati_Wallpaper w = open(true, ALL);
        Uri img = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"); // first insert's link
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures the bytes the screen writes to the inserted image, so the shared picture itself
        // can be checked.
        shadowOf(w.getContentResolver()).registerOutputStream(img, out);
        w.findViewById(R.id.iv_shareimg).performClick();
        Intent s = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals(STORE, s.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(img, s.getParcelableExtra(Intent.EXTRA_STREAM));
        // The bytes written to the inserted link decode to wallpaper 2, so the share uses the
        // image on screen.
        assertWall2(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()));
    }

    // The image is wallpaper 2 (JPEG may shift colours a little).
    void assertWall2(Bitmap b) {
        // Only the pixel at (9, 9) is compared, so both bitmaps must be at least 10 by 10.
        int x = b.getPixel(9, 9), y = BitmapFactory.decodeResource(app.getResources(), R.drawable.tbalajiwall_2).getPixel(9, 9);
        // k = 0, 8 and 16 picks blue, green and red, leaving alpha out. Each may differ by up to
        // 5: a blue of 48 against 45 passes, 48 against 40 fails.
        for (int k = 0; k < 24; k += 8) assertEquals(x >> k & 255, y >> k & 255, 5);
    }

    // Stands in for ShadowWallpaperManager, which fails on SDK 35 here (it names the SDK 36 class
    // android.app.wallpaper.WallpaperDescription): records the bitmap and screens last set.
    @Implements(WallpaperManager.class)
    public static class Walls {
        /**
         * Static, so values outlive a single click. The test resets which before each case but not
         * set.
         */
        static Bitmap set;
        static int which;

        @Implementation
        protected int setBitmap(Bitmap b, Rect crop, boolean backup, int w) {
            set = b;
            which = w;
            return 1;
        }
    }

    @Test
    @Config(shadows = Walls.class)
    public void setAppliesShownImageAfterHeldAdOrAtOnce() {
        Tirupati_Wallpaper w = open(true, ALL);
        TirupatiPreferences p = TirupatiPreferences.getInstance();
        // Status "true" with an interstitial in place sends the first set through the held-ad
        // path. The stub posts shown and then dismissed when run.
        p.setStatus("true");
        p.firstInterstitialAd = new FullScreenAd();
        // Each pair is the dialog option's view id and the WallpaperManager flags that option must
        // pass.
        for (int[] c : new int[][]{{R.id.Txt_sethome, FLAG_SYSTEM}, {R.id.Txt_setlock, FLAG_LOCK},
                {R.id.Txt_setboth, FLAG_SYSTEM | FLAG_LOCK}}) {
            // Cleared so a case that sets nothing cannot pass on the previous case's flags.
            Walls.which = 0;
            int toasts = ShadowToast.shownToastCount();
            w.findViewById(R.id.iv_wallpaper).performClick();
            ShadowDialog.getLatestDialog().findViewById(c[0]).performClick();
            // Checked before the looper runs, so the image is applied even while the ad is still
            // pending.
            assertEquals(c[1], Walls.which);
            assertWall2(Walls.set);
            android.util.DisplayMetrics m = app.getResources().getDisplayMetrics(); // fitted to the screen
            // The bitmap set is scaled to the display, for example 320x470 on a 320 by 470 screen,
            // rather than the image's own size.
            assertEquals(m.widthPixels + "x" + m.heightPixels, Walls.set.getWidth() + "x" + Walls.set.getHeight());
            // Only the first case, home, meets the held ad: its toast waits until the ad's posted
            // callbacks run, which also set the status back to "false", so lock and both toast at
            // once.
            if (c[1] == FLAG_SYSTEM) {
                assertEquals(toasts, ShadowToast.shownToastCount());
                ShadowLooper.idleMainLooper();
                assertEquals("false", p.getStatus());
            }
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper Set Successfully.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void profileSavesJpegAndSendsToWhatsappOrToasts() throws Exception {
        RingtoneScreenTest.newFileProviderRoots();
        Tirupati_Wallpaper w = open(true, ALL);
        w.findViewById(R.id.iv_profile).performClick();
        // The JPEG is saved under the app's files folder in Balajiwalls, named after the shown
        // image.
        File f = new File(app.getFilesDir(), "Balajiwalls/tbalajiwall_2.jpg");
        byte[] b = Files.readAllBytes(f.toPath());
        // Bytes are signed, so each is masked first. Without the mask, 0xFF would read as -1 and
        // -1 << 8 would spread ones into the high bits. With it, 255 << 8 | 216 = 0xFFD8.
        assertEquals(0xFFD8, (b[0] & 0xFF) << 8 | (b[1] & 0xFF)); // JPEG
        assertWall2(BitmapFactory.decodeByteArray(b, 0, b.length));
        // The saved file is announced to the media scanner first, before anything is started.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(f), scan.getData());
        Intent s = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, s.getAction());
        assertEquals("com.whatsapp", s.getPackage());
        // WhatsApp is handed a content link from the app's file provider under the walls root, not
        // the raw file path.
        assertEquals("content://com.solralor.tirupatibalaji.fileProvider/walls/tbalajiwall_2.jpg", s.getDataString());
        // From here startActivity throws ActivityNotFoundException for intents no installed
        // activity takes, which is how the missing app is shown.
        shadowOf(app).checkActivities(true);
        w.findViewById(R.id.iv_profile).performClick();
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItems() {
        // No permissions are granted, since menu items need none.
        Tirupati_Wallpaper w = open(false);
        ShadowActivity s = shadowOf(w);
        s.clickMenuItem(R.id._ourapp);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                s.getNextStartedActivity().getDataString());
        s.clickMenuItem(R.id._rate);
        assertEquals("market://details?id=com.solralor.tirupatibalaji", s.getNextStartedActivity().getDataString());
        s.clickMenuItem(R.id._share);
        Intent i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        // With no store app to resolve the link, rating must fall back to a toast.
        shadowOf(app).checkActivities(true);
        s.clickMenuItem(R.id._rate);
        assertEquals("Can't load play store", ShadowToast.getTextOfLatestToast());
        // The action bar's up button closes the screen.
        s.clickMenuItem(android.R.id.home);
        assertTrue(w.isFinishing());
    }

    @Test
    public void missingPermissionIsRequestedAndAnswersHandled() {
        Tirupati_Wallpaper w = open(false, READ_EXTERNAL_STORAGE);
        ShadowActivity s = shadowOf(w);
        // Each action whose permission is missing asks only for SET_WALLPAPER with request code
        // 2000 and shows no dialog yet.
        for (int id : new int[]{R.id.iv_shareimg, R.id.iv_wallpaper, R.id.iv_profile}) {
            w.findViewById(id).performClick();
            ShadowActivity.PermissionsRequest r = s.getLastRequestedPermission();
            assertEquals(2000, r.requestCode);
            assertArrayEquals(new String[]{SET_WALLPAPER}, r.requestedPermissions);
            Intent i = s.getNextStartedActivity(); // at most the permission screen
            assertTrue(i == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
            assertNull(ShadowDialog.getLatestDialog());
        }
        // When every permission is granted, the screen shows no dialog and no toast.
        w.onRequestPermissionsResult(2000, ALL, new int[]{0, 0});
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A denial the system would explain gets an AlertDialog. Its positive button makes a fresh
        // request, a new request object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(SET_WALLPAPER, true);
        w.onRequestPermissionsResult(2000, ALL, new int[]{0, -1});
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Object before = s.getLastRequestedPermission();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, s.getLastRequestedPermission());
        // A denial that may no longer be explained, such as one marked do not ask again, only
        // toasts to send the user to settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(SET_WALLPAPER, false);
        w.onRequestPermissionsResult(2000, ALL, new int[]{0, -1});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }
}
