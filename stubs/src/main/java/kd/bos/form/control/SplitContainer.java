// Stands in for the host platform's class: a container split into panels, each of which may be collapsed.
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

public class SplitContainer extends Control {

    private final Map<String, Boolean> collapsed = new HashMap<>();

    public void setCollapse(String panelKey, boolean collapse) {
        collapsed.put(panelKey.toLowerCase(), collapse);
    }

    /**
     * The host side: whether the panel is collapsed now (open unless set otherwise).
     */
    public boolean isCollapse(String panelKey) {
        return collapsed.getOrDefault(panelKey.toLowerCase(), Boolean.FALSE);
    }
}
