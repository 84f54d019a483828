/*
 * Mutable holder of two values, open both as public fields and through getters and setters.
 * Equality and hash both use the two values, so changing a pair changes its hash.
 */
package com.obtavio.misc;

/**
 * Two values held together; equal when both values are equal.
 */
public class Pair<A, B> {
	public A first = null;
	public B second = null;

	public Pair() {
	}

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public void setSecond(B second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		// Any Pair can match whatever its type arguments, since these are erased at run time.
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return Utils.equalsNullSafe(first, other.first) && Utils.equalsNullSafe(second, other.second);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return first + ", " + second;
	}
}
