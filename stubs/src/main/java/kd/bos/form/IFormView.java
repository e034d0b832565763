// Stands in for the host platform's class: an open form as its plug-ins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    <T extends Control> T getControl(String key);

    void updateView();

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener);

    void showOperationResult(OperationResult result, String title);

    void returnDataToParent(Object data);

    void close();

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void setVisible(Boolean visible, String... keys);

    /**
     * The controls of these keys are the plug-ins' own: the view asks them for these controls (onGetControl).
     */
    void addCustomControls(String... keys);

    /**
     * A control's design changes at run time (e.g. a grid's columns); the control is built anew.
     */
    void updateControlMetadata(String key, Map<String, Object> metadata);
}
