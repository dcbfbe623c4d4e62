/*
 * Holds the AES strength and compression method of a zip entry header, both -1 until set; the
 * other setters take their values without storing them.
 */
package jalvino;

public class ZipFileHeader {

  public int aesStrength = -1;
  public int compressionMethod = -1;

  public void setSignature(long signature) {
  }

  public void setDataSize(int dataSize) {
  }

  public void setVersionNumber(int versionNumber) {
  }

  public void setVendorId(String vendorID) {
  }

  public int getAesStrength() {
    return aesStrength;
  }

  public void setAesStrength(int aesStrength) {
    this.aesStrength = aesStrength;
  }

  public int getCompressionMethod() {
    return compressionMethod;
  }

  public void setCompressionMethod(int compressionMethod) {
    this.compressionMethod = compressionMethod;
  }
}
