package miteren;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

final class ChunkRegion {
    public int pending;
    private String mode = "DR";
    public int minLevel;
    public int usedCount;
    public final int regionSize;
    public final boolean cached;
    public final boolean enabled;
    public final int maxSize;
    public final NavigableMap ordered;
    public final Map byKey;
    /** One entry per cell of regionSize pixels, rows first: 0 when free, else the slot number there. */
    public final int[][] cells;

    /**
     * regionSize is checked and assigned before computeMaxSize receives this. cached and enabled
     * are still unset during that call.
     */
    public ChunkRegion(int regionSize, boolean cached, int maxSize, boolean enabled) {
        this.ordered = new TreeMap();
        this.byKey = new HashMap();
        AsmUtil.checkSize(regionSize);
        PropertyUtil.noop();
        this.regionSize = regionSize;
        this.maxSize = ChunkHelper.computeMaxSize(this, maxSize);
        PropertyUtil.noop();
        this.cached = cached;
        this.enabled = enabled;
        this.cells = new int[this.maxSize / regionSize][this.maxSize / regionSize];
    }

    /**
     * The three-argument form is always enabled.
     */
    public ChunkRegion(int regionSize, boolean cached, int maxSize) {
        this(regionSize, cached, maxSize, true);
    }

    /**
     * The slot of a width x height sprite: whole cells, at the first free place scanning the rows
     * from the top (minLevel is the first row with a free cell), each row from the left. A key
     * placed before gets its own slot back. Null when no free place fits the atlas.
     */
    public SearchNode allocate(Object key, int width, int height) {
        SearchNode node = (SearchNode) byKey.get(key);
        if (node != null)
            return node;
        int side = cells.length;
        int w = (width + regionSize - 1) / regionSize;
        int h = (height + regionSize - 1) / regionSize;
        if (w <= 0 || h <= 0 || w > side || h > side)
            return null;
        for (int y = minLevel; y + h <= side; y++) {
            for (int x = 0; x + w <= side; x++) {
                int blocked = blockedColumn(x, y, w, h);
                if (blocked >= 0) {
                    x = blocked;
                    continue;
                }
                usedCount++;
                for (int i = y; i < y + h; i++)
                    Arrays.fill(cells[i], x, x + w, usedCount);
                node = new SearchNode(width, height, this, new Point(x * regionSize, y * regionSize), cells);
                node.bestIndex = y * side + x;
                ordered.put(Integer.valueOf(node.bestIndex), node);
                byKey.put(key, node);
                while (minLevel < side && isRowFull(minLevel))
                    minLevel++;
                return node;
            }
        }
        return null;
    }

    /** The last used column of the w x h cells at x, y, or -1 when all are free. */
    private int blockedColumn(int x, int y, int w, int h) {
        for (int i = x + w - 1; i >= x; i--)
            for (int j = y; j < y + h; j++)
                if (cells[j][i] != 0)
                    return i;
        return -1;
    }

    private boolean isRowFull(int y) {
        for (int i = 0; i < cells[y].length; i++)
            if (cells[y][i] == 0)
                return false;
        return true;
    }
}
