/*
 * Implements the mod file adapter's item listener and keeps a reference to the mod selection view.
 */
package moddir;

public class AdapterCallback implements ModFileAdapter.ItemListener {
    public final ModSelectView view;

    public AdapterCallback(ModSelectView view) {
        this.view = view;
    }
}
