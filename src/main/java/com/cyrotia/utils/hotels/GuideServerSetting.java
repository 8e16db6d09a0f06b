package com.cyrotia.utils.hotels;

/**
 * The one setting that points the app's server hosts at another server: the system property
 * guide.server (else the environment variable GUIDE_SERVER), e.g. http://127.0.0.1:8080. When it
 * is set, every URL whose host is one of the app's server names (*.example) or its map address
 * 203.0.113.10 has its scheme and host replaced by it; path and query stay. Unset, URLs pass
 * unchanged.
 */
public final class GuideServerSetting {

    private GuideServerSetting() {
    }

    public static String url(String url) {
        String server = System.getProperty("guide.server", System.getenv("GUIDE_SERVER"));
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd).replaceFirst(":\\d+$", "");
        if (!host.endsWith(".example") && !host.equals("203.0.113.10")) {
            return url;
        }
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + url.substring(hostEnd);
    }
}
