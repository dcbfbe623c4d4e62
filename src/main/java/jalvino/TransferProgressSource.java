/*
 * Contract for a source that accepts a ProgressListener and reports its transferred byte count as
 * a long.
 */
package jalvino;

public interface TransferProgressSource {

    void setProgressListener(ProgressListener listener);

    long getBytesTransferred();
}
