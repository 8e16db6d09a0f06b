/*
 * Static logging facility that sends error entries to the platform log or to FallbackLogger, and
 * can also append them to a log file. Entries that arrive before the file exists are formatted and
 * buffered in pendingLogs4Unconfigured. The file under the app's files directory is set up lazily
 * inside logToFile, which then installs a CrashHandler and flushes the buffer into the file. All
 * state is static and shared, and logToFile and logToMemory are synchronized on the class. context
 * must be set and fileLoggingEnabled must be true before a file can be created.
 */
package app.log;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import app.web.FallbackLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public abstract class Logger2 {

    private final static Pattern duplicateJustifier = Pattern.compile("(\\$\\d+)+$");
    /**
     * Its mode picks the output in every logging method: 13 routes to FallbackLogger.log, and any
     * other value routes to android.util.Log.
     */
    public final static FallbackLogger fallbackLogger = new FallbackLogger(null);

    static {
        new HashSet<>();
    }


    public static boolean debugEnabled = false;

    // errors are logged if either loggingEnabled or debugEnabled is set
    public final static boolean loggingEnabled = true;

    // log lines kept in memory until the log file can be written
    public final static ArrayList pendingLogs4Unconfigured = new ArrayList();
    /**
     * logError and logErrorWithCause reach logToFile only when this is true, and setup runs only
     * when it is true. While it is false and no file is ready, direct logToFile calls only buffer
     * the entry.
     */
    public static boolean fileLoggingEnabled = false;

    /**
     * Becomes true on the first logToFile call that gets past the permission check. Setup runs on
     * that call, and again on a later call while the file is not ready; the buffer is then flushed.
     */
    public static boolean hasWritePermission = false;
    /**
     * Setup reads this context's files directory and package name, so it must be non-null by then
     * or a NullPointerException follows.
     */
    public static Context context = null;
    /**
     * If this is set before setup, the name is used instead of a generated one.
     */
    public static String logFileName = null;
    /**
     * If this is already non-null when setup runs, creating the directory and file and installing
     * the crash handler are skipped, and only the file's existence is checked.
     */
    public static String logDirectory = null;

    /**
     * This becomes true only when the file exists at the end of setup. Once it is true, each
     * logToFile call appends straight to the file.
     */
    public static boolean logFileReady = false;
    /**
     * Captured when the class loads and written into the first file entry during setup.
     */
    public final static long startTime = System.currentTimeMillis();


    /**
     * Sends the entry to one output chosen by fallbackLogger.mode, then also to logToFile when
     * fileLoggingEnabled is set.
     */
    public static void logError(final String tag, final String message) {
        if ((loggingEnabled == true) || (debugEnabled == true)) {
            // mode 13 forwards the entry to the fallback logger
            switch (fallbackLogger.mode) {
                case 13:
                    FallbackLogger.log("e", tag, message, null);
                    break;

                default:
                    android.util.Log.e(tag, message);
                    break;
            }

            if (true == fileLoggingEnabled) {
                logToFile("e", tag, message, null);
            }
        }
    }


    /**
     * Works like logError but passes cause on to the chosen output and to logToFile.
     */
    public static void logErrorWithCause(final String tag, final String message, final Throwable cause) {
        if ((loggingEnabled == true) || (debugEnabled == true)) {
            switch (fallbackLogger.mode) {
                case 13:
                    FallbackLogger.log("e", tag, message, cause);
                    break;

                default:
                    android.util.Log.e(tag, message, cause);
                    break;
            }

            if (true == fileLoggingEnabled) {
                logToFile("e", tag, message, cause);
            }
        }
    }


    /**
     * Joins the directory and name with the platform separator. Before setup both are null, so the
     * result is "null" + separator + "null".
     */
    public static String getLogFilePath() {
        return logDirectory + File.separator + logFileName;
    }


    /**
     * Formats one entry and appends it to pendingLogs4Unconfigured. For mode "e", tag "T" and
     * message "m", the first line is [e] [timestamp] [T] [m]. A cause adds its message, then a
     * line with its class name and message, then one "at" line per stack frame, each starting with
     * [mode] [tag].
     */
    public static synchronized void logToMemory(final String mode, final String tag, final String message, final Throwable cause) {
        try {
            final StringBuilder sb = new StringBuilder();

            final Timestamp timestamp = new Timestamp(System.currentTimeMillis());

            sb.append("[" + mode + "] [" + timestamp.toString() + "] [" + tag + "] [" + message + "]");


            if (cause != null) {
                sb.append("\n" + cause.getMessage());


                final StackTraceElement trace[] = cause.getStackTrace();
                sb.append("\n[" + mode + "] [" + tag + "]\t" + cause.getClass().getCanonicalName() + ": " + cause.getMessage());
                for (int i = 0; i < trace.length; i++) {
                    sb.append("\n[" + mode + "] [" + tag + "]\t\tat " + trace[i].toString());
                }
            }


            pendingLogs4Unconfigured.add(sb.toString());
        } catch (Exception e) {
            // Formatting failures go through logErrorWithCause, which reaches logToFile again when
            // file logging is on.
            Logger2.logErrorWithCause("LOG", "Exception!!!", e);
        }
    }


    /**
     * The permission and setup branch runs only while hasWritePermission is false. After it has
     * succeeded, each call goes straight to the write at the end, which appends to a ready file or
     * else buffers the entry with logToMemory.
     */
    public static synchronized void logToFile(final String mode, final String tag, final String message, final Throwable cause) {
        if (hasWritePermission == false) {
            String arg2 = "has no WritePermission";

            switch (fallbackLogger.mode) {
                case 13:
                    FallbackLogger.log("d", "LOG", arg2, null);
                    break;

                default:
                    android.util.Log.d("LOG", arg2);
                    break;
            }

            // From Android R on, the storage permission is not checked. Below R, the early return
            // leaves hasWritePermission false, so the check repeats on the next call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // no storage permission yet, keep the entry in memory
                arg2 = "has no WriteExternalStoragePermission";

                switch (fallbackLogger.mode) {
                    case 13:
                        FallbackLogger.log("d", "LOG", arg2, null);
                        break;

                    default:
                        android.util.Log.d("LOG", arg2);
                        break;
                }


                logToMemory(mode, tag, message, cause);

                return;
            }


            arg2 = "hasWriteExternalStoragePermission";

            switch (fallbackLogger.mode) {
                case 13:
                    FallbackLogger.log("d", "LOG", arg2, null);
                    break;

                default:
                    android.util.Log.d("LOG", arg2);
                    break;
            }


            final Context currentContext = context;
            final boolean currentFileLoggingEnabled = fileLoggingEnabled;

            if (hasWritePermission == false) {
                // This is set before setup, so the recursive logToFile calls below skip this
                // branch and go straight to the write path.
                hasWritePermission = true;

                // if this is the first time that we had the possibiliy to run this function
                // then we should initialise filePath-strings
                initialise:
                {
                    // Setup runs only when no file is ready and file logging was enabled when this
                    // call began.
                    if ((logFileReady == false) && (currentFileLoggingEnabled == true)) {
                        if (logDirectory == null) {
                            // Builds a name suffix from the current timestamp: colons are removed
                            // and spaces and dots become underscores, so a time part 10:05:07.5
                            // becomes 100507_5.
                            final String replacement = ("_AG_" + (new Timestamp(System.currentTimeMillis())).toString().replaceAll("\\:", "").replaceAll("[ \\.]", "_"));

                            final String logFileName_2 = (logFileName == null) ? ("log" + replacement + ".log") : logFileName;
                            // The log directory is <files dir>/Android/data/<package name>.
                            String arg = currentContext.getFilesDir() + File.separator + "Android" + File.separator + "data" + File.separator + currentContext.getPackageName();


                            final String storageState = Environment.getExternalStorageState();
                            // If storage is not mounted and the directory is not internal, setup is
                            // abandoned: logDirectory stays null and logFileReady stays false. Setup
                            // is attempted again on a later call.
                            if (storageState.equals(Environment.MEDIA_MOUNTED) || arg.startsWith(String.valueOf(currentContext.getFilesDir()))) {
                            } else {
                                Logger2.logError("LOGTOFILE", "failed to create log file path [" + arg + "] because MEDIA IS NOT MOUNTED");
                                break initialise;
                            }


                            // fileToLog is the directory and file is the log file inside it; both
                            // are created only when the file is missing.
                            final File fileToLog = new File(arg);
                            final File file = new File(arg, logFileName_2);

                            if (file.exists() == false) {
                                file.getAbsolutePath();

                                if (fileToLog.exists() == false) {
                                    // A failed mkdirs is only logged; setup still goes on to try
                                    // createNewFile.
                                    final boolean isOkay = fileToLog.mkdirs();

                                    if (fileToLog.isDirectory() == false) {
                                        fileToLog.getAbsolutePath();
                                    }

                                    if (isOkay == false) {
                                        Logger2.logError("LOGTOFILE", "mkdirs failed");
                                    }
                                }

                                try {
                                    // A false result from createNewFile is only logged; only an
                                    // IOException abandons setup.
                                    if (file.createNewFile() == false) {
                                        String message3 = "failed to create log file [" + file.toString() + "]";
                                        Logger2.logError("LOGTOFILE", message3);
                                    }

                                    if (file.isFile() == false) {
                                        Logger2.logError("LOGTOFILE", "failed to create log file [" + file.toString() + "] AT LEAST AS FILE");
                                    }
                                } catch (IOException ex) {
                                    String message4 = "failed to create log file [" + file.toString() + "]";

                                    Logger2.logErrorWithCause("LOGTOFILE", message4, ex);

                                    break initialise;
                                }
                            }


                            // Reached when the file already existed or its creation threw no
                            // IOException. From here on, getLogFilePath returns the real path.
                            logDirectory = arg;
                            logFileName = logFileName_2;

                            // install the crash handler once, keeping the previous default handler
                            final Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();


                            // The instanceof test keeps a second CrashHandler from being chained
                            // in. The current default handler, which may be null, is read again
                            // and stored as the one to forward to.
                            if ((existingHandler == null) || (existingHandler instanceof CrashHandler == false)) {
                                getLogFilePath();
                                final CrashHandler cHandler = new CrashHandler();
                                cHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                                Thread.setDefaultUncaughtExceptionHandler(cHandler);
                            }
                        }


                        // logFileReady depends only on whether the file exists, so a failed
                        // creation leaves it false and the entry is buffered below.
                        if ((new File(getLogFilePath())).exists() == true) {
                            logFileReady = true;
                        }

                        fileLoggingEnabled = true;

                        // If the file is ready, this recursive call goes straight to the write
                        // path, so the start-time line lands in the file before the buffered
                        // entries. Otherwise the line is buffered behind them.
                        logToFile("d", "Log Initialisation", "APPLICATION START TIME:" + startTime, null);
                    }
                }

                // Setup did not produce a log file: the entry stays in memory and setup is tried
                // again on a later call.
                if (logFileReady == false) {
                    hasWritePermission = false;
                    logToMemory(mode, tag, message, cause);
                    return;
                }

                final String fileName = getLogFilePath();


                arg2 = "start flushPrepermissionArrayToFile";

                switch (fallbackLogger.mode) {
                    case 13:
                        FallbackLogger.log("d", "LOG", arg2, null);
                        break;

                    default:
                        android.util.Log.d("LOG", arg2);
                        break;
                }


                // Writes the flush start marker to the file through the direct write path.
                logToFile("d", "Log", arg2, null);

                final ArrayList completeList = pendingLogs4Unconfigured;
                final Iterator listIterator = completeList.iterator();
                boolean allWrittenToFile = true;
                // Each buffered line opens its own appending writer, so one failed write does not
                // stop the rest. Failures are reported only to the platform or fallback log.
                while (listIterator.hasNext()) {
                    final String msg = (String) listIterator.next();

                    try {
                        final FileWriter fStream = new FileWriter(fileName, true);
                        final BufferedWriter out = new BufferedWriter(fStream);
                        final PrintWriter extra = new PrintWriter(out);


                        extra.println(msg);

                        extra.close();
                    } catch (final IOException ex) {
                        allWrittenToFile = false;
                        final String message5 = "IOException while flushing array-logging to file [" + fileName + "] message: [" + msg + "]";
                        String arg_2 = message5;
                        if ((loggingEnabled == true) || (debugEnabled == true)) {
                            switch (fallbackLogger.mode) {
                                case 13:
                                    FallbackLogger.log("e", "LOGTOFILE", arg_2, ex);
                                    break;

                                default:
                                    android.util.Log.e("LOGTOFILE", arg_2, ex);
                                    break;
                            }
                        }
                    }
                }

                arg2 = "end flushPrepermissionArrayToFile";

                logToFile("d", "Log", arg2, null);
                switch (fallbackLogger.mode) {
                    case 13:
                        FallbackLogger.log("d", "LOG", arg2, null);
                        break;

                    default:
                        android.util.Log.d("LOG", arg2);
                        break;
                }

                // The buffer is cleared only when every line was written; after any failure, all
                // lines stay in memory, including those already written.
                if (allWrittenToFile == true) {
                    completeList.clear();
                }
            }
        }


        // Reached when permission was granted on an earlier call or setup has just finished.
        // Without a ready file, the entry is buffered.
        if (logFileReady == false) {
            logToMemory(mode, tag, message, cause);

            return;
        }


        final String fileName = getLogFilePath();
        try {
            // Opens the file in append mode and closes it on every call. When there is a cause,
            // its message and full stack trace follow the entry line.
            final FileWriter fStream = new FileWriter(fileName, true);
            final BufferedWriter out = new BufferedWriter(fStream);
            final PrintWriter extra = new PrintWriter(out);


            final Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            final String msg = "[" + mode + "] [" + timestamp.toString() + "] [" + tag + "] [" + message + "]";

            extra.println(msg);


            if (cause != null) {
                extra.println(cause.getMessage());
                cause.printStackTrace(extra);
            }

            extra.close();
        } catch (IOException ex) {
            final String messageFINAL = "IOException while logging to file [" + fileName + "] mode=[" + mode + "] tag=[" + tag + "] message=[" + message + "]";
            String arg_3 = messageFINAL;
            if ((loggingEnabled == true) || (debugEnabled == true)) {
                switch (fallbackLogger.mode) {
                    case 13:
                        FallbackLogger.log("e", "LOGTOFILE", arg_3, ex);
                        break;

                    default:
                        android.util.Log.e("LOGTOFILE", arg_3, ex);
                        break;
                }
            }
        }
    }

}
