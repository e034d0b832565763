/*
 * Serializable carrier of an enum's default text, resource ID and system type. loadKDString passes
 * all three to ResManager.loadKDString on each call, so the text is resolved in the current
 * language when it is read, not when the object is constructed.
 */
package kd.fi.ai.enums;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举值的多语言描述：保存默认文本及其资源标识，取用时按当前语言加载
 */
public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String description;
    private final String resourceID;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
