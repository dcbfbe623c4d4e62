/*
 * Plain record of a mod's name, path, enabled and verified flags and its version, file, extra and
 * signature data; clone returns a shallow copy that shares those objects.
 */
package jalvino;

public class ModDescriptor implements Cloneable {
    public String name;
    public String path;
    public boolean enabled;
    public ModVersion versionInfo;
    public ModFileInfo fileInfo;
    public ModExtraInfo extraInfo;
    public boolean verified;
    public ModSignature signature;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
