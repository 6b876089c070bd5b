/*
 * Reads a whole text file into one string with the platform default charset, adding a newline
 * after every line. For example, lines "a" and "b" give "a\nb\n", and an empty file gives an empty
 * string. A read failure is logged and rethrown.
 */
package app.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import logging.Logger2;

public final class FileUtil {
    
    public static String readText(String filePath) throws Exception {
        String content;
        File file = new File(filePath);
        FileInputStream fs = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fs));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line + "\n");
            }
        }catch (IOException e) {
            // A read failure is logged and passed on to the caller.
            Logger2.logError("b", e);
            throw e;
        }finally {
            // This close rethrows a close failure; the close after a successful read only logs
            // one.
            CloseUtil.closeQuietly(fs, false);
        }
        content= builder.toString();
        CloseUtil.closeQuietly(fs, true);
        return content;
    }



}
