/*
 * Turns bill accounting events into accounting (XLA) header and line records by following an
 * accounting rule. The public overload splits the given ids into groups by bill entity and rule,
 * then calls the per-group overload for each group. For one group, each source data group of the
 * rule is queried in turn. The rows are packed into batches of up to 1000 and handed, with head
 * and line insert builders shared by every batch of the call, to GenerateXLASingleTask. Line rows
 * are flushed early once they pass 100000. What remains is checked, event statuses are updated and
 * the rows are inserted in one new transaction.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.service.IBuildXLADataService;
import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.dao.BaseFlexFieldDao;
import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.datasource.QueryDataSourceFactory;
import kd.fi.v2.fah.datasource.WriteMemorySpaceHelper;
import kd.fi.v2.fah.event.mservice.context.SingleXLATaskContext;
import kd.fi.v2.fah.event.mservice.context.XLADataContext;
import kd.fi.v2.fah.event.mservice.util.BuildXLADataUtil;
import kd.fi.v2.fah.event.mservice.util.XLABusinessDataCheckUtil;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.GenerateXLAErrorCode;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;
import kd.fi.v2.fah.services.dto.SingleGenXLADataSource;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;

/**
 * 生成凭证
 */
public class BuildXLADataServiceImpl implements IBuildXLADataService {

	private static final Log logger = LogFactory.getLog(BuildXLADataServiceImpl.class);
	/**
	 * Passed into the report context and into every SingleXLATaskContext; it is 0 when the
	 * no-argument constructor is used.
	 */
	private final Long requestId;
	private final Boolean isPreview;
	private final FahEventGenOprEnum eventGenOprEnum;

	/**
	 * 由服务工厂按接口创建时：不属于某个请求(请求id为0)，非预览
	 */
	public BuildXLADataServiceImpl() {
		this(0L, Boolean.FALSE, FahEventGenOprEnum.CREATE_EVENT);
	}

	public BuildXLADataServiceImpl(Long requestId, Boolean isPreview, FahEventGenOprEnum eventGenOprEnum) {
		this.requestId = requestId;
		this.isPreview = isPreview;
		this.eventGenOprEnum = eventGenOprEnum;
	}

