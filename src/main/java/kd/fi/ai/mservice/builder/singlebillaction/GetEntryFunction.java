/*
 * Walks the compiled voucher template entries of one bill and, for each source data row an entry
 * applies to, has every value handle of that entry and then the template-wide handles match their
 * batch functions against the row's field properties. DoAction drives the loop over entries,
 * findBatchFunction gathers the rows for one entry and decides whether the loop goes on, and
 * matchBatchFunction visits the handles for one row. The fields curMatchFuncCol and
 * isEntryMatchError are updated during matching so that, when an exception escapes, DoAction can
 * report which column was being matched and whether it belonged to an entry. The first exception
 * stops the action and flags the task to skip its next action.
 */
package kd.fi.ai.mservice.builder.singlebillaction;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.builder.VoucherCheckItem;
import kd.fi.ai.builder.VoucherErrLevel;
import kd.fi.ai.dap.DapCache;
import kd.fi.ai.dap.DapConfig;
import kd.fi.ai.mservice.builder.buildresult.SingleTaskResult;
import kd.fi.ai.mservice.builder.compiler.SelectedCustEntity;
import kd.fi.ai.mservice.builder.compiler.SelectedSourceEntity;
import kd.fi.ai.mservice.builder.compiler.TplEntryCompiler;
import kd.fi.ai.mservice.builder.compiler.TplGroupCompiler;
import kd.fi.ai.mservice.builder.getvaluehandle.AbstractGetValueHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AccGetFromMappingExpHandel;
import kd.fi.ai.mservice.builder.getvaluehandle.AccountDirectoryGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AccountGetFromMapHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AsstLongDirectoryGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AsstMapDataGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.CheckEntryFilterHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.DCDirectoryGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.FormulaGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.VchExpireDateGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.VchFlexMappingGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.VchTypeGetHandle;
import kd.fi.ai.mservice.builder.getvaluemode.ConditionMode;
import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;
import kd.fi.ai.mservice.builder.getvaluemode.IGetValueMode;

/**
 * 获取分录函数，匹配函数时，使用该分录的数据行进行遍历匹配
 */
public class GetEntryFunction extends AbstractSingleBillAction {

    /**
     * Label of the column whose functions are being matched; matchBatchFunction sets it before
     * each group, so DoAction's error report names the column that was active when an exception
     * escaped.
     */
    private String curMatchFuncCol = "";

    /**
     * True while entry-level columns are matched and false once matchBatchFunction reaches
     * template-wide columns; DoAction uses it to pick the message that includes the entry's
     * sequence number or the one that does not.
     */
    private boolean isEntryMatchError = true;

    /**
     * Both arguments go to the base action, which holds the context and result fields used below.
     */
    public GetEntryFunction(ISingleTaskContext taskContext, SingleTaskResult taskResult) {
        super(taskContext, taskResult);
    }

