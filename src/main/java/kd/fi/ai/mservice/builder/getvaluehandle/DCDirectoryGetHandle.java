package kd.fi.ai.mservice.builder.getvaluehandle;

/**
 * 按条件取借贷方向
 */
public class DCDirectoryGetHandle extends AbstractConditionGetHandle<Integer> {
}
