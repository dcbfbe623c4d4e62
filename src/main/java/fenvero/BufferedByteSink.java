/*
 * Declares a byte sink that is also a WritableByteChannel and exposes an okio Buffer; each write
 * method returns the sink type, so calls can be chained.
 */
package fenvero;

import okio.Buffer;
import okio.Source;
import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferedByteSink extends Sink, WritableByteChannel {
	/**
	 * Both getBuffer and buffer return an okio Buffer; implementers decide whether they return the
	 * same object.
	 */
	public Buffer getBuffer();
	public long readAll(Source source);
	public BufferedByteSink write2(byte[] source, int networkId, int length);
	public BufferedByteSink writeShort(int shortString);
	public BufferedByteSink emitCompleteSegments();
	public BufferedByteSink writeBytes(byte[] source);
	public BufferedByteSink writeUtf8(String string);
	public BufferedByteSink writeDecimalLong(long v);
	public BufferedByteSink writeHexLong(long value);
	public BufferedByteSink writeByteString(ByteString byteString);
	public BufferedByteSink emit();
	public BufferedByteSink writeByte(int networkId);
	public BufferedByteSink writeInt(int port);
	public Buffer buffer();
	@Override
	public void flush();
}
