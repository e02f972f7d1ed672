// Stand-in for the framework's functional type of 5 arguments (org.velrerio.core is not in this repository).
package org.velrerio.core.support.function;

@FunctionalInterface
public interface GofFunction5<A, B, C, D, E> {
	void apply(A a, B b, C c, D d, E e);
}
