/*
 * Static helpers for file I/O, text and number formatting, image loading, and joining lists into
 * strings. The three image loaders share one sizing rule for SVGs: each dimension is the given
 * value, or half of map_marker_size when that value is zero, and both are replaced by the
 * document's own width and height when both are positive. loadDrawableAndCache and renderSvgToFile
 * also save the rendered bitmap as a PNG in the city directory for the current destination, under
 * the network base path. Raster images go through BitmapDrawable and fall back to
 * decodeSampledBitmap on OutOfMemoryError. Many I/O failures are logged and returned as null or
 * false instead of being thrown.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;

import app.log.Logger2;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.vontobelcoaching.guide.R;

import com.caverock.androidsvg.SVGParseException;
import com.caverock.androidsvg.SVG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Safelist;

public abstract class MiscUtils
{
    public static final int                 ZERO = 0;

    static
    {
        // The created format instance is discarded, and no field keeps it.
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    }

    /**
     * @param input
     * @param dir
     * @param fileName
     * @return File saved into fileSystem
     */
    public static File saveStreamToFile(InputStream input, String dir, String fileName)
    {
        // The whole stream is buffered in memory before the file is opened, so no file is created
        // if reading fails. Any exception, including a null input, is logged and gives null. The
        // caller keeps ownership of input, which is not closed here.
        File file = null;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at end of stream, and also if it returns 0.
            for (int i = input.read(buf); i > 0; i = input.read(buf))
                baos.write(buf, 0, i);

            file = new File(dir + File.separator + fileName);
            // Missing parent directories are created first so that FileOutputStream can open the
            // path.
            ensureDirectory(file.getParent());
            OutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.close();
            
        }
        catch (Exception e)
        {
        	Logger2.logErrorWithCause("JUtils", "Exception!!!", e);
            return null;
        }
        return file;
    }

    /**
     * Creates the directory and its missing parents only when nothing exists at the path, so an
     * existing regular file there is left alone. A failed mkdirs is only logged.
     */
    public static void ensureDirectory(String dirStr)
    {
        File dir = new File(dirStr);

        if (!dir.exists()) // check directory
        {
            final boolean mkdirs = dir.mkdirs();            
            if (!dir.isDirectory())
            {
                dir.getAbsolutePath();
            }
            if (!mkdirs)
            {
            	Logger2.logError("JUtils", "mkdirs failed");
            }
        }
    }

    /**
     * Get a distance in meter format: $km $m
     * 
     * @param distance
     *            The distance in meters
     * @return String formatted
     */
    public static String formatDistance(double distance)
    {
        String unit = "";

        // Example: 2500.7 gives kilometers 2 and meters 500, so the result is "2" + km + " 500" +
        // m. 1000 gives "1" + km with a trailing space, and values below 1 or negative give an
        // empty string.
        int kilometers = (int) (distance / 1000f);
        int meters = (int) (distance % 1000);

        if (kilometers > 0)
        {
            unit += (kilometers + ResourceProvider.getStringForCurrentLocale(R.string.distance_km) + " ");
        }
        if (meters > 0)
            unit += (meters + ResourceProvider.getStringForCurrentLocale(R.string.distance_m));

        return unit;
    }

    /**
     * Get a millisecond duration to hours and minutes String format
     * 
     * @param millis
     *            duration in milliseconds
     * @return formatted String
     */
    public static String formatDuration(long millis)
    {
        // Example: 5,400,000 ms gives 1 hour; subtracting 3,600,000 leaves 1,800,000, which is 30
        // minutes. The result joins the two parts with no separator. Seconds are dropped, so
        // anything under 60,000 ms gives an empty string.
        final TimeUnit milliseconds = TimeUnit.MILLISECONDS;
        final long durationHours = milliseconds.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(durationHours);
        final long durationMinutes = milliseconds.toMinutes(millis);

        String unit = "";

        unit += durationHours > 0 ? durationHours
                + AGApplication.instance.getString(R.string.time_hours) : "";
        unit += durationMinutes > 0 ? durationMinutes
                + AGApplication.instance.getString(R.string.time_minutes) : "";

        return unit;
    }

    public static Bitmap decodeSampledBitmap(InputStream in)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass reads the stream, so it is marked here and reset before the real decode.
        if (!in.markSupported())
            in = new BufferedInputStream(in);
        // The mark limit of Integer.MAX_VALUE lets reset work however many bytes the bounds pass
        // read, which means the buffer may end up holding the whole image.
        in.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(in, null, options);
        try
        {
            in.reset();
        }
        catch (IOException e)
        {
            // If the stream cannot be rewound, the real decode is skipped and null is returned.
            return null;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Halves both dimensions until either falls below 100, doubling the sample size on each
        // full step. For 1600x900: 800x450 gives 2, 400x225 gives 4, 200x112 gives 8, then 100x56
        // stops at 8. A failed bounds pass leaves outWidth at -1, which halves to 0 and keeps the
        // size at 1.
        while (true)
        {
            if ((width /= 2) < 100 || (height /= 2) < 100)
                break;
            inSampleSize *= 2;
        }
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        return BitmapFactory.decodeStream(in, null, options2);
    }

    /**
     * Format a timestamp in milliseconds to specified pattern, for instance
     * "dd.MM.yyy" or "HH:mm:SS".
     * If pattern is empty or null "dd.MM.yyyy HH:mm:ss.SSS ZZZZ" is used
     * 
     * @param ms
     *            the date and time in milliseconds
     * @param pattern
     *            the date and time pattern
     * @return the formated date and time
     */
    public static String formatTimestamp(long ms, String pattern)
    {
        // Both the calendar and the formatter use the default locale and time zone. A new
        // SimpleDateFormat is built on each call, so no formatter state is shared between callers.
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(ms);
        if (pattern == null || pattern.isEmpty())
            pattern = "dd.MM.yyyy HH:mm:ss.SSS ZZZZ";
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

	public static BitmapDrawable loadDrawable(String urlName, InputStream is, int density_portrait, int density_landscape)
			throws SVGParseException
			{
		BitmapDrawable drawable = null;

		// A null stream returns before urlName is read, so urlName may then be null.
		if (is == null)
			return null;

		// The suffix check is case-sensitive, so a name ending in "SVG" takes the raster branch.
		if (urlName.endsWith("svg"))
		{
			int portrait, landscape;
			SVG docSVG = SVG.getFromInputStream(is);

			// A zero density means half of map_marker_size in pixels. When docSVG.getDocumentWidth() and
			// docSVG.getDocumentHeight() are both positive, they replace both sizes.
			portrait = density_portrait == 0 ? AGApplication.instance.getResources().getDimensionPixelSize(R.dimen.map_marker_size) / 2
					: density_portrait;

			landscape = density_landscape == 0 ? AGApplication.instance.getResources().getDimensionPixelSize(R.dimen.map_marker_size) / 2
					: density_landscape;

			if (docSVG.getDocumentWidth() > 0 && docSVG.getDocumentHeight() > 0)
			{
				portrait = (int) docSVG.getDocumentWidth();
				landscape = (int) docSVG.getDocumentHeight();
			}
			// Bitmap.createBitmap throws IllegalArgumentException if either size is zero or
			// negative. Example: a 48x32 document always gives a 48x32 bitmap, whatever densities
			// are passed.
			final Bitmap bm = Bitmap.createBitmap(portrait, landscape, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bm);
			docSVG.renderToCanvas(canvas);
			drawable = new BitmapDrawable(AGApplication.instance.getResources(), bm);
		}
		else
		{
			try
			{
				drawable = new BitmapDrawable(AGApplication.instance.getResources(), is);
			}
			catch (OutOfMemoryError e)
			{
				Logger2.logErrorWithCause("JUtils", "Exception!!!", e);
				final Bitmap bm = decodeSampledBitmap(is);
				drawable = new BitmapDrawable(AGApplication.instance.getResources(), bm);
			}

		}

		return drawable;
			}

	public static BitmapDrawable loadDrawableAndCache(String urlName, InputStream is, int density_portrait, int density_landscape)
			throws SVGParseException
			{
		BitmapDrawable drawable = null;

		if (urlName.endsWith("svg"))
		{
			int portrait, landscape;
			SVG docSVG = SVG.getFromInputStream(is);

			portrait = density_portrait == 0 ? AGApplication.instance.getResources().getDimensionPixelSize(R.dimen.map_marker_size) / 2
					: density_portrait;

			landscape = density_landscape == 0 ? AGApplication.instance.getResources().getDimensionPixelSize(R.dimen.map_marker_size) / 2
					: density_landscape;

			if (docSVG.getDocumentWidth() > 0 && docSVG.getDocumentHeight() > 0)
			{
				portrait = (int) docSVG.getDocumentWidth();
				landscape = (int) docSVG.getDocumentHeight();
			}
			final Bitmap bm = Bitmap.createBitmap(portrait, landscape, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bm);
			docSVG.renderToCanvas(canvas);
			drawable = new BitmapDrawable(AGApplication.instance.getResources(), bm);

			// The PNG goes into city_<destinationId> under the base path. That directory is not
			// created here, so if it is missing, FileOutputStream throws FileNotFoundException,
			// which is swallowed, and the drawable is still returned.
			String dest = NetworkUtils.getBasePath()+ File.separator 
					+ "city_"+ AppPreferences.sInstance.getDestinationId();

			// Only text after a slash beyond index 0 is taken, so a leading "/" stays part of the
			// name.
			int i = urlName.lastIndexOf("/");
			if (i > 0)
			{ // keep only the file name
				urlName = urlName.substring(i + 1);
			}
			String name;
			FileOutputStream fos = null;
			try
			{
				// The last three characters are swapped for "png", so "icons/pin.svg" becomes
				// "pin.png".
				name = urlName.substring(0, urlName.length() - 3)+"png";

				File create = new File(dest, name);

				try
				{
					fos = new FileOutputStream(create);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				catch (FileNotFoundException e)
				{
				}
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		else
		{
			try
			{
				drawable = new BitmapDrawable(AGApplication.instance.getResources(), is);
			}
			catch (OutOfMemoryError e)
			{
				final Bitmap bm = decodeSampledBitmap(is);
				drawable = new BitmapDrawable(AGApplication.instance.getResources(), bm);
			}

		}
		return drawable;
			}

	/**
	 * Renders like loadDrawableAndCache but returns the written PNG file instead of a drawable.
	 * Names not ending in "svg" give null without reading the stream.
	 */
	public static File renderSvgToFile(String urlName, InputStream is, int density_portrait, int density_landscape)
			throws SVGParseException
			{
		File pngFile = null;
		if (urlName.endsWith("svg"))
		{
			int portrait, landscape;
			SVG docSVG = SVG.getFromInputStream(is);

			portrait = density_portrait == 0 ? AGApplication.instance.getResources().getDimensionPixelSize(R.dimen.map_marker_size) / 2
					: density_portrait;

			landscape = density_landscape == 0 ? AGApplication.instance.getResources().getDimensionPixelSize(R.dimen.map_marker_size) / 2
					: density_landscape;

			if (docSVG.getDocumentWidth() > 0 && docSVG.getDocumentHeight() > 0)
			{
				portrait = (int) docSVG.getDocumentWidth();
				landscape = (int) docSVG.getDocumentHeight();
			}
			final Bitmap bm = Bitmap.createBitmap(portrait, landscape, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bm);
			docSVG.renderToCanvas(canvas);

			String dest = NetworkUtils.getBasePath()+ File.separator 
					+ "city_"+ AppPreferences.sInstance.getDestinationId();

			int i = urlName.lastIndexOf("/");
			if (i > 0)
			{ // keep only the file name
				urlName = urlName.substring(i + 1);
			}
			String name;
			FileOutputStream fos = null;
			try
			{
				name = urlName.substring(0, urlName.length() - 3)+"png";

				pngFile = new File(dest, name);

				try
				{
					fos = new FileOutputStream(pngFile);
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				catch (FileNotFoundException e)
				{
					// Cleared so that the caller gets null instead of a path that was never opened
					// for writing.
					pngFile = null;
				}
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}


		return pngFile;
			}


	/**
	 * Builds 10 lowercase letters. nextFloat is in [0,1), so multiplying by 26 gives an index from
	 * 0 to 25. For example, 0.5 gives 13, which is 'n'.
	 */
	public static String randomString()
	{
		final StringBuilder sb = new StringBuilder(10);
		final Random r = new Random();

		final char zero = 'a';
		final char range = 'z'-zero+1;
		for (int i = 0; i < 10; i++)
		{
			sb.append((char) (zero+(int) (r.nextFloat()*range)));
		}
		return sb.toString();
	}

	public static void logMemoryUsage() {
		// The Debug sizes are in bytes; dividing by 1024*1024 converts them to MiB.
		final Double allocated = Double.valueOf(android.os.Debug.getNativeHeapAllocatedSize())/(1024*1024);
		final Double available = Double.valueOf(android.os.Debug.getNativeHeapSize())/(1024*1024);
		final Double free = Double.valueOf(android.os.Debug.getNativeHeapFreeSize())/(1024*1024);
		final DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		final ActivityManager activityManager = (ActivityManager)AGApplication.instance.getSystemService(
				Context.ACTIVITY_SERVICE);
		activityManager.getMemoryClass();

		df.format(allocated);
		df.format(available);
		df.format(free);
		// Integer division happens before the value is boxed, so total and max memory are
		// truncated to whole MiB. The free memory figure divides by 1048576.0 and keeps its
		// fraction.
		df.format(Double.valueOf(Runtime.getRuntime().totalMemory()/1048576));
		df.format(Double.valueOf(Runtime.getRuntime().maxMemory()/1048576));
		df.format(Double.valueOf(Runtime.getRuntime().freeMemory()/1048576.0));
	}

	/**
	 * Safelist.none() keeps only the text, and entities in the output use XHTML escaping.
	 */
	public static String stripHtml(String html) {
		final Document.OutputSettings settings = new Document.OutputSettings();
		settings.escapeMode(Entities.EscapeMode.xhtml);
		// The result is still escaped text; for example, "<b>a</b> &amp; b" comes back as "a &amp;
		// b".
		return Jsoup.clean(html, "", Safelist.none(), settings); 
	}

	/**
	 * Puts "\n" after every element, including the last, so ["a","bc"] gives "a\nbc\n". A null or
	 * empty list returns a message string instead of an empty one, and a null element appears as
	 * "null".
	 */
	public static String joinStrings(List<String> l)
	{
		if (l==null)
			return "List is null";
		if (l.size()==0)
			return "List is empty";

		final StringBuilder sb = new StringBuilder(l.size()*l.get(0).length());
		for (String s : l) {
			sb.append(s).append("\n");
		}
		return sb.toString();
	}

	/**
	 * toStringCmd is called once on the first element to size a builder and then once on every
	 * element, so the first element is passed twice. An empty list returns at once; a null list
	 * throws NullPointerException.
	 */
	public static void stringifyAll(ArrayList l, StringifyCallback stringifyCallback) 
	{
		if (l.size()==0)
			return;

		final StringBuilder sb = new StringBuilder(l.size()*stringifyCallback.toStringCmd(l.get(0)).length());
		for (Object o : l) {
			stringifyCallback.toStringCmd(o);
		}
	}

	/**
	 * Same output shape as joinStrings, but a null element throws NullPointerException because
	 * toString is called on it.
	 */
	public static String joinObjects(List l) 
	{
		if (l==null)
			return "List is null";
		if (l.size()==0)
			return "List is empty";

		final StringBuilder sb = new StringBuilder(l.size()*l.get(0).toString().length());
		for (Object s : l) {
			sb.append(s.toString()).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Overwrites any existing file and does not create parent directories. true is returned once
	 * the write succeeds, even if the later close fails, because that failure is only printed.
	 */
	public static boolean writeBytesToFile(String pathname, byte[] data) {
		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(pathname);
			fOut.write(data);
			return true;
		}
		catch (IOException e)
		{
			Logger2.logErrorWithCause("JUtils", "makeFileFromBytes", e);
		}
		finally
		{
			if (fOut != null)
			{
				try
				{
					fOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static Uri parseUriWithDefaultScheme(String urlStr)
	{
		Uri uri = Uri.parse(urlStr);
		if (uri.getScheme() == null)
		{
			// if there is not scheme prepend http
			urlStr = "http://" + urlStr;

			uri = Uri.parse(urlStr);
		}
		return uri;
	}

	/**
	 * 
	 * @param s underscore separated pairs i.e. key_value_key2_value2
	 * @return parsed HashMap or null in case of malformed string
	 */
	public static HashMap parseKeyValuePairs(String s)
	{
		// Example: "a_1_b_2" gives {a=1, b=2}, while "a_1_b" splits into three parts and gives
		// null. A repeated key keeps its last value. Trailing empty parts are dropped by split, so
		// "a_" and "" also give null, and a null s throws NullPointerException.
		final HashMap hm = new HashMap();
		String[] keyValues = s.split("_");
		if (keyValues.length % 2 != 0)
			return null;
		for (int i = 0; i < keyValues.length; i+=2) 
		{
			hm.put(keyValues[i], keyValues[i+1]);
		}
		return hm;
	}

	/**
	 * Writes "zipForHttpFile.zip" to the external storage root, naming each entry by the text
	 * after the last "/". Two files with the same base name make putNextEntry throw. Errors are
	 * only logged.
	 */
	public static void zipFiles(String[] files)
	{
		final int BUFFER_SIZE = 1024;

		BufferedInputStream origin = null;
		ZipOutputStream out = null;

		try
		{
			// The same archive name is used on every call, so an earlier archive is replaced.
			FileOutputStream dest = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "zipForHttpFile" + ".zip"));
			out = new ZipOutputStream(new BufferedOutputStream(dest));

			byte data[] = new byte[BUFFER_SIZE];

			// An exception on any file ends the loop, so later files are not added to the archive.
			for (int i = 0; i < files.length; i++)
			{
				FileInputStream fi = new FileInputStream(files[i]);
				origin = new BufferedInputStream(fi, BUFFER_SIZE);

				// A path with no "/" gives index -1 + 1 = 0, so the whole string becomes the entry
				// name.
				final ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1)
				{
					out.write(data, 0, count);
				}
				origin.close();
			}

			out.close();

		}
		catch (FileNotFoundException e)
		{
			Logger2.logErrorWithCause("JUtils", "fnf catched", e);
		}		
		catch (IOException e)
		{
			Logger2.logErrorWithCause("JUtils", "ioe catched", e);
		}
		finally
		{
			if (origin != null)
			{
				try
				{
					origin.close();
				}
				catch (IOException e)
				{
					Logger2.logErrorWithCause("JUtils", "fin catch", e);
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					Logger2.logErrorWithCause("JUtils", "fin catch", e);
				}
			}

		}
	}
}
