/*
 * Plain holder pairing a byte array with an offset and a limit.
 */
package jalvino;

public class DataChunk {
    public long offset;
    public int limit;
    public byte[] data;
}
