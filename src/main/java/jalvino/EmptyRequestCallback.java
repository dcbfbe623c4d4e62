/*
 * Request callback that takes an upload view but keeps no reference to it.
 */
package jalvino;

public class EmptyRequestCallback implements RequestTask.Callback {
    public EmptyRequestCallback(ModUploadView owner) {
    }
}
