/*
 * Integer rectangle made from four float edges, each rounded down.
 */
package com.welretra.zaoban.uitl.render2;

public class FlooredRect {
    private Integer left;
    private Integer top;
    private Integer right;
    private Integer bottom;

    /**
     * Math.floor rounds toward negative infinity, so 3.7 gives 3 but -0.2 gives -1, where a cast
     * would give 0. A null edge throws NullPointerException on unboxing.
     */
    public FlooredRect(Float left, Float top, Float right, Float bottom) {
        Double result = Math.floor(left);
        this.left = result.intValue();
        result = Math.floor(top);
        this.top = result.intValue();
        result = Math.floor(right);
        this.right = result.intValue();
        result = Math.floor(bottom);
        this.bottom = result.intValue();
    }

    public Integer getBottom() {
        return bottom;
    }

    public Integer getTop() {
        return top;
    }

    public Integer getRight() {
        return right;
    }

    public Integer getLeft() {
        return left;
    }
}
