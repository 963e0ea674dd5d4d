package norsavia.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The view shown over a blocked page: the block text on the block colour.
 */
public class BlockPageViewFactory {
    @NonNull
    public View createView(@NonNull Context context) {
        BlockPageAppearance appearance = BlockPageSettings.getInstance().appearance;
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(appearance.backgroundColor);
        view.setTextColor(appearance.textColor);
        view.setText(appearance.text);
        return view;
    }
}
