package com.cyrotia.mtg.codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Prepares Russian street names for spoken route instructions: service words (street, avenue,
 * square...) in their grammar cases and translations, word order, and the case of the words
 * around them.
 */
public final class GeoNamesLanguageUtils {

    /**
     * A service word: Russian nominative, dative and accusative, its Latin spellings, English and
     * German.
     */
    private static final class ServiceWord {
        final String nominative;
        final String dative;
        final String accusative;
        final List<String> latin;
        final String en;
        final String de;

        ServiceWord(String nominative, String dative, String accusative, String en, String de, String... latin) {
            this.nominative = nominative;
            this.dative = dative;
            this.accusative = accusative;
            this.en = en;
            this.de = de;
            this.latin = Arrays.asList(latin);
        }

        boolean isRussianForm(String word) {
            return word.equals(nominative) || word.equals(dative) || word.equals(accusative);
        }
    }

    private static final ServiceWord[] SERVICE_WORDS = {
            new ServiceWord("улица", "улице", "улицу", "street", "Straße", "ulitsa", "ulica", "ul."),
            new ServiceWord("проспект", "проспекту", "проспект", "avenue", "Prospekt", "prospekt", "prosp.", "pr."),
            new ServiceWord("площадь", "площади", "площадь", "square", "Platz", "ploshchad", "ploshchad'", "pl."),
            new ServiceWord("переулок", "переулку", "переулок", "lane", "Gasse", "pereulok", "per."),
            new ServiceWord("набережная", "набережной", "набережную", "embankment", "Ufer", "naberezhnaya", "nab."),
            new ServiceWord("шоссе", "шоссе", "шоссе", "highway", "Chaussee", "shosse", "sh."),
            new ServiceWord("бульвар", "бульвару", "бульвар", "boulevard", "Boulevard", "bulvar", "bul'var"),
            new ServiceWord("мост", "мосту", "мост", "bridge", "Brücke", "most"),
            new ServiceWord("проезд", "проезду", "проезд", "passage", "Durchfahrt", "proyezd", "proezd"),
            new ServiceWord("аллея", "аллее", "аллею", "alley", "Allee", "alleya"),
            new ServiceWord("линия", "линии", "линию", "line", "Linie", "liniya"),
    };

    /**
     * Other objects named in addresses, Russian and English.
     */
    private static final String[][] OBJECTS_RU_EN = {
            {"станция", "station"}, {"вокзал", "station"}, {"метро", "metro"}, {"парк", "park"},
            {"сад", "garden"}, {"остров", "island"}, {"канал", "canal"}, {"река", "river"}};

    /**
     * Adjective endings: nominative, dative, accusative, longest first.
     */
    private static final String[][] ADJECTIVE_ENDINGS = {
            {"ский", "скому", "ский"}, {"ый", "ому", "ый"}, {"ий", "ему", "ий"}, {"ой", "ому", "ой"},
            {"ая", "ой", "ую"}, {"яя", "ей", "юю"}};

    private GeoNamesLanguageUtils() {
    }

    private static List<String> words(String text) {
        return new ArrayList<>(Arrays.asList(text.trim().split("\\s+")));
    }

    private static String join(List<String> words) {
        return String.join(" ", words);
    }

    private static ServiceWord serviceWord(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        for (ServiceWord sw : SERVICE_WORDS) {
            if (sw.isRussianForm(lower) || sw.latin.contains(lower) || lower.equals(sw.en)) {
                return sw;
            }
        }
        return null;
    }

