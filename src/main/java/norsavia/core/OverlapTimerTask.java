package norsavia.core;

import java.util.TimerTask;

/**
 * Runs the pending overlap detector once its delay passed.
 */
final class OverlapTimerTask extends TimerTask {
    private final OverlapDetector detector;

    OverlapTimerTask(OverlapDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.run();
    }
}
