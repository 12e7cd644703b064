/*
 * Renders a long image on this view's canvas in three parts: a header, some body pages and an
 * optional footer. bindData stores the record, paths, body files and listener, decodes the cover
 * and footer bitmaps and works out the page count; the setters add fonts and image lists. onDraw
 * builds a task for each part and submits it to the inherited threadPool. It then waits for each
 * result in order, draws its renderers and finally calls the listener.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ActiveRecordsBean;
import com.welretra.zaoban.bean.FooterBean;
import com.welretra.zaoban.bean.HeaderBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.render2.BodyRenderData;
import com.welretra.zaoban.uitl.render2.FooterRenderData;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.RenderContext;
import com.welretra.zaoban.uitl.u.render.ElementLoader;
import com.welretra.zaoban.uitl.u.render.FooterRenderTask;
import com.welretra.zaoban.uitl.u.render.HeaderRenderTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ActiveElementView extends BaseCanvasView {

    private Bitmap footerImage = null;
    private Map<String, String> fontMap;
    private RenderListener listener;
    /**
     * Number of body pages; it is 1 until bindData computes it from the file count.
     */
    private int pageCount = 1;
    private Context context;
    private Bitmap coverImage;
    private String backgroundPath;
    private String coverPath;
    private String footerPath;
    private ActiveRecordsBean record;
    private String name;
    private List<String> bodyImages;
    private List<String> footerImages;
    private List<String> headerImages;
    private List<File> files;

    public ActiveElementView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 数据绑定.
     *
     * @param activeRecordsBean          活动长图数据对象
     * @param backgroundPath             包装背景图的路径
     * @param coverPath                  封面图片的路径
     * @param footerPath                 底部包装的路径
     * @param alistener      渲染回调
     */
    public void bindData(String mName, List<File> bodyFileListBeanList, ActiveRecordsBean activeRecordsBean,
                         String backgroundPath, String coverPath, String footerPath, RenderListener alistener) {
        listener = alistener;
        name = mName;
        record = activeRecordsBean;
        files = bodyFileListBeanList;
        this.backgroundPath = backgroundPath;
        this.coverPath = coverPath;
        this.footerPath = footerPath;

        // coverPath and footerPath must be non-null, because new File rejects null.
        File coverFile = new File(coverPath);
        if (coverFile.exists()) {
            // A missing file leaves coverImage as it was, possibly from an earlier bind.
            // decodeStream gives null for unreadable data.
            try (FileInputStream coverStream = new FileInputStream(coverPath)) {
                coverImage = BitmapFactory.decodeStream(coverStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File footerFile = new File(footerPath);
        if (footerFile.exists()) {
            try (FileInputStream footerStream = new FileInputStream(footerPath)) {
                footerImage = BitmapFactory.decodeStream(footerStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The per-page count arrives as a string, is parsed as a float and is truncated: "3.0"
        // gives 3 and "2.9" gives 2. Non-numeric text throws NumberFormatException.
        int replacePageNumber = (int) Float.parseFloat(activeRecordsBean.getBody().getReplacePicNumb());
        // With no file list, or a count of zero or less, pageCount keeps its current value.
        if (files != null && files.size() >= 0 && replacePageNumber > 0) {
            int filesSize = files.size();
            if (filesSize == 0) {
                pageCount = 1;
            } else {
                // Ceiling division: 7 files at 3 per page give 2 remainder 1, so 3 pages. 6 files
                // give exactly 2.
                int result = (filesSize / replacePageNumber);
                if (filesSize % replacePageNumber == 0) {
                    pageCount = result;
                } else {
                    pageCount = result + 1;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, and the listener is not called, until bindData has supplied a record.
        if (record == null) {
            return;
        }

        // 将画布清空
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The width resource comes in pixels and goes through px2dp. The tasks below receive it as
        // the canvas width.
        float width = getResources().getDimension(R.dimen.dp_265);
        int canvasWidth = DensityUtils.px2dp(context, width);

        HeaderBean header = record.getHeader();
        // This local shadows the context field; the field's Context is the one handed to
        // RenderContext. Every task below shares this RenderContext and canvas.
        RenderContext context = new RenderContext(canvas, this.context);

        List<Future<List<ElementRenderer>>> futureList = new ArrayList<>();
        threadPool.prestartCoreThread();
        HeaderRenderTask headerRenderTask = new HeaderRenderTask(
                context,
                header,
                canvasWidth,
                backgroundPath,
                headerImages,
                fontMap,
                name);
        futureList.add(threadPool.submit(headerRenderTask));

        BodyRenderData bodyRenderData = new BodyRenderData(
                pageCount,
                record.getBody(),
                coverImage,
                coverPath,
                files,
                bodyImages,
                fontMap
        );
        ElementLoader elementLoader = new ElementLoader(
                context,
                bodyRenderData,
                headerRenderTask.getPageHeight(),
                canvasWidth,
                fontMap);
        futureList.add(threadPool.submit(elementLoader));

        FooterBean footer = record.getFooter();
        // Body height is scale times page count. For example, scale 400 with 3 pages and a 200
        // header gives 1400, which is passed to the footer as its height.
        float totalHeight = elementLoader.getScale() * pageCount + headerRenderTask.getPageHeight();
        // The footer is rendered only when exist equals "1", and footer itself must be non-null.
        if ("1".equals(footer.getExist())) {
            FooterRenderData footerRenderData = new FooterRenderData(
                    totalHeight,
                    canvasWidth,
                    footerPath,
                    footerImage,
                    footerImages
            );
            FooterRenderTask footerRenderTask = new FooterRenderTask(
                    context,
                    footer,
                    footerRenderData,
                    fontMap
            );
            futureList.add(threadPool.submit(footerRenderTask));
        }

        List<ElementRenderer> renderers;
        // Futures are awaited in submission order, so header renderers draw first and footer
        // renderers last, even if the tasks ran in parallel. Each get() blocks the UI thread.
        for (Future<List<ElementRenderer>> renderersFuture : futureList) {
            Log.i("canvasdev", "future");
            try {
                renderers = renderersFuture.get();
                Log.i("canvasdev", String.valueOf(renderers.size()));
                for (ElementRenderer renderer : renderers) {
                    renderer.draw();
                }
            } catch (InterruptedException e) {
                Log.e("canvasdevtest", "intererr", e);
            } catch (ExecutionException e) {
                Log.e("canvasdevtest", "Execution", e);
            }
        }

        // Called at the end of every draw pass that has a record, not just the first, so it must
        // be non-null.
        listener.onFinished();
    }

    /**
     * 设置渲染背景所用字体
     */
    public void setFontMap(Map<String, String> fontMap) {
        this.fontMap = fontMap;
    }

    public interface RenderListener {
        public void onFinished();
    }

    /**
     * The image-list setters take effect on the next draw. Lists are passed to the tasks as given,
     * null included.
     */
    public void setSrcImgListBody(List<String> imgList) {
        bodyImages = imgList;
    }

    public void setSrcImgListFooter(List<String> imgList) {
        footerImages = imgList;
    }

    public void setSrcImgListHeader(List<String> imgList) {
        headerImages = imgList;
    }


    /**
     * Stores the Context used for dp conversion and rendering.
     */
    public ActiveElementView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
    }

    public ActiveElementView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        context = c;
    }
}
