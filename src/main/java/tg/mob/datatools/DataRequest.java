package tg.mob.datatools;

import com.cyrotia.model.DataBox;
import com.cyrotia.model.ObjRq;
import com.cyrotia.mtg.model.misc.WebResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request of a batch: where it goes (url and, for GET, params), what it sends (the body, else
 * the data box, and files as attachments) and what came back (the answer as response, and the
 * redirects, headers and cookies of the exchange).
 */
public class DataRequest {

    public String url;
    public Object params;
    public Object payload;
    public ObjRq objRequest;
    public DataBox dataBox;
    public WebResp response;
    public WebResp webResp;
    public List<FileEntry> files;

    private Object body;
    private String redirectUrl;
    private final List<String> redirectLocations = new ArrayList<>();
    private Map headers = new HashMap();
    private List cookies = new ArrayList();

    public Object getBody() {
        return body != null ? body : dataBox;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    /**
     * The files to send, each under its entry name.
     */
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<>();
        if (files != null) {
            for (FileEntry entry : files) {
                attachments.add(new Attachment(entry.name, entry.file));
            }
        }
        return attachments;
    }

    public List<String> getRedirectLocations() {
        return redirectLocations;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * The next hop of the request goes to the redirect's location.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        this.url = redirectUrl;
    }

    public Map getHeaders() {
        return headers;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    public List getCookies() {
        return cookies;
    }

    public void setCookies(List cookies) {
        this.cookies = cookies;
    }
}
