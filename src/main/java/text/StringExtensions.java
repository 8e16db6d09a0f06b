package text;

public class StringExtensions {
}
