package com.evrovan.translator.api;

import okhttp3.MediaType;

public class RequestMediaTypes {
    public static MediaType formMediaType = MediaType.parse("Content-Type: application/x-www-form-urlencoded; application/json;charset=UTF-8");
}
