/*
 * Background thread that picks one URL by the current language, fetches its text and merges it
 * into an HTML template. The whole response replaces a placeholder in the template, and the result
 * is posted to the UI thread in a DispatchRunnable. On any failure the unmodified template is
 * posted instead.
 */
package app.ui;

import android.app.Activity;

import app.clicks.DispatchRunnable;
import app.log.Logger2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.ui.activities.TermsAndConditionsActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TermsLoader extends Thread {

    public static final int DEFAULT_MODE = 0;
    public final TermsAndConditionsActivity activity;
    /**
     * Comma-separated URL list; an entry is trimmed only after it has been chosen.
     */
    public final String urls;
    public final byte[] template;
    public final Activity host;

    public TermsLoader(TermsAndConditionsActivity activity, String url, byte[] template, Activity host) {
        this.activity = activity;
        this.urls = url;
        this.template = template;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            String[] allUrls = urls.split(",");
            String lang = AppPreferences.sInstance.getCurrentLanguage();
            String url = "";
            boolean preferredLanguageMissing = true;
            // The last entry containing "_<lang>." wins. For example, with "t_de.html, t_en.html"
            // and language en, url becomes "t_en.html".
            for (String tryUrl : allUrls) {
                //if a url is found for the preffered language, use that one
                if (tryUrl.contains("_" + lang + ".")) {
                    preferredLanguageMissing = false;
                    url = tryUrl.trim();
                }
            }
            //if no url is found for the preffered language use the first one
            if (preferredLanguageMissing) {
                url = allUrls[DEFAULT_MODE].trim();
            }

            StringBuilder response = new StringBuilder("");
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            try (BufferedReader input = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line = null;

                while ((line = input.readLine()) != null) {
                    // Each line gets a trailing newline, so the last line also ends with one.
                    response.append(line).append("\n");
                }
            } finally {
                urlConnection.disconnect();
            }
            String servicesJson = response.toString();

            // Decodes the template bytes with the platform default charset.
            String data = new String(template);
            data = data.replace("%replace_me_from_resources%", servicesJson);
            host.runOnUiThread(new DispatchRunnable(20, this, data));
        } catch (Exception ex) {
            Logger2.logErrorWithCause("TermsAndConditionsActivity", "Exception!!!", ex);
            // On any exception the raw template bytes are posted with code 21, instead of the
            // merged string with code 20.
            host.runOnUiThread(new DispatchRunnable(21, this, template));
        }

    }
}
