/*
 * Collects the outcome of one template generation task. The compiled template and source-bill
 * settings are fixed at construction. Callers then fill, through the live maps the getters return,
 * the selected source entities with their rows, the related bill IDs for each source bill, and one
 * SingleBillResult per bill. Linked maps keep entities and bill results in first-insertion order.
 * skipNextAction starts false.
 */
package kd.fi.ai.mservice.builder.buildresult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.fi.ai.mservice.builder.compiler.SelectedSourceEntity;
import kd.fi.ai.mservice.builder.compiler.SourceBillCompiler;
import kd.fi.ai.mservice.builder.compiler.TplCompiler;

/**
 * 单个凭证模板生成任务的结果：模板编译结果、取到的源单数据行和各单据的结果
 */
public class SingleTaskResult {

    private final TplCompiler tplCompiler;

    private final SourceBillCompiler sourceBillCompiler;

    /** 实体标识(见 TplEntryCompiler.getSourceEntityKey) -> 选中的源单实体及其数据行 */
    private final Map<String, SelectedSourceEntity> selectedEntities = new LinkedHashMap<>();

    /** 源单ID -> 关联单据ID */
    private final Map<Long, List<Long>> secondBillId = new HashMap<>();

    /** 单据ID -> 该单据的结果 */
    private final Map<Long, SingleBillResult> billResults = new LinkedHashMap<>();

    /** 是否跳过后续步骤 */
    private boolean skipNextAction;

    public SingleTaskResult(TplCompiler tplCompiler, SourceBillCompiler sourceBillCompiler) {
        this.tplCompiler = tplCompiler;
        this.sourceBillCompiler = sourceBillCompiler;
    }

    public TplCompiler getTplCompiler() {
        return tplCompiler;
    }

    public SourceBillCompiler getSourceBillCompiler() {
        return sourceBillCompiler;
    }

    public Map<String, SelectedSourceEntity> getSelectedEntities() {
        return selectedEntities;
    }

    public Map<Long, List<Long>> getSecondBillId() {
        return secondBillId;
    }

    /**
     * 单据的结果，首次取时建立
     */
    public SingleBillResult getBillResult(Long srcBillId) {
        // Creates and stores the result on the first request, so repeated calls with the same ID
        // return the same object; for example, getBillResult(7L) twice yields one instance,
        // registered once.
        return billResults.computeIfAbsent(srcBillId, id -> new SingleBillResult(this));
    }

    public boolean isSkipNextAction() {
        return skipNextAction;
    }

    public void setSkipNextAction(boolean skipNextAction) {
        this.skipNextAction = skipNextAction;
    }
}
