/*
 * Holds a TileProvider so TileOverlayOptions can send it as its delegate.
 */
package maps.internal;

public final class TileProviderWrapper extends h4.e_2 {

  public final TileProvider provider;

  public TileProviderWrapper(TileProvider provider) {
    this.provider = provider;
  }

}
