/*
 * Checks the ad signal helpers in the unnamed package. Event listeners fan every call out to each
 * wrapped listener in order, and ExpiringSupplier reuses a future until its time to live passes.
 * The providers build their signals on a single-thread pool wrapped in a SignalExecutor and are
 * read with a 5 second timeout. SignalProvider's hardware-acceleration answer depends on the ad
 * formats, root view and context given. The pool is shared by all providers in a test and shut
 * down after each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.google.android.gms.internal.ads.zzauj;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnnamedSignalsTest {
    /**
     * One worker thread, so provider futures run one at a time and off the test thread.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final SignalExecutor futures = new SignalExecutor(pool);

    @After
    public void shutDown() {
        // shutdownNow interrupts any task still running so no worker thread outlives its test.
        pool.shutdownNow();
    }

    /** Records every call it receives as [name, argument]. */
    static final class Recorder implements ClientEvents, VideoEvents {
        final List<List<Object>> calls = new ArrayList<>();

        private void add(Object... call) { calls.add(Arrays.asList(call)); }
        public void onRequestEvent(zzauj request) { add("request", request); }
        public void onCallbackEvent(CallbackEvent event) { add("callback", event); }
        public void onVideoStart(VideoHandle video) { add("start", video); }
        public void onVideoEnd(VideoHandle video) { add("end", video); }
        public void onVideoReset() { add("reset"); }
        public void onVideoMute(boolean isMuted) { add("mute", isMuted); }
        public void onVideoError(VideoHandle video) { add("error", video); }
        public void onVideoPause(boolean isPhysicalClick) { add("pause", isPhysicalClick); }
    }

    /**
     * Wraps each listener in a ListenerEntry. The LinkedHashSet keeps the given order for the
     * listeners under test.
     */
    private static <T> Set<ListenerEntry<T>> entries(List<? extends T> listeners) {
        Set<ListenerEntry<T>> set = new LinkedHashSet<>();
        for (T listener : listeners) set.add(new ListenerEntry<>(listener));
        return set;
    }

    @Test
    public void clientEventsReachEveryListener() {
        List<Recorder> recorders = List.of(new Recorder(), new Recorder());
        ClientEventListener listener = new ClientEventListener(entries(recorders));
        zzauj request = new zzauj();
        CallbackEvent event = new CallbackEvent();
        listener.onRequestEvent(request);
        listener.onCallbackEvent(event);
        for (Recorder r : recorders) {
            // Both recorders get both events in order, so the listener reaches every entry and not
            // just the first.
            assertEquals(List.of(List.of("request", request), List.of("callback", event)), r.calls);
        }
    }

    @Test
    public void videoEventsReachEveryListener() {
        List<Recorder> recorders = List.of(new Recorder(), new Recorder());
        VideoEventListener listener = new VideoEventListener(entries(recorders));
        VideoHandle a = new VideoHandle(), b = new VideoHandle(), c = new VideoHandle();
        listener.onVideoStart(a);
        listener.onVideoEnd(b);
        listener.onVideoReset();
        listener.onVideoMute(true);
        listener.onVideoError(c);
        listener.onVideoPause(false);
        for (Recorder r : recorders) {
            assertEquals(List.of(List.of("start", a), List.of("end", b), List.of("reset"),
                    List.of("mute", true), List.of("error", c), List.of("pause", false)), r.calls);
        }
    }

    @Test
    public void expiringSupplierCallsDelegateAgainOnlyAfterTtl() {
        // One-element arrays let the lambdas change the clock and the call count.
        long[] now = {1000};
        int[] calls = {0};
        SignalSource<HardwareAccelerationSignal> delegate = () -> {
            calls[0]++;
            return new SignalFuture<>(() -> new HardwareAccelerationSignal(null));
        };
        // Time to live is 100 with a fake clock, so expiry is driven by now[0] and not by real
        // time.
        ExpiringSupplier<HardwareAccelerationSignal> supplier =
                new ExpiringSupplier<>(delegate, 100, () -> now[0]);
        SignalFuture<HardwareAccelerationSignal> first = supplier.getSignal();
        now[0] = 1099;
        // At 1099, 99 after the first fetch at 1000, the same future comes back and the delegate
        // is not called again.
        assertSame(first, supplier.getSignal());
        assertEquals(1, calls[0]);
        now[0] = 1100;
        // At 1100, exactly 100 later, the entry has expired, so reaching the time to live itself
        // triggers a refetch.
        assertNotSame(first, supplier.getSignal());
        assertEquals(2, calls[0]);
    }

    @Test
    public void extrasSignalCarriesTheExtras() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("key", "value");
        ExtrasSignal signal = new ExtrasSignalProvider(futures, extras).getSignal().get(5, TimeUnit.SECONDS);
        // The same Bundle instance comes back, not a copy.
        assertSame(extras, signal.extras);
    }

    private Boolean acceleration(ViewGroup root, Context context, String... formats) throws Exception {
        SignalProvider provider = new SignalProvider(futures, root, context, Set.of(formats));
        // Reads the signal's Boolean, which may be null when the provider cannot tell.
        return provider.getSignal().get(5, TimeUnit.SECONDS).isHardwareAccelerated;
    }

    @Test
    public void signalProviderReportsBannerNativeOrUnknown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A root that always reports acceleration, whatever its window says.
        ViewGroup acceleratedRoot = new FrameLayout(app) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }
        };
        // With banner among the formats, the accelerated root gives TRUE.
        assertEquals(Boolean.TRUE, acceleration(acceleratedRoot, app, "banner", "native"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityInfo info = new ActivityInfo();
        info.packageName = activity.getPackageName();
        info.name = Activity.class.getName();
        // Manifest flags of 0 leave the activity's manifest entry without hardware acceleration,
        // so only the window flag can turn it on.
        info.flags = 0; // manifest: not accelerated
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // With a null root, a native format reads the activity: the cleared window flag gives
        // FALSE, and adding it gives TRUE.
        assertEquals(Boolean.FALSE, acceleration(null, activity, "native"));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        assertEquals(Boolean.TRUE, acceleration(null, activity, "native"));

        // A native format with a plain application context gives null even with an accelerated
        // root, and a banner with no root gives null.
        assertNull(acceleration(acceleratedRoot, app, "native"));
        assertNull(acceleration(null, app, "banner"));
    }

    @Test
    public void providerMatcherMatchesOnlyDelegateOfTarget() {
        ProviderEntry target = new ProviderEntry();
        ProviderMatcher matcher = new ProviderMatcher(target);
        // Matches only a DelegatingProviderEntry wrapping the very target instance. An
        // equal-looking new entry or the target itself does not match.
        assertTrue(matcher.apply(new DelegatingProviderEntry(target)));
        assertFalse(matcher.apply(new DelegatingProviderEntry(new ProviderEntry())));
        assertFalse(matcher.apply(target));
    }
}
