/*
 * Supplies a Tile per x, y and zoom; NO_TILE has -1 sizes and null data.
 */
package maps.internal;

public interface TileProvider {

  Tile NO_TILE = new Tile(-1, -1, null);

  Tile getTile(int x, int y, int zoom);
}
