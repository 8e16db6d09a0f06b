/*
 * Strips or filters HTML. The one-argument clean hands off to MiscUtils.stripHtml, and the
 * two-argument clean uses jsoup to keep only the listed tags, with XHTML entity escaping.
 */
package app.util2;

import com.cyrotia.mtg.codec.IDaHtmlCleaner;

import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Safelist;

public class HtmlCleanerImpl implements IDaHtmlCleaner {
    @Override
    public final String clean(String str) {
        return MiscUtils.stripHtml(str);
    }

    @Override
    public final String clean(String str, List list) {
        Document.OutputSettings outputSettings = new Document.OutputSettings();
        outputSettings.escapeMode(Entities.EscapeMode.xhtml);
        // The Safelist starts empty, so only the listed tag names survive and their attributes are
        // dropped. Every list element must be a String or the cast fails.
        Safelist whitelist = new Safelist();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            whitelist.addTags((String) it.next());
        }
        return Jsoup.clean(str, "", whitelist, outputSettings);
    }
}
