/*
 * Static helpers for the Pangle adapter. matchErrorMessage checks a failure message against a
 * fixed list of known error phrases. getNetworkName turns a platform id into the network name that
 * PangleBidCallback sends with bid loss reports.
 */
package com.jalvator.ads.adapter.pangle;

import com.jalvator.ads.optAdApi.AdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PangleUtils
 */
public class PangleUtils {

    /**
     * Lowercase phrases, checked in insertion order. The static block fills the list once, and no
     * shown code changes it afterwards.
     */
    private final static List<String> errorMessages = new ArrayList<>();

    static {
        errorMessages.add("the fill rate for this placement was restricted temporarily due to the low cpr");
        errorMessages.add("the bid price was lower than the floor price");
        errorMessages.add("unable to resolve host");
        errorMessages.add("timeout");
        errorMessages.add("the country/region is currently not supported by pangle");
        errorMessages.add("the number of returned ads was reduced due to the overwhelming stress on the server side. sporadic occurrences of this error are normal");
        errorMessages.add("request was not filled");
        errorMessages.add("failed to connect to");
        errorMessages.add("unable to parse tls packet header");
        errorMessages.add("read timed out");
        errorMessages.add("java.net.connectexception");
        errorMessages.add("java.net.unknownhostexception");
        errorMessages.add("javax.net.ssl.sslhandshakeexception");
        errorMessages.add("prohibit requesting ads");
        errorMessages.add("connection reset");
        errorMessages.add("hostname api16-access-gcp.pangle-b.io");
        errorMessages.add("hostname api16-access-sg.pangle.io not verified");
        errorMessages.add("ssl handshake timed out");
        errorMessages.add("connection closed");
        errorMessages.add("java.security.cert.certpathvalidatorexception");
        errorMessages.add("internal service error");
        errorMessages.add("invalid ad slot id");
        errorMessages.add("internal server error");
        errorMessages.add("unexpected end of stream on connection");
        errorMessages.add("gateway time-out");
        errorMessages.add("mismatch of ad slot id and app id or lack of app id");

    }

    /**
     * Returns the first listed entry found in the message, so earlier entries win when several match; null
     * when none match. The message must not be null.
     */
    public static String matchErrorMessage(String message){
        // String.contains is case-sensitive, so a message matches only where its text is lowercase
        // like these entries. For example, "java.net.sockettimeoutexception: timeout" returns
        // "timeout", the first listed entry it contains.
        for(String error:errorMessages){
            if(message.contains(error)){
                return error;
            }
        }
        return null;
    }

    public static String getNetworkName(int adSource){
        // The AdHelper name is the default. The switch overrides it for six ids with five fixed
        // short names, where 9 and 20 both map to "applovin". Any other id keeps the AdHelper
        // result.
        String netWorkName = AdHelper.getPlatformName(adSource);
        switch (adSource){
            case 4:
                netWorkName = "admob";
                break;
            case 9:
            case 20:
                netWorkName = "applovin";
                break;
            case 11:
                netWorkName = "fan";
                break;
            case 15:
                netWorkName = "tapjoy";
                break;
            case 7:
                netWorkName = "is";
                break;
        }
        return netWorkName;
    }
}
