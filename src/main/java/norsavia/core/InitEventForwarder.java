/*
 * On any init event, looks up the ProxySettingsController registered in the core's stage notifier
 * under key 0 and hands it the stored WorkerTask, doing nothing if none is registered.
 */
package norsavia.core;

import com.norsavia.SdkInitEvent;
import com.norsavia.WorkerTask;

public final class InitEventForwarder implements InitEventListener {
    private SdkCore core;
    private WorkerTask callback;

    public InitEventForwarder(SdkCore source, WorkerTask callback) {
        this.core = source;
        this.callback = callback;
    }

    @Override
    public final void onInitEvent(SdkInitEvent event) {
        ProxySettingsController controller = (ProxySettingsController) core.initStageNotifier.get(Integer.valueOf(0));
        if (controller == null) {
            return;
        }
        controller.setProxySettings(this.callback);
    }
}
