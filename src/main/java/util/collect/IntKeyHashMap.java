package util.collect;

/**
 * Hash map from int keys to Object values, using chained buckets. It has no synchronization. put
 * returns null both for a new key and for a key whose old value was null.
 */
public class IntKeyHashMap {
	
	private int size;
	private float loadFactor;
	private Entry[] table;
	private int threshold;
	
	public IntKeyHashMap() {
		this(20, 0.75f);
	}

	public Object put(int key, Object value){
		// Clearing the sign bit keeps the index non-negative. For example, key -1 becomes
		// 2147483647, and 2147483647 % 20 = 7.
		int hash = (key & 0x7FFFFFFF);
        int index = hash % table.length;

        for (Entry e = table[index] ; e != null ; e = e.next) {
            if ((e.key == key)) {
                Object oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }

        // The check uses the size before insertion. With the defaults the threshold is 15 (20 ×
        // 0.75), so the 16th distinct key grows the table to 41 slots, with a new threshold of 30.
        if (size >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();

            // The bucket must be recomputed because the modulus changed.
            index = hash % table.length;
        }

        // Creates the new entry.
        Entry e = table[index];
        // The key is stored as its own hash. rehash recomputes from key and never reads hash.
        table[index] = new Entry(key, key, value, e);
        size++;
        return null;
	}

	protected void rehash(){
		int oldCapacity = table.length;
        Entry[] oldMap = table;

        int newCapacity = oldCapacity * 2 + 1;
        Entry[] newMap = new Entry[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
       
        table = newMap;

        // Each chain is relinked at the head of its new bucket, which can reverse the order within
        // a bucket.
        for (int i = oldCapacity ; i-- > 0 ;) {
            for (Entry old = oldMap[i] ; old != null ; ) {
                Entry e = old;
                old = old.next;

                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
	}
	
	public IntKeyHashMap(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+
                                               initialCapacity);
        if (loadFactor <= 0)
            throw new IllegalArgumentException("Illegal Load: "+loadFactor);

        // A zero capacity would make hash % table.length divide by zero. With capacity 1 and a
        // load factor below 1, the threshold is 0, so the first put grows the table to 3.
        if (initialCapacity==0){
            initialCapacity = 1;
        }
        this.loadFactor = loadFactor;
        table = new Entry[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);
    }
	
	private static class Entry {
        public Entry next;
        public final int key;
        public int hash;
        public Object value;

        protected Entry(int key, int hash, Object value, Entry next) {
            this.key = key;
            this.hash = hash;
            this.value = value;
            this.next = next;
        }
    }
}
