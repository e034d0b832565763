/*
 * Collects entity numbers and database table names as constants, so code refers to them by name
 * instead of by literal. Values without a prefix name entities, and values starting with t_ match
 * the table-name constants such as FAH_BGTASK_LOG_TABLE. Several entities have a table constant
 * next to them, for example FAH_BGTASK_LOG with FAH_BGTASK_LOG_TABLE and FAH_REQUEST_TASK with
 * T_FAH_REQUEST_TASK. Some values differ from their constant names: FAH_VALMAP_TYPE holds
 * fah_valmap_typenew and FAH_XLA_HEAD holds t_fah_ae_headers, so search by value when tracing
 * where a string is used.
 */
package kd.fi.v2.fah.constant;

/**
 * fah_regbill, fah_evt_gen_rule and fah_evt_dispatch_scheme also appear as separate fields in
 * FahEntityPageConstant; changing the value here leaves those fields as they are.
 */
public class FahEntityConstant {
    /**
     * 元数据-扩展字段模型
     */
    public static final String FAH_EXT_DATAMODEL = "fah_ext_datamodel";
    /**
     * 元数据-扩展字段模型分录
     */
    public static final String FAH_EXT_DATAENTRY = "fah_ext_dataentry";
    /**
     * 元数据-扩展字段组
     */
    public static final String FAH_EXT_MODEL_FIELDGROUP = "fah_ext_model_fldgrp";
    /**
     * 源单据应用
     */
    public static final String AI_EVENT = "ai_event";
    /**
     * 自助取数公式
     */
    public static final String FAH_EXT_DATAMODEL_FORMULA = "fah_ext_model_formula";
    /**
     * 取数模型
     */
    public static final String FAH_EXT_DATAMODEL_SELECT = "fah_ext_model_select";
    /**
     * 凭证模板字段引用
     */
    public static final String FAH_VCHTEMPLATE_FLDREF = "fah_vchtemplate_fldref";
    /**
     * 扩展字段行业模板
     */
    public static final String FAH_EXT_DATAMODEL_RAT = "fah_ext_datamodel_rat";
    /**
     * 辅助项类型映射结构-bd
     */
    public static final String FAH_VALMAP_STRUC = "fah_valmap_struc";
    /**
     * 辅助项类型映射-更复杂的映射
     */
    public static final String FAH_VALMAP_TYPE = "fah_valmap_typenew";
    /**
     * 辅助项结构
     */
    public static final String FAH_FLEX_STRUC = "fah_flex_struc";
    /**
     * 值集类型
     */
    public static final String FAH_VALUESET_TYPE = "fah_valueset_type";
    /**
     * 辅助项 -自定义导入辅助项
     */
    public static final String FAH_FLEX_STRUC_TYPE = "fah_flex_struc_type";
    /**
     * Has no doc comment; it sits with the flex-structure entity numbers above and has no table
     * constant of its own here.
     */
    public static final String FAH_FLEX_IMPORTLOG = "fah_flex_importlog";
    /**
     * 辅助项类型映射-组织级别，只适用于映射类型为组织
     */
    public static final String FAH_VALMAP_TYPE_ORG = "fah_valmap_type_org";
    /**
     * 辅助项类型映射-编辑页面，只保存值集编辑内容
     */
    public static final String FAH_VALMAP_TYPE_ORG_EDIT = "fah_valmap_type_orgedit";

    /**
     * 后台任务
     */
    public static final String FAH_BGTASK_LOG = "fah_bgtask_log";
    /**
     * Table counterpart of FAH_BGTASK_LOG; the detail table on the next line shares its prefix and
     * adds _detail.
     */
    public static final String FAH_BGTASK_LOG_TABLE = "t_fah_bgtask_log";
    public static final String FAH_BGTASK_LOG_DETAIL_TABLE = "t_fah_bgtask_log_detail";

    /** 已处理记录表 **/
    public static final String FAH_DYNEXTFLD_MAPEN = "t_fah_dynextfld_mapen";

    /**
     * 生成任务请求
     */
    public static final String FAH_REQUEST_TASK = "fah_request_task";
    /**
     * Table counterpart of FAH_REQUEST_TASK; TAB_RequestTask_Batch and the t_fah_request_task_bill
     * and t_fah_request_task_org tables below share its prefix.
     */
    public static final String T_FAH_REQUEST_TASK = "t_fah_request_task";

