// Stand-in for the cache library ren.yale.android.cachewebviewlib (not served): a disk cache of the
// resources whose file extension is configured, filled over HttpURLConnection (Java's proxy settings apply).
package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class WebViewCacheInterceptorInst {
    private static WebViewCacheInterceptorInst sInstance;

    private WebViewCacheInterceptor.Builder mBuilder;
    // the page loaded through loadUrl, sent along with its resource requests
    private String mReferer;
    private String mUserAgent;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewCacheInterceptorInst();
        }
        return sInstance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mBuilder = builder;
        builder.mCachePath.mkdirs();
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, new HashMap<String, String>());
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
        loadUrl(url, webView.getSettings().getUserAgentString());
    }

    public void loadUrl(String url, String userAgent) {
        mReferer = url;
        mUserAgent = userAgent;
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        String extension = getExtension(url);
        if (extension == null || !mBuilder.mCacheExtensionConfig.canCache(extension)) {
            return null;
        }
        File file = new File(mBuilder.mCachePath, md5(url) + "." + extension);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        } else if (!fetch(url, headers, file)) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        try {
            return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, null, HttpURLConnection.HTTP_OK, "OK",
                    new HashMap<String, String>(), new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static String getExtension(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : null;
    }

    private boolean fetch(String url, Map<String, String> headers, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            if (mReferer != null) {
                connection.setRequestProperty("Referer", mReferer);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                File temp = File.createTempFile("fetch", ".tmp", mBuilder.mCachePath);
                boolean stored = false;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    stored = temp.renameTo(file);
                } finally {
                    if (!stored) {
                        temp.delete();
                    }
                }
                if (!stored) {
                    return false;
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.i("xinxin", "cache fetch failed: " + url + " " + e);
            return false;
        }
        trim();
        return true;
    }

    // drops the least recently used files while the cache is over its size
    private void trim() {
        File[] files = mBuilder.mCachePath.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > mBuilder.mCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
