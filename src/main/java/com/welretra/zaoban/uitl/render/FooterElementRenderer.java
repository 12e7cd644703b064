/*
 * Renders one ObjectsBean element onto the RenderContext canvas, as a bitmap stretched into stored
 * bounds or as text laid out from the bean's parsed string fields. draw() dispatches on the bean's
 * type to drawImage or drawText, so setImage must run before an image draws, and setScale before
 * text draws. Positions are scaled, offset and passed through DensityUtils; every rotation sits
 * between canvas save and restore. Fonts are looked up by name in a supplied path map and cached
 * in the static FontCache.typefaces map. A stored "isAddTxtFooter" preference is read on each text
 * draw.
 */
package com.welretra.zaoban.uitl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.Log;

import com.welretra.zaoban.bean.ObjectsBean;
import com.welretra.zaoban.common.FontCache;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.io.File;
import java.util.Map;

public class FooterElementRenderer implements ElementRenderer {


    private ObjectsBean bean;
    private Canvas canvas;
    private Context context;
    private Map<String, String> fontFiles;
    /**
     * Null until setScale; drawText unboxes it in every size calculation, so it must be set before
     * text is drawn.
     */
    private Float scale;
    /**
     * Offsets are added before density conversion; the constructor takes offsetY ahead of offsetX.
     */
    private Integer offsetX;
    private Integer offsetY;
    /**
     * Only setImage assigns this and bounds; drawImage dereferences both.
     */
    private Bitmap bitmap;
    private RectF bounds;


    public FooterElementRenderer(RenderContext context, ObjectsBean object, Map<String, String> fontFiles, Integer offsetY, Integer offsetX) {
        bean = object;
        this.fontFiles = fontFiles;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.canvas = context.getCanvas();
        this.context = context.getContext();

    }

    public void setImage(RectF bounds, Float widthScale, Float heightScale, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bounds = bounds;
    }


    public void drawImage() {
        Paint p = new Paint();
        // Pivot is the center of bounds, so bounds 20,20,60,100 rotate about (40,60); restore
        // keeps the angle from reaching later elements.
        canvas.save();
        canvas.rotate(
                Float.parseFloat(bean.getAngle()),
                bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.bottom - bounds.top) / 2
        );
        // With no source rect the full bitmap is scaled into bounds, taken as pixels without
        // conversion.
        canvas.drawBitmap(bitmap, null, bounds, p);
        canvas.restore();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void drawText() {

        Integer mOffsetY = offsetY;
        Integer mOffsetX = offsetX;

        // Nothing is parsed and the canvas is not saved when text is empty.
        if (StringUtils.isEmptyOrNull(bean.getText()))
            return;

        // A null or unparsable string in any of these fields throws NumberFormatException or
        // NullPointerException.
        float scaleX = Float.parseFloat(bean.getScaleX());
        float scaleY = Float.parseFloat(bean.getScaleY());
        float elementW = Float.parseFloat(bean.getWidth()) * scaleX * scale;
        float elementH = Float.parseFloat(bean.getHeight()) * scaleY * scale;
        float elementX = Float.parseFloat(bean.getLeft()) * scale;
        float elementY = Float.parseFloat(bean.getTop()) * scale;
        // left and top are the element's center, so half the scaled size is subtracted. With left
        // 50, offsetX 10, width 40, scaleX 2 and scale 1, elementW is 80 and dX is 20. The values
        // stay unconverted until DensityUtils.dp2px.
        float dX = (elementX + mOffsetX) - (elementW / 2);
        float dY = (elementY + mOffsetY) - (elementH / 2);
        RectF bounds = new RectF(
                DensityUtils.dp2px(context, dX),
                DensityUtils.dp2px(context, dY),
                DensityUtils.dp2px(context, dX + elementW),
                DensityUtils.dp2px(context, dY + elementH)
        );

        canvas.save();
        canvas.rotate(
                Float.parseFloat(bean.getAngle()),
                bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top + (bounds.bottom - bounds.top) / 2
        );


        TextPaint paint = new TextPaint();

        if (bean.isLinethrough()) {
            paint.setStrikeThruText(true);
        }

        String fontFamily = bean.getFontFamily();
        Typeface myTypeface = loadTypeface(fontFamily, fontFiles);
        paint.setTypeface(myTypeface);

        String color = bean.getFill();
        if (!StringUtils.isEmptyOrNull(color)) {
            // A short fill like "#f0a" becomes "#ff00aa", each digit doubled. Anything else is handed to Color.parseColor, which throws on unsupported
            // formats.
            if (color.length() == 4) {
                StringBuffer colorBuilder = new StringBuffer(color);
                char lastChar = color.charAt(3);
                colorBuilder.insert(3, lastChar).insert(2, color.charAt(2)).insert(1, color.charAt(1));
                paint.setColor(Color.parseColor(colorBuilder.toString()));
            } else {
                paint.setColor(Color.parseColor(color));
            }
        }

        // Only scaleX enters the text size, converted from sp afterwards.
        paint.setTextSize(DensityUtils.sp2px(context, Float.parseFloat(bean.getFontSize()) * scaleX * scale));
        paint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // With centerY 200, top -30 and bottom 6, the baseline is 200 + 15 - 3 = 212, placing the
        // metric span's middle on the bounds center.
        int baseline = (int) (bounds.centerY() - (fontMetrics.top / 2) - (fontMetrics.bottom / 2));

        // drawMultiLines uses this point's x, while single-line drawing uses dX, so both are
        // updated per alignment.
        Point position = new Point(DensityUtils.dp2px(context, dX), baseline);

        // Unrecognized or missing alignment leaves Paint's default LEFT and the left edge dX.
        if ("center".equals(bean.getTextAlign())) {
            paint.setTextAlign(Paint.Align.CENTER);
            position = new Point(DensityUtils.dp2px(context, elementX + mOffsetX), baseline);
            dX = elementX + mOffsetX;

        } else if ("left".equals(bean.getTextAlign())) {
            paint.setTextAlign(Paint.Align.LEFT);
            position = new Point(DensityUtils.dp2px(context, dX), baseline);


        } else if ("right".equals(bean.getTextAlign())) {
            paint.setTextAlign(Paint.Align.RIGHT);
            position = new Point(DensityUtils.dp2px(context, dX + elementW), baseline);
            dX = dX + elementW;

        }


        if (bean.getCharSpacing() != null) {
            // Thousandths of an em become ems for setLetterSpacing, e.g. 50 becomes 0.05; this
            // needs API 21.
            paint.setLetterSpacing(Float.parseFloat(bean.getCharSpacing()) / 1000);
        }

        // The preference is read on every draw under a key separate from the body renderer's.
        if ("1".equals(bean.getTypeEle()) && !SpUtils.getBoolean(context, "isAddTxtFooter")) {
            if (!StringUtils.isEmptyOrNull("")) {
                bean.setText("");
                canvas.drawText("",
                        DensityUtils.dp2px(context, dX), baseline, paint);
                SpUtils.putBoolean(context, "isAddTxtFooter", true);

            } else if (!StringUtils.isEmptyOrNull(bean.getText())) {
                String text = bean.getText();
                if (text.contains("\n") || text.contains("\r\n")) {
                    // 多行文字
                    // 按换行来分割
                    String[] textLines = text.split("\n");
                    // Lines start from dY, the box top before conversion, not from the centered
                    // baseline.
                    drawMultiLines(textLines, paint, canvas, position, dY);
                } else {
                    canvas.drawText(bean.getText(),
                            DensityUtils.dp2px(context, dX), baseline, paint);
                }
            }
        } else if (!StringUtils.isEmptyOrNull(bean.getText())) {
            // Taken when typeEle differs from "1" or the footer flag is already stored; the
            // drawing is the same.
            String text = bean.getText();
            if (text.contains("\n") || text.contains("\r\n")) {
                // 多行文字
                // 按换行来分割
                String[] textLines = text.split("\n");
                drawMultiLines(textLines, paint, canvas, position, dY);
            } else {
                canvas.drawText(bean.getText(),
                        DensityUtils.dp2px(context, dX), baseline, paint);
            }
        }

        // Removes the text rotation before the shared canvas is used again.
        canvas.restore();
    }

