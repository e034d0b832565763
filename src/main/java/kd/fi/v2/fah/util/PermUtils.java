/*
 * Permission checks for this app. hasPermission is true when the current user has the given
 * permission item on every organization or on at least one. getAllPermOrgs starts from the
 * organizations of a mapping-value type, taken from a Base64 cache or from the DAO. When
 * isCustomed is set it keeps only the creating or custom organizations. It then keeps only those
 * the user may create in, unless the user holds that permission on all organizations.
 */
package kd.fi.v2.fah.util;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.ai.enums.PermissonType;
import kd.fi.ai.util.ContextUtil;
import kd.fi.v2.fah.dao.flex.MappingValueDao;
import kd.fi.v2.fah.dao.flex.MappingValueDaoImpl;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 权限工具类
 * 
 */
public class PermUtils {
    public static String FAH_APPID = "2FMS=8GUFGGN";


    public static boolean hasPermission(String permId, String billType){

        HasPermOrgResult permOrgRs = PermissionServiceHelper.getAllPermOrgs(ContextUtil.getUserId(), // 用户id
            FAH_APPID, // 应用id
            billType, // 业务对象表单
            permId); // 权限项id
        if (!permOrgRs.hasAllOrgPerm()) {
            return !permOrgRs.getHasPermOrgs().isEmpty();
        }
        return true;
    }
    
    public static boolean isCreateOrg(IDataModel mode,Long id) {
		// Compares the given org id with the model's "org_id" value, which is unboxed from Long.
		return id.longValue()==((Long)mode.getValue("org_id")).longValue();
	}

    /**
     * 获取某个用户在某个功能点上、业务对象表单的可用组织
     *
     * @param model 数据模型
     * @param cache 组织列表的序列化缓存
     * @param isCustomed 是否只取创建组织或自定义组织
     * @param billType 业务对象表单
     * @param pkId 映射值类型id
     * @return 可用组织id集合
     */
    public static Set<Long> getAllPermOrgs(IDataModel model, String cache, boolean isCustomed, String billType, Long pkId) {
        Set<Long> orgIdSet = new HashSet<>();
        HasPermOrgResult permOrgRs = PermissionServiceHelper.getAllPermOrgs(
                ContextUtil.getUserId(), // 用户id
                FAH_APPID, // 应用id
                billType, // 业务对象表单
                PermissonType.NEW.getPermId()); // 权限项id
        List<MappingValueTypeOrg> orgList;
		// A non-empty cache string is deserialized and the DAO is not queried; an empty or null
		// one falls back to loading by pkId.
		if (StringUtils.isNotEmpty(cache)) {
			orgList = (List<MappingValueTypeOrg>) SerializationUtils.deSerializeFromBase64(cache);
		} else {
			MappingValueDao dao = new MappingValueDaoImpl();
			orgList = dao.queryOrgRecordsByTypeId(pkId);
		}

        List<Long> orgIds = new LinkedList<>();

        for (MappingValueTypeOrg org : orgList) {
            // When isCustomed is true, an org is skipped unless it is the model's creating org or
            // is flagged custom; when false, every org is kept.
            if (isCustomed && (!isCustomed || (!isCreateOrg(model,org.getId()) && !org.isCustom()))) {
                continue;
            }
            orgIds.add(org.getId());
        }

		// The intersection is applied only when the user lacks all-org permission; the set then
		// removes duplicate ids.
		if (!permOrgRs.hasAllOrgPerm()) {
			List<Long> list = permOrgRs.getHasPermOrgs();
			orgIds.retainAll(list);
		}
		orgIdSet.addAll(orgIds);
		return orgIdSet;
	}
}
