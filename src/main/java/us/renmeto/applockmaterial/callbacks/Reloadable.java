/*
 * Declares a single callback that asks an implementer to reload its data.
 */
package us.renmeto.applockmaterial.callbacks;

public interface Reloadable {
	void reload();
}
