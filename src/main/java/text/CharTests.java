package text;

public class CharTests {
}
