package fr.garmezo.utils.workaround;

/**
 * The bounded blocking deque of the bitmap downloads, as the platform gives it since API 9.
 */
public class LinkedBlockingDeque<E> extends java.util.concurrent.LinkedBlockingDeque<E> implements Deque<E> {

	private static final long serialVersionUID = -8152036457113402915L;

	public LinkedBlockingDeque(int capacity) {
		super(capacity);
	}
}
