package display;

public class ScreenUtils {
}
