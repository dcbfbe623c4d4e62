/*
 * Holds four strings as a value key, with equality and hash taken over all four. A leading slash
 * is stripped from path, so "/a" and "a" give equal keys.
 */
package ixdatec;

import android.text.TextUtils;

import java.util.Arrays;

public class ModuleKey {
    public final String category;
    public final String label;
    public final String tag;
    public final String path;

    public ModuleKey(String category, String label, String tag, String path) {
        this.category = category;
        this.label = label;
        this.tag = tag;
        // A null path is kept as null, but a non-null path must not be empty, since charAt(0)
        // throws on "".
        this.path = (path == null || path.charAt(0) != '/') ? path : path.substring(1);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ModuleKey)) {
            return false;
        }
        ModuleKey right = (ModuleKey) obj;
        // TextUtils.equals treats two nulls as equal, which matches the null-tolerant
        // Arrays.hashCode below.
        return TextUtils.equals(this.category, right.category) && TextUtils.equals(this.label, right.label) && TextUtils.equals(this.path, right.path) && TextUtils.equals(this.tag, right.tag);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {category, label, tag, path});
    }
}
