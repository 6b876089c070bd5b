package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class CloseUtil {

    public static final Logger logger = Logger.getLogger(CloseUtil.class.getName());

    // When isLastClose is true a failing close is only logged, otherwise the exception is rethrown.
    public static void closeQuietly(final Closeable closeable, boolean isLastClose) throws IOException {
        try {
            closeable.close();
        } catch (IOException ioe) {
            if (!isLastClose) {
                throw ioe;
            }
            logger.log(Level.WARNING, "IOException thrown while closing Closeable.", ioe);
        }
    }
}
