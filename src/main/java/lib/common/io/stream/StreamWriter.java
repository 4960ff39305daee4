package lib.common.io.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes some content into the stream it is given; the stream stays open for its owner.
 */
public interface StreamWriter {
    void write(OutputStream ostream) throws IOException;
}
