/*
 * Holds the body-section inputs of a long-image render: page count, body bean, cover bitmap and
 * its path, body files and image paths. The constructor sets them once and the getters read them.
 */
package com.welretra.zaoban.uitl.render2;

import android.graphics.Bitmap;

import com.welretra.zaoban.bean.BodyBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BodyRenderData {
    /**
     * This is boxed. ActiveElementView always passes its computed count, which is at least 1.
     */
    private Integer pageCount;
    private String imagePath;
    private BodyBean body;
    private Bitmap image;
    private List<String> bodyImages;
    private List<File> files;


    /**
     * The arguments put the bitmap before its path and the files before the image paths, an order
     * the getters do not follow.
     */
    public BodyRenderData(
            Integer pageCount,
            BodyBean body,
            Bitmap image,
            String imagePath,
            List<File> files,
            List<String> bodyImages,
            Map<String, String> fontMap) {
        this.pageCount = pageCount;
        this.body = body;
        this.image = image;
        this.imagePath = imagePath;
        this.files = files;
        this.bodyImages = bodyImages;
    }

    public String getImagePath() {
        return imagePath;
    }

    public BodyBean getBody() {
        return body;
    }

    public Bitmap getImage() {
        return image;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public List<String> getBodyImages() {
        return bodyImages;
    }

    public List<File> getFiles() {
        return files;
    }

}
