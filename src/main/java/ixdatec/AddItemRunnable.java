/*
 * Runnable that appends the path of a ZipParams to the items list of the given holder, cast to
 * ItemsAdapter.
 */
package ixdatec;

public final class AddItemRunnable implements Runnable {
    public final ModListFragment.ItemsHolder itemsHolder;
    public final ZipParams zipParams;

    public AddItemRunnable(ModListFragment.ItemsHolder itemAdapter, ZipParams zipParams) {
        this.itemsHolder = itemAdapter;
        this.zipParams = zipParams;
    }

    @Override
    public final void run() {
        ((ItemsAdapter) this.itemsHolder).items.add(this.zipParams.path);
    }
}
