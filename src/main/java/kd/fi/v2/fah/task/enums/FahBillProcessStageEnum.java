/*
 * Declares no constants, so null is the only value of this type.
 */
package kd.fi.v2.fah.task.enums;

/**
 * 单据处理请求的目标处理阶段
 */
public enum FahBillProcessStageEnum {
    ;
}
