/*
 * Checks a host's resolved addresses against a verdict from a native checker. The constructor
 * checks the SDK license and creates that checker; its handle is used by verify and released in
 * finalize. resolveAllAddresses merges the system resolver's answers with extra IPv6 addresses
 * obtained natively. verify sends the host and raw address bytes to checkURL and turns the verdict
 * into a DnsCheckResult. resolveMatchingAddresses is a static shortcut that resolves a URL's host
 * and keeps only addresses found in a caller's collection.
 */
package com.norsavia.dnschecker.impl;

import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.kms.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import norsavia.core.HttpConnectionFactory;
import norsavia.core.TelemetryService;

public class DnsCheckerImpl
{
    /**
     * Handle returned by init; set to zero after finalize releases it.
     */
    private long nativeHandle;

    public DnsCheckerImpl() throws SdkLicenseViolationException
    {
        LicenseChecker.checkLicense();
        // The license check runs first, so a violation throws before any native state is created.
        nativeHandle = init(ServiceLocator.getInstance().nativePtr);
    }

    public static List<InetAddress> resolveAllAddresses(final String hostName) throws UnknownHostException
    {
        // The HashSet drops addresses reported by both sources, so the order of the returned list
        // is unspecified.
        final HashSet<InetAddress> result = new HashSet<InetAddress>();

        // Throws UnknownHostException when the host cannot be resolved, before the native IPv6
        // lookup runs.
        final InetAddress[] addresses = InetAddress.getAllByName(hostName);
        result.addAll(Arrays.asList(addresses));

        final String[] ipV6HostAddresses = getIpV6Addresses(hostName);
        for (final String s : ipV6HostAddresses)
        {
            // Each native string is parsed by getByName; for an IP literal, no DNS lookup occurs.
            result.add(InetAddress.getByName(s));
        }
        return new ArrayList<InetAddress>(result);
    }

    public static List<String> resolveMatchingAddresses(final String url, final Collection<String> expectedAddresses)
            throws MalformedURLException, UnknownHostException
    {
        // Reported on every call before the URL is parsed, so failed calls are counted too.
        TelemetryService.getInstance().report(EventName.IsDnsCheckUsed, "true");
        URL urlObject = HttpConnectionFactory.createUrl(url);
        final String host = urlObject.getHost();
        return filterHostAddresses(resolveAllAddresses(host), expectedAddresses);
    }

    private static List<String> toHostAddresses(final List<InetAddress> addressList)
    {
        // Presized to the input size; the output order follows the input.
        final ArrayList<String> resolvedHostAddresses = new ArrayList<String>(addressList.size());
        for (final InetAddress address : addressList)
        {
            resolvedHostAddresses.add(address.getHostAddress());
        }
        return resolvedHostAddresses;
    }

    private static List<String> filterHostAddresses(final List<InetAddress> resolvedAddresses,
                                                    final Collection<String> expectedAddresses)
    {
        final ArrayList<String> result = new ArrayList<String>();

        // Matching compares text, so an expected IPv6 address must be written exactly as
        // getHostAddress formats it; the resolved order is kept.
        for (final InetAddress inetAddress : resolvedAddresses)
        {
            final String addr = inetAddress.getHostAddress();
            if (expectedAddresses.contains(addr))
            {
                result.add(addr);
            }
        }

        return result;
    }

    /*
     * Native declarations below
     */

    private native long init(final long platformContext);
    private native void release(final long nativeHandle);
    private native DnsCheckNativeResult checkURL(final long nativeHandle, final String url, final byte[][] ips)
            throws IOException;
    private static native String[] getIpV6Addresses(final String url);

    @Override
    protected void finalize() throws Throwable {
        try
        {
            // Frees the native checker, and zero marks the handle as released.
            release(nativeHandle);
            nativeHandle = 0;
        }
        finally
        {
            super.finalize();
        }
    }

    public final DnsCheckResult verify(final URL url, final List<InetAddress> hostAddresses) 
            throws MalformedURLException, UnknownHostException
    {
        TelemetryService.getInstance().report(EventName.IsDnsCheckUsed, "true");
        
        // getAddress gives 4 bytes for IPv4 and 16 for IPv6, in the same order as hostAddresses.
        final byte[][] addressArray = new byte[hostAddresses.size()][];
        for (int i = 0; i < hostAddresses.size(); i++)
        {
            addressArray[i] = hostAddresses.get(i).getAddress();
        }

        final DnsCheckNativeResult dnsCheckNativeResult;
        try
        {
            dnsCheckNativeResult = checkURL(nativeHandle, url.getHost(), addressArray);
        }
        catch (IOException ignored)
        {
            // A network failure in the native call becomes CloudUnreachable with no addresses,
            // instead of an exception.
            return new DnsCheckResult(DnsCheckVerdict.CloudUnreachable, Collections.<String>emptyList());
        }

        final DnsCheckVerdict verdict = dnsCheckNativeResult.verdict;

        if (verdict == DnsCheckVerdict.Partial || verdict == DnsCheckVerdict.Trusted)
        {
            final List<String> result =
                    filterHostAddresses(hostAddresses, Arrays.asList(dnsCheckNativeResult.hostAddresses));

            if (verdict == DnsCheckVerdict.Partial)
            {
                final List<String> unmatchingAddresses = new ArrayList<String>();
                for (final String address : toHostAddresses(hostAddresses))
                {
                    if (!result.contains(address))
                    {
                        unmatchingAddresses.add(address);
                    }
                }
            }
            return new DnsCheckResult(verdict, result);
        }
        else if (verdict == DnsCheckVerdict.Untrusted)
        {
            // For Untrusted, the native address list is returned as is, without filtering against
            // the given addresses.
            final ArrayList<String> list = new ArrayList<String>(Arrays.asList(dnsCheckNativeResult.hostAddresses));
            return new DnsCheckResult(verdict, list);
        }
        else
        {
            // Unknown, and any other verdict, carries no addresses.
            return new DnsCheckResult(verdict, Collections.<String>emptyList());
        }
    }

}
