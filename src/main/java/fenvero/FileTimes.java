/*
 * Holds three time values and an order index, each starting at -1 until assigned.
 */
package fenvero;

public class FileTimes {

    public long createTime;
    public long modifyTime;
    public long accessTime;
    public int orderIndex;

    public FileTimes() {
      createTime = -1L;
      modifyTime = -1L;
      accessTime = -1L;
      orderIndex = -1;
    }
}
