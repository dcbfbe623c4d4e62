/*
 * Immutable description of a resource by name, type, version and path, where a leading slash on
 * the path is dropped so "/a/b" and "a/b" are stored alike and compare equal.
 */
package ixdatec;

import android.text.TextUtils;

import java.util.Arrays;

public class ResourceInfo {
    
    public final String name;
    public final String type;
    public final String path;
    public final String version;
    
    public ResourceInfo(String name, String type, String version, String path) {
        this.name = name;
        this.type = type;
        this.version = version;
        // Only one leading slash is removed; a null path is kept as null.
        if (path != null && path.startsWith("/")) {
            this.path = path.substring(1);
        } else {
            this.path = path;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResourceInfo)) {
            return false;
        }
        ResourceInfo other = (ResourceInfo) obj;
        // TextUtils.equals treats two nulls as equal, so all four fields may be null.
        return TextUtils.equals(name, other.name) &&
                TextUtils.equals(type, other.type) &&
                TextUtils.equals(path, other.path) &&
                TextUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {name, type, path, version});
    }
}
