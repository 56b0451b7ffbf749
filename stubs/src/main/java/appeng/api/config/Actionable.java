// Stand-in for AE2's Actionable: whether a storage operation only reports (SIMULATE) or happens (MODULATE).
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}
