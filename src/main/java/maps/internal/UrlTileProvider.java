/*
 * Builds a tile by casting this object to WeatherTileProvider, resolving a local tile file through
 * its WeatherProvider, opening that file as a file URL and copying all its bytes into a Tile sized
 * by the constructor's width and height. When no file path results, the shared NO_TILE is
 * returned.
 */
package maps.internal;

import android.graphics.Bitmap;

import com.google.android.gms.common.internal.Preconditions;

import es.garlelor.weather.WeatherTileProvider;
import es.garlelor.weather.WeatherProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
  public final int tileWidth;
  public final int tileHeight;

  public UrlTileProvider(int tileWidth, int tileHeight) {
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
  }

  @Override
  public final Tile getTile(int x, int y, int zoom) {
    WeatherTileProvider providerRequest = (WeatherTileProvider) this;
    WeatherProvider provider = providerRequest.provider;
    // The layer name for the provider's current layer goes into the TileInfo that is passed to the
    // cache lookup, the download and the cache save below.
    String layerName = provider.tileUrls.getLayerName(provider.layer);
    WeatherProvider.TileInfo tileInfo = new WeatherProvider.TileInfo(x, y, zoom, layerName);
    URL url = null;

    // Use the cached tile file, or download the tile and cache it first.
    try {
      String tilePath = providerRequest.provider.getCachedTile(tileInfo);

      if (tilePath != null) {
        File file = new File(tilePath);
        URI uri = file.toURI();
        // Turning the file path into a URL lets cached and newly saved tiles be read by the same
        // stream code below.
        url = uri.toURL();
      } else {
        Bitmap bitmap = providerRequest.provider.downloadTile(tileInfo);
        // A failed download, seen as a null bitmap, leaves url null so NO_TILE is returned.
        if (bitmap != null) {
          String providerCachedPath = providerRequest.provider.saveTileToCache(tileInfo, bitmap);

          File file = new File(providerCachedPath);
          URI uri = file.toURI();
          url = uri.toURL();
        }
      }

    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    if (url == null) {
      return NO_TILE;
    }

    InputStream is = null;
    ByteArrayOutputStream buffer = null;
    try {
      is = url.openConnection().getInputStream();
      buffer = new ByteArrayOutputStream();
      Preconditions.checkNotNull(is, "from must not be null.");
      int bytesRead = 0;
      // Reads in 4096-byte chunks until read returns -1, so a tile file of any size is collected
      // whole.
      byte[] chunk = new byte[0x1000];
      while ((bytesRead = is.read(chunk)) != -1) {
        buffer.write(chunk, 0, bytesRead);
      }
      return new Tile(tileWidth, tileHeight, buffer.toByteArray());

    } catch (IOException e1) {
      // An I/O error returns null, not NO_TILE.
      return null;
    } finally {
      // The tile file's stream is closed on both paths.
      try {
        if (is != null) is.close();
      } catch (IOException e2) {
      }
    }
  }
}
