package norsavia.core;

import com.dorrarex.components.utils.StringUtils;
import com.norsavia.internal.NorsaViaConfigurator;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.settings.CrashInfo;
import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.impl.UpdateEventsDispatcher;
import com.norsavia.updater.setup.UpdateStatusListener.UpdateStatus;

import java.util.ArrayList;

/**
 * Update step that writes the update request for kashell, maps the result
 * code of the {@link UpdateEventsDispatcher} to an {@link UpdateStatus} and
 * reports it to the {@link UpdateEventListener}.
 */
final class UpdateProcessor implements UpdateStep {

    private DefaultUpdater updater;
    private UpdateInfo config;
    private UpdateEventListener callback;

    UpdateProcessor(DefaultUpdater updater,
                    UpdateInfo config,
                    UpdateEventListener callback) {
        this.updater = updater;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Writes the update request, runs it, maps the dispatcher's result code to
     * an {@link UpdateStatus} and sends the final event to the callback.
     *
     * @return {@code true} if the update did not return the exit code {@code 0}
     * (or no reply was read); {@code false} otherwise.
     */
    @Override
    public boolean applyUpdate(UpdateRequest request, ParcelWriter parcel, UpdateOptions updaterCompat) {
        // A new dispatcher is stored on the updater before execute() so that the run reports into
        // it; resultCode and aborted are read later from this same instance.
        updater.dispatcher = new UpdateEventsDispatcher(config.getComponents(), callback);
        updater.updater = updaterCompat;

        UpdateResult updateResult = request.execute(updater.dispatcher);

        // Fields are written positionally with no names, so the order and count of these writes
        // form the request layout.
        parcel.write(1);
        // The source slot is written even when no source is configured, which keeps every later
        // field at its position.
        String updateSource = StringUtils.isEmpty(config.getProductName()) ? "" : config.getProductName();
        parcel.write(updateSource);
        parcel.write(NorsaViaConfigurator.getKashellTest());
        parcel.write(updater.settings.getFlags());
        parcel.write(AbstractUpdater.buildComponentQuery(config.getComponentNames()));
        SdkInfoProvider sdkInfoProvider = ApkSignatureReader.getSdkInfoProvider();
        parcel.write(sdkInfoProvider.getSdkVersion());
        parcel.write(sdkInfoProvider.getSdkBuild());
        parcel.write(sdkInfoProvider.getPackageName());
        parcel.write(sdkInfoProvider.getAppVersion());
        parcel.write(sdkInfoProvider.getInstallationId());
        parcel.write(config.getMode());
        parcel.write(AbstractUpdater.toComponentNames(config.getComponents()));

        // With the proxy enabled only the proxy address is sent, otherwise all server addresses.
        AbstractUpdater baseUpdater = updater;
        ArrayList<String> addresses = new ArrayList<>();
        String lastAddress;
        // The list holds one entry with the proxy enabled, or three (primary, secondary, default)
        // without it.
        if (NetworkSettings.getInstance().proxy.isEnabled()) {
            lastAddress = baseUpdater.serverInfo.getProxyAddress();
        } else {
            addresses.add(baseUpdater.serverInfo.getPrimaryAddress());
            addresses.add(baseUpdater.serverInfo.getSecondaryAddress());
            lastAddress = baseUpdater.serverInfo.getDefaultAddress();
        }
        addresses.add(lastAddress);
        parcel.write(addresses);

        // Serialised UpdateResult and the optional extra arguments.
        parcel.write(updateResult);
        // The flag tells an absent value from an empty one, and a string always follows so the
        // field count stays fixed.
        parcel.write(config.getExtraArgs() != null);
        parcel.write(config.getExtraArgs() != null ? config.getExtraArgs() : "");

        // Without an OK reply no status is stored, no event is sent, success stays false and the
        // method returns true.
        ParcelReader reader = parcel.send();
        boolean success = false;
        if (reader.isOk()) {
            // The exit code alone decides the return value; the dispatcher code only selects the
            // status and the callback code. For example, a dispatcher code of 1 with exit code 0
            // stores NoNewBases and returns false.
            int kashellExitCode = reader.readInt();

            // Map the dispatcher's result code to an update status and a callback code.
            UpdateStatusHolder store = UpdateStatusHolder.getInstance();
            byte dispatcherCode = updater.dispatcher.resultCode;
            int callbackCode;
            // Dispatcher code to callback code: -102→7, -101→5, -6→6, 0→0, 1→1, 100→3, and 2, -3,
            // -4, -5, -10 all →2. Any other code throws after the reply was read, so no final
            // event is sent.
            switch (dispatcherCode) {
                case -102:
                    store.setStatus(UpdateStatus.Failed);
                    callbackCode = 7;
                    break;
                case -101:
                    store.setStatus(UpdateStatus.Failed);
                    callbackCode = 5;
                    break;
                // Only -6 and 0 send an extra type 3 event, and it always comes before the final
                // type 4 event.
                case -6:
                    if (callback != null) {
                        callback.onUpdateEvent(3, 6);
                    }
                    store.setStatus(UpdateStatus.BasesCorrupted);
                    callbackCode = 6;
                    break;
                case 0:
                    if (callback != null) {
                        callback.onUpdateEvent(3, 0);
                    }
                    store.setStatus(UpdateStatus.Success);
                    callbackCode = 0;
                    break;
                case 1:
                    store.setStatus(UpdateStatus.NoNewBases);
                    callbackCode = 1;
                    break;
                case 2:
                    store.setStatus(UpdateStatus.Failed);
                    callbackCode = 2;
                    break;
                case 100:
                    store.setStatus(UpdateStatus.Cancelled);
                    callbackCode = 3;
                    break;
                case -10:
                case -5:
                case -4:
                case -3:
                    store.setStatus(UpdateStatus.Failed);
                    callbackCode = 2;
                    break;
                default:
                    throw new IllegalStateException("Unknown kashell code: " + updater.dispatcher.resultCode);
            }
            if (callback != null) {
                // An aborted run reports 7 whatever the mapping gave, but the status stored above
                // is kept.
                callback.onUpdateEvent(4,
                        updater.dispatcher.aborted ? 7 : callbackCode);
            }

            success = kashellExitCode == 0;
        }
        // If the bases got re-unpacked (or the AV engine found them corrupted), clear the stored crash info.
        CrashInfoStore crashStore;
        // The check runs only after success. Because of short-circuiting, the crash info is loaded
        // only when the engine status is not AvBasesCorrupted; crashStore is assigned inside the
        // condition.
        if (success && (UpdaterFacade.getSharedLock().getAvEngineStatus()
                == ComponentStatus.AvBasesCorrupted
                || (crashStore = ApkSignatureReader.getCrashInfoStore()).loadCrashInfo(crashStore.settings)
                        .basesReUnpacked())) {
            CrashInfoStore store = ApkSignatureReader.getCrashInfoStore();
            CrashInfo crashInfo = CrashInfo.load(store.settings);
            crashInfo.clear();
            CrashInfo.save(store.settings, crashInfo);
            // The crash counter is reset together with the cleared crash info, so neither survives
            // on its own.
            store.resetCrashCount();
        }
        // The result is inverted: true means failure or no reply.
        return !success;
    }
}
