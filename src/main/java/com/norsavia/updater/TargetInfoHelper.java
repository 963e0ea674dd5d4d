/*
 * Reads a set of component names from a text file in the app's private "targeted_components"
 * directory and tells native code, through the service locator's native pointer, whether the Kmsh
 * or Smh component is among them. The class is a static utility and cannot be instantiated.
 */
package com.norsavia.updater;

import android.content.Context;

import com.dorrarex.components.io.IoUtils;
import com.kms.ksn.locator.ServiceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import norsavia.core.ComponentNames;
import norsavia.core.AppContextHolder;

public final class TargetInfoHelper {
    private TargetInfoHelper() {
    }

    public static void updateTargeted() {
        Set<String> components = readTargetedComponents();
        // A missing or unreadable file gives an empty set, and so false.
        boolean isHeurTargeted = components.contains(ComponentNames.kmshComponentName) ||
                components.contains(ComponentNames.smhComponentName);
        setHeurTargeted(isHeurTargeted, ServiceLocator.getInstance().nativePointer);
    }

    private static Set<String> readTargetedComponents() {
        Set<String> components = new HashSet<String>();
        Context ctx = AppContextHolder.getAppContext();
        // Mode 0 is private mode; getDir creates the directory when it is absent.
        File componentsFile = new File(ctx.getDir("targeted_components", 0), "targeted_components.txt");
        if (componentsFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(componentsFile), Charset.defaultCharset()));
                String component;
                while ((component = reader.readLine()) != null) {
                    // Each line is taken as is, without trimming; repeated names collapse in the
                    // set.
                    components.add(component);
                }
            } catch (Exception ignored) {
            } finally {
                // Runs on success or failure; names read before an error stay in the set.
                IoUtils.closeQuietly(reader);
            }
        }
        return components;
    }

    private static void setHeurTargeted(boolean targeted, long ptr) { com.kms.ksn.locator.NativeBridge.setHeurTargeted(targeted, ptr); }
}
