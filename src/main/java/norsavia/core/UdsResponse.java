package norsavia.core;

/**
 * The service's answer: whether it answered, and its result code.
 */
public final class UdsResponse {
    private final boolean successful;
    private final int result;

    UdsResponse(ParcelReader reader) {
        this.successful = reader != null && reader.isOk() && reader.readBoolean();
        this.result = successful ? reader.readInt() : -1;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getResult() {
        return result;
    }
}