	/**
	 * 生成核算数据（分录）
	 */
	public Collection<Long> generateXLAData(String billEntityName, Long ruleId, Set<Long> billIds) {
		List<Long> result = new ArrayList<>();
		// A blank entity name, a rule id of 0 or an empty id set returns an empty list before any
		// query runs or any report is created.
		if (StringUtils.isBlank(billEntityName) || ruleId == 0 || billIds.isEmpty()) {
			return result;
		}
		// 分批次 查询对应单据事件的 源数据
		BuildVoucherReportInfoContext reportContext = new BuildVoucherReportInfoContext(requestId, billEntityName,
				BuildVoucherReportInfoContext.ReportBuildType.GENXLAVOUCHER);
		// Re-splits the ids and keeps the first group whose entity name and rule both match.
		// Optional.get throws NoSuchElementException when no group matches.
		SingleGenXLADataSource singleGenXLADataSource = FahGenerateXLADataDao.splitEventData(billIds).stream()
				.filter(f -> billEntityName.equals(f.getBillEntityName()) && Objects.equals(ruleId,f.getRuleId()))
				.findFirst()
				.get();
		singleGenXLADataSource.initEventLineData();
		XLARuleModelConfig xlaRuleModel = XLARuleThreadCache.getXLARuleModelConfigCached(ruleId);
		singleGenXLADataSource.setAcctRuleId(xlaRuleModel.getId());
		XLADataContext currContext = new XLADataContext(singleGenXLADataSource, reportContext);
		BaseInsertSqlBuilder xlaHeadData = CreateSqlBuilder.createXLAHead();
		BaseInsertSqlBuilder xlaLineData = CreateSqlBuilder.createXLALine();
		// The error is recorded for all billIds, yet the method still reaches the final
		// transaction, which then has no generated rows to insert.
		if (xlaRuleModel.getXlaRuleSourceDataGroup().isEmpty()) {
			// 规则没有源数据分组时，记录规则错误
			reportContext.genBatchErrorMessage(billIds, GenerateXLAErrorCode.RULE_ERROR);
		}
		if (!singleGenXLADataSource.getHasErrorEventIds().isEmpty()) {
			reportContext.genBatchErrorMessage(singleGenXLADataSource.getHasErrorEventIds(), GenerateXLAErrorCode.EVENTID_ERROR);
		}
		List<XLARuleSourceDataGroup> xlaRuleSourceDataGroup = xlaRuleModel.getXlaRuleSourceDataGroup();
		for (XLARuleSourceDataGroup ruleGroup : xlaRuleSourceDataGroup) {
			BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = ruleGroup.getFieldAliasInfos();
			// 每 1000 行源数据为一批进行处理
			Collection<Object[]> space = new ArrayList<>(1000);
			String selector = ruleGroup.getSqlPrefix();
			String orderBy = ruleGroup.getKey().getOrderField();
			// Copies the source ids into a list, since the query takes a List.
			List<Object> pkIds = singleGenXLADataSource.getSrcIds().stream().collect(Collectors.toList());
			try (DataSet queryDataFromSelector = QueryDataSourceFactory.getQueryDataSource(billEntityName)
					.queryDataFromSelector(pkIds, selector, orderBy, -1)) {
				// Each row is packed into space. The batch is processed when it reaches 1000 rows
				// or the rows run out, so 2500 rows become batches of 1000, 1000 and 500. Clearing
				// the batch lets the size condition pass again.
				for (Iterator<Row> iterator = queryDataFromSelector.iterator(); iterator.hasNext() && space.size() < 1000; ) {
					space.add(WriteMemorySpaceHelper.writeDataToSpace(iterator.next(), fieldAliasInfos));
					if (space.size() != 1000 && iterator.hasNext()) {
						continue;
					}
					SingleXLATaskContext context = new SingleXLATaskContext(requestId,isPreview,currContext,ruleGroup,space,xlaHeadData,xlaLineData);
					new GenerateXLASingleTask(context).generateXLAData();
					xlaDataProcessing(context);
					space.clear();
				}
			} catch (Exception e) {
				String err = ExceptionUtils.getExceptionStackTraceMessage(e);
				logger.error("--BuildXLADataServiceImpl--Exception: {}", err);
				reportContext.genStackErrorMessage(e);
				xlaLineData.clearSqlParamData();
				xlaHeadData.clearSqlParamData();
				throw e;
			}
		}
		// 剩余分录数据进行处理
		try (TXHandle h = TX.requiresNew()) {
			try {
				XLABusinessDataCheckUtil.XLADataProcessing(currContext, xlaHeadData, xlaLineData);
				Set<Long> succIds = new HashSet<>(billIds.size());
				Set<Long> failIds = new HashSet<>(billIds.size());
				// Sorts the ids into succIds and failIds based on the built rows and the report
				// context. Only succIds end up in the returned result.
				XLABusinessDataCheckUtil.genBuildXLAResult(xlaHeadData, xlaLineData, currContext.getReportContext(), succIds, failIds);
				BuildXLADataUtil.doUpdateEventStatus(succIds, failIds, reportContext);
				result.addAll(succIds);
				// Line rows are inserted before head rows.
				BaseFlexFieldDao.doInsert(xlaLineData);
				BaseFlexFieldDao.doInsert(xlaHeadData);
			} catch (Exception e) {
				h.markRollback();
				reportContext.genStackErrorMessage(e);
				logger.error("--BuildXLADataServiceImpl--Exception: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
				throw e;
			}
		}
		reportContext.taskToEnd();
		return result;
	}

	private void xlaDataProcessing(SingleXLATaskContext context) {
		BaseInsertSqlBuilder xlaLineData = context.getXLALineData();
		// Only line rows are flushed early, and head rows stay buffered until the final
		// transaction. For example, once 100001 line rows are pending, they are checked, inserted
		// and cleared.
		if (xlaLineData.getSqlParamRowCnt() > 100000) {
			XLABusinessDataCheckUtil.checkAndUpdateXLAData(context);
			BaseFlexFieldDao.doInsert(xlaLineData);
			xlaLineData.clearSqlParamData();
		}
	}



	/**
	 * 生成核算数据（分录）
	 */
	@Override
	public Collection<Long> generateXLAData(Collection<Long> billIds) {
		List<Long> result = new ArrayList<>();
		List<SingleGenXLADataSource> splitEventData = FahGenerateXLADataDao.splitEventData(billIds);
		// Appends each group's successful ids in order. An exception in one group propagates and
		// skips the groups after it.
		for (SingleGenXLADataSource sg : splitEventData) {
			result.addAll(generateXLAData(sg.getBillEntityName(), sg.getRuleId(), sg.getEventIds()));
		}
		return result;
	}

}