    /** 任务 批次记录 */
    public static final String TAB_RequestTask_Batch = "t_fah_task_batch";
    /**
     * 生成任务请求分单据
     */
    public static final String T_FAH_REQUEST_TASK_BILL = "t_fah_request_task_bill";
    /**
     * 生成任务请求分核算组织分录
     */
    public static final String T_FAH_REQUEST_TASK_ORG = "t_fah_request_task_org";
    /**
     * 生成任务失败单据
     */
    public static final String T_FAH_TASK_FAIL_BILLS = "t_fah_task_fail_bills";

    /**
     * 生成任务跳过（未启用的业务模板）单据
     */
    public static final String T_FAH_TASK_SKIP_BILLS = "t_fah_task_skip_bills";


    /**
     * 是现成凭证行类型
     */
    public static final String T_FAH_EVT_LINETYPE = "t_fah_evt_linetype";
    /**
     * 业务类别
     */
    public static final String T_FAH_BIZ_CLASS = "t_fah_biz_class";
    /**
     * 业务类型
     */
    public static final String T_FAH_BIZ_TYPE = "t_fah_biz_type";
    /**
     * 扩展字段模型
     */
    public static final String FAH_DYN_EXTFLD = "fah_dyn_extfld";
    /**
     * 规则
     */
    public static final String FAH_EVT_GEN_RULE = "fah_evt_gen_rule";
    /**
     * 扩展字段模型
     */
    public static final String FAH_DYN_EXTFLD_SET = "fah_dyn_extfld_set";
    /**
     * 业务信息录入字段
     */
    public static final String FAH_DYN_EXTFLD_SETDETAIL = "fah_dyn_extfld_setdetail";
    /**
     * 预计算模型
     */
    public static final String FAH_EVT_PRECALCULATE = "fah_evt_precalculate";
    /**
     * 预计算分录字段
     */
    public static final String FAH_EVT_PRECALCULATE_ENTRY = "fah_evt_precalc_entry";
    /**
     * 常量
     */
    public static final String FAH_CONSTANT_VALUE = "fah_constant_value";
    /**
     * 扩展字段值
     */
    public static final String FAH_DYN_EXTFLD_VAL = "fah_dyn_extfld_val";
    /**
     * 凭证头事件
     */
    public static final String T_FAH_EVENT_HEADER = "t_fah_event_header";
    /**
     * 凭证行事件临时
     */
    public static final String T_FAH_EVENT_LINE_TMP = "t_fah_event_line_tmp";
    /**
     * 凭证行事件
     */
    public static final String T_FAH_EVENT_LINE = "t_fah_event_line";
    /**
     * 事件类
     */
    public static final String FAH_EVENT_CLASS = "fah_evt_class";
    /**
     * 事件类型
     */
    public static final String FAH_EVENT_TYPE = "fah_evt_type";
    /**
     * 入账规则
     */
    public static final String FAH_ACCTRULE = "fah_acctrule";
    /**
     * 会计要素行类型分组
     */
    public static final String FAH_EVT_ACCTGROUP = "fah_evt_acctgroup";
    /**
     * 会计要素公共信息
     */
    public static final String FAH_EVT_ACCTPUBLICINFO = "fah_evt_acctpublicinfo";
    /**
     * 会计要素行
     */
    public static final String FAH_EVT_ACCTLINE = "fah_evt_acctline";
    /**
     * 其它信息组
     */
    public static final String FAH_OTHERFIELDSET = "fah_otherfieldset";
    /**
     * 外币信息配置对象
     */
    public static final String FAH_AMOUNTSET = "fah_amountset";
    /**
     * 现金流项目配置对象
     */
    public static final String FAH_CASHFLOWITEM_SET = "fah_cashflowitem_set";
    /**
     * 生成事件活动配置对象
     */
    public static final String FAH_EVENT = "fah_event";
    /**
     * 会计凭证头表
     */
    public static final String FAH_XLA_HEAD = "t_fah_ae_headers";
    /**
     * 会计凭证行表
     */
    public static final String FAH_XLA_LINE = "t_fah_ae_lines";
    /**
     * 会计凭证头表临时
     */
    public static final String FAH_XLA_HEAD_TMP = "t_fah_ae_headers_tmp";
    /**
     * 会计凭证行表临时
     */
    public static final String FAH_XLA_LINE_TMP = "t_fah_ae_lines_tmp";
    /**
     * 事件追踪
     */
    public static final String FAH_EVT_TRACKER = "t_fah_evt_tracker";
    /**
     * 事件追踪
     */
    public static final String FAH_EVT_TRACKER_EN = "t_fah_evt_tracker_en";
    /**
     * 凭证接口表
     */
    public static final String FAH_VOUCHER_IF = "t_fah_voucher_if";
    /**
     * 凭证分录接口表
     */
    public static final String FAH_VOUCHERENTRY_IF = "t_fah_voucherentry_if";
    /**
     * 凭证主表
     */
    public static final String T_GL_VOUCHER = "t_gl_voucher";
    /**
     * 凭证分录表
     */
    public static final String T_GL_VOUCHERENTRY = "t_gl_voucherentry";
    /**
     * 事件分配配置对象
     */
    public static final String FAH_EVT_DISPATCH_SCHEME = "fah_evt_dispatch_scheme";
    /**
     * 事件分区对象
     */
    public static final String FAH_DISPATCH_ZONE = "fah_dispatch_zone";
    /**
     * 事件分配参数配置对象
     */
    public static final String FAH_DISPATCH_PARAM_CFG = "fah_evt_disp_paramcfg";
    /**
     * 事件分配自定义字段条件分录对象
     */
    public static final String FAH_DISPATCH_ENTRY = "fah_evt_disp_en";
    /**
     * 事件分区字段对象
     */
    public static final String FAH_DISPATCH_FIELD = "fah_dispatch_field";

