package app.ads;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

/**
 * An {@link Iterable} over the parts of a {@link CharSequence} as split by a
 * {@link SplitStrategy}; {@link #toString()} lists them as "[a, b]".
 */
public final class Splitter implements Iterable<String> {

    public final SplitStrategy strategy;
    public final CharSequence toSplit;

    /**
     * Constructs a new instance of the splitter.
     * @param strategy the strategy this splitter will use
     * @param toSplit the characters to split
     */
    public Splitter(SplitStrategy strategy, CharSequence toSplit) {
        this.strategy = strategy;
        this.toSplit = toSplit;
    }

    @Override
    public final Iterator<String> iterator() {
        // Fails with NullPointerException here if the strategy has no matcher, rather than later
        // during iteration.
        SplitMatcher matcher = (SplitMatcher) strategy.matcher;
        Objects.requireNonNull(matcher);
        // A fresh iterator on each call, so the parts can be walked more than once.
        return new SplitIterator(matcher, strategy, toSplit);
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');

        try {
            Iterator<String> iterator = iterator();
            // No parts gives "[]"; one part gives "[a]" with no separator.
            if (iterator.hasNext()) {
                Object part = iterator.next();
                Objects.requireNonNull(part);
                ((Appendable) buffer).append(part instanceof CharSequence ? (CharSequence) part : part.toString());

                while (iterator.hasNext()) {
                    ((Appendable) buffer).append(", ");
                    Object next = iterator.next();
                    Objects.requireNonNull(next);
                    ((Appendable) buffer).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                }
            }
        } catch (IOException exception) {
            // StringBuilder never throws IOException, so this branch is unreachable in practice.
            throw new AssertionError(exception);
        }

        buffer.append(']');
        return buffer.toString();
    }

}
