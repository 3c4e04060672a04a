package mapui;

import mapdelegate.UiSettingsDelegate;

/**
 * Stand-in for the Google Maps SDK's UiSettings (com.google.android.gms.maps): the map's control
 * settings, held by their delegate.
 */
public final class UiSettingsHandle {

    public final UiSettingsDelegate delegate;

    public UiSettingsHandle(UiSettingsDelegate delegate) {
        this.delegate = delegate;
    }
}