    /**
     * 辅助项属性设置对象
     */
    public static final String FAH_ASSTACT_SET = "fah_asstact_set";
    /**
     * BD账簿设置
     */
    public static final String FAH_SUBLEDGER = "fah_subledger";
    /**
     * 自定义账簿
     */
    public static final String FAH_SUBLEDGER_TMP = "fah_subledger_tmp";
    /**
     * 核算维度，新增.描述用于映射处理
     */
    public static final String FAH_BIZ_DIMGRP_EN = "fah_biz_dimgrp_en";

    /**
     * 核算维度组合
     */
    public static final String FAH_BIZ_DIM_COMBINE = "fah_biz_dim_combine";
    /**
     * 核算维度自定义核算维度
     */
    public static final String FAH_DIM_CUSTOMSET = "fah_dim_customset";
    /**
     * 面向单据到凭证核算维度项目配置表
     */
    public static final String FAH_BIZ_DIMGROUP = "fah_biz_dimgroup";

    /**
     * 核算维度组合普通组织维度
     */
    public static final String FAH_BIZ_DIM_ORGSET = "fah_biz_dim_orgset";

    /**
     * 单据登记
     */
    public static final String FAH_REGBILL = "fah_regbill";

    /**
     * 凭证合并规则
     */
    public static final String FAH_GROUPMERGE = "fah_groupmerge";

    /**
     * 规则采集，发布产物
     */
    public static final String FAH_RULE_CHANGE = "fah_rule_change";

    /**
     * 规则采集，备份规则
     */
    public static final String FAH_RULE_BACKUP = "fah_rule_backup";

    /**
     * 生成结果计录
     */
    public static final String FAH_GEN_RESULT = "fah_gen_result";

    /**
     * An entity number with no t_ prefix and no doc comment, unlike the request task table
     * constants above.
     */
    public static final String FAH_REQUEST_BILL_LIST = "fah_request_bill_list";

    /**
     * 业务操作配置扩展信息表
     */
    public static final String FAH_EVT_RELATIONSET = "fah_evt_relationset";

    /**
     * 联查明细自定义字段条件扩展信息表
     */
    public static final String FAH_EVT_RELATION_FIELDSET = "fah_evt_relation_fieldset";

    /**
     * 联查关联插件条件扩展信息表
     */
    public static final String FAH_EVT_RELATION_PLUGINSET = "fah_evt_relationpluginset";

    /**
     * 跨库扩展字段维护列表值集表
     */
    public static final String T_FAH_DYNEXTFLD_VALSET = "t_fah_dynextfld_valset";
}
