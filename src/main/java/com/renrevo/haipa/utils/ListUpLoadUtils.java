/*
 * Lazily created shared FIFO queue of arbitrary objects. Callers append to the tail, read the head
 * with getFirst and drop it with removeFrist, which reports whether the queue is now empty.
 */
package com.renrevo.haipa.utils;

import java.util.LinkedList;

public class ListUpLoadUtils {
    private LinkedList list = new LinkedList();
    private static ListUpLoadUtils listUpLoadUtils;

    public static ListUpLoadUtils init() {
        if (listUpLoadUtils == null) {
            listUpLoadUtils = new ListUpLoadUtils();
        }
        return listUpLoadUtils;
    }

    public void clear() {
        list.clear();
    }

    public void add(Object content) {
        list.addLast(content);
    }

    public boolean removeFrist() {
        if (!list.isEmpty()) {
            list.removeFirst();
        }
        return list.isEmpty();
    }

    /**
     * Throws NoSuchElementException when the queue is empty.
     */
    public Object getFirst() {
        return list.getFirst();
    }
}
