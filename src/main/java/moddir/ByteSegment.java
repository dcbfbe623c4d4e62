/*
 * Mutable holder for a byte array together with a long offset and an int length.
 */
package moddir;

public class ByteSegment {
    public byte[] bytes;

    public long offset;

    public int length;
}