    public String getType() {
        return bean.getType();
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void draw() {
        // Any other type string is silently skipped.
        if ("image".equals(getType())) {
            drawImage();
        } else if ("i-text".equals(getType()) || "textbox".equals(getType())) {
            drawText();
        }
    }

    /**
     * Ascent -20 and descent 6 give 13 - 6 = 7, the shift from a center line to a baseline.
     */
    public static float verticalCenterOffset(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    /**
     * 根据字体名字，从本地字体文件加载字体
     *
     * @param name 字体名称
     * @return 字体对象
     */
    private Typeface loadTypeface(String name, Map<String, String> fontFiles) {
        // Returned unchanged when the name is empty, unmapped, its file is absent or loading
        // throws; the error is only logged.
        Typeface typeface = Typeface.create("微软雅黑", Typeface.NORMAL);
        if (StringUtils.isEmptyOrNull(name))
            return typeface;
        // 先检查缓存是否有，若有则直接返回
        Typeface tmp = FontCache.typefaces.get(name);
        if (tmp != null)
            return tmp;

        String filePath = fontFiles.get(name);
        if (StringUtils.isEmptyOrNull(filePath))
            return typeface;
        // An absent file leaves the cache empty for that name, so every later call checks the disk
        // again.
        if (new File(filePath).exists()) {
            try {
                typeface = Typeface.createFromFile(filePath);
                FontCache.typefaces.put(name, typeface);
            } catch (Exception e) {
                Log.e("yedebug", e.getMessage(), e);
            }
        }
        return typeface;
    }

    /**
     * 画多行文字
     *
     * @param textLines 文字
     * @param paint     画笔
     * @param canvas    画布
     * @param position  坐标
     */
    private void drawMultiLines(String[] textLines, Paint paint, Canvas canvas, Point position, float startY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int linesNum = textLines.length;
        // 第一行初始坐标

        float firstLineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom +
                verticalCenterOffset(paint) + DensityUtils.dp2px(context, startY);

        for (int i = 0; i < linesNum; i++) {
            float lineHeight = i * (paint.getTextSize() * (Float.parseFloat(bean.getLineHeight())));
            // 由于canvas.drawText的位置是以基线为基准的，所以我们这里需要转换一下
            canvas.drawText(textLines[i] + "", position.x, firstLineY + lineHeight, paint);
        }


    }
}
