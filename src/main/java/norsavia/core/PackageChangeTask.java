/*
 * Processes one package install, replacement or removal. It pushes the change to the native UDS
 * channel, then notifies registered listeners. For installs with WLIP statistics enabled, it also
 * works out a trust verdict and reports it. The verdict comes from a UDS request on the APK path
 * and may be overridden by LocalTrustChecker when UDS gives no usable answer; it is then mapped to
 * a WlipVerdict and WlipTrustScenario pair. When refreshCache is set, the package is first dropped
 * from the PackageStateTracker pending list.
 */
package norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrarex.components.ksncontrol.KsnRequestsManager;
import com.dorrarex.components.ksncontrol.statistics.KsnStatisticType;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.antivirus.impl.appinstallationcontroller.PackageState;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.internal.AppInstallationListner;
import com.norsavia.internal.antivirus.WlipConfigurator;
import com.kms.ksn.locator.ServiceLocator;

import java.util.concurrent.CopyOnWriteArraySet;

class PackageChangeTask implements Runnable {
    private final String packageName;
    private final Context appContext;
    private final CopyOnWriteArraySet<AppInstallationListner> listeners;
    private final PackageState packageState;
    private final boolean refreshCache;
    private final PackageStateTracker packageTracker;
    /**
     * Set during run when the local trust check actually executes. Later in the same run it
     * selects the AntivirusUnknownOrUntrusted scenario and skips recordInstall.
     */
    private boolean localTrustChecked;