    /**
     * 获取分录函数，匹配函数时，使用该分录的数据行进行遍历匹配
     */
    @Override
    protected void DoAction() {
        super.DoAction();
        WriteInfoLog(ResManager.loadKDString("获取分录函数","GetEntryFunction_0","fi-ai-mservice"));
        // The group compiler holds the compiled entries of the voucher template chosen for this
        // bill.
        TplGroupCompiler tplGroupCompiler = billResult.getTplGroupCompiler();


        // Entries are visited in the compiler's order; entries that failed to compile are skipped
        // without any matching.
        for (TplEntryCompiler tplEntryCompiler : tplGroupCompiler.getTplEntryCompilers()) {
            if (tplEntryCompiler.isCompileError())
                continue;
            // findBatchFunction returns false only when the entry has no selected source entity,
            // which ends the loop for all remaining entries.
            boolean continueGenerate ;
            try {
                continueGenerate = findBatchFunction(tplEntryCompiler);
            } catch (Exception e) {
                // Entry-level failures report the entry's sequence, the column label and the
                // exception message; for example, a failure while matching the account of entry 3
                // yields a message carrying 3 and that label.
                if (isEntryMatchError) {
                    WriteReportDetail(VoucherCheckItem.Other, VoucherErrLevel.Error,
                            String.format(ResManager.loadKDString("获取第%1$s行分录“%2$s”的函数发生错误：“%3$s”，请检查分录函数配置。","GetEntryFunction_6","fi-ai-mservice"),tplEntryCompiler.getVchTempEntry().getSeq(), curMatchFuncCol,e.getMessage()));
                } else {
                    // Template-level failures have no single owning entry, so only the column
                    // label and the exception message are reported.
                    WriteReportDetail(VoucherCheckItem.Other, VoucherErrLevel.Error,
                            String.format(ResManager.loadKDString("获取“%1$s”的函数发生错误：“%2$s”，请检查函数配置。","GetEntryFunction_7","fi-ai-mservice"), curMatchFuncCol,e.getMessage()));
                }
                // After logging, the task is flagged to skip its next action and the method
                // returns, so no later entry is matched once any entry fails.
                WriteErrorLog(e);
                // 跳过下一步，不要继续执行
                taskResult.setSkipNextAction(true);
                return;
            }

            if (!continueGenerate)
                break;
        }
    }

