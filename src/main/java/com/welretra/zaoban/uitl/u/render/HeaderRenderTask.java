/*
 * Paints a header band at the top of the shared canvas and builds renderers for the header
 * template's image and text objects. The constructor derives one scale factor, page width over
 * template width, and uses it to compute the band's height in dp, which getPageHeight exposes.
 * call() first paints the background: a bitmap from backgroundPath cropped to the template's
 * aspect, or else a fill colour. collectItems then positions each image object inside the band,
 * crops its photo from imagePaths by object index, and wraps text objects together with the
 * supplied header text. All layout is in dp until dp2px builds each RectF.
 */
package com.welretra.zaoban.uitl.u.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welretra.zaoban.bean.HeaderBean;
import com.welretra.zaoban.bean.ObjectsBean;
import com.welretra.zaoban.bean.TemplateElementBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.ObjectRenderer;
import com.welretra.zaoban.uitl.render.RenderContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 绘制顶部模版
 */
public class HeaderRenderTask implements Callable<List<ElementRenderer>> {

    private RenderContext target;

    private Integer pageWidth;
    private Integer pageHeight;

    private String backgroundPath;

    private List<String> imagePaths;
    private String headerText;
    private Context context;
    private Canvas canvas;

    // 此渲染对应的Header
    private HeaderBean header;

    // 额外参数
    private Map<String, String> extras;

    /**
     * This scale factor is shared by the height calculation, object placement and the text
     * renderers.
     */
    private Float scale;

    /**
     * Returns the scaled header height in dp, fixed at construction.
     */
    public Integer getPageHeight() {
        return pageHeight;
    }

    /**
     * Example: pageWidth 600 over a template 1200 wide and 500 high gives scale 0.5 and a
     * pageHeight of 250, truncated to an int. A non-numeric template size throws
     * NumberFormatException here.
     */
    public HeaderRenderTask(RenderContext target, HeaderBean header, Integer pageWidth, String backgroundPath,
                            List<String> imagePaths, Map<String, String> extras, String headerText) {
        this.headerText = headerText;
        this.header = header;
        this.extras = extras;
        // 让header缩放到width大小, 得到缩放比例
        this.scale = pageWidth / Float.parseFloat(header.getTemplateElement().getTemplateWidth());
        // 计算当scale缩放后, header占据的长度
        this.pageHeight = Double.valueOf(scale * Double.parseDouble(header.getTemplateElement().getTemplateHeight())).intValue();
        this.pageWidth = pageWidth;

        this.backgroundPath = backgroundPath;
        this.imagePaths = imagePaths;
        this.target = target;
        this.context = target.getContext();
        this.canvas = target.getCanvas();
    }

    /**
     * 绘制左上角底图
     */
    private void drawBackground() throws IOException {//背景最大是多高，里面放的图就不能超过高
        //左侧边模的宽就是页面的宽
        RectF newRectF = new RectF(DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, pageWidth), DensityUtils.dp2px(context, pageHeight));//得到矩形绘图边框

        // 矩形属性
        TemplateElementBean templateElement = header.getTemplateElement();
        // The band runs from the origin to pageWidth by pageHeight. The same rectangle receives
        // either the fill colour or the stretched background bitmap.
        Paint paint = new Paint();

