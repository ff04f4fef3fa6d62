package app.linkedmap;

import java.util.HashMap;
import java.util.Map;

public class IndexedLinkedMap<K, V>  extends LinkedMap<K, V> {
	
	/**
	 * Mirrors the node chain key for key, so every put and remove must update both.
	 */
	private HashMap<K, Node<K, V>> index = new HashMap<K, Node<K, V>>();
		
	public boolean contains(K key) {
		return index.containsKey(key);
	}
	
	@Override
	protected Node<K, V> findNode(K key) {
		return index.get(key);
	}
	
	/**
	 * An existing key keeps its old value. Only new keys are appended and indexed.
	 */
	@Override
	public V put(K key, V value) {
		Node<K, V> node = findNode(key);
		if(node != null) {
			return node.value;
		}
		else {
			index.put(key, append(key, value));
			return null;
		}
	}
	
	@Override
	public V remove(K key) {
		// super.remove finds the node through findNode, which reads this index, so the index entry
		// may only be dropped afterwards.
		V removed = super.remove(key);
		index.remove(key);
		return removed;
	}

	/** Get the entry preceding the node of the given key in O(1) time.
	 * @param key The key of the node whose predecessor is requested
	 * @return The preceding Entry/Node, null if the key is absent or its node is the first one
	 */
	public Map.Entry<K, V> getEntry(K key) {
		if(contains(key)) {
			// This is the previous node, not the node of the key itself.
			return index.get(key).prev;
		}
		else {
			return null;
		}
	}
}
