package svg;

/**
 * The test of an attribute selector: [a], [a=v], [a~=v] or [a|=v].
 */
public enum MatchOperator {
    EXISTS,
    EQUALS,
    INCLUDES,
    DASHMATCH
}
