/*
 * Declares a write interface that joins Sink and WritableByteChannel and exposes an okio Buffer
 * through two accessors. Most write methods return BufferedSink so calls can be chained, and emit
 * and flush operations sit alongside them.
 */
package jalvino;

import okio.Buffer;
import okio.Source;
import java.nio.channels.WritableByteChannel;

import okio.ByteString;

/** 缓冲数据的输出流。 */
public interface BufferedSink extends Sink, WritableByteChannel {
    /** 返回此接收器的缓冲区。 */
    Buffer buffer();

    /** 返回此接收器的缓冲区。 */
    Buffer getBuffer();

    BufferedSink write(ByteString byteString);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    /**
     * Returns a long rather than the sink, so it ends a call chain.
     */
    long writeAll(Source source);

    BufferedSink write(Source source, long byteCount);

    BufferedSink writeUtf8(String string);

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeInt(int i);

    BufferedSink writeLong(long v);

    BufferedSink writeHexadecimalUnsignedLong(long v);

    BufferedSink emitCompleteSegments();

    @Override
    void flush();

    BufferedSink emit();
}
