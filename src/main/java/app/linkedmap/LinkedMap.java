/*
 * Keeps key-value entries in a doubly linked chain of Node objects in insertion order; append and
 * remove keep head, tail and size in step. Lookups by key walk the chain through findNode, which a
 * subclass may override. Every iterator handed out is registered as a listener, and remove
 * notifies each one before unlinking the node, so live iterators can step past it. Entries are
 * read-only: put never replaces an existing value and setValue throws.
 */
package app.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

	private int size = 0;

	Node<K, V> head;

	private Node<K, V> tail;

	/**
	 * Weak keys let iterators that nothing else references drop out of this map after garbage
	 * collection, so they stop receiving removal callbacks.
	 */
	private WeakHashMap<NodeListener<K, V>, Boolean> listeners = new WeakHashMap<NodeListener<K, V>, Boolean>();

	public Map.Entry<K, V> first() {
		return head;
	}

	/** Traverse from the tail to the head.
	 * @return Iterator traversing this map from tail to head in a linear time with numbr of nodes.
	 */
	public Iterator<Map.Entry<K, V>> descendingIterator() {
		DescendingIterator<K, V> it = new DescendingIterator<K, V>(tail,
				head);
		listeners.put(it, Boolean.FALSE);
		return it;
	}

	/** THis method find node by key in a linear time. */
	protected Node<K, V> findNode(K key) {
		// go through linked chain of nodes
		for (Node<K, V> node = head; node != null; node = node.next) {
			// Keys are compared with equals, so the first node with an equal key is returned.
			if (node.key.equals(key)) {
				return node;
			}
		}
		// no such node
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof LinkedMap<?, ?>)) {
			return false;
		}

		LinkedMap<K, V> other = (LinkedMap<K, V>) obj;

		if (size() != other.size()) {
			return false;
		}

		// Entries are compared pairwise in chain order, so the same entries in a different order
		// are not equal.
		Iterator<Map.Entry<K, V>> itA = iterator();
		Iterator<?> itB = other.iterator();

		while (itA.hasNext() && itB.hasNext()) {
			Map.Entry<K, V> a = itA.next();
			Object b = itB.next();
			if ((a == null && b != null) || (a != null && !a.equals(b))) {
				return false;
			}
		}

		return !itA.hasNext() && !itB.hasNext();
	}

	public ForwardIterator cursor() {
		ForwardIterator it = new ForwardIterator();
		listeners.put(it, Boolean.FALSE);
		return it;
	}

	public Map.Entry<K, V> last() {
		return tail;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Summing entry hashes makes the result independent of order, so maps that are equal get
		// equal hashes.
		for (Map.Entry<K, V> entry : this) {
			hash += entry.hashCode();
		}
		return hash;
	}

	@Override
	public Iterator<Map.Entry<K, V>> iterator() {
		AscendingIterator<K, V> it = new AscendingIterator<K, V>(head, tail);
		listeners.put(it, Boolean.FALSE);
		return it;
	}

	/** Append given data as a new node at the end of chain of nodes. */
	protected Node<K, V> append(K key, V value) {
		final Node<K, V> node = new Node<K, V>(key, value);
		size += 1;
		final Node<K, V> oldTail = tail;
		// An empty chain has a null tail, so the new node becomes both head and tail.
		if (oldTail == null) {
			// if we have no elements yet, we omit lookups for the tail
			head = node;
			tail = node;
			return node;
		}
		// the new node will represent a new tail, curren tail wil
		// point at it
		oldTail.next = node;
		// and the new node points at the currnet tai/preceding node
		node.prev = oldTail;
		// and finally let's make it a new tail
		tail = node;
		return node;
	}

	public V put(K key, V value) {
		Node<K, V> node = findNode(key);
		// An existing key keeps its old value: put returns that value and appends nothing, while a
		// new key returns null.
		if (node != null) {
			return node.value;
		} else {
			append(key, value);
			return null;
		}
	}

	public V remove(K key) {
		Node<K, V> node = findNode(key);
		if (node == null) {
			return null;
		}
		size -= 1;
		// Listeners run before the links change, so iterators can still read the removed node's
		// prev and next to reposition.
		if (!listeners.isEmpty()) {
			for (NodeListener<K, V> listener : listeners.keySet()) {
				listener.onNodeRemoved(node);
			}
		}
		Node<K, V> prevNode = node.prev;
		if (prevNode != null) {
			prevNode.next = node.next;
		} else {
			head = node.next;
		}

		Node<K, V> nextNode = node.next;
		if (nextNode != null) {
			nextNode.prev = prevNode;
		} else {
			tail = prevNode;
		}

		node.next = null;
		node.prev = null;
		return node.value;
	}

	public int size() {
		return size;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		final Iterator<Map.Entry<K, V>> it = iterator();
		while (it.hasNext()) {
			final Map.Entry<K, V> entry = it.next();
			sb.append(entry.toString());
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	interface NodeListener<K, V> {
		void onNodeRemoved(Node<K, V> rem);
	}

	static class AscendingIterator<K, V> extends NodeIterator<K, V> {

		AscendingIterator(Node<K, V> cursor, Node<K, V> end) {
			super(cursor, end);
		}

		@Override
		Node<K, V> nextNode(Node<K, V> current) {
			return current.prev;
		}

		@Override
		Node<K, V> prevNode(Node<K, V> current) {
			return current.next;
		}
	}

	private static class DescendingIterator<K, V> extends NodeIterator<K, V> {

		DescendingIterator(Node<K, V> cursor, Node<K, V> end) {
			super(cursor, end);
		}

		@Override
		Node<K, V> nextNode(Node<K, V> current) {
			return current.next;
		}

		@Override
		Node<K, V> prevNode(Node<K, V> current) {
			return current.prev;
		}

	}

	private abstract static class NodeIterator<K, V> implements
			Iterator<Map.Entry<K, V>>, NodeListener<K, V> {

		Node<K, V> end, cursor;

		NodeIterator(Node<K, V> cursor, Node<K, V> end) {
			this.end = end;
			this.cursor = cursor;
		}

		private Node<K, V> computeNext() {
			// Iteration ends once cursor reaches end, or when end is null as in an empty map;
			// otherwise prevNode gives the following node. AscendingIterator is built from head to
			// tail and its prevNode returns next, so a chain A, B, C yields A, B, C.
			return (cursor == end || end == null) ? null : prevNode(cursor);
		}

		abstract Node<K, V> nextNode(Node<K, V> n);

		abstract Node<K, V> prevNode(Node<K, V> n);

		@Override
		public void onNodeRemoved(Node<K, V> cur) {
			// When the removed node is both cursor and end, iteration ends. Otherwise a removed
			// end steps back one node through nextNode, and a removed cursor skips ahead through
			// computeNext.
			if (end == cur && cur == cursor) {
				cursor = end = null;
			}
			if (end == cur) {
				end = nextNode(end);
			}
			if (cursor == cur) {
				cursor = computeNext();
			}
		}

		@Override
		public Map.Entry<K, V> next() {
			final Node<K, V> curNode = cursor;
			cursor = computeNext();
			return curNode;
		}

		@Override
		public boolean hasNext() {
			return cursor != null;
		}
	}

	static class Node<K, V> implements Map.Entry<K, V> {
		Node<K, V> next;
		Node<K, V> prev;

		final K key;
		final V value;

		Node(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof Node<?, ?>))
				return false;
			Node<K, V> other = (Node<K, V>) obj;
			return this.key.equals(other.key) && this.value.equals(other.value);
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			return key.hashCode() ^ value.hashCode(); // XORing
		}

		@Override
		public V setValue(V value) {
			throw new UnsupportedOperationException(
					"An entry modification is not supported");
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}

	private class ForwardIterator implements Iterator<Map.Entry<K, V>>,
			NodeListener<K, V> {

		private Node<K, V> current;

		private boolean first = true;

		ForwardIterator() {
		}

		@Override
		public void onNodeRemoved(Node<K, V> rem) {
			// If the node just returned is removed, current steps back to its predecessor, so the
			// next call lands on the removed node's successor. With no predecessor, first is reset
			// and next restarts at head.
			if (rem == current) {
				current = current.prev;
				first = current == null;
			}
		}

		@Override
		public Map.Entry<K, V> next() {
			if (first) {
				first = false;
				current = head;
			} else {
				current = current != null ? current.next : null;
			}
			return current;
		}

		@Override
		public boolean hasNext() {
			// Before the first call the answer depends only on head; after that it depends on
			// whether current has a successor.
			if (first) {
				return head != null;
			}
			return current != null && current.next != null;
		}
	}
}
