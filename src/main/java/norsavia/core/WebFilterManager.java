package norsavia.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlCategoryExt;
import com.dorrarex.components.urlfilter.BlockPageSource;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.utils.JsonUtils;
import com.dorrarex.components.webfilter.ProxySettings;
import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.persist.Persister;
import com.norsavia.updater.impl.ComponentType;
import com.norsavia.webfilter.BlockPageProvider;
import com.norsavia.webfilter.WebAccessListener;
import com.kms.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages WebFilter.
 * */
public class WebFilterManager
{
    /**
     * Application context.
     */
    final Context context;
    /**
     * Link on web filter.
     */
    private WebFilterEngine webFilter;

    /**
     * List of exclusions
     */
    private final ExclusionList exclusions;

    /**
     * Whether the filter was disabled because of power save mode.
     */
    boolean disabledByPowerSave;

    /**
     * Power save mode ignored.
     */
    boolean powerSaveModeIgnored;

    /**
     * Power save mode receiver.
     */
    private PowerSaveModeReceiver powerSaveReceiver;

    /**
     * Power save mode storage
     */
    private final PowerSaveModeStorage powerSaveStorage;

    /**
     * Categories storage.
     */
    private final CategoriesStore storage;

    /**
     * Categories mask.
     */
    private long categoryMask;

    /**
     * Extended categories.
     */
    private Set<UrlCategoryExt> extendedCategories = new HashSet<UrlCategoryExt>();

    /**
     * Constructor for a filter that uses a block page data source.
     *
     * @param categoriesPersister
     *            Persister for categories list.
     * @param powerSaveStateStore
     *            Persister for power save mode status.
     * @param blockPageSource
     *            Block page data source.
     * @param context
     *            Application context.
     * @param mode
     *            Operation mode.
     * @param wifiProxyAddress
     *            Proxy server address.
     * @param wifiProxyPort
     *            Proxy server port.
     * @param apnProxyAddress_
     *            Proxy server address.
     * @param apnProxyPort_
     *            Proxy server port.
     * @throws SdkLicenseViolationException
     *             If the license check fails.
     */
    public WebFilterManager(final Persister categoriesPersister,
                            final Persister powerSaveStateStore, final BlockPageSource blockPageSource,
                            final Context context, final int mode,
                            final String wifiProxyAddress, final int wifiProxyPort,
                            final String apnProxyAddress_, final int apnProxyPort_)
            throws SdkLicenseViolationException
    {
        this(categoriesPersister, powerSaveStateStore, null, blockPageSource, context, mode, wifiProxyAddress, wifiProxyPort, apnProxyAddress_, apnProxyPort_);
    }

    /**
     * Constructor for a filter that reports web access events to a listener.
     *
     * @param categoriesPersister
     *            Persister for categories list.
     * @param powerSaveStateStore
     *            Persister for power save mode status.
     * @param webAccessListener
     *            Event listeners source.
     * @param context
     *            Application context.
     * @param mode
     *            Operation mode.
     * @param wifiProxyAddress
     *            Proxy server address.
     * @param wifiProxyPort
     *            Proxy server port.
     * @param apnProxyAddress
     *            Proxy server address.
     * @param apnProxyPort
     *            Proxy server port.
     * @throws SdkLicenseViolationException
     *             If the license check fails.
     */
    public WebFilterManager(final Persister categoriesPersister,
                            final Persister powerSaveStateStore, final WebAccessListener webAccessListener,
                            final Context context, final int mode,
                            final String wifiProxyAddress, final int wifiProxyPort,
                            final String apnProxyAddress, final int apnProxyPort)
            throws SdkLicenseViolationException
    {
        this(categoriesPersister, powerSaveStateStore, webAccessListener, null, context, mode, wifiProxyAddress, wifiProxyPort, apnProxyAddress, apnProxyPort);
    }

