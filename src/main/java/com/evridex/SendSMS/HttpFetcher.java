/*
 * Opens an HTTP connection through the MIDP Connector, reads the whole body into memory and
 * decodes it as UTF-8 text. The connection is closed even when reading throws.
 */
package com.evridex.SendSMS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a URL over http
 */

public class HttpFetcher {

    /**
     * Makes the GET request and returns the answer's text
     */

    public String fetch(String url) throws Exception {
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            InputStream in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch;
            // read() gives -1 only at end of stream, so every byte is collected before decoding,
            // and a multi-byte UTF-8 character is never split.
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            c.close();
        }
    }
}
