/*
 * Wraps one byte array, which the constructor stores as given in extraField.
 */
package fenvero;

public class ByteBlock {
    public byte[] extraField;
	public ByteBlock(String string, String code, byte[] b, int timeoutSec) {
		extraField = b;
	}

}