    /**
     * Common constructor.
     *
     * @param categoriesPersister
     *            Persister for categories list.
     * @param powerSaveStateStore
     *            Persister for power save mode status.
     * @param webAccessListener
     *            Event listeners source, or null.
     * @param blockPageSource
     *            Block page data source, used when no listener is given.
     * @param context
     *            Application context.
     * @param mode
     *            Operation mode.
     * @param wifiProxyAddress
     *            Proxy server address.
     * @param wifiProxyPort
     *            Proxy server port.
     * @param apnProxyAddress
     *            Proxy server address.
     * @param apnProxyPort
     *            Proxy server port.
     * @throws SdkLicenseViolationException
     *             If the license check fails.
     */
    private WebFilterManager(final Persister categoriesPersister,
                            final Persister powerSaveStateStore, final WebAccessListener webAccessListener,
                             final BlockPageSource blockPageSource,
                             final Context context, final int mode,
                            final String wifiProxyAddress, final int wifiProxyPort,
                            final String apnProxyAddress, final int apnProxyPort)
            throws SdkLicenseViolationException
    {
        // The license check runs first, so a failure throws before storage, proxy settings or
        // receivers are touched.
        LicenseChecker.checkLicense();

        this.context = context;

        storage = new CategoriesStore(categoriesPersister);
        // Saved categories are loaded before the engine is built, so the engine starts with the
        // stored mask and set.
        final CategoriesSnapshot categoriesStorage = storage.load();
        categoryMask = categoriesStorage.categoryMask;
        // The loaded set becomes the live set. Later enable, disable and clear calls mutate this
        // same instance.
        extendedCategories = categoriesStorage.categories;

        // ProxySettings is a shared singleton and is initialized here only if nothing has done so
        // yet.
        if (!ProxySettings.isInitialized())
        {
            ProxySettings.initialize(context);
        }
        final ProxySettings proxySettings = ProxySettings.getInstance();
        final WebFilterStatusCallback listener = new WebFilterStatusListener();

        proxySettings.wifiProxy.setProxy(wifiProxyAddress, wifiProxyPort);
        proxySettings.apnProxy.setProxy(apnProxyAddress, apnProxyPort);

        // Without a listener, block pages come from blockPageSource, and a BlockPageProvider is
        // wrapped in an adapter. With a listener, events go through WebFilterListenerAdapter,
        // except that a WebFilterStateListener gets a DefaultAccessibilityListener instead.
        if (webAccessListener == null)
        {
            webFilter = new WebFilterEngine(context,
                    ServiceLocator.getInstance().serviceHandle,
                    StatisticsReporter.getInstance(context),
                    (blockPageSource instanceof BlockPageProvider) ? new BlockPageDataProvider(blockPageSource) : blockPageSource, mode,
                    proxySettings,
                    listener,
                    new BlockPageView(),
                    new AppsInfoFactory());
        }
        else
        {
            webFilter = new WebFilterEngine(context,
                    ServiceLocator.getInstance().serviceHandle,
                    StatisticsReporter.getInstance(context),
                    (webAccessListener instanceof WebFilterStateListener) ? new DefaultAccessibilityListener() : new WebFilterListenerAdapter(webAccessListener), mode,
                    proxySettings,
                    listener,
                    new BlockPageView(),
                    new AppsInfoFactory());
        }
        // The stored set, mask and extended flag are pushed into the engine after it is
        // constructed.
        webFilter.setExtendedCategories(extendedCategories);
        webFilter.setCategoryMask(categoryMask);
        webFilter.extendedCategoriesEnabled = categoriesStorage.extendedCategories;

        exclusions = ExclusionList.getInstance(context);

        powerSaveStorage = new PowerSaveModeStorage(powerSaveStateStore);
        // If the read fails, this stays false, so the power save receiver is registered.
        powerSaveModeIgnored = powerSaveStorage.readIgnored();

        updatePowerSaveReceiver();
    }

    /**
     * Keeps the receiver registered exactly when power save mode is not ignored, and never
     * registers it twice. ACTION_POWER_SAVE_MODE_CHANGED needs API 21.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void updatePowerSaveReceiver()
    {
        if (powerSaveModeIgnored)
        {
            if (powerSaveReceiver != null)
            {
                context.unregisterReceiver(powerSaveReceiver);
                // Cleared so that a later un-ignore registers a fresh receiver and finalize does
                // not unregister twice.
                powerSaveReceiver = null;
            }
        }
        else if (powerSaveReceiver == null)
        {
            powerSaveReceiver = new PowerSaveModeReceiver(this);
            context.registerReceiver(powerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }
    }

    /**
     * Adds exclusion to list.
     *
     * @param url
     *            URL to exclure
     */
    public void addExclusion(final String url)
    {
        if (exclusions != null)
        {
            exclusions.add(url);
        }
    }

    /**
     * Applies Apn proxy settings.
     */
    public void applyApnProxySettings()
    {
        webFilter.applyApnProxySettings();
    }

    /**
     * Applies Wi-Fi proxy settings.
     */
    public void applyWifiProxySettings()
    {
    }

    /**
     * Removes all categories from filter.
     */
    public void clearCategories()
    {
        // Changes stay in memory only; nothing is persisted until saveCategories.
        categoryMask = 0;

        webFilter.setCategoryMask(categoryMask);

        // Clears in place, which also empties the set previously returned by
        // getEnabledCategoriesExt.
        extendedCategories.clear();
        webFilter.setExtendedCategories(extendedCategories);
    }

