/*
 * Declares a double-ended queue contract on top of Queue, so elements can be added, offered,
 * peeked, polled or removed at either end, with stack-style push and pop, reverse-order iteration,
 * and removal of the first or last matching element.
 */
package fr.garmezo.utils.workaround;

import java.util.Iterator;
import java.util.Queue;

public interface Deque<E> extends Queue<E> {
	public abstract void addFirst(E element);

	public abstract void addLast(E element);

	public abstract Iterator<E> descendingIterator();

	public abstract E getFirst();

	public abstract E getLast();

	public abstract boolean offerFirst(E element);

	public abstract boolean offerLast(E element);

	public abstract E peekFirst();

	public abstract E peekLast();

	public abstract E pollFirst();

	public abstract E pollLast();

	public abstract E pop();

	public abstract void push(E element);

	public abstract E removeFirst();

	public abstract boolean removeFirstOccurrence(Object o);

	public abstract E removeLast();

	public abstract boolean removeLastOccurrence(Object o);
}
