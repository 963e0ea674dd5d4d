/*
 * Describes each component by its component name, manifest file name, per-architecture stt file
 * names and whether its bases serve root checks only. It also picks the main component from a
 * semicolon-separated list of names. NoAv stands for no component and has empty names.
 */
package com.norsavia.updater;

import com.norsavia.shared.Architecture;
import com.norsavia.shared.Architecture.ArchAbi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AvComponents {
    Kmsh ("KMSH2", "mmheur2.mft", "kmsh2", false),
    Smh("SMH2", "smheur2.mft", "smh2", false),
    Kmshk("KMSHK2", "kmshk2.mft", "kmshk2", true),
    /**
     * With an empty part name, NoAv's stt names are the bare suffixes, such as "_arm64.stt", and
     * getAllSttFileNames includes them.
     */
    NoAv("", "", "", false);

    private final String mComponentName;
    private final String mManifestName;
    private final boolean mRootCheckOnly;
    /**
     * Filled only in the constructor; an architecture without an entry yields null from get.
     */
    private final Map<ArchAbi, String> mSttFiles = new HashMap<ArchAbi, String>();

    AvComponents(String componentName, String manifestName, String sttFilePartName,
                 boolean rootCheckOnly) {
        mComponentName = componentName;
        mManifestName = manifestName;
        mSttFiles.put(ArchAbi.X86, sttFilePartName + "_i386.stt");
        mSttFiles.put(ArchAbi.X64, sttFilePartName + "_x64.stt");
        mSttFiles.put(ArchAbi.Arm, sttFilePartName + "_arm.stt");
        // Arm and Armv7 share the same file.
        mSttFiles.put(ArchAbi.Armv7, sttFilePartName + "_arm.stt");
        mSttFiles.put(ArchAbi.Arm64, sttFilePartName + "_arm64.stt");
        mRootCheckOnly = rootCheckOnly;
    }

    // Names of the stt files of all components for the given architecture
    public static List<String> getAllSttFileNames(ArchAbi architecture) {
        // Sized to the number of constants; a component with no entry for the architecture is
        // skipped.
        List<String> sttFiles = new ArrayList<String>(values().length);
        for (AvComponents component : values()) {
            String sttFileName = component.mSttFiles.get(architecture);
            if (sttFileName != null) {
                sttFiles.add(sttFileName);
            }
        }
        return sttFiles;
    }

    public final String getComponentName() {
        return mComponentName;
    }

    public final String getManifestName() {
        return mManifestName;
    }

    public final String getSttFileName() {
        return getSttFileName(Architecture.getCurrentArchAbi());
    }

    public final String getSttFileName(ArchAbi architecture) {
        String sttFileName = mSttFiles.get(architecture);
        // An architecture with no entry gives an empty string rather than null.
        return sttFileName == null ? "" : sttFileName;
    }

    public final boolean isRootCheckOnlyAvBases() {
        return mRootCheckOnly;
    }

    /**
     * Checks in a fixed priority order, Smh, then Kmsh, then Kmshk, so "KMSH2;SMH2" yields Smh.
     * Entries must equal a name exactly, and a string with none of them yields NoAv.
     */
    public static AvComponents getMainAvComponentFromComponentsString(String componentsString) {
        List<String> components = Arrays.asList(componentsString.split(";"));
        if (components.contains(Smh.getComponentName())) {
            return AvComponents.Smh;
        }
        if (components.contains(Kmsh.getComponentName())) {
            return AvComponents.Kmsh;
        }
        if (components.contains(Kmshk.getComponentName())) {
            return AvComponents.Kmshk;
        }
        return AvComponents.NoAv;
    }

    public static String getManifestMask() {
        // Common ending of the three named manifests, such as "mmheur2.mft".
        return "2.mft";
    }
}
