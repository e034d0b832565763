// Stands in for the host platform's class: facts about the running server.
package kd.bos.instance;

public class Instance {

    public static String getClusterName() {
        return "local";
    }
}