    /**
     * Enables filter with given status.
     *
     * @param enabled
     *            Is filter should be enabled.
     */
    public void enable(final boolean enabled) {
        // With no engine nothing is toggled, but disabledByPowerSave is still reset below.
        if (webFilter != null)
        {
            final ComponentStatusHolder statusHolder = UpdaterFacade.getSharedLock();
            if (enabled)
            {
                final File componentDir = SdkCore.getInstance().getComponentFile(ComponentType.Local);
                final File accessibilitySettings =
                        new File(componentDir, "accessibilitySettings.json");
                // Enabling needs accessibilitySettings.json in the local component directory. A
                // missing or unparsable file throws RuntimeException before the engine is enabled
                // or the status is changed.
                if (!accessibilitySettings.exists())
                {
                    throw new RuntimeException("No accessibility settings file found");
                }
                try
                {
                    final JSONObject jsonObject = JsonUtils.readJsonObject(accessibilitySettings);
                    webFilter.setAccessibilitySettings(jsonObject);
                }
                catch (final JSONException e)
                {
                    throw new RuntimeException("JSON accessibility settings is not correct", e);
                }
                catch (final IOException e)
                {
                    throw new RuntimeException(
                            "JSON accessibility settings FILE is not correct", e);
                }
                // A socket listening error stays reported through re-enabling; any other status
                // becomes OK.
                if (statusHolder.getWebfilterStatus() != ComponentStatus.SocketListeningError)
                {
                    statusHolder.setWebfilterStatus(ComponentStatus.OK);
                }
                TelemetryService.getInstance().reportEvent(EventName.IsWebFilterUsed, "true");
            }
            else
            {
                statusHolder.setWebfilterStatus(ComponentStatus.Off);
            }

            webFilter.setEnabled(enabled, null, null);
            TelemetryService.getInstance().reportEvent(EventName.IsWebFilterEnabled, String.valueOf(enabled));
        }
        // Any explicit call clears the flag. PowerSaveCheckTask sets it again after its own
        // enable(false).
        disabledByPowerSave = false;
    }

    /**
     * Enables extended categories.
     *
     * @param enabled
     *            Is extended categories should be enabled.
     */
    public void enableExtendedCategories(final boolean enabled)
    {
        webFilter.extendedCategoriesEnabled = enabled;
    }

    /**
     * Unregisters the receiver if the manager is collected while it is still registered.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (powerSaveReceiver != null) {
                context.unregisterReceiver(powerSaveReceiver);
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Gets set of enabled categories.
     *
     * @return Set of enabled categories
     */
    public Set<UrlCategory> getEnabledCategories() {
        // Builds a new set on each call, so a caller's edits do not reach the filter.
        final List categoriesList = UrlCategory.getCategoriesByMask(categoryMask);
        return new HashSet<>(categoriesList);
    }

    /**
     * Gets set of enabled extended categories.
     *
     * @return Set of enabled extended categories.
     */
    public Set<UrlCategoryExt> getEnabledCategoriesExt() {
        // Returns the live set itself; mutating it changes what saveCategories writes.
        return extendedCategories;
    }

    /**
     * Gets exclusion from list by index.
     *
     * @return Exclusion from list by desired index or null.
     */
    public String getExclusion(final int index)
    {
        // A missing list or an out-of-range index gives null rather than throwing.
        return exclusions == null ? null : index >= 0 && index < exclusions.size() ?
                exclusions.get(index).getUrl() : null;
    }

    /**
     * Gets exclusions count.
     *
     * @return Exclusions count.
     */
    public int getExclusionsCount()
    {
        return exclusions == null ? 0 : exclusions.size();
    }

    /**
     * Checks if filter is enabled
     *
     * @return Is filter enabled.
     */
    public boolean isEnabled() {
        // False when no engine exists.
        return webFilter != null && webFilter.enabled;
    }

    /**
     * Checks if extended categories are enabled
     *
     * @return Are extended categories enabled.
     */
    public boolean isExtendedCategoriesEnabled() {
        return webFilter.extendedCategoriesEnabled;
    }

    /**
     * Checks if power save mode is ignored
     *
     * @return Is power save mode is ignored.
     */
    public boolean isPowerSaveModeIgnored() {
        return powerSaveModeIgnored;
    }

    /**
     * Removes exclusion from list.
     *
     * @param index
     *            Index of exclusion to remove.
     */
    public void removeExclusion(final int index) {
        // Out-of-range indexes are ignored.
        if (exclusions != null && index >= 0 && index < exclusions.size()) {
            exclusions.remove(index);
        }
    }

    /**
     * Clears all exclusions.
     */
    public void removeExclusions() {
        if (exclusions != null) {
            exclusions.clear();
        }
    }

    /**
     * Restores Apn proxy settings
     */
    public void restoreApnProxySettings() {
        webFilter.restoreApnProxySettings();
    }

    /**
     * Restores Wi-Fi proxy settings.
     */
    public void restoreWifiProxySettings()
    {
    }

