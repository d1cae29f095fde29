/*
 * Turns each client event into a notifier object that wraps its argument, a request or a callback
 * event, and hands it to the dispatch inherited from ListenerSet.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzauj;

import java.util.Set;

/**
 * Forwards client events to every registered listener.
 */
public final class ClientEventListener extends ListenerSet<ClientEvents> implements ClientEvents {
    public ClientEventListener(Set<ListenerEntry<ClientEvents>> set) {
        super(set);
    }

    @Override
    public final void onRequestEvent(zzauj request) {
        dispatch(new RequestEventNotifier(request));
    }

    @Override
    public final void onCallbackEvent(CallbackEvent event) {
        dispatch(new CallbackEventNotifier(event));
    }
}
