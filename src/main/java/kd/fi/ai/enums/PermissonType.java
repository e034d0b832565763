/*
 * Fixed mapping from five functions (new, enable, disable, assign applicable organizations, show
 * custom organizations) to permission item ID strings, exposed through getPermId.
 */
package kd.fi.ai.enums;

/**
 * 权限项：各功能点对应的权限项id
 */
public enum PermissonType {
    /**
     * 新增
     */
    NEW("fah_perm_new"),
    /**
     * 启用
     */
    ENABLE("fah_perm_enable"),
    /**
     * 禁用
     */
    DISABLE("fah_perm_disable"),
    /**
     * 分配适用组织
     */
    APPLY_ORG("fah_perm_applyorg"),
    /**
     * 查看自定义组织
     */
    SHOW_CUSTOM_ORG("fah_perm_showcustomorg");

    private final String permId;

    PermissonType(String permId) {
        this.permId = permId;
    }

    public String getPermId() {
        return permId;
    }
}
