// Stand-in for xUtils 2 (com.lidroid.xutils): headers, query-string, form body and file parts of an HttpUtils request. Written from this app's calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** A name/value pair; for file parts the value is null and file/mimeType are set. */
    public static final class Param {
        public final String name;
        public final String value;
        public final File file;
        public final String mimeType;
        /** Header only: true when it replaces earlier headers of the same name. */
        public final boolean replace;

        Param(String name, String value, File file, String mimeType, boolean replace) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
            this.replace = replace;
        }
    }

    private final List<Param> headers = new ArrayList<Param>();
    private final List<Param> queryParams = new ArrayList<Param>();
    private final List<Param> bodyParams = new ArrayList<Param>();

    public void addHeader(String name, String value) {
        headers.add(new Param(name, value, null, null, false));
    }

    public void setHeader(String name, String value) {
        headers.add(new Param(name, value, null, null, true));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value, null, null, false));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value, null, null, false));
    }

    /** A file part: the body is then sent as multipart/form-data. */
    public void addBodyParameter(String name, File file, String mimeType) {
        bodyParams.add(new Param(name, null, file, mimeType, false));
    }

    public List<Param> getHeaders() {
        return headers;
    }

    public List<Param> getQueryStringParams() {
        return queryParams;
    }

    public List<Param> getBodyParams() {
        return bodyParams;
    }

    public boolean isMultipart() {
        for (Param p : bodyParams) {
            if (p.file != null) {
                return true;
            }
        }
        return false;
    }
}
