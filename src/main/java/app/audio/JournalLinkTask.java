/*
 * Runs one of three AsyncTask jobs chosen by kind. Kind 3, started by the Context constructor,
 * shows a wait dialog and posts an id with the stored user id and token in the background. It then
 * opens the returned page or shows an info dialog. Kind 1 returns a fixed string, then dismisses
 * the GridPopupMenu's popup and posts a TaskEvent. Kind 2 polls the network every two seconds
 * until it is steadily connected, then posts a TaskEvent joining the result with the context
 * string. The Object context is cast differently per kind, so it must match.
 */
package app.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.PopupWindow;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.filter.GridPopupMenu;
import app.tasks.MediaHelpers;
import app.tasks.TaskEvent;
import app.ui.DialogActionListener;
import app.util2.MiscUtils;
import environment.NetworkUtils;
import util.StringUtils;

import java.util.HashMap;

public final class JournalLinkTask extends AsyncTask {
    /**
     * 1 and 2 select the popup and network-wait jobs; any other value, set to 3 by the Context
     * constructor, runs the HTTP request.
     */
    public final int kind;
    public final Object context;
    /**
     * Only created by the kind-3 constructor; onPostExecute dismisses and clears it for every
     * kind.
     */
    private Dialog waitDialog;

    /**
     * Запрашивает ссылку на журнал. Если id не пустой, показывает диалог ожидания и запускает задачу.
     *
     * @param context - контекст для диалогов и запуска активности
     */
    public JournalLinkTask(Context context, String activity) {
        super();
        this.kind = 3;
        this.context = context;
        // An empty id shows nothing and never executes the task; a null id throws
        // NullPointerException here.
        if (!activity.isEmpty()) {
            String url = context.getString(R.string.journal_link_wait);
            Dialog dialog = DialogManagerHolder.manager.createDialog(context, url, null, null, null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            waitDialog = dialog;
            // The id travels as params[0] to doInBackground, which casts params to String[].
            execute(new String[]{activity});
        }
    }

    //публикация результата задачи
    public final void showResult(String result) {
        switch (kind) {
            case 1:
                GridPopupMenu anyPopup = (GridPopupMenu) context;
                if (anyPopup != null) {
                    PopupWindow popup = anyPopup.popup;
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
                MediaHelpers.mediaHelper.post(new TaskEvent(result));
                return;
            default:
                // For kinds other than 1 the context is a String, joined after the result by
                // StringUtils.withSeparator with a "-" separator.
                MediaHelpers.mediaHelper.post(new TaskEvent(StringUtils.withSeparator(result, "-").append((String) context).toString()));
                return;
        }
    }

    // обработчик задачи в фоновом потоке
    @Override
    public final Object doInBackground(final Object[] params) {
        switch (kind) {
            case 1:
                return "Executed TaskClosePopup";
            case 2:
                // Each connected poll adds one and each disconnected poll subtracts one down to
                // zero; two are needed to return. Example: connected, disconnected, connected,
                // connected gives 1, 0, 1, 2, so it returns after the fourth poll, about 8
                // seconds.
                int rez = 0;
                while(true) {
                    try {
                        // An interrupt only cuts the current sleep short; the loop keeps polling.
                        Thread.sleep(2000L);
                    } catch(InterruptedException e) {
                    }
                    if(NetworkUtils.isConnected()) {
                        rez++;
                        if(rez < 2) {
                            continue;
                        }

                        return "Executed TaskWaitForNetwork";
                    }

                    if(rez > 0) {
                        --rez;
                    }
                }
            default:
                // Holds the single id passed by the Context constructor through execute.
                String[] ids = (String[]) params;
                HashMap map = new HashMap();
                map.put("id", ids[0]);
                map.put("userId", HotelInfoPreferences.getUserId());
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendPostRequest("https://portal.example/rest/admin/getgojournal", map);

        }
    }

    //обработчик результатов выполнения задачи
    @Override
    public final void onPostExecute(Object data) {
        ResponseData response;
        // Dismissed before the response is examined, so the dialog closes even when the response
        // code is not 200.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (kind != 1) {
            if (kind != 2) {
                response = (ResponseData) data;
                int code = response.getCode();
                // Any other code ends here with no message to the user.
                if (code == 200) {
                    String ret = response.getBody().get("rez").toString();
                    // Only a "rez" whose string form is "1" opens the page built from "key"; any
                    // other value shows the dialog wired to DialogActionListener 22.
                    if (ret.equals("1")) {
                        StringBuilder urlBuilder = new StringBuilder();
                        String baseUrl = "https://portal.example/rest/auth/gopage/";
                        urlBuilder.append(baseUrl);
                        urlBuilder.append(response.getBody().get("key"));
                        String url = urlBuilder.toString();
                        // The decision is made per URL: WebActivity receives it in the "key_url"
                        // extra, otherwise an ACTION_VIEW intent opens it through the default
                        // scheme parser.
                        boolean embedded = AppData.useEmbededBrowser(url);
                        Intent intent;
                        if (embedded) {
                            intent = new Intent((Context) context, WebActivity.class);
                            intent.putExtra("key_url", url);
                        } else {
                            String action = "android.intent.action.VIEW";
                            Uri uri = MiscUtils.parseUriWithDefaultScheme(url);
                            intent = new Intent(action, uri);
                        }
                        ((Context) context).startActivity(intent);
                    } else {
                        DialogManager manager = DialogManagerHolder.manager;
                        Context ctx = (Context) context;
                        Dialog dialog = manager.createDialog(ctx, ctx.getString(R.string.journal_link_title), ((Context) context).getString(R.string.journal_link_text), ((Context) context).getString(R.string.exit_app), new DialogActionListener(this, 22));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            } else {
                showResult((String) data);
            }
        } else {
            // Kinds 1 and 2 both route their string result to showResult.
            showResult((String) data);
        }
    }

    /**
     * Constructor for kinds 1 and 2; it does not execute, so the caller must call execute.
     */
    public JournalLinkTask(Object context, int kind) {
        super();
        this.kind = kind;
        this.context = context;
    }
}
