/*
 * Shared active flag for a task group. It starts true; cancel(true) or setActive(false) clears it,
 * and setActive(true) sets it back.
 */
package kd.fi.v2.fah.task.common;

import java.io.Serializable;

/**
 * 任务组的共享条件：同一根任务下的子任务共用一个，任一子任务可取消整个任务组
 */
public class FahTaskGroupCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 任务组是否仍处于活动状态
     */
    private volatile boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 取消任务组，之后 isActive() 为 false
     *
     * @param cancelled true 取消；false 不做改变
     * @return 任务组是否已取消
     */
    public boolean cancel(boolean cancelled) {
        // cancel(false) changes nothing and only reports whether the group is already cancelled.
        if (cancelled) {
            this.active = false;
        }
        return !this.active;
    }

    @Override
    public String toString() {
        return "FahTaskGroupCondition{active=" + active + '}';
    }
}
