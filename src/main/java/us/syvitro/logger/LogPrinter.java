package us.syvitro.logger;

/**
 * One link of a chain that prints log lines.
 */
public interface LogPrinter {
    /**
     * One call per log line; tr carries the throwable, if any.
     */
    void println(int priority, String tag, String msg, Throwable tr);
}
