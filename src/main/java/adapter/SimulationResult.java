/*
 * Carries the stream spec chosen for each use case by a simulated binding, as a raw map.
 */
package adapter;

import java.util.Map;

/**
 * What binding a set of use cases would give: the stream spec of each (CameraX's
 * CameraUseCaseAdapter simulation).
 */
public final class SimulationResult {
    public final Map streamSpecs;

    public SimulationResult(Map streamSpecs) {
        this.streamSpecs = streamSpecs;
    }
}
