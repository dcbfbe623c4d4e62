/*
 * Mutable record of one entry's title, path, visibility and selection flags and four related
 * objects; clone makes a shallow copy, so both copies share those objects.
 */
package moddir;

public class ModEntry implements Cloneable {
    public String title;
    public String path;
    public boolean visible;
    public boolean selected;
    public EntryConfig config;
    public EntryInfo info;
    public EntryOwner owner;
    public EntrySource source;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
