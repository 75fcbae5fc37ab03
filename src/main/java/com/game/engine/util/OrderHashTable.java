/*
 * Keeps a Hashtable whose entries also have a position, held in two Vectors that store each key
 * and its value at the same index. put, putOnTop and remove update the Vectors and the table
 * together. insertOrderKeys and insertOrderValues move an existing pair to a new position, and
 * getOrderKeys and getOrderValues hand out copies in that order. Lookups and views come straight
 * from Hashtable and ignore the order. Each method that touches the Vectors, other than the
 * constructors, is synchronized on the instance, the same lock Hashtable's own methods use.
 */
package com.game.engine.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * @Description 有序的Hashtable
 */
public class OrderHashTable<K, V> extends Hashtable<K, V> {

    /**
     * Values in position order; index i pairs with index i of orderVector_key.
     */
    private Vector<V> orderVector_value = null;
    private Vector<K> orderVector_key = null;

    public OrderHashTable() {
        orderVector_value = new Vector<V>();
        orderVector_key = new Vector<K>();
    }

    /**
     * @param capacity The number of elements that can fit without reallocation
     */
    public OrderHashTable(int capacity) {
        super(capacity);
        orderVector_key = new Vector<K>(capacity);
        orderVector_value = new Vector<V>(capacity);

    }

    public synchronized Object clone() {
        // super.clone copies the table, then the Vectors are cloned so that reordering the copy
        // leaves this instance's order unchanged.
        OrderHashTable<K, V> t = (OrderHashTable<K, V>) super.clone();
        t.orderVector_key = (Vector<K>) orderVector_key.clone();
        t.orderVector_value = (Vector<V>) orderVector_value.clone();
        return t;
    }

    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    public synchronized int size() {
        return super.size();
    }

    public synchronized V get(Object key) {
        return super.get(key);
    }

    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    public synchronized boolean containsValue(Object value) {
        return super.containsValue(value);
    }

    public boolean contains(Object value) {
        return super.contains(value);
    }

    public synchronized V put(K key, V value) {
        // An existing key is removed first, so putting it again moves the pair to the end:
        // put("a",1), put("b",2), put("a",3) gives the order b, a. Because the old entry is gone
        // by the time super.put runs, the return is null rather than the previous value.
        if (orderVector_key.contains(key)) {
            remove(key);
        }
        orderVector_value.add(value);
        orderVector_key.add(key);
        V v = super.put(key, value);
        return v;
    }

    public synchronized V putOnTop(K key, V value) {
        if (orderVector_key.contains(key)) {
            remove(key);
        }
        // Works like put, but the pair goes to index 0, so the latest call ends up first.
        orderVector_value.add(0, value);
        orderVector_key.add(0, key);
        V v = super.put(key, value);
        return v;
    }

    public synchronized void putAll(Map map) {
        super.putAll(map);
    }

    protected void rehash() {
        super.rehash();
    }

    /**
     * The order vectors are updated by the key's index, so the key and its value are removed
     * together from the same position.
     */
    public synchronized V remove(Object key) {
        // indexOf matches with equals, as the table does for keys; a key absent from the order
        // leaves the Vectors untouched.
        int index = orderVector_key.indexOf(key);
        if (index >= 0) {
            orderVector_key.remove(index);
            orderVector_value.remove(index);
        }
        return super.remove(key);
    }

    public synchronized void clear() {
        orderVector_key.clear();
        orderVector_value.clear();
        super.clear();
    }

    public synchronized Set keySet() {
        return super.keySet();
    }

    public synchronized Collection values() {
        return super.values();
    }

    public synchronized Set entrySet() {
        return super.entrySet();
    }

    public synchronized Enumeration keys() {
        return super.keys();
    }

    public synchronized Enumeration elements() {
        return super.elements();
    }

    /**
     * @param order  需要插入的位置
     * @param values 被插入的值
     */
    public synchronized void insertOrderValues(int order, V values) {
        // The value is found with equals, so when two keys hold equal values only the first in
        // order is moved. The key is taken from the same index, and both are reinserted at order,
        // which must lie between 0 and size minus one.
        int index = orderVector_value.indexOf(values);
        orderVector_value.remove(values);
        K k = orderVector_key.remove(index);
        orderVector_key.insertElementAt(k, order);
        orderVector_value.insertElementAt(values, order);
    }

    /**
     * @param order 需要插入的位置
     * @param key   被插入的key
     */
    public synchronized void insertOrderKeys(int order, K key) {
        // Mirrors insertOrderValues, but locates the pair by key.
        int index = orderVector_key.indexOf(key);
        orderVector_key.remove(key);
        V v = orderVector_value.remove(index);
        orderVector_key.insertElementAt(key, order);
        orderVector_value.insertElementAt(v, order);
    }

    /**
     * @return 带有顺序的keys
     */
    public synchronized Vector<K> getOrderKeys() {
        // A copy is returned, so callers can iterate over it or change it without altering the
        // stored order.
        Vector<K> keys = (Vector<K>) orderVector_key.clone();
        return keys;
    }

    /**
     * @return 带有顺序的values
     */
    public synchronized Vector<V> getOrderValues() {
        Vector<V> value = (Vector<V>) orderVector_value.clone();
        return value;
    }

    public synchronized boolean equals(Object object) {
        return super.equals(object);
    }

    public synchronized int hashCode() {
        return super.hashCode();
    }

    public synchronized String toString() {
        return super.toString();
    }
}
