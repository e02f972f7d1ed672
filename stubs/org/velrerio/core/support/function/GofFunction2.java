// Stand-in for the framework's functional type of 2 arguments (org.velrerio.core is not in this repository).
package org.velrerio.core.support.function;

@FunctionalInterface
public interface GofFunction2<A, B> {
	void apply(A a, B b);
}
