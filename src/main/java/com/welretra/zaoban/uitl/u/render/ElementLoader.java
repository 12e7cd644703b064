/*
 * Builds the renderers for the repeating body section of a template and paints each page's
 * background straight onto the shared canvas as it goes. The body template is scaled so its width
 * fills pageWidth, and data.getPageCount() pages are stacked from offsetTop down, each the scaled
 * template height. call walks the pages in order and carries one file index through them, so
 * replaceable image slots take the user's files in turn across all pages. Image elements get a
 * bitmap and a pixel rectangle, text elements get only the scale, and other element types are
 * skipped.
 */
package com.welretra.zaoban.uitl.u.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welretra.zaoban.bean.BodyBean;
import com.welretra.zaoban.bean.ObjectsBean;
import com.welretra.zaoban.bean.TemplateElementBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render.BodyElementRenderer;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.RenderContext;
import com.welretra.zaoban.uitl.render2.BodyRenderData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 绘制中间模版：body 按页重复，从 header 下方开始，每页的可替换图片依次换成用户的照片
 */
public class ElementLoader implements Callable<List<ElementRenderer>> {

    private RenderContext renderContext;
    private BodyRenderData data;
    private BodyBean body;
    /**
     * Top of the first page in dp; all vertical positions here stay in dp until converted into a
     * rect.
     */
    private Integer offsetTop;
    /**
     * Page width in dp, used both for the scale and as the right-hand clamp for elements.
     */
    private Integer pageWidth;
    private Map<String, String> extras;
    private Context context;
    /**
     * Backgrounds are painted onto this canvas during call itself, whereas elements are only
     * collected as renderers.
     */
    private Canvas canvas;

    // 模版宽缩放到页面宽的比例
    private float scale;
    // 每页 body 缩放后的高度(dp)
    private float pageHeight;

    /**
     * The template's width and height strings must parse as numbers or NumberFormatException is
     * thrown. Example: a 750x1334 template on a 375 dp page gives scale 0.5 and pageHeight 667 dp.
     */
    public ElementLoader(RenderContext renderContext, BodyRenderData data, Integer offsetTop, Integer pageWidth, Map<String, String> extras) {
        this.renderContext = renderContext;
        this.data = data;
        this.body = data.getBody();
        this.offsetTop = offsetTop;
        this.pageWidth = pageWidth;
        this.extras = extras;
        this.context = renderContext.getContext();
        this.canvas = renderContext.getCanvas();
        TemplateElementBean templateElement = body.getTemplateElement();
        // The Integer unboxes and is divided as a float, so there is no integer truncation.
        this.scale = pageWidth / Float.parseFloat(templateElement.getTemplateWidth());
        this.pageHeight = scale * Float.parseFloat(templateElement.getTemplateHeight());
    }

    /**
     * 每页 body 的高度(dp)，构造后即可读取，footer 从 header 高度加上各页高度处开始
     */
    public float getScale() {
        return pageHeight;
    }

    /**
     * 绘制一页的底图或背景色
     */
    private void drawBackground(float top) {
        // The page band spans the full width, from top to top plus pageHeight; each edge is
        // converted from dp to pixels and rounded separately.
        RectF rectF = new RectF(0, DensityUtils.dp2px(context, top), DensityUtils.dp2px(context, pageWidth), DensityUtils.dp2px(context, top + pageHeight));
        Paint paint = new Paint();
        // When an image path is set, the template color is never used; if getImage() is null, this
        // page's band is left unpainted.
        if (!StringUtils.isEmptyOrNull(data.getImagePath())) {//本底图优先
            if (data.getImage() != null) {
                canvas.drawBitmap(data.getImage(), null, rectF, paint);
            }
        } else {
            String background = body.getTemplateElement().getBackground();
            if (!StringUtils.isEmptyOrNull(background)) {
                // transparent is painted as opaque white.
                if ("transparent".equalsIgnoreCase(background)) {
                    paint.setColor(Color.WHITE);
                } else {
                    // 简写 "#rgb" 展开为 "#rrggbb"
                    if (background.length() == 4) {
                        // Example: #f0a becomes #ff00aa.
                        StringBuffer sb = new StringBuffer("#");
                        for (int k = 1; k < 4; k++) {
                            sb.append(background.charAt(k)).append(background.charAt(k));
                        }
                        background = sb.toString();
                    }
                    // parseColor throws IllegalArgumentException for strings it cannot read, such
                    // as rgb(...) forms.
                    paint.setColor(Color.parseColor(background));
                }
                canvas.drawRect(rectF, paint);
            }
        }
    }

