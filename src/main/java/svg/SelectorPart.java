package svg;

import java.util.ArrayList;

/**
 * One simple selector of a chain: an optional tag, its attribute conditions and pseudo classes,
 * and the combinator joining it to the previous part.
 */
public final class SelectorPart {
    public CombinatorKind combinator;
    public String tag;
    public ArrayList<AttributeCondition> conditions;
    public ArrayList<String> pseudoClasses;

    public SelectorPart(CombinatorKind combinator, String tag) {
        // a part without an explicit combinator matches any ancestor
        this.combinator = combinator != null ? combinator : CombinatorKind.DESCENDANT;
        this.tag = tag;
    }

    public void addCondition(String name, MatchOperator operator, String value) {
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        conditions.add(new AttributeCondition(name, operator, value));
    }
}
