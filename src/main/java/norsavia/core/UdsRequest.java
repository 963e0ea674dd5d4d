package norsavia.core;

/**
 * A request to the cloud reputation service object: a command and its arguments.
 */
public final class UdsRequest {
    private final ParcelWriter writer;

    public UdsRequest(ParcelWriter writer) {
        this.writer = writer;
    }

    public void put(int value) {
        writer.writeInt(value);
    }

    public void put(String value) {
        writer.writeString(value);
    }

    /** Arguments in their order; strings and numbers as such, byte arrays as hex. */
    public void put(ArgArray args) {
        writer.writeInt(args.values.length);
        for (Object value : args.values) {
            if (value instanceof byte[]) {
                StringBuilder hex = new StringBuilder();
                for (byte b : (byte[]) value) {
                    hex.append(String.format("%02x", b));
                }
                writer.writeString(hex.toString());
            } else {
                writer.writeString(value == null ? null : value.toString());
            }
        }
    }

    public UdsResponse execute() {
        return new UdsResponse(writer.execute());
    }
}
