/*
 * Runs the SDK's start-up and holds its runtime state on top of SdkCore. initialize follows a
 * fixed sequence: base setup, storage and crash-dump setup, the persister and app record, the
 * native locator and engine, bases verification and unpacking, configuration and license. It then
 * packs many values into three positional arrays for ServiceLocator.init before starting later
 * components, statistics, the service and telemetry. Protection state lives in the cached
 * AppRecord, and changing it starts or stops the service, watchdog and alarms. getScanEngine
 * builds its object lazily with double-checked locking.
 */
package com.norsavia.impl;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.io.FileStore;
import com.dorrarex.components.ksncontrol.KsnRequestsManager;
import com.dorrarex.components.utils.StringUtils;
import com.dorrarex.components.watchdog.WatchDog;
import com.norsavia.AlarmReceiver;
import com.norsavia.AppInstallationReceiver;
import com.norsavia.AppSettings;
import com.norsavia.SdkBase;
import com.norsavia.SdkCoreDumpMode;
import com.norsavia.SdkService;
import com.norsavia.accessibility.AccessibilityTag;
import com.norsavia.antivirus.impl.SafeScanManager;
import com.norsavia.events.EventMarker;
import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.internal.NorsaViaConfigurator;
import com.norsavia.internal.cloudrequests.CloudRequestsConfigurator;
import com.norsavia.internal.cloudrequests.CloudStatisticType;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseHelper;
import com.norsavia.license.LicenseManager;
import com.norsavia.p2p.P2PSender;
import com.norsavia.remoting.EngineStarter;
import com.norsavia.shared.Architecture;
import com.norsavia.shared.persist.Persister;
import com.norsavia.updater.TargetInfoHelper;
import com.norsavia.updater.impl.BasesArchive;
import com.norsavia.updater.impl.ComponentType;
import com.norsavia.updater.impl.UnpackEntriesType;
import com.kms.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.util.List;

import common.lang.text.builder.KeyBuilder;
import norsavia.core.AccessibilityStatusTracker;
import norsavia.core.AppConfig;
import norsavia.core.AppContextHolder;
import norsavia.core.AppRecord;
import norsavia.core.ApkSignatureReader;
import norsavia.core.AutoUpdateManager;
import norsavia.core.BasesProvider;
import norsavia.core.Bootstrapper;
import norsavia.core.CacheRegistry;
import norsavia.core.CloudStarter;
import norsavia.core.ComponentPaths;
import norsavia.core.ComponentPreloader;
import norsavia.core.ComponentRegistry;
import norsavia.core.ConfigStore;
import norsavia.core.CoreDump;
import norsavia.core.DefaultPersister;
import norsavia.core.DefaultUpdater;
import norsavia.core.DeviceInfo;
import norsavia.core.DiscoveryConfig;
import norsavia.core.FileIdCalculator;
import norsavia.core.FirmwareStatisticCollector;
import norsavia.core.InitializerRegistry;
import norsavia.core.InstallUuidProvider;
import norsavia.core.LateInitializer;
import norsavia.core.LazyFactory;
import norsavia.core.LazyResource;
import norsavia.core.LicenseComponentHolder;
import norsavia.core.ManifestIntegrityChecker;
import norsavia.core.NativeCore;
import norsavia.core.NotificationListenerManager;
import norsavia.core.OsInfo;
import norsavia.core.PackageUtils2;
import norsavia.core.ProductHolder;
import norsavia.core.P2PSenderListener;
import norsavia.core.ReflectionUtils;
import norsavia.core.ScheduledJob;
import norsavia.core.SdkCore;
import norsavia.core.StatusListener;
import norsavia.core.StoragePaths;
import norsavia.core.StorageState;
import norsavia.core.TelemetryProvider;
import norsavia.core.TelemetryService;
import norsavia.core.UpdateSettings;
import norsavia.core.UpdateVerifier;
import norsavia.core.UpdaterFacade;

public final class NorsaViaImpl extends SdkCore {
    public volatile AccessibilityTag accessibilityHelper;
    /**
     * Set by initialize when the record has no usable last update time, and passed to native code
     * as int slot 16.
     */
    public volatile boolean pendingInit;
    public AppContextHolder componentRegistry;
    public final LazyResource<ScheduledJob> statisticsSender = LazyFactory.newLazy();
    /**
     * Built on first use by getScanEngine; volatile so the double-checked read sees a fully
     * published object.
     */
    private volatile EventMarker sdkState;
    /**
     * Once true, sendStartupStatistics does nothing.
     */
    private volatile boolean statsReported;
    private volatile NativeCore nativeCore;

