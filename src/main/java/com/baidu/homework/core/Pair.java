package com.baidu.homework.core;

public class Pair<Key, Value> {

    private Key first;
    private Value second;

    public Pair() {
    }

    public Pair(Key first, Value second) {
        this.first = first;
        this.second = second;
    }

    public Key getFirst() {
        return first;
    }

    public Value getSecond() {
        return second;
    }

    /**
     * Equality and the hash look only at first and ignore second; a null first throws
     * NullPointerException in equals. A non-Pair is compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Pair) {
            return first.equals(((Pair) o).first);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return first == null ? 0 : first.hashCode();
    }

    @Override
    public String toString() {
        // Throws NullPointerException if either element is null.
        return first.toString() + ":" + second.toString();
    }
}
