package kd.fi.v2.fah.meta;

/**
 * 字段全路径中各段的位置信息
 */
public class FieldMetaPos {

    /**
     * 路径段的类型
     */
    public enum FieldPathTypeEnum {
        /**
         * 主实体
         */
        Root_Entity_Type,
        /**
         * 分录实体
         */
        Entry_Type,
        /**
         * 基础资料字段
         */
        BaseProp_Type,
        /**
         * 取值字段
         */
        ValueField_Type
    }
}
