package ixdatec;

import okio.Buffer;
import okio.Options;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
    ByteString readByteString() throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    boolean request(long byteCount);

    String readUtf8LineStrict() throws EOFException;

    byte[] readByteArray();

    boolean exhausted();

    byte[] readByteArray(long byteCount) throws EOFException;

    void readFully(Buffer sink, long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    String readUtf8LineStrict(long limit) throws EOFException;

    BufferedSource peek();

    void require(long byteCount);

    String readString(Charset charset);

    long readHexadecimalUnsignedLong() throws EOFException;

    boolean rangeEquals(long offset, ByteString bytes);

    InputStream inputStream();

    int select(Options options);

    Buffer buffer();

    Buffer getBuffer();

    byte readByte();

    void readFully(byte[] sink) throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    void skip(long byteCount);
}
