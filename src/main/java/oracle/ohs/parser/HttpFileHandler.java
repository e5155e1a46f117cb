package oracle.ohs.parser;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads each file with GET and writes it with POST, at the base URL plus its name. */
public class HttpFileHandler implements FileHandler {

    private String baseurl;

    /** Builds a handler for the files under baseurl. */
    public HttpFileHandler(String baseurl) {
        this.baseurl = baseurl;
    }

    public InputStream readFile(String filename) throws IOException {
        return new URL(baseurl + filename).openStream();
    }

    /** Returns a writer that posts its text to the file when it is closed. */
    public PrintWriter writeFile(String filename) {
        StringWriter text = new StringWriter();
        return new PrintWriter(text) {
            public void close() {
                try {
                    postData(text.getBuffer(), filename);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }

    /** Tells whether the named file's content is empty. */
    public boolean isFileEmpty(String filename) throws IOException {
        try (InputStream in = readFile(filename)) {
            return in.read() < 0;
        }
    }

    /** Replaces the named file's content with sb; an answer other than 2xx throws. */
    public void postData(StringBuffer sb, String filename) throws IOException {
        HttpURLConnection conn = (HttpURLConnection)new URL(baseurl + filename).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(sb.toString().getBytes());
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException(filename + ": " + conn.getResponseMessage());
        }
    }
}
