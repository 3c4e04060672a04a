/*
 * Writes a value into a context; writing may throw IOException.
 */
package encoding;

import java.io.IOException;

public interface Encoder<TValue, TContext> {
    void encode(TValue value, TContext context) throws IOException;
}
