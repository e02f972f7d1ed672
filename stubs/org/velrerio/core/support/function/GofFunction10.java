// Stand-in for the framework's functional type of 10 arguments (org.velrerio.core is not in this repository).
package org.velrerio.core.support.function;

@FunctionalInterface
public interface GofFunction10<A, B, C, D, E, F, G, H, I, J> {
	void apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j);
}
