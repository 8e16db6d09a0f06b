/*
 * Runs one of several background jobs chosen by the int type code, reading its arguments from the
 * untyped fields first, second and owner and casting them per branch, so whoever builds it must
 * pair each type with matching objects. The jobs are: handing a typeface to a font callback;
 * building a transit route online or offline and posting it to the map activity's main thread;
 * handing a value to a consumer; calling a Callable; a few fragment list and transition steps;
 * downloading a file into the image cache with progress and a final rename; and, by default,
 * passing on a scan result. Types 2 and 1 work as a pair: callAndPost calls the Callable on the
 * running thread, then posts a new type 1 task to the owner Handler so the consumer receives the
 * result on that Handler's thread.
 */
package app.background;

import util.StringUtils;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.m_2;
import androidx.fragment.app.n_2;
import androidx.fragment.app.r1_2;

import androidx.core.content.res.ResourcesCompat.FontCallback;

import com.squareup.picasso.s_2;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.download.Utils;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.transport.TransportGraph;
import com.cyrotia.audioguide.data.transport.graphhopper.Graph;
import com.cyrotia.audioguide.data.transport.graphhopper.Leg;
import com.cyrotia.audioguide.data.transport.graphhopper.Path;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.FontCallbackHolder;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.transport.TransportHelper;
import environment.NetworkUtils;
import app.function.ValueConsumer;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.scan.ScanResultHandler;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import app.work.WorkProcessor;
import app.work.Token;
import app.util.CallbackHolder;

public final class TaskRunnable implements Runnable
{
    /**
     * Selects the branch in run(); codes 0 to 9 have their own cases and any other value falls to
     * the scan-result default.
     */
    public final int type;
    /**
     * Per-type arguments. owner holds a different kind of object per type (an activity, a Handler,
     * a CallbackHolder or the posting TaskRunnable), and second may be null for type 1 when the
     * Callable failed.
     */
    public final Object first;
    public final Object second;
    public final Object owner;

