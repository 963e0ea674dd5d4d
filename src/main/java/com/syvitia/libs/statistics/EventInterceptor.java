package com.syvitia.libs.statistics;

/**
 * event transform interceptor
 */
public interface EventInterceptor {
    /**
     * @return a replacement payload, or null
     */
    default com.google.gson.JsonArray transformPayload(BaseEventReporter reporter, com.google.gson.JsonArray payload) {
        // The default returns null for every payload.
        return null;
    }

    /**
     * @return should skip current event
     */
    default boolean shouldSkip(BaseEventReporter reporter) {
        // By default no reporter is skipped.
        return false;
    }

    /**
     * allow filter event reported from client
     *
     * @param eventName event name, example: "coreBehavior"
     * @param behavior_id behavior id
     * @param params params
     * @return should skip current event
     */
    default boolean filterEvent(String eventName, String behavior_id, com.google.gson.JsonObject params) {
        // By default every client event passes.
        return false;
    }
}
