/*
 * Listener that holds the picker view but adds no behaviour.
 */
package jalvino;

public class PhotoLoadListenerImpl implements FileUtils.PhotoLoadListener {

    public final PhotoPickerView host;

    public PhotoLoadListenerImpl(PhotoPickerView host) {
        this.host = host;
    }


}
