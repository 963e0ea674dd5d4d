package norsavia.core;

import android.content.Context;

import com.kms.ksn.locator.WireFormat;
import com.norsavia.antivirus.SeverityLevel;
import com.norsavia.antivirus.ThreatType;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Receives the native scanner's events for one scan (event type, result code, object path and
 * threat name), turns each into a scan object, asks the scanner for a verdict and answers it.
 * When the scan is of an installed application, its objects are application threats.
 */
public final class ScanEventHandler implements UpdateRequest.Handler {
    private final Context context;
    private final ThreatVerdictFactory factory;
    private final String packageName;
    private final int scanMode;

    public ScanEventHandler(Context context, ThreatVerdictFactory factory, int scanMode) {
        this(context, factory, null, scanMode);
    }

    public ScanEventHandler(Context context, ThreatVerdictFactory factory, String packageName, int scanMode) {
        this.context = context;
        this.factory = factory;
        this.packageName = packageName;
        this.scanMode = scanMode;
    }

    @Override
    public ByteBuffer handle(ParcelReader arguments) {
        int eventType = arguments.readInt();
        int resultCode = arguments.readInt();
        String path = arguments.readString();
        String virusName = arguments.readString();
        ThreatType threatType = ThreatType.fromVirusName(virusName);
        String name = virusName == null ? "" : virusName;
        String entryName = new File(path).getName();
        int severity = (threatType == ThreatType.Malware ? SeverityLevel.High : SeverityLevel.Medium).getCode();
        ScanObject object = packageName != null
                ? new ApplicationThreat(name, "file", path, entryName, packageName, false, severity, 0, 0, true, false)
                : new ScanObject(name, "file", path, entryName, false, severity, 0, 0, true, false);
        ThreatVerdict verdict = factory.createVerdict(eventType, resultCode, object, threatType);
        return WireFormat.body(verdict.code);
    }

    public int getScanMode() {
        return scanMode;
    }

    public Context getContext() {
        return context;
    }
}
