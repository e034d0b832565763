/*
 * Holds one business dimension group: identity, flags, its dimension items and a list of custom
 * configurations. getCustomCfgByOrg reads only the organization index, not the configuration list.
 * buildCustOrgLookupIdx must therefore run after setCustomCfgDTOS, and again after any change to
 * the configurations or their organization sets.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 业务维度组合：其维度项(每个维度类型一项)及各套自定义配置
 */
public class BizDimGrpTypeCfgDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String number;
    private final String name;
    private long masterId;
    private boolean sysReserved;
    private boolean enable;
    private final BaseMutableArrayMapStorage<Long, BizDimGrpItemDTO> items = new BaseMutableArrayMapStorage<>();
    /**
     * The setter stores the caller's list by reference; the index is not updated until it is
     * rebuilt.
     */
    private List<BizDimTypeCustomCfgDTO> customCfgDTOS = new ArrayList<>();
    /**
     * 组织id -> 适用的自定义配置，由buildCustOrgLookupIdx建立
     */
    private final Map<Long, BizDimTypeCustomCfgDTO> custOrgLookupIdx = new HashMap<>();

    public BizDimGrpTypeCfgDTO(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public void setSysReserved(boolean sysReserved) {
        this.sysReserved = sysReserved;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 加入维度项；同一维度类型再次加入时替换原项，位置不变
     */
    public void add(BizDimGrpItemDTO item) {
        items.add(item);
    }

    public BaseMutableArrayMapStorage<Long, BizDimGrpItemDTO> getItems() {
        return items;
    }

    public void setCustomCfgDTOS(List<BizDimTypeCustomCfgDTO> customCfgDTOS) {
        this.customCfgDTOS = customCfgDTOS;
    }

    /**
     * 按各配置的适用组织建立组织查找索引；一个组织只取第一个列出它的配置
     */
    public void buildCustOrgLookupIdx() {
        // Clearing first drops the entries of configurations removed since the last build.
        custOrgLookupIdx.clear();
        for (BizDimTypeCustomCfgDTO customCfgDTO : customCfgDTOS) {
            // A configuration with no organization set never enters the index, so
            // getCustomCfgByOrg cannot return it, not even as the fallback stored under
            // organization 0.
            if (customCfgDTO.getMatchOrgIds() == null) {
                continue;
            }
            for (Long orgId : customCfgDTO.getMatchOrgIds()) {
                // putIfAbsent keeps the earliest configuration in list order. If configurations A
                // and B both list organization 100, organization 100 maps to A.
                custOrgLookupIdx.putIfAbsent(orgId, customCfgDTO);
            }
        }
    }

    /**
     * 组织适用的自定义配置；没有为该组织设置的配置时取默认配置(组织0)，都没有时返回null
     */
    public BizDimTypeCustomCfgDTO getCustomCfgByOrg(long orgId) {
        // Example: with an index of {100: A, 0: D}, organization 100 gives A and organization 200
        // gives D; without an entry for 0, organization 200 gives null.
        BizDimTypeCustomCfgDTO customCfgDTO = custOrgLookupIdx.get(orgId);
        return customCfgDTO != null ? customCfgDTO : custOrgLookupIdx.get(0L);
    }
}
