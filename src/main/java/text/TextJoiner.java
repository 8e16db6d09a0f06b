package text;

public class TextJoiner {
}
