package text;

public class StringHelper {
}
