package kd.fi.v2.fah.dao.flex;

import java.util.List;

import kd.fi.v2.fah.models.MappingValueTypeOrg;

/**
 * 适用组织(fah_valmap_type_org)的读写
 */
public interface MappingValueDao {

    /**
     * 某映射类型(或分发方案等)的适用组织
     */
    List<MappingValueTypeOrg> queryOrgRecordsByTypeId(Long typeId);

    /**
     * 以orgList替换typeId的全部适用组织
     *
     * @param targetBaseProp 适用组织所属的配置实体，如 fah_evt_dispatch_scheme
     */
    void saveValMapOrg(List<MappingValueTypeOrg> orgList, Long typeId, String targetBaseProp);
}
