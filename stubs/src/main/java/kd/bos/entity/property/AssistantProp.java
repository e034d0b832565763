// Stands in for the host platform's class: a field referring to an assistant data item of one group.
package kd.bos.entity.property;

public class AssistantProp extends BasedataProp {

    private static final long serialVersionUID = 1L;

    private String asstTypeId;
    private String asstParentId;

    public String getAsstTypeId() {
        return asstTypeId;
    }

    public void setAsstTypeId(String asstTypeId) {
        this.asstTypeId = asstTypeId;
    }

    public String getAsstParentId() {
        return asstParentId;
    }

    public void setAsstParentId(String asstParentId) {
        this.asstParentId = asstParentId;
    }
}
