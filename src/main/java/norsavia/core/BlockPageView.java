package norsavia.core;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

final class BlockPageView extends BlockPageViewFactory
{
    /**
     * The returned view comes unchanged from BlockPageViewFactory.createView.
     */
    @Override
    @NonNull
    public final View createView(@NonNull final Context context) {
        // Reads the shared block page settings before the view is created.
        BlockPageSettings settings = BlockPageSettings.getInstance();
        BlockPageAppearance appearance = settings.appearance;
        return super.createView(context);
    }
}
