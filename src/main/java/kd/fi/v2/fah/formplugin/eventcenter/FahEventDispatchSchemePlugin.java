package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.report.CellStyle;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.ai.enums.PermissonType;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.event.DataChangeTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.dao.event.RegBillDao;
import kd.fi.v2.fah.dao.flex.MappingValueDao;
import kd.fi.v2.fah.dao.flex.MappingValueDaoImpl;
import kd.fi.v2.fah.element.BaseDataElement;
import kd.fi.v2.fah.element.BooleanElement;
import kd.fi.v2.fah.element.ComboElement;
import kd.fi.v2.fah.element.DateElement;
import kd.fi.v2.fah.element.Element;
import kd.fi.v2.fah.element.EntryElement;
import kd.fi.v2.fah.element.TextElement;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.services.DuplicateDispatchChecker;
import kd.fi.v2.fah.util.EventDispatchSchemeUtils;
import kd.fi.v2.fah.util.PermUtils;
import kd.fi.v2.fah.utils.DateValueUtils;
import kd.fi.v2.fah.utils.EventRuleUtils;
import kd.fi.v2.fah.utils.OperationLogUtils;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件方案分配方案维护 插件
 */
public class FahEventDispatchSchemePlugin extends AbstractFormPlugin implements ClickListener, RowClickEventListener, TreeNodeClickListener
        , SearchEnterListener {
    /**
     * Page-cache key for the Base64 set of serial numbers of stored rows edited since the last
     * flush.
     */
    private final static  String EDIT_SERIALNUMS= "EDIT_SERIALNUMS";

    /**
     * Page-cache key for the Base64 set of serial numbers of rows added since the last flush.
     */
    private final static  String ADD_SERIALNUMS= "ADD_SERIALNUMS";

    /** 删除行的流水号-EntryPK对照关系缓存 */
    private final static  String DELETE_SERIALNUMS= "DELETE_SERIALNUMS";

    /** 取值区域页面缓存 */
    private final static  String EXTRACT_ZONE_SETTING_CACHE= "extractZoneSetting";

    /** 字段设置页面缓存 */
    private final static  String EXTRACT_FILED_SETTING_CACHE= "extractFieldSetting";

    /** 字段来源设置页面缓存 */
    private final static  String EXTRACT_FILEDSOURCE_SETTING_CACHE= "extractFieldSourceSetting";

    /** 重复性检查结果缓存 */
    private final static  String DUP_CHECK_RESULT= "DUP_CHECK_RESULT";

    /** 组织缓存 */
    private static final String ORG_CACHE = "ORG_CACHE";
    /** 单据体标识 */
    protected static final String ENTRYENTITY = "entryentity";

    private static final String appId = "2FMS=8GUFGGN";

    /**
     * Page-cache key for the selected tree node: "root" or an organization id as a string.
     */
    public static final String ORG_ID = "ORG_ID";

    /**
     * The prefix keeps dynamic column keys, built from db field numbers, apart from the fixed
     * entry fields.
     */
    private static final String DYN_FIELD_PREFIX = "dispatch_";

    /** 组织取值区域最大流水号页面缓存 */
    private static final String ORG_ZONE_MAX_SERIALNUMBER = "orgZoneMaxSerialNumber";

    /** 唯一标识页面缓存 */
    private static final String UNIQUE_PAGE_ID = "UNIQUE_PAGE_ID";

    /** 实体更新标识页面缓存 */
    private static final String UPDATE_FLAG = "UPDATE_FLAG";

    /** 流水号页面缓存 */
    private static final String SERIALNUMBERSET = "SerialNumberSet";

    /**
     * Routes events to this plugin: toolbar items of tbmain and treetb go to itemClick, the four
     * buttons go to click, tree node clicks go to treeNodeClick, dupentry row clicks go to
     * entryRowClick, and Enter in the search box goes to search.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册按钮
        addItemClickListeners("tbmain","treetb");
        // 注册按钮
        addClickListeners("btn_zone_setting", "btn_field_setting", "event_scheme_set", "btn_addrow");
        // 注册树控件
        TreeView tree = this.getView().getControl("treeviewap");
        tree.addTreeNodeClickListener(this);
        EntryGrid dupentry = this.getControl("dupentry");
        dupentry.addRowClickListener(this);
        // 搜索框控件
        Search search = this.getView().getControl("searchap");
        search.addEnterListener(this);
    }

    /**
     * The id is taken from the sequence before the first save. Temp rows, the org cache and child
     * forms are all keyed by getPKId(), even for a new scheme.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 设置ID
        SequenceReader sReader= new SequenceReader(new DBRoute("ai"));
        // getSequences fills the one-element array with the next id from the
        // fah_evt_dispatch_scheme sequence on the ai route. Only the first element is used.
        Long []id = new Long[1];
        id = (Long[])sReader.getSequences(id,"fah_evt_dispatch_scheme",1);
        this.getModel().setValue("id", id[0]);

        // 设置创建组织默认值
        Long orgId = ObjectConverterFactory.getLong(this.getView().getParentView().getPageCache().get("createOrg"));
        // The creating organization is read from the parent view's page cache under createOrg and
        // converted to a Long. The org field's name and number are then used by initOrgCache just
        // below.
        this.getModel().setValue("org", orgId);
        // 初始化页面缓存的组织信息
        List<MappingValueTypeOrg> orglist = initOrgCache();
        // A new scheme starts with only its creating organization in the org cache.
        this.getPageCache().put(ORG_CACHE, SerializationUtils.serializeToBase64(orglist));
        // 默认折叠分隔面板
        SplitContainer splitContainer = this.getControl("splitcontainerap");
        // A new scheme has no duplicate check result yet, so the result panel is collapsed and its
        // tab is hidden.
        splitContainer.setCollapse("splitpanelap1", true);
        this.getView().setVisible(false,new String[]{"tabap"});
    }

    /**
     * 给明细字段设置提示
	 */
    private void setHelpText(){
        // Both date columns receive the same tip text. The tips are set on columns of the grid as
        // it is now built, so callers run this after entryBuild or after a zone rebuild.
        EntryGrid entryGrid = this.getControl(ENTRYENTITY);
        setTips(entryGrid, "effectdate", ResManager.loadKDString("包含当天为生效时间", "FahEventDispatchSchemePlugin_18",
                "fi-ai-formplugin", new Object[0]));
        setTips(entryGrid, "expiredate", ResManager.loadKDString("包含当天为生效时间", "FahEventDispatchSchemePlugin_18",
                "fi-ai-formplugin", new Object[0]));
    }

    /**
     * 给单据体字段添加提示，原来的控件无提示接口
     * @param entryGrid 动态单据体控件
     * @param field 字段标识
     * @param content 提示信息
     */
    protected static void setTips(EntryGrid entryGrid,String field,String content){
        // Builds the structure the grid column expects for a text tip: type text, a zh_CN title
        // left empty, and the content under zh_CN only. Other locales therefore get no tip text.
        Map<String, Object> helperMap = new HashMap<>();
        helperMap.put("type","text");
        Map<String, String> titleMap = new HashMap<>();
        titleMap.put("zh_CN", "");
        helperMap.put("title",titleMap);
        Map<String, String> contentMap = new HashMap<>();
        contentMap.put("zh_CN", content);
        helperMap.put("content",contentMap);
        // 字段设置提示信息
        entryGrid.setColumnProperty(field, "tips", helperMap);
    }

    /**
     * 设置创建人的用户信息
	 */
    private void initUserInfo(){
        // A scheme without a creator gets the current user id written into the model. An existing
        // creator is a user object, and its id is read from it.
        Object creator = this.getModel().getValue("creator");
        long creatorId;
        if(creator == null){
            creatorId = UserServiceHelper.getCurrentUserId();
            this.getModel().setValue("creator", creatorId);
        }else{
            creatorId = ((DynamicObject)creator).getLong("id");
        }
        // Name, department and phone labels are filled from the user record. When queryUserInfo
        // returns null, all three labels keep their current text.
        DynamicObject userInfo = DataModelDaoImpl.queryUserInfo(creatorId);
        if(userInfo == null){
            return;
        }
        Label label = (Label)this.getControl("personname");
        label.setText(userInfo.getString("name"));
        Label label2 = (Label)this.getControl("persondpt");
        label2.setText(userInfo.getString("entryentity.dpt.name"));
        Label label3 = (Label)this.getControl("personphone");
        label3.setText(userInfo.getString("phone"));
    }

    /**
     * Handles toolbar items. Each item guarded by a permission returns before opening anything
     * when PermUtils denies it. Enable and disable write to storage and add an operation log right
     * away.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        switch (key) {
            case "bar_org": {
                // The applicable-organization editor needs the APPLY_ORG permission on this form.
                // Without it, only an error notification is shown.
                if(!PermUtils.hasPermission(PermissonType.APPLY_ORG.getPermId(), "fah_evt_dispatch_scheme")) {
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("当前用户没有适用组织权限。",
                                    "FahEventDispatchSchemePlugin_22",
                                    "fi-ai-formplugin", new Object[0]));
                    return;
                }

                // 打开适用组织设置界面
                FormShowParameter parameter = new FormShowParameter();
                parameter.setFormId("fah_valmap_type_orgedit");
                // 打开模式
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                // The editor gets the scheme id, the creating org, the current ORG_CACHE (so
                // unsaved org edits are visible) and the cached duplicate result. Its return value
                // replaces ORG_CACHE in closedCallBack.
                parameter.setCustomParam("typeid", this.getPKId());
                parameter.setCustomParam("createorg", this.getModel().getValue("org_id"));
                parameter.setCustomParam("orgcache", this.getPageCache().get(ORG_CACHE));
                parameter.setCustomParam("dispatchDupcheck", this.getPageCache().get(DUP_CHECK_RESULT));
                parameter.setCustomParam("sourcePage", "fah_evt_dispatch_scheme");
                // 编辑态且重复性检查通过时传入检查状态
                if(isEdit() && "0".equals((String)this.getModel().getValue("checkstatus"))) {
                    parameter.setCustomParam("checkstatus", "0");
                }
                parameter.setCloseCallBack(new CloseCallBack(this, "bar_org"));
                this.getView().showForm(parameter);
                break;
            }
            case "tree_addrow": {
                // tree_addrow opens the same org editor in selectCustom mode, where the user picks
                // organizations to customize. The result is handled by the tree_addrow branch of
                // closedCallBack.
                FormShowParameter parameter = new FormShowParameter();
                parameter.setFormId("fah_valmap_type_orgedit");
                // 打开模式
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                parameter.setCustomParam("typeid", this.getPKId());
                parameter.setCustomParam("createorg", this.getModel().getValue("org_id"));
                parameter.setCustomParam("mode", "selectCustom");
                // orgcache sends the cached list. permorg sends the Base64 set from
                // PermUtils.getAllPermOrgs called with false, while checkDuplicate calls it with
                // true.
                parameter.setCustomParam("orgcache", this.getPageCache().get(ORG_CACHE));
                //选择个性化时让其能选的都是有权限的组织
                parameter.setCustomParam("permorg", SerializationUtils.serializeToBase64(PermUtils.getAllPermOrgs(
                        this.getModel(), this.getPageCache().get(ORG_CACHE), false, "fah_evt_dispatch_scheme", this.getPKId())));
                parameter.setCloseCallBack(new CloseCallBack(this, "tree_addrow"));
                this.getView().showForm(parameter);
                break;
            }
            // Pending rows of the shown node are flushed before any node is removed.
            case "tree_deleterow": {
                // 更新缓存数据到临时表
                updateTempData(ObjectConverterFactory.getLong(getPageCache().get(ORG_ID)),
                        (String)this.getModel().getValue("zone"));
                // 左树控件, 删除某个树节点
                TreeView tree = this.getControl("treeviewap");
                // The focus node id is a string that is either "root" or an organization id. The
                // checks below compare it with both values.
                String focusNodeId = tree.getTreeState().getFocusNodeId();
                // The root node and the creating organization's node can never be removed.
                if ("root".equals(focusNodeId)) {
                    getView().showTipNotification(ResManager.loadKDString("不能删除根节点。",
                            "FahEventDispatchSchemePlugin_1", "fi-ai-formplugin", new Object[0]));
                    return;
                } else if (focusNodeId.equals(ObjectConverterFactory.getString(this.getModel().getValue("org_id")))) {
                    getView().showTipNotification(ResManager.loadKDString("不能删除创建组织节点。",
                            "FahEventDispatchSchemePlugin_2", "fi-ai-formplugin", new Object[0]));
                    return;
                } else {
                    // 判断存不存在明细表已经维护的数据
                    boolean flag = FahDispatchRuleDaoImpl.isExistData(this.getPKId(), ObjectConverterFactory.getLong(focusNodeId),
                            null, this.getBatchId());
                    // When isExistData finds rows for this organization, scheme and batch, removal
                    // waits for the Yes answer handled in confirmCallBack. Otherwise the
                    // organization is un-customized in the cache and its node is removed right
                    // away.
                    if (flag) {
                        this.getView().showConfirm(ResManager.loadKDString("该组织下已维护个性化映射数据，请确认是否删除。",
                                "FahEventDispatchSchemePlugin_3", "fi-ai-formplugin", new Object[0]), MessageBoxOptions.YesNo,
                                new ConfirmCallBackListener("tree_deleterow", this));
                        break;
                    } else {
                        // Only the custom flag in ORG_CACHE changes. The organization stays in the
                        // cached list, so it remains an applicable organization.
                        switchCustomStatus(false, focusNodeId);
                        tree.deleteNode(focusNodeId);
                    }
                }
                break;
            }
            case "bar_custom": {
                if(!PermUtils.hasPermission(PermissonType.SHOW_CUSTOM_ORG.getPermId(), "fah_evt_dispatch_scheme")) {
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("当前用户没有显示个性化组织权限。",
                                    "FahEventDispatchSchemePlugin_21",
                                    "fi-ai-formplugin", new Object[0]));
                    return;
                }

                // showLeftTree rebuilds the tree from the cached or stored org list. The two
                // toolbar items are then swapped so that only one of show and hide is visible.
                showLeftTree();
                this.getView().setVisible(false,new String[]{"bar_custom"});
                this.getView().setVisible(true,new String[]{"bar_hidecustom"});
                break;
            }
            case "bar_hidecustom": {
                // Hiding the tree does not reset ORG_ID. The grid therefore keeps showing, and
                // later flushing, the last focused node's rows.
                this.getView().setVisible(true,new String[]{"bar_custom"});
                this.getView().setVisible(false,new String[]{"bar_hidecustom", "treepanel"});
                break;
            }
            // The changed flag is cleared first, so closing does not ask to save.
            case "bar_close": {
                this.getModel().setDataChanged(false);
                this.getView().close();
                break;
            }
            case "bar_disable":
                if(!PermUtils.hasPermission(PermissonType.DISABLE.getPermId(), "fah_evt_dispatch_scheme")) {
                    this.getView().showErrorNotification(ResManager.loadKDString("当前用户没有禁用权限。",
                            "FahEventGenRuleList_16",
                            "fi-ai-formplugin", new Object[0]));
                    return;
                }

                // enable holds "0" or "1" as a string. A scheme already at "0" is refused before
                // any storage call.
                if("0".equals(this.getModel().getValue("enable"))) {
                    getView().showTipNotification(ResManager.loadKDString("已禁用的规则不能再次禁用。",
                            "FahEventRulePlugin_7",
                            "fi-ai-formplugin", new Object[0]));
                    return;
                }
                // Enabling and disabling are written to storage at once, without a save. The model
                // field is set only to update the view.
                FahDispatchRuleDaoImpl.switchEnable(Collections.singletonList(this.getPKId()), "0");
                // The success notice is shown after switchEnable returns. The model's enable value
                // is updated next, so the repeat checks above see the new state on the next click.
                getView().showSuccessNotification(ResManager.loadKDString("禁用成功。","FahEventRulePlugin_8", "fi-ai-formplugin", new Object[0]));
                this.getModel().setValue("enable", "0");
                // 操作日志
                OperationLogUtils.addLog("fah_evt_dispatch_scheme",
                        ResManager.loadKDString("禁用","FahEventRulePlugin_20", "fi-ai-formplugin", new Object[0]),
                        String.format(ResManager.loadKDString("编码%s禁用成功。","FahEventRulePlugin_18", "fi-ai-formplugin", new Object[0]),
                                this.getModel().getValue("number")));
                break;
            case "bar_enable":
                if(!PermUtils.hasPermission(PermissonType.ENABLE.getPermId(), "fah_evt_dispatch_scheme")) {
                    this.getView().showErrorNotification(ResManager.loadKDString("当前用户没有启用权限。",
                            "FahEventGenRuleList_17",
                            "fi-ai-formplugin", new Object[0]));
                    return;
                }
                if("1".equals(this.getModel().getValue("enable"))) {
                    getView().showTipNotification(ResManager.loadKDString("已启用的规则不能再次启用。",
                            "FahEventRulePlugin_9",
                            "fi-ai-formplugin", new Object[0]));
                    return;
                }
                // Mirrors the disable branch with value "1", its own permission and its own
                // messages.
                FahDispatchRuleDaoImpl.switchEnable(Collections.singletonList(this.getPKId()), "1");
                getView().showSuccessNotification(ResManager.loadKDString("启用成功。","FahEventRulePlugin_10", "fi-ai-formplugin", new Object[0]));
                this.getModel().setValue("enable", "1");
                // 操作日志
                OperationLogUtils.addLog("fah_evt_dispatch_scheme",
                        ResManager.loadKDString("启用","FahEventRulePlugin_21", "fi-ai-formplugin", new Object[0]),
                        String.format(ResManager.loadKDString("编码%s启用成功。","FahEventRulePlugin_19", "fi-ai-formplugin", new Object[0]),
                                this.getModel().getValue("number")));
                break;
            default:
                break;
        }
    }

    /**
     * 显示组织树
	 */
    private void showLeftTree() {
        // The org list comes from ORG_CACHE when present, so unsaved org changes appear in the
        // tree. When nothing is cached it is loaded for this scheme id from storage.
        String orgCache = getPageCache().get(ORG_CACHE);
        List<MappingValueTypeOrg> orgList;
        if( StringUtils.isNotEmpty(orgCache)) {
            orgList = (List<MappingValueTypeOrg>) SerializationUtils.deSerializeFromBase64(orgCache);
        } else {
            MappingValueDao dao = new MappingValueDaoImpl();
            orgList = dao.queryOrgRecordsByTypeId(getPKId());
        }

        this.getView().setVisible(true,new String[]{"treepanel"});
        this.buildLeftTree(orgList);
    }

    private Long getPKId() {
        // Every DAO call and child form uses this id as the scheme key, even before the first
        // save, because afterCreateNewData fills id from the sequence.
        return (Long)getModel().getValue("id");
    }

    /**
     * A null or 0 masterid means this scheme is its own master, so its own id is used.
     */
    private Long getMasterId() {
        Long masterId = (Long)getModel().getValue("masterid");
        if (masterId == null || masterId == 0) {
            return (Long)getModel().getValue("id");
        }
        return masterId;
    }

    private boolean isEdit() {
        // True only when the form was opened with EDIT status. Any other status gives false.
        return OperationStatus.EDIT.equals(this.getView().getFormShowParameter().getStatus());
    }

    /**
     * 切换组织是否的个性化
     * @param isCustom 是否个性化
     * @param focusNodeId 组织节点id
     */
    private void switchCustomStatus(Boolean isCustom, String focusNodeId) {
        // Expects ORG_CACHE to hold a Base64 org list, as afterCreateNewData and afterBindData
        // store it. The list is changed in memory and written back whole.
        String orgCache = this.getPageCache().get(ORG_CACHE);
        List<MappingValueTypeOrg> orgList = (List<MappingValueTypeOrg>) SerializationUtils.deSerializeFromBase64(orgCache);
        for(MappingValueTypeOrg org : orgList) {
            // Ids are compared as primitive long values. Every entry whose id equals the node id
            // gets the new custom flag.
            if(((Long) org.getId()).longValue() == ObjectConverterFactory.getLong(focusNodeId).longValue()) {
                org.setCustom(isCustom);
            }
        }
        this.getPageCache().put(ORG_CACHE, SerializationUtils.serializeToBase64(orgList));
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        // Order matters here. The rows of the node being left are flushed under the previous
        // ORG_ID, then ORG_ID is switched, then the grid is rebuilt for the new node.
        TreeNodeClickListener.super.treeNodeClick(evt);
        String orgIdStr = (String) evt.getNodeId();
        String zone = (String)this.getModel().getValue("zone");
        // 更新上次点击的节点的退出时的数据
        String exOrgIdStr = this.getPageCache().get(ORG_ID);
        Long exOrgId;
        // The root node shows the merged rows of all organizations. Passing null makes
        // updateTempData write nothing for it.
        if("root".equals(exOrgIdStr)) {
            exOrgId = null;
        } else {
            exOrgId = ObjectConverterFactory.getLong(exOrgIdStr);
        }
        // The zone is read before the switch and is the same for both nodes. Only the organization
        // changes between the flush and the rebuild.
        updateTempData(exOrgId, zone);

        // From here on, getFieldSourceKey, getInputParamStruc and the add and delete handlers work
        // with the new node id.
        this.getPageCache().put(ORG_ID, orgIdStr);
        Long orgId;
        if("root".equals(orgIdStr)) {
            orgId = null;
            // On the root node, zone, field and row editing buttons are disabled.
            this.getView().setEnable(false, new String[]{"btn_zone_setting", "btn_field_setting", "btn_addrow",
                "btn_deleterow"});
        } else {
            orgId = ObjectConverterFactory.getLong(orgIdStr);
            this.getView().setEnable(true, new String[]{"btn_zone_setting", "btn_field_setting", "btn_addrow",
                    "btn_deleterow"});
        }
        // Without a zone there is no column structure, so neither the grid nor the duplicate panel
        // is touched.
        if (StringUtils.isNotEmpty((String)this.getModel().getValue("zone"))) {
            // 重新构建当前组织的明细
            buildEntryEntity(orgId, zone, null);

            // The raw node id is passed, so on the root node showDuplicateMessage only collapses
            // the panel.
            showDuplicateMessage(orgIdStr, zone);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // One FormShowParameter is created up front and reused by the zone and field branches. The
        // event scheme branch replaces it with a BillShowParameter.
        String key = ((Control) evt.getSource()).getKey();
        FormShowParameter parameter = new FormShowParameter();
        switch (key) {
            case "btn_zone_setting":
                // 更新缓存数据到临时表
                updateTempData(ObjectConverterFactory.getLong(getPageCache().get(ORG_ID)),
                        (String)this.getModel().getValue("zone"));
                // The zone form lists fields of the source bill type, so a bill type (the group
                // field) is required first. The flush above has already run by then.
                String sourcebill = getSourceBillNo();
                if (StringUtils.isEmpty(sourcebill)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选择单据类型。", "FahEventDispatchSchemePlugin_0",
                            "fi-ai-formplugin", new Object[0]));
                    return;
                }
                // The zone form is modal, and its answer comes back to closedCallBack under action
                // id btn_zone_setting.
                parameter.setFormId("fah_dispatch_zone");
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                // Together with param, which carries the scheme id and batch id as a Base64 Object
                // array, the child form can address this page's temp rows.
                parameter.setCustomParam("sourcebill", sourcebill);
                // 分配方案id、批次号
                parameter.setCustomParam("param", SerializationUtils.serializeToBase64(new Object[]{this.getPKId(), getBatchId()}));
                // isCreateOrg is whatever PermUtils.isCreateOrg reports for the focused ORG_ID.
                parameter.setCustomParam("isCreateOrg", PermUtils.isCreateOrg(this.getModel(),
                        ObjectConverterFactory.getLong(getPageCache().get(ORG_ID))));
                // "noParam" is sent when neither the current org nor, as getInputParamStruc falls back, the
                // creating org has field sources for the zone.
                if(getFieldSourceMap().get(getFieldSourceKey()) == null && getFieldSourceMap().get(
                        this.getModel().getValue("org_id") + "$" + this.getModel().getValue("zone")) == null) {
                    parameter.setCustomParam("noParam", "1");
                }
                // The zone list from an earlier answer, or from afterBindData, is passed back
                // under data. It is left out while no zone has been chosen.
                String data = getPageCache().get(EXTRACT_ZONE_SETTING_CACHE);
                if(StringUtils.isNotEmpty(data)) {
                    parameter.setCustomParam("data",  data);
                }
                parameter.setCloseCallBack(new CloseCallBack(this, "btn_zone_setting"));
                this.getView().showForm(parameter);
                break;
            case "btn_field_setting":
                String zone = (String)this.getModel().getValue("zone");
                if (StringUtils.isEmpty(zone)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选所属取值区域。", "FahEventDispatchSchemePlugin_4",
                            "fi-ai-formplugin", new Object[0]));
                    return;
                }
                // 更新缓存数据到临时表
                updateTempData(ObjectConverterFactory.getLong(getPageCache().get(ORG_ID)), zone);
                // The field form is opened only after a zone exists and the current rows have been
                // flushed.
                parameter.setFormId("fah_dispatch_field");
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                parameter.setCustomParam("zone", zone);
                // 分配方案id、批次号
                parameter.setCustomParam("param", SerializationUtils.serializeToBase64(new Object[]{this.getPKId(), getBatchId()}));
                // zonename is the display name of the bill field whose number is the zone code,
                // looked up through EventDispatchSchemeUtils.
                parameter.setCustomParam("zonename", EventDispatchSchemeUtils.findFieldNameByNumber(getSourceBillNo(), zone));
                parameter.setCustomParam("sourceBill",getSourceBillNo());
                parameter.setCustomParam("inputParams", getPageCache().get(EXTRACT_FILED_SETTING_CACHE));
                parameter.setCustomParam("isCreateOrg", PermUtils.isCreateOrg(this.getModel(),
                        ObjectConverterFactory.getLong(getPageCache().get(ORG_ID))));

                // Only the current org's source fields are sent. The fallback to the creating org
                // that getInputParamStruc applies is not used here, so a customized org without
                // its own sources gets no fieldSource parameter.
                Map<String, Map<String, String>> fieldSourceMap = getFieldSourceMap();
                Map<String, String> map = fieldSourceMap.get(getFieldSourceKey());
                if(map != null) {
                    parameter.setCustomParam("fieldSource", SerializationUtils.serializeToBase64(map));
                }
                parameter.setCloseCallBack(new CloseCallBack(this, "btn_field_setting"));
                this.getView().showForm(parameter);
                break;
            case "event_scheme_set":
                // 事件方案设置链接，打开事件方案维护组件（引用模式）（表格）
                parameter = new BillShowParameter();
                // fah_evt_disp_en holds the event schemes. A BillShowParameter is used so that an
                // existing scheme id can be set as the pk.
                parameter.setFormId("fah_evt_disp_en");
                // The selected row's scheme id, when present, opens the scheme in place.
                String eventSchemeId = (String)this.getModel().getValue("event_scheme_id", getSelectedRow());
                if(StringUtils.isNotEmpty(eventSchemeId)) {
                    ((BillShowParameter)parameter).setPkId(ObjectConverterFactory.getLong(eventSchemeId));
                }
                // 打开模式
                parameter.getOpenStyle().setShowType(ShowType.Modal);
                // The child gets the dispatch scheme id, the ORG_ID string (which can be "root"),
                // the source bill and the zone, so the scheme it returns is scoped to them.
                parameter.setCustomParam("pk", this.getPKId());
                parameter.setCustomParam("org", getPageCache().get(ORG_ID));
                parameter.setCustomParam("sourceBill", getSourceBillNo());
                parameter.setCustomParam("zone", this.getModel().getValue("zone"));
                // The number is read without a row index, unlike the id above, which uses
                // getSelectedRow.
                String number = (String)this.getModel().getValue("event_scheme_number");
                if (StringUtils.isNotEmpty(number)) {
                    parameter.setCustomParam("number", number);
                }
                parameter.setCloseCallBack(new CloseCallBack(this, "event_scheme_set"));
                this.getView().showForm(parameter);
                break;
            // Without a zone, or on the root node, no serial number is assigned.
            case "btn_addrow":
                if (StringUtils.isEmpty(this.getModel().getValue("zone"))) {
                    return;
                }
                // This ThreadCache flag is set to false in beforeDoOperation when the "newentry"
                // check cancels the add. In that case no serial number is consumed and none is
                // recorded as added.
                Boolean flag = (Boolean) ThreadCache.get("btn_addrow");
                if(flag != null && !flag) {
                    return;
                }
                // ORG_ZONE_MAX_SERIALNUMBER is set to an empty map in afterBindData and filled per
                // "orgId$zone" by buildEntryEntity, so a map is present here.
                Map<String, Integer> orgMaxSerialNumber = (Map<String, Integer>) SerializationUtils.deSerializeFromBase64(
                        getPageCache().get(ORG_ZONE_MAX_SERIALNUMBER));
                // The focused tree node is used first. When the tree has no focus, for example
                // because it was never shown, ORG_ID is used.
                String orgIdStr = ((TreeView) this.getView().getControl("treeviewap")).getTreeState().getFocusNodeId();
                orgIdStr = StringUtils.isEmpty(orgIdStr) ? getPageCache().get(ORG_ID) : orgIdStr;
                if(!"root".equals(orgIdStr)) {
                    Long orgId = Long.parseLong(orgIdStr);
                    // Key format "orgId$zone". Example: a cached max of 3 for this key gives the
                    // new row serial number 4, and the cache then holds 4.
                    String serialNumberKey = orgId + "$" + getModel().getValue("zone");

                    // 更新页面缓存的最大流水号
                    Integer maxserialnumber = orgMaxSerialNumber.get(serialNumberKey);
                    if(maxserialnumber == null) {
                        maxserialnumber = 0;
                    }
                    orgMaxSerialNumber.put(serialNumberKey, ++maxserialnumber);
                    this.getPageCache().put(ORG_ZONE_MAX_SERIALNUMBER, SerializationUtils.serializeToBase64(orgMaxSerialNumber));

                    // Recording the serial in the added set makes the next flush insert the row
                    // with a new id instead of updating it.
                    Set<Integer> set = getChangedSerialNumSet(ADD_SERIALNUMS);
                    // The set read from the cache is changed and written straight back, so the add
                    // survives into the next request.
                    set.add(maxserialnumber);
                    cacheChangedSerialNumberInfo(ADD_SERIALNUMS, set);
                    // 设置默认的流水号（自增）
                    this.getModel().setValue("serialnumber", maxserialnumber);
                }
                break;
            default:
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // returnData is null or empty when the child returns nothing. Each branch checks this
        // before touching state.
        String returnData = (String)event.getReturnData();
        Map<String, Map<String, String>> inputParamMap = getInputParamMap();
        // Branches are keyed by the action id given to each CloseCallBack in itemClick and click.
        switch (event.getActionId()) {
            case "btn_zone_setting":
                if (returnData == null) {
                    return;
                }
                // The zone form returns a JSON list of zone codes. The same string becomes
                // EXTRACT_ZONE_SETTING_CACHE and, on save, definedvaluezone.
                List<String> list = (List<String>)SerializationUtils.fromJsonString(returnData,List.class);
                String exCache = getPageCache().get(EXTRACT_ZONE_SETTING_CACHE);
                if(StringUtils.isNotEmpty(exCache)) {
                    // Zones that were selected before but are now missing have their temp rows
                    // marked deleted for all organizations (null org). Their field structure is
                    // also removed from the cache.
                    List<String> exList = (List<String>) SerializationUtils.fromJsonString(exCache,List.class);
                    // After removeAll, exList keeps only dropped zones. For example, previous [Z1,
                    // Z2] and new [Z2, Z3] leave [Z1], whose rows are marked deleted and whose
                    // field map is removed.
                    exList.removeAll(list);
                    if(!exList.isEmpty()) {
                        for(String zone : exList) {
                            // 更新临时表数据为删除
                            EventDispatchSchemeUtils.gengerateDeleteData(this.getPKId(), getBatchId(),null, zone);
                            inputParamMap.remove(zone);
                        }
                    }
                }
                // 新增的取值区域设置空的字段结构
                for(String zone : list) {
                    // Zones that already have field names keep them. Only newly selected zones get
                    // an empty map, so getInputParamStruc finds an entry for every selected zone.
                    if(!inputParamMap.containsKey(zone)) {
                        inputParamMap.put(zone, new HashMap<>(0));
                    }
                }
                // The field map is stored as JSON, in the same format that getInputParamMap parses
                // and that save writes to dispatchinparams.
                getPageCache().put(EXTRACT_FILED_SETTING_CACHE, (String) SerializationUtils.toJsonString(inputParamMap));

                // The returned string is stored as is. It is also what the next opening of the
                // zone form receives under data.
                getPageCache().put(EXTRACT_ZONE_SETTING_CACHE, returnData);
                // 重新创建下拉项
                List<ComboItem> items = EventDispatchSchemeUtils.getComboItemList(getSourceBillNo(), new HashSet<>(list));
                // The combo is refilled from the returned codes passed as a HashSet, so item order
                // comes from getComboItemList rather than from the returned list.
                ComboEdit comboEdit = this.getView().getControl("zone");
                comboEdit.setComboItems(items);
                // If the first zone equals the current one, setValue would raise no change event.
                // The confirm is therefore shown directly to trigger the rebuild. Otherwise
                // setting the zone runs the propertyChanged handler, which rebuilds.
                if(items.size() > 0) {
                    String firstZone = items.get(0).getValue();
                    if(firstZone.equals(getModel().getValue("zone"))) {
                        setHelpText();
                        this.getView().showConfirm(ResManager.loadKDString("取值区域改变，需要重新构建列表。",
                                "FahEventDispatchSchemePlugin_16", "fi-ai-formplugin", new Object[0]), MessageBoxOptions.OK,
                                new ConfirmCallBackListener("valueZoneChange"));
                    } else {
                        this.getModel().setValue("zone", firstZone);
                    }
                }
                // The tab hint is refreshed with the new zone count.
                setValueZoneTips();
                break;
            // The return value is a Base64 PairTuple. The key maps each db field to (name, source
            // field), and the value is the set of db fields removed.
            case "btn_field_setting":
                if (!StringUtils.isNotEmpty(returnData)) {
                    break;
                }
                // The field form edits the zone currently selected, so its answer applies to that
                // zone.
                String zone = (String)this.getModel().getValue("zone");
                PairTuple<Map<String, PairTuple<String, String>>, Set<String>> pairTuple = (PairTuple<Map<String, PairTuple<String, String>>, Set<String>>)
                        SerializationUtils.deSerializeFromBase64(returnData);
                Map<String, PairTuple<String, String>> fieldInfo = pairTuple.getKey();
                // 删除的dbFields
                Set<String> delDbFieldSet = pairTuple.getValue();

                // Stored rows of removed fields are deleted right away, before any save.
                if(!delDbFieldSet.isEmpty()) {
                    FahDispatchRuleDaoImpl.deleteDataByDbFields(this.getPKId(), zone, delDbFieldSet);
                }
                // A "true" flag makes buildEntryEntity skip setting it to "false". During the
                // rebuild that follows, propertyChanged then records every loaded row as edited.
                // The next flush rewrites all rows with the new field structure.
                getView().getPageCache().put(UPDATE_FLAG, "true");

                // The source-field key is built from ORG_ID and the zone, for example "1001$Z1".
                // On the root node it starts with "root".
                String key = getFieldSourceKey();
                Map<String, Map<String, String>> orgZonefieldSourceMap = getFieldSourceMap();

                // For example, fieldInfo {f1 -> (Amount, srcAmt)} becomes zoneMap {f1 -> Amount}
                // and fieldSourceMap {f1 -> srcAmt}. LinkedHashMap keeps the order returned by the
                // child form.
                Map<String, String> zoneMap = new LinkedHashMap<>(fieldInfo.size());
                Map<String, String> fieldSourceMap = new LinkedHashMap<>(fieldInfo.size());
                for(Map.Entry<String, PairTuple<String, String>> entry : fieldInfo.entrySet()) {
                    zoneMap.put(entry.getKey(), entry.getValue().getKey());
                    fieldSourceMap.put(entry.getKey(), entry.getValue().getValue());
                }
                // Field names are kept per zone and shared by all organizations. Source fields are
                // kept per "orgId$zone".
                inputParamMap.put(zone, zoneMap);
                orgZonefieldSourceMap.put(key, fieldSourceMap);

                // Both caches are written before the confirm is shown, so the rebuild in
                // confirmCallBack reads the new structure through getInputParamStruc.
                this.getPageCache().put(EXTRACT_FILED_SETTING_CACHE, (String) SerializationUtils.toJsonString(inputParamMap));
                this.getPageCache().put(EXTRACT_FILEDSOURCE_SETTING_CACHE,
                        SerializationUtils.serializeToBase64(orgZonefieldSourceMap));

                // The reload itself runs in confirmCallBack when the box closes.
                this.getView().showConfirm(ResManager.loadKDString("条件字段结构改变，需要重新构建列表。",
                        "FahEventDispatchSchemePlugin_12", "fi-ai-formplugin", new Object[0]), MessageBoxOptions.OK,
                        new ConfirmCallBackListener("fieldSettingChange"));
                break;
            // The returned list replaces the whole org cache.
            case "bar_org":
                if(returnData == null) {
                    break;
                }
                this.getPageCache().put(ORG_CACHE, returnData);
                break;
            case "tree_addrow":
                if (!StringUtils.isNotEmpty(returnData)) {
                    break;
                }
                // The selected rows are the organizations picked in selectCustom mode, as a Base64
                // list.
                List<MappingValueTypeOrg> selectRows = (List<MappingValueTypeOrg>)SerializationUtils.deSerializeFromBase64(returnData);
                String orgCache = getPageCache().get(ORG_CACHE);
                if(StringUtils.isNotEmpty(orgCache)) {
                    List<MappingValueTypeOrg> orgList = (List<MappingValueTypeOrg>) SerializationUtils.deSerializeFromBase64(orgCache);
                    if(orgList != null && !orgList.isEmpty()) {
                        // Selected organizations not already in the cached list are ignored. Only
                        // existing entries become customized.
                        for(MappingValueTypeOrg selectRow : selectRows) {
                            MappingValueTypeOrg org = EventDispatchSchemeUtils.findOrgById(orgList,
                                    (Long) selectRow.getId());
                            if(org != null) {
                                org.setCustom(true);
                            }
                        }
                        // The tree is rebuilt from the changed list before it is cached.
                        // buildLeftTree then focuses the creating organization's node.
                        buildLeftTree(orgList);
                        this.getPageCache().put(ORG_CACHE, SerializationUtils.serializeToBase64(orgList));
                    }

                }
                break;
            case "event_scheme_set":
                if(StringUtils.isNotEmpty(returnData)) {
                    // The event scheme form returns a Base64 map with id, number and fullnumber.
                    // The id and number are written to the selected row.
                    Map<String, String> resultMap = ((Map<String, String>)SerializationUtils.deSerializeFromBase64(returnData));
                    this.getModel().setValue("event_scheme_id", ObjectConverterFactory.getLong(resultMap.get("id")), getSelectedRow());
                    this.getModel().setValue("event_scheme_number", resultMap.get("number"), getSelectedRow());
                    // fullnumber is a comma-separated list of rule numbers. Each number is
                    // resolved to its name for the display text.
                    String fullnumber = resultMap.get("fullnumber");
                    if(StringUtils.isNotEmpty(fullnumber)) {
                        String []split = fullnumber.split(",");
                        Set<String> ruleNumSet = new HashSet<>(split.length);
                        ruleNumSet.addAll(Arrays.asList(split));
                        // One query resolves the names of all rule numbers in fullnumber.
                        // getFullNameByFullNumber then builds the display text from the numbers
                        // and that map.
                        Map<String, String> ruleNumberNameMap = FahDispatchRuleDaoImpl.getRuleNumberMapByNumberSet(ruleNumSet);
                        this.getModel().setValue("event_scheme_set", EventDispatchSchemeUtils.getFullNameByFullNumber(
                                fullnumber, ruleNumberNameMap), getSelectedRow());
                    }
                }
                break;
            default:
        }
    }

    /**
     * Handles the two rebuild confirms raised after zone or field changes, and the Yes/No confirm
     * for removing a customized organization node.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        MessageBoxResult result = evt.getResult();
        String callBackId = evt.getCallBackId();
        // Both rebuild confirms use OK only, so the grid is rebuilt whatever button closes the
        // box.
        if("fieldSettingChange".equals(callBackId) || "valueZoneChange".equals(callBackId)) {
            // An ORG_ID of "root" gives a null org, which buildEntryEntity shows as the merged
            // view with editing columns disabled.
            String orfStr = getPageCache().get(ORG_ID);
            Long orgID = null;
            if(!"root".equalsIgnoreCase(orfStr)) {
                orgID = ObjectConverterFactory.getLong(orfStr);
            }
            // The grid is rebuilt for the zone now selected in the model. serialNumSet is null, so
            // all rows of the org and zone are loaded.
            buildEntryEntity(orgID, (String)this.getModel().getValue("zone"), null);
        } else if (callBackId.equals("tree_deleterow") && result == MessageBoxResult.Yes) {
            // 左树控件, 删除某个树节点
            TreeView tree = this.getControl("treeviewap");
            String focusNodeId = tree.getTreeState().getFocusNodeId();
            // The focused node at the time of the answer is taken as the node to delete. It is the
            // same node that itemClick checked, since the modal box blocks other clicks.
            Long orgId = ObjectConverterFactory.getLong(focusNodeId);
            // 把表中的已维护数据变成删除
            EventDispatchSchemeUtils.gengerateDeleteData(this.getPKId(), getBatchId(), orgId,null);
            // 切换缓存的组织的个性化状态
            switchCustomStatus(false, focusNodeId);
            // 删除节点
            tree.deleteNode(focusNodeId);

            // 选中创建组织的组织树节点
            TreeNode treeNode = new TreeNode();
            // Focus moves to the creating organization, which can never be deleted. ORG_ID follows
            // it so that later flushes and rebuilds target that node.
            Object createOrgId = this.getModel().getValue("org_id");
            treeNode.setId(ObjectConverterFactory.getString(createOrgId));
            tree.focusNode(treeNode);
            this.getPageCache().put(ORG_ID, ObjectConverterFactory.getString(createOrgId));

            // 刷新当前节点数据
            buildEntryEntity(ObjectConverterFactory.getLong(createOrgId), (String)this.getModel().getValue("zone"), null);
            // The added, edited and deleted serial sets are emptied after the rebuild. Rows of the
            // removed node were already flushed in itemClick before the confirm.
            clearChangedSetCache();
        }
    }

    /**
     * Returns the first selected row, or null when nothing is selected.
     */
    private Integer getSelectedRow() {
        // Row indexes are read from the grid control, not the model. With several rows selected
        // only the first is used.
        EntryGrid entryGrid = this.getView().getControl(ENTRYENTITY);
        if(entryGrid.getSelectRows() != null && entryGrid.getSelectRows().length > 0) {
            return entryGrid.getSelectRows()[0];
        }
        return null;
    }

    /**
     * 返回 组织id$取值区域
     */
    private String getFieldSourceKey() {
        // The zone from the model and the raw ORG_ID string are joined with "$", the same key
        // format used for max serial numbers and duplicate results.
        String zone = (String)this.getModel().getValue("zone");
        String orgStr = getPageCache().get(ORG_ID);
        return orgStr + "$" + zone;
    }

    /**
     * 获取 组织id$取值区域->字段对应分录字段对应表
     */
    private Map<String, Map<String, String>> getFieldSourceMap() {
        // A fresh empty map is returned when nothing is cached. Callers must put it back into
        // EXTRACT_FILEDSOURCE_SETTING_CACHE to keep changes, as the btn_field_setting branch does.
        String str = getPageCache().get(EXTRACT_FILEDSOURCE_SETTING_CACHE);
        if(StringUtils.isEmpty(str)) {
            return new HashMap<>();
        }
        return (Map<String, Map<String, String>>) SerializationUtils.deSerializeFromBase64(str);
    }

    /**
     * 返回取值区域编码->字段映射表
     */
    private Map<String, Map<String, String>> getInputParamMap() {
        // Unlike the Base64 caches, this one is JSON, because the same string is saved as
        // dispatchinparams and read back in afterBindData.
        String cache = getPageCache().get(EXTRACT_FILED_SETTING_CACHE);
        Map<String, Map<String, String>> map;
        if(StringUtils.isEmpty(cache)) {
            map = new HashMap<>();
        } else {
            map = (Map<String, Map<String, String>>)SerializationUtils.fromJsonString(cache, Map.class);
        }
        return map;
    }

    /**
     * 构建左边树形控件
     * @param orgList 组织信息列表
     */
    private void buildLeftTree(List<MappingValueTypeOrg> orgList) {
        TreeView treev = (TreeView)this.getControl("treeviewap");
        // All nodes are removed first, so repeated calls do not duplicate nodes.
        treev.deleteAllNodes();
        // getRoot builds the whole tree from the org list and the creating org's id and name, and
        // it receives the page cache. search later reads a treeNodeMap entry from that cache.
        TreeNode node = EventDispatchSchemeUtils.getRoot(orgList, (Long)this.getModel().getValue("org_id"),
                ((DynamicObject)this.getModel().getValue("org")).getString("name"), this.getPageCache());
        treev.addNode(node);
        treev.updateNode(node);
        String nodeId = ObjectConverterFactory.getString(this.getModel().getValue("org_id"));
        // After each rebuild the creating organization's node gets the focus.
        treev.focusNode(node.getTreeNode(nodeId));
    }

    /**
     * 返回 单据类型编码
     */
    private String getSourceBillNo() {
        // The bill type is the group basedata value. Without a group the result is null, and
        // callers such as the zone button check for that.
        DynamicObject sourcebill = (DynamicObject)this.getModel().getValue("group");
        if(sourcebill == null) {
            return null;
        }
        return sourcebill.getString("number");
    }

    /**
     * 查询组织 个性化
     * @param searchEnterEvent 事件
     */
    public void search(SearchEnterEvent searchEnterEvent) {
        // 获取搜索框节点名称
        String searchText = searchEnterEvent.getText();
        // 获取管理组树形控件
        TreeView tree = this.getControl("treeviewap");
        // An empty search text does nothing. A nonempty text is matched against every cached tree
        // node.
        if(StringUtils.isEmpty(searchText)) {
            return;
        }
        // Ids of matching nodes are collected in the iteration order of the deserialized map.
        List<String> treeIdList = new ArrayList<>(16);
        Map<String, TreeNode> treeNodeMap = (Map<String, TreeNode>)SerializationUtils.deSerializeFromBase64(this.getPageCache().get("treeNodeMap"));
        for(Map.Entry<String, TreeNode> entry : treeNodeMap.entrySet()) {
            // A node matches when its long number or its text contains the search text, with
            // case-sensitive String.contains.
            if(entry.getValue().getLongNumber().contains(searchText) || entry.getValue().getText().contains(searchText)) {
                treeIdList.add(entry.getKey());
            }
        }
        if(treeIdList.isEmpty()) {
            return;
        }
        String selectedGroup = tree.getTreeState().getFocusNodeId();

        // Repeated searches cycle through the matches. If the focused node is not a match, the
        // first match is chosen. Otherwise the next one is chosen, wrapping after the last. For
        // example, matches [a, b, c] with b focused go to c, and with c focused go back to a.
        if(!(StringUtils.isNotEmpty(selectedGroup) && treeIdList.contains(selectedGroup))) {
            TreeNode treeNode = treeNodeMap.get(treeIdList.get(0));
            tree.focusNode(treeNode);
            tree.treeNodeClick(treeNode.getParentid(), treeNode.getId());
        } else {
            int i = treeIdList.indexOf(selectedGroup);
            if(i == treeIdList.size() - 1) {
                TreeNode treeNode = treeNodeMap.get(treeIdList.get(0));
                tree.focusNode(treeNode);
                tree.treeNodeClick(treeNode.getParentid(), treeNode.getId());
            } else {
                TreeNode treeNode = treeNodeMap.get(treeIdList.get(i + 1));
                tree.focusNode(treeNode);
                tree.treeNodeClick(treeNode.getParentid(), treeNode.getId());
            }
        }
    }

    /**
     * 获取明细表体的动态字段数据
     * @param fieldNumberMap 字段编码名称映射
     */
    private LinkedList<Element> getElementList(Map<String, String> fieldNumberMap) {
        // Columns come in a fixed order: serial number, org, one text column per condition field,
        // then scheme number, scheme text, start and end dates, check status, enable, and two
        // hidden id columns.
        LinkedList<Element> entryElementList = new LinkedList<>();
        // 流水号(文本框)
        entryElementList.add(new TextElement("serialnumber", ResManager.loadKDString("流水号",
                "FahEventDispatchSchemePlugin_5", "fi-ai-formplugin", new Object[0]), ENTRYENTITY, false));
        // 适用组织
        entryElementList.add(new BaseDataElement("eorg", ResManager.loadKDString("适用组织",
                "FahEventDispatchSchemePlugin_6", "fi-ai-formplugin", new Object[0]), "bos_org", ENTRYENTITY, false,
                false));
        // 动态字段
        if (fieldNumberMap != null && !fieldNumberMap.isEmpty()) {
            // Each condition column key is DYN_FIELD_PREFIX plus the db field number, so field f1
            // becomes dispatch_f1. buildEntryEntity and updateTempData use the same key to read
            // and write the value.
            for (Map.Entry<String, String> field : fieldNumberMap.entrySet()) {
                String fieldNumber = DYN_FIELD_PREFIX + field.getKey();
                String fieldName = field.getValue();
                boolean isMustInput = false;
                Element element = new TextElement(fieldNumber, fieldName, ENTRYENTITY, isMustInput, 50);
                element.setFlexFieldType("2");
                entryElementList.add(element);
            }
        }

        entryElementList.add(new TextElement("event_scheme_number", ResManager.loadKDString("事件方案编号",
                "FahEventDispatchSchemePlugin_01", "fi-ai-formplugin", new Object[0]), ENTRYENTITY));
        // 事件方案 ref模式
        entryElementList.add(new TextElement("event_scheme_set", ResManager.loadKDString("事件方案设置",
                "FahEventDispatchSchemePlugin_02", "fi-ai-formplugin", new Object[0]), ENTRYENTITY, 1));
        // 开始日期
        entryElementList.add(new DateElement("effectdate", ResManager.loadKDString("开始日期",
                "FahEventDispatchSchemePlugin_7", "fi-ai-formplugin", new Object[0]), ENTRYENTITY));
        // 结束日期
        entryElementList.add(new DateElement("expiredate",ResManager.loadKDString("结束日期",
                "FahEventDispatchSchemePlugin_8", "fi-ai-formplugin", new Object[0]), ENTRYENTITY));
        // 校验重复
        entryElementList.add(new ComboElement("check",ResManager.loadKDString("校验重复",
                "FahEventDispatchSchemePlugin_9", "fi-ai-formplugin", new Object[0]), ENTRYENTITY, "fah_evt_dispatch_scheme",
                "combostatus", false, "A", false));
        // 启用 CheckBoxField
        entryElementList.add(new BooleanElement("enable_en", ResManager.loadKDString("启用",
                "FahEventDispatchSchemePlugin_10", "fi-ai-formplugin", new Object[0]), ENTRYENTITY));
        // 事件方案设置id(长整形)
        TextElement eventSchemeSetId = new TextElement("event_scheme_id", "EventSchemeSetId", ENTRYENTITY);
        // event_scheme_id is hidden. updateTempData reads it as the row's dispatch group, and the
        // scheme form callback and the number lookup fill it.
        eventSchemeSetId.setVisible(false);
        entryElementList.add(eventSchemeSetId);

        // entry_pk is hidden and holds the stored row id. updateTempData uses it as the id of
        // edited rows, and deleteentry records it for deletions.
        TextElement entryID = new TextElement("entry_pk", "EventPK", ENTRYENTITY);
        entryID.setVisible(false);
        entryElementList.add(entryID);

        return entryElementList;
    }

    /**
     * Declares the entry as a custom control and, for a stored scheme, caches the element list
     * built from the stored field map. The pk is read from the show parameter.
     */
    @Override
    public void setView(IFormView formView) {
        super.setView(formView);
        // The entry is declared custom on each setView, so its columns are looked up through
        // onGetControl.
        this.getView().addCustomControls(new String[] {ENTRYENTITY});
        // isInit is empty only on the first setView of this page. Later requests keep the element
        // list already cached, which zone changes may have replaced.
        boolean isInit = StringUtils.isEmpty(this.getPageCache().get("isInit"));
        if (isInit && !isAddNew()) {
            // 把原来的entity找出来放到pagecache中，再添加动态字段
            cacheEntryElement(getElementList(FahDispatchRuleDaoImpl.getFieldNumberMap(
                    Long.parseLong(String.valueOf(((BillShowParameter)this.getView().getFormShowParameter()).getPkId())))));
        }
        this.getPageCache().put("isInit", "true");
    }

    /**
     * For a stored scheme, restores the caches from the saved fields (zones, field names, org
     * list, field sources), selects the first zone, builds the grid for the creating org and runs
     * the silent duplicate check. The tree is then hidden.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 设置组织来源字段下拉选项
        initBizOrgComboItems();
        // 设置创建人用户信息
        initUserInfo();
        // The max serial map is reset on each bind, so buildEntryEntity seeds each "orgId$zone"
        // again from the loaded rows.
        this.getPageCache().put(ORG_ZONE_MAX_SERIALNUMBER, SerializationUtils.serializeToBase64(new HashMap<>()));
        // A new scheme has no stored zones, so none of the restore below applies. Its caches start
        // empty, apart from those set in afterCreateNewData.
        if (!isAddNew()) {
            // 不是新增就构建动态明细
            ThreadCache.put("isInit", true);
            // Builds the grid control from the element list that setView cached from the stored
            // field map.
            entryBuild();
            this.getView().updateView(ENTRYENTITY);

            setHelpText();

            MappingValueDao dao = new MappingValueDaoImpl();
            // The org list is loaded from storage here, so ORG_CACHE reflects saved organizations
            // when editing starts.
            List<MappingValueTypeOrg> orglist = dao.queryOrgRecordsByTypeId((Long)this.getModel().getValue("id"));
            this.getPageCache().put(ORG_CACHE, SerializationUtils.serializeToBase64(orglist));
            String valueZone = (String)this.getModel().getValue("definedvaluezone");
            if (StringUtils.isNotEmpty(valueZone)) {
                // The saved zone JSON list becomes the zone cache in the same format the zone form
                // returns.
                this.getPageCache().put(EXTRACT_ZONE_SETTING_CACHE, valueZone);
                this.setValueZoneTips();
                List<String> list = (List<String>) SerializationUtils.fromJsonString(valueZone,List.class);

                // 创建下拉项
                List<ComboItem> items = EventDispatchSchemeUtils.getComboItemList(getSourceBillNo(), new HashSet<>(list));
                ComboEdit comboEdit = this.getView().getControl("zone");
                comboEdit.setComboItems(items);
                // dispatchinparams holds the JSON zone-to-fields map written on save. It is
                // restored only when the scheme has zones.
                String imparams = (String)this.getModel().getValue("dispatchinparams");
                if (StringUtils.isNotEmpty(imparams)) {
                    // 取值区域->字段设置
                    this.getPageCache().put(EXTRACT_FILED_SETTING_CACHE, imparams);
                }

                // The first stored zone, whose columns setView built
                String zoneValue = items.isEmpty() ? null : list.get(0);
                if (items.size() > 0) {
                    this.getModel().setValue("zone", zoneValue);
                }

                // 取值区域明细表中动态字段的原始来源字段设置
                this.getPageCache().put(ORG_ID, ObjectConverterFactory.getString(this.getModel().getValue("org_id")));
                // ORG_ID is set to the creating org just before this, because buildEntryEntity and
                // getInputParamStruc read it to build the field-source key.
                DynamicObjectCollection collection = FahDispatchRuleDaoImpl.queryFieldEntrySetting((Long)this.getModel().getValue("id"));
                if (collection != null && !collection.isEmpty()) {
                    Map<String, Map<String, String>> orgZonefieldSourceMap = EventDispatchSchemeUtils.generateFieldSourceMap(collection);
                    this.getPageCache().put(EXTRACT_FILEDSOURCE_SETTING_CACHE, SerializationUtils.serializeToBase64(orgZonefieldSourceMap));
                }

                // 打开表单构建明细
                buildEntryEntity((Long)this.getModel().getValue("org_id"), zoneValue, null);

                // 重复性检查
                checkDuplicate(true);
            }
        }

        // Whether new or stored, the form opens with the tree panel and the hide item hidden, and
        // ORG_ID on the creating organization.
        this.getView().setVisible(false,new String[]{"treepanel", "bar_hidecustom"});
        this.getPageCache().put(ORG_ID, ObjectConverterFactory.getString(this.getModel().getValue("org_id")));
    }

    /**
     * 构建明细表体(设置缓存最大流水号)
     * @param orgId 当前选中组织ID
     */
    private void buildEntryEntity(Long orgId, String valueZone, Set<Integer> serialNumSet) {
        // UPDATE_FLAG is "false" only while this method fills the grid. propertyChanged ignores
        // entry changes made under "false" and counts all others as user edits. The flag is
        // removed at the end, so later user edits are tracked again.
        String updateFlag = this.getView().getPageCache().get(UPDATE_FLAG);
        if(StringUtils.isEmpty(updateFlag)) {
            this.getView().getPageCache().put(UPDATE_FLAG, "false");
        }
        // 清空表体
        this.getModel().deleteEntryData(ENTRYENTITY);

        // 参数结构体
        FlexFieldGrpCfg meta = getInputParamStruc(valueZone);
        // 执行sql查询
        DataSet dataSet = FahDispatchRuleDaoImpl.queryDataSet(this.getPKId(), getBatchId(), orgId, valueZone, serialNumSet, meta);
        // The data set is read twice. The copy is read in a first pass that counts rows, collects
        // event scheme ids and seeds the max serial. The original then fills the grid. Both are
        // closed at the end.
        DataSet copy = dataSet.copy();
        // 更新页面缓存的最大流水号
        Map<String, Integer> orgMaxSerialNumber = (Map<String, Integer>) SerializationUtils.deSerializeFromBase64(
                getPageCache().get(ORG_ZONE_MAX_SERIALNUMBER));

        // Example: org 1001 and zone Z1 give the key "1001$Z1". With a null org, as on the root
        // node, the key is "null$Z1", which is never seeded because needInitMaxSerialNum is false.
        String key = orgId + "$" + valueZone;
        // Seeding happens only for a real organization and only when no max is cached yet for
        // "orgId$zone". The root view never gets a max, because rows cannot be added there.
        boolean needInitMaxSerialNum = (orgId != null && (orgMaxSerialNumber.isEmpty() || orgMaxSerialNumber.get(key) == null));

        // A LinkedHashSet keeps one entry per event scheme id, so the scheme query below asks for
        // each id once.
        Set<Long> grpIdSet = new LinkedHashSet<>();
        int size = 0;
        for (Row row : copy) {
            // dispgrp is the event scheme id stored on the row. Its scheme number and names are
            // resolved in bulk after this pass.
            grpIdSet.add(row.getLong("dispgrp"));
            size++;

            if (needInitMaxSerialNum) {
                // Each row overwrites the entry, so the seeded max is the serial number of the
                // last row returned.
                orgMaxSerialNumber.put(key, row.getInteger("serialnumber"));
            }
        }
        // With no stored rows the max is seeded to 1. This matches the single default row created
        // below with serial number 1.
        if (size == 0 && needInitMaxSerialNum) {
            orgMaxSerialNumber.put(key, 1);
        }
        // The map is written back even when nothing was seeded, which leaves the cache unchanged.
        this.getPageCache().put(ORG_ZONE_MAX_SERIALNUMBER, SerializationUtils.serializeToBase64(orgMaxSerialNumber));
        // Collects the serials of loaded rows, which deleteentry later treats as taken and never
        // rolls back.
        Set<Integer> serialNumberSet = new LinkedHashSet<>();
        // Rows are created in one batch and then filled by index, in the data set's order.
        if (size > 0) {
            // The event scheme number and fullnumber are fetched for all rows in one query, and
            // the rule names in one more, rather than once per row.
            DynamicObjectCollection grps =  QueryServiceHelper.query("fah_evt_disp_en",
                    "id,number,fullnumber",
                    new QFilter[]{new QFilter("id", "in", grpIdSet)});
            // grpMap maps a scheme id to (number, fullnumber). ruleNumSet gathers every rule
            // number found in any fullnumber.
            Map<Long, PairTuple<String, String>> grpMap = new HashMap<>(grps.size());
            Set<String> ruleNumSet = new HashSet<>(16);
            grps.stream().forEach(o -> {
                String fullnumber = o.getString("fullnumber");
                grpMap.put(o.getLong("id"), new PairTuple<>(o.getString("number"), fullnumber));
                if(StringUtils.isNotEmpty(fullnumber)) {
                    String []split = fullnumber.split(",");
                    ruleNumSet.addAll(Arrays.asList(split));
                }
            } );

            Map<String, String> ruleNumberNameMap = FahDispatchRuleDaoImpl.getRuleNumberMapByNumberSet(ruleNumSet);
            // Rows are created before the loop while the original data set is still unread. The
            // loop then fills index 0 upward.
            this.getModel().batchCreateNewEntryRow(ENTRYENTITY, size);
            Iterator<Row> iterator = dataSet.iterator();
            int index = 0;
            List<String> fields = new LinkedList<>();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                // Serial, stored id and org are written first, so entry_pk is set on every loaded
                // row for later updates and deletes.
                int serialNumber = row.getInteger("serialnumber");
                this.getModel().setValue("entry_pk", row.getLong("id"), index);
                this.getModel().setValue("serialnumber", serialNumber, index);
                this.getModel().setValue("eorg", row.getLong("orgid"), index);
                // 缓存流水号
                serialNumberSet.add(serialNumber);

                // meta is null when the zone has no field setup, and then no condition columns are
                // filled.
                if (meta != null) {
                    for(FlexFieldCfg cfg : meta) {
                        this.getModel().setValue(DYN_FIELD_PREFIX + cfg.getDbFieldNum(),
                                row.getString(cfg.getDbFieldNum()), index);
                        fields.add(DYN_FIELD_PREFIX + cfg.getDbFieldNum());
                    }
                }

                // dispgrp is read again from the original data set row. It is the same value
                // collected in the counting pass.
                Long dispgrp = row.getLong("dispgrp");
                // A null or 0 dispgrp means the row has no event scheme, so the three scheme
                // columns stay empty.
                if(dispgrp != null && dispgrp != 0) {
                    this.getModel().setValue("event_scheme_id", dispgrp, index);
                    this.getModel().setValue("event_scheme_number", grpMap.get(dispgrp).getKey(), index);
                    this.getModel().setValue("event_scheme_set",
                            EventDispatchSchemeUtils.getFullNameByFullNumber(grpMap.get(dispgrp).getValue(), ruleNumberNameMap),
                            index);
                }
                // Dates, status and enable are copied as stored. The status also chooses the
                // colour of the check cell.
                this.getModel().setValue("effectdate", row.getDate("effectdate"), index);
                this.getModel().setValue("expiredate", row.getDate("expiredate"), index);
                this.getModel().setValue("check", row.getString("status"), index);
                setCellStyle(this.getView(), index, row.getString("status"));
                this.getModel().setValue("enable_en", row.getString("enable_en"), index);
                // In the root view, dynamic and editable columns are disabled per row. fields
                // collects the keys for one row and is cleared after it.
                if(orgId == null) {
                    fields.add("event_scheme_number");
                    fields.add("event_scheme_set");
                    fields.add("effectdate");
                    fields.add("expiredate");
                    fields.add("enable_en");
                    this.getView().setEnable(false, index, fields.toArray(new String[0]));
                }
                index++;
                fields.clear();
            }
        } else {
            // 创建新行
            this.getModel().createNewEntryRow(ENTRYENTITY);
            // setValue is called without a row index, so it targets the model's current entry row.
            // After createNewEntryRow on the cleared entry, that is the only row.
            this.getModel().setValue("serialnumber", 1);
            // The default row is marked as added, so the next flush on a real organization inserts
            // it with a new id.
            Set<Integer> set = getChangedSerialNumSet(ADD_SERIALNUMS);
            set.add(1);
            cacheChangedSerialNumberInfo(ADD_SERIALNUMS, set);
        }
        // 缓存已用的流水号
        cacheSerialNumberSet(serialNumberSet);

        // Both data sets are closed once the grid is filled and the caches are updated.
        copy.close();
        dataSet.close();
        // Removing the flag re-enables edit tracking in propertyChanged for changes the user makes
        // from now on.
        getView().getPageCache().remove(UPDATE_FLAG);
    }

    /**
     * Handles three cases: a zone change (flush, new columns, rebuild confirm), any entry field
     * change (edit tracking), and event_scheme_number (resolving the scheme). Only the first
     * element of the change set is read.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        // With several changed rows in one event, only the first row's new and old values and
        // index are used.
        Object newValue = e.getChangeSet()[0].getNewValue();
        Object oldValue = e.getChangeSet()[0].getOldValue();
        int rowIndex = e.getChangeSet()[0].getRowIndex();
        // Zone changes made while ThreadCache "isInit" is true, during afterBindData, are ignored.
        // There the grid is built explicitly.
        if("zone".equals(propertyName) && newValue != oldValue) {
            Boolean isInit = (Boolean)ThreadCache.get("isInit");
            if (isInit == null || !isInit) {
                String orgIdStr = getPageCache().get(ORG_ID);
                if(!"root".equalsIgnoreCase(orgIdStr)) {
                    // The rows being left belong to the old zone, so they are flushed under
                    // oldValue before the columns are swapped.
                    updateTempData(ObjectConverterFactory.getLong(getPageCache().get(ORG_ID)), (String)oldValue);
                }
                this.getModel().deleteEntryData(ENTRYENTITY);
                Map<String, Map<String, String>> dataMap = getInputParamMap();
                // The dynamic columns depend on the zone, so the element list is rebuilt from the
                // new zone's fields and the control is rebuilt. The data is reloaded by the
                // "valueZoneChange" confirm callback.
                cacheEntryElement(getElementList(dataMap.get(newValue)));
                entryBuild();
                setHelpText();
                this.getView().showConfirm(ResManager.loadKDString("取值区域改变，需要重新构建列表。",
                        "FahEventDispatchSchemePlugin_16", "fi-ai-formplugin", new Object[0]), MessageBoxOptions.OK,
                        new ConfirmCallBackListener("valueZoneChange"));
            }
        } else if(e.getProperty().getParent().getName().equals(ENTRYENTITY)){
            // During a grid fill UPDATE_FLAG is "false" and nothing is tracked. After a field
            // setting change it is "true", so the fill itself marks every loaded row as edited.
            String updateFlag = getView().getPageCache().get(UPDATE_FLAG);
            // Only user edits are tracked. A row whose serial is already in the added set stays an
            // insert and is not also counted as an edit.
            if(!"false".equals(updateFlag)) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(ENTRYENTITY);
                // Example: an edit in a row with serial 5 adds 5 to EDIT_SERIALNUMS unless 5 is
                // already in ADD_SERIALNUMS. The set is written back even when it did not change.
                int serialnumber = ((DynamicObject)entryEntity.get(rowIndex)).getInt("serialnumber");
                // 新增行不计入修改行集合
                Set<Integer> addSet = getChangedSerialNumSet(ADD_SERIALNUMS);
                Set<Integer> editSet = getChangedSerialNumSet(EDIT_SERIALNUMS);
                // getChangedSerialNumSet never returns null, so in practice only the contains test
                // decides.
                if(addSet == null || !addSet.contains(serialnumber)) {
                    editSet.add(serialnumber);
                }
                cacheChangedSerialNumberInfo(EDIT_SERIALNUMS, editSet);
            }
        }

        // A typed event scheme number is resolved for the current org, zone and scheme. An unknown
        // or empty number clears both the display text and the hidden id.
        if("event_scheme_number".equals(propertyName)) {
            // selectedRow is null during a grid fill, so stored scheme numbers are not resolved
            // again while buildEntryEntity copies them in.
            Integer selectedRow = "false".equals(getView().getPageCache().get(UPDATE_FLAG)) ? null : rowIndex;
            if (selectedRow != null) {
                if (StringUtils.isEmpty(newValue)) {
                    this.getModel().setValue("event_scheme_set", null, selectedRow);
                    this.getModel().setValue("event_scheme_id", null, selectedRow);
                } else {
                    // The lookup is scoped to the ORG_ID org, the current zone and this dispatch
                    // scheme, with the typed number as the key.
                    DynamicObject obj = FahDispatchRuleDaoImpl.queryEvtGrp(
                            ObjectConverterFactory.getLong(this.getPageCache().get(ORG_ID)),
                            (String)this.getModel().getValue("zone"), this.getPKId(), (String)newValue);
                    if (obj == null) {
                        this.getModel().setValue("event_scheme_set", null, selectedRow);
                        this.getModel().setValue("event_scheme_id", null, selectedRow);
                    } else {
                        String fullnumber = obj.getString("fullnumber");
                        // When the scheme found has no fullnumber, the display text keeps its
                        // previous value, but the hidden id is still set.
                        if(StringUtils.isNotEmpty(fullnumber)) {
                            String []split = fullnumber.split(",");
                            Set<String> ruleNumSet = new HashSet<>(split.length);
                            ruleNumSet.addAll(Arrays.asList(split));
                            Map<String, String> ruleNumberNameMap = FahDispatchRuleDaoImpl.getRuleNumberMapByNumberSet(ruleNumSet);
                            this.getModel().setValue("event_scheme_set", EventDispatchSchemeUtils.getFullNameByFullNumber(
                                    fullnumber, ruleNumberNameMap), selectedRow);
                        }

                        // The id written here is what updateTempData stores as the row's dispatch
                        // group.
                        this.getModel().setValue("event_scheme_id", obj.getLong("id"), selectedRow);
                    }

                }
            }
        }
    }

    /**
     * 设置取值区域页签提示
     */
    private void setValueZoneTips() {
        // With no zone cached the label keeps its current text.
        String cache = getPageCache().get(EXTRACT_ZONE_SETTING_CACHE);
        if (StringUtils.isNotEmpty(cache)) {
            List<String> list = (List<String>) SerializationUtils.fromJsonString(cache,List.class);
            Label lblTip = this.getControl("labelap");
            // The hint is shown only when more than one zone is set.
            if(list.size() > 1) {
                lblTip.setText(String.format(ResManager.loadKDString("共设置“%s”个取值区域，请切换查看。",
                        "FahEventDispatchSchemePlugin_17", "fi-ai-formplugin", new Object[0]), list.size()));
            } else {
                lblTip.setText("");
            }

        }
    }

    /**
     * 缓存变更行的流水号信息
     * @param pageCacheId 缓存id
     * @param obj 缓存内容
     */
    private void cacheChangedSerialNumberInfo(String pageCacheId, Object obj) {
        // Serializes any object to Base64 under the given key. It stores both the serial sets and
        // the serial-to-entry_pk delete map.
        this.getPageCache().put(pageCacheId, SerializationUtils.serializeToBase64(obj));
    }

    /**
     * 判断是否为新增状态
	 */
    private boolean isAddNew() {
        return OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus());
    }

    /**
     * 构建动态的明细
     */
    private void entryBuild(){
        // Builds the grid control from the cached element list. When nothing is cached,
        // getEntryElement caches an empty element first.
        EntryElement entryElement = getEntryElement();
        entryElement.build(this.getView());
    }

    private EntryElement getEntryElement() {
        // entryentity_element is the single page-cache key for the grid structure, shared with
        // getEntityType and onGetControl.
        String elements = this.getPageCache().get("entryentity_element");
        if(elements == null){
            LinkedList<Element> elementList = new LinkedList<>();
            return cacheEntryElement(elementList);
        }
        return (EntryElement) SerializationUtils.deSerializeFromBase64(elements);
    }

    private EntryElement cacheEntryElement(LinkedList<Element> elementList) {
        // The element always targets ENTRYENTITY and has paging on. Each call replaces the cached
        // structure as a whole.
        EntryElement entryElement = new EntryElement(ENTRYENTITY);
        entryElement.setItems(elementList);
        entryElement.setSplitPage(true);
        // The structure is cached before it is returned, so getEntityType on later requests
        // registers the same columns.
        getPageCache().put("entryentity_element", SerializationUtils.serializeToBase64(entryElement));
        return entryElement;
    }

    /**
     * The custom entry is declared on each initialize as well as in setView, so both points that
     * set up the view know about it.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.getView().addCustomControls(new String[]{ENTRYENTITY});
    }

    /**
     * Produces the entity type the model uses. The platform's type is cloned, and the cached
     * element list registers its column properties on the clone's entry, so the original type is
     * left unchanged.
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        // 根据情况判断是否需要更新EntityType
        HashMap<String, String> fieldNumberMap = (HashMap<String, String>)ThreadCache.get("fieldNumberMap");
        // A field map in ThreadCache forces the element list and the entry control to be rebuilt
        // before the type is produced.
        if (fieldNumberMap != null) {
            cacheEntryElement(getElementList(fieldNumberMap));
            this.getModel().deleteEntryData(ENTRYENTITY);
            entryBuild();
        }

        // The original type comes from the event and is cloned rather than edited.
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType;
        try {
            newMainType = (MainEntityType)oldMainType.clone();
        } catch (CloneNotSupportedException ex) {
            // A failed clone is rethrown as a KDException with the error code
            // LoadCustomControlMetasSample and the cause's message.
            throw new KDException(ex, new ErrorCode("LoadCustomControlMetasSample", ex.getMessage()), new Object[0]);
        }

        // The entry is looked up by ENTRYENTITY among all entities of the cloned type, and the
        // properties are registered on that entry.
        EntryType entryType = (EntryType)newMainType.getAllEntities().get(ENTRYENTITY);
        getEntryElement().registerEntryProp(entryType);
        e.setNewEntityType(newMainType);
    }

    /**
     * Supplies controls for the entry itself and for each column element, matched by key. For any
     * other key no control is set, and the platform's default applies.
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        EntryElement entryElement = getEntryElement();
        List<Element> items = new ArrayList<>(entryElement.getItems());
        items.add(entryElement);
        // The entry element is added to the list of its items so that a lookup of the entry key
        // also finds it.
        Optional<Element> first = items.stream().filter((x) ->  x.getName().equals(e.getKey())).findFirst();
        Control control = null;
        if(first.isPresent()) {
            Element element = first.get();
            control = element.getControl(this.getView());
            e.setControl(control);
        }
    }

    /**
     * 初始化组织来源字段下拉项，根据单据类型的来源组织字段配置
     */
    private void initBizOrgComboItems() {
        // 单据编码
        String sourcebill = ((DynamicObject)this.getModel().getValue("group")).getString("number");
        // No source bill number means no org field can be resolved, so the combo keeps its items.
        if (StringUtils.isEmpty(sourcebill)) {
            return;
        }
        // querySrcOrg returns the field name the bill uses as its source organization. An empty
        // name ends the method.
        String srcOrgField = RegBillDao.querySrcOrg(sourcebill);
        if (srcOrgField.isEmpty()) {
            return;
        }
        List<ComboItem> items = new LinkedList<>();
        // The property is looked up by name among all fields of the bill's entity type, so a field
        // inside an entry is also found.
        IDataEntityProperty orgPrt = EntityMetadataCache.getDataEntityType(sourcebill).getAllFields().get(srcOrgField);
        // Only an organization property, or a basedata field over bos_org or bos_adminorg, yields
        // an item. Its value is the parent path plus the field name.
        if(orgPrt instanceof OrgProp || isOrgBaseProp(orgPrt)) {
            ComboItem comboItem = new ComboItem();
            StringBuilder caption = new StringBuilder();
            EventRuleUtils.generateParentCaption(caption, orgPrt.getParent());
            String displayName = orgPrt.getDisplayName().toString();
            caption.append(displayName == null ? "" : displayName);
            comboItem.setCaption(new LocaleString(caption.toString()));

            StringBuilder value = new StringBuilder();
            EventRuleUtils.generateParentValue(value, orgPrt.getParent());
            comboItem.setValue(value + orgPrt.getName());
            items.add(comboItem);
        }
        if(items.isEmpty()) {
            return;
        }
        // 组织来源字段
        ComboEdit comboEdit = this.getView().getControl("orgsrcfield");
        comboEdit.setComboItems(items);
        // The single item is also selected as the default value.
        this.getModel().setValue("orgsrcfield", items.get(0).getValue());
    }

    /**
     * 判断字段是否为组织基础资料
     * @param property 字段
     * @return true->是组织字段
     */
    private boolean isOrgBaseProp(IDataEntityProperty property) {
        return property instanceof BasedataProp && ("bos_org".equalsIgnoreCase(((BasedataProp)property).getBaseEntityId()) ||
                "bos_adminorg".equalsIgnoreCase(((BasedataProp)property).getBaseEntityId()));
    }

    /**
     * 初始化组织缓存
     * @return 组织缓存列表
     */
    private List<MappingValueTypeOrg> initOrgCache() {
        // The creating org object must be set, as afterCreateNewData does just before calling
        // this.
        DynamicObject orgObj = (DynamicObject)this.getModel().getValue("org");
        MappingValueTypeOrg org = new MappingValueTypeOrg(orgObj.getLong("id"), orgObj.getString("number"), orgObj.getString("name"),
                ResManager.loadKDString("创建组织，不能删除。", "FahEventDispatchSchemePlugin_11", "fi-ai-formplugin", new Object[0]),
                "10", Boolean.TRUE);
        // The single entry is the creating org with the custom flag TRUE and a fixed tip that it
        // cannot be deleted. Callers only serialize this unmodifiable list.
        return Collections.singletonList(org);
    }

    /**
     * Handles three operations. save flushes, validates and stores orgs and parameters. newentry
     * enforces the row limits. deleteentry records deleted rows and rolls back the max serial.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operate key, not the form id, selects the branch. Other operations pass through
        // unchanged.
        String key = ((AbstractOperate)args.getSource()).getOperateKey();
        if("save".equals(key)) {
            // 保存前更新缓存的数据到临时表
            String orgIdStr = getPageCache().get(ORG_ID);
            Long orgId;
            // On the root node orgId is null, and updateTempData writes nothing.
            if("root".equals(orgIdStr)) {
                orgId = null;
            } else {
                orgId = ObjectConverterFactory.getLong(orgIdStr);
            }
            // Flushing first puts every change into the temp table, where validateCanSave checks
            // dates and afterDoOperation moves rows after a successful save.
            updateTempData(orgId, (String)this.getModel().getValue("zone"));

            // 保存校验
            boolean saveResult = validateCanSave();
            // A failed check cancels the save. The flushed temp rows stay under this page's batch
            // id for the next attempt.
            if (!saveResult) {
                args.setCancel(true);
                return;
            }
            // 保存组织信息
            if (!saveOrg(getPKId())) {
                // saveOrg both checks and writes the organizations. A duplicate conflict or an
                // empty org cache cancels the save.
                args.setCancel(true);
                return;
            }

            // 缓存：取值区域 -> 输入参数（取值区域界面的key/value）
            String extractZoneStr = this.getPageCache().get(EXTRACT_ZONE_SETTING_CACHE);
            // The zone list and the field map are put on the model before the save runs, so they
            // are stored with the scheme and restored in afterBindData.
            this.getModel().setValue("definedvaluezone", extractZoneStr);

            // Example: zones [Z1, Z2] with no field setting give {"Z1": {}, "Z2": {}}.
            String inputParamStr = this.getPageCache().get(EXTRACT_FILED_SETTING_CACHE);
            // If fields were never set, each selected zone is stored with an empty field map, so
            // the saved parameters always cover every zone.
            if(StringUtils.isEmpty(inputParamStr) && StringUtils.isNotEmpty(extractZoneStr)) {
                List<String> list = (List<String>)SerializationUtils.fromJsonString(extractZoneStr,List.class);
                // 给定默认值（取值区域的界面设置的key-values）
                Map<String, Map<String, String>> map = new HashMap<>(list.size());
                for(String zone : list) {
                    map.put(zone, new HashMap<>(0));
                }
                inputParamStr = (String) SerializationUtils.toJsonString(map);
            }
            // The value may be null when no zone was ever chosen.
            this.getModel().setValue("dispatchinparams", inputParamStr);
        } else if("newentry".equals(key)) {
            // 未设置取值区域时不允许新增行
            if(StringUtils.isEmpty(this.getModel().getValue("zone"))) {
                args.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("请设置取值区域。",
                        "FahEventDispatchSchemePlugin_04", "fi-ai-formplugin", new Object[0]));
                return;
            }
            // 取值区域未启用条件字段时，只能新增一行
            Map<String, Map<String, String>> fieldSourceMap = getFieldSourceMap();
            // The lookup uses the current org key only. The creating org fallback of
            // getInputParamStruc is not applied, so a customized org needs its own field sources
            // to allow more rows.
            Map<String, String> map = fieldSourceMap.get(getFieldSourceKey());
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(ENTRYENTITY);
            // A zone without condition fields for the current "orgId$zone" allows a single row
            // only. Every zone is capped at 100 rows. Both cancellations set the ThreadCache flag
            // that the btn_addrow click checks.
            if((entryEntity.size() >= 1) && (map == null || map.isEmpty())) {
                ThreadCache.put("btn_addrow", false);
                // 取消新增
                args.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("该取值区域未启用条件字段，不允许新增多行。",
                        "FahEventDispatchSchemePlugin_07", "fi-ai-formplugin", new Object[0]));
                return;
            }
            // The limit counts rows in the grid, which holds one org and one zone at a time.
            if((entryEntity.size() >= 100)) {
                ThreadCache.put("btn_addrow", false);
                // 取消新增
                args.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("每个取值区域最大数量不能超过100行。",
                        "FahEventDispatchSchemePlugin_06", "fi-ai-formplugin", new Object[0]));
                return;
            }
        } else if("deleteentry".equals(key)) {
            // 获取选中的行索引
            EntryGrid entryGrid = this.getView().getControl(ENTRYENTITY);
            // The rows are still present here, so their serial number and entry_pk can be read
            // before the platform removes them.
            int[] selectRows = entryGrid.getSelectRows();

            // Maps serial number to entry_pk for every deleted row. The map is built up across
            // deletes until the next flush turns these rows into delete records.
            String chache = getPageCache().get(DELETE_SERIALNUMS);
            Map<Integer, Long> deleteMap = StringUtils.isEmpty(chache) ? new HashMap<>(selectRows.length) :
                    (Map<Integer, Long>) SerializationUtils.deSerializeFromBase64(chache);
            // Duplicate serials overwrite earlier entries in the map, so each serial is deleted
            // once.
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(ENTRYENTITY);
            for(int selectRow : selectRows) {
                deleteMap.put(((DynamicObject)entryEntity.get(selectRow)).getInt("serialnumber"),
                        ((DynamicObject)entryEntity.get(selectRow)).getLong("entry_pk"));
            }
            // The delete map is cached before the max serial is adjusted. It is consumed and
            // cleared by the next updateTempData.
            cacheChangedSerialNumberInfo(DELETE_SERIALNUMS, deleteMap);
            // 做从后向前的顺序删除，每次更新流水号
            List<Integer> sortIndex = Arrays.stream(selectRows).boxed().collect(Collectors.toList());
            sortIndex.sort(Comparator.reverseOrder());

            // 更新页面缓存的最大流水号
            HashMap<String, Integer> orgMaxSerialNumber = (HashMap<String, Integer>) SerializationUtils.deSerializeFromBase64(
                    getPageCache().get(ORG_ZONE_MAX_SERIALNUMBER));
            // As in btn_addrow, the focused tree node is preferred, then ORG_ID.
            String orgIdStr = ((TreeView) this.getView().getControl("treeviewap")).getTreeState().getFocusNodeId();
            orgIdStr = StringUtils.isEmpty(orgIdStr) ? getPageCache().get(ORG_ID) : orgIdStr;
            // The parsed id is needed only to build the "orgId$zone" key for the max serial map.
            Long orgId = Long.parseLong(orgIdStr);
            // 流水号自减
            String serialNumberKey = orgId + "$" + getModel().getValue("zone");

            // Serials loaded from storage are never rolled back, so a stored serial cannot be
            // handed out twice.
            Set<Integer> serialNumberSet = getSerialNumberSet();
            // Example: rows at indexes 3 and 4 with new serials 4 and 5, and max 5. Index 4 is
            // visited first and lowers the max to 4, then index 3 lowers it to 3. In ascending
            // order the serial 4 row would not match the max of 5.
            for(int rowIndex : sortIndex) {
                if (orgMaxSerialNumber.get(serialNumberKey) != null) {
                    int maxserialnumber = orgMaxSerialNumber.get(serialNumberKey);
                    int serialnumber = Integer.parseInt(this.getModel().getValue("serialnumber", rowIndex).toString());
                    // 如果选中的流水号是最大的，但如果在删除前已经被引用的就不递减
                    if (maxserialnumber == serialnumber && !serialNumberSet.contains(serialnumber)) {
                        orgMaxSerialNumber.put(serialNumberKey, --serialnumber);
                    }
                }
            }

            // The changed max is stored, so the next btn_addrow continues from the rolled-back
            // value.
            this.getPageCache().put(ORG_ZONE_MAX_SERIALNUMBER, SerializationUtils.serializeToBase64(orgMaxSerialNumber));
        }
    }

    /**
     * 缓存当前明细中已存在的流水号，删除行时用于判断是否回退最大流水号
     */
    private void cacheSerialNumberSet(Set<Integer> serialNumberSet) {
        this.getPageCache().put(SERIALNUMBERSET, SerializationUtils.serializeToBase64(serialNumberSet));
    }

    /**
     * 获取缓存的已存在流水号
     * @return 流水号集合
     */
    protected Set<Integer> getSerialNumberSet() {
        // When nothing is cached an empty set is cached and returned, so deleteentry treats no
        // serial as taken.
        Set<Integer> serialNumberSet;

        // Reads through getView().getPageCache(), the same page cache that cacheSerialNumberSet
        // writes.
        if(!StringUtils.isEmpty(this.getView().getPageCache().get(SERIALNUMBERSET))) {
            serialNumberSet = (Set<Integer>) SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get(SERIALNUMBERSET));
        } else {
            serialNumberSet = new LinkedHashSet<>();
            cacheSerialNumberSet(serialNumberSet);
        }
        return serialNumberSet;
    }

    /**
     * 保存的校验
     * @return 保存校验结果
     */
    private boolean validateCanSave() {
        // Checks run in order: number format, number uniqueness, then temp rows whose end date is
        // before the start date. The first failure shows its message and returns false.
        String number = (String)this.getModel().getValue("number");
        if(!isNumberMatch(number)) {
            this.getView().showTipNotification(ResManager.loadKDString("编码只能由字母、数字和下划线组成。",
                    "EventRuleSaveValidator_1", "fi-ai-opplugin", new Object[0]));
            return false;
        }
        // Uniqueness is checked against other masters. The master id, or this scheme's own id when
        // there is none, is excluded.
        if(FahDispatchRuleDaoImpl.isNumberExist(number, this.getMasterId())) {
            this.getView().showTipNotification(ResManager.loadKDString("编码已存在，保存失败。",
                    "FahEventDispatchSchemePlugin_05", "fi-ai-formplugin", new Object[0]));
            return false;
        }

        // The date check reads this scheme's temp rows for this batch, so only changes flushed in
        // this session are checked.
        Map<String, Set<Integer>> timeIllegal = FahDispatchRuleDaoImpl.queryTimeIllegalTempData(this.getPKId(), getBatchId());
        if(!timeIllegal.isEmpty()) {
            // Keys are "orgId$zone". Each value holds the serial numbers of rows whose end date is
            // before their start date, so the message can name organization, zone and rows.
            Set<Long> orgIds = timeIllegal.keySet().stream().map(
                    s -> ObjectConverterFactory.getLong(s.split("\\$")[0])).collect(Collectors.toSet());
            // One query resolves the names of all organizations found in the keys.
            Map<Long, PairTuple<String, String>> nameNumberMap = new MappingValueDaoImpl().queryOrgNameNumberMap(orgIds);
            StringBuilder errorMsg = new StringBuilder();
            StringBuilder errorMsgBody = new StringBuilder();
            for(Map.Entry<String, Set<Integer>> entry : timeIllegal.entrySet()) {
                String []split = entry.getKey().split("\\$");
                Long orgId = ObjectConverterFactory.getLong(split[0]);
                // In the pair the value is the org name and the key the number, the same way
                // checkDuplicate reads it.
                String orgName = nameNumberMap.get(orgId).getValue();
                // The zone code is turned into its display name through the source bill's fields.
                String zoneName = EventDispatchSchemeUtils.findFieldNameByNumber(getSourceBillNo(), split[1]);
                StringBuilder seralNumStr = new StringBuilder();
                for(Integer integer : entry.getValue()) {
                    // Serial numbers are joined with the ideographic comma (U+3001), and the
                    // trailing one is removed below.
                    seralNumStr.append(integer).append('\u3001');
                }
                // Example: serials {2, 5} produce "2、5" once the trailing separator is removed.
                if(seralNumStr.length() > 0) {
                    seralNumStr.deleteCharAt(seralNumStr.lastIndexOf("\u3001"));
                }
                // Each org and zone gets one line of the message, ended by CRLF.
                errorMsgBody.append(String.format(ResManager.loadKDString("组织：%1$s，取值区域：%2$s，流水号：%3$s；%4$s",
                        "FahEventDispatchSchemePlugin_19", "fi-ai-formplugin", new Object[0]), orgName, zoneName,
                        seralNumStr, "\r\n"));
            }
            errorMsg.append(String.format(ResManager.loadKDString("以下组织及取值区域内存在结束日期小于开始日期的数据，请修改：%1$s%2$s。",
                    "FahEventDispatchSchemePlugin_20", "fi-ai-formplugin", new Object[0]), "\r\n", errorMsgBody));
            // The full list is shown in the bos_operationresult form, with the title passed as a
            // custom parameter, instead of a notification.
            FormShowParameter parameters = new FormShowParameter();
            parameters.getOpenStyle().setShowType(ShowType.Modal);
            parameters.setFormId("bos_operationresult");
            parameters.setShowTitle(false);
            parameters.setCustomParam("title", ResManager.loadKDString("保存失败", "FahValMapEdit_35",
                    "fi-ai-formplugin", new Object[0]));
            parameters.setCustomParam("errorMsg", errorMsg.toString());
            this.getView().showForm(parameters);
            return false;

        }

        return true;
    }

    /**
     * 判断是否由字母、数字和下划线组成
     */
    private boolean isNumberMatch(String number) {
        // The whole number must match, so an empty number is rejected.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+");
        return pattern.matcher(number).matches();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = ((AbstractOperate)args.getSource()).getOperateKey();
        // The order of these steps matters. Field sources are stored first, then the batch's temp
        // rows are moved into the scheme relation table. Only then can the duplicate check read
        // the saved data. The lastchecktime the check writes is reloaded before the grid is
        // rebuilt from the saved rows.
        if("save".equals(key) && args.getOperationResult().isSuccess()) {
            // 取值区域明细表中动态字段的原始来源字段设置
            FahDispatchRuleDaoImpl.saveFieldEntry(getFieldSourceMap(), this.getPKId());
            // ORG_ID decides which node's rows are shown after the save. The root node gives a
            // null org.
            String orgIdStr = getPageCache().get(ORG_ID);
            Long orgId;
            if("root".equals(orgIdStr)) {
                orgId = null;
            } else {
                orgId = ObjectConverterFactory.getLong(orgIdStr);
            }
            // 更新分配规则数据sql数据到分配方案关系表
            FahDispatchRuleDaoImpl.insertDisSchemaData(this.getPKId(), getBatchId());
            // 重复性检查
            checkDuplicate(false);
            // 更新重复性检查时间属性
            Date date = QueryServiceHelper.queryOne("fah_evt_dispatch_scheme",
                    "lastchecktime", new QFilter[] {new QFilter("id", "=", this.getPKId())}).getDate("lastchecktime");
            // The check time is read back from storage, so the form shows the value written by the
            // duplicate check.
            this.getModel().setValue("lastchecktime", date);
            // 根据缓存结果设置分割面板的值
            showDuplicateMessage(getPageCache().get(ORG_ID), (String)this.getModel().getValue("zone"));
            // The grid is rebuilt for the current node and zone from the saved data. UPDATE_FLAG
            // keeps the rebuild from counting as edits.
            buildEntryEntity(orgId, (String)this.getModel().getValue("zone"), null);
            // 非根节点时恢复按钮可用
            if(orgId != null) {
                // On a real organization node the editing buttons are re-enabled after the
                // rebuild.
                getView().setEnable(true, new String[]{"btn_zone_setting", "btn_field_setting", "btn_addrow",
                        "btn_deleterow"});
            }
            // 删除未引用的分配方案明细表数据
            FahDispatchRuleDaoImpl.clearUnreferredSchemeEntryRec(this.getPKId());
        }
    }

    /**
     * 校验并保存适用组织
     */
    private boolean saveOrg(Long pkid) {
        // Without an org cache nothing is saved and false is returned, which cancels the save.
        String orgCache = this.getPageCache().get(ORG_CACHE);
        if (StringUtils.isNotEmpty(orgCache)) {
            List<MappingValueTypeOrg> orgList = (List<MappingValueTypeOrg>) SerializationUtils.deSerializeFromBase64(orgCache);
            // A new DAO instance is created per call.
            MappingValueDao dao = new MappingValueDaoImpl();
            // An empty org cache, or a duplicate organization, returns false and cancels the save.
            if(validateNoDuplicate(orgList, getSourceBillNo(), getMasterId())) {
                // The organizations are written under this scheme id during beforeDoOperation,
                // before the bill save runs.
                dao.saveValMapOrg(orgList, pkid, "fah_evt_dispatch_scheme");
                return true;
            }
        }
        // Reached when the cache is empty or a conflict was reported.
        return false;
    }

    /**
     * 保存组织校验  同一单据类型，不能设置重复的
     */
    private boolean validateNoDuplicate(List<MappingValueTypeOrg> orgList, String billNo, Long masterId) {
        // Asks for records of other schemes of the same bill type, outside this master, that
        // already use any of the listed orgs.
        DynamicObjectCollection collection = FahDispatchRuleDaoImpl.queryDuplicateRecord(
                orgList, billNo, masterId);
        if (collection.isEmpty()) {
            return true;
        }
        // Each conflicting record gives its org number and, through maptype, the id of the scheme
        // it belongs to.
        Set<String> orgs = (Set<String>) collection.stream()
                .map(o -> o.getString("ownorg.number"))
                .collect(Collectors.toSet());
        Set<Long> schemeIds = (Set<Long>) collection.stream()
                .map(o -> o.getLong("maptype"))
                .collect(Collectors.toSet());
        // Scheme numbers are resolved in one query so that the message can name the conflicting
        // schemes.
        DynamicObjectCollection schemes = QueryServiceHelper.query("fah_evt_dispatch_scheme", "number",
                new QFilter[] {new QFilter("id", "in", schemeIds)});
        Set<String> schemeNums = (Set<String>) schemes.stream()
                .map(o -> o.getString("number"))
                .collect(Collectors.toSet());
        // Org numbers and scheme numbers are each joined with commas into the one error
        // notification.
        String orgStr = String.join(",", orgs);
        String schemeStr = String.join(",", schemeNums);
        this.getView().showErrorNotification(String.format(
                ResManager.loadKDString("组织“%1$s”已适用于分流规则“%2$s”中，不能再设为适用组织。",
                "FahEventDispatchSchemePlugin_03", "fi-ai-formplugin", new Object[0]), orgStr, schemeStr));
        return false;
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        // Only rows added to ENTRYENTITY are handled. dupentry rows are left alone.
        super.afterAddRow(e);
        if (ENTRYENTITY.equals(e.getEntryProp().getName())) {
            // The first row of the event is taken, so with several added rows only the first gets
            // the colour and org.
            int index = e.getRowDataEntities()[0].getRowIndex();
            // The new row's check value is read so that its colour follows the same red and green
            // rule as loaded rows.
            setCellStyle(this.getView(), index, (String) this.getModel().getValue("check", index));
            TreeView treev = (TreeView)this.getControl("treeviewap");
            // A new row's org defaults to the focused tree node, or to the scheme's org when
            // nothing or the root is focused.
            if(treev.getTreeState().getFocusNodeId() == null ||  "root".equals(treev.getTreeState().getFocusNodeId())) {
                this.getModel().setValue("eorg", this.getModel().getValue("org"), index);
            } else {
                // The focused node id is a string and is passed as is to the basedata field.
                this.getModel().setValue("eorg", treev.getTreeState().getFocusNodeId(), index);
            }
        }
    }

    /**
     * 设置校验重复单元格样式(以红色与绿色区分不同)
     * @param view 视图
     * @param rownum 行号
     * @param status 状态
     */
    protected void setCellStyle(IFormView view, int rownum, String status) {
        // One CellStyle is sent per call, for the check column of a single row.
        EntryGrid grid = (EntryGrid)view.getControl(ENTRYENTITY);
        CellStyle item = new CellStyle();
        item.setFieldKey("check");
        item.setRow(rownum);
        // Status "A" is drawn red and any other status green.
        item.setForeColor("A".equals(status) ? "red" : "green");
        List<CellStyle> cellStyles = new ArrayList<>();
        cellStyles.add(item);
        // The style applies to that cell only. Other rows keep their colours.
        grid.setCellStyle(cellStyles);
    }

    /**
     * 刷新数据到临时表
     * @param orgId 缓存项组织id
     * @param zone 取值区域
     */
    private void updateTempData(Long orgId, String zone) {
        // Writes the pending changes of the grid now shown, for one org and zone, into the temp
        // table under this page's batch id. A null zone writes nothing. A null org, as on the root
        // node, also writes nothing and leaves the change sets in place.
        if(zone == null) {
            return;
        }
        // 获取条件字段构成结构，返回null表示未设置条件字段
        FlexFieldGrpCfg cfg = getInputParamStruc(zone);

        // Only a real organization's grid is written, because rows in the merged root view cannot
        // be edited.
        if(orgId != null) {
            // Both sets come from the page cache. An empty set means no row of that kind.
            Set<Integer> addSet = getChangedSerialNumSet(ADD_SERIALNUMS);
            Set<Integer> editSet = getChangedSerialNumSet(EDIT_SERIALNUMS);

            // Rows are grouped by change type. Only non-empty groups go into the map passed to
            // insertTempData.
            Map<DataChangeTypeEnum, List<EventDispatchRuleData>> tempData = new HashMap<>();
            List<EventDispatchRuleData> addData = new LinkedList<>();
            List<EventDispatchRuleData> editData = new LinkedList<>();
            List<EventDispatchRuleData> deleteData = new LinkedList<>();

            // 生成entrypk
            SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
            // Exactly one sequence id is taken per added serial number. The ids are handed out in
            // grid order to the rows whose serial is in the added set.
            Long []id = new Long[addSet.size()];
            id = (Long[]) sReader
                    .getSequences(id, "fah_evt_disp_paramcfg", addSet.size());
            int index = 0;
            // The grid's current rows are walked in order. Deleted rows are no longer here and
            // come from DELETE_SERIALNUMS below.
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(ENTRYENTITY);
            for(DynamicObject obj : entryEntity) {
                // The serial number decides how the row is handled: added, edited, or skipped.
                Integer serialnumber = obj.getInt("serialnumber");
                // Rows that are neither added nor edited are skipped, so unchanged stored rows are
                // not rewritten.
                if (addSet.contains(serialnumber) || editSet.contains(serialnumber)) {
                    EventDispatchRuleData data = new EventDispatchRuleData();

                    if (cfg != null) {
                        // Condition values are read in cfg order, the same seq order as the cfg
                        // passed to insertTempData, so each value lines up with its column.
                        List<Object> input = new ArrayList<>(cfg.size());
                        for(FlexFieldCfg flexFieldCfg : cfg) {
                            input.add(obj.get(DYN_FIELD_PREFIX + flexFieldCfg.getDbFieldNum()));
                        }
                        data.setInParamKey(input);
                    }

                    // Each record carries the scheme id, serial, org, zone and batch id, which
                    // place the row in the temp table.
                    data.setDispatchId(this.getPKId());
                    data.setSerialNumber(serialnumber);
                    data.setOrgId(orgId);
                    data.setValueZone(zone);
                    data.setEffectDate(obj.getDate("effectdate"));
                    // A row without an end date keeps a null expire date.
                    Date expiredate = obj.getDate("expiredate");
                    if (expiredate != null) {
                        // 结束日期补齐时间，包含当天
                        data.setExpireDate(DateValueUtils.appendTime(expiredate, true));
                    }

                    // A row without an event scheme gives a null dispatch group.
                    data.setDispGrp(obj.getLong("event_scheme_id"));
                    data.setBatchId(getBatchId());
                    // The enable checkbox is stored as "1" or "0".
                    data.setEnable(obj.getBoolean("enable_en") ? "1" : "0");
                    // Every flushed row gets status "A", the same value the duplicate check writes
                    // for duplicated rows. setCellStyle shows it in red until the next check.
                    data.setStatus("A");
                    // Example: added serials {4, 6} reserve two ids. The grid row with serial 4
                    // gets the first one and the row with serial 6 the second.
                    if(addSet.contains(serialnumber)) {
                        data.setId(id[index++]);
                        data.setChangeType(DataChangeTypeEnum.ADD.getCode());
                        addData.add(data);
                    } else {
                        // Edited rows reuse their stored primary key from the hidden entry_pk
                        // column. Only added rows get new ids.
                        data.setId(ObjectConverterFactory.getLong(obj.getString("entry_pk")));
                        data.setChangeType(DataChangeTypeEnum.UPDATE.getCode());
                        editData.add(data);
                    }
                }
            }
            // The map covers rows deleted on this node and zone since the last flush, keyed by
            // serial number.
            String deleteCache = getPageCache().get(DELETE_SERIALNUMS);
            if(StringUtils.isNotEmpty(deleteCache)) {
                Map<Integer, Long> deleteMap = (Map<Integer, Long>)SerializationUtils.deSerializeFromBase64(deleteCache);
                for(Map.Entry<Integer, Long> entry : deleteMap.entrySet()) {
                    // Deleted rows that were never stored have no entry_pk, or 0. They are dropped
                    // here, since there is nothing to delete.
                    if(entry.getValue() != null && entry.getValue() != 0) {
                        EventDispatchRuleData data = new EventDispatchRuleData();
                        data.setId(entry.getValue());
                        data.setInParamKey(new LinkedList<>());
                        data.setDispatchId(this.getPKId());
                        data.setSerialNumber(entry.getKey());
                        data.setOrgId(orgId);
                        data.setValueZone(zone);
                        data.setBatchId(getBatchId());
                        data.setEnable("0");
                        data.setStatus("A");
                        data.setChangeType(DataChangeTypeEnum.DELETE.getCode());
                        data.setDispGrp(0L);

                        deleteData.add(data);
                    }
                }
            }

            // insertTempData is called only when at least one group has rows.
            if(!addData.isEmpty()) {
                tempData.put(DataChangeTypeEnum.ADD, addData);
            }
            if(!editData.isEmpty()) {
                tempData.put(DataChangeTypeEnum.UPDATE, editData);
            }
            if(!deleteData.isEmpty()) {
                tempData.put(DataChangeTypeEnum.DELETE, deleteData);
            }
            // cfg may be null when the zone has no field setup. It is passed through as is.
            if(!tempData.isEmpty()) {
                FahDispatchRuleDaoImpl.insertTempData(cfg, tempData);
            }

            // The change sets are cleared after a flush, so the same change is not written twice
            // on the next node, zone or save switch.
            clearChangedSetCache();
        }
    }

    /**
     * 清空缓存的新增行、修改行、删除行
     */
    private void clearChangedSetCache() {
        // All three change records are removed together, so the next flush starts from an empty
        // state.
        getPageCache().remove(ADD_SERIALNUMS);
        getPageCache().remove(EDIT_SERIALNUMS);
        getPageCache().remove(DELETE_SERIALNUMS);
    }

    /**
     * 获取页面缓存唯一标识ID
     * @return PAGE_ID
     */
    private String getBatchId() {
        // The batch id is created once per page and reused by every temp table read and write, so
        // all changes of one editing session share it.
        String pageId = getPageCache().get(UNIQUE_PAGE_ID);
        if(StringUtils.isEmpty(pageId)) {
            // The UUID is stripped of dashes and cut to its first 15 characters. For example,
            // 123e4567-e89b-12d3-... gives 123e4567e89b12d.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            pageId = uuid.substring(0, 15);
            getPageCache().put(UNIQUE_PAGE_ID, pageId);
        }
        return pageId;
    }

    /**
     * 根据取值区域编码，从缓存拿到参数结构
     * @param zone 取值区域
     * @return 参数结构体
     */
    private FlexFieldGrpCfg getInputParamStruc(String zone) {
        // Field names are stored per zone for all organizations. Source fields are stored per
        // organization and zone.
        Map<String, Map<String, String>> inputParamMap = getInputParamMap();
        Map<String, String> inputParam = inputParamMap.get(zone);
        Map<String, Map<String, String>> fieldSourceMap = getFieldSourceMap();
        // 优先取当前组织的取值区域字段设置
        Map<String, String> srcfieldNumMap = fieldSourceMap.get(getPageCache().get(ORG_ID) + "$" + zone);
        if (srcfieldNumMap == null || srcfieldNumMap.isEmpty()) {
            // 在当前组织中不存在取值区域字段设置的拿最初的组织
            srcfieldNumMap = fieldSourceMap.get(this.getModel().getValue("org_id") + "$" + zone);
        }
        // Without source fields for the current or the creating org, no structure is returned even
        // when field names exist.
        if(srcfieldNumMap == null || srcfieldNumMap.isEmpty()) {
            return null;
        }


        // A zone missing from the field-name map also gives null.
        if(inputParam == null) {
            return null;
        } else {
            // The structure is tagged with this scheme id.
            FlexFieldGrpCfg cfgs = new FlexFieldGrpCfg();
            cfgs.setTypeId(this.getPKId());
            int index = 1;
            // seq runs from 1 in the map's iteration order. The db field number and reference
            // field number are both the map key.
            for(Map.Entry<String, String> entry : inputParam.entrySet()) {
                // Each field becomes a config built from its source field, taken from the source
                // map and null when not found, and its name from inputParam.
                FlexFieldCfg cfg = new FlexFieldCfg(null, srcfieldNumMap.get(entry.getKey()), entry.getValue());
                cfg.setSeq(index++);
                cfg.setRefFieldNum(entry.getKey());
                cfg.setDbFieldNum(entry.getKey());
                cfgs.add(cfg);
            }
            return cfgs;
        }
    }

    /**
     * 获取从缓存拿到的新增或者修改行的流水号
     * @param pageCacheId 标识id
     * @return 流水号集合
     */
    private Set<Integer> getChangedSerialNumSet(String pageCacheId) {
        // An empty set returned here is not cached until a caller stores it.
        String str = getPageCache().get(pageCacheId);
        // A missing cache gives a new empty set, so callers never get null.
        if(StringUtils.isEmpty(str)) {
            return new HashSet<>(1);
        }
        return (Set<Integer>) SerializationUtils.deSerializeFromBase64(str);
    }

    /**
     * 重复性检查
     * @param isInit 是否为初始化校验，如果是初始化时则不展示错误信息
     * @return true 存在重复项
     */
    private boolean checkDuplicate(boolean isInit) {
        // The previous result is removed before the check, so a clean run leaves no stale groups
        // for showDuplicateMessage.
        this.getPageCache().remove(DUP_CHECK_RESULT);
        DuplicateDispatchChecker checker = new DuplicateDispatchChecker();
        // The checker returns a map from "orgId$zone" to groups of serial numbers that duplicate
        // each other, for example {"1001$Z1": [{1, 3}]}. An empty map means no duplicates.
        Map<String, List<Set<Integer>>> checkResultMap = checker.checkDuplicate(this.getPKId());
        SplitContainer splitContainer = this.getControl("splitcontainerap");
        // The initial check only caches the result and updates the panel. It writes no status to
        // storage and shows no message.
        if(isInit) {
            if(!checkResultMap.isEmpty()) {
                this.getPageCache().put(DUP_CHECK_RESULT, SerializationUtils.serializeToBase64(checkResultMap));
                showDuplicateMessage(ObjectConverterFactory.getString(this.getModel().getValue("org_id")),
                        (String)this.getModel().getValue("zone"));
            } else {
                splitContainer.setCollapse("splitpanelap1", true);
            }
            // Returns true when duplicates exist.
            return !checkResultMap.isEmpty();
        } else {
            // 无校验不通过，更新方案表、明细表的状态
            if(checkResultMap.isEmpty()) {
                this.getView().setVisible(false, new String[]{"tabap"});
                // 更新明细表，将重复性检查状态更新为校验通过
                FahDispatchRuleDaoImpl.updateEntryCheckStatus(this.getPKId(), "C",
                        null, null, null);
                // 更新方案表，重复性检查状态为重复性检查通过
                FahDispatchRuleDaoImpl.updateCheckStatus(this.getPKId(), "0");
                this.getModel().setValue("checkstatus", "0");
                return false;
            } else {
                // 更新方案表，重复性检查状态为重复性检查不通过
                FahDispatchRuleDaoImpl.updateCheckStatus(this.getPKId(), "1");
                // The model's checkstatus follows the stored status, and itemClick reads it for
                // bar_org.
                this.getModel().setValue("checkstatus", "1");
                // 缓存重复性检查结果
                getPageCache().put(DUP_CHECK_RESULT, SerializationUtils.serializeToBase64(checkResultMap));

                // 获取有权限的组织
                Set<Long> orgSet = PermUtils.getAllPermOrgs(this.getModel(),
                        getPageCache().get(ORG_CACHE), true, "fah_evt_dispatch_scheme", this.getPKId());
                // Statuses are updated only for organizations the user is permitted to see, as
                // returned by PermUtils.getAllPermOrgs. With none, only the scheme status and the
                // cached result change.
                if (!orgSet.isEmpty()) {
                    // Rows of permitted organizations are first reset to "C". Then the rows in
                    // each duplicate group are set to "A" per organization and zone.
                    FahDispatchRuleDaoImpl.updateEntryCheckStatus(this.getPKId(), "C",
                            orgSet, null, null);
                    // Names and numbers of the permitted organizations are fetched once for the
                    // message.
                    Map<Long, PairTuple<String, String>> nameNumberMap = new MappingValueDaoImpl().queryOrgNameNumberMap(orgSet);
                    // 取值区域
                    Map<String, String> valueZoneInfoMap = EventDispatchSchemeUtils.getValueZoneInfoMap(getSourceBillNo());
                    StringBuilder errorMsg = new StringBuilder();
                    // Each result key is split on "$" into org id and zone code, for example
                    // "1001$Z1" gives 1001 and Z1.
                    for(Map.Entry<String, List<Set<Integer>>> entry : checkResultMap.entrySet()) {
                        String []split = entry.getKey().split("\\$");
                        Long orgId = ObjectConverterFactory.getLong(split[0]);
                        String valueZone = split[1];
                        // 更新明细的中的校验重复数据
                        PairTuple<String, String> orgNumberName = nameNumberMap.get(orgId);
                        errorMsg.append(String.format(ResManager.loadKDString("组织：%1$s(%2$s)，取值区域：%3$s(%4$s)",
                                "FahEventDispatchSchemePlugin_14", "fi-ai-formplugin", new Object[0]),
                                orgNumberName.getValue(), orgNumberName.getKey(), valueZoneInfoMap.get(valueZone),
                                valueZone)).append("\r\n");
                        // All groups of one org and zone are merged into one set before the
                        // update. For example, groups {1, 3} and {2, 4} give {1, 2, 3, 4}.
                        Set<Integer> serialNumbers = new HashSet<>(16);
                        entry.getValue().stream().forEach(o -> {
                            serialNumbers.addAll(o);
                        });
                        Set<Long> orgs = new HashSet<>(1);
                        orgs.add(orgId);
                        // The rows with these serial numbers, for this org and zone, are set to
                        // status "A".
                        FahDispatchRuleDaoImpl.updateEntryCheckStatus(this.getPKId(), "A",
                                orgs, valueZone, serialNumbers);
                    }

                    if(!isInit) {
                        String errorMsgResult = String.format(
                                ResManager.loadKDString("维护的映射取值中存在重复项。存在重复项的组织及取值区域有：%1$s%2$s。",
                                        "FahEventDispatchSchemePlugin_13", "fi-ai-formplugin", new Object[0]),
                                "\r\n", errorMsg);
                        // Each org and zone with duplicates appears on its own line of the
                        // message.
                        this.getView().showMessage(errorMsgResult);
                    }
                }

            }
        }
        // Also reached when duplicates exist but the user has no permitted organizations.
        return true;
    }

    /**
     * 根据页面缓存的校验结果，设置右侧展示信息
     * @param orgIdStr 组织id字符串
     * @param zone 取值区域编码
     */
    private void showDuplicateMessage(String orgIdStr, String zone) {
        // One dupentry row is created per duplicate group, showing the group's serial numbers. The
        // panel collapses on the root node, with no cached result, or with no group for
        // "orgId$zone".
        this.getModel().deleteEntryData("dupentry");

        // The panel's state is set on every path, so it never shows a previous node's groups.
        SplitContainer splitContainer = this.getControl("splitcontainerap");
        if("root".equals(orgIdStr)) {
            splitContainer.setCollapse("splitpanelap1", true);
            return;
        }

        // The cached result is what checkDuplicate stored. Without one the panel stays collapsed.
        String cache = getPageCache().get(DUP_CHECK_RESULT);
        if(StringUtils.isEmpty(cache)) {
            splitContainer.setCollapse("splitpanelap1", true);
            return;
        }
        Map<String, List<Set<Integer>>> checkResultMap = (Map<String, List<Set<Integer>>>) SerializationUtils
                .deSerializeFromBase64(cache);
        // 右侧信息栏
        // 根据组织id:取值区域编码做过滤
        String key = orgIdStr + "$" + zone;
        // Groups are looked up for the exact "orgId$zone" of the node and zone shown.
        List<Set<Integer>> serialNumsList = checkResultMap.get(key);
        if(serialNumsList == null || serialNumsList.isEmpty()) {
            // 隐藏右侧栏
            splitContainer.setCollapse("splitpanelap1", true);
            return;
        }
        // The tab hidden on creation and after a clean check is shown again when groups exist.
        this.getView().setVisible(true, new String[]{"tabap"});
        splitContainer.setCollapse("splitpanelap1", false);
        // One dupentry row is created for each group, in the order of the result list.
        this.getModel().batchCreateNewEntryRow("dupentry", serialNumsList.size());
        int index = 0;
        for(Set<Integer> serialNumbers : serialNumsList) {
            // The row index moves on only for groups that have serial numbers.
            if(serialNumbers.isEmpty()) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for(Integer integer : serialNumbers) {
                // Serial numbers are joined with commas, for example {3, 7} becomes "3,7".
                // entryRowClick splits this text back into numbers.
                sb.append(integer).append(',');
            }
            if(sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf(","));
            }
            this.getModel().setValue("serialnums", sb.toString(), index);
            index++;
        }
    }

    /**
     * A click on a duplicate group row filters the grid to that group's serial numbers. Clearing
     * the selection shows all rows again. Pending changes are flushed before either rebuild.
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);
        // ORG_ID is read once for the root check and again below for the org id.
        String orgStr = this.getPageCache().get(ORG_ID);
        // No duplicate filtering is available in the root view.
        if("root".equals(orgStr)) {
            return;
        }

        // The zone in the model is the one the duplicate rows refer to.
        String zone = (String)this.getModel().getValue("zone");
        EntryGrid source = (EntryGrid)evt.getSource();
        Long orgId = ObjectConverterFactory.getLong(getPageCache().get(ORG_ID));
        // Only dupentry clicks are handled here. Clicks on other grids return without effect.
        if(source.getKey().equals("dupentry")) {
            int row = evt.getRow();
            // The flush runs before the rebuild, so edits made in the grid before the click are
            // kept in the temp table.
            updateTempData(orgId, zone);
            if(row == -1) {
                // 单击取消，看全部记录
                this.getView().setEnable(true, new String[]{"btn_zone_setting", "btn_field_setting", "btn_addrow"});
                // A row of -1 means the selection was cleared, so all rows are shown again and the
                // structure buttons are re-enabled.
                buildEntryEntity(orgId, zone, null);
            } else {
                // 单击某一项，看某个组织某个取值的列表项，并且不让修改字段和新增行
                this.getView().setEnable(false, new String[]{"btn_zone_setting", "btn_field_setting", "btn_addrow"});

                // serialnums holds comma-joined serials, for example "3,7". The grid is rebuilt to
                // show only those rows, with field and zone changes blocked.
                String s = (String)this.getModel().getValue("serialnums");
                // Each part is converted with ObjectConverterFactory.getInteger and collected into
                // a set.
                String[] serialNums = s.split(",");
                Set<Integer> serialNumSet = new HashSet<>(serialNums.length);
                Arrays.stream(serialNums).forEach(o -> serialNumSet.add(ObjectConverterFactory.getInteger(o)));
                // The filtered grid comes from the same query as the full grid, restricted to the
                // group's serial numbers.
                buildEntryEntity(orgId, zone, serialNumSet);
            }
        }
    }
}
