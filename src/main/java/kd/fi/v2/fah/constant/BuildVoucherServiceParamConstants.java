/*
 * Holds the string keys of the parameters passed to the voucher-building service, plus
 * comma-separated task group id lists for the different kinds of run.
 */
package kd.fi.v2.fah.constant;

/**
 * 生成凭证service参数使用的常量类
 */
public class BuildVoucherServiceParamConstants {
    public static final String SubmitPopWin_ReturnValue = "SubmitPopWinValue";

    public static final String SubmitPopWin_PageId ="pageId";//页面标识ID；必传，用于在服务端获取页面邮箱用于回写

    public static final String SubmitPopWin_EntityId ="entityId";//实体标识ID；必传，用于获取实体要素

    public static final String SubmitPopWin_OperateKey ="operateKey";//操作标识key；必传，标识当前操作为提交、移除等


    public static final String SubmitPopWin_Orgs ="orgs";//主业务组织；选填，供服务端过滤数据

    public static final String SubmitPopWin_StartDate ="startDate";//开始日期；选填，供服务端过滤数据

    public static final String SubmitPopWin_EndDate ="endDate";//结束日期；选填，供服务端过滤数据

    /**
     * Same value as FahEntityPageConstant.BILL_STATUS.
     */
    public static final String SubmitPopWin_BillStatus ="billstatus";//单据状态；选填，供服务端过滤数据

    public static final String SubmitPopWin_OperatorName ="operatorName";//操作员名字；必传，用于区别具体执行人的凭证运行情况

    public static final String SubmitPopWin_PreviewMode = "isPreview";//是否预生成模式；0：不生成预览模式；1：生成预览模式

    public static final String CREATE_MODE = "create_mode";//生成模式：0-普通模式 、1-XLA到总账 、2-重做凭证 、3-凭证重构


    /**
     * Key under which the request id is passed.
     */
    public static final String Request_RequestId = "requestId";//请求关联id，唯一

    public static final String SubmitPopWin_IncludeTaskGrp = "includeTaskGrp";//包含任务组信息


    /**
     * 任务组设置
     * <p>
     * 单据到总账的任务组
     * 自动生成凭证功能执行时的任务组，重构凭证、回设等其他功能，需要根据相关任务组
     * ；零星多维度批回设联查：42,15,16,17,18,43,44,19
     *
     */
    public static final String TaskGrps_Bill_To_XLA = "22,12,13,14"; //单据到XLA设置
    /**
     * Starts with the same four ids as TaskGrps_Bill_To_XLA and adds five more. All the task group
     * lists are single comma-separated strings, not arrays.
     */
    public static final String TaskGrps_Bill_To_GL = "22,12,13,14,15,16,17,18,19";//单据到总账设置

    public static final String TaskGrps_Reverse_Event_XLA = "42,15,16,17,18,43,44,19";
    public static final String TaskGrps_Reverse_GL_XLA_Event = "43,42,41,44,19";

    /**
     * A cache key name rather than a service parameter key like the SubmitPopWin constants.
     */
    public static final String Request_Progress_Value_Cache_Key = "FahRequestProgressValueCacheKey";//进度条信息键值缓存



}
