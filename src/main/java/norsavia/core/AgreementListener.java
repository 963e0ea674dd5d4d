package norsavia.core;

/**
 * Runs when the agreement sync's job is due.
 */
public interface AgreementListener {
    void onJobDue();
}
