/*
 * Callback handed one AdResponseParcel per event through onEvent.
 */
package app.ads;

import android.os.IInterface;

public interface EventCallback extends IInterface {

    void onEvent(AdResponseParcel parcel);
}
