/*
 * Keeps an EventCallback in a final field on top of ListenerStub and adds no behavior of its own.
 */
package app.ads;

import app.events.EventCallback;

public final class ListenerWrapper extends ListenerStub {
    public final EventCallback listener;

    public ListenerWrapper(EventCallback listener) {
        this.listener = listener;
    }
}
