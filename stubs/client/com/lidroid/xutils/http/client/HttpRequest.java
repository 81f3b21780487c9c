package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils' HttpRequest, written for this project: only holds the HttpMethod enum
 * HttpUtils.send takes.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
