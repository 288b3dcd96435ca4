/*
 * Builds a multipart/form-data body in memory: each add call appends one boundary-delimited part
 * to a byte buffer, and writeTo emits the buffer followed by the closing boundary. The random
 * 30-character boundary is fixed per instance at construction, and getContentType and every part
 * share it, so header and body agree. Text parts are labelled UTF-8 plain text with 8bit encoding;
 * byte and file parts are sent as binary.
 */
package com.gartezo.sszsk12366.network;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MultipartEntity implements HttpEntity {
    /**
     * There are 64 symbols, so a 30-character boundary has 64^30 possible values, which makes a
     * clash with part content unlikely.
     */
    private final static char[] ALPHABET = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static final String CONTENT_TYPE_TEXT = "text/plain; charset=UTF-8";

    private final String crlf = "\r\n";
    private final String contentTypeHeader = "Content-Type: ";
    private final String dispositionHeader = "Content-Disposition: ";
    private final String defaultMimeType = "application/octet-stream";
    private final byte[] binaryHeader = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    private final byte[] eightBitHeader = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    private String boundary = null;

    /**
     * Holds every part written so far; the closing boundary is never stored here.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MultipartEntity() {
        boundary = generateBoundary();
    }

    private final String generateBoundary(){
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();

        for (int i = 0; i < 30; i++) {
            buf.append(ALPHABET[rand.nextInt(ALPHABET.length)]);
        }
        return buf.toString();
    }

    private void writeBoundary() throws IOException {
        // Opening delimiter: two dashes, the boundary and CRLF; writeTo adds the closing form with
        // trailing dashes.
        buffer.write(("--" + boundary + crlf).getBytes());
    }

    /**
     * value must be non-null; the empty file name keeps the filename attribute out of the
     * disposition line.
     */
    public void addTextPart(final String key, final String value){
        writePart(key, value.getBytes(),"text/plain; charset=UTF-8", eightBitHeader, "");
    }

    /**
     * Part layout: boundary line, Content-Type line, Content-Disposition line, then the encoding
     * header, whose blank line ends the headers, then the body bytes and CRLF. IOException is only
     * printed, and writes to a ByteArrayOutputStream never throw it.
     */
    private void writePart(final String key, final byte[] value, String contentType, byte[] encodingHeader, String fileName) {
        try {
            writeBoundary();
            buffer.write((contentTypeHeader + contentType + crlf).getBytes());
            buffer.write(buildDisposition(key, fileName));
            buffer.write(encodingHeader);
            buffer.write(value);
            buffer.write(crlf.getBytes());
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void addBytesPart(String key, byte[] value, String mimeType){
        // The non-empty file name "no-file" makes this part carry a filename attribute.
        writePart(key, value, mimeType, binaryHeader, "no-file");
    }

    /**
     * Copies the file into the buffer in 4096-byte reads, so the whole file is held in memory.
     * Unlike writePart, the disposition line comes before the Content-Type line, and the filename
     * attribute is the file's own name.
     */
    public void addFilePart(String key, File file, String mimeType){

        Closeable in = null;

        // A file that cannot be opened throws before any boundary is written, and the catch turns
        // that into an IllegalArgumentException.
        try {
            in = new FileInputStream(file);

            writeBoundary();

            StringBuilder type = new StringBuilder();
            type.append(contentTypeHeader).append(mimeType).append(crlf);
            buffer.write(buildDisposition(key, file.getName()));
            buffer.write(type.toString().getBytes());
            buffer.write(binaryHeader);

            byte[] tmp = new byte[4096];
            int l;
            while ((l = ((InputStream)in).read(tmp)) != -1) {
                buffer.write(tmp, 0, l);
            }
            buffer.write(crlf.getBytes());
            buffer.flush();
        }catch (IOException e){
            // A file that cannot be read must not leave the request to go out without it.
            throw new IllegalArgumentException("cannot read " + file, e);
        }finally {
            // Runs whether or not the copy succeeded; in is still null when opening the file
            // failed.
            closeQuietly(in);
        }
    }

    private void closeQuietly(Closeable closeable){
        if (closeable != null){
            try {
                closeable.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private byte[] buildDisposition(final String key, final String fileName){
        StringBuilder sb = new StringBuilder();
        sb.append(dispositionHeader).append("form-data; name=\"" + key + "\"");
        // The filename attribute is written only for a non-empty fileName; key and fileName are
        // not escaped, so a quote in them breaks the header.
        if (!TextUtils.isEmpty(fileName)){
            sb.append("; filename=\"" + fileName + "\"");
        }
        return sb.append(crlf).toString().getBytes();
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        // isStreaming returns false, so this neither throws nor does anything.
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public long getContentLength() {
        // Each call copies the whole buffer to measure it, so the cost grows with the body size.
        return buffer.toByteArray().length;
    }

    @Override
    public InputStream getContent() {
        // A new stream over a copy of the buffer, so each call reads from the start.
        return new ByteArrayInputStream(buffer.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public Header getContentType() {
        // MultipartRequest reports this value to Volley as the body content type.
        return new org.apache.http.message.BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    /**
     * The closing boundary goes to the output only, so writing the entity twice gives the same
     * body each time.
     */
    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // Closing delimiter: two dashes, the boundary, two dashes and CRLF, 36 bytes for a
        // 30-character boundary.
        String endStr = "--" + boundary + "--\r\n";
        outputStream.write(buffer.toByteArray());
        outputStream.write(endStr.getBytes());
    }

}