    public static boolean isCoreDumpEnabled() {
        return CoreDump.isEnabled();
    }

    public static boolean setCoreDumpMode(String coreDumpPath, SdkCoreDumpMode mode) {
        return CoreDump.setMode(coreDumpPath, mode);
    }

    private long getLoggerPointer() { return com.kms.ksn.locator.NativeBridge.getLoggerPointer(); }

    /**
     * Must run before other members that call checkInitialized. Steps depend on earlier ones: the
     * persister is set before the app record is read, the service locator is prepared before its
     * native pointer is used, and the config store exists before AppConfig and the license manager
     * are created.
     */
    public final void initialize(Context appContext, File dataDir, Persister basePersister, int productId, String appName) throws IOException {
        initialize(appContext, productId, dataDir);
        ManifestIntegrityChecker.isManifestValid(appContext);
        String absolutePath = dataDir.getAbsolutePath();
        UpdaterFacade.setBasesDir(absolutePath);
        SdkBase.init(appContext, dataDir);
        boolean needsSave = true;
        Context context = this.appContext;
        // Failures of this reflective call are swallowed, so a missing class or method does not
        // stop start-up.
        try {
            ReflectionUtils.invoke("com.norsavia.simwatch.generic.SimStateChangedBroadcastReceiver", "setEnabled", new Class[]{Context.class, Boolean.TYPE}, new Object[]{context, Boolean.FALSE});
        } catch (Exception exc) {
        }
        boolean uidCreated = false;
        String externalStoragePath = null;
        // The app's external files dir is preferred. Otherwise the first FileStore entry is used.
        // With neither, CoreDump.configure is skipped.
        File externalFilesDir = this.appContext.getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            externalStoragePath = externalFilesDir.getAbsolutePath();
        } else {
            List<String> secondaryExternalStorage = FileStore.readEntries(this.appContext, Integer.MAX_VALUE);
            if (!secondaryExternalStorage.isEmpty()) {
                externalStoragePath = secondaryExternalStorage.get(0);
            }
        }
        if (externalStoragePath != null) {
            CoreDump.configure(dataDir, externalStoragePath);
        }
        Bootstrapper.init(appContext, appName, absolutePath);
        getLoggerPointer();
        // A null persister from the caller is replaced by a DefaultPersister built with 4.
        Persister persister = basePersister != null ? basePersister : new DefaultPersister(4);
        CacheRegistry.setPersister(persister);
        ProductHolder.init(appContext);
        ProductHolder productHolder = ProductHolder.getInstance();
        AppInstallationReceiver.register(appContext);
        AppRecord appRecord = CacheRegistry.getAppRecord();
        String appRecordUid = appRecord.getUid();
        String productName = productHolder.info.getProductName();
        // A record with no uid gets the product name as its uid, and uidCreated makes sure the
        // record is saved below.
        if (StringUtils.isNullOrEmpty(appRecordUid)) {
            appRecord.setUid(productName);
            uidCreated = true;
        }
        // The record's saved hash is used only if UpdaterFacade accepts it; otherwise the product
        // name stands in as the bases hash.
        String hash = UpdaterFacade.isValidHash(CacheRegistry.getAppRecord().savedHash) ? CacheRegistry.getAppRecord().savedHash : productName;
        UpdaterFacade.setBasesHash(hash);
        ServiceLocator.prepare();
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        initBaseLocator(serviceLocator.nativePointer);
        AppContextHolder.init(this.appContext);
        this.componentRegistry = AppContextHolder.getInstance();
        new EngineStarter().start(this.componentRegistry.storage.paths[1], serviceLocator.nativePointer);
        UpdaterFacade.getStatusStore().addStatusListener(new StatusListener());
        BasesProvider basesProvider = UpdaterFacade.getBasesProvider();
        UpdateSettings updateSettings = UpdaterFacade.getUpdateSettings();
        boolean verifyOk = new UpdateVerifier(new DefaultUpdater(basesProvider, updateSettings)).updater.verify(absolutePath);
        // The negated verification result is passed as the last argument, so it is true exactly
        // when verify failed.
        BasesArchive.unpack(appContext, productId, dataDir, UnpackEntriesType.AllDefault, appRecord.getBasesVersion(), !verifyOk);
        SafeScanManager.onBasesFolderAvailable(getComponentFile(ComponentType.Global));
        // A last update time that is non-zero and not in the future keeps the record and saves
        // only if a uid was just created. Otherwise, for example 0 on a fresh record or a future
        // time after a clock change, pendingInit is set, the time is reset to now and the record
        // is saved.
        if (appRecord.getLastUpdateTime() != 0 && appRecord.getLastUpdateTime() <= System.currentTimeMillis()) {
            needsSave = uidCreated;
        } else {
            this.pendingInit = true;
            appRecord.setLastUpdateTime(System.currentTimeMillis());
        }
        Bootstrapper.init(appContext, appName);
        if (needsSave) {
            appRecord.save();
        }
        ConfigStore.setConfigPath(ComponentPaths.getInstance().resolve(dataDir, ComponentType.Local).getAbsolutePath());
        ConfigStore store = ConfigStore.getInstance();
        AppSettings.initialize(store);
        // Double-checked creation under the ConfigStore class lock, so concurrent callers end up
        // with one AppConfig.
        if (AppConfig.instance == null) {
            synchronized (ConfigStore.class) {
                if (AppConfig.instance == null) {
                    AppConfig.instance = new AppConfig(store);
                }
            }
        }
        AppSettings settings = AppSettings.getInstance();
        if (!CoreDump.isConfigured()) {
            // The stored mode is used as an ordinal into SdkCoreDumpMode, and is applied only when
            // CoreDump is not already configured.
            CoreDump.setMode(null, SdkCoreDumpMode.values()[settings.getCoreDumpMode()]);
        }
        ComponentRegistry.init(store);
        LicenseManager.initialize(appContext, CacheRegistry.getAppRecord(), new LicenseComponentHolder(this, (byte) 0));
        this.nativeCore = new NativeCore(serviceLocator.nativePointer);
        // An explicitly set sdkVersion wins; otherwise the product type from settings is used.
        String ksnProductVersion = this.sdkVersion == null ? AppSettings.getInstance().getKsnProductType() : this.sdkVersion;
        String productVersionForKSN = NorsaViaConfigurator.getProductVersionForKSN();
        int partnerNumberForKSN = NorsaViaConfigurator.getPartnerNumberForKSN();
        long hashId = FileIdCalculator.calculate(UpdaterFacade.getBasesHash());
        String uid = appRecord.getUid();
        long lastUpdateTime = appRecord.getLastUpdateTime();
        boolean hasSignatures = this.pendingInit;
        String signature = ApkSignatureReader.getInstance().getSignature();
        long expireDate = LicenseManager.getInstance().getLicenseKeyExpireDate();
        AppConfig config = AppConfig.getInstance();
        // Values are placed by fixed index, so reordering or resizing these arrays changes what
        // ServiceLocator.init receives at each position.
        String[] initStringArgs = new String[24];
        int[] initIntArgs = new int[21];
        long[] initLongArgs = new long[6];
        Architecture.ArchAbi archAbi = Architecture.getAbi();
        ComponentPaths componentPaths = ComponentPaths.getInstance();
        initStringArgs[0] = componentPaths.resolve(absolutePath, ComponentType.Global).getAbsolutePath();
        initStringArgs[1] = componentPaths.resolve(absolutePath, ComponentType.Bases).getAbsolutePath();
        initStringArgs[2] = componentPaths.resolve(absolutePath, ComponentType.Data).getAbsolutePath();
        initStringArgs[3] = componentPaths.resolve(absolutePath, ComponentType.Local).getAbsolutePath();
        initStringArgs[4] = InstallUuidProvider.getUuid(appContext);
        initStringArgs[5] = uid;
        initStringArgs[6] = ksnProductVersion;
        initStringArgs[7] = productVersionForKSN;
        initStringArgs[8] = KeyBuilder.build(absolutePath).append(File.separatorChar).append("ticket_hdr.dat").toString();
        initStringArgs[9] = "5.13.0.136";
        initStringArgs[10] = "5.13.0.136";
        initStringArgs[11] = Build.VERSION.RELEASE;
        initStringArgs[12] = appContext.getApplicationContext().getApplicationInfo().sourceDir;
        initStringArgs[13] = ServiceLocator.getInstallationId(appContext);
        initStringArgs[14] = DeviceInfo.getHardwareId();
        initStringArgs[15] = signature;
        initStringArgs[16] = ServiceLocator.getDeviceFingerprint(appContext);
        initStringArgs[17] = Build.VERSION.CODENAME;
        // With discovery enabled only slot 18 gets the primary server URL and slots 19 and 20 stay
        // null; otherwise 18 to 20 get the backup, fallback and mirror URLs.
        if (ComponentRegistry.getInstance().discovery.isEnabled()) {
            initStringArgs[18] = UpdaterFacade.getUpdateSettings().getServerUrl();
        } else {
            initStringArgs[18] = UpdaterFacade.getUpdateSettings().getBackupServerUrl();
            initStringArgs[19] = UpdaterFacade.getUpdateSettings().getFallbackUrl();
            initStringArgs[20] = UpdaterFacade.getUpdateSettings().getMirrorUrl();
        }
        initStringArgs[21] = appContext.getApplicationContext().getApplicationInfo().packageName;
        initStringArgs[22] = Build.MANUFACTURER + " " + Build.MODEL;
        initStringArgs[23] = DeviceInfo.getAndroidId();
        initIntArgs[0] = partnerNumberForKSN;
        initIntArgs[1] = archAbi != null ? archAbi.getInt() : 0;
        initIntArgs[2] = NetworkStateNotifier.getNetworkState(appContext).getNativeIndex();
        // Slots 3 to 9 are set to 0 explicitly, matching the array default.
        initIntArgs[3] = 0;
        initIntArgs[4] = 0;
        initIntArgs[5] = 0;
        initIntArgs[6] = 0;
        initIntArgs[7] = 0;
        initIntArgs[8] = 0;
        initIntArgs[9] = 0;
        initIntArgs[10] = ServiceLocator.getComponentsMask(config);
        initIntArgs[11] = config.store.getBoolean("uds_local_trusted_base_enabled", false) ? 1 : 0;
        initIntArgs[12] = config.store.getBoolean("uds_certificate_check_enabled", false) ? 1 : 0;
        initIntArgs[13] = Build.VERSION.SDK_INT;
        initIntArgs[14] = NorsaViaConfigurator.getKashellTest() ? 1 : 0;
        initIntArgs[15] = ServiceLocator.isKsnAllowed(AppSettings.getInstance()) ? 1 : 0;
        initIntArgs[16] = hasSignatures ? 1 : 0;
        initIntArgs[17] = ServiceLocator.isComponentEnabled(config, ServiceLocator.SdkComponent.Cdbm) ? 1 : 0;
        initIntArgs[18] = NorsaViaConfigurator.getTracerProtectionEnabled() ? 1 : 0;
        initIntArgs[19] = config.store.getBoolean("cloud_ml_cache_feature_enabled", false) ? 1 : 0;
        initIntArgs[20] = config.store.getBoolean("short_hash_feature_enabled", false) ? 1 : 0;
        initLongArgs[0] = serviceLocator.nativePointer;
        initLongArgs[1] = hashId;
        initLongArgs[2] = lastUpdateTime;
        initLongArgs[3] = config.store.getLong("p2p_send_start_period", 0L);
        initLongArgs[4] = expireDate;
        initLongArgs[5] = config.getSendPeriod();
        String[] externalStoragePaths = FileStore.readEntries(this.appContext, Integer.MAX_VALUE).toArray(new String[0]);
        DiscoveryConfig discoveryConfig = ComponentRegistry.getInstance().discovery;
        // The fifth element is the discovery array when discovery is enabled: URL with a built-in
        // default, refresh timeout defaulting to -1, and the config object. Otherwise it is null.
        // The sixth element is always null.
        ServiceLocator.init(new Object[]{initIntArgs, initLongArgs, initStringArgs, externalStoragePaths, discoveryConfig.enabled ? new Object[]{discoveryConfig.config.store.getString("discovery_url", "https://ds.dorrarex.com:443"), Integer.valueOf(discoveryConfig.config.store.getInt("discovery_refresh_timeout", -1)), discoveryConfig} : null, null});
        StorageState.getInstance().persistentStorageReset = ServiceLocator.persistentStorageHasBeenReset(ServiceLocator.instance.nativePointer);
        initProductLocator(serviceLocator.nativePointer);
        LicenseManager.getInstance().refreshLicense();
        // The P2P sender listens to network state changes from the notifier held by SdkCore.
        this.networkStateNotifier.addListener(new P2PSenderListener(new P2PSender()));
        new ComponentPreloader();
        this.accessibilityHelper = new AccessibilityStatusTracker(this.appContext);
        LateInitializer.init(appContext);
        markNativeInited();
        LicenseHelper.initialize(this.appContext);
        // Runs the startup statistics here. A later initCore call finds statsReported set and does
        // nothing.
        sendStartupStatistics(CacheRegistry.getAppRecord());
        // The service starts only when it is declared for this package and protection is on in the
        // record.
        if (PackageUtils2.hasRegisteredService(appContext, SdkService.class) && CacheRegistry.getAppRecord().protectionEnabled) {
            SdkService.start(appContext);
        }
        TargetInfoHelper.updateTargeted();
        TelemetryService telemetryService = TelemetryProvider.get();
        telemetryService.setInterval(AppConfig.getInstance().getSendPeriod());
        // The license expiry is recorded, flushed and auto-update scheduled only for a valid
        // license.
        if (LicenseChecker.isLicenseValid()) {
            telemetryService.record(EventName.LicenseExpirationTimeInMs, String.valueOf(LicenseManager.getInstance().getLicenseKeyExpireDate()));
            telemetryService.flush();
            AutoUpdateManager.scheduleAutoUpdate(this.appContext);
        }
    }

    public static String getProductName() {
        return "KL_Mobile_SDK_Android";
    }

    public static String getSdkVersion() {
        return "5.13.0.136";
    }

    public static NorsaViaImpl getInstance() {
        return (NorsaViaImpl) SdkCore.getInstance();
    }

    /**
     * Runs once per instance in the normal flow. The flag is set at the end, so an exception
     * midway lets a later call retry, and the flag is not locked.
     */
    private void sendStartupStatistics(AppRecord appRecord) {
        if (!this.statsReported) {
            OsInfo info = new OsInfo(Build.VERSION.RELEASE);
            KsnRequestsManager.getInstance().setOsInfoStatistics(ServiceLocator.getInstance().nativePointer, info.release, info.codename, info.sdkVersion);
            InitializerRegistry.initAll(this.appContext);
            AppConfig appConfig = AppConfig.getInstance();
            CloudRequestsConfigurator requestsConfigurator = CloudRequestsConfigurator.getInstance();
            // Firmware statistics need both the app config switch and the cloud statistic switch.
            if (appConfig.isFirmwareEnabled() && requestsConfigurator.isStatisticEnabled(CloudStatisticType.FIRMWARE)) {
                FirmwareStatisticCollector.startFirmwareStatistics();
            }
            // Cloud start needs cloud enabled in the record and remoting enabled in the config.
            if (appRecord.isCloudEnabled() && appConfig.isRemotingEnabled()) {
                CloudStarter.start(this.appContext, appRecord);
            }
            if (AppSettings.getInstance().isKsnQualityStatisticEnabled()) {
                this.statisticsSender.register(CloudStatisticType.KSNQ_2, requestsConfigurator);
            }
            this.statsReported = true;
        }
    }

    @Override
    public final void initCore() {
        sendStartupStatistics(CacheRegistry.getAppRecord());
    }

    public final void unpackAntivirusBases() throws IOException {
        // Forces the antivirus entries with the record's current bases version, and passes false
        // where initialize passes the negated verification result.
        BasesArchive.unpack(this.appContext, this.productId, this.dataDir, UnpackEntriesType.AntivirusForced, CacheRegistry.getAppRecord().basesVersion, false);
    }

    @Override
    public final String getSourceText() {
        return InstallUuidProvider.getUuid(getAppContext());
    }

    public final boolean isProtectionEnabled() {
        // Throws through checkInitialized before initialization, which also guards
        // setProtectionEnabled.
        checkInitialized();
        return CacheRegistry.getAppRecord().protectionEnabled;
    }

    public final void setProtectionEnabled(boolean protectionNewState) {
        // Nothing happens when the state is unchanged. The new state is saved before the service,
        // watchdog or cloud are touched.
        if (isProtectionEnabled() != protectionNewState) {
            AppRecord appRecord = CacheRegistry.getAppRecord();
            appRecord.setProtectionEnabled(protectionNewState);
            appRecord.save();
            if (protectionNewState) {
                SdkService.start(this.appContext);
                StoragePaths storagePaths = this.componentRegistry.storage;
                // The watchdog uses storage path 0, while the engine in initialize uses path 1.
                WatchDog.start(getAppContext(), storagePaths.paths[0], "watchdog_started", "com.avsdk.LAUNCH");
                if (AppConfig.getInstance().isRemotingEnabled()) {
                    CloudStarter.start(this.appContext, appRecord);
                    return;
                }
                return;
            }
            // Disabling stops the service, watchdog and alarms but leaves cloud components as they
            // are.
            SdkService.stop(this.appContext);
            WatchDog.stop();
            AlarmReceiver.stopAlarms(this.appContext);
        }
    }

    public final EventMarker getScanEngine() {
        // The object is created at most once: the second null check runs under the instance lock,
        // and checkInitialized runs only on the creating call.
        if (this.sdkState == null) {
            synchronized (this) {
                if (this.sdkState == null) {
                    checkInitialized();
                    this.sdkState = new NotificationListenerManager(getAppContext());
                }
            }
        }
        return this.sdkState;
    }
}
