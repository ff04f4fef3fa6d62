/*
 * Abstract two-value tuple that also acts as a Map.Entry, with left as the key and right as the
 * value. Equality and hashing follow the Map.Entry rules, so a Pair equals any entry whose key and
 * value are equal. Subclasses supply only left and right.
 */
package pairs;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public abstract class Pair<L, R> implements Map.Entry<L, R>, Comparable<Pair<L, R>>, Serializable {
    public abstract L left();

    public abstract R right();

    @Override
    public final L getKey() {
        return this.left();
    }

    @Override
    public R getValue() {
        return this.right();
    }

    @Override
    public int compareTo(Pair<L, R> other) {
        return new e5.a_2()
                .g(this.left(), other.left())
                .g(this.right(), other.right())
                .u();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any Map.Entry is accepted, not only another Pair, and null components are compared
        // through Objects.equals.
        if (obj instanceof Map.Entry) {
            Map.Entry other = (Map.Entry) obj;
            return Objects.equals(this.getKey(), other.getKey()) && Objects.equals(this.getValue(), other.getValue());
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object k = this.getKey();
        Object v = this.getValue();
        // A null component hashes to 0, so key hash 5 with value hash 3 gives 5 ^ 3 = 6.
        return ((k != null) ? k.hashCode() : 0) ^ ((v != null) ? v.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Formats the pair as "(a,b)" with no space after the comma.
        return "(" + this.left() + "," + this.right() + ")";
    }
}
