// Stand-in for xUtils' HttpRequest (small working replacement): only the method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
