package norsavia.core;

import com.norsavia.core.SdkInitializationStage;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the registered SDK components, each when the SDK's start reaches its stage.
 */
public final class InitStageNotifier {
    private final List<SdkComponent> components = new ArrayList<>();

    public synchronized void register(SdkComponent component) {
        components.add(component);
    }

    public synchronized void notifyStage(SdkInitializationStage stage, InitParams params) {
        for (SdkComponent component : components) {
            if (component.getInitStage() == stage) {
                component.initialize(params);
            }
        }
    }

    /** What the component registered at this index offers, or null. */
    public synchronized Object get(Integer index) {
        return index < components.size() ? components.get(index).getComponent() : null;
    }
}
