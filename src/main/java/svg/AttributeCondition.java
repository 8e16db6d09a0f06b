package svg;

/**
 * One condition of a selector part: an attribute name, its test and the value tested against.
 */
public final class AttributeCondition {
    public final String name;
    public final MatchOperator operator;
    public final String value;

    public AttributeCondition(String name, MatchOperator operator, String value) {
        this.name = name;
        this.operator = operator;
        this.value = value;
    }
}
