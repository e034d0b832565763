/*
 * Builds the in-memory accounting-rule model for an event rule. It reads the enabled rule head,
 * its account-purpose groups and its rule lines, and turns each configured field into an
 * AutoSetValueHandle. It then makes one source-data group per event-rule line group and gives each
 * group the matching lines. Last, it works out which bill fields the handles read and gives each
 * one a positional alias (f0, f1, …). The head fields must be set before grouping, and the
 * grouping must run before aliasing, because aliasing walks the groups and needs the bill entity
 * name.
 */
package kd.fi.v2.fah.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.cache.threadcache.EvtRuleThreadCache;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.dao.FahAcctRuleDataDao;
import kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl;
import kd.fi.v2.fah.getvaluehandle.AsstGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.DynamicTextGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.FieldGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.FormulaGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.MappingGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.MultiRuleGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.TrackerGetValueHandle;
import kd.fi.v2.fah.models.MainEntityKey;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.AutoSetValueHandle;
import kd.fi.v2.fah.models.xla.XLARuleAcctPurpGroup;
import kd.fi.v2.fah.models.xla.XLARuleLineConfig;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

public class FahXLARuleModelUtil {
	/**
	 * Head-level mapping: each pair links a column of the account-purpose group row, which holds
	 * an extract-config id, to the header field and index that the handle writes.
	 */
	private static final Object[][] XlaRuleAcctPurp_FieldHandle_Infos = {
			{ "vouchertype", FahXLAHeadField.FTYPEID },
			{ "creator", FahXLAHeadField.FCREATORID },
			{ "attachment", FahXLAHeadField.FATTACHMENTS },
			{ "referenceinformation", FahXLAHeadField.FDESCRIPTION } };

	/**
	 * Line-level mapping, read with getWriteIndex. "amount" is listed twice, so the credit and the
	 * debit handle are both built from the same config id.
	 */
	private static final Object[][] AcctRule_FieldHandle_Infos = { { "amount", FahXLALineField.FLOCAL_CREDIT },
			{ "amount", FahXLALineField.FLOCAL_DEBIT }, { "currency", FahXLALineField.FCURRENCYID },
			{ "exchangerate", FahXLALineField.FLOCAL_EXCHANGERATE }, { "account", FahXLALineField.FACCOUNTID },
			{ "assgrp", FahXLALineField.FASSGRPID }, { "summary", FahXLALineField.FDESCRIPTION },
			{ "quantity", FahXLALineField.FQUANTITY }, { "measurement", FahXLALineField.FMEASUREUNITID },
			{ "unitprice", FahXLALineField.FPRICE }, { "biznumber", FahXLALineField.FBUSINESSNUM },
			{ "expiredate", FahXLALineField.FEXPIRE_DATE }, { "cashflowitem", FahXLALineField.FMAINCF_ITEMID },
			{ "cashflowsupitem", FahXLALineField.FSUPCF_ITEMID },
			{ "cashflowitemassgrp", FahXLALineField.FMAINCF_ASSGRPID },

	};

