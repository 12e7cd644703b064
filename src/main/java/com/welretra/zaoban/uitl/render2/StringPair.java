/*
 * Pair of two strings fixed at construction; either may be null and there are no setters.
 */
package com.welretra.zaoban.uitl.render2;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

}