    private Bitmap decode(String path) throws IOException {
        // Yields null for an empty path or a missing file, and decodeStream yields null for
        // undecodable bytes; the stream is closed even if decoding throws.
        if (StringUtils.isEmptyOrNull(path) || !new File(path).exists()) {
            return null;
        }
        FileInputStream inputStream = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * 创建一页的渲染器，返回下一张未用的用户照片的序号
     */
    private int collectItems(List<ElementRenderer> elementRenderers, int top, int fileIndex) throws IOException {
        // The same object list is read for every page, so each page repeats the same elements,
        // shifted down by top.
        List<ObjectsBean> objects = body.getTemplateElement().getObjects();
        List<File> files = data.getFiles();
        // bodyImages is indexed by the element's position i in objects, not by a count of images.
        List<String> images = data.getBodyImages();
        for (int i = 0; i < objects.size(); i++) {
            ObjectsBean objectsBean = objects.get(i);
            if ("image".equals(objectsBean.getType())) {
                // Size is the template size times the element's own scale times the page scale:
                // width 200, scaleX 1.5 and scale 0.5 give 150 dp.
                float mWidth = Float.parseFloat(objectsBean.getWidth()) * Float.parseFloat(objectsBean.getScaleX()) * scale;
                float mHeight = Float.parseFloat(objectsBean.getHeight()) * Float.parseFloat(objectsBean.getScaleY()) * scale;
                // The template's left and top are used as the element's center; the rect below
                // subtracts half the size from them.
                float centerX = Float.parseFloat(objectsBean.getLeft()) * scale;
                float centerY = Float.parseFloat(objectsBean.getTop()) * scale + top;
                Bitmap bitmap;
                // 可替换的图片依次用用户的照片，照片等比放进元素框内居中；照片用完后用模版原图
                if ("1".equals(objectsBean.getTypeEle()) && files != null && fileIndex < files.size()) {
                    bitmap = decode(files.get(fileIndex++).getAbsolutePath());
                    if (bitmap != null) {
                        // Aspect fit: a 150x100 dp box and a 1000x500 photo (ratio 2 > 1.5) give
                        // 150x75. A photo narrower than the box keeps the height and shrinks the
                        // width instead.
                        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                        if (ratio > mWidth / mHeight) {
                            mHeight = mWidth / ratio;
                        } else {
                            mWidth = mHeight * ratio;
                        }
                    }
                } else {
                    bitmap = images != null && i < images.size() ? decode(images.get(i)) : null;
                }
                if (bitmap == null) {
                    continue;
                }
                float left = centerX - mWidth / 2;
                // Only the right and bottom edges are clamped, to the page width and the page's
                // end, so an overhanging element gets a shorter rect and does not spill into the
                // next page; left and top are not clamped.
                float right = Math.min(left + mWidth, pageWidth);
                float realTop = centerY - mHeight / 2;
                float bottom = Math.min(realTop + mHeight, top + pageHeight);
                RectF rectF = new RectF(DensityUtils.dp2px(context, left), DensityUtils.dp2px(context, realTop), DensityUtils.dp2px(context, right), DensityUtils.dp2px(context, bottom));
                // Each page gets its own renderer for the same ObjectsBean, carrying that page's
                // top.
                BodyElementRenderer render = new BodyElementRenderer(renderContext, objectsBean, extras, top, 0);
                render.setImage(rectF, rectF.centerX(), rectF.centerY(), bitmap);
                elementRenderers.add(render);
            } else if ("i-text".equals(objectsBean.getType()) || "textbox".equals(objectsBean.getType())) {
                // Text elements get no rect here, only the page scale.
                BodyElementRenderer render = new BodyElementRenderer(renderContext, objectsBean, extras, top, 0);
                render.setScale(scale);
                elementRenderers.add(render);
            }
        }
        // Returning the advanced index lets the next page continue with the next unused file.
        return fileIndex;
    }

    @Override
    public List<ElementRenderer> call() throws Exception {
        List<ElementRenderer> elementRenderers = new ArrayList<>();
        int fileIndex = 0;
        // With a page count of 0, nothing is drawn and the list is empty.
        for (int page = 0; page < data.getPageCount(); page++) {
            // Each top is computed from page * pageHeight and then truncated: with offsetTop 100
            // and pageHeight 667.5, page 1 starts at 767 and page 2 at 1435, so the error stays
            // under 1 dp rather than accumulating.
            int top = offsetTop + (int) (page * pageHeight);
            // The background is painted now, before this page's elements are collected.
            drawBackground(top);
            fileIndex = collectItems(elementRenderers, top, fileIndex);
        }
        return elementRenderers;
    }
}
