// Stands in for the vendor log SDK's ISimpleLog (com.oplus.log): the file log's writer, one call a level.
package com.oplus.log;

public interface ISimpleLog {
    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
