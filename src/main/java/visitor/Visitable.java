package visitor;

/**
 * Something that hands a value to a visitor.
 */
public interface Visitable {

    /**
     * The value reaches the visitor only through visit; its type is not constrained.
     */
    void accept(Visitor visitor);
}
