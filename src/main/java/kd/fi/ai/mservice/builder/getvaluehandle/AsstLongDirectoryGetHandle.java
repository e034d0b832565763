package kd.fi.ai.mservice.builder.getvaluehandle;

/**
 * 按条件取核算维度值
 */
public class AsstLongDirectoryGetHandle extends AbstractConditionGetHandle<Long> {
}
