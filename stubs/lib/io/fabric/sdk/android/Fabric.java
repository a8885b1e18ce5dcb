// Stand-in for Fabric (io.fabric.sdk.android, not served on Maven Central): starts the kits
// (Crashlytics, Answers) once per process; with no Fabric backend the kits only keep what they
// are given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /**
     * Starts Fabric with the kits; later calls keep the first instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            List<Kit> started = new ArrayList<>();
            for (Kit kit : kits) {
                // Kits start at once here; Fabric starts them on a background thread.
                kit.initialize(context);
                started.add(kit);
            }
            singleton = new Fabric(started);
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
