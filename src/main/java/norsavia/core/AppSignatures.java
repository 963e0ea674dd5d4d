package norsavia.core;

/**
 * Digests of an APK's signing certificate: MD5 and SHA-1, also known as primary and secondary.
 */
public final class AppSignatures {
    public final byte[] md5;
    public final byte[] sha1;
    public final byte[] primary;
    public final byte[] secondary;

    public AppSignatures(byte[] md5, byte[] sha1) {
        this.md5 = md5;
        this.sha1 = sha1;
        this.primary = md5;
        this.secondary = sha1;
    }
}
