/*
 * Draws one layout element onto a shared canvas: draw() picks by the bean's type between
 * stretching a bitmap into preset bounds and laying out text from the bean's scaled position,
 * size, font, colour, alignment and spacing. The canvas and context come from a RenderContext at
 * construction. setImage must run before an image element is drawn, and setScaleAndText before a
 * text element, because drawText unboxes the scale. Each drawing rotates the canvas about the
 * element's centre between save and restore, so later elements are unaffected. Loaded fonts are
 * shared through FontCache.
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

public class ObjectRenderer implements ElementRenderer {
    private ObjectsBean bean;
    private Canvas canvas;
    private Bitmap bitmap;
    private RectF bounds;
    private Map<String, String> fontPaths;
    private Context context;
    /**
     * Boxed scale applied to every coordinate and to the font size in drawText; it is null until
     * setScaleAndText runs.
     */
    private Float scale;
    /**
     * Replacement text drawn instead of a type "1" element's own text while the isAddTxtHeader
     * preference is false.
     */
    private String headerText;

    /**
     * fontPaths maps font family names to font file paths and is consulted by loadTypeface on a
     * cache miss.
     */
    public ObjectRenderer(RenderContext renderContext, ObjectsBean bean, Map<String, String> fontPaths) {
        this.bean = bean;
        this.fontPaths = fontPaths;
        this.canvas = renderContext.getCanvas();
        this.context = renderContext.getContext();
    }

    /**
     * Stores the bitmap and the pixel rectangle that drawImage will stretch it into.
     */
    public void setImage(RectF bounds, Float left, Float top, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bounds = bounds;
    }

    public void drawImage() {
        Paint paint = new Paint();
        canvas.save();
        // The angle is in degrees and the pivot is the centre of bounds, so the image turns in
        // place; restore below undoes it for later elements.
        canvas.rotate(Float.parseFloat(bean.getAngle()), bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);
        // A null source rectangle scales the whole bitmap to fill bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }

    /**
     * 绘制文本
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void drawText() {
        // marginLR is added to both box edges but is zero, so the box position comes from the bean
        // alone.
        Integer marginLR = 0;
        String headText = headerText;
        // Empty or null text returns before save, so no canvas state is touched.
        if (StringUtils.isEmptyOrNull(bean.getText())) {
            return;
        }
        float sx = Float.parseFloat(bean.getScaleX());
        float sy = Float.parseFloat(bean.getScaleY());
        float width = Float.parseFloat(bean.getWidth()) * sx * this.scale;
        float height = Float.parseFloat(bean.getHeight()) * sy * this.scale;
        float left = Float.parseFloat(bean.getLeft()) * this.scale;
        float top = Float.parseFloat(bean.getTop()) * this.scale;
        // left and top are the element's centre in scaled dp, so half the size is subtracted: left
        // 100, width 80, scaleX 1 and scale 0.5 give a centre of 50 and width 40, so the box spans
        // 30 to 70 dp.
        float boxLeft = left + marginLR - width / 2;
        float boxTop = top + marginLR - height / 2;
        float right = boxLeft + width;
        float bottom = boxTop + height;
        float pxLeft = DensityUtils.dp2px(context, boxLeft);
        float pxTop = DensityUtils.dp2px(context, boxTop);
        float pxRight = DensityUtils.dp2px(context, right);
        float pxBottom = DensityUtils.dp2px(context, bottom);
        // This local shadows the image field; it holds the text box in pixels and serves only as
        // the rotation pivot and for vertical centring.
        RectF bounds = new RectF(pxLeft, pxTop, pxRight, pxBottom);
        canvas.save();
        canvas.rotate(Float.parseFloat(bean.getAngle()), bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);
        //文本
        TextPaint textPaint = new TextPaint();
        if (bean.isLinethrough()) {
            textPaint.setStrikeThruText(true);
        }
        // Falls back to the default typeface when the family is absent or its file cannot be
        // loaded.
        Typeface tf = loadTypeface(bean.getFontFamily(), fontPaths);
        textPaint.setTypeface(tf);

        String fill = bean.getFill();
        if (!StringUtils.isEmptyOrNull(fill)) {
            // Color.parseColor does not accept the three-digit form, so "#f0a" is widened to
            // "#ff00aa" first; other lengths go to parseColor unchanged.
            if (fill.length() == 4) {
                // expand shorthand "#rgb" to "#rrggbb"
                StringBuffer sb = new StringBuffer(fill.substring(0, 1));
                for (int k = 1; k < 4; k++) {
                    char s = fill.charAt(k);
                    sb.append(s).append(s);
                }
                fill = sb.toString();
            }
            textPaint.setColor(Color.parseColor(fill));
        }
        // The font size gets the same horizontal scale and global scale as the box width, then
        // goes through sp2px.
        textPaint.setTextSize(DensityUtils.sp2px(context, Float.parseFloat(bean.getFontSize()) * sx * this.scale));
        textPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float toTopError = fontMetrics.top;
        float toBottomError = fontMetrics.bottom;
        // get vertical center
        float verticalCenter = bounds.centerY() - toTopError / 2 - toBottomError / 2;
        int baseline1 = (int) verticalCenter;

        // p is the pixel anchor passed to drawMultilineText, which reads only its x.
        int x1 = DensityUtils.dp2px(context, boxLeft);
        Point p = new Point(x1, baseline1);
        // xx stays in dp. With an unrecognised alignment it becomes boxLeft and the paint keeps LEFT, so
        // single-line text starts at the box left edge.
        float xx = left;
        // With centre alignment xx stays at left, the box's horizontal centre in dp, which is the
        // anchor Paint.Align.CENTER expects.
        if ("center".equals(bean.getTextAlign())) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            int x3 = DensityUtils.dp2px(context, xx);
            p = new Point(x3, baseline1);
        } else if ("left".equals(bean.getTextAlign())) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            int x3 = DensityUtils.dp2px(context, boxLeft);
            p = new Point(x3, baseline1);
            xx = boxLeft;
        } else if ("right".equals(bean.getTextAlign())) {
            // Right alignment anchors at the box's right edge so the text ends there.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            int x3 = DensityUtils.dp2px(context, right);
            p = new Point(x3, baseline1);
            xx = right;
        } else {
            xx = boxLeft;
        }
        if (bean.getCharSpacing() != null) {
            // charSpacing is in thousandths of an em, so 100 becomes a letterSpacing of 0.1 em.
            float letterSpacing = Float.parseFloat(bean.getCharSpacing()) / 1000;
            textPaint.setLetterSpacing(letterSpacing);
            Log.i("字间距", String.valueOf(letterSpacing));
        }
        //进行换行
        if ("1".equals(bean.getTypeEle()) && !(SpUtils.getBoolean(context, "isAddTxtHeader"))) {
            if (!StringUtils.isEmptyOrNull(headText)) {
                bean.setText(headText);
                canvas.drawText(headText, DensityUtils.dp2px(context, xx), baseline1, textPaint);
                SpUtils.putBoolean(context, "isAddTxtHeader", true);
            } else if (!StringUtils.isEmptyOrNull(bean.getText())) {
                String text = bean.getText();
                // Any newline switches to line-by-line drawing; split drops trailing empty
                // strings, so "a\n\n" draws a single line.
                if (text.contains("\n") || text.contains("\r\n")) {
                    String texts[] = text.split("\n");
                    drawMultilineText(texts, textPaint, canvas, p, boxTop);
                } else {
                    canvas.drawText(bean.getText(), DensityUtils.dp2px(context, xx), baseline1, textPaint);
                }
            }
        } else {
            if (!StringUtils.isEmptyOrNull(bean.getText())) {
                String text = bean.getText();
                if (text.contains("\n") || text.contains("\r\n")) {
                    String texts[] = text.split("\n");
                    drawMultilineText(texts, textPaint, canvas, p, boxTop);
                } else {
                    canvas.drawText(bean.getText(), DensityUtils.dp2px(context, xx), baseline1, textPaint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * 获取元素类型
     */
    public String getType() {
        return bean.getType();
    }

    public void setScaleAndText(Float scale, String text) {
        this.scale = scale;
        this.headerText = text;
    }

    /**
     * 绘制元素
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void draw() {
        Log.i("type 类型： ", getType());
        // Types other than image, i-text and textbox draw nothing.
        if ("image".equals(this.getType())) {
            drawImage();
        } else if ("i-text".equals(this.getType()) || "textbox".equals(this.getType())) {
            drawText();
        }
    }

    /**
     * Offset from the vertical centre of the text to its baseline.
     */
    public static float getBaselineOffset(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        // Ascent is negative, so this is the distance from the middle of the ascent–descent span
        // down to the baseline: ascent -20 and descent 6 give 13 - 6 = 7.
        return (descent - ascent) / 2 - descent;
    }

    /**
     * Checks the shared FontCache first, then the path in fontPaths. Only a successful load is
     * cached by family name; a missing path, a missing file or a failed load returns the default
     * family uncached, so the next call retries the file.
     */
    private Typeface loadTypeface(String fontFamily, Map<String, String> fontPaths) {
        Typeface tf = Typeface.create("微软雅黑", Typeface.NORMAL);
        if (StringUtils.isEmptyOrNull(fontFamily))
            return tf;
        Typeface tf1 = FontCache.typefaces.get(fontFamily);
        if (tf1 != null) {
            return tf1;
        }
        String font = fontPaths.get(fontFamily);
        if (StringUtils.isEmptyOrNull(font))
            return tf;
        File fontFile = new File(font);
        if (!fontFile.exists())
            return tf;
        try {
            tf = Typeface.createFromFile(font);
            FontCache.typefaces.put(fontFamily, tf);
        } catch (Exception e) {
            Log.e("fontdebug", e.getMessage(), e);
        }
        return tf;
    }

    /**
     * Starts from the box top rather than its centre, then draws each line at point.x with
     * baselines stepped by the text size times the bean's lineHeight.
     */
    private void drawMultilineText(String[] texts, Paint paint, Canvas canvas, Point point, Float byTop) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float toTopError = fontMetrics.top;
        float toBottomError = fontMetrics.bottom;

        int len = texts.length;
        // With top -30 and bottom 8, offset is 11; adding a baseline offset of 7 from ascent -20
        // and descent 6 puts the first baseline 18 px below the box top.
        float offset = (toBottomError - toTopError) / 2 - toBottomError;
        float offset2 = offset + getBaselineOffset(paint);
        offset2 = offset2 + DensityUtils.dp2px(context, byTop);
        for (int i = 0; i < len; ++i) {
            // lineHeight multiplies the pixel text size: size 40 and lineHeight 1.16 put line i at
            // 46.4·i px below the first.
            float yy = i * (paint.getTextSize() * Float.parseFloat(bean.getLineHeight()));
            canvas.drawText("" + texts[i], point.x, offset2 + yy, paint);
        }
    }
}
