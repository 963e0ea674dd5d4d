/*
 * Callback contract for components that set themselves up from an Android Context.
 */
package norsavia.core;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ContextInitializer {
    void initWithContext(@NonNull Context context);
}
