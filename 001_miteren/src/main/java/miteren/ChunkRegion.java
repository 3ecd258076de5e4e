package miteren;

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

    /**
     * regionSize is checked and assigned before computeMaxSize receives this. cached and enabled
     * are still unset during that call.
     */
    public ChunkRegion(int regionSize, boolean cached, int maxSize, boolean enabled) {
        this.ordered = new TreeMap();
        this.byKey = new HashMap();
        AsmUtil.checkSize(regionSize);
        ChunkHelper.checkState();
        this.regionSize = regionSize;
        this.maxSize = ChunkHelper.computeMaxSize(this, maxSize);
        ChunkHelper.checkState();
        this.cached = cached;
        this.enabled = enabled;
    }

    /**
     * The three-argument form is always enabled.
     */
    public ChunkRegion(int regionSize, boolean cached, int maxSize) {
        this(regionSize, cached, maxSize, true);
    }
}