        // An empty path falls back to the template colour. A non-empty path whose file is missing
        // draws nothing at all.
        if (StringUtils.isEmptyOrNull(backgroundPath)) {//本底图为空
            String background = templateElement.getBackground();
            if (!StringUtils.isEmptyOrNull(background)) {
                // 清除背景
                if ("transparent".equalsIgnoreCase(background)) {
                    // "transparent" becomes opaque white, so the band still hides whatever is
                    // beneath it.
                    paint.setColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    //简写
                    if (background.length() == 4) {
                        // Color.parseColor takes only six or eight hex digits, so a four-character
                        // value "#rgb" has each digit doubled, e.g. "#f0a" to "#ff00aa".
                        StringBuffer sb = new StringBuffer(background);
                        char value = background.charAt(3);
                        paint.setColor(Color.parseColor(sb.insert(3, value).insert(2, background.charAt(2)).insert(1, background.charAt(1)).toString()));
                    } else {
                        paint.setColor(Color.parseColor(templateElement.getBackground()));
                    }
                }

                // 绘制背景色
                canvas.drawRect(newRectF, paint);
            }
        } else {//本底图不为空
            if ((new File(backgroundPath)).exists()) {
                FileInputStream backgroundInput = null;
                Bitmap bitmap = null;
                try {
                    backgroundInput = new FileInputStream(backgroundPath);
                    bitmap = BitmapFactory.decodeStream(backgroundInput);//得到背景图
                    if (bitmap == null) {
                        // A file that cannot be decoded ends the method without drawing, and the
                        // finally block still closes the stream.
                        return;
                    }
                    // 分析图片，取高度量尺寸

                    //模版的实际高
                    float y = Float.parseFloat(templateElement.getTemplateHeight());
                    // bl converts bitmap pixels to template units, so imgY is the bitmap's height
                    // at template width. Example: a template 1200×500 and a bitmap 600×400 give bl
                    // 2 and imgY 800. Since 800 > 500, nowY = 400 × 500/800 = 250, and only the
                    // top 250 rows are kept, matching the template's aspect.
                    float bl = Float.parseFloat(templateElement.getTemplateWidth()) / bitmap.getWidth();
                    float imgY = bl * bitmap.getHeight();
                    if (imgY > y) {
                        float nowY = bitmap.getHeight() * (y / imgY);//计算实际的所占的高度
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) nowY);
                    }
                } catch (FileNotFoundException e) {
                    // Only a missing file is caught here. An IOException from close leaves the
                    // method and propagates from call.
                    e.printStackTrace();
                } finally {
                    if (backgroundInput != null) {
                        backgroundInput.close();
                    }
                }
                if (bitmap != null) {
                    // A null source rectangle draws the whole bitmap, scaled into the band
                    // rectangle.
                    canvas.drawBitmap(bitmap, null, newRectF, paint);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The bitmap is recycled right after drawing, since nothing in this class
                    // holds it afterwards.
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * 创建{@link ObjectsBean} 渲染器
     *
     * @return 返回需要绘制的数据
     */
    private List<ElementRenderer> collectItems() throws IOException {
        // The header's own width and height are used only for cropping photos. Placement uses
        // scale together with pageWidth and pageHeight.
        float h = Float.parseFloat(header.getHeight());//拿到页面切出来需要的高
        float w = Float.parseFloat(header.getWidth());//拿到页面切出来需要的宽
        List<ObjectsBean> objects = header.getTemplateElement().getObjects();

        // The flag is reset to false in shared preferences before each collection.
        SpUtils.putBoolean(context, "isAddTxtHeader", false);
        List<ElementRenderer> elementRenderers = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            ObjectsBean objectsBean = objects.get(i);
            if ("image".equals(objectsBean.getType())) {//模版图片
                float scaleX = Float.parseFloat(objectsBean.getScaleX());
                float scaleY = Float.parseFloat(objectsBean.getScaleY());
                float mWidth = Float.parseFloat(objectsBean.getWidth()) * scaleX * scale;
                float mHeight = Float.parseFloat(objectsBean.getHeight()) * scaleY * scale;
                //计算出左 上 右 下 四点坐标
                float realLeft = Float.parseFloat(objectsBean.getLeft()) * scale - mWidth / 2;
                // Left is floored at 0 before right is derived from it, so an image that overhangs
                // the left edge is shifted right rather than cut.
                if (realLeft < 0) {
                    realLeft = 0;
                }
                // No offset is added, because the header band starts at y 0.
                float realTop = Float.parseFloat(objectsBean.getTop()) * scale - mHeight / 2;

                // Clipping right and bottom to the band shrinks the rectangle, so the bitmap is
                // squeezed to fit rather than trimmed.
                float realRight = realLeft + mWidth;
                float realBottom = realTop + mHeight;

                //最大不要超过边界
                if (realRight >= pageWidth) {
                    realRight = pageWidth;
                }
                if (realBottom >= pageHeight) {
                    realBottom = pageHeight;
                }

                RectF newimgRectF = new RectF(DensityUtils.dp2px(context, realLeft), DensityUtils.dp2px(context, realTop), DensityUtils.dp2px(context, realRight), DensityUtils.dp2px(context, realBottom));
                List<String> images = this.imagePaths;//照片文件

                if (images != null && images.size() > 0) {
                    // Paths are matched to objects by index. An empty path or a missing file skips
                    // the object.
                    String path = images.get(i);
                    if (!StringUtils.isEmptyOrNull(path) && (new File(path)).exists()) {
                        Bitmap bitmap = null;
                        FileInputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(path);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap == null) {
                                // continue moves on to the next object, but only after the finally
                                // block has closed the stream.
                                continue;
                            }
                            //计算截取大小
                            float height = h;
                            float width = w;
                            // bl is used only by the wide-object crop branch.
                            float bl = (float) (height / width);//高宽比
                            float imgH = bitmap.getHeight();
                            float imgW = bitmap.getWidth();

                            // Only a bitmap taller than h is cropped. It is cut from its top when
                            // the object is narrower than w, otherwise a band starting at centra
                            // of height imgW * bl is kept.
                            if (h < imgH) {//图片高超出了本底高
                                float imw = Float.parseFloat(objectsBean.getWidth());//获取宽度

                                float top = Float.parseFloat(objectsBean.getTop());//图案的中心位置
                                if (imw < width) { //圖案在邊界之內

                                    // Example: h 300 and w 1200, with a 1000×800 photo on an
                                    // object 500 wide and top 300, give bl1 2, imgTop 600 and y
                                    // 200. Then nowImgH = min(800, |600 − 200|) = 400, so the top
                                    // 400 rows remain.
                                    float bl1 = imgW / imw;//于图片宽的比例，可以得到图片上的宽高

                                    float imgTop = bl1 * top;//计算得出图片中的中心实际像素点，Y轴方向

                                    float y = imgTop - (imgH / 2);//（图片中心）-（图片高的一半）得到新图片的Y轴位置，开始剪切的位置
                                    float nowImgH = Math.min(imgH, Math.abs(h * bl1 - y));//截取后图片的高
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) imgW, (int) nowImgH);//进行截取
                                } else { //图案超出边界
                                    float centra = (imgH / 2.0f - top * (imgW / width));//图案中心点，与照片中点的距离
                                    float cropH = Math.min(imgH, imgW * bl);
                                    // Clamping the start keeps the requested band inside the
                                    // bitmap, as createBitmap requires.
                                    centra = Math.max(0, Math.min(centra, imgH - cropH));
                                    bitmap = Bitmap.createBitmap(bitmap, 0, (int) centra, (int) imgW, (int) cropH);
                                }
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        // The renderer gets the pixel rectangle, its centre and the cropped
                        // bitmap.
                        if (bitmap != null) {
                            ObjectRenderer render = new ObjectRenderer(target, objectsBean, extras);
                            Float x = newimgRectF.left + (newimgRectF.right - newimgRectF.left) / 2;
                            Float y = newimgRectF.top + (newimgRectF.bottom - newimgRectF.top) / 2;
                            render.setImage(newimgRectF, x, y, bitmap);
                            elementRenderers.add(render);
                        }
                    }
                }
            } else {
                // Text objects are kept even when their own text is empty, and each receives the
                // header text along with the scale.
                if ("i-text".equals(objectsBean.getType()) || "textbox".equals(objectsBean.getType())) {
                    ObjectRenderer render = new ObjectRenderer(target, objectsBean, extras);
                    render.setScaleAndText(scale, headerText);
                    elementRenderers.add(render);
                }
            }

        }
        return elementRenderers;
    }

    @Override
    public List<ElementRenderer> call() throws Exception {
        // There is no existence check here, so the background and objects are always processed.
        this.drawBackground();
        return this.collectItems();
    }
}
