package parallel;

/**
 * A module's own transfer limits for one IO type, kept by CloudConfig under the module and type key; while one
 * is set, the global wait-queue and slice limits give way to it.
 */
public class CloudModuleParallelConfig {
}
