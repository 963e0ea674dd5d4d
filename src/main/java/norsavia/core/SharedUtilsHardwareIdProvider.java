/*
 * Answers HardwareIdProvider queries by delegating to SharedUtils with the stored context. Only
 * the id with its source, the shared id, the primary id and the Android id are supported. The
 * legacy, alt, tertiary and extra ids throw UnsupportedOperationException, so callers must avoid
 * them. Change listeners are accepted and ignored, so this provider reports no id changes.
 */
package norsavia.core;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.dorrarex.components.utils.SharedUtils;

/**
 * {@code HardwareIdProvider} implementation based on {@code SharedUtils} class.
 */
public final class SharedUtilsHardwareIdProvider implements HardwareIdProvider {

    /**
     * The context to pass to {@code SharedUtils} methods.
     */
    private final Context context;

    public SharedUtilsHardwareIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public final HardwareIdInfo getHardwareIdInfo() {
        // The pair's first element is the id source and its second the id, in the order
        // HardwareIdInfo takes them.
        final Pair<SharedUtils.HardwareIdSource, String> pair = SharedUtils.getHardwareIdWithSource(context);
        return new HardwareIdInfo(pair.first, pair.second);
    }

    @Override
    public final String getLegacyId() {
        // Thrown on every call, since this provider has no legacy id.
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getSharedId() {
        return SharedUtils.getSharedId(context);
    }

    @Override
    public final String getAltId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getPrimaryId() {
        return SharedUtils.getPrimaryId(context);
    }

    @Override
    public final String getTertiaryId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getAndroidId() {
        return SharedUtils.getAndroidId(context);
    }

    @Override
    public final void onHardwareIdChanged(@Nullable HardwareIdListener oldListener,
                                          @Nullable HardwareIdListener newListener) {
        // Do nothing, ignore hardware id changes.
    }

    @Override
    public final String getExtraId() {
        throw new UnsupportedOperationException();
    }
}
