/*
 * Renders a template image onto the view's canvas. The setters and loadResources store paths,
 * options and decoded bitmaps in fields. When a records bean has been loaded, onDraw packs those
 * fields into render params and submits a render task to the thread pool. It then waits for the
 * task on the drawing thread and has each returned renderer draw. Finally it stores the task's
 * size and offset in px for the getters, and draws the watermark into the task's edge rectangle.
 * Until loadResources stores a non-null bean, onDraw draws nothing.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.PBRecordsBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render2.AltBannerRenderParams;
import com.welretra.zaoban.uitl.u.render.TemplateRenderTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class LogoElementView extends BaseCanvasView {

    private boolean prewViewPic = false;

    private List<String> srcImgList;

    /**
     * Each bitmap stays null until its file is found and decoded, and a null value is passed into
     * the render params as is.
     */
    private Bitmap pictureBitmap = null;
    private Bitmap watermarkBitmap = null;
    private Bitmap sourceBitmap = null;

    /**
     * These four hold px values written by onDraw from the task's dp results; they read zero until
     * the first draw that has a records bean.
     */
    private int templateWidth;
    private int templateHeight;
    private int tempLeft;
    private int tempTop;
    private Context context;

    private boolean hasCode;

    private String txt;

    private String filePath;

    private Map<String, String> fontMap;
    private String sourcePath;
    private String fallbackPath;
    private PBRecordsBean recordsBean;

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
        return txt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a bean nothing is drawn, and the stored template size and offset keep their
        // earlier values.
        if (recordsBean != null) {
            // Clearing to transparent first keeps pixels from an earlier draw from showing under
            // the new render.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float picW = getResources().getDimension(R.dimen.dp_260);
            float picH = getResources().getDimension(R.dimen.dp_260);
            float logo = getResources().getDimension(R.dimen.dp_70);
            float txtBottom = getResources().getDimension(R.dimen.dp_10);

            // The px dimensions are turned into dp before going into the params, matching the
            // dp2px conversions applied to the task's outputs further down.
            int picPw = DensityUtils.px2dp(context, picW);
            int pickPh = DensityUtils.px2dp(context, picH);
            int logoPh = DensityUtils.px2dp(context, logo);
            int txtBottomPb = DensityUtils.px2dp(context, txtBottom);

            // The list only ever holds the one future submitted below, so the loop runs once.
            List<Future<List<ElementRenderer>>> result = new ArrayList<Future<List<ElementRenderer>>>();
            threadPool.prestartCoreThread();

            AltBannerRenderParams params = new AltBannerRenderParams(sourceBitmap,
                    pictureBitmap, watermarkBitmap,
                    filePath,//图详情
                    txt,//文字

                    sourcePath,
                    fallbackPath,
                    hasCode,
                    prewViewPic,
                    recordsBean,
                    srcImgList,
                    picPw,
                    pickPh,
                    txtBottomPb,
                    logoPh,
                    fontMap);
            TemplateRenderTask templateRenderTask = new TemplateRenderTask(this, params, context, canvas);
            Future<List<ElementRenderer>> submit = threadPool.submit(templateRenderTask);
            result.add(submit);

            // f.get() blocks onDraw until the task finishes. An interrupt or a task exception is
            // only logged, and the size, offset and watermark steps below still run.
            for (Future<List<ElementRenderer>> f : result) try {
                List<ElementRenderer> rs = f.get();
                if (rs != null && rs.size() > 0) {
                    for (ElementRenderer r : rs) {
                        r.draw();
                    }
                }
            } catch (InterruptedException e) {
                Log.e("yehuangtest", "intererr", e);
            } catch (ExecutionException e) {
                Log.e("yehuangtest", "Execution", e);
            }

            // The task's dp size and offset are converted to px so that getTemplW, getTemplH,
            // getTempL and getTempT report screen pixels.
            setTemplW(DensityUtils.dp2px(context, templateRenderTask.getDrawWidth()));
            setTemplH(DensityUtils.dp2px(context, templateRenderTask.getDrawHeight()));


            setTempL(DensityUtils.dp2px(context, templateRenderTask.getOffsetX()));
            setTempT(DensityUtils.dp2px(context, templateRenderTask.getOffsetY()));
            // The watermark is drawn after every renderer, so it sits on top. It is drawn only
            // when the watermark file was decoded and hasCode is true; the null source rectangle
            // scales the whole bitmap into the edge rectangle.
            if (watermarkBitmap != null && hasCode) {
                RectF rect = templateRenderTask.getEdgeRect();
                canvas.drawBitmap(watermarkBitmap, null, rect, new Paint());
            }
        }
    }

    /**
     * The path is stored even when empty. The bitmap is decoded only for a non-empty path, and if
     * decoding throws FileNotFoundException the previous pictureBitmap is kept.
     */
    public void setFilepath(String filePath) {
        this.filePath = filePath;
        try {
            if (!StringUtils.isEmptyOrNull(filePath))
                pictureBitmap = PosterElementView.decodeAndClose(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void loadResources(PBRecordsBean recordsBean, String sourcePath, String fallbackPath) {
        this.recordsBean = recordsBean;
        this.sourcePath = sourcePath;
        this.fallbackPath = fallbackPath;
        // A missing or empty path skips the decode and leaves sourceBitmap as it was.
        if (!StringUtils.isEmptyOrNull(sourcePath) && new File(sourcePath).exists()) {
            try {
                sourceBitmap = PosterElementView.decodeAndClose(sourcePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // This decode runs after the sourcePath one, so when both files exist the fallbackPath
        // image overwrites it and is the one kept.
        if (!StringUtils.isEmptyOrNull(fallbackPath) && new File(fallbackPath).exists()) {
            try {
                sourceBitmap = PosterElementView.decodeAndClose(fallbackPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The watermark comes from a fixed file name at the external storage root. If storage is
        // not mounted or the file is absent, watermarkBitmap keeps its previous value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + "/watermark_icon.png";
            File file = new File(path);
            try {
                if (!StringUtils.isEmptyOrNull(path) && file.exists())
                    watermarkBitmap = PosterElementView.decodeAndClose(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFontMap(Map<String, String> fontMap) {
        this.fontMap = fontMap;
    }

    public void setHasCode(boolean hasCode) {
        this.hasCode = hasCode;
    }

    public void setPrewViewPic(boolean prewViewPic) {
        this.prewViewPic = prewViewPic;
    }

    public void setSrcImgList(List<String> srcImgList) {
        this.srcImgList = srcImgList;
    }

    public void setTempL(int tempL) {
        this.tempLeft = tempL;
    }

    public void setTempT(int tempT) {
        this.tempTop = tempT;
    }

    public void setTemplH(int templH) {
        this.templateHeight = templH;
    }

    public void setTemplW(int templW) {
        this.templateWidth = templW;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public LogoElementView(Context context) {
        super(context);
        this.context = context;
    }

    public LogoElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDraw passes this field to every dp/px conversion. Every constructor assigns it.
        this.context = context;
    }

    public LogoElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
}
