/*
 * Narrows the generic work-task interface to Long ids and FahTaskGrpTypeEnum groups.
 */
package kd.fi.v2.fah.task.common;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

public interface IFahBillDataProcessTask<V, META extends BaseTaskMetaInfo<Long, Long,FahTaskGrpTypeEnum>> extends IFahDataWorkTask<Long, Long,FahTaskGrpTypeEnum, V, META> {

}
