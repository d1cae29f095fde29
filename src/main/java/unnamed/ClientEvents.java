/*
 * Listener contract for client events; RequestEventNotifier and CallbackEventNotifier each call
 * one of its two methods.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzauj;

/**
 * Receives client request and callback events.
 */
public interface ClientEvents {
    void onRequestEvent(zzauj request);

    void onCallbackEvent(CallbackEvent event);
}
