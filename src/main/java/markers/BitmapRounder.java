package markers;

public class BitmapRounder {
}
