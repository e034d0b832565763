/*
 * Edits a grid of event relations, where each row links an event rule, its bill type, a relation
 * type and a relation setting for the line type the caller passes in. On open, rows either get the
 * caller's line type or are rebuilt from a JSON list passed as "data". On OK, rows are validated
 * and sent back to the parent as a JSON list in the same shape. Clicking the relation field opens
 * a modal field-mapping or plugin form chosen by the relation type; the field-mapping result comes
 * back through closedCallBack into "relation" (readable text) and "relationval" (raw JSON).
 * propertyChanged keeps bill type, relation enablement and relationval in step as row values
 * change.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationDetailsDto;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationFieldMappingDto;
import kd.fi.v2.fah.utils.ExtractFieldUtils;
import kd.fi.v2.fah.utils.FahAcctRuleUtils;

/**
 * description: 事件关联设置
 *
 */
public class FahEvtRelationSetEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

	private static final String Key_btnOK = "btnok";
	private static final String Key_btnCancel = "btncancel";
	private static final String ENTRY_ENTITY = "entryentity";
	private static final String SUBENTRY_ID = "subentryid";
	private static final String LINE_TYPE = "linetype";
	private static final String EVENT_RULE = "eventrule";
	private static final String BILL_TYPE = "billtype";
	private static final String RELATION_TYPE = "relationtype";
	private static final String RELATION = "relation";
	private static final String RELATION_VAL = "relationval";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// The relation field is registered for clicks so that clicking it opens the relation
		// configuration form instead of plain editing.
		this.addClickListeners(Key_btnOK, Key_btnCancel, RELATION);
		BasedataEdit eventRuleEdit = this.getControl(EVENT_RULE);
		// The plugin itself is the F7 listener, so beforeF7Select can narrow the event rule list
		// by the row's line type.
		eventRuleEdit.addBeforeF7SelectListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);

		String data = (String) this.getView().getFormShowParameter().getCustomParam("data");
		if (StringUtils.isEmpty(data)) {
			DynamicObjectCollection entity = this.getModel().getEntryEntity(ENTRY_ENTITY);
			// The caller's line type must be a Long or the cast fails; a missing one writes null
			// into every row.
			Long lineType = (Long) this.getView().getFormShowParameter().getCustomParam(LINE_TYPE);
			// 当前界面的事件行类型一致
			for (int i = 0; i < entity.size(); i++) {
				this.getModel().setValue(LINE_TYPE, lineType, i);
			}
		} else {
			// 返显数据
			this.setHistoryData(data);
		}
	}

	/**
	 * 回显数据
	 *
	 * @param data
	 */
	private void setHistoryData(String data) {
		// If the parsed list is empty, the existing rows are left untouched.
		List<EvtRuleRelationDetailsDto> dataList = JSON.parseObject(data, new TypeReference<List<EvtRuleRelationDetailsDto>>() {
		});

		if (!dataList.isEmpty()) {
			// 清空现有分录
			this.getModel().deleteEntryData(ENTRY_ENTITY);
			// 新增行
			this.getModel().batchCreateNewEntryRow(ENTRY_ENTITY, dataList.size());

			for (int i = 0; i < dataList.size(); i++) {
				EvtRuleRelationDetailsDto dto = dataList.get(i);
				this.getModel().setValue(SUBENTRY_ID, dto.getSubEntryId(), i);
				this.getModel().setValue(LINE_TYPE, dto.getLineType(), i);
				this.getModel().setValue(EVENT_RULE, dto.getEventRule(), i);
				this.getModel().setValue(BILL_TYPE, dto.getBillType(), i);
				// Setting the relation type fires propertyChanged, which clears relation and then
				// relationval, so those two must be written after this line, as they are below.
				this.getModel().setValue(RELATION_TYPE, dto.getRelationType(), i);

				// BOTP rows need no relation setting, matching the OK validation that skips the
				// relation check for BOTP.
				if (EvtRelationEnum.BOTP == EvtRelationEnum.getEnum(dto.getRelationType())) {
					this.getView().setEnable(false, i, RELATION);
				}

				// Only bill-field relations get their description rebuilt from the stored mapping
				// JSON.
				if (EvtRelationEnum.BILL_FIELD == EvtRelationEnum.getEnum(dto.getRelationType()) && StringUtils.isNotEmpty(dto.getRelationVal())) {
					EvtRuleRelationFieldMappingDto mappingDto = JSON.parseObject(dto.getRelationVal(), EvtRuleRelationFieldMappingDto.class);
					MainEntityType srcBill = MetadataServiceHelper.getDataEntityType(mappingDto.getSourceBill());
					MainEntityType targetBill = MetadataServiceHelper.getDataEntityType(mappingDto.getTargetBill());
					String sourceDesc = FahAcctRuleUtils.getFieldLongName(mappingDto.getSourceField(), srcBill);
					String targetDesc = FahAcctRuleUtils.getFieldLongName(mappingDto.getTargetField(), targetBill);
					// The text is the source field long name, a full-width semicolon, then the
					// target field long name, e.g. "A；B".
					this.getModel().setValue(RELATION, sourceDesc + '；' + targetDesc, i);
					// 存关联值
					this.getModel().setValue(RELATION_VAL, dto.getRelationVal(), i);
				}
			}
		}
	}

	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		super.afterAddRow(e);
		// Takes the index of the first added row and stamps the caller's line type on it.
		int currentIndex = e.getRowDataEntities()[0].getRowIndex();
		Long lineType = (Long) this.getView().getFormShowParameter().getCustomParam(LINE_TYPE);
		this.getModel().setValue(LINE_TYPE, lineType, currentIndex);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control ctlSource = (Control) evt.getSource();
		String ctlkey = ctlSource.getKey();
		switch (ctlkey) {
			case Key_btnOK:
				// 确定
				DynamicObjectCollection entity = this.getModel().getEntryEntity(ENTRY_ENTITY);
				// 校验
				if (entity.isEmpty()) {
					this.getView().showTipNotification(ResManager.loadKDString("请至少配置一行数据。", "FahEvtRelationSetEdit_0", "fi-ai-formplugin"));
					return;
				}

				// Row numbers in messages start at 1 for the user.
				int rowIndex = 1;
				// LinkedHashMap keeps rows in ascending order in the message.
				Map<Integer, List<String>> error = new LinkedHashMap<>();
				for (DynamicObject row : entity) {
					// 关联事件规则
					DynamicObject eventrule = row.getDynamicObject(EVENT_RULE);
					if (null == eventrule) {
						error.computeIfAbsent(rowIndex, t -> new ArrayList<>()).add(ResManager.loadKDString("关联事件规则", "FahEvtRelationSetEdit_1", "fi-ai-formplugin"));
					}

					String relationType = row.getString(RELATION_TYPE);
					if (StringUtils.isEmpty(relationType)) {
						error.computeIfAbsent(rowIndex, t -> new ArrayList<>()).add(ResManager.loadKDString("关联关系", "FahEvtRelationSetEdit_2", "fi-ai-formplugin"));
					} else if (!EvtRelationEnum.BOTP.getCode().equals(relationType)) {
						String relation = row.getString(RELATION);
						if (StringUtils.isEmpty(relation)) {
							error.computeIfAbsent(rowIndex, t -> new ArrayList<>()).add(ResManager.loadKDString("关联逻辑设置", "FahEvtRelationSetEdit_3", "fi-ai-formplugin"));
						}
					}
					rowIndex++;
				}
				// Example: row 1 lacks event rule and relation type and row 3 lacks the relation
				// setting, giving "第1行数据的关联事件规则，关联关系为空；" then "第3行数据的关联逻辑设置为空。", each followed by
				// CRLF.
				if (!error.isEmpty()) {
					StringBuilder errorInfo = new StringBuilder();
					int count = 0;
					for (Map.Entry<Integer, List<String>> entry : error.entrySet()) {
						errorInfo.append(String.format(ResManager.loadKDString("第%s行数据的", "FahEvtRelationSetEdit_4", "fi-ai-formplugin"), entry.getKey()));
						for (String info : entry.getValue()) {
							errorInfo.append(info).append("，");
						}
						// Drops the trailing comma left by the loop above.
						errorInfo.deleteCharAt(errorInfo.length() - 1);
						errorInfo.append(ResManager.loadKDString("为空", "FahEvtRelationSetEdit_5", "fi-ai-formplugin"));
						// count tells the last row's message apart, so it ends with a full stop
						// instead of a semicolon.
						count++;
						if (count < error.size()) {
							errorInfo.append("；").append("\r\n");
						} else {
							errorInfo.append("。").append("\r\n");
						}
					}
					this.getView().showTipNotification(errorInfo.toString());
					return;
				}
				List<EvtRuleRelationDetailsDto> data = new ArrayList<>(entity.size());
				for (DynamicObject row : entity) {
					EvtRuleRelationDetailsDto dto = new EvtRuleRelationDetailsDto();
					dto.setSubEntryId(row.getLong(SUBENTRY_ID));
					// The ".id" paths read the ids of the referenced base data rather than the
					// objects.
					dto.setLineType(row.getLong("linetype.id"));
					dto.setEventRule(row.getLong("eventrule.id"));
					dto.setBillType(row.getString("billtype.id"));
					dto.setRelationType(row.getString(RELATION_TYPE));
					dto.setRelationVal(row.getString(RELATION_VAL));
					data.add(dto);
				}
				// The JSON has the shape setHistoryData parses, so reopening with it as "data"
				// restores these rows.
				this.getView().returnDataToParent(JSON.toJSONString(data));
				this.getView().close();

				break;
			case Key_btnCancel:
				// 取消
				this.getView().close();

				break;
			case RELATION:
				// 打开关联关系配置
				DynamicObject eventRule = (DynamicObject) this.getModel().getValue(EVENT_RULE);
				if(null == eventRule){
					this.getView().showTipNotification(ResManager.loadKDString("请先选择关联事件规则。", "FahEvtRelationSetEdit_8", "fi-ai-formplugin"));
					return;
				}
				Object relationType = this.getModel().getValue(RELATION_TYPE);
				if(null == relationType){
					this.getView().showTipNotification(ResManager.loadKDString("请先选择关联关系。", "FahEvtRelationSetEdit_6", "fi-ai-formplugin"));
					return;
				}

				FormShowParameter parameter = new FormShowParameter();
				// 设置参数
				parameter.setCustomParam("sourcebill", this.getView().getFormShowParameter().getCustomParam("sourcebill"));
				parameter.setCustomParam("sourcefield", this.getView().getFormShowParameter().getCustomParam("sourcefield"));
				// The target bill is the event rule's group id, the same value propertyChanged
				// writes into bill type.
				parameter.setCustomParam("targetbill", eventRule.getString("group.id"));

				DynamicObjectCollection evtRuleLine = eventRule.getDynamicObjectCollection("evtrule_line");
				if(null != evtRuleLine){
					Long lineType = (Long) this.getModel().getValue("linetype_id");
					for (DynamicObject line : evtRuleLine) {
						Long targetLineType = line.getLong("entry_linetype.id");
						// The first rule line whose line type equals this row's supplies the
						// amount field; the break stops the search there.
						if(null != lineType && lineType.equals(targetLineType)){
							// 类型一致，取金额字段
							DynamicExtractFieldValueSetData amountData = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(line.getLong("entry_amountid"));
							if(null != amountData){
								// Only the text value of the first field-value entry is passed on
								// as the target field.
								String amountField = amountData.getFieldValueSetList().get(0).getTextValue();
								parameter.setCustomParam("targetfield", amountField);
							}
							break;
						}
					}
				}

				EvtRelationEnum evtRelationEnum = EvtRelationEnum.getEnum((String) relationType);
				// Any other relation type, such as BOTP, opens nothing.
				if(EvtRelationEnum.BILL_FIELD == evtRelationEnum){
					// 单据字段，打开单据字段配置界面
					parameter.setFormId("fah_evt_relation_fieldset");

					//设置数据
					String relationVal = (String) this.getModel().getValue(RELATION_VAL);
					if (StringUtils.isNotEmpty(relationVal)) {
						// Passes the stored mapping so the sub-form can show the current setting.
						parameter.getCustomParams().put("data", relationVal);
					}
					parameter.getOpenStyle().setShowType(ShowType.Modal);
					parameter.setCloseCallBack(new CloseCallBack(this, "fah_evt_relation_fieldset"));
					this.getView().showForm(parameter);
				}else if(EvtRelationEnum.PLUGIN == evtRelationEnum){
					// 插件关联
					parameter.setFormId("fah_evt_relationpluginset");

					parameter.getOpenStyle().setShowType(ShowType.Modal);
					parameter.setCloseCallBack(new CloseCallBack(this, "fah_evt_relationpluginset"));
					this.getView().showForm(parameter);
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		// Only the first change in the change set is read, and its row index is used for the
		// follow-up updates.
		ChangeData changeData = e.getChangeSet()[0];
		Object newValue = changeData.getNewValue();
		String name = e.getProperty().getName();
		switch (name){
			case EVENT_RULE:
				// 更新对应行的单据类型
				Object newBillType = null;
				if (null != newValue) {
					// Bill type follows the rule's group id; clearing the rule clears the bill
					// type.
					newBillType = ((DynamicObject) newValue).get("group.id");
				}
				this.getModel().setValue(BILL_TYPE, newBillType, changeData.getRowIndex());
				break;
			case RELATION_TYPE:
				// Any relation type change locks relation for BOTP and clears it, which cascades
				// through the RELATION case to clear relationval.
				boolean enable = EvtRelationEnum.BOTP != EvtRelationEnum.getEnum((String) newValue);
				this.getView().setEnable(enable, changeData.getRowIndex(), RELATION);
				this.getModel().setValue(RELATION, null, changeData.getRowIndex());
				break;
			case RELATION:
				// Keeps relationval from outliving the description it belongs to.
				if(StringUtils.isBlank(newValue)){
					this.getModel().setValue(RELATION_VAL, null, changeData.getRowIndex());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		Object source = evt.getSource();
		Control sourceCtl = (Control) source;
		String key = sourceCtl.getKey();
		if(EVENT_RULE.equals(key)){
			// With no line type the lookup is cancelled, since the filter below needs its id.
			DynamicObject lineType = (DynamicObject) this.getModel().getValue(LINE_TYPE);
			if(null == lineType){
				this.getView().showTipNotification(ResManager.loadKDString("请先选择事件行类型。", "FahEvtRelationSetEdit_7", "fi-ai-formplugin"));
				evt.setCancel(true);
				return;
			}
			ListShowParameter showParameter = (ListShowParameter)evt.getFormShowParameter();
			ListFilterParameter filterParam = showParameter.getListFilterParameter();

			// 事件规则一对一行类型，需根据行类型过滤
			QFilter qFilter = new QFilter("enable", "=", "1")
					.and(new QFilter("evtrule_line.entry_linetype.id", "=", lineType.getLong("id")));
			Long evtRuleId = (Long) this.getView().getFormShowParameter().getCustomParam("evtruleId");
			// Excludes the rule passed in as "evtruleId", so a rule cannot be related to itself.
			if(null != evtRuleId){
				qFilter.and(new QFilter("id", "!=", evtRuleId));
			}
			// Adds to the list's existing filters rather than replacing them.
			filterParam.getQFilters().add(qFilter);
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent event) {
		super.closedCallBack(event);
		Object returnData = event.getReturnData();
		// A null return means the field-set form closed without confirming, so nothing changes.
		if("fah_evt_relation_fieldset".equals(event.getActionId()) && null != returnData){
			EvtRuleRelationFieldMappingDto mappingDto = JSON.parseObject((String) returnData, EvtRuleRelationFieldMappingDto.class);

			// 获取数据
			MainEntityType srcBill = MetadataServiceHelper.getDataEntityType(mappingDto.getSourceBill());
			MainEntityType targetBill = MetadataServiceHelper.getDataEntityType(mappingDto.getTargetBill());
			String sourceDesc = FahAcctRuleUtils.getFieldLongName(mappingDto.getSourceField(), srcBill);
			String targetDesc = FahAcctRuleUtils.getFieldLongName(mappingDto.getTargetField(), targetBill);
			// Same description format as setHistoryData, written without a row index.
			this.getModel().setValue(RELATION, sourceDesc + '；' + targetDesc);

			// 存关联值
			this.getModel().setValue(RELATION_VAL, returnData);
		}
	}
}
