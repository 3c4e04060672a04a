/*
 * Sink that accepts a String or a boolean; each call returns a context so calls can chain.
 */
package encoding;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext encode(String value) throws IOException;

    ValueEncoderContext encode(boolean value) throws IOException;
}
