/*
 * Holds one search step: grid width and height, parent region, position and cells, plus a visited
 * flag and bestIndex, which starts at -1.
 */
package miteren;

import java.awt.Point;

final class SearchNode {
    public final int width;
    public final int height;
    public final ChunkRegion parent;
    public final Point position;
    public final int[][] cells;
    public boolean visited;
    public int bestIndex;

    public SearchNode(int width, int height, ChunkRegion parent, Point position, int[][] cells) {
        this.bestIndex = -1;
        this.width = width;
        this.height = height;
        this.parent = parent;
        this.position = position;
        this.cells = cells;
    }
}
