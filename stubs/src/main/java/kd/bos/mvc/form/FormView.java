// Stands in for the host platform's form view: an open form in memory. What the plug-ins show, open, return and
// change on screen is recorded, for the host side (the example and the tests) to read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.FormDataModel;

public class FormView implements IFormView {

    private final FormShowParameter showParameter;
    private final FormDataModel model;
    private final IFormView parentView;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private Object returnedData;
    private boolean closed;

    public FormView(FormShowParameter showParameter, FormDataModel model, IFormView parentView) {
        this.showParameter = showParameter;
        this.model = model;
        this.parentView = parentView;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    /**
     * The control with that key (any case); an entry's key gives its grid.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key.toLowerCase(), k -> {
            Control control = isEntry((EntityType) model.getDataEntity().getDataEntityType(), k) ? new EntryGrid() : new Control();
            control.setKey(key);
            control.setView(this);
            return control;
        });
    }

    /**
     * The host side: puts a control of its own kind under its key.
     */
    public void putControl(Control control) {
        control.setView(this);
        controls.put(control.getKey().toLowerCase(), control);
    }

    private static boolean isEntry(EntityType type, String key) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                if (property.getName().equalsIgnoreCase(key)
                        || isEntry((EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType(), key)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add(message);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key.toLowerCase(), enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key.toLowerCase() + "#" + row, enable);
        }
    }

    @Override
    public void setVisible(Boolean visibleValue, String... keys) {
        for (String key : keys) {
            visible.put(key.toLowerCase(), visibleValue);
        }
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public Object getReturnedData() {
        return returnedData;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Whether a control (or a field on a row, key#row) is enabled; true unless set otherwise.
     */
    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key.toLowerCase(), Boolean.TRUE);
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key.toLowerCase(), Boolean.TRUE);
    }
}
