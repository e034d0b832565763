package kd.fi.v2.fah.sqlbuilder;

/**
 * 批量插入的参数行缓存。set/get 按写入位置读写当前行；当前行一经写入即计为一行，
 * moveToNextParamRow 在当前行已写入时另起新行，未写入时不动，因此"先写后移"和"先移后写"两种用法都只产生写过的行
 */
public interface ISqlParamBuffer {

    /**
     * 写入当前行
     *
     * @param index 写入位置
     * @param value 值
     */
    void set(int index, Object value);

    /**
     * 读取当前行已写入的值
     *
     * @param index 写入位置
     */
    Object get(int index);

    /**
     * 当前行的整行数据(含插入构建器生成的主键列)，对它的修改直接作用于该行
     */
    Object[] getCurrentRow();

    /**
     * 移到下一行
     */
    void moveToNextParamRow();
}
