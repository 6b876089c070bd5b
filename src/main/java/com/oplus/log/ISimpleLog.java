package com.oplus.log;

/**
 * The log's writing calls, by level: each goes to the console and the log file as their levels
 * allow.
 */
public interface ISimpleLog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