    private static boolean hasServiceWord(List<String> words) {
        for (String word : words) {
            if (serviceWord(word) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMasculineServiceWord(List<String> words) {
        for (String word : words) {
            ServiceWord sw = serviceWord(word);
            if (sw != null && sw.dative.endsWith("у")) {
                return true;
            }
        }
        return false;
    }

    private static boolean looksLikeAdjective(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        for (String[] endings : ADJECTIVE_ENDINGS) {
            for (String ending : endings) {
                if (lower.endsWith(ending)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces an adjective ending of one case (index from) with that of another (index to).
     */
    private static String adjectiveToCase(String word, int from, int to) {
        for (String[] endings : ADJECTIVE_ENDINGS) {
            if (word.endsWith(endings[from])) {
                return word.substring(0, word.length() - endings[from].length()) + endings[to];
            }
        }
        return word;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Service words written in lower case, the rest unchanged.
     */
    public static String serviceWordsToLowerCase(String text) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        for (int i = 0; i < words.size(); i++) {
            if (serviceWord(words.get(i)) != null) {
                words.set(i, words.get(i).toLowerCase(Locale.ROOT));
            }
        }
        return join(words);
    }

    /**
     * Service words spelled in Latin letters (e.g. "ulitsa", "pr.") replaced by the Russian word.
     */
    public static String streetDictionaryEnRuFix(String text) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        for (int i = 0; i < words.size(); i++) {
            ServiceWord sw = serviceWord(words.get(i));
            if (sw != null && sw.latin.contains(words.get(i).toLowerCase(Locale.ROOT))) {
                words.set(i, sw.nominative);
            }
        }
        return join(words);
    }

    private static String toCase(String text, int caseIndex) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        boolean street = hasServiceWord(words);
        boolean masculine = hasMasculineServiceWord(words);
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            ServiceWord sw = serviceWord(word);
            if (sw != null && sw.isRussianForm(word.toLowerCase(Locale.ROOT))) {
                words.set(i, caseIndex == 0 ? sw.nominative : caseIndex == 1 ? sw.dative : sw.accusative);
            } else if (street && sw == null) {
                for (int from = 0; from < 3; from++) {
                    if (from != caseIndex && !(masculine && from == 1 && word.endsWith("ой"))) {
                        String changed = adjectiveToCase(word, from, caseIndex);
                        if (!changed.equals(word)) {
                            words.set(i, changed);
                            break;
                        }
                    }
                }
            }
        }
        return join(words);
    }

    /**
     * The name in the nominative case ("Невскому проспекту" gives "Невский проспект").
     */
    public static String ruObjectNameToNominativeGrammarCase(String text) {
        return toCase(text, 0);
    }

    /**
     * The name in the dative case, as after "по" or "к" ("Невский проспект" gives "Невскому
     * проспекту").
     */
    public static String ruToDativeGrammarCase(String text) {
        return toCase(text, 1);
    }

    /**
     * The name in the accusative case, as after "на" ("Красная улица" gives "Красную улицу").
     */
    public static String ruToAccusativeGrammarCase(String text) {
        return toCase(text, 2);
    }

    /**
     * A service word at the end moves to the front unless an adjective precedes it ("Ленина
     * улице" gives "улице Ленина"; "Невскому проспекту" stays).
     */
    public static String swapStreetName(String text) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        int last = words.size() - 1;
        if (last > 0 && serviceWord(words.get(last)) != null && !looksLikeAdjective(words.get(last - 1))) {
            words.add(0, words.remove(last));
        }
        return join(words);
    }

    /**
     * As swapStreetName, for a name in the accusative case.
     */
    public static String swapStreetName_Accusative(String text) {
        return swapStreetName(text);
    }

    /**
     * A service word at the front moves to the end, the English word order ("улица Ленина" gives
     * "Ленина улица").
     */
    public static String swapStreetNameEn(String text) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        if (words.size() > 1 && serviceWord(words.get(0)) != null) {
            words.add(words.remove(0));
        }
        return join(words);
    }

    /**
     * A two-word name starting with a service word in English order (name first).
     */
    public static String ru2EnAndEnOrderForTwoComponentNames(String text) {
        if (isEmpty(text)) {
            return text;
        }
        return words(text).size() == 2 ? swapStreetNameEn(text) : text;
    }

    private static String translateServiceWords(String text, boolean german) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        for (int i = 0; i < words.size(); i++) {
            ServiceWord sw = serviceWord(words.get(i));
            if (sw != null) {
                words.set(i, german ? sw.de : sw.en);
            }
        }
        return join(words);
    }

    /**
     * Russian service words replaced by English ones ("улица" gives "street").
     */
    public static String serviceWordsToEn(String text) {
        return translateServiceWords(text, false);
    }

    /**
     * Russian service words replaced by German ones ("улица" gives "Straße").
     */
    public static String serviceWordsToDe(String text) {
        return translateServiceWords(text, true);
    }

    /**
     * A German service word at the front moves to the end ("Straße Lenina" gives "Lenina
     * Straße").
     */
    public static String de_serviceWordsToEnd(String text) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        if (words.size() > 1) {
            for (ServiceWord sw : SERVICE_WORDS) {
                if (sw.de.equalsIgnoreCase(words.get(0))) {
                    words.add(words.remove(0));
                    break;
                }
            }
        }
        return join(words);
    }

    /**
     * Other Russian object words (station, park, island...) replaced by English ones.
     */
    public static String streetObjectsRuEnTranslate(String text) {
        if (isEmpty(text)) {
            return text;
        }
        List<String> words = words(text);
        for (int i = 0; i < words.size(); i++) {
            for (String[] pair : OBJECTS_RU_EN) {
                if (pair[0].equalsIgnoreCase(words.get(i))) {
                    words.set(i, pair[1]);
                }
            }
        }
        return join(words);
    }
}
