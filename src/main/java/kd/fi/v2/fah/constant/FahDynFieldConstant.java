/*
 * Names the keys that describe a dynamically filled field: where its value comes from (page, bill
 * or model), and the value itself with its type and description.
 */
package kd.fi.v2.fah.constant;

public class FahDynFieldConstant {

    public static final String SOURCE_PAGE = "sourcePage";
    /** 需要动态填充的字段所属的页面
     * 值：参考类ResourcePage */
    public static final String SOURCE_PAGE_ID = "sourcePageId";
    /** 需要动态填充的事件字段 */
    public static final String SOURCE_PAGE_FIELD = "sourcePageField";

    /** 需要动态填充的字段所属的单据
     * 值：参考类ResourceBill */
    public static final String SOURCE_BILL = "sourceBill";
    /** 需要动态填充的单据字段值，一般选择单据中不可被修改的字段，比如：单据id、单据编号、创建日期等 */
    public static final String SOURCE_BILL_FIELD_VALS = "source_bill_field_vals";

    /** 动态字段来源 ：值参考类ResourceModel */
    public static final String SOURCE_MODEL = "SOURCE_MODEL";


    public static final String ENTRY_NUMBER = "entryNumber";


    /**
     * Key for the type of a dynamic field's value, kept separate from DYN_FLD_VAL, which holds the
     * value itself.
     */
    public static final String DYN_FLD_VAL_TYPE = "dynFldValType";

    public static final String DYN_FLD_VAL = "dynFldVal";

    public static final String DYN_FLD_DESC = "dynFldDesc";

    /**
     * A single-letter prefix, so any alias built from it starts with "f".
     */
    public static final String FIELD_ALIAS_PREFIX = "f";

    public static final String FUNCTION_EXT = "function_ext";


}
