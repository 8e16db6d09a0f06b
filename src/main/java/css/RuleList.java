package css;

import java.util.ArrayList;

import svg.StyleRule;

/**
 * The rules of a style sheet, kept in ascending order of specificity.
 */
public final class RuleList {
    public ArrayList<StyleRule> rules;

    public RuleList(int capacity) {
        rules = new ArrayList<>(capacity);
    }

    /** Adds the other list's rules, each after the rules of equal or lower specificity. */
    public void addAll(RuleList other) {
        if (other.rules == null) {
            return;
        }
        if (rules == null) {
            rules = new ArrayList<>();
        }
        for (StyleRule rule : other.rules) {
            int position = 0;
            while (position < rules.size()
                    && rules.get(position).selector.specificity <= rule.selector.specificity) {
                position++;
            }
            rules.add(position, rule);
        }
    }
}