	/**
	 * Returns an empty model when the id is 0 or no enabled rule head matches. Otherwise it fills
	 * the head, purpose groups, lines, source-data groups and field aliases, in that order.
	 */
	public static XLARuleModelConfig getXLARuleModelConfig(Long eventRuleId) {
		XLARuleModelConfig model = new XLARuleModelConfig();
		if (eventRuleId == 0) {
			return model;
		}
		QFilter filter = new QFilter("eventrule.id", "=", eventRuleId);
		filter.and(new QFilter("enable", "=", true));
		DynamicObject acctRuleHead = FahAcctRuleDataDao.querySingleAcctRuleHead(filter.toArray());
		if (acctRuleHead == null)
			return model;

		// head
		Long acctRuleId = acctRuleHead.getLong("id");
		model.setId(acctRuleId);
		model.setNumber(acctRuleHead.getString("number"));
		model.setName(acctRuleHead.getString("name"));
		model.setStatus(acctRuleHead.getString("status"));
		model.setEnable(acctRuleHead.getBoolean("enable"));
		model.setEventRuleId(acctRuleHead.getLong("eventrule"));
		model.setCreator(acctRuleHead.getLong("creator"));
		model.setCreateTime(acctRuleHead.getDate("createtime"));
		model.setModifier(acctRuleHead.getLong("modifier"));
		model.setModifyTime(acctRuleHead.getDate("modifytime"));
		model.setBillEntityName(acctRuleHead.getString("sourcebill"));

		// AcctPurpGroup
		filter = new QFilter("acctrule.id", "=", acctRuleId);
		// The acctrule filter is reused unchanged for the rule-line query below, so both queries
		// are scoped to the same rule head.
		DynamicObjectCollection acctPurpGroup = FahAcctRuleDataDao.queryAcctPurpGroup(filter.toArray());

		List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol = new ArrayList<>();
		for (DynamicObject acctPurpRule : acctPurpGroup) {
			XLARuleAcctPurpGroup xlaRuleAcctPurp = new XLARuleAcctPurpGroup();
			xlaRuleAcctPurpCol.add(xlaRuleAcctPurp);
			xlaRuleAcctPurp.setAcctPurposeId(acctPurpRule.getLong("acctpurpose"));
			xlaRuleAcctPurp.setId_acctpublic(acctPurpRule.getLong("id"));

			// Adds one handle to the group's field handles for each head mapping entry. The
			// attachment and voucher-type handles set just below are separate instances built from
			// the same ids.
			for (Object[] handle : XlaRuleAcctPurp_FieldHandle_Infos) {
				FahXLAHeadField field = (FahXLAHeadField) handle[1];
				xlaRuleAcctPurp.addFieldHandle(createSetValueHandle(acctPurpRule.getLong((String) handle[0]),
						field.getNumber(), field.getIndex()));
			}
			// 设置核算账簿
			xlaRuleAcctPurp.setAcctBookHandle(new AccountSystemGetValueServiceImpl());
			// 设置附件
			xlaRuleAcctPurp.setAttachment(
					createSetValueHandle(acctPurpRule.getLong("attachment"),
							FahXLAHeadField.FATTACHMENTS.getNumber(),
							FahXLAHeadField.FATTACHMENTS.getIndex()));
			// 设置凭证类型
			xlaRuleAcctPurp.setVoucherType(
					createSetValueHandle(acctPurpRule.getLong("vouchertype"),
							FahXLAHeadField.FTYPEID.getNumber(),
							FahXLAHeadField.FTYPEID.getIndex()));
			// The source bill from the head is passed with the merge rule id, so the group can
			// resolve merge fields against that bill; generateFiledAlias later reads them through
			// getBillMergeField.
			xlaRuleAcctPurp.setGroupmergeruleId(acctPurpRule.getLong("groupmergerule"),
					acctRuleHead.getString("sourcebill"));
		}

		// AcctRuleLine
		DynamicObjectCollection acctRuleLineData = FahAcctRuleDataDao.queryAcctRuleLineData(filter.toArray());

		List<XLARuleLineConfig> xlaRuleLineCol = new ArrayList<>();
		for (DynamicObject acctRuleLine : acctRuleLineData) {
			XLARuleLineConfig ruleLineModel = new XLARuleLineConfig();
			xlaRuleLineCol.add(ruleLineModel);
			ruleLineModel.setEventLineId(acctRuleLine.getLong("eventlineruleid"));
			ruleLineModel.setId(acctRuleLine.getLong("id"));
			ruleLineModel.setSeq(acctRuleLine.getInt("dseq"));
			ruleLineModel.setXlaRuleModel(model);
			ruleLineModel.setDc(acctRuleLine.getString("acctdirection"));
			ruleLineModel.setAcctPurposeId(acctRuleLine.getLong("acctpurpose"));
			ruleLineModel.setIsNeedMerge(acctRuleLine.getBoolean("isneedmerge"));

			// Each line gets one handle per entry in AcctRule_FieldHandle_Infos, in table order.
			for (Object[] handle : AcctRule_FieldHandle_Infos) {
				FahXLALineField field = (FahXLALineField) handle[1];
				ruleLineModel.addFieldHandle(createSetValueHandle(acctRuleLine.getLong((String) handle[0]),
						field.getNumber(), field.getWriteIndex()));
			}
		}
		// Each map is one event-rule line group, keyed by event line id with the amount branch id
		// as value.
		List<Map<Long, Long>> eventRuleLineGroup = getEventRuleLineGroup(eventRuleId);

		// The size flag makes the first source-data group take the original purpose-group list.
		// Each later group takes copies made with copy(), so setXlaRuleLineCol on one group does
		// not replace the lines of another.
		int size = 0;
		for (Map<Long, Long> eventRuleLineIds : eventRuleLineGroup) {

			XLARuleSourceDataGroup ruleSourceDataModel = new XLARuleSourceDataGroup();
			model.addXlaRuleSourceDataGroup(ruleSourceDataModel);
			List<XLARuleAcctPurpGroup> ruleAcctPurpCol = null;
			if (size == 0) {
				ruleAcctPurpCol = xlaRuleAcctPurpCol;
				size = 1;
			} else {
				ruleAcctPurpCol = xlaRuleAcctPurpCol.stream().map(m -> m.copy()).collect(Collectors.toList());
			}
			ruleSourceDataModel.setXlaRuleAcctPurpCol(ruleAcctPurpCol);
			for (XLARuleAcctPurpGroup rapg : ruleAcctPurpCol) {
				Long acctPurposeId = rapg.getAcctPurposeId();
				// 凭证用途加事件后有数据才进行拼装
				List<XLARuleLineConfig> linec = xlaRuleLineCol.stream()
						.filter(f -> f.getAcctPurposeId().equals(acctPurposeId)
								&& eventRuleLineIds.containsKey(f.getEventLineId()))
						.collect(Collectors.toList());
				// A line is kept only if its purpose matches and its event line is in this group.
				// Its amount id is then set to that event line's amount branch id, e.g. map
				// {10→77} sets amountId 77 on a line whose eventLineId is 10.
				for (XLARuleLineConfig l : linec) {
					l.setAmountId(eventRuleLineIds.get(l.getEventLineId()));
				}
				rapg.setXlaRuleLineCol(linec);
			}
		}

		// Aliases are made per source-data group, because each group can reference a different set
		// of fields.
		for (XLARuleSourceDataGroup ruleSourceDataModel : model.getXlaRuleSourceDataGroup()) {
			generateFiledAlias(ruleSourceDataModel, model.getBillEntityName());
		}

		return model;
	}

