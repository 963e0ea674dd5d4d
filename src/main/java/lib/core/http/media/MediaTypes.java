package lib.core.http.media;

import okhttp3.MediaType;

/**
 * The content type of the statistics library's request bodies.
 */
public class MediaTypes {

    private static final MediaType BODY_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static MediaType bodyType() {
        return BODY_TYPE;
    }
}
