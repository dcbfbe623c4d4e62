/*
 * Declares byte-count writes from a Buffer, plus flush, close and a Timeout accessor, all without
 * checked exceptions.
 */
package jalvino;

import okio.Buffer;
import okio.Timeout;
import java.io.Closeable;
import java.io.Flushable;

/** A destination that bytes can be written to from a {@link Buffer}. */
public interface Sink extends Closeable, Flushable {
  void write( Buffer source,  long byteCount);

  @Override void flush();

  Timeout timeout();

  @Override void close();
}
