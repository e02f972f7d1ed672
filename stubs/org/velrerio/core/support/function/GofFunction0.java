// Stand-in for the framework's functional type of 0 arguments (org.velrerio.core is not in this repository).
package org.velrerio.core.support.function;

@FunctionalInterface
public interface GofFunction0 {
	void apply();
}
