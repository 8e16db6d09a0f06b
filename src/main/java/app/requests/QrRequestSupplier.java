package app.requests;

import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.util.concurrent.Callable;

/**
 * A server request run in the background; kind says which:
 * 2, the "how it works" help pages in the language given;
 * 3, the validation of a scanned QR code (the QR data given);
 * 4, an anonymous session for this device (the device form given).
 * The result is the request's ResponseHolder.
 */
public final class QrRequestSupplier implements Callable {
    public final Object argument;
    public final int kind;

    public QrRequestSupplier(Object argument, int kind) {
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 2:
                return HttpRequestHelper.sendHttpRequest("https://service.example/rest/site/howitworks/" + argument, "", HelpData[].class, false);
            case 3:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/qrresolver/validateWithConfirmation", argument, QRResponseDataHolder.class);
            default:
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", argument, TokenHolder.class);
        }
    }
}
