/*
 * Accepts file names ending in .dog1, .dog2 or .dog3 that also start with the given prefix; a null
 * or empty prefix lets every such name through.
 */
package file;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFileFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String name) {
        // Only the name decides; the directory argument is never read.
        boolean flag = false;
        // A null or empty name is rejected before any suffix or prefix test.
        if (!TextUtils.isEmpty(name)) {
            boolean prefixMatches;
            boolean extensionMatches = name.endsWith(".dog3") || name.endsWith(".dog1") || name.endsWith(".dog2");
            if (TextUtils.isEmpty(this.prefix) || name.startsWith(this.prefix)) {
                prefixMatches = true;
            } else {
                prefixMatches = false;
            }
            if (extensionMatches && prefixMatches) {
                flag = true;
            }
        }
        if (flag) {
            return true;
        }
        return false;
    }
}
