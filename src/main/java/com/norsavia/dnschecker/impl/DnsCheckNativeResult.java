/*
 * Turns the raw verdict code and raw address bytes from the native checkURL call into a
 * DnsCheckVerdict and address strings for DnsCheckerImpl.
 */
package com.norsavia.dnschecker.impl;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.dnschecker.DnsCheckVerdict;

import java.net.InetAddress;
import java.net.UnknownHostException;

@NotObfuscated
class DnsCheckNativeResult
{
    final DnsCheckVerdict verdict;
    final String[] hostAddresses;

    @NotObfuscated
    DnsCheckNativeResult(final int nativeVerdict, final byte[][] hostAddressesArray) throws UnknownHostException
    {
        DnsCheckVerdict verdict;

        // Codes 0 to 3 map to Unknown, Untrusted, Trusted and Partial; any other code throws
        // IllegalArgumentException.
        switch (nativeVerdict)
        {
        case 0:
            verdict = DnsCheckVerdict.Unknown;
            break;
        case 1:
            verdict = DnsCheckVerdict.Untrusted;
            break;
        case 2:
            verdict = DnsCheckVerdict.Trusted;
            break;
        case 3:
            verdict = DnsCheckVerdict.Partial;
            break;
        default:
            throw new IllegalArgumentException("Unknown native verdict code: " + nativeVerdict);
        }

        this.verdict = verdict;

        hostAddresses = new String[hostAddressesArray.length];
        for (int i = 0; i < hostAddressesArray.length; i++)
        {
            hostAddresses[i] = InetAddress.getByAddress(hostAddressesArray[i]).getHostAddress();
        }
    }
}
