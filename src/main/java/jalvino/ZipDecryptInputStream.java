/*
 * Streams a fixed number of bytes of one zip entry from a RandomAccessFile. It decrypts them in
 * place with the model's decrypter and, when the archive is split, continues into the next split
 * file. The single-byte and array reads both route through the three-argument read. That read
 * advances bytesRead, which bounds every read and skip against totalLength. For AES entries, reads
 * are kept to multiples of 16 bytes. Once the limit is reached, the 10 authentication bytes that
 * follow the data are read once and stored on the AesDecrypter.
 */
package jalvino;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import net.lingala.zip4j.exception.ZipException;

public class ZipDecryptInputStream extends InputStream {
    public ZipModel zipModel;
    /**
     * This is the number of bytes the stream may deliver; reads return -1 once bytesRead reaches
     * it.
     */
    public long totalLength;
    public byte[] singleByte = new byte[1];
    public ZipDecrypter decrypter;
    public RandomAccessFile file;
    public long bytesRead;
    /**
     * Holds one decrypted 16-byte AES block for single-byte reads; an aesBlockPos of 0 or 16 means
     * the block must be refilled.
     */
    public byte[] aesBlock = new byte[16];
    public int aesBlockPos = 0;
    public boolean isAesEncrypted = false;
    public int readCount = -1;

    public ZipDecryptInputStream(RandomAccessFile file, long limit, ZipModel zipModel) {
        this.file = file;
        this.zipModel = zipModel;
        decrypter = zipModel.decrypter;
        this.bytesRead = 0L;
        this.totalLength = limit;

        // AES mode applies only to encrypted headers whose aesStrength is 99. Every other entry is
        // read through singleByte.
        this.isAesEncrypted = zipModel.fileHeader.isEncrypted && zipModel.fileHeader.aesStrength == 99;
    }

    public ZipModel getZipModel() {
        return zipModel;
    }

    @Override
    public int available() {
        long remaining = totalLength - bytesRead;
        // The remaining count is a long, so it is clamped to fit the int return.
        if (remaining > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        else
            return (int) remaining;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    @Override
    public int read() throws IOException {
        if (bytesRead >= totalLength)
            return -1;

        if (isAesEncrypted) {
            if (aesBlockPos == 0 || aesBlockPos == 16) {
                // The refill goes through the bulk read, so the 16 bytes arrive already decrypted
                // and already counted in bytesRead.
                int readLength = read(aesBlock);
                if (readLength == -1)
                    return -1;
                aesBlockPos = 0;
            }
            return aesBlock[aesBlockPos++] & 0xff;
        } else {
            int res = read(singleByte, 0, 1);
            if (res == -1)
                return -1;
            return singleByte[0] & 0xff;
        }
    }

    @Override
    public int read(byte[] buff, int offset, int len) throws IOException {
        int readLen = len;
        long remaining = totalLength - bytesRead;

        // Clamps the request to what remains. With nothing left, the AES trailer is read before
        // end of stream is signalled.
        if (len > remaining) {
            readLen = (int) remaining;
            if (readLen == 0) {
                checkAesAuth();
                return -1;
            }
        }

        // AES data is decrypted in 16-byte blocks, except for the final chunk
        if (zipModel.decrypter instanceof AesDecrypter) {
            // Rounds down only when this read won't reach the limit. With 1,000 bytes remaining
            // and len 100, readLen 100 becomes 96, while a final read keeps its odd length.
            if ((bytesRead + readLen) < totalLength) {
                int decVal = readLen % 16;
                if (decVal != 0) {
                    readLen -= decVal;
                }
            }
        }

        // Locking on the file keeps the read and any switch to the next split together. On a split
        // archive, a short read closes this part, opens the next, and fills the rest of the
        // request there. For example, if 40 of 96 bytes are read, 56 more are read from the next
        // split at offset + 40.
        synchronized (file) {
            readCount = file.read(buff, offset, readLen);
            if (readCount < readLen && zipModel.endRecord.split) {
                file.close();
                file = zipModel.openNextSplit();
                int offset2 = 0;
                if (readCount < 0) {
                    readCount = 0;
                } else {
                    offset2 = readCount;
                }
                int read = file.read(buff, offset + offset2, readLen - offset2);
                if (read > 0) {
                    readCount += read;
                }
            }
        }

        if (readCount > 0) {
            // Only the bytes actually read are decrypted, in the caller's buffer. A ZipException
            // surfaces as an IOException.
            if (decrypter != null) {
                try {
                    decrypter.decrypt(buff, offset, readCount);
                } catch (ZipException e) {
                    throw new IOException(e.getMessage());
                }
            }
            bytesRead += readCount;
        }

        // Reaching the limit on a data read triggers the trailer read at once.
        if (bytesRead >= totalLength)
            checkAesAuth();

        return readCount;
    }

    @Override
    public long skip(long n) {
        // Skip only advances the logical count, clamped to the bytes remaining; the file pointer
        // is not moved.
        if (n < 0)
            throw new IllegalArgumentException();

        if (n > (totalLength - bytesRead)) {
            n = totalLength - bytesRead;
        }

        bytesRead += n;
        return n;
    }

    // Reads the 10 AES authentication bytes stored after the encrypted data
    public final void checkAesAuth() throws IOException {
        if (isAesEncrypted && decrypter != null && decrypter instanceof AesDecrypter) {
            // authBytes stays set after the first read, so later calls at end of stream don't
            // consume more bytes.
            if (((AesDecrypter) decrypter).authBytes == null) {
                byte[] authBytes = new byte[10];
                int readLen = file.read(authBytes);
                // On a split archive, a short trailer read takes the missing bytes from the next
                // part. For example, if 4 bytes are read, the other 6 are read into index 4
                // onward. A non-split archive fails instead.
                if (readLen != 10) {
                    if (zipModel.endRecord.split) {
                        file.close();
                        file = zipModel.openNextSplit();
                        if (readLen < 0)
                            readLen = 0;
                        file.read(authBytes, readLen, 10 - readLen);
                    } else {
                        throw new IOException("Error occured while reading stored AES authentication bytes");
                    }
                }
                ((AesDecrypter) zipModel.decrypter).authBytes = authBytes;
            }
        }
    }
}
