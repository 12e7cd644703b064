/*
 * Holds the footer inputs of a render: a height, a dimension, the footer image path and bitmap,
 * and image paths, all fixed by the constructor.
 */
package com.welretra.zaoban.uitl.render2;

import android.graphics.Bitmap;

import java.util.List;

public class FooterRenderData {

    /**
     * ActiveElementView passes the combined header and body height here, and the canvas width in
     * dp as dimension.
     */
    private Float height;
    private Integer dimension;
    private String footerPath;
    private Bitmap footerImage;
    private List<String> footerImages;

    public FooterRenderData(Float height, Integer dimension, String footerPath, Bitmap footerImage, List<String> footerImages) {
        this.height = height;
        this.dimension = dimension;
        this.footerPath = footerPath;
        this.footerImage = footerImage;
        this.footerImages = footerImages;
    }

    public Bitmap getFooterImage() {
        return footerImage;
    }

    public String getFooterPath() {
        return footerPath;
    }

    public Float getHeight() {
        return height;
    }

    public List<String> getFooterImages() {
        return footerImages;
    }

    public Integer getDimension() {
        return dimension;
    }
}
