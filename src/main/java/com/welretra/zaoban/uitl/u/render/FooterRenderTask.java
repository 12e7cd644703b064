/*
 * Draws a footer band onto the shared canvas and builds renderers for the footer template's image
 * and text objects. The constructor reads the band's top offset and the page width from the render
 * data, and the template's design size from the footer bean. call() paints the background first,
 * which also stores the band's left, top, right and bottom bounds in fields; collectItems then
 * reuses those bounds to clamp each image. Positions are worked out in dp and converted to pixels
 * with DensityUtils.dp2px only when each RectF is built, and image objects take their bitmaps from
 * the render data's footer image paths, matched by object index.
 */
package com.welretra.zaoban.uitl.u.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welretra.zaoban.bean.FooterBean;
import com.welretra.zaoban.bean.ObjectsBean;
import com.welretra.zaoban.bean.TemplateElementBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.FooterElementRenderer;
import com.welretra.zaoban.uitl.render.RenderContext;
import com.welretra.zaoban.uitl.render2.FooterRenderData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 绘制底部模版
 */
public class FooterRenderTask implements Callable<List<ElementRenderer>> {

    private RenderContext renderContext;
    /**
     * Band bounds in dp. They stay 0 until drawBackground runs, so collectItems relies on being
     * called after it, as call() does.
     */
    private float left, top, right, bottom;
    private Integer offsetTop,pageWidth;
    private Float templateWidth, templateHeight;
    private Map<String, String> extras;
    private FooterBean footer;
    private TemplateElementBean templateElement;
    private FooterRenderData config;
    private Canvas canvas;
    private Context context;

    public FooterRenderTask(RenderContext renderContext, FooterBean footer, FooterRenderData config, Map<String, String> extras) {
        this.renderContext = renderContext;
        this.extras = extras;
        this.footer = footer;

        // The render data's height is used as the y at which the footer band starts, not as the
        // band's height.
        this.offsetTop = config.getHeight().intValue();
        this.pageWidth = config.getDimension();
        this.templateElement = this.footer.getTemplateElement();

        this.config = config;
        // Template sizes arrive as strings, so a non-numeric value throws NumberFormatException
        // here, before any drawing.
        this.templateHeight = Float.parseFloat(this.templateElement.getTemplateHeight());
        this.templateWidth = Float.parseFloat(this.templateElement.getTemplateWidth());
        this.context=renderContext.getContext();
        canvas=renderContext.getCanvas();

    }