	/**
	 * Wraps a value handle for an extract-config id and a target write index. The handle type is
	 * chosen from the loaded config, or a typed default constant is used when no config is found.
	 */
	public static AutoSetValueHandle createSetValueHandle(Long configId, String number, int index) {
		DynamicExtractFieldValueSetData config = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(configId);
		// Defaults when the config is missing: expire date gets null, head and line descriptions
		// and the business number get an empty string, quantity and price get BigDecimal zero, and
		// everything else gets 0L.
		if (config == null) {
			// 没配置，有必填的，需要给默认值
			if (number.equals(FahXLALineField.FEXPIRE_DATE.getNumber())) {
				return new AutoSetValueHandle(
						new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, null),
						index);
			} else if (number.equals(FahXLALineField.FDESCRIPTION.getNumber())
					|| number.equals(FahXLAHeadField.FDESCRIPTION.getNumber())) {
				return new AutoSetValueHandle(
						new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, ""), index);
			} else if (number.equals(FahXLALineField.FQUANTITY.getNumber())
					|| number.equals(FahXLALineField.FPRICE.getNumber())) {
				return new AutoSetValueHandle(
						new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE,
								new BigDecimal(0)),
						index);
			} else if (number.equals(FahXLALineField.FBUSINESSNUM.getNumber())) {
				return new AutoSetValueHandle(
						new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, ""), index);
			} else {
				return new AutoSetValueHandle(
						new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, 0L), index);
			}
		}
		IGetValueHandle gvHandle = null;

		// The checks run in priority order: auxiliary, then retrieve-from-parent, then
		// multi-branch. Only when none of them applies does the first value set's get-value type
		// decide the handler.
		if (config.isAsstAct()) {
			gvHandle = new AsstGetValueHandle(config);
		} else if (config.isNeedRetrieveFromParent()) {
			gvHandle = new TrackerGetValueHandle();
		} else if (config.isMultiBranch()) {
			gvHandle = new MultiRuleGetValueHandle();
		} else {
			// Only the first entry of the field value set list is read, so the list must not be
			// empty here.
			DynamicExtractFieldValueSet dynamicExtractFieldValueSet =
					config.getFieldValueSetList().get(0);
			ExtractTypeEnum getValueType = dynamicExtractFieldValueSet.getGetValueType();

			switch (getValueType) {
			case CONSTANT_VALUE:
			case SOURCE_FIELD:
				gvHandle = new FieldGetValueHandle(dynamicExtractFieldValueSet.getTextValue(),
						getValueType, dynamicExtractFieldValueSet.getActualConstantValue());
				break;

			case EXPRESSION: {
				// The same expression type becomes a dynamic-text handler for description fields
				// and a formula handler for every other field.
				Boolean isDesc = number.equals(FahXLALineField.FDESCRIPTION.getNumber())
						|| number.equals(FahXLAHeadField.FDESCRIPTION.getNumber());
				if (isDesc) {
					gvHandle = new DynamicTextGetValueHandle(dynamicExtractFieldValueSet.getExpressionValue());
				} else {
					gvHandle = new FormulaGetValueHandle(dynamicExtractFieldValueSet.getExpressionValue(), true);
				}
				break;
			}
			case MAPPING:
				gvHandle = new MappingGetValueHandle(dynamicExtractFieldValueSet.getMappingType(), dynamicExtractFieldValueSet.getMappingGroupId(),
						dynamicExtractFieldValueSet.getDynExtFieldCfg().getNumber(),
						dynamicExtractFieldValueSet.getFieldValueSetEntry());
				break;
			// PRESET_FILED and any type not listed fall back to a field handler with no field and
			// no value.
			case PRESET_FILED:
			default:
				// 预设字段不设置值：处理器取值为null，也不需要取数字段
				gvHandle = new FieldGetValueHandle(null, getValueType, null);
				break;
			}
		}

		AutoSetValueHandle result = new AutoSetValueHandle(gvHandle, index);
		return result;
	}

	/**
	 * Keeps the event rule's line-group order in a LinkedList, and the source-data groups are
	 * created in that order.
	 */
	private static List<Map<Long, Long>> getEventRuleLineGroup(Long eventRuleId) {
		List<Map<Long, Long>> result = new LinkedList<>();
		EventRuleModelCfg ruleModelCfg = EvtRuleThreadCache.getEventRuleModelCfgCached(eventRuleId);
		List<EventRuleLineGroup> eventRuleLineGroups = ruleModelCfg.getEventRuleLineGroups();

		for (EventRuleLineGroup erg : eventRuleLineGroups) {
			// Collectors.toMap throws IllegalStateException if two lines in one group have the
			// same id.
			Map<Long, Long> ergids = erg.getEventRuleLineCfgs().stream()
					.collect(Collectors.toMap(k -> k.getId(), v -> v.getAmountCfg().getBranchId()));
			result.add(ergids);
		}
		return result;
	}

	/**
	 * Gathers every query field the group's handles need: head handles, bill merge fields, line
	 * handles and each line's amount handle. It then records each field as a FieldAliasInfo in the
	 * group's alias storage, with the bill number fixed at position 0.
	 */
	private static void generateFiledAlias(XLARuleSourceDataGroup ruleSourceDataModel, String billEntityName) {
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billEntityName);
		List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol = ruleSourceDataModel.getXlaRuleAcctPurpCol();
		MainEntityKey mainEntityKey = ruleSourceDataModel.getKey();
		Set<String> allFields = new HashSet<>();

		/**
		 * 此处不使用实际的属性名称进行别名标记，而是统一使用f0等，后面按照顺序填充
		 */
		Map<String, String> srcFieldAndQueryFieldMap = new HashMap<>();
		for (XLARuleAcctPurpGroup rapc : xlaRuleAcctPurpCol) {
			Collection<AutoSetValueHandle> fieldHandle = rapc.getFieldHandle();
			for (AutoSetValueHandle valueHandle : fieldHandle) {
				Set<String> FieldProp = analysisFieldProp(valueHandle, mainEntityKey, dataEntityType,
						srcFieldAndQueryFieldMap);
				allFields.addAll(FieldProp);
			}

			// Merge fields are plain property paths rather than handles, so the set overload is
			// called directly with isAmount false.
			Set<String> FieldProps = analysisFieldProp(new HashSet(rapc.getBillMergeField()), mainEntityKey,
					dataEntityType, srcFieldAndQueryFieldMap, Boolean.FALSE);
			allFields.addAll(FieldProps);

			for (XLARuleLineConfig lineRule : rapc.getXlaRuleLineCol()) {
				Collection<AutoSetValueHandle> fieldHandleCol = lineRule.getFieldHandle();
				for (AutoSetValueHandle valueHandle : fieldHandleCol) {
					Set<String> FieldProp = analysisFieldProp(valueHandle, mainEntityKey, dataEntityType,
							srcFieldAndQueryFieldMap);

					allFields.addAll(FieldProp);
				}
				// 分录金额字段
				Set<String> FieldProp = analysisFieldProp(createSetValueHandle(lineRule.getAmountId(), "", 999),
						mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap);
				// The amount handle above uses write index 999, which analysisFieldProp reads as
				// the amount marker. An empty number means a missing config falls to the 0L
				// default.
				allFields.addAll(FieldProp);
			}
		}

		BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = ruleSourceDataModel.getFieldAliasInfos();
		// The cast requires the source bill to be a BillEntityType, because its bill-number field
		// name is needed for alias f0.
		String billno = ((BillEntityType) dataEntityType).getBillNo();
		// The bill number is removed from the gathered set so it gets only the fixed f0 alias and
		// is not numbered again in the loop.
		allFields.remove(billno);
		FieldAliasInfo info_number = new FieldAliasInfo(billno, "f" + 0);
		info_number.setReadPos(0);
		info_number.setWritePos(0);
		info_number.setQueryFieldNumber(billno);
		fieldAliasInfos.add(info_number);
		int index = 1;

		// The remaining fields get f1, f2, … in HashSet iteration order, with read and write
		// positions equal to the alias index. The source name comes from the map filled while
		// analysing.
		for (String field : allFields) {
			FieldAliasInfo info = new FieldAliasInfo(srcFieldAndQueryFieldMap.get(field), "f" + index);
			info.setReadPos(index);
			info.setWritePos(index);
			info.setQueryFieldNumber(field);
			fieldAliasInfos.add(info);
			index++;
		}
	}

	/**
	 * Compiles the handle's referenced field paths and treats the handle as an amount field
	 * exactly when its write index is 999.
	 */
	public static Set<String> analysisFieldProp(AutoSetValueHandle valueHandle, MainEntityKey mainEntityKey,
			MainEntityType dataEntityType, Map<String, String> srcFieldAndQueryFieldMap) {
		Set<String> compileFieldInfo = valueHandle.getGetValueHandle().compileFieldInfo();

		return analysisFieldProp(compileFieldInfo, mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap,
				valueHandle.getWriteIndex() == 999);
	}

	/**
	 * For each referenced path, finds the property by its first segment and returns the full query
	 * paths plus the id keys they need. It records each path→source name pair in the shared map
	 * and sets the entity keys on mainEntityKey, so a later property overwrites an earlier one's
	 * key.
	 */
	public static Set<String> analysisFieldProp(Set<String> compileFieldInfo, MainEntityKey mainEntityKey,
			MainEntityType dataEntityType, Map<String, String> srcFieldAndQueryFieldMap, Boolean isAmount) {
		Set<String> fields = new HashSet<>();
		for (String propName : compileFieldInfo) {
			String[] keyItems = StringUtils.split(propName, ".");
			// For amount fields only the last path segment is kept. For example, "entry.amount"
			// becomes "amount" before the lookup.
			if (isAmount) {
				propName = keyItems[keyItems.length - 1];
				keyItems = new String[] { propName };
			}
			// Paths whose first segment is not a property of the bill are skipped silently.
			IDataEntityProperty property = dataEntityType.findProperty(keyItems[0]);
			if (property == null) {
				continue;
			}

			// A header property is queried as-is, and the bill "id" is added as the main key.
			if (property.getParent() instanceof MainEntityType) {
				String fullPropName = propName;
				String key = "id";
				mainEntityKey.setMainKey(key);
				fields.add(fullPropName);
				fields.add(key);
				srcFieldAndQueryFieldMap.put(fullPropName, propName);
				srcFieldAndQueryFieldMap.put(key, key);
			} else if (property.getParent() instanceof SubEntryType) {
				String fullPropName = property.getParent().getParent().getName() + "." + property.getParent().getName()
						+ "." + propName;
				String key = property.getParent().getParent().getName() + "." + property.getParent().getName()
						+ ".id";
				String sub_key = property.getParent().getParent().getName() + ".id";
				mainEntityKey.setSubEntryKey(key);
				mainEntityKey.setEntryKey(sub_key);
				fields.add(fullPropName);
				fields.add(key);
				fields.add(sub_key);
				srcFieldAndQueryFieldMap.put(fullPropName, propName);
				srcFieldAndQueryFieldMap.put(key, key);
				srcFieldAndQueryFieldMap.put(sub_key, sub_key);
			} else {
				String fullPropName = property.getParent().getName() + "." + propName;
				String key = property.getParent().getName() + ".id";
				mainEntityKey.setEntryKey(key);
				fields.add(fullPropName);
				fields.add(key);
				srcFieldAndQueryFieldMap.put(fullPropName, propName);
				srcFieldAndQueryFieldMap.put(key, key);
			}
		}
		return fields;
	}

}
