// Stand-in for the framework's functional type of 3 arguments (org.velrerio.core is not in this repository).
package org.velrerio.core.support.function;

@FunctionalInterface
public interface GofFunction3<A, B, C> {
	void apply(A a, B b, C c);
}
