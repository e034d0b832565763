/*
 * Holds the field keys, entity numbers, app identifiers, enable flags and separator characters
 * that this module's pages and forms use, grouped by the page they serve.
 */
package kd.fi.v2.fah.constant;

public class FahEntityPageConstant {
    public static final String ID = "id";
    public static final String NAME = "name";
    /**
     * Same value as BuildVoucherServiceParamConstants.SubmitPopWin_BillStatus.
     */
    public static final String BILL_STATUS = "billstatus";
    //公共
    public static final String NUMBER = "number";
    public static final String BILL_LIST_AP = "billlistap"; // 单据列表名称
    public static final String BILL_LIST_FILTER_CONTAINER_AP = "filtercontainerap"; // 单据列表搜索框

    public static final String EDAH_APPID = "edah";
    public static final String EDAH_BIZ_APPID = "2FMS=8GUFGGN";

    public static final String AI_APPID = "ai";
    public static final String AI_BIZ_APPID = "3815fd110001feac";

    public static final String IEP_APPID = "iep";//业务事件平台
    public static final String IEP_BIZ_APPID = "3815fd11000209ac";//业务事件平台
    public static final String FI_BIZ_CLOUDID = "83bfebc8000002ac";
    public static final String GL_APPID = "gl";
    public static final String DOT = ".";
    public static final String EN_COMMA = ",";
    public static final String EN_SEMICOLON = ";";
    /**
     * A full-width semicolon: splitting text on EN_SEMICOLON does not split on this one, so input
     * that may contain either needs both checked.
     */
    public static final String CN_SEMICOLON = "；";

    public static final String KEY_ENABLE = "enable";
    /**
     * Enable flags are the strings "1" and "0", so they compare as strings, not numbers.
     */
    public static final String ENABLE_VALUE = "1";
    public static final String DISABLE_VALUE = "0";
    //生成事件活动配置单
    public static final String KEY_MODELTYPE = "modeltype";
    public static final String KEY_BIZAPPID = "bizappid";
    public static final String KEY_VOUCHER = "voucher";
    public static final String KEY_DEPLOYSTATUS = "deploystatus";
    public static final String BOS_ORG = "bos_org";
    public static final String BOS_ADMINORG = "bos_adminorg";
    public static final String GL_VOUCHER = "gl_voucher";
    public static final String BD_CURRENCY = "bd_currency";
    /**
     * Same value as FahEntityConstant.FAH_REGBILL, held in a separate field.
     */
    public static final String FAH_REGBILL = "fah_regbill";

    public static final String KEY_SRC_BILL_TYPE = "srcbilltype";
    public static final String KEY_SRC_APP = "srcapp";
    public static final String KEY_SRC_BILL_ORG_FIELD = "srcbillorgfield";
    public static final String KEY_SRC_BILL_STATUS = "srcbillstatus";
    /**
     * 单据时间字段
     */
    public static final String KEY_SRC_BILL_DATE_FIELD = "srcbilldatefield";

    /**
     * 动态操作里面的删除动作
     */
    public static final String TB_DELETE = "tbdelete";

    public static final String TB_DISABLE = "tbdisable";
    //规则
    public static final String FAH_EVT_GEN_RULE = "fah_evt_gen_rule";
    public static final String KEY_GROUP = "group";
    public static final String KEY_BOOKEDDATE = "bookeddate";

    public static final String FAH_EVT_DISPATCH_SCHEME = "fah_evt_dispatch_scheme";

    public static final String KEY_ORGSRCFIELD = "orgsrcfield";

    public static final String FAH_EVT_ACCOUNTPURPOSE ="fah_evt_accountpurpose";
}
