/* Stand-in for xUtils 2's HttpRequest: the method the app sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
