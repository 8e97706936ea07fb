/*
 * Form-urlencoded UTF-8 media type shared by TranslateApi's request bodies.
 */
package com.evrovan.translator.api;

import okhttp3.MediaType;

public class RequestMediaTypes {
    public static MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
}
