package norsavia.core;

/**
 * Hears the result of the screen that FakeActivity opened (uninstall or app settings).
 */
public interface ActivityResultListener {
    void onResult(int requestCode, int resultCode);
}
