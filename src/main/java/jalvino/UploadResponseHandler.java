package jalvino;

/**
 * Response handler bound to the upload view that started the request.
 */
public class UploadResponseHandler implements ModDownloadView {
    public final ModUploadView owner;

    public UploadResponseHandler(ModUploadView owner) {
        this.owner = owner;
    }
}
