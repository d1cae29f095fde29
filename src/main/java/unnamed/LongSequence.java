package unnamed;

/**
 * A sequence of longs.
 */
public interface LongSequence extends ValueList<Long> {
    /**
     * Returns another LongSequence. The offset is an int position, not a long value.
     */
    LongSequence withOffset(int offset);
}
