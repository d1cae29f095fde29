package unnamed;

/**
 * A client callback event handed to {@link ClientEvents#onCallbackEvent}.
 */
public final class CallbackEvent {
}
