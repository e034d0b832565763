package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个动态取值配置：按顺序排列的取值设置
 */
public class DynamicExtractFieldValueSetData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<DynamicExtractFieldValueSet> fieldValueSetList = new ArrayList<>(1);

    public List<DynamicExtractFieldValueSet> getFieldValueSetList() {
        return fieldValueSetList;
    }
}