    /**
     * 将自定义模板制作为图片，绘制到画布上
     */
    public void drawBackground() {
        //等比缩放footer自定义模版。
        float width = pageWidth.intValue();
        // This is the template's aspect ratio, and the band keeps it at page width. Example: a
        // template 1200 wide and 400 high with pageWidth 600 gives scale 3 and height 200, so with
        // offsetTop 1000 the band spans y 1000 to 1200.
        float scale = templateWidth / templateHeight;

        float height = pageWidth.intValue() / scale;
        left = 0f;
        top = offsetTop.intValue();
        right = (float) width;
        bottom = top + height;
        RectF newRectF = new RectF(DensityUtils.dp2px(context,left), DensityUtils.dp2px(context,top), DensityUtils.dp2px(context,right), DensityUtils.dp2px(context,bottom));//得到矩形绘图边框
        Paint paint = new Paint();

        // A non-empty footer path selects the image branch even when no decoded image is present.
        // In that case nothing is painted and the background colour is not used.
        if (!StringUtils.isEmptyOrNull(config.getFooterPath())) {//本底模版优先
            if (config.getFooterImage() != null) {
                canvas.drawBitmap(config.getFooterImage(), null, newRectF, paint);

            }
        } else {//背景色次之
            String background = templateElement.getBackground();

            if (!StringUtils.isEmptyOrNull(background)) {
                //清除背景色
                if ("transparent".equalsIgnoreCase(background)) {
                    // "transparent" is painted as opaque white rather than skipped, so the band
                    // still covers what lies beneath it.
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
                // The rectangle is filled only when a background value exists. With no value, the
                // canvas under the band is left untouched.
                canvas.drawRect(newRectF, paint);
            }
        }
    }

    /**
     * 创建{@link ObjectsBean} 渲染器
     *
     * @return 返回需要绘制的数据
     */
    public List<ElementRenderer> collectItems() throws IOException {

        // Object positions are offset by the band's top so they land inside the band.
        float templateTop = this.offsetTop.intValue();
        float height = Float.parseFloat(footer.getHeight());
        float ftWidth = Float.parseFloat(footer.getWidth());
        List<ObjectsBean> objects = this.templateElement.getObjects();
        // Example: pageWidth 600 over templateWidth 1200 gives 0.5, which is applied to every
        // object's size and position.
        float scale = pageWidth.intValue() / templateWidth;//将模版在桌面显示的数据绘制到页面尺寸内得到的缩放比例

        List<ElementRenderer> elementRenderers = new ArrayList<>();
        // The flag is reset to false in shared preferences on each collection, before any object
        // is looked at.
        SpUtils.putBoolean(context,"isAddTxtFooter",false);
        for (int i = 0; i < objects.size(); i++) {
            ObjectsBean objectsBean = objects.get(i);

            if ("image".equals(objectsBean.getType())) {
                float scaleX = Float.parseFloat(objectsBean.getScaleX());
                float scaleY = Float.parseFloat(objectsBean.getScaleY());
                // Template left and top give the object's centre, and the size includes the
                // object's own scale factors. Example: width 200, scaleX 1.5 and scale 0.5 give
                // mWidth 150, so left 400 gives realLeft 400 × 0.5 + 0 − 75 = 125.
                float mWidth = Float.parseFloat(objectsBean.getWidth()) * scaleX * scale;
                float mHeight = Float.parseFloat(objectsBean.getHeight()) * scaleY * scale;
                //计算出左 上 右 下 四点坐标

                float realLeft = Float.parseFloat(objectsBean.getLeft()) * scale + left - mWidth / 2;
                float realTop = Float.parseFloat(objectsBean.getTop()) * scale + templateTop - mHeight / 2;

                // When the centred image would start above the band, it is pushed down to the
                // band's top.
                if (realTop < top) {
                    realTop = top;
                }

                // Right and bottom are clipped to the bounds set by drawBackground. This shrinks
                // the rectangle rather than moving it, so the bitmap is squeezed to fit.
                float realRight = realLeft + mWidth;
                float realBottom = realTop + (mHeight);

                //最大不要超过边界
                if (realRight >= right) {
                    realRight = right;
                }
                if (realBottom >= bottom) {
                    realBottom = bottom;
                }

                RectF imgRectF = new RectF(DensityUtils.dp2px(context, realLeft), DensityUtils.dp2px(context, realTop), DensityUtils.dp2px(context, realRight), DensityUtils.dp2px(context, realBottom));
                List<String> images = config.getFooterImages();
                if (images != null && images.size() > 0) {
                    // The path list is indexed by the object's position, so it needs an entry at
                    // every index an image object reaches. An empty path or a missing file skips
                    // the object.
                    String path = images.get(i);
                    if (!StringUtils.isEmptyOrNull(path) && (new File(path)).exists()) {
                        Bitmap bitmap = null;
                        FileInputStream inputStream = null;
                        try {
                            bitmap = BitmapFactory.decodeStream((inputStream = new FileInputStream(path)));
                            //先拿到每个图片计算下把bitmap截取下来
                            float bl = (float) (height / ftWidth);//本底的高宽比
                            float imgH = bitmap != null ? bitmap.getHeight() : 0f;
                            float imgW = bitmap != null ? bitmap.getWidth() : 0f;
                            // Only a bitmap taller than the footer height is cropped. It is cut
                            // from its top when the object is narrower than the footer, otherwise
                            // a band starting at centra of height imgW * bl is kept.
                            if (bitmap != null && height < imgH) {//图片高超出了本底高
                                float imw = Float.parseFloat(objectsBean.getWidth());//获取宽度

                                float top = Float.parseFloat(objectsBean.getTop());//图案的中心位置
                                if (imw < ftWidth) { //圖案在邊界之內

                                    float bl1 = imgW / imw;//于图片宽的比例，可以得到图片上的宽高

                                    float imgTop = bl1 * top;//计算得出图片中的中心实际像素点，Y轴方向

                                    float y = imgTop - imgH / 2;//（图片中心）-（图片高的一半）得到新图片的Y轴位置，开始剪切的位置
                                    float nowImgH = Math.min(imgH, Math.abs(height * bl1 - y));//截取后图片的高
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) imgW, (int) nowImgH);//进行截取
                                } else { //图案超出边界
                                    // Example: a footer 1200 wide and 300 high gives bl 0.25. A
                                    // 1000×800 photo on an object 1500 wide with top 200 gives
                                    // centra 400 − 200 × 1000/1200 ≈ 233 and cropH 250, so rows
                                    // 233 to 483 are kept.
                                    float centra = imgH / 2.0f - top * (imgW / ftWidth);//图案中心点，与照片中点的距离
                                    float cropH = Math.min(imgH, imgW * bl);
                                    // Holding the start between 0 and imgH − cropH keeps the
                                    // requested band inside the bitmap, as Bitmap.createBitmap
                                    // requires.
                                    centra = Math.max(0, Math.min(centra, imgH - cropH));
                                    bitmap = Bitmap.createBitmap(bitmap, 0, (int) centra, (int) imgW, (int) cropH);
                                }
                            }

                        } catch (FileNotFoundException e) {
                            // Only a missing file is caught here. A decode that returns null just
                            // leaves bitmap null, and an IOException from close propagates out of
                            // collectItems and call.
                            e.printStackTrace();
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        // Objects whose file failed to decode produce no renderer.
                        if (bitmap != null) {
                            FooterElementRenderer render = new FooterElementRenderer(renderContext, objectsBean, extras,offsetTop,0);
                            // The centre of the pixel rectangle is handed to the renderer together
                            // with the rectangle and the cropped bitmap.
                            Float x= imgRectF.left + (imgRectF.right - imgRectF.left) / 2;
                            Float y=imgRectF.top+(imgRectF.bottom-imgRectF.top)/2;
                            render.setImage(imgRectF,x,y,bitmap);
                            elementRenderers.add(render);
                        }
                    }
                }

            } else {
                //文字信息
                if ("i-text".equals(objectsBean.getType()) || "textbox".equals(objectsBean.getType())) {
                    // Text objects with empty text are dropped. Object types other than image,
                    // i-text and textbox produce nothing.
                    if (!StringUtils.isEmptyOrNull(objectsBean.getText())) {
                        FooterElementRenderer render = new FooterElementRenderer(renderContext, objectsBean, extras,offsetTop,0);
                        render.setScale(scale);
                        elementRenderers.add(render);
                    }
                }
            }
        }
        return elementRenderers;
    }

    @Override
    public List<ElementRenderer> call() throws Exception {
        // An exist flag of "0" skips both the background and the objects and yields an empty list.
        if ("0".equals(footer.getExist())) return new ArrayList<>();

        //绘制模版背景
        this.drawBackground();
        return this.collectItems();
    }
}
