/*
 * Sends HTTP requests for the app and turns the replies into ResponseHolder or ResponseData
 * objects; every request URL first passes through GuideServerSetting.url. One static bearer token
 * is shared by all methods and is added as an Authorization header whenever it is set. Large
 * DataBox uploads are first written to fixed temporary files in external storage, streamed as the
 * request body, and removed afterwards by deleteTempMediaAndPhotoFiles. Chat attachments are
 * sealed with a libsodium sealed box before a multipart upload, and on an SSLException the upload
 * is retried through a separately configured Apache client. Almost all methods log failures and
 * return null or a partly filled result; only sendHttpRequestRx throws.
 */
package com.cyrotia.utils.hotels;

import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonWriter;
import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.AddressContainer;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessageData;
import com.cyrotia.model.Comment;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.FileTarget;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.TransferFile;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.PushHistoryResponse;

import app.log.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import environment.NetworkUtils;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.junit.Assert;

import app.util2.MiscUtils;

public class HttpRequestHelper {

    private static final String TAG = "HttpRequestHelper";

    /**
     * Fixed names for the temporary upload files. transformViaFile and transformViaZipFile write
     * files with these names, and deleteTempMediaAndPhotoFiles deletes all four after each
     * large-object upload, so two uploads running at once reuse the same files.
     */
    private static final String DEFAULT_FILE_PHOTO_NAME = "photoForHttpFile.jpg";
    private static final String DEFAULT_FILE_MEDIA_NAME = "mediaForHttpFile.mp4";
    private static final String DEFAULT_FILE_JSON_NAME = "jsonForHttpFile.json";
    private static final String DEFAULT_FILE_ZIP_NAME = "zipForHttpFile.zip";

    /**
     * Evaluated once, when the class loads, from NetworkUtils.getAppDirectory(). It ends with a
     * separator, so a bare file name can be appended, for example "<appdir>/comments/" +
     * "abc.mp4".
     */
    private static final String COMMENTS_FOLDER = NetworkUtils.getAppDirectory() + File.separator + "comments" + File.separator;

    /**
     * Bearer token shared by every request and every thread. It is read without synchronization,
     * and while it is null requests go out with no Authorization header.
     */
    private static String token = null;

    /**
     * Shorthand for the four-argument sendHttpRequest with usePost set to true, so the object is
     * serialized and sent as a POST body.
     */
    public static <T> ResponseHolder<T> sendHttpRequest(String url, Object object, Class<T> responseClass) {
        return sendHttpRequest(url, object, responseClass, true);
    }

