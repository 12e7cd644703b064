/*
 * Renders one poster record onto the view's canvas. loadRecord must run first: it stores the
 * record and decodes the source image, the alternate image and, when external storage is mounted,
 * a watermark into bitmaps. The setters supply text, a file-path bitmap, fonts, an image list and
 * flags. onDraw packs all of this with the canvas sizes into render parameters and runs a
 * PosterRenderTask on the inherited thread pool. It waits for the returned renderers, draws them,
 * and then stores the template's scaled size and clip origin in px for the getters.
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
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render2.AltBannerRenderParams;
import com.welretra.zaoban.uitl.u.render.PosterRenderTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Draws one poster record by running a PosterRenderTask on the inherited thread pool and drawing the
 * renderers it returns. It then stores the template geometry and may overlay a watermark.
 */
public class PosterElementView extends BaseCanvasView {

    /**
     * Both strings go unchanged into the render parameters; txt is also handed back by getTxt.
     */
    private String filepath, txt;
    /**
     * Clip origin of the template in px, overwritten at the end of every onDraw that has a record.
     */
    private int tempL, tempT;
    /**
     * Scaled template size in px, written together with tempL and tempT.
     */
    private int templW, templH;
    private Context context;
    private boolean hasCode;
    /**
     * The raw paths are kept alongside sourceBitmap and passed to the render parameters as well.
     */
    private String imagePath, altImagePath;
    private boolean prewViewPic = false;
    /**
     * filepathBitmap is decoded by setFilepath; watermarkBitmap stays null unless loadRecord finds
     * the watermark file on mounted storage.
     */
    private Bitmap filepathBitmap = null, watermarkBitmap = null;
    private Map<String, String> fontMap;
    private List<String> srcImgList;
    private PBRecordsBean record;
    /**
     * Never reset, so if neither file passed to loadRecord exists it keeps the bitmap from an
     * earlier call.
     */
    private Bitmap sourceBitmap = null;

