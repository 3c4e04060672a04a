/*
 * Encoder whose context is ValueEncoderContext, for values written as a single String or boolean.
 */
package encoding;

public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {}
