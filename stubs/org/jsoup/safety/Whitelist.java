// Stand-in for jsoup's Whitelist (the old name of Safelist, gone from the served jsoup 1.16): the served Safelist.
package org.jsoup.safety;

public class Whitelist extends Safelist {
    public Whitelist() {
        super();
    }
}