    /**
     * Saves categories to storage.
     */
    public void saveCategories()
    {
        // Snapshots the current state. A write failure is ignored, so the stored state may remain
        // the previous one.
        final CategoriesStore categoriesStorage = storage;
        final long categoryMask = this.categoryMask;
        final Set<UrlCategoryExt> extendedCategories = this.extendedCategories;
        final boolean extendedCategoriesEnabled = webFilter.extendedCategoriesEnabled;
        try
        {
            categoriesStorage.persister.write(new CategoriesStateStorage(categoryMask, extendedCategories, extendedCategoriesEnabled));
        }
        catch (final IOException e)
        {
            // Ignore the exceptions.
        }
    }

    /**
     * Saves exclusions to storage.
     *
     */
    public void saveExclusions() {
        if (exclusions != null) {
            exclusions.save();
        }
    }

    /**
     * Sets APN proxy port.
     *
     * @param port
     *            New port.
     */
    public void setApnProxyPort(final int port) {
        // Keeps the current host and changes only the port.
        final ApnProxyManager apnProxyManager = ProxySettings.getInstance().apnProxy;
        apnProxyManager.setProxy(apnProxyManager.getHost(), port);
    }

    /**
     * Sets categories array to list.
     *
     * @param categories
     *            Array of categories.
     */
    public void setCategoriesEnabled(UrlCategory[] categories) {
        // ORs into the existing mask, so categories enabled earlier stay enabled. Example: mask
        // 0b0101 plus a category with mask 0b0010 gives 0b0111. An empty array leaves the mask
        // unchanged.
        for (final UrlCategory category : categories) {
            categoryMask |= category.getMask();
        }

        webFilter.setCategoryMask(categoryMask);
    }

    /**
     * Sets extended categories array to list.
     *
     * @param categories
     *            Array of extended categories.
     */
    public void setCategoriesEnabled(final UrlCategoryExt[] categories) {
        // Unlike the UrlCategory overload, this replaces the whole set; duplicates in the array
        // collapse.
        extendedCategories = new HashSet<UrlCategoryExt>();
        Collections.addAll(extendedCategories, categories);

        webFilter.setExtendedCategories(extendedCategories);
    }

    /**
     * Remove UrlCategory from list.
     *
     * @param category_2
     *            Category to remove.
     */
    public void setCategoryDisabled(final UrlCategory category_2)
    {
        // Clears only this category's bits. Example: 0b0111 & ~0b0010 gives 0b0101.
        categoryMask &= ~category_2.getMask();

        webFilter.setCategoryMask(categoryMask);
    }

    /**
     * Remove UrlCategoryExt from list.
     *
     * @param category_2
     *            Category to remove.
     */
    public void setCategoryDisabled(final UrlCategoryExt category_2) {
        extendedCategories.remove(category_2);

        webFilter.setExtendedCategories(extendedCategories);
    }

    /**
     * Add UrlCategory to list.
     *
     * @param category_2
     *            Category to add.
     */
    public void setCategoryEnabled(final UrlCategory category_2) {
        categoryMask |= category_2.getMask();

        webFilter.setCategoryMask(categoryMask);
    }

    /**
     * Add UrlCategoryExt to list.
     *
     * @param category_2
     *            Category to add.
     */
    public void setCategoryEnabled(final UrlCategoryExt category_2) {
        extendedCategories.add(category_2);

        webFilter.setExtendedCategories(extendedCategories);
    }

    /**
     * Set to ignore power save mode.
     *
     * @param ignored
     *            Should power save mode be ignored.
     */
    public void setPowerSaveModeIgnored(final boolean ignored) {
        // An unchanged value skips the write and leaves the receiver as it is.
        if (powerSaveModeIgnored == ignored)
        {
            return;
        }

        powerSaveModeIgnored = ignored;
        // The storage object mirrors the flag before writing. A failed write keeps only the
        // in-memory value.
        powerSaveStorage.powerSaveModeIgnored = ignored;

        try
        {
            powerSaveStorage.store.write(powerSaveStorage);
        }
        catch (final IOException e)
        {
            // It's okay to ignore the exception here.
        }

        // A filter that power save turned off is re-enabled once power save mode is ignored.
        final boolean reEnable = ignored && disabledByPowerSave;
        disabledByPowerSave = false;
        updatePowerSaveReceiver();
        if (reEnable)
        {
            enable(true);
        }
    }

    /**
     * Sets Wi-Fi proxy port.
     *
     * @param port
     *            New port.
     */
    public void setWifiProxyPort(final int port) {
        final WifiProxyController wifiProxyController = ProxySettings.getInstance().wifiProxy;
        wifiProxyController.setProxy(wifiProxyController.getHost(), port);
    }
}
