package com.google.android.gms.maps;

import mapdelegate.UiSettingsDelegate;

/**
 * Stand-in for the Google Maps SDK's UiSettings (com.google.android.gms.maps): the map's control
 * settings, held by their delegate.
 */
public final class UiSettings {

    public final UiSettingsDelegate delegate;

    public UiSettings(UiSettingsDelegate delegate) {
        this.delegate = delegate;
    }
}
