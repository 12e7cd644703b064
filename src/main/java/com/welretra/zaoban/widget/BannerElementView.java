/*
 * Renders one banner template on this view's canvas. bindData stores the record, decodes the photo
 * from the image or mask path, and decodes a watermark from a fixed file on external storage;
 * setters add the source picture, text, flags, fonts and image list. onDraw packs these into
 * BannerRenderParams, runs one ElementRenderTask on the inherited threadPool and draws its
 * renderers. It then stores the task's content size and clip offset in pixels for the crop getters
 * and draws the watermark over the frame.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.PBRecordsBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render2.BannerRenderParams;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.u.render.ElementRenderTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class BannerElementView extends BaseCanvasView {

    /**
     * Decoded by setFilepath and passed on as the params' source image.
     */
    private Bitmap picture = null;
    private Bitmap watermark = null;
    private Bitmap photo = null;
    private String filePath;
    private String text;
    private boolean hasCode;
    private boolean previewPic = false;
    private Map<String, String> fontMap;
    /**
     * Template bounds in pixels. onDraw overwrites them after each render, so values set from
     * outside last only until the next draw.
     */
    private int templateWidth;
    private int templateHeight;
    private int tempLeft;
    private int tempTop;
    private Context context;
    private PBRecordsBean record;
    private List<String> imageList;
    private String imagePath;
    private String maskPath;

    public BannerElementView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 数据绑定.
     */
    public void bindData(PBRecordsBean arecord, String imagePath, String maskPath) {
        record = arecord;
        this.imagePath = imagePath;
        this.maskPath = maskPath;

        // When the image file is missing or undecodable, photo keeps whatever bitmap it held
        // before.
        if (!StringUtils.isEmptyOrNull(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    photo = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A readable mask file overwrites photo, so when both paths exist only the mask bitmap
        // reaches the render params.
        if (!StringUtils.isEmptyOrNull(maskPath)) {
            File file = new File(maskPath);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(maskPath)) {
                    photo = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The watermark is looked up only while external storage is mounted, under a fixed name in
        // its root. Otherwise the previous value stays.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filename = Environment.getExternalStorageDirectory() + "/watermark_icon.png";
            File file = new File(filename);

            try {
                if (!StringUtils.isEmptyOrNull(filename) && file.exists()) {
                    try (FileInputStream in = new FileInputStream(filename)) {
                        watermark = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The four getters return the crop bounds in pixels from the last draw, or 0 before any draw.
     */
    public int getTempL() {
        return tempLeft;
    }

    public int getTempT() {
        return tempTop;
    }

    public int getTemplH() {
        return templateHeight;
    }

    public int getTemplW() {
        return templateWidth;
    }

    public String getTxt() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (record != null) {
            // 将画布清空
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Sizes are read in pixels and converted with px2dp. Width and height become the
            // template size, dp_10 becomes the left margin and dp_70 the top margin.
            float width = getResources().getDimension(R.dimen.dp_500);
            float height = getResources().getDimension(R.dimen.dp_286);
            float marginTop = getResources().getDimension(R.dimen.dp_70);
            float margin = getResources().getDimension(R.dimen.dp_10);
            int widthReal = DensityUtils.px2dp(context, width);
            int heightReal = DensityUtils.px2dp(context, height);
            int marginTopReal = DensityUtils.px2dp(context, marginTop);
            int marginReal = DensityUtils.px2dp(context, margin);

            List<Future<List<ElementRenderer>>> futureList = new ArrayList<>();
            threadPool.prestartCoreThread();
            // The order must match the params constructor: photo, then picture as the source
            // image, then the watermark.
            BannerRenderParams bannerRenderParams = new BannerRenderParams(
                    photo,
                    picture,
                    watermark,
                    filePath,
                    text,
                    imagePath,
                    maskPath,
                    hasCode,
                    previewPic,
                    record,
                    imageList,
                    widthReal,
                    heightReal,
                    marginReal,
                    marginTopReal,
                    fontMap
            );

            // The task receives the view, the params, the context and this canvas. Its renderers
            // draw on the canvas here, on the UI thread, once get() returns.
            ElementRenderTask elementRenderTask = new ElementRenderTask(this, bannerRenderParams, context, canvas);
            futureList.add(threadPool.submit(elementRenderTask));

            List<ElementRenderer> renderers;
            // Only one task is submitted, and get() blocks the UI thread until it finishes. A
            // failure is logged and the bounds are still read afterwards.
            for (Future<List<ElementRenderer>> renderersFuture : futureList) {
                try {
                    renderers = renderersFuture.get();
                    // A null or empty list draws nothing.
                    if (renderers != null && renderers.size() > 0) {
                        for (ElementRenderer renderer : renderers) {
                            renderer.draw();

                        }
                    }
                } catch (InterruptedException e) {
                    Log.e("canvasdevtest", "intererr", e);
                } catch (ExecutionException e) {
                    Log.e("canvasdevtest", "Execution", e);
                }
            }

            // The template bounds are read only after the task has finished, and converted from dp
            // to px for the getTempL, getTempT, getTemplW and getTemplH getters (the crop of the
            // captured bitmap).
            setTemplW(DensityUtils.dp2px(context, elementRenderTask.getContentWidth()));
            setTemplH(DensityUtils.dp2px(context, elementRenderTask.getContentHeight()));
            setTempL(DensityUtils.dp2px(context, elementRenderTask.getClipLeft()));
            setTempT(DensityUtils.dp2px(context, elementRenderTask.getClipTop()));

            // The watermark is drawn last so it sits above every element. It needs a loaded
            // bitmap, hasCode and a frame (none when the record has no templateElement).
            if (watermark != null && hasCode && elementRenderTask.getFrameRect() != null) {
                // A null source rectangle draws the whole watermark, scaled to fill the frame
                // rectangle.
                canvas.drawBitmap(watermark, null, elementRenderTask.getFrameRect(), new Paint());
            }
        }

    }

    /**
     * Decodes right away when isEmptyOrNull lets the path through. A missing file is logged and
     * picture keeps its previous bitmap.
     */
    public void setFilepath(String filepath) {
        filePath = filepath;
        try {
            if (!StringUtils.isEmptyOrNull(filepath)) {
                try (FileInputStream in = new FileInputStream(filepath)) {
                    picture = BitmapFactory.decodeStream(in);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置渲染背景所用字体
     */
    public void setFontMap(Map<String, String> fontMap) {
        this.fontMap = fontMap;
    }

    /**
     * Read on the next onDraw, which packs it into the params and also uses it to decide whether
     * to draw the watermark.
     */
    public void setHasCode(boolean hasCod) {
        hasCode = hasCod;
    }

    // 是否为预览长图
    public void setPrewViewPic(boolean isPrewVPic) {
        previewPic = isPrewVPic;
    }

    public void setSrcImgList(List<String> imgList) {
        imageList = imgList;
    }

    public void setTempL(int l) {
        tempLeft = l;
    }

    public void setTempT(int t) {
        tempTop = t;
    }

    public void setTemplH(int h) {
        templateHeight = h;
    }

    public void setTemplW(int w) {
        templateWidth = w;
    }

    /**
     * Passed to the render params as given on the next draw; getTxt returns it unchanged.
     */
    public void setTxt(String t) {
        text = t;
    }


    /**
     * Each constructor stores the Context used for dp conversion and the render task.
     */
    public BannerElementView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
    }

    public BannerElementView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        context = c;
    }
}
