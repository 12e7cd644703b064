/*
 * Paints a poster template's background onto a supplied Canvas and builds renderers for its image
 * and text objects, run as a Callable. call() runs drawBackground first: it fits the template's
 * aspect ratio inside the target size and stores the centered template area in the clip fields,
 * the corner box and the scaled size. It then paints a frame bitmap or the template's background
 * color there. Unless only the background is wanted, buildElements then clips the canvas to that
 * area and turns each image or text object into a PosterElementRenderer placed relative to the
 * clip origin.
 */
package com.welretra.zaoban.uitl.u.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.welretra.zaoban.bean.PBObjectsBean;
import com.welretra.zaoban.bean.PBRecordsBean;
import com.welretra.zaoban.bean.PBTemplateElementBean;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.PosterElementRenderer;
import com.welretra.zaoban.uitl.render2.AltBannerRenderParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The getters return meaningful values only after call() has run. buildElements also rewrites the
 * width, height, scale and src of the source-image object in place, so the template's objects keep
 * those changes after a run.
 */
public class PosterRenderTask implements Callable<List<ElementRenderer>> {


    /**
     * Size of the fitted template area in target units, set by drawBackground and exposed through
     * the getters.
     */
    private float scaledHeight;
    private float scaledWidth;

    /**
     * Bounds of the centered template area in target units, written by drawBackground and read by
     * buildElements as the origin for every element, so drawBackground must run first.
     */
    private float clipLeft;
    private float clipTop;
    private float clipRight;
    private float clipBottom;
    /**
     * Bottom-right box of cornerWidth by cornerHeight inside the template area, already converted
     * to pixels.
     */
    private RectF cornerRect;

    /**
     * Bitmap stretched over the whole template area when the relevant path string is non-empty.
     */
    private Bitmap frameBitmap;
    /**
     * Bitmap placed only into the first image object whose typeEle is "1".
     */
    private Bitmap imageBitmap;
    private Context context;
    private Canvas canvas;
    /**
     * Per-object file paths, indexed by the object's position in the template's object list.
     */
    private List<String> imagePaths;
    private Map<String, String> textMap;
    private String textFont;
    private String base64Data;

    private PBTemplateElementBean templateElement;

    /**
     * Template size parsed from the template element; it stays 0 when the record has none.
     */
    private float templateHeight;
    private float templateWidth;
    /**
     * Whether this and imageUrl are empty decides between painting frameBitmap and painting the
     * template's background color.
     */
    private String imagePath;
    private String imageUrl;
    private int targetHeight;
    private int targetWidth;

    private int cornerHeight;
    private int cornerWidth;

    /**
     * When true, call() paints only the background and returns an empty list.
     */
    private boolean backgroundOnly;

    /**
     * The template size is read only when the record has a template element, and its width and
     * height strings must parse as floats or Float.parseFloat throws NumberFormatException.
     */
    public PosterRenderTask(View view,
                            AltBannerRenderParams params,
                            Context context,
                            Canvas canvas) {
        this.frameBitmap = params.getPhoto();
        this.imageBitmap = params.getSourceImage();
        this.context = context;
        this.canvas = canvas;
        this.imagePaths = params.getImageList();
        this.textMap = params.getFontMap();
        this.textFont = params.getText();
        this.base64Data = params.getFilePath();
        this.imagePath = params.getImagePath();
        this.imageUrl = params.getSecondaryImagePath();
        this.targetHeight = params.getTemplateWidth();
        this.targetWidth = params.getTemplateHeight();
        this.cornerHeight = params.getMarginLeft();
        this.cornerWidth = params.getMarginTop();
        params.isHasCode();
        this.backgroundOnly = params.isPreviewPic();

        PBRecordsBean poster = params.getRecord();
        this.templateElement = poster.getTemplateElement();
        poster.getTemplateDate();

        if (templateElement != null) {
            this.templateHeight = Float.parseFloat(templateElement.getTemplateHeight());
            this.templateWidth = Float.parseFloat(templateElement.getTemplateWidth());
        }
    }

