/*
 * Declares the single drawing call through which element renderers are invoked.
 */
package com.welretra.zaoban.uitl.render;

public interface ElementRenderer {
    void draw();
}