    /**
     * 查找批量计算的函数,只要是分录函数，都需要遍历
     *
     * @param tplEntryCompiler 凭证模板分录编译器
     * @return 是否继续生成
     */
    private boolean findBatchFunction(TplEntryCompiler tplEntryCompiler) {
        // 没有选中的源分录时，不再继续查找
        if (tplEntryCompiler.getSelectedSourceEntity() == null)
            return false;

        // 分录没有使用,没必要查找凭证明细分录批量函数
        if (!tplEntryCompiler.getVchTempEntry().getIsuse()) {
            // Entries that are not in use return true, so the loop moves on to the next entry
            // without matching anything.
            return true;
        }
        // 获取选择的主源分录编码
        String entityName = tplEntryCompiler.getSourceEntityKey(tplEntryCompiler,
                taskResult.getTplCompiler().getVchTemplate());
        SelectedSourceEntity selectedEntity = (SelectedSourceEntity) billResult.getTaskResult().getSelectedEntities().get(entityName);
        // 获取扩展分录实体
        SelectedCustEntity custEntity = null;
        // Extension rows come from the main entity's custom entities, keyed by the entry's custom
        // entity key; custEntity stays null when the entry has none.
        if (tplEntryCompiler.getSelectedCustEntity() != null)
            custEntity = selectedEntity.getSelectedCustEntities().get(tplEntryCompiler.getSelectedCustEntity().getEntityKey());

        // Rows are gathered through linked bill ids when the main key is not the template's source
        // bill, at least one of belongSource and belongSources is set, and no set value equals the
        // source bill; for example, entityName "A", source bill "S", belongSource "B" takes this
        // branch, while both values blank falls to the else branch.
        List<DynamicObject> sourceRows = new ArrayList<>();
        // entityName是主源编码；分录所属来源不是源单时，按关联的单据ID汇总数据行
        if (!taskContext.getTemplate().getSourceBill().equals(entityName) && (
            StringUtils.isBlank(tplEntryCompiler.getVchTempEntry().getBelongSource())
                    || !taskContext.getTemplate().getSourceBill().equals(tplEntryCompiler.getVchTempEntry().getBelongSource()))
                && (StringUtils.isBlank(tplEntryCompiler.getVchTempEntry().getBelongSources())
                || !taskContext.getTemplate().getSourceBill().equals(tplEntryCompiler.getVchTempEntry().getBelongSources()))
                && !(StringUtils.isBlank(tplEntryCompiler.getVchTempEntry().getBelongSource()) && StringUtils.isBlank(tplEntryCompiler.getVchTempEntry().getBelongSources()))
        ) {
            // The second-bill map links the current source bill id to other bill ids; rows for
            // each id are appended in list order, ids without rows are skipped, and a null or
            // empty list leaves sourceRows empty.
            List<Long> ids = taskResult.getSecondBillId().get(billContext.getSrcBillId());
            if (ids != null && ids.size() > 0) {
                for (Long id : ids) {
                    if (selectedEntity.getSourceRows().get(id) != null)
                        sourceRows.addAll(selectedEntity.getSourceRows().get(id));
                }
            }
        } else {
            // Otherwise the rows stored directly under the source bill id are used; this may be
            // null, which is handled below.
            sourceRows = selectedEntity.getSourceRows().get(billContext.getSrcBillId());
        }

        // The log fills four placeholders: the entry type name or a fallback text, the main
        // entity's display name, the row count (0 when null), and the extension caption or a
        // fallback text.
        String logMessage = ResManager.loadKDString("当前选择的凭证模板分录：{0}；主分录：{1}，共有{2}行数据；插件扩展分录：{3}；","GetEntryFunction_1","fi-ai-mservice");
        logMessage = MessageFormat.format(logMessage,
                tplEntryCompiler.getVchTempEntry().getVchEntryTypeName() == null ? ResManager.loadKDString("(不确定)","GetEntryFunction_2","fi-ai-mservice") : tplEntryCompiler.getVchTempEntry().getVchEntryTypeName().toString(),
                selectedEntity.getEntityType().getDisplayName().toString(),
                sourceRows != null ? sourceRows.size() : 0,
                custEntity == null ? ResManager.loadKDString("(无)","GetEntryFunction_3","fi-ai-mservice") : custEntity.getCustEntity().getEntityCaption()
        );


        WriteInfoLog(logMessage);

        // With no rows the entry is only logged and true is returned, so the next entry is still
        // processed.
        if (sourceRows == null ||  sourceRows.size() == 0 ) {
            logMessage =  ResManager.loadKDString("当前凭证模板分录，无相关源单数据行，略过","GetEntryFunction_4","fi-ai-mservice");
            WriteInfoLog(logMessage);
            return true;
        }

        // 字段属性
        Map<String, DynamicProperty> fldProperties = new HashMap<>();
        // Properties are copied into a new map so that adding extension properties later does not
        // touch the selected entity's own map; extension properties with the same key replace main
        // ones.
        fldProperties.putAll(selectedEntity.getFldProperties());

        // Without an extension entity each main row is matched once, with no extension row.
        if (custEntity == null) {
            // 循环子表数据行数据;一行行顺序存放
            for (DynamicObject sourceRow : sourceRows) {
                // 执行批量设置函数(都统一执行就行)
                matchBatchFunction(tplEntryCompiler, fldProperties, sourceRow, null);
            }

        } else {
            // 循环子表数据行数据;一行行顺序存放
            fldProperties.putAll(custEntity.getFldProperties());
            // Each main row's entry primary key looks up its extension rows; rows without any are
            // skipped, and each extension row triggers one match, so two main rows with 3 and 0
            // extension rows give 3 calls.
            for (DynamicObject sourceRow : sourceRows) {
                // 执行批量设置函数(都统一执行就行)
                // 获取分录数据主键，根据主表分录主键获取同一个父实体主键下扩展插件分录数据行
                Long entryId = (Long) (selectedEntity.getEntryPKProperty().getValueFast(sourceRow));
                List<DynamicObject> extRows = custEntity.getSourceRows().get(entryId);
                if (extRows == null)
                    continue;
                for (DynamicObject extRow : extRows) {
                    matchBatchFunction(tplEntryCompiler, fldProperties, sourceRow, extRow);
                }
            }
        }
        logMessage = ResManager.loadKDString("本凭证模板分录获取函数执行完毕","GetEntryFunction_5","fi-ai-mservice");
        WriteInfoLog(logMessage);
        return true;

    }


