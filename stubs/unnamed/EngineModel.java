// Stand-in for the model ids of the native makeup engine (see BeautyData).
package unnamed;

/**
 * Which engine model BeautyData.loadModel loads: the speed test or the makeup renderer.
 */
public enum EngineModel {
    BENCHMARK, MAKEUP
}
