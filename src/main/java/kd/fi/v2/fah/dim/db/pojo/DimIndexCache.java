/*
 * An immutable, serializable holder of the highest allocated data block id and the highest offset
 * within that block, both set once in the constructor.
 */
package kd.fi.v2.fah.dim.db.pojo;

import java.io.Serializable;

/**
 * 维值组合数据块的高水位：已分配的最大数据块及其块内最大偏移
 */
public class DimIndexCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int maxBlockId;

    private final int maxBlockOffset;

    public DimIndexCache(int maxBlockId, int maxBlockOffset) {
        this.maxBlockId = maxBlockId;
        this.maxBlockOffset = maxBlockOffset;
    }

    public int getMaxBlockId() {
        return maxBlockId;
    }

    public int getMaxBlockOffset() {
        return maxBlockOffset;
    }
}
