/*
 * Static helpers with no shared state: string building with StringBuilder, small float formulas,
 * indexing a list from its end, fixed provider iterators, a view model lookup, a preference set
 * read and debug logging through the WebRTC Logging class. Several methods only forward to another
 * one here: the three builder starters all call startBuilderWith, and the four- and five-string
 * joins call concat4mixedStr and concat5mixedStr.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.Set;

import app.coroutine.ActionCallback;

import app.log.DownloadRunnable;

import providers.DefaultActionCallback;
import providers.DefaultDownloadRunnable;

import xml.ElementTag;

import org.webrtc.Logging;
import org.xml.sax.Attributes;

public abstract class TextUtils2 {

    /**
     * Adds the hash of s to h and multiplies by extra in int arithmetic, so large values wrap
     * silently; a null s throws. Example: a hash of 3, h 2 and extra 31 give (2 + 3) * 31 = 155.
     */
    public static int combinedHash(String s, int h, int extra) {
        return (h + s.hashCode()) * extra;
    }

    /**
     * The ordinal follows the declaration order of ElementTag, so reordering its constants changes
     * every value this returns.
     */
    public static int getTagOrdinal(Attributes attrs, int idx) {
        return ElementTag.fromString(attrs.getLocalName(idx)).ordinal();
    }

    /**
     * The StringBuilder(String) constructor throws on a null s; the float is written in
     * Float.toString form, so "x" and 1.5f give "x1.5".
     */
    public static String concatFl(String s, float f) {
        return new StringBuilder(s).append(f).toString();
    }

    /**
     * Example: "w", 3, "x", 4 give "w3x4".
     */
    public static String concatIntMixedInt(String s, int a, String infix, int b) {
        return new StringBuilder(s).append(a).append(infix).append(b).toString();
    }

    public static String concatIntStr(String s, int a, String b) {
        return new StringBuilder(s).append(a).append(b).toString();
    }

    public static String concatMixed4IntStrInt(String s, int a, String b, int c, String d) {
        return new StringBuilder(s).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * Appends to the caller's builder, so sb keeps the added text after the call; the return value
     * is a snapshot of the whole builder.
     */
    public static String appendIntStringToBuilder(StringBuilder sb, int a, String b) {
        sb.append(a); sb.append(b);
        return sb.toString();
    }

    public static String appendObjectToBuilder(StringBuilder sb, Object a, String b) {
        sb.append(a); sb.append(b);
        return sb.toString();
    }

    public static String appendDoubleToBuilder(StringBuilder sb, double a, String b) {
        sb.append(a); sb.append(b);
        return sb.toString();
    }

    /**
     * Returns nothing: the result lives only in the caller's builder.
     */
    public static void appendMixed4IntStr(StringBuilder sb, int a, String b, int c, String d) {
        sb.append(a); sb.append(b); sb.append(c); sb.append(d);
    }

    public static StringBuilder startBuilder(String s) {
        return startBuilderWith(s);
    }

    public static StringBuilder newStringBuilder(String s) {
        return startBuilderWith(s);
    }

    public static StringBuilder newBuilderWith(String s) {
        return startBuilderWith(s);
    }

    public static String concatFourStrings(String a, String b, String c, String d) {
        return concat4mixedStr(a, b, c, d);
    }

    public static String concatFiveStrings(String a, String b, String c, String d, String e) {
        return concat5mixedStr(a, b, c, d, e);
    }

    /**
     * Appending to an empty builder turns a null s into the text "null" rather than throwing,
     * unlike the helpers that pass s to the constructor.
     */
    public static StringBuilder startBuilderWith(String s) {
        return new StringBuilder().append(s);
    }

    public static String concatLong(String s, long val) {
        return new StringBuilder(s).append(val).toString();
    }

    public static String concatObj(String s, Object o) {
        return new StringBuilder(s).append(o).toString();
    }

    public static String concat4mixedStr(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String concat5mixedStr(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    /**
     * Unboxes base, so a null base throws NullPointerException; the sum is boxed again on return.
     */
    public static Float addFl(Float base, float delta) {
        return base + delta;
    }

    /**
     * Example: v 5, p2 1, m 2, c 3 give (5 - 1) * 2 + 3 = 11.
     */
    public static float calcTransform(float v, float p2, float m, float c) {
        return (v - p2) * m + c;
    }

    /**
     * Example: 2, 3, 1, 1 give 2 * 3 + 1 + 1 = 8.
     */
    public static float scaledSum(float a, float b, float c, float d) {
        return a * b + c + d;
    }

    /**
     * idx 1 returns the last element; idx 0 reads index size() and throws
     * IndexOutOfBoundsException, as does any idx above size().
     */
    public static Object getFromEnd(List list, int idx) {
        return list.get(list.size() - idx);
    }

    // Fixed provider list used in place of a ServiceLoader lookup
    public static Iterator loadServiceProviders() {
        // Any failure while building the provider is rethrown as ServiceConfigurationError, the
        // error type ServiceLoader callers handle; the list is fixed-size, so the iterator's
        // remove is unsupported.
        try {
            return Arrays.asList(new ActionCallback[]{new DefaultActionCallback()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    /**
     * Same scheme as loadServiceProviders, returning a single DefaultDownloadRunnable.
     */
    public static Iterator loadServiceProvidersAlt() {
        try {
            return Arrays.asList(new DownloadRunnable[]{new DefaultDownloadRunnable()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    /**
     * The view model stored under key, made by the factory (a ViewModelProvider.Factory) when the
     * store has none of that class yet.
     */
    public static <T extends ViewModel> T getViewModel(ViewModelStore store, Object factory, String key, Class<T> modelClass) {
        // A factory that is not a ViewModelProvider.Factory fails at the cast with
        // ClassCastException before the store is read.
        return new ViewModelProvider(store, (ViewModelProvider.Factory) factory).get(key, modelClass);
    }

    public static Set<String> getStringSetPref(SharedPreferences prefs, String key) {
        // A fresh empty HashSet is the default when the key is absent; a set returned for a stored
        // key must not be modified, per the SharedPreferences contract.
        return prefs.getStringSet(key, new HashSet<String>());
    }

    public static void logVal(String prefix, int val, String module) {
        // module is the log tag; the message is prefix followed by val.
        Logging.d(module, new StringBuilder(prefix).append(val).toString());
    }

    public static void logStr(String a, String b, String module) {
        Logging.d(module, new StringBuilder(a).append(b).toString());
    }
}
