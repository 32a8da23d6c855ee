// Stand-in for xUtils' ResponseInfo (small working replacement): the result of one request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The body as text for send(...), the written file for download(...). */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
