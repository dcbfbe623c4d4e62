/*
 * Creates the grid adapter over the picker's photo list, stores it on the picker for later
 * refreshes, and attaches it to the picker's recycler view.
 */
package ixdatec;

public class AdapterSetupRunnable implements Runnable {
    public final ImageListHolder holder;

    public AdapterSetupRunnable(ImageListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        PhotoPickerView picker = holder.pickerView;
        picker.adapter = new PhotoGridAdapter(picker.activity, picker.photos);
        holder.pickerView.recyclerView.setAdapter(holder.pickerView.adapter);
    }
}
