package org.talend.dataquality.address.loqate.batch;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles and centralizes all HTTP GET and POST calls. The {@link HttpRequestHandler} class relies on the singleton
 * pattern and its request methods are synchronized.
 */
public class HttpRequestHandler {

    /**
     * Created eagerly when the class loads, so getInstance() needs no locking. All synchronized
     * methods lock this one instance, so every request made through it runs one after another.
     */
    private static HttpRequestHandler instance = new HttpRequestHandler();

    private static final Logger LOG = LoggerFactory.getLogger(HttpRequestHandler.class);

    private HttpRequestHandler() {
    }

    /**
     * Returns the same shared instance to every caller.
     */
    public static HttpRequestHandler getInstance() {
        return instance;
    }

    /**
     * Returns the content from the given GET URL. Using this method will force the requests to be synchronized and
     * thus calls made by multiple threads will be queued.
     *
     * @param url The GET URL to send the request to.
     * @return The response body as a {@link String} object.
     */
    public synchronized String getResponseBody(String url) {
        HttpRequest request = getRequest(url);
        return request.body();
    }

    /**
     * Returns a {@link BufferedReader} to read the response of the given GET URL. Using this method will force the
     * requests to be synchronized and thus calls made by multiple threads will be queued.
     *
     * @param url The GET URL to send the request to.
     * @param charset The charset name used to decode the response.
     * @return The {@link BufferedReader} object to read the response line by line.
     */
    public synchronized BufferedReader getResponseBufferedReader(String url, String charset) {
        HttpRequest request = getRequest(url);
        return request.bufferedReader(charset);
    }

    /**
     * Sends the given file as a multipart/form-data request: boundary, part headers with the file name, the file
     * content and the close-delimiter. Using this method will force the requests to be synchronized and thus calls made
     * by multiple threads will be queued.
     *
     * @param url The URL to send the data to.
     * @param file The {@link File} containing the data to be sent.
     * @return The response body as {@link String}.
     */
    public synchronized String send(String url, File file) {
        HttpRequest request = getRequest(url);
        // makes a separator for between multipart domain
        String boundary = Long.toHexString(System.currentTimeMillis());
        request.header("Content-Type", "multipart/form-data; boundary=" + boundary);
        // An IOException while writing the file is logged and rethrown unchecked, so no response
        // body is returned.
        try {
            sendFile(request, file, boundary);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            throw new HttpRequest.HttpRequestException(e);
        }
        return request.body();
    }

    /**
     * Centralizes the GET requests. Once a request has been created, it waits 400 ms before returning it.
     *
     * @param url The GET URL to send the request to.
     * @return A newly constructed {@link HttpRequest} object.
     */
    private synchronized HttpRequest getRequest(String url) {
        // Every public request method builds its request here. That is how the 400 ms pause
        // applies to GET and multipart sends alike.
        HttpRequest request = HttpRequest.get(url);
        try {
            // Waits 400 ms before launching another request to the server.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            // An interrupt ends the pause early. It is logged, the interrupt status is kept, and
            // the request is abandoned.
            LOG.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
            InterruptedIOException interrupted = new InterruptedIOException(e.getMessage());
            interrupted.initCause(e);
            throw new HttpRequest.HttpRequestException(interrupted);
        }
        return request;
    }

    /**
     * Sends the parts of the {@link HttpRequest} body one by one, as html request body.
     *
     * @param request The connection established HttpRequest body.
     * @param textFile The {@link File} containing the data to be sent.
     * @param boundary separate identified of each html header.
     * @throws IOException if the file cannot be read or the request body cannot be written
     */
    private synchronized void sendFile(HttpRequest request, File textFile, String boundary) throws IOException {
        // Headers and file lines both end with CRLF, as multipart/form-data requires, on every
        // platform.
        final String crlf = "\r\n";
        try (final OutputStreamWriter writer = request.writer();) {
            writer.append("--").append(boundary).append(crlf);
            writer.append("Content-Disposition: form-data; name=\"lqt_file\"; filename=\"").append(textFile.getName())
                    .append("\"").append(crlf);
            writer.append("Content-Type: text/plain; charset=UTF-8").append(crlf);
            // The blank line ends the part headers. Everything after it is the part content.
            writer.append(crlf).flush();

            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            try {
                fileInputStream = new FileInputStream(textFile);
                inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
                reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line of the file is re-ended with the separator, so the original line
                    // endings are not kept.
                    writer.append(line).append(crlf);
                }
            } finally {
                if (reader != null) {
                    try {
                        fileInputStream.close();
                        inputStreamReader.close();
                        reader.close();
                    } catch (IOException logOrIgnore) {
                        // A failure while closing the file readers is logged without a stack trace
                        // and is not rethrown.
                        LOG.error(logOrIgnore.getMessage());
                    }
                }
            }
            writer.flush();
            // The close-delimiter "--boundary--" ends the body. It goes out when
            // try-with-resources closes the writer.
            writer.append("--").append(boundary).append("--").append(crlf);
        }

    }
}
