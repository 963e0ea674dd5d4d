package com.cylerix.android.phonecleaner.data.net.model;

/** The wrapper of a form upload: data holds the JSON of what is sent. */
public class RequestModelSecurity {
    public String data;
}
