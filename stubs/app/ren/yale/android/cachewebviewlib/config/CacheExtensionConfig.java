// Stand-in for the cache library ren.yale.android.cachewebviewlib (not served): the file extensions to cache.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    // common static resources, cached without being added
    private final Set<String> mExtensions = new HashSet<String>();

    public CacheExtensionConfig() {
        String[] builtIn = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
                "ttf", "otf", "woff", "woff2", "eot", "mp3", "ogg", "wav", "mp4"};
        for (String extension : builtIn) {
            mExtensions.add(extension);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        mExtensions.add(extension.toLowerCase());
        return this;
    }

    public boolean canCache(String extension) {
        return mExtensions.contains(extension.toLowerCase());
    }
}