    /**
     * Serializes obj to a temporary JSON file with transformViaFile, then posts the file's bytes
     * as application/json. It returns null only when no file could be built. Otherwise it returns
     * a ResponseData whose code starts at 500 and is replaced by the real status once the server
     * answers; its body is set only when a non-empty JSON object comes back.
     */
    public static ResponseData sendPostRequestWithLargeObjectViaFile(String url, DataBox obj) {
        HttpURLConnection urlConnection = null;
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        ResponseData responseData = null;

        try {
            // transformViaFile returns null when the box has no objects, the first object is null,
            // its comment is null, or writing failed. Returning inside the try still runs the
            // finally block, so the temp files are deleted in that case as well.
            File file = transformViaFile(obj);
            if (file == null) return null;
            inputStream = new FileInputStream(file);

            responseData = new ResponseData();
            // Preset so that a failure before getResponseCode returns, such as a connect timeout,
            // still reaches the caller as code 500 instead of a missing code.
            responseData.setCode(500);
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("POST");
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);

            urlConnection.addRequestProperty("Content-Length", String.valueOf(file.length()));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // An argument of 0 makes HttpURLConnection use its default chunk length, so the body
            // is streamed without being buffered by the connection first.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            outputStream = urlConnection.getOutputStream();
            // The whole temporary file is read into memory before writing, so memory use grows
            // with the size of the serialized DataBox.
            byte[] data = IOUtils.toByteArray(inputStream);
            outputStream.write(data);
            outputStream.flush();

            // getResponseCode is read before getInputStream. For a 4xx or 5xx status
            // getInputStream throws an IOException, which the catch below logs, so the caller
            // still gets the real code (for example 404) with no body.
            responseData.setCode(urlConnection.getResponseCode());
            // readLine drops line breaks, so a reply of "{\n \"id\":1\n}" is joined into "{
            // \"id\":1}". JSON still parses because newlines are only whitespace.
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            if (sb.length() > 0)
            {
                // Jackson reads the reply as a JSON object. A top-level array or plain text throws
                // here, and the catch leaves the body unset while keeping the status code.
                responseData.setBody(new ObjectMapper().readValue(sb.toString(), new TypeReference<Map<String, Object>>() {}));
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            // Runs on every path, including an early return, and deletes all four fixed temp names
            // whether or not this call created them.
            deleteTempMediaAndPhotoFiles();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return responseData;
    }


    /**
     * Same flow as sendPostRequestWithLargeObjectViaFile, except that the body is the zip built by
     * transformViaZipFile and is sent as application/octet-stream. transformViaZipFile sets the
     * DataBox's object list to null, so the caller's box is left without objects after this call.
     */
    public static ResponseData sendPostRequestWithLargeObjectViaZipFile(String url, DataBox obj) {
        HttpURLConnection urlConnection = null;
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        ResponseData responseData = null;

        try {
            // A null result covers a null box, an empty or missing object list, a null first
            // object or comment, and any exception while the files were being prepared or zipped.
            File file = transformViaZipFile(obj);
            if (file == null) {
                Logger2.logError(TAG, "Failed to create zip file with objects");
                return null;
            }

            inputStream = new FileInputStream(file);

            responseData = new ResponseData();
            responseData.setCode(500);
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("POST");
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);

            urlConnection.addRequestProperty("Content-Length", String.valueOf(file.length()));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            outputStream = urlConnection.getOutputStream();
            byte[] data = IOUtils.toByteArray(inputStream);
            outputStream.write(data);
            outputStream.flush();

            responseData.setCode(urlConnection.getResponseCode());
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            if (sb.length() > 0)
            {
                responseData.setBody(new ObjectMapper().readValue(sb.toString(), new TypeReference<Map<String, Object>>() {}));
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            deleteTempMediaAndPhotoFiles();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return responseData;
    }


    /**
     * Seals the cached chat file named by chatMessData.content with the room's key, writes the
     * sealed copy, and uploads it as the multipart part "file". The returned ResponseData has
     * neither code nor body set, so callers can only use null or non-null to tell failure from
     * success.
     */
    public static ResponseData sendPostRequestWithMultipart(ChatMessageData chatMessData)
    {
        DefaultHttpClient httpsClient = null;
        String cacheDirPath = ParentMessagesActivity.cacheDir;

        // chatMessData.content is used as the file name inside the chat cache directory. The sealed
        // copy is written next to it with a "ciphered_" prefix and is deleted in finally on every
        // path.
        String uploadFilePath = cacheDirPath + File.separator + "ciphered_" + chatMessData.content;

        // Shared libsodium native binding held by the application class. The sealed box needs only
        // the recipient's public key, so only the holder of the matching secret key can open the
        // upload.
        Box.Native crypto = AGApplication.sodium;
        ResponseData responseData = null;
        try
        {
            responseData = new ResponseData();

            String sourceFilePath = cacheDirPath + File.separator + chatMessData.content;
            File encryptingFile = new File(sourceFilePath);
            int realLen;
            byte[] parsedFileBuffer;
            try (RandomAccessFile file = new RandomAccessFile(encryptingFile, "r")) {
                // The whole source file is read into memory. readFully throws if the file becomes
                // shorter during the read, and an exception before the upload skips the network
                // step.
                realLen = (int) file.length();
                parsedFileBuffer = new byte[realLen];
                file.readFully(parsedFileBuffer);
            }
            // A sealed box adds 48 bytes: an ephemeral public key of 32 bytes and an
            // authentication tag of 16. A 1000-byte attachment therefore becomes 1048 bytes.
            long l = realLen + 48;
            byte[] cryptedFileBytes = new byte[(int) l];

            // The room's extraInfo, Base64-decoded without line wrapping, is passed as the public
            // key. If sealing returns false, assertTrue throws an AssertionError; that is an
            // Error, not an Exception, so the catch (Error) branch below logs it and the method
            // returns null.
            Assert.assertTrue(crypto.cryptoBoxSeal(cryptedFileBytes, parsedFileBuffer, realLen,
                    Base64.decode(ChatDB.getInstance()
                            .getChatRoomById(chatMessData.roomId).extraInfo, Base64.NO_WRAP)));

            try (FileOutputStream fileOutputStream = new FileOutputStream(uploadFilePath)) {
                fileOutputStream.write(cryptedFileBytes);
            }

            File uploadFile = new File(uploadFilePath);
            // Apache DefaultHttpClient with connect and socket timeouts of 15 000 ms, set as raw
            // parameter names. The client is shut down in finally.
            httpsClient = new DefaultHttpClient();
            HttpParams params = httpsClient.getParams();
            params.setParameter("http.connection.timeout", 15 * 1000);
            params.setParameter("http.socket.timeout", 15 * 1000);
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost(GuideServerSetting.url("https://server.example/rest" + "/chat/upload/" + chatMessData.id));

            // When a chat profile id is stored, it is appended as one more path segment. The
            // request built on the line above is then replaced, so only one URL form is ever sent.
            if (AppPreferences.sInstance.getChatProfileId() != null)
                post = new HttpPost(GuideServerSetting.url("https://server.example/rest" + "/chat/upload/" + chatMessData.id
                        + "/" + AppPreferences.sInstance.getChatProfileId()));

            post.addHeader("Accept", "application/json");
            if (token != null)
                post.addHeader("Authorization", "Bearer " + token);

            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.setCharset(MIME.UTF8_CHARSET);
            // The part's file name is the sealed copy's name, so the server receives "ciphered_"
            // followed by the original content name.
            multipartEntityBuilder.addBinaryBody("file", uploadFile, ContentType.MULTIPART_FORM_DATA,
                    uploadFile.getName());
            post.setEntity(multipartEntityBuilder.build());

            HttpResponse response = httpsClient.execute(post);
            // Only exactly 200 counts as success. A 201 or 204 is logged and returns null like any
            // error status, and the response body is never read.
            if (response.getStatusLine().getStatusCode() != 200)
            {
                Logger2.logError(TAG, "Exception!!! " + "Bad response code: " + response.getStatusLine().getStatusCode());
                return null;
            }
            return responseData;
        }
        catch (SSLException ssl)
        {
            // on SSL failure retry the upload over a separately configured https connection
            return sendPostRequestWithMultipart2(chatMessData);
        }
        catch (Exception ex)
        {
            // Any other Exception, such as a missing cache file, a missing chat room, or an IO
            // error, is logged and falls through to return null.
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
        catch (Error er)
        {
            // Catches the AssertionError from a failed seal, and any other Error raised during the
            // upload.
            Logger2.logErrorWithCause(TAG, "Exception!!!", er);
        }
        finally
        {
            // When the SSL branch returns, the retry runs before this block. The retry writes and
            // deletes the same ciphered file, and only then is this client shut down and the
            // delete repeated, which by then finds no file.
            if (httpsClient != null)
                httpsClient.getConnectionManager().shutdown();

            final File fileToDelete = new File(uploadFilePath);
            fileToDelete.delete();
        }
        return null;
    }

    /**
     * Fallback for an SSLException in sendPostRequestWithMultipart. It reads and seals the source
     * file again, so the cached file must still exist. The upload uses a client with an explicit
     * scheme registry; success and failure are reported the same way as in the first attempt.
     */
    private static ResponseData sendPostRequestWithMultipart2(ChatMessageData chatMessData)
    {
        org.apache.http.impl.client.AbstractHttpClient httpsClient2 = null;
        DefaultHttpClient httpsClient = null;
        String cacheDirPath = ParentMessagesActivity.cacheDir;

        String uploadFilePath = cacheDirPath + File.separator + "ciphered_" + chatMessData.content;

        Box.Native crypto = AGApplication.sodium;
        ResponseData responseData = null;
        try
        {
            responseData = new ResponseData();

            String sourceFilePath = cacheDirPath + File.separator + chatMessData.content;
            File encryptingFile = new File(sourceFilePath);
            int realLen;
            byte[] parsedFileBuffer;
            try (RandomAccessFile file = new RandomAccessFile(encryptingFile, "r")) {
                realLen = (int) file.length();
                parsedFileBuffer = new byte[realLen];
                file.readFully(parsedFileBuffer);
            }
            long l = realLen + 48;
            byte[] cryptedFileBytes = new byte[(int) l];

            Assert.assertTrue(crypto.cryptoBoxSeal(cryptedFileBytes, parsedFileBuffer, realLen,
                    Base64.decode(ChatDB.getInstance()
                            .getChatRoomById(chatMessData.roomId).extraInfo, Base64.NO_WRAP)));

            try (FileOutputStream fileOutputStream = new FileOutputStream(uploadFilePath)) {
                fileOutputStream.write(cryptedFileBytes);
            }

            File uploadFile = new File(uploadFilePath);
            httpsClient = new DefaultHttpClient();
            HttpParams params = httpsClient.getParams();
            params.setParameter("http.connection.timeout", 15 * 1000);
            params.setParameter("http.socket.timeout", 15 * 1000);
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            // Takes the browser-compatible hostname verifier that Apache HttpClient provides, and
            // installs it on the library's default SSL socket factory.
            org.apache.http.conn.ssl.X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            SchemeRegistry registry = new SchemeRegistry();
            org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));
            // SingleClientConnManager holds one connection at a time, built from the registry:
            // plain sockets on port 80 and the SSL factory above on 443.
            org.apache.http.impl.conn.SingleClientConnManager mgr = new org.apache.http.impl.conn.SingleClientConnManager(httpsClient.getParams(), registry);
            // The first DefaultHttpClient only supplies the timeout and protocol parameters; the
            // request goes through httpsClient2. Both are shut down in finally.
            httpsClient2 = new DefaultHttpClient(mgr, httpsClient.getParams());

            final String url = "https://server.example/rest";
            HttpPost post = new HttpPost(GuideServerSetting.url(url + "/chat/upload/" + chatMessData.id));

            if (AppPreferences.sInstance.getChatProfileId() != null)
                post = new HttpPost(GuideServerSetting.url(url + "/chat/upload/" + chatMessData.id
                        + "/" + AppPreferences.sInstance.getChatProfileId()));

            post.addHeader("Accept", "application/json");
            if (token != null)
                post.addHeader("Authorization", "Bearer " + token);

            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.setCharset(MIME.UTF8_CHARSET);
            multipartEntityBuilder.addBinaryBody("file", uploadFile, ContentType.MULTIPART_FORM_DATA,
                    uploadFile.getName());
            post.setEntity(multipartEntityBuilder.build());

            HttpResponse response = httpsClient2.execute(post);
            if (response.getStatusLine().getStatusCode() != 200)
            {
                Logger2.logError(TAG, "Exception!!! " + "Bad response code: " + response.getStatusLine().getStatusCode());
                return null;
            }
            return responseData;
        }
        catch (Exception ex)
        {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
        catch (Error er)
        {
            Logger2.logErrorWithCause(TAG, "Exception!!!", er);
        }
        finally
        {
            if (httpsClient != null)
                httpsClient.getConnectionManager().shutdown();

            if (httpsClient2 != null)
                httpsClient2.getConnectionManager().shutdown();

            final File fileToDelete = new File(uploadFilePath);
            fileToDelete.delete();
        }
        return null;
    }

    /**
     * Serializes object with Gson, sends it as POST or issues a GET, and parses a 2xx or 1xx reply
     * into responseClass. It returns a holder built from the status string for codes of 300 or
     * more, and null when parsing fails or the request throws. With usePost false, the serialized
     * body is computed but not sent.
     */
    public static <T> ResponseHolder<T> sendHttpRequest(String url, Object object, Class<T> responseClass, boolean usePost) {
        String json = new Gson().toJson(object);
        // For these two endpoints the object's own toString is sent verbatim in place of Gson
        // output, so that string has to be exactly the body the server expects.
        if (url.contains("updateDeviceCode") || url.contains("searchpartners"))
        {  json = object.toString();  }

        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseHolder<T> holder = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            if (usePost) {
                urlConnection.setRequestMethod("POST");
                // The length is counted in encoded bytes, not characters. String.getBytes uses the
                // platform charset, which is UTF-8 on Android, so {"a":"é"} is 9 characters but 10
                // bytes.
                urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                urlConnection.setDoOutput(true);
            } else {
                urlConnection.setRequestMethod("GET");
            }
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (usePost) urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            if (usePost) {
                os = urlConnection.getOutputStream();
                os.write(json.getBytes());
                os.flush();
            }

            // getResponseCode blocks until the status line arrives, and in POST mode this happens
            // after the body was flushed. Any redirect or error status, 300 or higher, takes this
            // branch.
            if (urlConnection.getResponseCode() >= 300) {
                Logger2.logError(TAG, "Exception!!! server.resp.code:" + urlConnection.getResponseCode() + " server.resp.message:" + urlConnection.getResponseMessage());
                // The holder gets the status as a decimal string, for example 404 becomes "404",
                // instead of a parsed object.
                return new ResponseHolder<>("" + urlConnection.getResponseCode());
            }

            InputStream input = urlConnection.getInputStream();
            try {
                // A parse failure is logged and leaves holder null even though the server answered
                // with a success status, so callers cannot tell it apart from a network failure.
                holder = new ResponseHolder<>(ResourceProvider.getInstance().parseJson(input, responseClass));
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }

        return holder;
    }

    /**
     * Works like sendHttpRequest but never returns null: every failure becomes a RuntimeException
     * that carries only the message text, without the original cause. The connection and both
     * streams are closed in finally, and close errors are ignored.
     */
    public static <T> ResponseHolder<T> sendHttpRequestRx(String url, Object object, Class<T> responseClass, boolean usePost) {
        String json = new Gson().toJson(object);
        if (url.contains("updateDeviceCode") || url.contains("searchpartners"))
        {  json = object.toString();  }

        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        InputStream is = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            if (usePost) {
                urlConnection.setRequestMethod("POST");
                urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                urlConnection.setDoOutput(true);
            } else {
                urlConnection.setRequestMethod("GET");
            }
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (usePost) urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            if (usePost) {
                os = urlConnection.getOutputStream();
                os.write(json.getBytes());
                os.flush();
            }

            if (urlConnection.getResponseCode() >= 300) {
                // This exception is caught by the outer catch and wrapped again, so a 404 reaches
                // the caller as "Exception: ResponseCode: 404".
                throw new RuntimeException("ResponseCode: " + urlConnection.getResponseCode());
            }

            is = urlConnection.getInputStream();

            try {
                return new ResponseHolder<>(ResourceProvider.getInstance().parseJson(is, responseClass));
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                // The outer catch wraps this one too, so a parse failure surfaces as "Exception:
                // Exception: <parser message>".
                throw new RuntimeException("Exception: " + ex.getMessage());
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            throw new RuntimeException("Exception: " + e.getMessage());
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uploads a DataBox as a JSON text part together with one media file from COMMENTS_FOLDER to
     * the media endpoint. It returns null on any status other than 200 and on any exception. On
     * success the ResponseData carries only the parsed body; its code is never set.
     */
    public static ResponseData sendPostRequestWithMultipart(DataBox box, String filename) {
        DefaultHttpClient httpClient = null;
        BufferedReader br = null;
        ResponseData responseData = null;
        try {
            String json = new Gson().toJson(box);
            File file;
            // Only the first object's comment decides the attachment. With filename "abc", a photo
            // maps to "<comments>/abc-tablet.jpg" and any other type maps to "<comments>/abc.mp4".
            // An empty object list or a null comment throws here and returns null.
            if (box.getObjects().get(0).getComment().getType().equals(Comment.TYPE.photo)) {
                file = new File(COMMENTS_FOLDER + filename + "-tablet.jpg");
            } else {
                file = new File(COMMENTS_FOLDER + filename + ".mp4");
            }

            responseData = new ResponseData();
            httpClient = new DefaultHttpClient();

            HttpParams params = httpClient.getParams();
            params.setParameter("http.connection.timeout", 15 * 1000);
            params.setParameter("http.socket.timeout", 15 * 1000);
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            final String url = "https://server.example/rest" + "/media/putanyfile";
            HttpPost post = new HttpPost(GuideServerSetting.url(url));
            post.addHeader("Accept", "application/json");
            if (token != null)
                post.addHeader("Authorization", "Bearer " + token);

            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.setCharset(MIME.UTF8_CHARSET);
            // The whole box is sent as a text part named "dataBoxAsJsonString" next to the binary
            // part "file", so the server receives metadata and content in one request.
            multipartEntityBuilder.addPart("dataBoxAsJsonString", new StringBody( json, ContentType.TEXT_PLAIN ) );
            multipartEntityBuilder.addBinaryBody("file", file, ContentType.MULTIPART_FORM_DATA, file.getName());
            post.setEntity(multipartEntityBuilder.build());

            HttpResponse response = httpClient.execute(post);
            // The body of a rejected request is not read; the finally block still shuts down the
            // client.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            HttpEntity entity = response.getEntity();
            br = new BufferedReader(new InputStreamReader(entity.getContent()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }

            if (sb.length() > 0) {
                responseData.setBody(new ObjectMapper().readValue(sb.toString(), new TypeReference<Map<String, Object>>() {
                }));
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            return null;
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return responseData;
    }

    /**
     * GETs the URL and returns the raw reply as one string with line breaks removed. It returns
     * null when the body is empty, when an error status makes getInputStream throw, or when the
     * connection fails.
     */
    public static String checkEntryWasUploadedRequest(String url) {
        HttpURLConnection urlConnection = null;
        BufferedReader br = null;
        String result = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("GET");
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);

            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);

            // The status code is not checked. Any status that lets getInputStream succeed has its
            // body returned, and the caller is left to interpret the text.
            br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            if (sb.length() > 0) {
                result = sb.toString();
            }

        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return result;
    }

    /**
     * Writes the whole DataBox as JSON to a fixed file in external storage and returns that file,
     * or null when the first ObjBox or its comment is missing or the write fails.
     */
    private static File transformViaFile(DataBox obj) throws IOException {
        if (obj.getObjects() == null || obj.getObjects().isEmpty())
            return null;
        ObjBox objBox = obj.getObjects().get(0);
        if (objBox == null) return null;
        Comment comment = objBox.getComment();
        if (comment == null) return null;

        FileOutputStream fos = null;
        JsonWriter writer = null;
        File file = null;

        try {
            // The name only follows the comment type, photo or any other type; either way the
            // content is the JSON text of the box, not the media itself.
            file = new File(Environment.getExternalStorageDirectory(), (comment.getType().equals(Comment.TYPE.photo) ? DEFAULT_FILE_PHOTO_NAME : DEFAULT_FILE_MEDIA_NAME));
            fos = new FileOutputStream(file);
            writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(fos)));
            // Gson streams the box through the JsonWriter, so the JSON is never built as a string
            // in memory.
            new Gson().toJson(obj, DataBox.class, writer);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return null;
        } finally {
            // Closing the writer flushes and closes the chain down to fos. The later flush and
            // close on fos act on a stream that is already closed.
            if (writer != null) {
                writer.close();
            }

            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
        return file;
    }

    /**
     * Writes each attached TransferFile of the first comment to disk, adds the DataBox as a JSON
     * file, zips the list with MiscUtils.zipFiles, and returns a File for the fixed zip name in
     * external storage. Before writing the JSON, it sets the caller's object list to null.
     */
    private static File transformViaZipFile(DataBox obj) throws IOException {
        if (obj == null) return null;
        List<ObjBox> objBoxList = obj.getObjects();
        if (objBoxList == null || objBoxList.isEmpty())
            return null;
        ObjBox objBox = objBoxList.get(0);
        if (objBox == null) return null;
        Comment comment = objBox.getComment();
        if (comment == null) return null;
        Comment.TYPE type = comment.getType();

        FileOutputStream fos = null;
        JsonWriter writer = null;
        File zipFile = null;
        File baseDir = new File(NetworkUtils.getAppDirectory());
        List<String> filesList = new ArrayList<>();

        try {
            //collecting all files for transferring
            Map<FileTarget, TransferFile> files = null;

            // Only audio, video and photo comments contribute files; for any other type files
            // stays null and the zip gets only the JSON.
            if (type.equals(Comment.TYPE.audio)){
                files = comment.getAudio().getFiles();
            } else if (type.equals(Comment.TYPE.video)){
                files = comment.getVideo().getFiles();
            } else if (type.equals(Comment.TYPE.photo)){
                files = comment.getPhoto().getFiles();
            }

            if (files != null){
                for (Map.Entry<FileTarget, TransferFile> entry : files.entrySet()) {
                    TransferFile transferFile = entry.getValue();
                    String filePath = transferFile.getName();
                    // Each file is written to the path held in its name. A write that fails is
                    // logged and left out of the zip, and the upload continues without it.
                    if (MiscUtils.writeBytesToFile(filePath, transferFile.getData())){
                        filesList.add(filePath);
                    } else {
                        Logger2.logError(TAG, "Preparation of the file " + filePath + " for transferring was unsuccessful!");
                    }
                }
            }

            //write DataBox object to json file
            zipFile = new File(baseDir, DEFAULT_FILE_JSON_NAME);
            // The variable first names the JSON file and is reassigned to the zip below. Its path
            // is added to the list before that reassignment.
            fos = new FileOutputStream(zipFile);
            writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(fos)));
            Gson gson = new Gson();
            // Nulling the object list keeps the attached bytes, which already sit in separate
            // files, out of the JSON. This changes the caller's DataBox.
            obj.setObjects(null);
            gson.toJson(obj, DataBox.class, writer);
            // Flushing before zipping pushes the buffered JSON into the file, so the archive gets
            // the complete text even though the writer is closed only in finally.
            writer.flush();

            filesList.add(zipFile.getPath());
            MiscUtils.zipFiles(filesList.toArray(new String[0]));
            // The returned File points at the fixed zip name in external storage. Whether zipFiles
            // actually wrote it there is not checked, so a missing file shows up later when the
            // caller opens it.
            zipFile = new File(Environment.getExternalStorageDirectory(), DEFAULT_FILE_ZIP_NAME);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return null;
        } finally {
            if (writer != null) {
                writer.close();
            }

            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }

        return zipFile;
    }

    /**
     * Deletes the four fixed names under the external storage root and ignores the delete results.
     * Files in other directories, such as the copies written under the app directory, are not
     * touched.
     */
    private static void deleteTempMediaAndPhotoFiles() {
        String[] filePaths = {DEFAULT_FILE_PHOTO_NAME, DEFAULT_FILE_MEDIA_NAME, DEFAULT_FILE_JSON_NAME, DEFAULT_FILE_ZIP_NAME};
        for (String path : filePaths) {
            final File fileToDelete = new File(Environment.getExternalStorageDirectory(), path);
            fileToDelete.delete();
        }
    }

    public static String getToken() {
        return token;
    }

    /**
     * Replaces the bearer token for every later request from any thread. Passing null stops the
     * Authorization header from being sent.
     */
    public static void setToken(String token) {
        HttpRequestHelper.token = token;
    }

    /**
     * GETs the URL and returns a ResponseData shaped like the POST helpers: code preset to 500,
     * then the real status, and a body only for a non-empty JSON object reply.
     */
    public static ResponseData sendGetRequest(String url) {
        HttpURLConnection urlConnection = null;
        BufferedReader br = null;
        ResponseData responseData = null;

        try {
            responseData = new ResponseData();
            responseData.setCode(500);
            // Replaces the calling thread's StrictMode policy with one that permits everything, so
            // network access on that thread is not flagged. The change stays in effect after the
            // method returns.
            StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(threadPolicy);

            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("GET");
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            // Reading the code first keeps the status even when getInputStream then throws for a
            // 4xx or 5xx reply.
            responseData.setCode(urlConnection.getResponseCode());
            br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            if (sb.length() > 0) {
                responseData.setBody(new ObjectMapper().readValue(sb.toString(), new TypeReference<Map<String, Object>>() {
                }));
            }

        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return responseData;
    }

    /**
     * Same request as sendGetRequest but leaves StrictMode alone. On Android's main thread the
     * default policy makes the network call throw, which is caught here and leaves code 500.
     */
    public static ResponseData sendGetRequestInOwnThread(String url) {
        HttpURLConnection urlConnection = null;
        BufferedReader br = null;
        ResponseData responseData = null;

        try {
            responseData = new ResponseData();
            responseData.setCode(500);

            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("GET");
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            responseData.setCode(urlConnection.getResponseCode());
            br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            if (sb.length() > 0) {
                responseData.setBody(new ObjectMapper().readValue(sb.toString(), new TypeReference<Map<String, Object>>() {
                }));
            }

        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return responseData;
    }

    /**
     * Like sendHttpRequest, but the caller passes the JSON text, so no Gson serialization or
     * endpoint-specific toString swap takes place.
     */
    public static <T> ResponseHolder<T> sendHttpRequest2(String url, String json, Class<T> responseClass, boolean usePost) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseHolder<T> holder = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            if (usePost) {
                urlConnection.setRequestMethod("POST");
                urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
                urlConnection.setDoOutput(true);
            } else {
                urlConnection.setRequestMethod("GET");
            }
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (usePost) urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            if (usePost) {
                os = urlConnection.getOutputStream();
                os.write(json.getBytes());
            }

            // The flush is split from the write but still runs only for POST, before
            // getResponseCode reads the status.
            if (usePost) {
                os.flush();
            }

            if (urlConnection.getResponseCode() >= 300) {
                Logger2.logError(TAG, "Exception!!! server.resp.code:" + urlConnection.getResponseCode() + " server.resp.message:" + urlConnection.getResponseMessage());
                return new ResponseHolder<>("" + urlConnection.getResponseCode());
            }

            InputStream input = urlConnection.getInputStream();
            try {
                holder = new ResponseHolder<>(ResourceProvider.getInstance().parseJson(input, responseClass));
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }

        return holder;
    }
    /**
     * Requests the address list with no Authorization header and parses the reply with
     * parseAddressesJson. No status check is made, so an error status makes getInputStream throw
     * and the method returns null.
     */
    public static ResponseHolder<AddressContainer> sendHttpRequestFoAddresses(String url) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseHolder<AddressContainer> holder = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("GET");
            // The output stream is opened and flushed with no bytes written, so the request
            // carries no body.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);

            os = urlConnection.getOutputStream();
            os.flush();

            InputStream input = urlConnection.getInputStream();
            try {
                holder = new ResponseHolder<>(ResourceProvider.getInstance().parseAddressesJson(input));
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }

        return holder;
    }

    /**
     * POSTs the given JSON and parses a reply below 300 with parseCitiesJson. Higher codes return
     * a holder built from the status string; a parse failure or a thrown error returns null.
     */
    public static ResponseHolder<CitiesContainer> sendHttpRequestForCities(String url, String json) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseHolder<CitiesContainer> holder = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);

            os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();

            if (urlConnection.getResponseCode() >= 300) {
                Logger2.logError(TAG, "Exception!!! server.resp.code:" + urlConnection.getResponseCode() + " server.resp.message:" + urlConnection.getResponseMessage());
                return new ResponseHolder<>("" + urlConnection.getResponseCode());
            }

            InputStream input = urlConnection.getInputStream();
            try {
                holder = new ResponseHolder<>(ResourceProvider.getInstance().parseCitiesJson(input));
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }

        return holder;
    }

