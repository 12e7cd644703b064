/*
 * Carries what BannerElementView gathers for one banner render into ElementRenderTask: bitmaps,
 * paths, text, flags, the record, the image list, template size, margins and the font map. Only
 * the constructor writes the fields, and they are shared by reference with the caller.
 */
package com.welretra.zaoban.uitl.render2;

import android.graphics.Bitmap;

import com.welretra.zaoban.bean.PBRecordsBean;

import java.util.List;
import java.util.Map;

public class BannerRenderParams {
    private Bitmap photo = null;
    private Bitmap sourceImage;
    private String filePath;
    private String text;
    private boolean hasCode;
    /**
     * This initialiser, like the one on photo, is always overwritten by the constructor.
     */
    private boolean previewPic = false;
    private PBRecordsBean record;
    private List<String> imageList;
    private int templateWidth;
    private int templateHeight;
    private int marginLeft;
    private int marginTop;
    private Map<String, String> fontMap;
    private String imagePath;
    private String maskPath;

    /**
     * BannerElementView passes photo as the bitmap decoded from the image or mask path, then
     * sourceImage as the picture from setFilepath, then its watermark. The string and boolean runs
     * share types, so the argument order must match exactly.
     */
    public BannerRenderParams(
            Bitmap photo,
            Bitmap sourceImage,
            Bitmap unusedBitmap,
            String filePath,
            String text,
            String imagePath,
            String maskPath,
            boolean hasCode,
            boolean previewPic,
            PBRecordsBean record,
            List<String> imageList,
            int templateWidth,
            int templateHeight,
            int marginLeft,
            int marginTop,
            Map<String, String> fontMap) {
        this.photo = photo;
        this.sourceImage = sourceImage;
        this.filePath = filePath;
        this.text = text;
        this.imagePath = imagePath;
        this.maskPath = maskPath;
        this.hasCode = hasCode;
        this.previewPic = previewPic;
        // BannerElementView supplies template size and margins after px2dp, so they are in dp.
        // marginLeft receives the dp_10 margin and marginTop receives the dp_70 one.
        this.templateWidth = templateWidth;
        this.templateHeight = templateHeight;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.fontMap = fontMap;
        this.record = record;
        this.imageList = imageList;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Returns the mask path under the name of a secondary image.
     */
    public String getSecondaryImagePath() {
        return maskPath;
    }

    public Bitmap getSourceImage() {
        return sourceImage;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public int getTemplateWidth() {
        return templateWidth;
    }

    public int getTemplateHeight() {
        return templateHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public String getFilePath() {
        return filePath;
    }

    public Map<String, String> getFontMap() {
        return fontMap;
    }

    public PBRecordsBean getRecord() {
        return record;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getText() {
        return text;
    }

    public boolean isHasCode() {
        return hasCode;
    }

    public boolean isPreviewPic() {
        return previewPic;
    }
}
