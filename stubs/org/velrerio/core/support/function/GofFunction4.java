// Stand-in for the framework's functional type of 4 arguments (org.velrerio.core is not in this repository).
package org.velrerio.core.support.function;

@FunctionalInterface
public interface GofFunction4<A, B, C, D> {
	void apply(A a, B b, C c, D d);
}
