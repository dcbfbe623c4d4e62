/*
 * Callback that receives an item together with its index.
 */
package ixdatec;

public interface ItemCallback<Item> {
    void onItem(Item item, int index);
}
