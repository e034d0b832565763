/*
 * Cache key made of a voucher type ID and an org ID with value equality, so two keys built from
 * the same pair find the same cache entry.
 */
package kd.fi.v2.fah.dto;

import java.util.Objects;

/**
 * 凭证类型校验结果的缓存键：凭证类型 + 组织
 */
public class VoucherTypeCacheKey {

    private final Long voucherTypeId;

    private final Long orgId;

    public VoucherTypeCacheKey(Long voucherTypeId, Long orgId) {
        this.voucherTypeId = voucherTypeId;
        this.orgId = orgId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoucherTypeCacheKey)) {
            return false;
        }
        VoucherTypeCacheKey other = (VoucherTypeCacheKey) obj;
        // Objects.equals lets a null ID match another null. Objects.hash combines the same two
        // fields, so equal keys always hash equally.
        return Objects.equals(voucherTypeId, other.voucherTypeId) && Objects.equals(orgId, other.orgId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(voucherTypeId, orgId);
    }
}
