/*
 * Holds a fixed, ordered keyword list that the static initializer fills once, and scans that list
 * on each lookup.
 */
package com.jalvator.ads.adapter.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps an error message to the first known error keyword it contains.
 */
public class FacebookErrorFilter {

    /**
     * Order matters because lookups return the first entry found: a message containing both "no
     * fill" and "network error" yields "no fill".
     */
    private static final List<String> knownErrors = new ArrayList<>();

    static {
        // no fill
        knownErrors.add("no fill");

        // network error
        knownErrors.add("java.net.sockettimeoutexception");
        knownErrors.add("attempt to get length of null array");
        knownErrors.add("response is null");
        knownErrors.add("network error");
        knownErrors.add("no network connection");
        knownErrors.add("java.net.connectexception");
        knownErrors.add("java.net.socketexception");
        knownErrors.add("java.net.unknownhostexception");
        knownErrors.add("javax.net.ssl.sslexception");
        knownErrors.add("javax.net.ssl.sslhandshakeexception");
        knownErrors.add("javax.net.ssl.sslprotocolexception");


        knownErrors.add("this bid has already been used");
        knownErrors.add("ad was re-loaded too frequently");

        knownErrors.add("unknown error");
        knownErrors.add("cache error");
        knownErrors.add("failed to download a media");
    }

    /**
     * Matching is a case-sensitive substring search and every keyword is lowercase, so "No Fill"
     * matches nothing unless the caller lowercases it first. msg must be non-null, and null comes
     * back when nothing matches.
     */
    public static String findKnownError(String msg) {
        for (String known : knownErrors) {
            if (msg.contains(known)) {
                return known;
            }
        }
        return null;
    }
}
