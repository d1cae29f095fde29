/*
 * Captures one zzauj request so ListenerSet.dispatch can pass that same request to onRequestEvent
 * on every ClientEvents listener.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzauj;

/**
 * Calls onRequestEvent with the captured request.
 */
public final class RequestEventNotifier implements Notifier<ClientEvents> {
    public final zzauj request;

    public RequestEventNotifier(zzauj request) {
        this.request = request;
    }

    @Override
    public final void apply(ClientEvents listener) {
        listener.onRequestEvent(request);
    }
}
