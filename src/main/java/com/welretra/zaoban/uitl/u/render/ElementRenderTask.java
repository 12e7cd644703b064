/*
 * Fits a template record into a target area on a shared Canvas, paints its background, and turns
 * its objects into element renderers. call() first runs layoutAndDrawBackground, which centres the
 * template's aspect ratio in the area, fills that content rectangle with a bitmap or colour, and
 * stores the rectangle in dp as clip fields. Unless only a background preview is wanted,
 * buildElements then reads those clip fields to clip the canvas and place each image or text
 * object, and returns the renderers in object order. The getters expose the stored layout, so they
 * hold values only after call has run.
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
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.PBObjectRenderer;
import com.welretra.zaoban.uitl.render2.BannerRenderParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ElementRenderTask implements Callable<List<ElementRenderer>> {


    private Context context;

    /**
     * 背景图
     */
    private Bitmap backgroundBitmap;

    /**
     * Banner image for the first object whose typeEle is "1"; its presence decides whether that
     * object is aspect-fitted to this bitmap or loaded from imagePaths.
     */
    private Bitmap imageBitmap;

    private Canvas canvas;

    /**
     * File paths looked up by the object's index in the template's object list, not by a count of
     * image objects.
     */
    private List<String> imagePaths;

    /**
     * Handed unchanged to every text renderer through setParams.
     */
    private Map<String, String> variables;

    /**
     * Filled from params.getText() and passed as the last setParams argument for text objects.
     */
    private String fontName;

    /**
     * Filled from params.getFilePath() and embedded after a PNG data-URI prefix as the banner
     * object's new src.
     */
    private String base64Data;

    /**
     * A non-empty path lets backgroundBitmap be drawn; pagePath is checked for a full render and
     * bgPath for a background-only render.
     */
    private String pagePath;
    private String bgPath;

    /**
     * Read as the target area's vertical (viewHeight) and horizontal (viewWidth) extent in dp by
     * both layout and scaling code.
     */
    private int viewHeight;
    private int viewWidth;

    /**
     * Height and width of frameRect, measured back from the content rectangle's bottom-right
     * corner.
     */
    private int bottomInset;
    private int rightInset;

    private PBTemplateElementBean templateElement;

    /**
     * Content rectangle in dp, set by layoutAndDrawBackground and converted to pixels wherever it
     * is drawn or clipped.
     */
    private float clipBottom;
    private float clipTop;
    private float clipLeft;
    private float clipRight;

    private float templateHeight;
    private float templateWidth;

    /**
     * Template size after fitting, in dp; zero until call has laid out.
     */
    private float contentHeight;
    private float contentWidth;

    /**
     * Bottom-right corner rectangle of the content area, in pixels.
     */
    private RectF frameRect;

    /**
     * When true, call paints only the background and returns an empty list.
     */
    private boolean backgroundOnly;

    public ElementRenderTask(final View view, final BannerRenderParams params, Context context, Canvas canvas) {
        this.backgroundBitmap = params.getPhoto();
        this.imageBitmap = params.getSourceImage();
        this.context = context;
        this.canvas = canvas;
        this.imagePaths = params.getImageList();
        this.variables = params.getFontMap();
        this.fontName = params.getText();
        this.base64Data = params.getFilePath();
        this.pagePath = params.getImagePath();
        this.bgPath = params.getSecondaryImagePath();
        // viewHeight takes getTemplateWidth and viewWidth takes getTemplateHeight; later code
        // relies on viewWidth being the horizontal extent.
        this.viewHeight = params.getTemplateWidth();
        this.viewWidth = params.getTemplateHeight();
        // bottomInset takes the left margin and rightInset the top margin; together they size
        // frameRect.
        this.bottomInset = params.getMarginLeft();
        this.rightInset = params.getMarginTop();
        params.isHasCode();
        backgroundOnly = params.isPreviewPic();
        PBRecordsBean record = params.getRecord();
        record.getTemplateDate();
        templateElement = record.getTemplateElement();
        // Without a template element the sizes stay 0 and call skips all drawing; Float.parseFloat
        // throws NumberFormatException on a non-numeric size and NullPointerException on null.
        if (templateElement != null) {
            templateHeight = Float.parseFloat(templateElement.getTemplateHeight());
            templateWidth = Float.parseFloat(templateElement.getTemplateWidth());
        }
    }

    /**
     * Must run before buildElements, because the clip fields it sets are the offsets and canvas
     * clip used there.
     */
    private void layoutAndDrawBackground() {
        float viewHeight = this.viewHeight;
        float requiredHeight = this.viewWidth;
        // A template height of 0 makes this ratio Infinity, so the first branch runs with
        // contentHeight 0.
        float desiredRatio = templateWidth / templateHeight;                     //默认的图片或者模板的比例
        float currentRatio = requiredHeight / viewHeight;
        Bitmap bitmap = backgroundBitmap;
        Paint p = new Paint();
        RectF pn;
        // Template wider than the area: fill the width and centre vertically. Area 300x400,
        // template 600x300: ratio 2 > 0.75, so content is 300x150, clipTop = (400 - 150) / 2 =
        // 125, clipBottom 275.
        if (desiredRatio > currentRatio) {
            contentWidth = requiredHeight;
            contentHeight = requiredHeight / desiredRatio;
            clipLeft = 0;
            clipTop = (viewHeight - contentHeight) / 2;
            clipRight = requiredHeight;
            clipBottom = clipTop + contentHeight;
            // Layout is computed in dp and only converted to pixels for the drawing rectangles.
            pn = new RectF(DensityUtils.dp2px(context, clipLeft), DensityUtils.dp2px(context, clipTop), DensityUtils.dp2px(context, clipRight), DensityUtils.dp2px(context, clipBottom));
            // With clipRight 300, clipBottom 275, rightInset 40 and bottomInset 20, the frame
            // spans dp 260..300 across and 255..275 down.
            frameRect = new RectF(DensityUtils.dp2px(context, clipRight - rightInset), DensityUtils.dp2px(context, clipBottom - bottomInset), DensityUtils.dp2px(context, clipRight), DensityUtils.dp2px(context, clipBottom));
        } else {
            // Template narrower: fill the height and centre horizontally. Area 300x400, template
            // 300x600: ratio 0.5, so content is 200x400, clipLeft 50, clipRight 250.
            contentWidth = viewHeight * desiredRatio;
            contentHeight = viewHeight;
            clipLeft = (requiredHeight - contentWidth) / 2;
            clipTop = 0;
            clipRight =(requiredHeight - contentWidth) / 2 +contentWidth;
            clipBottom = viewHeight;
            pn = new RectF(DensityUtils.dp2px(context, clipLeft), DensityUtils.dp2px(context, clipTop), DensityUtils.dp2px(context, clipRight), DensityUtils.dp2px(context, clipBottom));
            frameRect = new RectF(DensityUtils.dp2px(context, clipRight - rightInset), DensityUtils.dp2px(context, clipBottom - bottomInset), DensityUtils.dp2px(context, clipRight), DensityUtils.dp2px(context, clipBottom));
        }
        // Both branches draw the same backgroundBitmap or colour; they differ only in which path
        // string enables the bitmap.
        if (backgroundOnly) {
            if (!StringUtils.isEmptyOrNull(bgPath)) {
                if (backgroundBitmap != null) {
                    // A null source rectangle stretches the whole bitmap into pn, ignoring its own
                    // aspect ratio.
                    canvas.drawBitmap(bitmap, null, pn, p);
                }
            } else {
                String bgColor = templateElement.getBackground();
                // An empty or null background leaves the content area unpainted.
                if (!StringUtils.isEmptyOrNull(bgColor)) {
                    if ("transparent".equalsIgnoreCase(bgColor)) {
                        // "transparent" is painted as opaque white, not left clear.
                        p.setColor(Color.parseColor("#FFFFFFFF"));
                    } else {
                        // Four characters is read as #RGB and doubled per channel, so "#f80"
                        // becomes "#ff8800" before parsing.
                        if (bgColor.length() == 4) {
                            // #RGB 展开为 #RRGGBB
                            StringBuffer stringBuffer = new StringBuffer(bgColor.substring(0, 1));
                            for (int n = 1; n < 4; n++) {
                                char c = bgColor.charAt(n);
                                stringBuffer.append(c).append(c);
                            }
                            p.setColor(Color.parseColor(stringBuffer.toString()));
                        } else {
                            // Any other string goes straight to Color.parseColor, which throws
                            // IllegalArgumentException for a form it cannot read.
                            p.setColor(Color.parseColor(templateElement.getBackground()));

                        }

                    }
                    canvas.drawRect(pn, p);
                }

            }
        }
        //加载pb
        else {
            // Same bitmap-or-colour choice as above, gated on pagePath instead of bgPath.
            if (!StringUtils.isEmptyOrNull(pagePath)) {
                if (backgroundBitmap != null) {
                    canvas.drawBitmap(bitmap, null, pn, p);
                }
            } else {
                String bgColor = templateElement.getBackground();
                if (!StringUtils.isEmptyOrNull(bgColor)) {
                    if ("transparent".equalsIgnoreCase(bgColor)) {
                        p.setColor(Color.parseColor("#FFFFFFFF"));
                    } else {
                        if (bgColor.length() == 4) {
                            // #RGB 展开为 #RRGGBB
                            StringBuffer stringBuffer = new StringBuffer(bgColor.substring(0, 1));
                            for (int n = 1; n < 4; n++) {
                                char c = bgColor.charAt(n);
                                stringBuffer.append(c).append(c);
                            }
                            p.setColor(Color.parseColor(stringBuffer.toString()));
                        } else {
                            p.setColor(Color.parseColor(templateElement.getBackground()));

                        }

                    }
                    canvas.drawRect(pn, p);
                }
            }
        }
    }

    /**
     * Returns renderers in the order of the template's objects; types other than image, i-text and
     * textbox produce none.
     */
    private List<ElementRenderer> buildElements() throws IOException {
        List<ElementRenderer> renderers = new ArrayList<>();
        List<PBObjectsBean> objects = templateElement.getObjects();

        // One uniform scale from template units to dp, the smaller of the two axis ratios. Area
        // 300x400, template 600x300: min(0.5, 1.33) = 0.5, matching the 300 dp content width.
        float UX = Math.min(viewWidth / templateWidth, viewHeight / templateHeight);
        Bitmap image;
        // Resetting isAddBannerImg before the loop ensures only the first typeEle "1" object in
        // this pass takes the banner image.
        SpUtils.putBoolean(context, "isAddBannerImg", false);
        SpUtils.putBoolean(context, "isAddBannerTxt", false);

        // The clip stays on the shared canvas after this method returns, since nothing here saves
        // or restores it.
        canvas.clipRect(DensityUtils.dp2px(context, clipLeft), DensityUtils.dp2px(context, clipTop), DensityUtils.dp2px(context, clipRight), DensityUtils.dp2px(context, clipBottom));
        for (int i = 0; i < objects.size(); i++) {
            PBObjectsBean item = objects.get(i);
            if ("image".equals(item.getType())) {
                // Left and top are treated as the object's centre: with left 100, width 80, scale
                // 1, UX 0.5 and clipLeft 50, the frame runs from 50 + 50 - 20 = 80 to 120 dp.
                float scalex = Float.parseFloat(item.getScaleX());
                float scaley = Float.parseFloat(item.getScaleY());
                float w = Float.parseFloat(item.getWidth()) * scalex * UX;
                float h = Float.parseFloat(item.getHeight()) * scaley * UX;
                float dx = Float.parseFloat(item.getLeft()) * UX;
                float dy = Float.parseFloat(item.getTop()) * UX;
                RectF frame;
                float qrCodeDx;
                float qrCodeDy;
                // A second typeEle "1" object finds the flag set and is handled as an ordinary
                // template image.
                if ("1".equals(item.getTypeEle())&&!SpUtils.getBoolean(context, "isAddBannerImg")) {
                    //有要添加的图片时,创建渲染器并设置图片,然后添加进renderers
                    if (imageBitmap != null) {
                        Bitmap bitmap = imageBitmap;

                        float height = bitmap.getHeight();
                        float width = bitmap.getWidth();
                        // Aspect-fits the banner inside the slot, centred on the object's point,
                        // instead of stretching it to w x h.
                        float desiredRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();                     //默认的图片或者模板的比例
                        float currentRatio = Float.parseFloat(item.getWidth()) / Float.parseFloat(item.getHeight());    //加载的图片或者框的比例
                        // Bitmap 200x100 (ratio 2) in an 80x80 slot at UX 0.5: width stays w = 40,
                        // height becomes 40 / 2 = 20, centred 10 dp above and below dy.
                        if (desiredRatio > currentRatio) {//按照宽度进行缩放
                            qrCodeDx = clipLeft + dx - w / 2;
                            qrCodeDy = clipTop + dy - (w / desiredRatio) / 2;
                            frame = new RectF(DensityUtils.dp2px(context, qrCodeDx), DensityUtils.dp2px(context, qrCodeDy),
                                    DensityUtils.dp2px(context, qrCodeDx + w), DensityUtils.dp2px(context, qrCodeDy + w / desiredRatio));
                        } else {//按照高度进行缩放
                            qrCodeDx = clipLeft + dx - h * desiredRatio / 2;
                            qrCodeDy = clipTop + dy - h / 2;
                            frame = new RectF(DensityUtils.dp2px(context, qrCodeDx), DensityUtils.dp2px(context, qrCodeDy),
                                    DensityUtils.dp2px(context, qrCodeDx + h * desiredRatio), DensityUtils.dp2px(context, qrCodeDy + h));
                        }

                        float scaleX;
                        // The factor maps the bitmap's pixel size onto the slot along the fitted
                        // axis: 200x100 in 80x80 gives 80 / 200 = 0.4.
                        if (currentRatio > desiredRatio) {//按照高度缩放
                            scaleX = Float.parseFloat(item.getHeight()) / height;
                        } else {//按照宽度进行缩放
                            scaleX = Float.parseFloat(item.getWidth()) / width;
                        }

                        // The item is rewritten in place to the bitmap's pixel size with
                        // multiplied scales, so width*scale keeps the fitted size (200*0.4 = 80,
                        // 100*0.4 = 40); running again on the same item computes from these
                        // values.
                        item.setHeight(String.valueOf(height));
                        item.setWidth(String.valueOf(width));
                        item.setScaleX(String.valueOf(scalex * scaleX));
                        item.setScaleY(String.valueOf(scaley * scaleX));
                        item.setSrc("data:image/png;base64," + base64Data);

                        if (imageBitmap != null) {
                            PBObjectRenderer render = new PBObjectRenderer(context, canvas, item);
                            render.setImage(frame, imageBitmap);
                            renderers.add(render);
                            SpUtils.putBoolean(context, "isAddBannerImg", true);
                        }

                    }else {
                        // Without a banner bitmap the slot uses the object's own w x h, and its
                        // image comes from imagePaths like a plain image.
                        qrCodeDx = clipLeft + dx - w / 2;
                        qrCodeDy = clipTop + dy - h / 2;
                        frame = new RectF(DensityUtils.dp2px(context, qrCodeDx), DensityUtils.dp2px(context, qrCodeDy), DensityUtils.dp2px(context, qrCodeDx + w), DensityUtils.dp2px(context, qrCodeDy + h));
                        if (imagePaths != null && imagePaths.size() > 0) {
                            // A paths list shorter than the image object's index throws
                            // IndexOutOfBoundsException.
                            String path = imagePaths.get(i);
                            Bitmap bitmap = null;
                            if (!StringUtils.isEmptyOrNull(path)) {
                                if (new File(path).exists()) {
                                    InputStream inputStream = null;
                                    try {
                                        // A file that cannot be decoded gives a null bitmap and
                                        // the object is skipped; an IOException from close escapes
                                        // the method.
                                        inputStream = new FileInputStream(path);
                                        bitmap = BitmapFactory.decodeStream(inputStream);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }
                                    }
                                    image = bitmap;
                                    if (image != null) {
                                        PBObjectRenderer render = new PBObjectRenderer(context, canvas, item);
                                        render.setImage(frame, image);
                                        renderers.add(render);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //PB模板中的普通图片
                    qrCodeDx = clipLeft + dx - w / 2;
                    qrCodeDy = clipTop + dy - h / 2;
                    frame = new RectF(DensityUtils.dp2px(context, qrCodeDx), DensityUtils.dp2px(context, qrCodeDy), DensityUtils.dp2px(context, qrCodeDx + w), DensityUtils.dp2px(context, qrCodeDy + h));
                    // Same file lookup as above: a missing path, missing file or undecodable image
                    // leaves this object without a renderer.
                    if (imagePaths != null && imagePaths.size() > 0) {
                        String path = imagePaths.get(i);
                        Bitmap bitmap = null;
                        if (!StringUtils.isEmptyOrNull(path)) {
                            if (new File(path).exists()) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(path);
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                }catch (FileNotFoundException e){
                                    e.printStackTrace();
                                }finally {
                                    if (inputStream != null){
                                        inputStream.close();
                                    }
                                }
                                image = bitmap;
                                if (image != null) {
                                    PBObjectRenderer render = new PBObjectRenderer(context, canvas, item);
                                    render.setImage(frame, image);
                                    renderers.add(render);
                                }
                            }
                        }
                    }
                }
            } else if ("i-text".equals(item.getType()) || "textbox".equals(item.getType())) {
                // Text objects only receive scale, offsets and variables here; their placement is
                // left to PBObjectRenderer.
                PBObjectRenderer render = new PBObjectRenderer(context, canvas, item);
                render.setParams(variables, UX, clipLeft, clipTop,fontName);
                renderers.add(render);
            }
        }

        return renderers;
    }


    /**
     * Returns 0 until call has laid out a template.
     */
    public float getContentHeight() {
        return contentHeight;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * Null until call has run layoutAndDrawBackground, and stays null when the record has no
     * templateElement.
     */
    public RectF getFrameRect() {
        return frameRect;
    }

    public float getClipLeft() {
        return clipLeft;
    }

    public float getClipTop() {
        return clipTop;
    }

    /**
     * Order matters: layout sets the clip fields before buildElements reads them.
     */
    @Override
    public List<ElementRenderer> call() throws Exception {
        List<ElementRenderer> renderers = new ArrayList<>();
        // No template element: nothing is drawn, frameRect stays null and an empty list comes
        // back.
        if (templateElement == null) {
            return renderers;
        }
        layoutAndDrawBackground();
        if (!backgroundOnly) {
            return buildElements();
        }
        return renderers;
    }
}
