// Stand-in for the podcast API host and the feeds host, which can't be reached here: answers their HTTPS URLs from files in a folder.
package osga.utility.passoarezar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Answers https://api.soundcloud.com/... and https://www.oracao-hoje.example/... on this machine,
 * without TLS, from the file {@code <folder>/<host><path>} (the query is ignored): for example
 * {@code <folder>/api.soundcloud.com/users/12345678/playlists.json}. A missing file answers 404.
 * Every other host goes to the JDK's own https handler.
 *
 * <p>{@link #start(File)} installs a {@link URLStreamHandlerFactory}, which the JDK allows once per
 * JVM; the folder lives in a system property, so each later call, from any class loader (as under
 * Robolectric), only changes the folder.
 */
public final class WebStandIn {

    /** The hosts answered from the folder. */
    public static final List<String> HOSTS = Arrays.asList("api.soundcloud.com", "www.oracao-hoje.example");

    private static final String FOLDER_PROPERTY = "webstandin.folder";
    private static final String INSTALLED_PROPERTY = "webstandin.installed";

    private WebStandIn() {
    }

    /** Serves the hosts from {@code folder} from now on; installs the handler on the first call. */
    public static void start(File folder) {
        // URL.class is one object for the whole JVM, whichever class loader runs this.
        synchronized (URL.class) {
            System.setProperty(FOLDER_PROPERTY, folder.getAbsolutePath());
            if (System.getProperty(INSTALLED_PROPERTY) == null) {
                URL.setURLStreamHandlerFactory(new HandlerFactory());
                System.setProperty(INSTALLED_PROPERTY, "true");
            }
        }
    }

    /** The folder given to the last {@link #start(File)}, or null before it. */
    public static File getFolder() {
        String folder = System.getProperty(FOLDER_PROPERTY);
        return folder == null ? null : new File(folder);
    }

    private static final class HandlerFactory implements URLStreamHandlerFactory {
        // Made before the factory is installed, so it carries the JDK's https handler; a URL made
        // against it as context keeps that handler.
        private final URL jdkHttps;

        HandlerFactory() {
            try {
                jdkHttps = new URL("https://localhost/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            // null leaves every other protocol to the JDK
            return "https".equals(protocol) ? new Handler(jdkHttps) : null;
        }
    }

    private static final class Handler extends URLStreamHandler {
        private final URL jdkHttps;

        Handler(URL jdkHttps) {
            this.jdkHttps = jdkHttps;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            File file = fileFor(url);
            return file != null ? new FileConnection(url, file) : new URL(jdkHttps, url.toExternalForm()).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            File file = fileFor(url);
            // The proxy is ignored for the folder hosts.
            return file != null ? new FileConnection(url, file) : new URL(jdkHttps, url.toExternalForm()).openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }

        /** The file that answers the URL, or null when its host is not one of {@link #HOSTS}. */
        private static File fileFor(URL url) {
            String host = url.getHost().toLowerCase(Locale.ROOT);
            File folder = getFolder();
            if (folder == null || !HOSTS.contains(host)) {
                return null;
            }
            // A path that climbs out of the host's folder gets a name that can't exist, so 404.
            String path = url.getPath();
            // Any path with two dots, even a..b.json, answers 404.
            if (path.contains("..")) {
                path = "/..invalid";
            }
            return new File(new File(folder, host), path);
        }
    }

    /**
     * 200 with the file's bytes and its length as Content-Length, or 404 when there is no such file;
     * then, as with the JDK's connection, getInputStream throws FileNotFoundException.
     */
    private static final class FileConnection extends HttpURLConnection {

        private final File file;

        FileConnection(URL url, File file) {
            super(url);
            this.file = file;
        }

        @Override
        public void connect() {
            if (!connected) {
                connected = true;
                responseCode = file.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
            }
        }

        @Override
        public int getResponseCode() {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (getResponseCode() != HTTP_OK) {
                throw new FileNotFoundException(url.toString());
            }
            return new FileInputStream(file);
        }

        /** Content-Length, the only header the app reads (through getContentLength). */
        @Override
        public String getHeaderField(String name) {
            return "Content-Length".equalsIgnoreCase(name) && getResponseCode() == HTTP_OK ? String.valueOf(file.length()) : null;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            // false even when a proxy was passed.
            return false;
        }
    }
}