    PackageChangeTask(Context context, String packageName, PackageState state,
                      boolean refreshCache, PackageStateTracker tracker,
                      CopyOnWriteArraySet<AppInstallationListner> listeners) {
        // Keeping the application context stops a queued task from holding on to an activity or
        // service context.
        this.appContext = context.getApplicationContext();
        this.packageName = packageName;
        this.packageState = state;
        this.refreshCache = refreshCache;
        this.packageTracker = tracker;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        // Returning here, before removePackage, leaves the pending entry on disk, so
        // collectPendingTasks can build this task again later.
        if (!NorsaViaImpl.getInstance().initialized ||
                !ScanService.getInstance().isInitialized()) {
            return;
        }

        if (refreshCache) {
            // The entry is removed before the UDS update, so if the update below throws, the
            // change is not replayed from the pending list.
            packageTracker.removePackage(packageName, packageState);
        }

        UdsFacade udsFacade = ScanService.getInstance().createUdsFacade();
        // The status stays -2 when the response is unsuccessful, which then fails the checks below
        // and throws.
        int status = -2;

        if (PackageState.PackageRemoved.equals(packageState)) {
            UdsRequest request = udsFacade.nativeChannel.newRequest();
            request.put(8);
            request.put(packageName);
            UdsResponse response = request.execute();
            if (response.isSuccessful()) {
                status = response.getResult();
            }
            // Removals accept a result of -1 as well as 0; any other value, including the -2
            // default, aborts the task.
            if (status != 0 && status != -1) {
                throw new RuntimeException("Failed to update installed applications list: " + status);
            }
        } else if (PackageState.PackageInstalled.equals(packageState) ||
                PackageState.PackageReplaced.equals(packageState)) {
            // If the package has vanished before its trust info is read, NameNotFoundException
            // skips the UDS update silently, and the lookup below then ends the task.
            try {
                PackageTrustInfo trustInfo = PackageTrustInfo.of(appContext, packageName);
                UdsRequest request = udsFacade.nativeChannel.newRequest();
                request.put(7);
                request.put(UdsFacade.toArgs(trustInfo));
                UdsResponse response = request.execute();
                if (response.isSuccessful()) {
                    status = response.getResult();
                }
                // Installs and replacements accept only a result of 0.
                if (status != 0) {
                    throw new RuntimeException("Failed to update installed applications list: " + status);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // A removed package no longer resolves, so a null PackageInfo is expected only for
        // PackageRemoved. For an install or replacement, null means the package vanished, and
        // nothing is reported.
        if (packageInfo == null && packageState != PackageState.PackageRemoved) {
            return;
        }

        switch (packageState) {
            case PackageReplaced:
                for (AppInstallationListner listener : listeners) {
                    listener.onAppReplaced(appContext, packageInfo);
                }
                break;

            case PackageInstalled:
                for (AppInstallationListner listener : listeners) {
                    listener.onAppInstalled(appContext, packageInfo);
                }

                // WLIP reporting needs both the app config flag and KSN statistics permission for
                // the WLIP type.
                boolean wlipEnabled = AppConfig.getInstance().isWlipEnabled() &&
                        KsnRequestsManager.getInstance().isKsnStatisticEnabled(
                                ServiceLocator.getInstance().ksnContext, KsnStatisticType.WLIP);

                if (wlipEnabled) {
                    UdsFacade.UdsVerdict udsVerdict = UdsFacade.UdsVerdict.Unknown;

                    if (WlipConfigurator.isLocalTrustZoneCheckEnabled()) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        String sourceDir = applicationInfo.sourceDir;
                        // The verdict starts as UdsError, so a failed request still falls through
                        // to the local check below.
                        udsVerdict = UdsFacade.UdsVerdict.UdsError;
                        UdsRequest request = udsFacade.nativeChannel.newRequest();
                        request.put(2);
                        request.put(sourceDir);
                        UdsResponse response = request.execute();
                        if (response.isSuccessful()) {
                            udsVerdict = UdsFacade.UdsVerdict.fromInt(response.getResult());
                        }

                        // The cloud gave no usable verdict, so fall back to the local check
                        boolean needsLocalCheck = udsVerdict == UdsFacade.UdsVerdict.Unknown ||
                                udsVerdict == UdsFacade.UdsVerdict.Neutral ||
                                udsVerdict == UdsFacade.UdsVerdict.UdsError;

                        if (needsLocalCheck) {
                            if (LocalTrustChecker.isSupported()) {
                                LocalTrustChecker checker = LocalTrustChecker.getInstance(appContext);
                                // The local check also needs the checker enabled and bit 1024 of
                                // its flags clear; otherwise the UDS verdict stands.
                                boolean localCheckAllowed = checker.enabled &&
                                        (checker.flags & 1024) == 0;

                                if (localCheckAllowed) {
                                    localTrustChecked = true;
                                    int verdict = LocalTrustChecker.getInstance(appContext)
                                            .check(applicationInfo);

                                    // Only a local result of 1 changes the verdict; any other
                                    // result keeps the UDS value.
                                    if (verdict == 1) {
                                        udsVerdict = UdsFacade.UdsVerdict.UnTrusted;
                                    }
                                }
                            }
                        }
                    }

                    WlipVerdict wlipVerdict = WlipVerdict.Unknown;
                    WlipTrustScenario wlipTrustScenario = WlipTrustScenario.Undefined;

                    // Once the local check has run, the scenario is always
                    // AntivirusUnknownOrUntrusted. The verdict is Untrusted only for an
                    // untrusted-type value, so a local result of 1 gives Untrusted and anything
                    // else leaves Unknown.
                    if (localTrustChecked) {
                        if (udsVerdict == UdsFacade.UdsVerdict.UnTrusted ||
                                udsVerdict == UdsFacade.UdsVerdict.UnTrustedByClient ||
                                udsVerdict == UdsFacade.UdsVerdict.Yellow) {
                            wlipVerdict = WlipVerdict.Untrusted;
                        }
                        wlipTrustScenario = WlipTrustScenario.AntivirusUnknownOrUntrusted;
                    } else if (udsVerdict == UdsFacade.UdsVerdict.Trusted ||
                            udsVerdict == UdsFacade.UdsVerdict.TrustedByClient) {
                        // Without a local check, cloud trust values map to the
                        // CloudTrustedOrUntrusted scenario, and inherited and certificate trust
                        // get their own scenarios. Any other value, such as Neutral or UdsError,
                        // stays Unknown with an Undefined scenario.
                        wlipVerdict = WlipVerdict.Trusted;
                        wlipTrustScenario = WlipTrustScenario.CloudTrustedOrUntrusted;
                    } else if (udsVerdict == UdsFacade.UdsVerdict.UnTrusted ||
                            udsVerdict == UdsFacade.UdsVerdict.UnTrustedByClient ||
                            udsVerdict == UdsFacade.UdsVerdict.Yellow) {
                        wlipVerdict = WlipVerdict.Untrusted;
                        wlipTrustScenario = WlipTrustScenario.CloudTrustedOrUntrusted;
                    } else if (udsVerdict == UdsFacade.UdsVerdict.LocalTrustedInherited) {
                        wlipVerdict = WlipVerdict.Trusted;
                        wlipTrustScenario = WlipTrustScenario.LocalTrustedInherited;
                    } else if (udsVerdict == UdsFacade.UdsVerdict.TrustedByCertificate) {
                        wlipVerdict = WlipVerdict.Trusted;
                        wlipTrustScenario = WlipTrustScenario.CertificateTrustedOrUnknown;
                    }

                    PackageTrustInfo trustInfo = null;
                    try {
                        // Trust info with permissions is optional for the report; any failure
                        // sends null instead.
                        trustInfo = PackageTrustInfo.of(appContext, packageName, PackageManager.GET_PERMISSIONS);
                    } catch (Exception ignored) {
                    }
                    ScanSettings.reportVerdict(appContext, packageName, wlipVerdict, wlipTrustScenario, trustInfo);
                }

                // This also runs when WLIP is disabled, so every install not judged by the local
                // checker is recorded with it.
                if (!localTrustChecked) {
                    LocalTrustChecker.recordInstall(packageInfo.applicationInfo);
                }
                break;

            case PackageRemoved:
                // Removal listeners get only the package name, since PackageInfo is null for a
                // removed package.
                for (AppInstallationListner listener : listeners) {
                    listener.onAppRemoved(appContext, packageName);
                }
                break;
        }
    }
}
