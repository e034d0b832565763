/*
 * Builds and runs SQL queries on the AI database route that read event lines, the voucher headers
 * and lines generated from them, linked task log ids and dimension values. Each paging query has a
 * matching count query with the same table and filter choices: getEventLineData pairs with
 * getDataRowCount, and getErrorEventLineData pairs with getErrorEventLineDataRowCount. Both error
 * methods first call isExistXlaHeadError and change their query when any temp voucher header of
 * the event is in error. The dimension methods build on one another: getBizDimension gives the
 * layout, getBizData reads caller-chosen columns, and the three value methods look up fDimValue by
 * id. No state is shared between calls.
 */
package kd.fi.v2.fah.dao.engine.event;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Every member is static and opens its own query, so callers use the methods directly without an
 * instance.
 */
public class FahEventDaoImpl {

    /**
     * 获取客户分录表分页数据
     * 
     * @param eventHeadId 客户分录头ID
     * @param isTemp 是否为临时表
     * @param isOnlyShowFailData 是否只显示失败的数据
     * @param querySql 查询语句
     * @param startIndex 开始行
     * @param count 行数
     * @return 查询结果
     */
    public static DataSet getEventLineData(Long eventHeadId, boolean isTemp, boolean isOnlyShowFailData,
        SqlBuilder querySql, int startIndex, int count) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT eventlinedata.fEntryId fEntryId,eventlinedata.fLineTypeId fLineTypeId,"
            + "eventlinedata.fAmount fAmount,eventlinedata.fCurrencyId fCurrencyId,"
            + "eventlinedata.fsrcLineRuleId fsrcLineRuleId,");
        // The temp table supplies fLineStatus and fmsg, while the formal table supplies
        // fBizLineStatus instead, so the columns of the returned DataSet depend on isTemp.
        if (isTemp) {
            sql.append("fLineStatus,fmsg from t_fah_event_line_tmp eventlinedata");
        } else {
            sql.append(" eventlinedata.fBizLineStatus fBizLineStatus from t_fah_event_line eventlinedata");
        }
        // The head id is bound as a parameter, so only lines of that one event head are read.
        sql.append(" where eventlinedata.fId = ?", eventHeadId);
        // querySql is appended directly after the head filter, so it must begin with its own space
        // and connector to extend the where clause.
        if (!StringUtils.isEmpty(querySql)) {
            sql.appendSqlBuilder(querySql);
        }
        // The failure filter applies only to the temp table, the one that has fLineStatus; when
        // isTemp is false, isOnlyShowFailData has no effect.
        if (isOnlyShowFailData && isTemp) {
            sql.append(" and eventlinedata.fLineStatus = '3'");
        }
        // Paging is applied to the DataSet after the query: startIndex 20 and count 10 skip 20
        // rows and return at most the next 10.
        return DB.queryDataSet("EventDao.getEventLineData", FAHCommonConstant.AI, sql).limit(startIndex, count);
    }

    /**
     * Pages the event lines that have an erroneous generated temp voucher line, or all formal
     * lines of the head when a temp voucher header is in error.
     */
    public static DataSet getErrorEventLineData(Long eventHeadId, int startIndex, int count) {
        SqlBuilder sql = new SqlBuilder();
        // A header-level error is not linked to single lines, so this branch returns every formal
        // line of the event, unfiltered.
        if (isExistXlaHeadError(eventHeadId)) {
            return getEventLineData(eventHeadId, false, false, null, startIndex, count);
        }
        sql.append("SELECT eventlinedata.fEntryId fEntryId,eventlinedata.fLineTypeId fLineTypeId,"
            + "eventlinedata.fAmount fAmount");
        sql.append(",eventlinedata.fCurrencyId fCurrencyId,eventlinedata.fsrcLineRuleId fsrcLineRuleId,");
        sql.append("eventlinedata.fBizLineStatus fBizLineStatus from t_fah_event_line eventlinedata");
        // Each temp voucher line points to its source event line; an event line with two erroneous
        // voucher lines comes back twice, since there is no DISTINCT.
        sql.append("inner join  t_fah_ae_lines_tmp aelines on aelines.fsrc_eventlineid = eventlinedata.fentryid ");
        sql.append("where eventlinedata.fId =?", eventHeadId);
        sql.append(" AND  aelines.fiserror ='1'");
        return DB.queryDataSet("EventDao.getErrorEventLineData", FAHCommonConstant.AI, sql).limit(startIndex, count);
    }

    /**
     * 判断是否存在凭证头错误
     * 
     * @param eventHeadId 客户分录头ID
     * @return 结果
     */
    public static boolean isExistXlaHeadError(Long eventHeadId) {
        SqlBuilder sql = new SqlBuilder();
        // Only existence matters, so the first returned row decides the result and no count is
        // needed.
        sql.append("select fid from t_fah_ae_headers_tmp where fiserror = '1' and fsrceventid =?", eventHeadId);
        try (DataSet dataSet = DB.queryDataSet("EventDao.isExistXlaHeadError", FAHCommonConstant.AI, sql)) {
            if (dataSet.hasNext()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Uses the same branch as getErrorEventLineData, so the total agrees with the rows that method
     * pages through.
     */
    public static int getErrorEventLineDataRowCount(Long eventHeadId) {
        SqlBuilder sql = new SqlBuilder();
        if (isExistXlaHeadError(eventHeadId)) {
            return getDataRowCount(eventHeadId, false, false, null);
        }
        sql.append("SELECT count(1) datacount from t_fah_event_line eventlinedata");
        sql.append("inner join  t_fah_ae_lines_tmp aelines on aelines.fsrc_eventlineid = eventlinedata.fentryid ");
        sql.append("where eventlinedata.fId =?", eventHeadId);
        sql.append(" AND  aelines.fiserror ='1'");
        try (DataSet dataSet = DB.queryDataSet("EventDao.getErrorEventLineData", FAHCommonConstant.AI, sql)) {
            if (dataSet.hasNext()) {
                Row row = dataSet.next();
                // count(1) counts joined rows, so duplicates from several erroneous voucher lines
                // of one event line are included, just as in the paged query.
                return row.getInteger("datacount");
            }
            return 0;
        }
    }

    /**
     * 获取凭证数据
     * 
     * @param isTemp 是否为临时表
     * @param eventLineId 客户分录行ID
     */
    public static DataSet getXlaData(boolean isTemp, Long eventLineId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT head.facctpurposeid acctpurpose,head.forgid org,head.fbooktypeid booktype,"
            + "aelines.fdescription edescription\n"
            + ",aelines.faccountid account,aelines.fassgrpid assgrp,aelines.fori_debit oridebit,"
            + "aelines.fori_credit oricredit\n"
            + ",aelines.flocal_debit debitlocal,aelines.flocal_credit creditlocal,"
            + "aelines.fmaincf_itemid maincf_item,aelines.fmaincf_assgrpid maincf_assgrp\n"
            + ",aelines.fsupcf_itemid supcf_itemid,aelines.fMeasureUnitId measureunit,"
            + "aelines.fquantity quantity,aelines.fprice price,aelines.fExpire_Date expiredate\n"
            + ",aelines.fbusinessnum businessnum,aelines.fCurrencyId currency,"
            + "aelines.fLocal_ExchangeRate localrate,head.fLoc_CurrencyId localcurrency\n"
            + ",head.fdescription description,head.fcreatorid creator,head.fattachments attachment,"
            + "head.fTypeId vouchertype\n");
        // Only the temp tables carry error flags and messages, at both header and line level.
        if (isTemp) {
            sql.append(",head.fIsError headiserror,head.fErrorMessage headerrormessage,"
                + "aelines.fIsError lineiserror,aelines.fErrorMessage lineerrormessage");
            sql.append(" FROM t_fah_ae_headers_tmp head");
            sql.append("left JOIN  t_fah_ae_lines_tmp aelines ON head.fid =aelines.fid ");
        } else {
            sql.append(" FROM t_fah_ae_headers head");
            sql.append("left JOIN  t_fah_ae_lines aelines ON head.fid =aelines.fid ");
        }
        // The inner join keeps only vouchers whose purpose and rule pair has an accounting group
        // row, and it supplies fseq for the sort.
        sql.append("INNER JOIN t_fah_evt_acctgroup acctgroup ON "
            + "acctgroup.fAcctpurposeId=head.facctpurposeid AND head.fAcctRuleId=acctgroup.fAcctRuleId ");
        // Filtering on a line column drops headers that have no lines, so the left join works like
        // an inner join here.
        sql.append(" where aelines.fSrc_EventLineId=?", eventLineId);
        sql.append(" order by acctgroup.fseq asc");
        return DB.queryDataSet("EventDao.getXlaData", FAHCommonConstant.AI, sql);
    }

    /**
     * Counts with the same table and filters as getEventLineData but without paging, so callers
     * can work out the page count.
     */
    public static int getDataRowCount(Long eventHeadId, boolean isTemp, boolean isOnlyShowFailData,
        SqlBuilder querySql) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("Select COUNT(*) count from ");
        if (isTemp) {
            sql.append("t_fah_event_line_tmp eventlinedata");
        } else {
            sql.append("t_fah_event_line eventlinedata");
        }
        sql.append(" where eventlinedata.fId = ?", eventHeadId);
        if (isOnlyShowFailData && isTemp) {
            sql.append(" and eventlinedata.fLineStatus = '3'");
        }
        if (!StringUtils.isEmpty(querySql)) {
            sql.appendSqlBuilder(querySql);
        }
        try (DataSet dataSet = DB.queryDataSet("EventDao.getDataRowCount", FAHCommonConstant.AI, sql);) {
            // COUNT(*) without grouping returns one row, so the first row is read directly.
            return dataSet.next().getInteger("count");
        }
    }

    /**
     * 查询日志列表
     */
    public static Set<Long> getLogId(Object eventLineId) {
        SqlBuilder sql = new SqlBuilder();
        // Log ids are linked by business id; the set merges duplicate log ids.
        sql.append("select flogid from t_fah_reltasklog where fbizid=?", eventLineId);
        Set<Long> logIdSet = new HashSet<>();
        try (DataSet data = DB.queryDataSet("EventDao.getLogId", FAHCommonConstant.AI, sql)) {
            while (data.hasNext()) {
                logIdSet.add(data.next().getLong("flogid"));
            }
        }
        return logIdSet;
    }

    /**
     * 获取维度定义
     */
    public static DataSet getBizDimension(Object eventLineId, boolean isFailure) {
        SqlBuilder sql = new SqlBuilder();
        // The chain of joins can repeat a dimension entry; DISTINCT removes those repeats and fseq
        // keeps them in definition order.
        sql.append("SELECT DISTINCT dimgrp_en.fseq,dimgrp_en.fBizDimTypeId fBizDimTypeId,"
            + "dimgrp_en.fDimInnerId fDimInnerId,asstacttype.fdatatype fdatatype,"
            + "asstacttype.fvaluesource fvaluesource,"
            + "asstacttype.fassistanttype fassistanttype FROM t_fah_event_line eventline");
        // isFailure selects the temp dimension value table, matching lines whose processing
        // failed.
        if (isFailure) {
            sql.append("INNER JOIN t_fah_dimgrp_values_tmp dimgrpvalues ON dimgrpvalues.fid = eventline.fDimGrpvalId");
        } else {
            sql.append("INNER JOIN t_fah_dimgrp_values dimgrpvalues ON dimgrpvalues.fid = eventline.fDimGrpvalId");
        }
        sql.append("INNER JOIN t_fah_dimgrp_type dimgrp ON dimgrp.fId = dimgrpvalues.fDimGrpTypeid");
        sql.append("INNER JOIN t_fah_dimgrp_type_en dimgrp_en ON dimgrp_en.fid = dimgrp.fId");
        sql.append("INNER JOIN t_ai_asstacttype asstacttype ON asstacttype.fid = dimgrp_en.fBizDimTypeId");
        sql.append("WHERE eventline.fentryid=?", eventLineId).append("ORDER BY dimgrp_en.fseq");
        return DB.queryDataSet("EventDao.getBizDimension", FAHCommonConstant.AI, sql);
    }

    /**
     * 获取业务数据
     */
    public static DataSet getBizData(Object eventLineId, boolean isFailure, String idValueSql) {
        // 临时表需要一条报错消息，所以需要dimgrpvalues.fMsg字段，没有的话直接跳过即可
        SqlBuilder sql = new SqlBuilder();
        if (isFailure) {
            // idValueSql is added as plain text between SELECT and FROM, not bound, so the caller
            // supplies the whole select list for the value columns.
            sql.append("SELECT dimgrpvalues.fMsg fmsg,").append(idValueSql).append("FROM t_fah_event_line eventline");
        } else {
            sql.append("SELECT ").append(idValueSql).append("FROM t_fah_event_line eventline");
        }
        if (isFailure) {
            sql.append("INNER JOIN t_fah_dimgrp_values_tmp dimgrpvalues ON dimgrpvalues.fid = eventline.fDimGrpvalId");
        } else {
            sql.append("INNER JOIN t_fah_dimgrp_values dimgrpvalues ON dimgrpvalues.fid = eventline.fDimGrpvalId");
        }
        // Only one event line is read, so at most the dimension value rows joined to it come back.
        sql.append("WHERE eventline.fentryid=?", eventLineId);
        return DB.queryDataSet("EventDao.getBizData", FAHCommonConstant.AI, sql);
    }

    public static DataSet getTxtValue(Set<Long> idValueSet) {
        SqlBuilder sql = new SqlBuilder();
        // appendIn expands the id set into an IN list; the text, date and amount lookups differ
        // only in their table.
        sql.appendIn("select fid,fDimValue from t_fah_Reg_DimVal_TXT where fid", idValueSet.toArray());
        return DB.queryDataSet("EventDao.getTxtValue", FAHCommonConstant.AI, sql);
    }

    public static DataSet getDtValue(Set<Long> idValueSet) {
        SqlBuilder sql = new SqlBuilder();
        // Same lookup as getTxtValue, against the date value table.
        sql.appendIn("select fid,fDimValue from t_fah_Reg_DimVal_DT where fid", idValueSet.toArray());
        return DB.queryDataSet("EventDao.getDtValue", FAHCommonConstant.AI, sql);
    }

    public static DataSet getAmtValue(Set<Long> idValueSet) {
        SqlBuilder sql = new SqlBuilder();
        // Same lookup as getTxtValue, against the amount value table.
        sql.appendIn("select fid,fDimValue from t_fah_Reg_DimVal_AMT where fid", idValueSet.toArray());
        return DB.queryDataSet("EventDao.getAmtValue", FAHCommonConstant.AI, sql);
    }
}