    /**
     * Matches one source row against the entry's handles and then the template and source bill
     * handles, all using the same merged field properties.
     */
    private void matchBatchFunction(TplEntryCompiler tplEntryCompiler, Map<String, DynamicProperty> fldProperties,
                                    DynamicObject sourceRow, DynamicObject extRow) {
        // Reset on every call, so a failure in an entry column is reported as entry-level even
        // when an earlier row had already reached the template columns.
        isEntryMatchError = true;
        curMatchFuncCol =  ResManager.loadKDString("科目","GetEntryFunction_8","fi-ai-mservice");
        // The account handle is dispatched by concrete type: formula and flex mapping handles
        // match directly, and map handles match through each of their mapping expressions; any
        // other type matches nothing.
        AbstractGetValueHandle getHandler = tplEntryCompiler.getAcctGetHandle().getHandler();
        if (getHandler instanceof FormulaGetHandle) {
            ((FormulaGetHandle) getHandler).matchFunction(fldProperties, sourceRow);
        } else if (getHandler instanceof AccountGetFromMapHandle) {
            AccountGetFromMapHandle amh = (AccountGetFromMapHandle) getHandler;
            List<AccGetFromMappingExpHandel> amlist = amh.getAccGetFromMappingExpHandel();
            for (AccGetFromMappingExpHandel a : amlist) {
                a.matchFunction(fldProperties, sourceRow);
            }
        } else if (getHandler instanceof VchFlexMappingGetHandle) {
            ((VchFlexMappingGetHandle) getHandler).matchFunction(fldProperties, sourceRow);
        }


        // Condition modes of the account directory handle are matched under the same account
        // label; only ConditionMode entries are visited.
        AccountDirectoryGetHandle adh = tplEntryCompiler.getAccountGetHandle();
        List<IGetValueMode<Boolean>> adModes = adh.getConditionModes();
        for (IGetValueMode<Boolean> gm : adModes) {
            if (gm instanceof ConditionMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
        }


        curMatchFuncCol =  ResManager.loadKDString("借贷方向","GetEntryFunction_9","fi-ai-mservice");
        // Debit/credit direction handles match only their ConditionMode entries.
        DCDirectoryGetHandle dch = tplEntryCompiler.getDcGetHandle();
        List<IGetValueMode<Boolean>> dcModes = dch.getConditionModes();
        for (IGetValueMode<Boolean> gm : dcModes) {
            if (gm instanceof ConditionMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("到期日","GetEntryFunction_10","fi-ai-mservice");
        VchExpireDateGetHandle epdh = tplEntryCompiler.getExpireGetHandle();
        // Expire date modes come as a list of Object and are cast to IGetValueMode; both condition
        // and formula modes are matched.
        List<Object> epdModes = epdh.getConditionModes();
        for (Object e : epdModes) {
            IGetValueMode gm = (IGetValueMode) e;
            if (gm instanceof ConditionMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
            else if (gm instanceof FormulaMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("分录筛选条件","GetEntryFunction_11","fi-ai-mservice");
        // The entry filter handle always matches, with no type check.
        CheckEntryFilterHandle ceh = tplEntryCompiler.getCheckFilterHandle();
        ceh.matchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("核算维度","GetEntryFunction_12","fi-ai-mservice");
        // Each accounting dimension item is matched by its handle type; long directory handles
        // match only the ConditionMode entries among their conditions.
        tplEntryCompiler.getAsstGetHandle().getAcctItemCompilers().values().forEach(e -> {
            if (e.getGetItemHandle() instanceof FormulaGetHandle)
                ((FormulaGetHandle) e.getGetItemHandle()).matchFunction(fldProperties, sourceRow);
            else if (e.getGetItemHandle() instanceof AsstMapDataGetHandle)
                ((AsstMapDataGetHandle) e.getGetItemHandle()).matchFunction(fldProperties, sourceRow);
            else if (e.getGetItemHandle() instanceof AsstLongDirectoryGetHandle) {
                List<IGetValueMode<Boolean>> modes = ((AsstLongDirectoryGetHandle) e.getGetItemHandle()).getConditionModes();
                for (IGetValueMode<Boolean> gm : modes) {
                    if (gm instanceof ConditionMode)
                        ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
                }
            }
        });
        // 需要获取，查看是否有延后生成业务凭证维度
        DapConfig dapConfig = DapCache.getDapConfigCache(taskContext.getSourceBill().getEntityNumber(), taskContext.getSourceBill().getEventClassID());
        boolean delaybuildevent = dapConfig != null ? dapConfig.isDelaybuildevent() : false;
        curMatchFuncCol =  ResManager.loadKDString("业务维度","GetEntryFunction_13","fi-ai-mservice");
        // Business dimensions are matched only when the template builds business vouchers, the
        // organization enables them, and building is not delayed or is done through
        // isBuildBizvoucherFromMidle; delayed with that flag false skips them.
        if (taskContext.getTemplate().isBuildbizvoucher() && taskContext.isEnableBizVoucherByOrg()
                && (!delaybuildevent || taskContext.isBuildBizvoucherFromMidle())) {
            tplEntryCompiler.getBizAssistGetHandle().getAcctItemCompilers().values().forEach(e -> {
                if (e.getGetItemHandle() instanceof FormulaGetHandle)
                    ((FormulaGetHandle) e.getGetItemHandle()).matchFunction(fldProperties, sourceRow);
            });
        }

        curMatchFuncCol =  ResManager.loadKDString("汇率","GetEntryFunction_14","fi-ai-mservice");
        // The exchange rate is matched only when its value mode is a FormulaMode.
        IGetValueMode getValMode = tplEntryCompiler.getRateGetHandle().getValueMode();
        if (getValMode instanceof FormulaMode) {
            ((FormulaMode) getValMode).matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("原币金额","GetEntryFunction_15","fi-ai-mservice");
        // Original amount, local amount and cash flow handles each match directly, without a type
        // check.
        tplEntryCompiler.getOriAmountGetHandle().matchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("本位币金额","GetEntryFunction_16","fi-ai-mservice");
        tplEntryCompiler.getAmountGetHandle().matchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("现金流量项目","GetEntryFunction_17","fi-ai-mservice");
        tplEntryCompiler.getCashflowGetHandle().matchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("公共维度","GetEntryFunction_18","fi-ai-mservice");
        // Only formula handles among the common dimensions are matched.
        tplEntryCompiler.getComAssistHandle().getComAssistCompilers().values().forEach(v -> {
            if (v.getGetItemHandle() instanceof FormulaGetHandle) {
                ((FormulaGetHandle) v.getGetItemHandle()).matchFunction(fldProperties, sourceRow);
            }
        });

        // 主表核算维度
        curMatchFuncCol =  ResManager.loadKDString("主表核算维度","GetEntryFunction_19","fi-ai-mservice");
        // Main-table dimension items match when their handle is a formula or map-data handle.
        tplEntryCompiler.getMainAsstGetHandle().getAcctItemCompilers().values().forEach(v -> {
            if (v.getGetItemHandle() instanceof FormulaGetHandle) {
                ((FormulaGetHandle) v.getGetItemHandle()).matchFunction(fldProperties, sourceRow);
            } else if (v.getGetItemHandle() instanceof AsstMapDataGetHandle) {
                ((AsstMapDataGetHandle) v.getGetItemHandle()).matchFunction(fldProperties, sourceRow);
            }
        });

        curMatchFuncCol =  ResManager.loadKDString("补充资料","GetEntryFunction_20","fi-ai-mservice");
        // Supplementary item, explanation and business number handles match unconditionally.
        tplEntryCompiler.getSuppcfitemGetHandle().matchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("摘要","GetEntryFunction_21","fi-ai-mservice");
        tplEntryCompiler.getExpanationGetHandle().matchBatchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("业务编号","GetEntryFunction_22","fi-ai-mservice");
        tplEntryCompiler.getBusinessNumGetHandle().matchBatchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("扩展字段","GetEntryFunction_23","fi-ai-mservice");
        Map<String, AbstractGetValueHandle<?>> expandMap = tplEntryCompiler.getExpandMap();
        // Only formula handles among the entry's extension fields are matched.
        for (AbstractGetValueHandle<?> expandHandle : expandMap.values()) {
            if (expandHandle instanceof FormulaGetHandle)
                ((FormulaGetHandle) expandHandle).matchFunction(fldProperties, sourceRow);
        }
        // From here the handles belong to the template or source bill compilers and are matched
        // again for every row of every entry; failures are reported without an entry sequence.
        isEntryMatchError = false;
        // 匹配完分录函数,匹配其他表函数

        curMatchFuncCol =  ResManager.loadKDString("适用条件","GetEntryFunction_24","fi-ai-mservice");
        // The template's applicability filter is matched against the same row.
        taskResult.getTplCompiler().getCheckVchTemplateFilterHandle().matchFunction(fldProperties, sourceRow);


        curMatchFuncCol =  ResManager.loadKDString("公共字段","GetEntryFunction_25","fi-ai-mservice");
        // The union key handle of the source bill compiler matches its batch functions.
        taskResult.getSourceBillCompiler().getUnionKeyGetHandle().matchBatchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("凭证类型","GetEntryFunction_26","fi-ai-mservice");
        VchTypeGetHandle vchTypeGetHandle = taskResult.getTplCompiler().getVchTypeGetHandle();
        // Voucher type handles match only their ConditionMode entries.
        List<IGetValueMode<Boolean>> vchTypeModes = vchTypeGetHandle.getConditionModes();
        for (IGetValueMode<Boolean> gm : vchTypeModes) {
            if (gm instanceof ConditionMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("参考消息","GetEntryFunction_27","fi-ai-mservice");
        taskResult.getTplCompiler().getReferenceGetHandle().matchBatchFunction(fldProperties, sourceRow);

        curMatchFuncCol =  ResManager.loadKDString("记账日期","GetEntryFunction_28","fi-ai-mservice");
        // Booking date modes follow the expire date pattern: an Object list where both condition
        // and formula modes are matched.
        VchExpireDateGetHandle vchDateGetHandle = taskResult.getTplCompiler().getVchDateGetHandle();
        List<Object> vchDateModes = vchDateGetHandle.getConditionModes();
        for (Object e : vchDateModes) {
            IGetValueMode gm = (IGetValueMode) e;
            if (gm instanceof ConditionMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
            else if (gm instanceof FormulaMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("业务日期","GetEntryFunction_29","fi-ai-mservice");
        // Business date modes use the same handle type and matching as the booking date.
        VchExpireDateGetHandle bizDateGetHandle = taskResult.getTplCompiler().getBizDateGetHandle();
        List<Object> bizDateModes = bizDateGetHandle.getConditionModes();
        for (Object e : bizDateModes) {
            IGetValueMode gm = (IGetValueMode) e;
            if (gm instanceof ConditionMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
            else if (gm instanceof FormulaMode)
                ((FormulaMode) gm).matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("制单人","GetEntryFunction_30","fi-ai-mservice");
        FormulaMode<Long> createorMode = taskResult.getTplCompiler().getVchCreatorGetHandle().getFormulaMode();
        // A null creator formula mode means there is nothing to match, so it is skipped.
        if (createorMode != null) {
            createorMode.matchBatchFunction(fldProperties, sourceRow);
        }

        curMatchFuncCol =  ResManager.loadKDString("单据头扩展字段","GetEntryFunction_31","fi-ai-mservice");
        Map<String, AbstractGetValueHandle<?>> HeadexpandMap = taskResult.getTplCompiler().getExpandMap();
        // Only formula handles among the template header's extension fields are matched.
        for (AbstractGetValueHandle<?> expandHandle : HeadexpandMap.values()) {
            if (expandHandle instanceof FormulaGetHandle)
                ((FormulaGetHandle) expandHandle).matchFunction(fldProperties, sourceRow);
        }

    }
}
