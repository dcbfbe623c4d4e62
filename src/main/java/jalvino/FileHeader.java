/*
 * Holds the metadata of one zip entry in public, mutable fields with no logic of its own.
 * ZipDecryptInputStream reads isEncrypted and aesStrength, treating 99 as AES; aesStrength starts
 * at -1 and both offsets start at 0.
 */
package jalvino;

import java.util.ArrayList;

public class FileHeader {

    public long compressedSize;
    public int compressionMethod;
    public String fileName;
    public boolean isDirectory;
    public byte[] rawBytes;
    public long lastModified;
    public Zip64ExtraData zip64ExtraData;
    public boolean hasExtraData;
    public ArrayList extraFields;
    public int aesStrength = -1;
    public boolean isEncrypted;
    public int versionMadeBy;
    public AesExtraData aesExtraData;
    public long relativeOffset = (long) 0;
    public long diskNumberStart = (long) 0;
    public int fileType;
    public int versionNeeded;
    public byte[] crcBytes;

}
