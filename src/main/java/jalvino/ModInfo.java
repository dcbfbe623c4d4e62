/*
 * Declares getters for a Parcelable item, so any implementation must also supply Parcelable's
 * describeContents and writeToParcel. isEnabled returns an int, and isChecked is the only getter
 * that returns a boolean.
 */
package jalvino;

import android.os.Parcelable;

public interface ModInfo extends Parcelable {

    public abstract int getIndex();

    public abstract int getType();

    public abstract int isEnabled();

    public abstract int getItemCount();

    public abstract float getWeight();

    public abstract int getHeight();

    public abstract int getOrder();

    public abstract int getPriority();

    public abstract int getWidth();

    public abstract float getRatio();

    public abstract float getScale();

    public abstract int getSourceType();

    public abstract boolean isChecked();

    public abstract int getLoadedIndex();

    public abstract int getTempStatus();

    public abstract int getLinkId();
}
