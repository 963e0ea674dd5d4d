package norsavia.core;

/**
 * One run of the native updater: writes its request to the updater's parcel and reads the reply.
 */
public interface UpdateStep {
    boolean applyUpdate(UpdateRequest request, ParcelWriter parcel, UpdateOptions updater);
}
