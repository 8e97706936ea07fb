package com.evrovan.translator.bean;

/** One suggestion row: the suggested text. */
public class Attachment {
    public String text;
}
