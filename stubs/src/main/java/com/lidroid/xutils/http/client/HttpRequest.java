// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: only the request method the app names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Only POST here, unlike xUtils' fuller method list.
     */
    public enum HttpMethod {
        POST
    }
}