    /**
     * Always POSTs the JSON, whatever usePost is. The flag only decides whether the thread's
     * StrictMode policy is relaxed first. Unlike sendHttpRequest2, a status of 300 or more is
     * returned as a code holder without being logged.
     */
    public static <T> ResponseHolder<T> sendHttpRequestForContact(String url, String json, Class<T> responseClass, boolean usePost) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseHolder<T> holder = null;

        try {
            URL _url = new URL(GuideServerSetting.url(url));

            // With usePost true the permissive thread policy stays in place after the call; with
            // false, the request runs under whatever policy the thread already has.
            if (usePost){
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(threadPolicy);
            }
            urlConnection = (HttpURLConnection) _url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);

            os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();

            if (urlConnection.getResponseCode() >= 300) {
                return new ResponseHolder<>("" + urlConnection.getResponseCode());
            }

            InputStream input = urlConnection.getInputStream();
            try {
                holder = new ResponseHolder<>(ResourceProvider.getInstance().parseJson(input, responseClass));
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }

        return holder;
    }

    /**
     * GET with no Authorization header and no timeouts set, so the connection's default timeouts
     * apply. The reply is parsed directly with Gson, not through ResourceProvider.
     */
    public static <T> ResponseHolder<T> sendTransportHttpRequest(String url, Class<T> responseClass) {
        HttpURLConnection urlConnection = null;
        ResponseHolder<T> holder = null;

        try {
            // URL construction is still routed through GuideServerSetting.url, as in every other
            // request here.
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("GET");

            if (urlConnection.getResponseCode() >= 300) {
                Logger2.logError(TAG, "server.resp.code:" + urlConnection.getResponseCode() + " server.resp.message:" + urlConnection.getResponseMessage());
                return new ResponseHolder<>("" + urlConnection.getResponseCode());
            }

            InputStream input = urlConnection.getInputStream();
            try {
                final InputStreamReader isr = new InputStreamReader(input);

                final Gson gson = new GsonBuilder().create();
                T obj = gson.fromJson(isr, responseClass);
                // Primitives.wrap maps a primitive class to its wrapper, for example int.class to
                // Integer.class, so the cast also works when a primitive class is passed in. Other
                // classes are cast unchanged.
                obj = Primitives.wrap(responseClass).cast(obj);
                holder = new ResponseHolder<>(obj);
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return holder;
    }

    /**
     * POSTs the JSON and parses the reply with parseHistoryNotificationJson. On success it returns
     * a holder built from the notifications field instead of the whole response. Status and
     * failure handling follow sendHttpRequestForCities.
     */
    public static ResponseHolder<PushHistoryResponse> sendHttpRequestForPushHistory(String url, String json) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseHolder<PushHistoryResponse> holder = null;

        try {
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);

            os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();

            if (urlConnection.getResponseCode() >= 300) {
                Logger2.logError(TAG, "server.resp.code:" + urlConnection.getResponseCode() + " server.resp.message:" + urlConnection.getResponseMessage());
                return new ResponseHolder<>("" + urlConnection.getResponseCode());
            }

            InputStream input = urlConnection.getInputStream();
            try {
                // The holder carries the parsed entries; it has none when the body did not parse.
                PushHistoryResponse parsed = ResourceProvider.getInstance().parseHistoryNotificationJson(input);

                // The holder is raw because the value is the notifications field, not a
                // PushHistoryResponse, so the declared type argument is not checked here.
                holder = new ResponseHolder(parsed == null ? null : parsed.notifications);
            } catch (Exception ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }

        return holder;
    }

    /**
     * Serializes obj with Gson and POSTs it as JSON. It returns a ResponseData with code preset to
     * 500, then the real status, and a body only when a non-empty JSON object comes back. It never
     * returns null.
     */
    public static ResponseData sendPostRequest(String url, Object obj) {
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        ResponseData responseData = null;

        try {
            // Serializing inside the try means a Gson failure is logged and the method returns
            // null, because responseData has not been created yet at this point.
            String json = new Gson().toJson(obj);
            responseData = new ResponseData();
            responseData.setCode(500);
            urlConnection = (HttpURLConnection) new URL(GuideServerSetting.url(url)).openConnection();
            urlConnection.setRequestMethod("POST");
            if (token != null)
                urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            urlConnection.addRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();

            responseData.setCode(urlConnection.getResponseCode());
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            if (sb.length() > 0) {
                responseData.setBody(new ObjectMapper().readValue(sb.toString(), new TypeReference<Map<String, Object>>() {
                }));
            }

        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        }
        return responseData;
    }
}
