/*
 * Declares a pull-style byte reader that combines okio's Source with NIO's ReadableByteChannel, so
 * one object can be read through either API. It adds buffer access, lookahead through peek, typed
 * numeric reads, and reads into arrays, ByteStrings, strings and other buffers. Availability
 * checks such as exhausted, require and request sit alongside the reads.
 */
package fenvero;

import okio.Buffer;
import okio.Options;
import okio.Source;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

/**
 * A byte source that exposes its Buffer and typed reads. Byte counts are long values. Several
 * reads declare EOFException, so running out of input surfaces there as that checked exception.
 */
public interface BufferedByteSource extends Source, ReadableByteChannel {

    public Buffer buffer();

    public Buffer bufferCopy();

    public BufferedByteSource peek();



    public boolean exhausted();

    public void require(long byteCount);

    /**
     * Returns its answer as a boolean, while require returns nothing.
     */
    public boolean request(long byteCount);

    /**
     * readByte, readInt and readByteArray() declare no EOFException, unlike their neighbours, so
     * callers can't catch running out of input there as that checked exception.
     */
    public byte readByte();

    public short readShort() throws EOFException;

    public int readInt();

    public long readLong() throws EOFException;

    public long readDecimalLong() throws EOFException;

    public long readHexLong() throws EOFException;



    public byte[] readByteArray();

    public byte[] readByteArray(long byteCount) throws EOFException;

    public void readFully(byte[] sink) throws EOFException;

    public int select(Options options);

    public ByteString readByteString() throws EOFException;

    public ByteString readByteString(long byteCount) throws EOFException;

    public String readString(Charset charset);

    public String readUtf8(long byteCount) throws EOFException;

    public String readUtf8Line() throws EOFException;

    public void readTo(Buffer sink, long byteCount) throws EOFException;

    public boolean rangeEquals(long offset, ByteString bytes);

    public InputStream inputStream();

    public void skip(long byteCount);
}
