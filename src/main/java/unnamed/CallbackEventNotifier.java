/*
 * Captures one callback event so ListenerSet.dispatch can hand that same event object to every
 * ClientEvents listener in turn.
 */
package unnamed;

/**
 * Calls onCallbackEvent with the captured event.
 */
public final class CallbackEventNotifier implements Notifier<ClientEvents> {
    public final CallbackEvent event;

    public CallbackEventNotifier(CallbackEvent event) {
        this.event = event;
    }

    @Override
    public final void apply(ClientEvents listener) {
        listener.onCallbackEvent(event);
    }
}
