package runtime;

public class StringUtils {
}
