package encoding;

/**
 * Object encoder that adds named fields to the context.
 */
public interface SimpleObjectEncoder<T> extends ObjectEncoder<T, ObjectEncoderContext> {}
