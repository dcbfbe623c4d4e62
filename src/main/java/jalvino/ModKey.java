/*
 * Immutable key made from mod ID, name, version and path, with a leading '/' dropped from the path
 * so '/a' and 'a' match. equals compares all four fields null-safely, and hashCode hashes the same
 * four.
 */
package jalvino;

import android.text.TextUtils;

import java.util.Arrays;

public class ModKey {
  public final String modId;
  public final String name;
  public final String version;
  public final String path;

  public ModKey(
      String modId, String name, String version, String path) {
    this.modId = modId;
    this.name = name;
    this.version = version;
    // drop a leading '/' from the path
    this.path = (path == null || !path.startsWith("/")) ? path : path.substring(1);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ModKey)) {
      return false;
    }
    ModKey other = (ModKey) o;
    return TextUtils.equals(modId, other.modId)
        && TextUtils.equals(name, other.name)
        && TextUtils.equals(path, other.path)
        && TextUtils.equals(version, other.version);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {modId, name, path, version});
  }
}
