/*
 * Immutable DNS check outcome made of a verdict and the verified addresses.
 */
package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.ArrayList;
import java.util.List;

@PublicAPI
public final class DnsCheckResult
{
    private final DnsCheckVerdict verdict;
    private final List<String> addresses = new ArrayList<String>();

    public DnsCheckResult(final DnsCheckVerdict verdict, final List<String> verifiedAddresses)
    {
        this.verdict = verdict;
        // The given list is copied, so later changes by the caller do not affect this result.
        addresses.addAll(verifiedAddresses);
    }

    public final List<String> getAddresses()
    {
        // Each call returns a fresh copy, so callers cannot change the stored addresses.
        final List<String> retAddresses = new ArrayList<String>();
        retAddresses.addAll(addresses);
        return retAddresses;
    }

    public final DnsCheckVerdict getVerdict()
    {
        return verdict;
    }
}
