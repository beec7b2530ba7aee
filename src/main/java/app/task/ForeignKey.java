/*
 * Immutable value for one foreign-key column pair, whose natural order lets a sorted list group
 * each key's columns together.
 */
package app.task;

/**
 * One row of SQLite's foreign_key_list pragma: a column pair (from, to) of foreign key id, at
 * position seq in the key. Rows order by id, then by position.
 */
public final class ForeignKey implements Comparable<ForeignKey> {
    public final String from;
    public final int id;
    public final String to;
    public final int seq;

    public ForeignKey(String from, int id, String to, int seq) {
        this.from = from;
        this.id = id;
        this.to = to;
        this.seq = seq;
    }

    @Override
    public int compareTo(ForeignKey other) {
        int byId = Integer.compare(id, other.id);
        // For example, (id 1, seq 0) sorts before (id 1, seq 2), which sorts before (id 2, seq 0).
        return byId != 0 ? byId : Integer.compare(seq, other.seq);
    }
}
