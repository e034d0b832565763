/*
 * Folds the values of many merged records into one creator id, attachment count, booked date and
 * business date, with one call per record for each field. The constructor decides which of the
 * four fields follow a configured rule. A field without a rule falls back to a default: the first
 * non-zero value for creator and attachment, and no value for the two dates. Each rebuild method
 * updates its running field in place, so results depend on call order and should be read through
 * the getters only after all records are fed. The two date methods share one cached period start
 * and end.
 */
package kd.fi.v2.fah.models.groupmerge;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.event.VchValueSetSelectEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetTypeEnum;
import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.models.xla.XLAPeriod;

public class RebuildFieldHandle implements IRebuildFieldHandle {
    //制单人id
    private  Long creatorId=0L;
    //附件数
    private  int attachment=0;
    //已处理单据id
    private Set<Long> srcIds =new HashSet<>(16);
    //已处理事件id
    private Set<Long> srcEventIds =new HashSet<>(16);
    //入账日期
    private  Date bookedDate;
    //业务日期
    private Date bizDate;
    //月初
    private Date monthFirstDay;
    //月末
    private Date monthLastDay;

    //制单人id配置项
    private ReBuildFieldConfig creatorConfig;
    //附件数配置项
    private ReBuildFieldConfig attachmentConfig;
    //入账日期配置项
    private ReBuildFieldConfig bookedDateConfig;
    //业务日期配置项
    private ReBuildFieldConfig bizDateConfig;

    /**
     * Expects four configs in the fixed order creator, attachment, booked date, business date. A
     * disabled entry leaves its field null, which the rebuild methods read as use the default. A
     * null array leaves all four null, while a shorter array or a null element throws.
     */
    public RebuildFieldHandle(ReBuildFieldConfig[] configs){
        if(configs==null){
            return;
        }
        if(configs[0].isEnabled()){
            creatorConfig=configs[0];
        }
        if(configs[1].isEnabled()){
            attachmentConfig=configs[1];
        }
        if(configs[2].isEnabled()){
            bookedDateConfig=configs[2];
        }
        if(configs[3].isEnabled()){
            bizDateConfig=configs[3];
        }
    }

    @Override
    public void rebuildCreator(Long newValue, Object... extparam) {
        if(creatorConfig==null){
            // Without a config the first non-zero id wins: ids 0, 12, 34 give 12.
            if(creatorId == null||creatorId==0L){//默认情况直接小批量产生的第一条
                creatorId = newValue;
            }
            return;
        }

        // A constant setting ignores newValue and re-parses the configured value as a long on each
        // call; a null value keeps the current id.
        if(creatorConfig.getSetType()== VchValueSetTypeEnum.CONSTANT){
            Object value = creatorConfig.getValue();
            if(value!=null){
                creatorId=Long.parseLong(value.toString());
            }
            return;
        }
        // FIRST fills only while the id is unset, and LAST overwrites on each call; any other
        // select type leaves the id unchanged.
        if(creatorConfig.getSetSelectType()== VchValueSetSelectEnum.FIRST&&(creatorId == null||creatorId==0L)){
            creatorId = newValue;
        }
        if(creatorConfig.getSetSelectType()== VchValueSetSelectEnum.LAST){
            creatorId = newValue;
        }
    }

    @Override
    public void rebuildAttment(int newValue, Object... extparam) {
        if(attachmentConfig==null){
            // The first non-zero count wins: 0, 3, 5 gives 3.
            if(attachment ==0){//默认情况直接取小批量产生的第一条
                attachment = newValue;
            }
            return;
        }
        // Sums every count: 2 then 3 gives 5.
        if(attachmentConfig.getSetSelectType()== VchValueSetSelectEnum.TOTAL_ATTACHMENTS){
            attachment +=newValue;
        }
        if(attachmentConfig.getSetSelectType()== VchValueSetSelectEnum.TOTAL_BILLS){
            // extparam[0] carries the source bill id, and the count is the number of distinct ids:
            // bills 5, 5, 7 give 2. A null id adds nothing, but the count is still reset to the
            // set size.
            if(extparam[0]!=null){
                srcIds.add(Long.parseLong(extparam[0].toString()));
            }

            attachment = srcIds.size();
        }
        if(attachmentConfig.getSetSelectType()== VchValueSetSelectEnum.TOTAL_EVENTS){
            // extparam[1] carries the event id, so callers must pass at least two extra arguments.
            // With an id the count is the number of distinct events; without one, newValue is
            // added instead.
            if(extparam[1] != null) {
                srcEventIds.add(Long.parseLong(extparam[1].toString()));
                attachment = srcEventIds.size();
            }else {
                attachment +=newValue;
            }
        }
        if(attachmentConfig.getSetSelectType()== VchValueSetSelectEnum.FIRST&& attachment ==0){
            attachment = newValue;
        }
        if(attachmentConfig.getSetSelectType()== VchValueSetSelectEnum.LAST){
            attachment = newValue;
        }
    }

