// Stand-in for the maker's in-house HTTP library (com.wlx.common): turns a response body into the
// object a request hands to its callback.
package com.wlx.common.net.http.parser;

import okhttp3.ResponseBody;

public interface ResponseParser {
    Object parse(ResponseBody body) throws Exception;
}
