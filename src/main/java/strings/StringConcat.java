/*
 * Joins two or three strings with +, so a null argument shows up as the text "null".
 */
package strings;

public final class StringConcat {

    private StringConcat() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }
}
