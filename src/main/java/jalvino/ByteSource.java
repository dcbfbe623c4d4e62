/*
 * Reading interface that extends Source and ReadableByteChannel with an exposed buffer and typed
 * reads for primitives, decimal and hexadecimal numbers, byte strings, byte arrays, text and
 * peeking. Several reads are declared to throw EOFException.
 */
package jalvino;

import okio.Buffer;
import okio.Options;
import okio.Source;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface ByteSource extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    void require(long bytes);

    /**
     * Unlike require, reports its outcome as a boolean.
     */
    boolean request(long bytes);

    byte readByte();

    short readShort() throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    long readDecimalLong() throws EOFException;

    long readHexadecimalUnsignedLong() throws EOFException;

    void skip(long byteCount);

    ByteString readByteString() throws EOFException;

    ByteString readByteStringOf(long byteCount) throws EOFException;

    int select(Options options);

    byte[] readByteArray();

    byte[] readByteArrayOf(long byteCount) throws EOFException;

    boolean rangeEquals(long offset, ByteString bytes);

    void readFully(byte[] sink) throws EOFException;

    void readInto(Buffer sink, long byteCount) throws EOFException;

    String readUtf8Line() throws EOFException;

    String readUtf8Of(long byteCount) throws EOFException;

    String readString(Charset charset);

    InputStream inputStream();

    /**
     * peekBuffer yields a Buffer while peek yields another ByteSource.
     */
    Buffer peekBuffer();

    ByteSource peek();
}