    /**
     * Call before the view draws, since onDraw does nothing while record is null; all decoding
     * happens on the calling thread.
     */
    public void loadRecord(PBRecordsBean pbRecordsBean, String input, String alterInput) {
        this.record = pbRecordsBean;
        this.imagePath = input;
        this.altImagePath = alterInput;
        if (!StringUtils.isEmptyOrNull(input)) {
            if (new File(input).exists()) {
                try {
                    sourceBitmap = decodeAndClose(input);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the primary decode, so when both files exist the alternate image replaces the
        // primary one in sourceBitmap.
        if (!StringUtils.isEmptyOrNull(alterInput)) {
            if (new File(alterInput).exists()) {
                try {
                    sourceBitmap = decodeAndClose(alterInput);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // getExternalStorageState returns a state string, not a path; the watermark is only looked
        // for when that state is MEDIA_MOUNTED.
        String sdPath = Environment.getExternalStorageState();
        if (sdPath.equals(Environment.MEDIA_MOUNTED)) {
            String sdCardPath = Environment.getExternalStorageDirectory() + "/watermark_icon.png";
            File mFilePath = new File(sdCardPath);
            try {
                if (!StringUtils.isEmptyOrNull(sdCardPath)) {
                    if (mFilePath.exists()) {
                        watermarkBitmap = decodeAndClose(sdCardPath);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public int getTempL() {
        return tempL;
    }

    public int getTempT() {
        return tempT;
    }

    public int getTemplH() {
        return templH;
    }

    public int getTemplW() {
        return templW;
    }

    public String getTxt() {
        return txt;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (record != null) {

            // Clears every pixel to transparent so nothing from an earlier draw shows through the
            // new poster.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float elemWidth = getResources().getDimension(R.dimen.dp_430);
            float elemHeight = getResources().getDimension(R.dimen.dp_246);
            // px
            float canvasMargin = getResources().getDimension(R.dimen.dp_70);
            float canvasPadding = getResources().getDimension(R.dimen.dp_10);
            // This uses the context field, which every constructor assigns.
            int canvasWidth = DensityUtils.px2dp(context, elemWidth);
            int canvasHeight = DensityUtils.px2dp(context, elemHeight);
            int mCanvasMargin = DensityUtils.px2dp(context, canvasMargin);
            int mCanvasPadding = DensityUtils.px2dp(context, canvasPadding);

            // Holds a single future; the loop below waits on it and draws its result.
            List<Future<List<ElementRenderer>>> results = new ArrayList<>();
            // Makes a worker ready before the task is submitted.
            threadPool.prestartCoreThread();
            AltBannerRenderParams renderParams =
                    new AltBannerRenderParams(sourceBitmap, filepathBitmap, watermarkBitmap,
                            filepath, txt, imagePath, altImagePath, hasCode, prewViewPic,
                            this.record,
                            srcImgList, canvasWidth, canvasHeight, mCanvasPadding, mCanvasMargin, fontMap);

            // Kept in a local so its geometry getters can be read once the task has finished.
            PosterRenderTask posterRenderTask = new PosterRenderTask(this, renderParams, context, canvas);
            Future<List<ElementRenderer>> result = threadPool.submit(posterRenderTask);
            results.add(result);
            for (Future<List<ElementRenderer>> task : results) {
                try {
                    // get() blocks onDraw, and so the drawing thread, until the task completes;
                    // renderers are then drawn in list order, and a null or empty list draws
                    // nothing. On interruption or task failure the error is only logged and the
                    // geometry below is still stored.
                    List<ElementRenderer> renderers = task.get();
                    if (renderers != null) {
                        if (renderers.size() > 0) {
                            for (ElementRenderer renderer : renderers) {
                                renderer.draw();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e("yehuangtest", "intererr", e);
                } catch (ExecutionException e) {
                    Log.e("yehuangtest", "Execution", e);
                }
            }

            // The geometry is read after the wait, so it reflects the finished render. It is
            // converted from dp to px before being stored.
            setTemplW(DensityUtils.dp2px(context, posterRenderTask.getScaledWidth()));
            setTemplH(DensityUtils.dp2px(context, posterRenderTask.getScaledHeight()));
            setTempL(DensityUtils.dp2px(context, posterRenderTask.getClipLeft()));
            setTempT(DensityUtils.dp2px(context, posterRenderTask.getClipTop()));
            // The watermark is drawn last, over the renderers, stretched into the task's corner
            // rect because the source rect is null, and only when hasCode is true; the early
            // return skips nothing else.
            if (watermarkBitmap != null) {
                if (!hasCode) {
                    return;
                }
                canvas.drawBitmap(watermarkBitmap, null, posterRenderTask.getCornerRect(), new Paint());
            }
        }
    }

    /**
     * Decodes at once on the caller's thread; a null or empty path, or a file that cannot be
     * opened, leaves the previous filepathBitmap in place while filepath is still updated.
     */
    public void setFilepath(String path) {
        filepath = path;
        try {
            if (!StringUtils.isEmptyOrNull(path)) {
                filepathBitmap = decodeAndClose(path);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setFontMap(Map<String, String> f) {
        this.fontMap = f;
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
        this.tempL = tempL;
    }

    public void setTempT(int tempT) {
        this.tempT = tempT;
    }

    public void setTemplH(int templH) {
        this.templH = templH;
    }

    public void setTemplW(int templW) {
        this.templW = templW;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Opens the file, lets BitmapFactory decode it and closes the stream in finally whether
     * decoding returns or throws. decodeStream returns null for data it cannot decode, so callers
     * can end up storing null; only a file that cannot be opened raises FileNotFoundException.
     */
    static Bitmap decodeAndClose(String path) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public PosterElementView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every constructor stores context, and onDraw hands it to DensityUtils and
     * PosterRenderTask.
     */
    public PosterElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PosterElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
