package norsavia.core;

/**
 * Asks the native updater when the last update finished (command 2); the time goes to out[0].
 */
final class LastUpdateDateStep implements UpdateStep {
    private final long[] out;

    LastUpdateDateStep(long[] out) {
        this.out = out;
    }

    @Override
    public boolean applyUpdate(UpdateRequest request, ParcelWriter parcel, UpdateOptions updater) {
        parcel.write(2);
        ParcelReader reader = parcel.send();
        if (reader.isOk()) {
            long last = reader.readLong();
            out[0] = last > 0 ? last : CacheRegistry.getRecord().getLastUpdateTime();
            return true;
        }
        out[0] = CacheRegistry.getRecord().getLastUpdateTime();
        return false;
    }
}
