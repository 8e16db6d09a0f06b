/*
 * Runs one of two jobs for the KtTest screen as a no-argument Kotlin function, chosen by kind. The
 * list job wraps the screen's items in a one-line-per-item adapter. The refresh job builds a JSON
 * query from the ids of the scanned cities and posts it for the current language. While holding
 * the shared cities monitor, it then serializes the response and overwrites a cache file. Failures
 * in the refresh job are logged against the screen's tag and do not escape.
 */
package app.ui;

import android.widget.ArrayAdapter;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.work.FileStorage;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.google.gson.Gson;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.ui.activities.KtTest;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import java.nio.charset.StandardCharsets;
import environment.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Kind 0 returns a list adapter over test.items. Any other kind fetches active city data for the
 * scanned cities, writes it to the cache file and returns Unit.INSTANCE.
 */
public final class CityTask extends Lambda implements Function0 {
  public final int kind;
  public final KtTest test;

  public CityTask(KtTest ktTest, int kind) {
    // An arity of zero matches Function0, whose invoke takes no arguments.
    super(0);
    this.kind = kind;
    this.test = ktTest;
  }

  @Override
  public final Object invoke() {
      switch (this.kind) {
          case 0:
              ArrayList items = this.test.items;
              return new ArrayAdapter<>(this.test, android.R.layout.simple_list_item_1, items);
          default:
              try {
                  System.out.println("QWERTY 11111111111111111111");
                  // Building the query for the keys a and b gives {"withDestinationIds":
                  // ["a","b"], "getActive":"true"}. With no scanned cities the array stays empty.
                  StringBuilder query = new StringBuilder().append("{\"withDestinationIds\": [");
                  int count = 0;
                  for (Object key : AppPreferences.sInstance.getStringMap("scannedCities").keySet()) {
                      String cityId = (String) key;
                      // A comma goes before every id except the first, so the JSON array has no
                      // trailing comma.
                      if (count > 0) {
                          query.append(",");
                      }
                      query.append("\"").append(cityId).append("\"");
                      ++count;
                  }
                  query.append("], \"getActive\":\"true\"}");
                  // The target path ends with the current language code, so the response is in
                  // that language.
                  ResponseHolder<CitiesContainer> holder = HttpRequestHelper.sendHttpRequestForCities("https://guide-backend.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), query.toString());
                  System.out.println("QWERTY 2222222222222222");
                  Object monitor = AppData.CITIES_MONITOR;
                  // Serialization, the five-second pause and the file write all run while holding
                  // AppData.CITIES_MONITOR. Any other code locking the same monitor waits at least
                  // five seconds.
                  synchronized (monitor) {
                      try {
                          String json = new Gson().toJson(holder.getResponse());
                          String path = NetworkUtils.getCacheDirPath() + File.separator + "placesCache2.json";
                          Thread.sleep(5000L);
                          // FileOutputStream truncates an existing cache file, so the new JSON
                          // fully replaces the old one, encoded as UTF-8.
                          OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(new File(path)), StandardCharsets.UTF_8);
                          // An OutputStreamWriter is never a BufferedWriter, so this always wraps
                          // it in a BufferedWriter with an 8192-character buffer.
                          Writer writer = (Object) streamWriter instanceof BufferedWriter ? (BufferedWriter) (Object) streamWriter : new BufferedWriter(streamWriter, 8192);
                          try {
                              writer.write(json);
                          }
                          catch (Throwable t) {
                              // On a write failure the writer is closed with the cause passed
                              // along, then the error is rethrown to the catch below, which logs
                              // it.
                              FileStorage.closeFinally(writer, t);
                              throw t;
                          }
                          // The buffered JSON reaches the file only once the writer is flushed or
                          // closed, which this call with no cause does on the normal path.
                          FileStorage.closeFinally(writer, null);
                          System.out.println("QWERTY 333333333333333333");
                          System.out.println("QWERTY 44444444444444444444");
                      }
                      catch (Exception e) {
                          // File and serialization errors are logged here. The outer catch
                          // therefore sees only failures from building or sending the request.
                          Logger2.logErrorWithCause(this.test.tag, "Exception!!!", e);
                      }
                  }
              }
              catch (Exception e) {
                  // Failures of the request are logged here. Either way the result is Unit.INSTANCE.
                  Logger2.logErrorWithCause(this.test.tag, "Exception!!!", e);
              }
              System.out.println("QWERTY 5555555555555555555");
              // The same Unit is returned whether the refresh succeeded or not, so callers cannot
              // tell the two apart from the result.
              return Unit.INSTANCE;
      }
  }
}
