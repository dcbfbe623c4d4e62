/*
 * Declares a byte sink that is also an NIO WritableByteChannel and exposes an okio Buffer via
 * buffer() and getBuffer(); every write and emit method returns a BufferedSink, so calls can be
 * chained.
 */
package ixdatec;

import okio.Buffer;
import okio.Sink;
import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    Buffer getBuffer();

    BufferedSink writeDecimalLong(long j);

    @Override // ixdatec.Sink
    void flush();

    BufferedSink writeUtf8(String str);

    BufferedSink write(byte[] bArr, int i, int i2);

    BufferedSink writeLong(long j);

    BufferedSink writeByte(int i);

    BufferedSink write(ByteString byteString);

    BufferedSink writeShort(int i);

    BufferedSink writeInt(int i);

    BufferedSink emit();

    BufferedSink emitCompleteSegments();

    BufferedSink write(byte[] bArr);

    long writeAll(Source source);
}