    /**
     * General constructor; the caller chooses the type and must supply objects whose runtime
     * classes match the casts made in that type's branch.
     */
    public TaskRunnable( final Object owner, final int type, final Object first, final Object second )
    {
        this.type = type;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    /**
     * Shortcut for type 5: the work processor goes in first, the token in second and the extras in
     * owner, which is the order run() casts them back in.
     */
    public TaskRunnable( final WorkProcessor processor, final Token token, final CallbackHolder extras )
    {
        this.type = 5;
        this.first = processor;
        this.second = token;
        this.owner = extras;
    }

    /**
     * Type 0 job: first must be a FontCallbackHolder and second the Typeface; when the holder's
     * callback is null the typeface is dropped without any error.
     */
    private void deliverFont()
    {
        final FontCallbackHolder f = ( FontCallbackHolder ) first;
        final Typeface t = ( Typeface ) second;
        final FontCallback callback = ( FontCallback ) f.callback;

        if ( callback != null )
            callback.onFontRetrieved( t );
    }

    /**
     * Type 6 job: first and second are the start and end LatLng. The route is fetched from the
     * online service when the network is up, otherwise from the local routing helper if it reports
     * ready, otherwise it stays null. The result is posted to the main thread of the
     * FastMapActivity held in owner in all three cases.
     */
    private void calculateRoute()
    {
        // A stored start time of zero means none was chosen, so a default of the current instant
        // plus 15 minutes is stored instead; for example, a call made at 10:00 UTC stores the
        // epoch millis for 10:15.
        if ( AppData.getInstance().getTransportStartTime() == 0 )
        {
            Calendar C = Calendar.getInstance();
            C.setTime( new Date() );
            C.add( Calendar.MINUTE, 15 );
            C.setTimeZone( TimeZone.getDefault() );
            AppData.getInstance().setTransportStartTimeUTC( C.getTimeInMillis() );
        }

        // The stored epoch millis are read back as a UTC date-time, so both the URL parts and the
        // offline query use UTC regardless of the device zone.
        ZonedDateTime startDateUTC = Instant.ofEpochMilli( AppData.getInstance().getTransportStartTime() ).atZone(ZoneId.of( "UTC" ) );
        TransportGraph res = null;
        if ( NetworkUtils.isOnline() )
        {
            LatLng from = (LatLng) first;
            LatLng to = (LatLng) second;
            DateTimeFormatter dtfH = DateTimeFormatter.ofPattern("HH:mm:ss");
            DateTimeFormatter dtfD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // With a start of 14:05:00 UTC the URL gets the date in yyyy-MM-dd form, then T, then
            // 14:05:00, and the .000Z suffix appended below.
            String timeStr = startDateUTC.format(dtfH);
            String dateStr = startDateUTC.format(dtfD);

            StringBuilder url = new StringBuilder();
            url.append("https://routing.example/route?point=");
            url.append(from.getLat());
            url.append(",");
            url.append(from.getLng());
            url.append("&point=");
            url.append(to.getLat());
            url.append(",");
            url.append(to.getLng());
            // When the transport flags equal 0xfe the blocked_route_types parameter is left out;
            // otherwise it is filled from TransportHelper.getAllowedModeFlags applied to those
            // flags.
            StringUtils.appendAll(url, (AppData.getInstance().getTransportFlags() == 0xfe)? "" : "&pt.blocked_route_types=" + TransportHelper.getAllowedModeFlags(AppData.getInstance().getTransportFlags()),
                    "&pt.profile=true&pt.ignore_transfers=false&type=json&locale=ru-RU&key=&pt.earliest_departure_time=",
                    dateStr, "T");
            url.append(timeStr);
            url.append( ".000Z&elevation=false&profile=pt" );

            // The reply is parsed into a Graph; it counts as a success only when the holder, its
            // body and a null code all hold, and any other outcome leaves res null.
            ResponseHolder response = HttpRequestHelper.sendTransportHttpRequest(url.toString(), Graph.class);
            if (response != null && response.getResponse() != null && ((Graph) response.getResponse()).getCode() == null)
            {
                Graph result = (Graph) response.getResponse();
                // Drop the first walk-only path and every path that uses a disabled transport type
                Iterator<Path> it = result.getPaths().iterator();
                boolean walkDropped = false;
                while (it.hasNext())
                {
                    Path p = it.next();
                    // The walkDropped flag limits this removal to the first path made of one walk
                    // leg; later walk-only paths stay unless the mode check below removes them.
                    if (!walkDropped && p.getLegs().size() == 1 && "walk".equals(p.getLegs().get(0).getType()))
                    {
                        it.remove();
                        walkDropped = true;
                        continue;
                    }
                    // A path is removed as soon as one of its legs has a mode the current flags do
                    // not allow, and the break is needed because calling it.remove() twice for the
                    // same element throws IllegalStateException.
                    for ( Leg l : p.getLegs() )
                    {
                        String type = TransportHelper.getLegMode(l);
                        if (!TransportHelper.isModeAllowed(AppData.getInstance().getTransportFlags(), type))
                        {
                            it.remove();
                            break;
                        }
                    }
                }

                // An empty list here means every path was filtered out, which triggers a second
                // request with blocked types taken from getAllowedModeFlags(2) rather than from
                // the user's flags.
                if (result.getPaths().isEmpty())
                {
                    // Nothing left: query again with a different set of blocked route types
                    StringBuilder url2 = new StringBuilder();
                    url2.append("https://routing.example/route?point=");
                    url2.append(from.getLat());
                    url2.append(",");
                    url2.append(from.getLng());
                    url2.append("&point=");
                    url2.append(to.getLat());
                    url2.append(",");
                    url2.append(to.getLng());
                    url2.append("&pt.blocked_route_types=");
                    url2.append(TransportHelper.getAllowedModeFlags(2));
                    // This retry URL does not carry the pt.profile and pt.ignore_transfers
                    // parameters that the first request sends.
                    StringUtils.appendAll(url2, "&type=json&locale=ru-RU&key=&pt.earliest_departure_time=", dateStr, "T", timeStr);
                    url2.append( ".000Z&elevation=false&profile=pt" );

                    response = HttpRequestHelper.sendTransportHttpRequest(url2.toString(), Graph.class);
                    if (response != null && response.getResponse() != null && ((Graph) response.getResponse()).getCode() == null)
                    {
                        // The retry result is not filtered: if any of its paths has exactly one
                        // leg, the whole graph with all its paths is converted, and if none does,
                        // res stays null.
                        result = (Graph) response.getResponse();
                        it = result.getPaths().iterator();
                        while (it.hasNext())
                        {
                            Path p = it.next();
                            if (p.getLegs().size() == 1)
                            {
                                res = TransportHelper.toTransportGraph(result);
                                break;
                            }
                        }
                    }
                    else
                    {
                        // When the retry fails, the already filtered first result, now with an
                        // empty path list, is converted instead.
                        res = TransportHelper.toTransportGraph(result);
                    }
                }
                else
                {
                    res = TransportHelper.toTransportGraph(result);
                }
            }
        }
        else if ( GraphHopperHelper.getInstance().isReady() )
            res = GraphHopperHelper.getInstance().calculateTransportGraph( ( (LatLng) first).getLat(), ( (LatLng) first).getLng()
                                                                            , ( (LatLng) second).getLat(), ( (LatLng) second).getLng(), startDateUTC
                                                                            , AppData.getInstance().getTransportFlags(), ( AppData.getInstance().getTransportFlags() & 0x200 ) == 512, "en" );

        // Always posts, even when res is null; the s_2 object is built with code 4, this task and
        // the result, and runs on the owner activity's main looper.
        new Handler( ( (FastMapActivity) owner ).getMainLooper() ).post( new s_2( 4, this, res ) );
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public void run()
    {
        // Each branch casts first, second and owner to the classes its type expects, so a
        // mismatched construction fails here with a ClassCastException.
        switch ( type )
        {
            case 6:
                calculateRoute();
                break;

            case 1:
                ( (ValueConsumer) this.first ).accept( second );
                break;

            case 2:
                callAndPost();
                break;

            case 4:
                ( (m_2) first ).completeSpecialEffect();

                if ( Log.isLoggable( "FragmentManager", Log.VERBOSE ) )
                    Log.v( "FragmentManager", "Transition for operation " + (r1_2) second + "has completed" );

                break;

            // n_2.applyContainerChanges() runs only when second was found and removed from the list.
            case 3:
                if ( ( (List) first ).contains( (r1_2) second ) )
                {
                    ( (List) first ).remove( (r1_2) second );
                    n_2.applyContainerChanges( (r1_2) second );
                }
                break;

            // Type 0 hands the typeface to the font callback.
            case 0:
                deliverFont();
                break;

            case 5:
                ( (WorkProcessor) first ).process( (Token) second, (CallbackHolder) owner );
                break;

            case 7:
                {
                    // Type 7 downloads the URL in second into RESTImageCache under the storage
                    // path; the file name is first with "_" appended, which marks a file still
                    // being written.
                    StringBuilder filePath = new StringBuilder();
                    filePath.append( NetworkUtils.getStoragePath() );
                    StringUtils.appendAll( filePath, File.separator, "RESTImageCache", File.separator );
                    final String path = StringUtils.appendAndBuild( filePath, (String) first, "_" );
                    Utils.createFolderForFile( path ); // the image cache folder, made before the download as ResourceProvider does
                    BufferedInputStream input = null;
                    long fileSize;
                    OutputStream output = null;

                    HttpURLConnection httpURLConnection = null;
                    String fromPath = path;
                    String toPath = path;

                    String fileUrl = (String) second;


                    try
                    {
                        // The URL in second is passed through the guide server settings before it
                        // is opened.
                        final URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url( fileUrl ));
                        httpURLConnection = (HttpURLConnection) url.openConnection();

                        // getContentLength returns -1 when the server sends no length; the
                        // truncating cast below then gives a size of 0 MB.
                        fileSize = httpURLConnection.getContentLength();
                        // Keep at least 20 MB free after the download
                        final long freeMemory = (long) ( new File( NetworkUtils.getStoragePath() ).getFreeSpace() / (float) ( 1024 * 1024 ) );
                        final long cz = (long) ( fileSize / (float) ( 1024 * 1024 ) );
                        if ( freeMemory - cz < 20 )
                        {
                            // Message 4 goes to the notification view activity's handler, when it
                            // has one, so that activity can react to the lack of space.
                            if (((HotelInfoHotelNotificationViewActivity) owner).messageHandler != null)
                                ((HotelInfoHotelNotificationViewActivity) owner).messageHandler.sendEmptyMessage(4);

                            // Returning inside the try still runs the finally block, which
                            // disconnects the opened connection.
                            return;
                        }
                        // A progress counter keyed by first is created only when none exists yet,
                        // so an existing counter is reused and overwritten by this download.
                        if ( AppData.getInstance().getLoadedPdfProgress( (String) first ) == null )
                        {
                            final AtomicInteger atomicInteger = new AtomicInteger( 0 );
                            AppData.getInstance().setLoadedPdfProgress( (String) first, atomicInteger );
                        }
                        input = new BufferedInputStream( httpURLConnection.getInputStream() );
                        FileOutputStream fo = new FileOutputStream( path );
                        // Both the output buffer and the read buffer are 100,000 bytes.
                        output = new BufferedOutputStream( fo, 100 * 1000 );

                        int bytesRead;
                        byte[] buffer = new byte[100 * 1000];
                        long total = 0;
                        // read returns -1 at end of stream, so the test is >= 0 and a read of zero
                        // bytes simply loops again.
                        while ( ( bytesRead = input.read( buffer, 0, buffer.length ) ) >= 0 )
                        {
                            total += bytesRead;
                            // Progress is the byte count as a percent of the reported length; for
                            // example, 25,000,000 bytes of 100,000,000 stores 25.
                            double b = (double) total / (double) fileSize * 100;
                            final AtomicInteger a = AppData.getInstance().getLoadedPdfProgress( (String) first );
                            a.set( (int) b );
                            output.write( buffer, 0, bytesRead );
                        }
                    }
                    catch ( Exception e )
                    {
                        // Any failure while opening, reading or writing is logged and the finally
                        // block still closes the streams and the connection.
                        Logger2.logErrorWithCause( "HotelInfoHotelNotificationViewActivity", "Exception!!!", e );
                    }
                    finally
                    {
                        // Output is closed before input, and close errors are ignored so one
                        // failing close does not stop the other cleanup.
                        if ( output != null )
                        {
                            try
                            {
                                output.close();
                            }
                            catch ( Exception ignored )
                            {
                            }
                        }
                        if ( input != null )
                        {
                            try
                            {
                                input.close();
                            }
                            catch ( Exception ignore )
                            {
                            }
                        }

                        if ( httpURLConnection != null )
                            httpURLConnection.disconnect();

                        // A complete download loses the trailing "_" of its file name
                        final AtomicInteger a = AppData.getInstance().getLoadedPdfProgress( (String) first );
                        // The rename happens only when the shared counter for first has reached
                        // 100, so an interrupted copy keeps its "_" name.
                        if ( a != null && a.get() >= 100 )
                            try
                            {
                                File file = new File( fromPath );
                                // Dropping the last character removes the trailing "_", for
                                // example turning ".../RESTImageCache/guide_" into
                                // ".../RESTImageCache/guide".
                                File file1 = new File( toPath.substring( 0, toPath.length() - 1 ) );
                                file.renameTo( file1 );

                                // The pdfCreateTime map is read, updated with the current epoch
                                // millis under first, and written back whole.
                                HashMap<String, String> s = AppPreferences.sInstance.getStringMap( "pdfCreateTime" );
                                s.put( (String) first, "" + System.currentTimeMillis() );
                                AppPreferences.sInstance.putStringMap( "pdfCreateTime", s );
                            }
                            catch ( Exception | Error e )
                            {
                                // Error is caught as well as Exception, so a failure here is
                                // logged instead of leaving the worker thread.
                                Logger2.logErrorWithCause( "HotelInfoHotelNotificationViewActivity", "Exception!!!", e );
                            }
                    }
                    break;
                }
            case 8:
                {
                    // Type 8 makes the same cached download as type 7; the only difference is that
                    // the low-space message goes to the HotelInfoInformationActivity handler and
                    // errors are logged under that name.
                    StringBuilder filePath = new StringBuilder();
                    filePath.append( NetworkUtils.getStoragePath() );
                    StringUtils.appendAll( filePath, File.separator, "RESTImageCache", File.separator );
                    final String path = StringUtils.appendAndBuild( filePath, (String) first, "_" );
                    Utils.createFolderForFile( path ); // the image cache folder, made before the download as ResourceProvider does
                    BufferedInputStream input = null;
                    OutputStream output = null;

                    HttpURLConnection httpURLConnection = null;
                    String fromPath = path;
                    String toPath = path;
                    long fileSize;

                    String fileUrl = (String) second;

                    try
                    {
                        final URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url( fileUrl ));
                        httpURLConnection = (HttpURLConnection) url.openConnection();

                        fileSize = httpURLConnection.getContentLength();
                        // Keep at least 20 MB free after the download
                        final long freeMemory = (long) ( new File( NetworkUtils.getStoragePath() ).getFreeSpace() / (float) ( 1024 * 1024 ) );
                        final long cz = (long) ( fileSize / (float) ( 1024 * 1024 ) );
                        // Same 20 MB margin as in type 7, computed from whole megabytes of free
                        // space and of the reported length.
                        if ( freeMemory - cz < 20 )
                        {
                            // Message 4 is sent only when that activity has a message handler;
                            // either way the task returns and the finally block runs.
                            if (((HotelInfoInformationActivity) owner).messageHandler != null)
                                ((HotelInfoInformationActivity) owner).messageHandler.sendEmptyMessage(4);

                            return;
                        }
                        if ( AppData.getInstance().getLoadedPdfProgress( (String) first ) == null )
                        {
                            final AtomicInteger atomicInteger = new AtomicInteger( 0 );
                            AppData.getInstance().setLoadedPdfProgress( (String) first, atomicInteger );
                        }

                        input = new BufferedInputStream( httpURLConnection.getInputStream() );
                        FileOutputStream fo = new FileOutputStream( path );
                        output = new BufferedOutputStream( fo, 100 * 1000 );

                        int bytesRead;
                        byte[] buffer = new byte[100 * 1000];
                        long total = 0;
                        while ( ( bytesRead = input.read( buffer, 0, buffer.length ) ) >= 0 )
                        {
                            total += bytesRead;
                            // Progress as a percent of the reported length, stored in the shared
                            // counter for first so other code can read it while the copy runs.
                            double b = (double) total / (double) fileSize * 100;
                            final AtomicInteger a = AppData.getInstance().getLoadedPdfProgress( (String) first );
                            a.set( (int) b );
                            output.write( buffer, 0, bytesRead );
                        }
                    }
                    catch ( Exception e )
                    {
                        Logger2.logErrorWithCause( "HotelInfoInformationActivity", "Exception!!!", e );
                    }
                    finally
                    {
                        if ( output != null )
                        {
                            try
                            {
                                output.close();
                            }
                            catch ( Exception ignored )
                            {
                            }
                        }
                        if ( input != null )
                        {
                            try
                            {
                                input.close();
                            }
                            catch ( Exception ignore )
                            {
                            }
                        }

                        if ( httpURLConnection != null )
                            httpURLConnection.disconnect();

                        // A complete download loses the trailing "_" of its file name
                        final AtomicInteger a = AppData.getInstance().getLoadedPdfProgress( (String) first );
                        // Only a counter at 100 or more makes the "_" file take its final name and
                        // get a creation time in pdfCreateTime.
                        if ( a != null && a.get() >= 100 )
                            try
                            {
                                File file = new File( fromPath );
                                File file1 = new File( toPath.substring( 0, toPath.length() - 1 ) );
                                file.renameTo( file1 );
                                HashMap<String, String> s = AppPreferences.sInstance.getStringMap( "pdfCreateTime" );
                                s.put( (String) first, "" + System.currentTimeMillis() );
                                AppPreferences.sInstance.putStringMap( "pdfCreateTime", s );
                            }
                            catch ( Exception | Error e )
                            {
                                Logger2.logErrorWithCause( "HotelInfoInformationActivity", "Exception!!!", e );
                            }
                    }
                    break;
                }
            case 9:
                {
                    // Type 9 downloads into the same cache without the free-space check and
                    // without percent updates while copying.
                    StringBuilder filePath = new StringBuilder();
                    filePath.append( NetworkUtils.getStoragePath() );
                    StringUtils.appendAll( filePath, File.separator, "RESTImageCache", File.separator );
                    final String path = StringUtils.appendAndBuild( filePath, (String) first, "_" );
                    Utils.createFolderForFile( path ); // the image cache folder, made before the download as ResourceProvider does
                    BufferedInputStream input = null;
                    OutputStream output = null;

                    HttpURLConnection httpURLConnection = null;
                    String fromPath = path;
                    String toPath = path;

                    String fileUrl = (String) second;

                    try
                    {
                        final URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url( fileUrl ));
                        httpURLConnection = (HttpURLConnection) url.openConnection();

                        // Creates the counter for first only when none exists, so a progress value
                        // is already present during the copy.
                        if ( AppData.getInstance().getLoadedPdfProgress( (String) first ) == null )
                        {
                            final AtomicInteger atomicInteger = new AtomicInteger( 0 );
                            AppData.getInstance().setLoadedPdfProgress( (String) first, atomicInteger );
                        }
                        input = new BufferedInputStream( httpURLConnection.getInputStream() );
                        FileOutputStream fo = new FileOutputStream( path );
                        output = new BufferedOutputStream( fo, 100 * 1000 );

                        int bytesRead;
                        byte[] buffer = new byte[100 * 1000];
                        while ( ( bytesRead = input.read( buffer, 0, buffer.length ) ) >= 0 )
                        {
                            output.write( buffer, 0, bytesRead );
                        }
                        // The counter for first is replaced by one holding 100 only after the loop
                        // reaches end of stream; an exception before this point skips the
                        // replacement.
                        final AtomicInteger a = new AtomicInteger( 100 );
                        AppData.getInstance().setLoadedPdfProgress( (String) first, a );
                    }
                    catch ( Exception e )
                    {
                        Logger2.logErrorWithCause( "HotelInfoPdfViewActivity", "Exception!!!", e );
                    }
                    finally
                    {
                        if ( output != null )
                        {
                            try
                            {
                                output.close();
                            }
                            catch ( Exception ignored )
                            {
                            }
                        }
                        if ( input != null )
                        {
                            try
                            {
                                input.close();
                            }
                            catch ( Exception ignore )
                            {
                            }
                        }

                        if ( httpURLConnection != null )
                            httpURLConnection.disconnect();

                        // A complete download loses the trailing "_" of its file name
                        final AtomicInteger a = AppData.getInstance().getLoadedPdfProgress( (String) first );
                        // The same completion test as types 7 and 8 decides whether the "_" file
                        // is renamed and its time recorded.
                        if ( a != null && a.get() >= 100 )
                            try
                            {
                                File file = new File( fromPath );
                                File file1 = new File( toPath.substring( 0, toPath.length() - 1 ) );
                                file.renameTo( file1 );

                                final HashMap<String, String> s = AppPreferences.sInstance.getStringMap( "pdfCreateTime" );
                                s.put( (String) first, "" + System.currentTimeMillis() );
                                AppPreferences.sInstance.putStringMap( "pdfCreateTime", s );
                            }
                            catch ( Exception | Error e )
                            {
                                Logger2.logErrorWithCause( "HotelInfoPdfViewActivity", "Exception!!!", e );
                            }
                    }
                    break;
                }
            default:
                ( (ScanResultHandler) first ).handleScanResult( 1, (ScanResult) second );
                break;
        }
    }

    /**
     * Type 2 job: first must be a Callable, second the ValueConsumer for its result and owner the
     * Handler. The Callable runs on the current thread, and its result is delivered by posting a
     * new type 1 task to that Handler, so the consumer runs on the Handler's thread.
     */
    private void callAndPost()
    {
        Object result;
        try
        {
            result = ( (Callable) first).call();
        }
        catch( Exception e )
        {
            // Any exception from the Callable is logged and delivered as a null result, so the
            // consumer cannot tell failure from a null return.
            Logger2.logErrorWithCause( "TaskRunnable", "Exception!!!", e );
            result = null;
        }

        ( (Handler) owner ).post( new TaskRunnable( this, 1, (ValueConsumer) second, result ) );
    }
}
