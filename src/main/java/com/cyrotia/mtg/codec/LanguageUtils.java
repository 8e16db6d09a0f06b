/*
 * Converts street names between Cyrillic and Latin script in both directions. The two forward
 * methods share one pass over the characters: each letter is looked up in a Cyrillic alphabet
 * string, and the string at the same index of an English or German table takes its place. The
 * reverse method works word by word, matching Latin letter groups greedily against an ordered
 * table of pairs. All three methods are static, keep no state beyond the constant tables, and
 * return null for null input.
 */
package com.cyrotia.mtg.codec;

/**
 * Transliteration of street names between Cyrillic and Latin letters.
 */
public final class LanguageUtils {

    /**
     * This lower-case alphabet has 33 letters, and a letter's index is its key into LATIN and
     * GERMAN, so both tables must keep exactly 33 entries in this order.
     */
    private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    /**
     * An empty entry removes its letter from the output rather than replacing it.
     */
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "y", "k", "l", "m", "n",
            "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya"};
    private static final String[] GERMAN = {"a", "b", "w", "g", "d", "e", "jo", "sh", "s", "i", "i", "k", "l", "m", "n",
            "o", "p", "r", "s", "t", "u", "f", "ch", "z", "tsch", "sch", "schtsch", "", "y", "", "e", "ju", "ja"};
    /**
     * Latin letter groups and their Cyrillic letters, longest groups first.
     */
    private static final String[][] LATIN_TO_CYRILLIC = {
            {"shch", "щ"}, {"sch", "щ"}, {"zh", "ж"}, {"kh", "х"}, {"ts", "ц"}, {"ch", "ч"}, {"sh", "ш"},
            {"yu", "ю"}, {"ya", "я"}, {"yo", "ё"}, {"ye", "е"}, {"iy", "ий"}, {"yy", "ый"}, {"oy", "ой"}, {"ay", "ай"}, {"ey", "ей"}, {"uy", "уй"},
            {"a", "а"}, {"b", "б"}, {"v", "в"}, {"w", "в"}, {"g", "г"}, {"d", "д"}, {"e", "е"}, {"z", "з"},
            {"i", "и"}, {"y", "ы"}, {"j", "й"}, {"k", "к"}, {"l", "л"}, {"m", "м"}, {"n", "н"}, {"o", "о"},
            {"p", "п"}, {"r", "р"}, {"s", "с"}, {"t", "т"}, {"u", "у"}, {"f", "ф"}, {"h", "х"}, {"c", "ц"},
            {"x", "кс"}, {"q", "к"}, {"'", "ь"}};

    private LanguageUtils() {
    }

    /**
     * Characters outside the alphabet, such as digits, spaces and Latin letters, are copied
     * unchanged; upper-case Cyrillic letters are found through their lower-case form.
     */
    private static String map(String text, String[] table) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            int i = CYRILLIC.indexOf(Character.toLowerCase(c));
            if (i < 0) {
                sb.append(c);
                continue;
            }
            String latin = table[i];
            // Only the first letter of a multi-letter group is raised, so an upper-case letter
            // mapped to "shch" gives "Shch"; an empty mapping skips this step and adds nothing.
            if (Character.isUpperCase(c) && !latin.isEmpty()) {
                latin = Character.toUpperCase(latin.charAt(0)) + latin.substring(1);
            }
            sb.append(latin);
        }
        return sb.toString();
    }

    /**
     * Cyrillic letters written in Latin letters (English spelling); other characters stay.
     */
    public static String transliterate(String text) {
        return map(text, LATIN);
    }

    /**
     * Cyrillic letters written in Latin letters the German way; other characters stay.
     */
    public static String transliterate_De(String text) {
        return map(text, GERMAN);
    }

    /**
     * Words written in Latin letters turned back into Cyrillic; words with Cyrillic letters, and
     * other characters, stay.
     */
    public static String deTransliterateIntoRu(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        // Splitting at the boundaries around each whitespace character, rather than on the
        // whitespace itself, keeps the spaces as tokens, so the spacing comes back unchanged.
        for (String word : text.split("(?<=\\s)|(?=\\s)")) {
            // Any token with a digit, punctuation or non-Latin letter, such as "Street," with its
            // comma, is appended as it is.
            if (!word.matches("[A-Za-z']+")) {
                out.append(word);
                continue;
            }
            StringBuilder ru = new StringBuilder();
            String lower = word.toLowerCase();
            int i = 0;
            while (i < lower.length()) {
                String found = null;
                // The first pair whose Latin group starts at position i wins, so the longest-first
                // order matters: for "shchukina" the pass takes "shch" to щ, then u, k, i, n and a
                // one by one, giving щукина.
                for (String[] pair : LATIN_TO_CYRILLIC) {
                    if (lower.startsWith(pair[0], i)) {
                        found = pair[1];
                        i += pair[0].length();
                        break;
                    }
                }
                // Every Latin letter and the apostrophe have a single-letter pair, so this branch
                // only copies characters the table lacks.
                if (found == null) {
                    found = String.valueOf(lower.charAt(i++));
                }
                ru.append(found);
            }
            // Only the first letter is put back into upper case, so "Shchukina" ends as Щукина and
            // the rest stays lower case.
            if (Character.isUpperCase(word.charAt(0)) && ru.length() > 0) {
                ru.setCharAt(0, Character.toUpperCase(ru.charAt(0)));
            }
            out.append(ru);
        }
        return out.toString();
    }
}
