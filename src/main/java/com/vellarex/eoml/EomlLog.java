/*
 * Routes library log messages to a replaceable sink that defaults to the console, with info going
 * to standard out and warnings to standard error plus an optional stack trace.
 */
package com.vellarex.eoml;

public final class EomlLog {
    private static final Sink FALLBACK = new Sink() {
        @Override
        public void info(String message) {
            System.out.println("[" + EomlConstants.MOD_ID + "] " + message);
        }

        @Override
        public void warn(String message, Throwable cause) {
            System.err.println("[" + EomlConstants.MOD_ID + "] " + message);
            if (cause != null) {
                cause.printStackTrace(System.err);
            }
        }
    };

    /**
     * Volatile so a sink installed on one thread is seen by logging calls on others; it is never
     * null because setSink maps null back to FALLBACK.
     */
    private static volatile Sink sink = FALLBACK;

    private EomlLog() {
        throw new AssertionError("No instances.");
    }

    public static void setSink(Sink newSink) {
        sink = (newSink == null) ? FALLBACK : newSink;
    }

    public static void info(String message) {
        sink.info(message);
    }

    public static void warn(String message) {
        sink.warn(message, null);
    }

    public static void warn(String message, Throwable cause) {
        sink.warn(message, cause);
    }

    public interface Sink {
        void info(String message);

        void warn(String message, Throwable cause);
    }
}
