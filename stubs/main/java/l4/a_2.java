package l4;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model): a marker icon,
 * made by maputil.MapFactory. The wrapped object is the Bitmap or the drawable id.
 */
public final class a_2 {

    public final z3.b_2 b;

    public a_2(z3.b_2 b, int kind) {
        this.b = b;
    }
}
