// Stand-in backend server of the app: parser of multipart/form-data request bodies (fields and files,
// kept in memory). Written for this app's uploads.
package server;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class Multipart {

    private Multipart() {
    }

    /** Boundary named by a Content-Type header, or null when it names none. */
    static String boundary(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring("boundary=".length()).trim();
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b.length() == 0 ? null : b;
            }
        }
        return null;
    }

    /** Splits the body into its parts: plain fields go to fields, parts with a file name to files. */
    static void parse(byte[] body, String boundary, Map<String, String> fields,
            Map<String, GolfServer.Upload> files) throws UnsupportedEncodingException {
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" right after a delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // The line break before the next delimiter belongs to the delimiter.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, Math.max(start, end), fields, files);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Map<String, String> fields,
            Map<String, GolfServer.Upload> files) throws UnsupportedEncodingException {
        int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
        int dataStart;
        if (headEnd >= 0 && headEnd < end) {
            dataStart = headEnd + 4;
        } else {
            headEnd = indexOf(body, "\n\n".getBytes("ISO-8859-1"), start);
            if (headEnd < 0 || headEnd >= end) {
                return;
            }
            dataStart = headEnd + 2;
        }
        String head = new String(body, start, headEnd - start, "UTF-8");
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : head.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = attribute(value, "name");
                fileName = attribute(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        int len = Math.max(0, end - dataStart);
        byte[] data = new byte[len];
        System.arraycopy(body, dataStart, data, 0, len);
        if (fileName != null) {
            files.put(name, new GolfServer.Upload(name, fileName, type, data));
        } else {
            fields.put(name, new String(data, "UTF-8"));
        }
    }

    /** Value of attribute key in a header value like: form-data; name="a"; filename="b.mp4". */
    private static String attribute(String header, String key) {
        for (String part : header.split(";")) {
            part = part.trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = part.substring(eq + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] b, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (b[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
