/*
 * TextView that shows log lines: each println call joins level, tag, message and stack trace into
 * one tab-separated line, appends it on the UI thread, then passes the same call on to the next
 * printer, if any.
 */
package us.syvitro.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class LogView extends TextView implements LogPrinter {

    /**
     * Next printer in the chain; null ends the chain.
     */
    LogPrinter next;

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void println(int logType, String tag, String msg, Throwable tr) {
        // An unknown level leaves this null, and appendPart then skips it.
        String typeString = null;
        switch (logType) {
            case Log.VERBOSE:
                typeString = "VERBOSE";
                break;
            case Log.DEBUG:
                typeString = "DEBUG";
                break;
            case Log.INFO:
                typeString = "INFO";
                break;
            case Log.WARN:
                typeString = "WARN";
                break;
            case Log.ERROR:
                typeString = "ERROR";
                break;
            case Log.ASSERT:
                typeString = "ASSERT";
                break;
        }

        String trace = null;
        if (tr != null) {
            trace = Log.getStackTraceString(tr);
        }
        final StringBuilder builder = new StringBuilder();
        appendPart(builder, typeString, "\t");
        appendPart(builder, tag, "\t");
        appendPart(builder, msg, "\t");
        appendPart(builder, trace, "\t");

        // The view must have an Activity as its context; posting through runOnUiThread lets
        // println be called from any thread.
        final Activity activity = (Activity) getContext();

        activity.runOnUiThread(new Thread(new Runnable() {
            @Override
            public final void run() {
                append("\n" + builder.toString());
            }
        }));

        if (next != null)
            next.println(logType, tag, msg, tr);
    }

    /**
     * Skips a null part, and an empty part adds nothing, not even the delimiter. For WARN, tag
     * Net, message timeout and no throwable the line is WARN\tNet\ttimeout\t, with a trailing tab.
     */
    private static StringBuilder appendPart(StringBuilder builder, String msg, String delimiter) {
        if (msg != null) {
            String separator = "";
            if (msg.length() != 0) {
                separator = delimiter;
            }
            builder.append(msg);
            builder.append(separator);
        }
        return builder;
    }
}
