package text;

public class StringBuilderHelper {
}
