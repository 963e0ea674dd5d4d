/*
 * Converts app records carrying window details into snapshot objects keyed by package name,
 * producing the before-and-after maps given to extended app control policies. It also acts as a
 * factory that creates SessionImpl instances from a context and a session config.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.appcontrol.WindowRect;
import com.norsavia.appcontrol.WindowType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * class for converting opaque versions of object to object types from public KSdk API.
 */
public final class AppsInfoFactory implements SessionFactory {

    /**
     * Builds a LinkedHashMap, so entries keep the order the set yields. Null records are skipped.
     * When two records share a package name, the later snapshot replaces the earlier value but
     * keeps the earlier position. An empty set yields an empty map.
     */
    public static Map<String, Object> toAppsInfoMap(Set<AppInfo2> appsInfo) {

        Map<String, Object> outAppsInfo = new LinkedHashMap<>();
        WindowRect rect;
        String name;
        WindowType type;
        boolean modal, fullscreen;
        AppInfoSnapshot appInfoSnapshot;
        Bounds bounds;
        for (AppInfo2 info : appsInfo) {
            if (info != null /* Check if info is valid */) {
                name = info.getName();
                bounds = info.getBounds();
                // A record without bounds gets a null rect rather than an empty one.
                if (bounds != null)
                    rect = new WindowRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
                else
                    rect = null;
                switch (info.getWindowType()) {
                    case TYPE_ACCESSIBILITY_OVERLAY:
                        type = WindowType.TypeAccessibilityOverlay;
                        break;
                    case TYPE_APPLICATION:
                        type = WindowType.TypeApplication;
                        break;
                    case TYPE_INPUT_METHOD:
                        type = WindowType.TypeInputMethod;
                        break;
                    case TYPE_SPLIT_SCREEN_DIVIDER:
                        type = WindowType.TypeSplitScreenDivider;
                        break;
                    case TYPE_SYSTEM:
                        type = WindowType.TypeSystem;
                        break;
                    // Any window type not listed above maps to WindowType.Unknown instead of
                    // failing.
                    default:
                        type = WindowType.Unknown;
                }
                modal = info.isModal();
                fullscreen = info.isFullscreen();

                appInfoSnapshot = new AppInfoSnapshot(name, rect, type, modal, fullscreen);
                outAppsInfo.put(info.getPackageName(),appInfoSnapshot);
            }
        }
        return outAppsInfo;
    }

    @Override
    public Session create(Context context, SessionConfig cfg) {
        return new SessionImpl(context, cfg);
    }

}
