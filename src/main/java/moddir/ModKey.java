/*
 * Identifies a mod by group, name, version and path, and compares by value, so equal fields give
 * equal keys and equal hash codes.
 */
package moddir;

import android.text.TextUtils;

import java.util.Arrays;

public class ModKey {

    public ModKey(String group, String name, String version, String path) {
        this.group = group;
        this.name = name;
        this.version = version;

        // drop a leading slash from the path
        if (path != null && !path.isEmpty() && path.charAt(0) == '/') {
            this.path = path.substring(1);
        } else {
            this.path = path;
        }
    }

    public final String group;
    public final String name;
    public final String version;
    public final String path;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ModKey)) {
            return false;
        }

        final ModKey that = (ModKey) o;

        // TextUtils.equals treats two nulls as equal, so keys with the same missing fields still
        // match.
        return TextUtils.equals(this.group, that.group)
                && TextUtils.equals(this.name, that.name)
                && TextUtils.equals(this.path, that.path)
                && TextUtils.equals(this.version, that.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, and Arrays.hashCode accepts null
        // entries.
        return Arrays.hashCode(new Object[] {group, name, path, version});
    }
}
