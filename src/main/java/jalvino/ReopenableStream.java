package jalvino;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ReopenableStream {
    public InputStream stream;

    /**
     * Creates a new instance of {@link InputStream}.
     *
     * @throws FileNotFoundException Underlying {@link InputStream} was not found.
     */
    public abstract InputStream createStream() throws FileNotFoundException;

    /**
     * Closes and then opens the underlying {@link InputStream}.
     *
     * @return Newly opened {@link InputStream}.
     * @throws FileNotFoundException Underlying {@link InputStream} hasn't been found.
     */
    public InputStream open() throws FileNotFoundException {
        close();

        stream = createStream();

        return stream;
    }

    /**
     * Closes the underlying {@link InputStream}.
     */
    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            } finally {
                stream = null;
            }
        }
    }
}
