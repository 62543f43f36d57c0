/*
 * Extends SparseArrayCompat so its values can be walked with for-each: iterator() hands out a
 * fresh inner iterator that reads values by position through valueAt, from 0 up to size().
 */
package com.quamedex.api.basic.util.collections;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;

/**
 * 自定义 IterableSparseArray
 */
public class IterableSparseArray<E> extends SparseArrayCompat<E> implements Iterable<E> {
  @Override
  public SparseArrayCompat clone() {
    return super.clone();
  }

  @Override
  public boolean isEmpty() {
    return size() <= 0;
  }

  @Override
  public boolean containsKey(int key) {
    // indexOfKey returns a negative result when the key is absent.
    return indexOfKey(key) >= 0;
  }

  /**
   * SparseArrayIterator 实现代码
   */
  public class SparseArrayIterator implements Iterator {
    /**
     * Next position to read; it counts values, not keys.
     */
    public int index = 0;

    @Override
    public boolean hasNext() {
      return index < size();
    }

    @Override
    public Object next() {
      return valueAt(index++);
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  /** 返回 Iterator <E> 迭代器对象  * */
  @Override
  public Iterator iterator() {
    return new SparseArrayIterator();
  }
}
