package unnamed;

/**
 * The name some views use for BuildFlags: the same static flags, metrics and bitmap helpers.
 */
public final class FeatureFlags extends BuildFlags {

    private FeatureFlags() {
    }
}
