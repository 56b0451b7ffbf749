// Stand-in for AE2's IActionSource: who acts on a network (nothing is checked here).
package appeng.api.networking.security;

public interface IActionSource {
}
