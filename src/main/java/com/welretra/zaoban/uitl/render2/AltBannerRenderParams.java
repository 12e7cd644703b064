/*
 * Value holder for the inputs of one banner render: bitmaps, file paths, text, flags, the record,
 * the image list, template size, margins and the font map. Only the constructor writes the fields;
 * everything else only reads them. References are stored as given, so the bitmaps, list and map
 * stay shared with the caller.
 */
package com.welretra.zaoban.uitl.render2;

import android.graphics.Bitmap;

import com.welretra.zaoban.bean.PBRecordsBean;

import java.util.List;
import java.util.Map;

public class AltBannerRenderParams {
    /**
     * The null and false initialisers on photo and previewPic are always replaced by constructor
     * arguments.
     */
    private Bitmap photo = null;
    private Bitmap sourceImage;
    private String filePath;
    private String text;
    private boolean hasCode;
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
     * Neighbouring parameters share types (three bitmaps, five strings, two booleans, four ints),
     * so a swapped argument still compiles. Note that imagePath and maskPath come after text and
     * before the two flags.
     */
    public AltBannerRenderParams(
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
     * Returns maskPath, the second path argument.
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

    /**
     * Template size and margins are returned exactly as passed, because the constructor does no
     * unit conversion.
     */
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