    /**
     * Walks the template's objects in order and creates one renderer per image object whose bitmap
     * can be obtained, and one per text object. Objects of other types, and images with no bitmap,
     * produce nothing.
     */
    private List<ElementRenderer> buildElements() throws IOException {
        List<ElementRenderer> elementRenderers = new ArrayList<>();
        List<PBObjectsBean> objectsBeanList = templateElement.getObjects();

        // The same factor drawBackground used for its fit. For example, a 300 by 600 target and a
        // 400 by 200 template give min(0.75, 3) = 0.75, which equals the fitted width 300 divided
        // by 400.
        float scale = Math.min(targetWidth / templateWidth,
                targetHeight / templateHeight);

        // Resetting the flag lets the check below hand the source image to exactly one object per
        // run; it is set to true once that object's renderer is added.
        SpUtils.putBoolean(context, "isAddPosterImg", false);
        SpUtils.putBoolean(context, "isAddPosterTxt", false);
        // Clip values are in the same units as the target size and are converted with
        // DensityUtils.dp2px only at the canvas edge. Everything drawn later stays inside the
        // template area.
        canvas.clipRect(DensityUtils.dp2px(context, clipLeft),
                DensityUtils.dp2px(context, clipTop),
                DensityUtils.dp2px(context, clipRight),
                DensityUtils.dp2px(context, clipBottom));

        // The index j is also used to look up imagePaths, so while that list is non-empty it must
        // have an entry for every object index reached, or List.get throws
        // IndexOutOfBoundsException.
        for (int j = 0; j < objectsBeanList.size(); j++) {
            PBObjectsBean objectsBean = objectsBeanList.get(j);
            if ("image".equals(objectsBean.getType())) {
                // Per-object scale factors from the template, multiplied into the box size below
                // together with the fit scale.
                float scaleX = Float.parseFloat(objectsBean.getScaleX());
                float scaleY = Float.parseFloat(objectsBean.getScaleY());


                // Left and top are treated as the element's center: the boxes below subtract half
                // the width and height from them, then shift by the clip origin.
                float left = Float.parseFloat(objectsBean.getLeft()) * scale;
                float top = Float.parseFloat(objectsBean.getTop()) * scale;

                float width = Float.parseFloat(objectsBean.getWidth()) * scaleX * scale;
                float height = Float.parseFloat(objectsBean.getHeight()) * scaleY * scale;


                // The source image goes only into the first element tagged "1"
                if ("1".equals(objectsBean.getTypeEle())
                        && !SpUtils.getBoolean(context,
                        "isAddPosterImg")) {
                    // Without a source image, this object falls back to the per-index file like
                    // any other image.
                    if (imageBitmap != null) {
                        final float height2 = imageBitmap.getHeight();
                        final float width2 = imageBitmap.getWidth();

                        // Fit the source image into the element's box, keeping its aspect ratio

                        float realRatio = Float.valueOf(imageBitmap.getWidth()) /
                                Float.valueOf(imageBitmap.getHeight());
                        // The ratio of the unscaled template box; only the ratio matters, so the
                        // scale factors are left out.
                        float originRatio = Float.parseFloat(objectsBean.getWidth()) /
                                Float.parseFloat(objectsBean.getHeight());
                        float left2;
                        float top2;
                        float right2;
                        float bottom2;
                        // The image is wider than the box, so the box width is kept and the height
                        // shrinks. For example, a square box 200 wide and a 400 by 200 bitmap
                        // (ratio 2) give height3 = 100, centered 50 above and below the center.
                        if (realRatio > originRatio) {
                            float height3 = width / realRatio;
                            left2 = clipLeft + left - (width / 2);
                            top2 = clipTop + top - height3 / 2;
                            right2 = left2 + width;
                            bottom2 = top2 + height3;
                        } else {
                            float width3 = height * realRatio;
                            left2 = clipLeft + left - (width3 / 2);
                            top2 = clipTop + top - height / 2;
                            right2 = left2 + width3;
                            bottom2 = top2 + height;
                        }

                        // Only the right and bottom edges are pulled back to the template area;
                        // the left and top edges are left as computed.
                        if (right2 >= clipRight) {
                            right2 = clipRight;
                        }
                        if (bottom2 >= clipBottom) {
                            bottom2 = clipBottom;
                        }
                        // The box is computed in target units and converted to pixels only here,
                        // matching the clip rectangle.
                        left2 = DensityUtils.dp2px(context, left2);
                        top2 = DensityUtils.dp2px(context, top2);
                        right2 = DensityUtils.dp2px(context, right2);
                        bottom2 = DensityUtils.dp2px(context, bottom2);

                        RectF rect1 = new RectF(left2, top2,
                                right2, bottom2);

                        float imageScale;
                        // The factor that maps the bitmap's size onto the template box along the
                        // side that was kept.
                        if (originRatio > realRatio) {
                            imageScale = Float.parseFloat(objectsBean.getHeight()) /
                                    height2;
                        } else {
                            imageScale = Float.parseFloat(objectsBean.getWidth()) /
                                    width2;
                        }
                        // Recording the bitmap's own size and multiplying the scale by imageScale
                        // keeps the displayed size. For example, width 200, scaleX 1 and a
                        // 400-wide bitmap give imageScale 0.5, so 400 times 0.5 is still 200.
                        objectsBean.setHeight(String.valueOf(height2));
                        objectsBean.setWidth(String.valueOf(width2));

                        objectsBean.setScaleX(String.valueOf(scaleX * imageScale));
                        objectsBean.setScaleY(String.valueOf(scaleY * imageScale));

                        // The object's source becomes a PNG data URI built from base64Data.
                        objectsBean.setSrc("data:image/png;base64," + base64Data);
                        PosterElementRenderer renderer;

                        if (imageBitmap != null) {
                            renderer = new PosterElementRenderer(context, canvas, objectsBean);
                            renderer.setBounds(rect1, imageBitmap);
                            elementRenderers.add(renderer);
                            SpUtils.putBoolean(context, "isAddPosterImg", true);
                        }
                    } else {
                        // The per-index file path is used without aspect fitting: the bitmap fills
                        // the template box as scaled.
                        float left2 = clipLeft + left - (width / 2);
                        float top2;
                        float right2;
                        float bottom2;
                        top2 = clipTop + top - height / 2;
                        right2 = left2 + width;
                        bottom2 = top2 + height;
                        left2 = DensityUtils.dp2px(context, left2);
                        top2 = DensityUtils.dp2px(context, top2);
                        right2 = DensityUtils.dp2px(context, right2);
                        bottom2 = DensityUtils.dp2px(context, bottom2);

                        RectF rect1 = new RectF(left2, top2,
                                right2, bottom2);
                        PosterElementRenderer renderer;
                        Bitmap bitmap = null;
                        if (imagePaths != null && imagePaths.size() > 0) {
                            String path = imagePaths.get(j);
                            // A blank path or a missing file skips this object entirely, and no
                            // renderer is added for it.
                            if (StringUtils.isEmptyOrNull(path)) {
                                continue;
                            }

                            File file = new File(path);
                            if (!file.exists()) {
                                continue;
                            }

                            // Only FileNotFoundException is caught. An IOException from close
                            // propagates out of buildElements and call(), and the finally block
                            // closes the stream on every path.
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(path);
                                bitmap = BitmapFactory.decodeStream(fis);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (null != fis) {
                                    fis.close();
                                }
                            }
                            // BitmapFactory.decodeStream returns null for data it cannot decode,
                            // and such an object is skipped.
                            if (bitmap != null) {
                                renderer = new PosterElementRenderer(context, canvas, objectsBean);
                                renderer.setBounds(rect1, bitmap);
                                elementRenderers.add(renderer);
                            }
                        }
                    }
                } else {
                    // Image objects other than the first "1" object load their bitmap from
                    // imagePaths by index, exactly like the fallback above.
                    float left2 = clipLeft + left - (width / 2);
                    float top2 = clipTop + top - height / 2;
                    float right2 = left2 + width;
                    float bottom2 = top2 + height;
                    left2 = DensityUtils.dp2px(context, left2);
                    top2 = DensityUtils.dp2px(context, top2);
                    right2 = DensityUtils.dp2px(context, right2);
                    bottom2 = DensityUtils.dp2px(context, bottom2);

                    RectF rect1 = new RectF(left2, top2,
                            right2, bottom2);
                    PosterElementRenderer renderer;
                    Bitmap bitmap = null;

                    if (imagePaths != null && imagePaths.size() > 0) {
                        String path = imagePaths.get(j);
                        if (StringUtils.isEmptyOrNull(path)) {
                            continue;
                        }

                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(path);
                            bitmap = BitmapFactory.decodeStream(fis);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (null != fis) {
                                fis.close();
                            }
                        }
                        if (bitmap != null) {
                            renderer = new PosterElementRenderer(context, canvas, objectsBean);
                            renderer.setBounds(rect1, bitmap);
                            elementRenderers.add(renderer);
                        }
                    }
                }
            } else if ("i-text".equals(objectsBean.getType())
                    || "textbox".equals(objectsBean.getType())) {
                // Text objects are laid out by the renderer itself from the fit scale and the clip
                // origin, with the text map and font passed through.
                PosterElementRenderer renderer = new PosterElementRenderer(context, canvas, objectsBean);
                renderer.setup(textMap, scale, clipLeft, clipTop, textFont);
                elementRenderers.add(renderer);
            }
        }
        // The list may be empty, for example when imagePaths is null and the template has no text
        // objects.
        return elementRenderers;
    }

    /**
     * Fits the template into the target while keeping its aspect ratio, centers it, records the
     * resulting area in the clip fields and paints the background inside it.
     */
    private void drawBackground() {
        float h = targetHeight;
        float w = targetWidth;
        float bw, bh;
        float ratio = templateWidth / templateHeight;

        RectF targetRect = null;
        if (ratio > w / h) {
            // Template is wider than the target: fit to width and center vertically.

            bw = w;
            // For example, a 300 by 600 target and a 400 by 200 template have ratio 2, which is
            // greater than 0.5. That gives bw 300 and bh 150, so clipTop is (600 - 150) / 2 = 225
            // and clipBottom is 375.
            bh = w / ratio;

            clipLeft = 0;
            clipTop = (h - bh) / 2;
            clipRight = bw;
            clipBottom = (h - bh) / 2 + bh;

            targetRect = new RectF(
                    DensityUtils.dp2px(context, clipLeft),
                    DensityUtils.dp2px(context, clipTop),
                    DensityUtils.dp2px(context, clipRight),
                    DensityUtils.dp2px(context, clipBottom));

            // The corner box shares the template area's bottom-right corner and extends
            // cornerWidth left and cornerHeight up.
            cornerRect = new RectF(
                    DensityUtils.dp2px(context, clipRight - cornerWidth),
                    DensityUtils.dp2px(context, clipBottom - cornerHeight),
                    DensityUtils.dp2px(context, clipRight),
                    DensityUtils.dp2px(context, clipBottom));
        } else {
            // Template is taller than the target: fit to height and center horizontally.
            bw = ratio * h;
            // For example, a 600 by 300 target and a 200 by 400 template have ratio 0.5, which is
            // not greater than 2. That gives bw 150, so clipLeft is 225 and clipRight is 375.
            bh = h;

            clipLeft = (w - bw) / 2;
            clipTop = 0;
            clipRight = (w - bw) / 2 + bw;
            clipBottom = h;

            targetRect = new RectF(
                    DensityUtils.dp2px(context, clipLeft),
                    DensityUtils.dp2px(context, clipTop),
                    DensityUtils.dp2px(context, clipRight),
                    DensityUtils.dp2px(context, clipBottom));

            cornerRect = new RectF(
                    DensityUtils.dp2px(context, clipRight - cornerWidth),
                    DensityUtils.dp2px(context, clipBottom - cornerHeight),
                    DensityUtils.dp2px(context, clipRight),
                    DensityUtils.dp2px(context, clipBottom));
        }
        scaledWidth = bw;
        scaledHeight = bh;

        Paint paint = new Paint();
        // In background-only mode, imageUrl decides whether the frame bitmap is drawn. Otherwise
        // imagePath decides, and the two branches are otherwise the same.
        if (backgroundOnly) {
            if (!StringUtils.isEmptyOrNull(imageUrl)) {
                if (frameBitmap != null) {
                    // A null source rectangle draws the whole bitmap, stretched to the template
                    // area regardless of its own aspect ratio.
                    canvas.drawBitmap(frameBitmap, null, targetRect, paint);
                }
            } else {
                String background = templateElement.getBackground();
                if (!StringUtils.isEmptyOrNull(background)) {
                    // A transparent template background is painted as opaque white, not left
                    // clear.
                    if ("transparent".equalsIgnoreCase(background)) {
                        paint.setColor(Color.parseColor("#FFFFFFFF"));
                    } else if (background.length() == 4) {
                        // A four-character value such as "#abc" is expanded by doubling each hex
                        // digit. Inserting from the end keeps the earlier indexes valid: "#abcc",
                        // then "#abbcc", then "#aabbcc".
                        StringBuffer backgroundSb = new StringBuffer(background);
                        char c = background.charAt(3);
                        backgroundSb = backgroundSb.insert(3, c).insert(2, background.charAt(2)).insert(1, background.charAt(1));
                        String realBackground = backgroundSb.toString();
                        paint.setColor(Color.parseColor(realBackground));
                    } else {
                        // Any other value goes straight to Color.parseColor, which throws
                        // IllegalArgumentException for a string it cannot parse.
                        paint.setColor(Color.parseColor(templateElement.getBackground()));
                    }
                    // Nothing is painted when the background string is empty or null.
                    canvas.drawRect(targetRect, paint);
                }
            }
        } else {
            // Same choice as above, keyed on imagePath instead of imageUrl.
            if (!StringUtils.isEmptyOrNull(imagePath)) {
                if (frameBitmap != null) {
                    canvas.drawBitmap(frameBitmap, null, targetRect, paint);
                }
            } else {
                String background = templateElement.getBackground();
                if (!StringUtils.isEmptyOrNull(background)) {
                    if ("transparent".equalsIgnoreCase(background)) {
                        paint.setColor(Color.parseColor("#FFFFFFFF"));
                    } else if (background.length() == 4) {
                        StringBuffer backgroundSb = new StringBuffer(background);
                        char c = background.charAt(3);
                        backgroundSb = backgroundSb.insert(3, c).insert(2, background.charAt(2)).insert(1, background.charAt(1));
                        String realBackground = backgroundSb.toString();
                        paint.setColor(Color.parseColor(realBackground));
                    } else {
                        paint.setColor(Color.parseColor(templateElement.getBackground()));
                    }
                    canvas.drawRect(targetRect, paint);
                }
            }
        }
    }


    /**
     * The getters return 0 or null until call() has run drawBackground.
     */
    public float getScaledHeight() {
        return scaledHeight;
    }

    public float getScaledWidth() {
        return scaledWidth;
    }

    public RectF getCornerRect() {
        return cornerRect;
    }

    public float getClipLeft() {
        return clipLeft;
    }

    public float getClipTop() {
        return clipTop;
    }

    /**
     * drawBackground must come first because it sets the clip fields that buildElements reads for
     * clipping and positioning.
     */
    @Override
    public List<ElementRenderer> call() throws Exception {
        List<ElementRenderer> elementRenderers = new ArrayList<>();
        drawBackground();
        // In background-only mode the returned list is empty, not null.
        if (!backgroundOnly) {
            elementRenderers = buildElements();
        }
        return elementRenderers;
    }
}
