// Stand-in for AE2's IEnergySource: the power a terminal's moves draw on (unlimited here).
package appeng.api.networking.energy;

public interface IEnergySource {
}