    @Override
    public void rebuildBookedDate(Date newValue, Object... extparam) {
        // Without a config the booked date stays null.
        if(bookedDateConfig==null){
            return;
        }
        // Seeding with the first value gives the EARLIEST and LATEST branches something to compare
        // against.
        if(bookedDate == null){//首次直接取传入值
            bookedDate = newValue;
        }

        // Keeps the minimum: dates on the 10th, 3rd and 7th give the 3rd.
        if(bookedDateConfig.getSetSelectType()== VchValueSetSelectEnum.EARLIEST_DATE&&bookedDate.after(newValue)){
            bookedDate = newValue;
        }
        if(bookedDateConfig.getSetSelectType()== VchValueSetSelectEnum.LATEST_DATE&&bookedDate.before(newValue)){
            bookedDate = newValue;
        }
        if(bookedDateConfig.getSetSelectType()== VchValueSetSelectEnum.FIRST_DAY_OF_MONTH){
            //按期间id取期间的首尾日期
            if(monthFirstDay == null&&extparam[0]!=null) {
                XLAPeriod period = FahGenerateXLADataDao.getPeriodFromThreadCache(Long.parseLong(extparam[0].toString()));
                monthFirstDay = period.getBegindate();
                monthLastDay = period.getEnddate();
            }
            bookedDate = monthFirstDay;
        }
        if(bookedDateConfig.getSetSelectType()== VchValueSetSelectEnum.LAST_DAY_OF_MONTH){
            //按期间id取期间的首尾日期
            if(monthLastDay == null&&extparam[0]!=null) {
                XLAPeriod period =FahGenerateXLADataDao.getPeriodFromThreadCache(Long.parseLong(extparam[0].toString()));
                monthFirstDay = period.getBegindate();
                monthLastDay = period.getEnddate();
            }
            bookedDate = monthLastDay;
        }
        // The first call already seeded the date, so FIRST keeps that first value and LAST takes
        // the value of the latest call.
        if(bookedDateConfig.getSetSelectType()== VchValueSetSelectEnum.FIRST&& bookedDate ==null){
            bookedDate = newValue;
        }
        if(bookedDateConfig.getSetSelectType()== VchValueSetSelectEnum.LAST){
            bookedDate = newValue;
        }
    }

    @Override
    public void rebuildBizDate(Date newValue,Object... extparam) {
        // Same rules as the booked date but with its own config; period bounds cached by either
        // method serve both.
        if(bizDateConfig==null){
            return;
        }

        if(bizDate == null){//首次直接取传入值
            bizDate = newValue;
        }

        if(bizDateConfig.getSetSelectType()== VchValueSetSelectEnum.EARLIEST_DATE&&bizDate.after(newValue)){
            bizDate = newValue;
        }
        if(bizDateConfig.getSetSelectType()== VchValueSetSelectEnum.LATEST_DATE&&bizDate.before(newValue)){
            bizDate = newValue;
        }
        if(bizDateConfig.getSetSelectType()== VchValueSetSelectEnum.FIRST_DAY_OF_MONTH){
            //按期间id取期间的首尾日期
            if(monthFirstDay == null&&extparam[0]!=null) {
                XLAPeriod period = FahGenerateXLADataDao.getPeriodFromThreadCache(Long.parseLong(extparam[0].toString()));
                monthFirstDay = period.getBegindate();
                monthLastDay = period.getEnddate();
            }
            bizDate = monthFirstDay;
        }
        if(bizDateConfig.getSetSelectType()== VchValueSetSelectEnum.LAST_DAY_OF_MONTH){
            //按期间id取期间的首尾日期
            if(monthLastDay == null&&extparam[0]!=null) {
                XLAPeriod period =FahGenerateXLADataDao.getPeriodFromThreadCache(Long.parseLong(extparam[0].toString()));
                monthFirstDay = period.getBegindate();
                monthLastDay = period.getEnddate();
            }
            bizDate = monthLastDay;
        }
        if(bizDateConfig.getSetSelectType()== VchValueSetSelectEnum.FIRST&& bizDate ==null){
            bizDate = newValue;
        }
        if(bizDateConfig.getSetSelectType()== VchValueSetSelectEnum.LAST){
            bizDate = newValue;
        }
    }

    /**
     * A result of 0 means no non-zero id arrived and no constant was configured.
     */
    public Long getCreatorId(){
        return this.creatorId;
    }
    public int getAttachment(){
        return this.attachment;
    }
    public Date getBookedDate(){
        return this.bookedDate;
    }
    public Date getBizDate(){
        return this.bizDate;
    }

    /**
     * True only when an enabled config was supplied for this field, meaning its value follows a
     * rule rather than the default.
     */
    public Boolean isRebuildCreator(){
        return creatorConfig!=null;
    }
    public Boolean isRebuildattment(){
        return attachmentConfig!=null;
    }
    public Boolean isRebuildBookedDate(){
        return bookedDateConfig!=null;
    }
    public Boolean isRebuildBizDate(){
        return bizDateConfig!=null;
    }
}
