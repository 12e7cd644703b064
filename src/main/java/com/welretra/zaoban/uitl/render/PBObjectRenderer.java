/*
 * Draws one element described by a PBObjectsBean on a given canvas: draw() chooses by type between
 * stretching a bitmap into preset bounds and laying out text from the bean's scaled geometry and
 * styling. The constructor supplies the canvas and context. setImage must precede drawing an
 * image, and setParams must precede drawing text, since it supplies the font path map, the scale
 * and the x/y offsets added to the box. Each drawing rotates about the element's centre inside
 * save/restore, and loaded fonts are shared through FontCache.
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

import com.welretra.zaoban.bean.PBObjectsBean;
import com.welretra.zaoban.common.FontCache;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.io.File;
import java.util.Map;

public class PBObjectRenderer implements ElementRenderer {
    private PBObjectsBean bean;
    private Canvas canvas;
    private Bitmap image;
    private RectF bounds;
    private Map<String, String> fontPaths;
    private Context context;
    /**
     * Defaults to 0 until setParams runs, which would shrink every box and the font size to zero.
     */
    private float scale;
    /**
     * offsetX and offsetY are dp shifts added to the box position; centre alignment also adds
     * offsetX to its anchor.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Replacement text drawn instead of a type "1" element's own text while the isAddBannerTxt
     * preference is false.
     */
    private String text;

    public PBObjectRenderer(Context context, Canvas canvas, PBObjectsBean bean) {
        this.bean = bean;
        this.canvas = canvas;
        this.context = context;
    }

    /**
     * Stores the pixel rectangle and the bitmap that drawImage stretches into it.
     */
    public void setImage(RectF bounds, Bitmap image) {
        this.bounds = bounds;
        this.image = image;
    }

    public void drawImage() {
        Paint paint = new Paint();
        canvas.save();
        // Rotates in degrees around the centre of bounds; restore below undoes it so later
        // elements are unaffected.
        canvas.rotate(Float.parseFloat(bean.getAngle()), bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);
        canvas.drawBitmap(image, null, bounds, paint);
        canvas.restore();
    }

    /**
     * 绘制文本
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void drawText() {
        float sx = Float.parseFloat(bean.getScaleX());
        float sy = Float.parseFloat(bean.getScaleY());
        float width = Float.parseFloat(bean.getWidth()) * sx * scale;
        float height = Float.parseFloat(bean.getHeight()) * sy * scale;
        float left = Float.parseFloat(bean.getLeft()) * scale;
        float top = Float.parseFloat(bean.getTop()) * scale;
        // The box is shifted by the offsets: a scaled centre of 100 dp, width 40 and offsetX 10
        // give a box from 90 to 130 dp.
        float boxLeft = left + offsetX - width / 2;
        float boxTop = top + offsetY - height / 2;
        float right = boxLeft + width;
        float bottom = boxTop + height;
        float pxLeft = DensityUtils.dp2px(context, boxLeft);
        float pxTop = DensityUtils.dp2px(context, boxTop);
        float pxRight = DensityUtils.dp2px(context, right);
        float pxBottom = DensityUtils.dp2px(context, bottom);
        // This local shadows the image field and holds the text box in pixels, used for the
        // rotation pivot and vertical centring.
        RectF bounds = new RectF(pxLeft, pxTop, pxRight, pxBottom);
        canvas.save();
        canvas.rotate(Float.parseFloat(bean.getAngle()), bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);
        //文本
        TextPaint textPaint = new TextPaint();
        if (bean.isLinethrough()) {
            textPaint.setStrikeThruText(true);
        }
        Typeface tf = loadTypeface(bean.getFontFamily(), fontPaths);
        textPaint.setTypeface(tf);

        String fill = bean.getFill();
        if (!StringUtils.isEmptyOrNull(fill)) {
            // parseColor does not accept three digits, so "#abc" becomes "#aabbcc"; other lengths
            // pass through unchanged.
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
        // The font size uses the horizontal scale and global scale, then goes through sp2px.
        textPaint.setTextSize(DensityUtils.sp2px(context, Float.parseFloat(bean.getFontSize()) * sx * scale));
        textPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float toTopError = fontMetrics.top;
        float toBottomError = fontMetrics.bottom;
        // get vertical center
        float verticalCenter = bounds.centerY() - toTopError / 2 - toBottomError / 2;
        int baseline1 = (int) verticalCenter;
        if (bean.getCharSpacing() != null) {
            // charSpacing is in thousandths of an em, so 50 becomes 0.05 em.
            textPaint.setLetterSpacing(Float.parseFloat(bean.getCharSpacing()) / 1000);
        }
        // Defaults to the box's left edge; with a null or unknown alignment the paint keeps LEFT,
        // matching that anchor.
        float xx = boxLeft;
        if (bean.getTextAlign() != null) {
            if ("center".equals(bean.getTextAlign())) {
                // The centre anchor is the box's horizontal centre in dp, including offsetX.
                xx = left + offsetX;
                textPaint.setTextAlign(Paint.Align.CENTER);
            } else if ("left".equals(bean.getTextAlign())) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if ("right".equals(bean.getTextAlign())) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                // Right alignment anchors at the box's right edge so the text ends there.
                xx = right;
            }
        }
        //进行换行
        if ("1".equals(bean.getTypeEle()) && !(SpUtils.getBoolean(context, "isAddBannerTxt"))) {
            if (!StringUtils.isEmptyOrNull(text)) {
                bean.setText(text);
                text.split("");
                canvas.drawText(text, DensityUtils.dp2px(context, xx), baseline1, textPaint);
                SpUtils.putBoolean(context, "isAddBannerTxt", true);
            } else if (!StringUtils.isEmptyOrNull(bean.getText())) {
                String text = bean.getText();
                if (text.contains("\n") || text.contains("\r\n")) {
                    String texts[] = text.split("\n");
                    // The first baseline is one line-share below the box top, not derived from
                    // font metrics: a 120 px box with three lines puts it 40 px down.
                    int s = (int) (bounds.top + bounds.height() / texts.length);
                    int x3 = DensityUtils.dp2px(context, xx);
                    Point p = new Point(x3, s);
                    drawMultilineText(texts, textPaint, canvas, p);
                } else {
                    canvas.drawText(bean.getText(), DensityUtils.dp2px(context, xx), baseline1, textPaint);
                }
            }
        } else {
            // Other elements take the same single- or multi-line paths using their own text.
            if (!StringUtils.isEmptyOrNull(bean.getText())) {
                String text = bean.getText();
                if (text.contains("\n") || text.contains("\r\n")) {
                    String texts[] = text.split("\n");
                    int s = (int) (bounds.top + bounds.height() / texts.length);
                    int x3 = DensityUtils.dp2px(context, xx);
                    Point p = new Point(x3, s);
                    drawMultilineText(texts, textPaint, canvas, p);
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

    /**
     * Must be called before drawText; fontPaths feeds loadTypeface, and scale and the offsets
     * position the text box.
     */
    public void setParams(Map<String, String> fontPaths, float scale,
                          float offsetX, float offsetY, String text) {
        this.fontPaths = fontPaths;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.text = text;
    }

    /**
     * 绘制元素
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void draw() {
        // Types other than image, i-text and textbox draw nothing.
        if ("image".equals(this.getType())) {
            drawImage();
        } else if ("i-text".equals(this.getType()) || "textbox".equals(this.getType())) {
            drawText();
        }
    }

    /**
     * Checks FontCache, then the mapped file path. Only a successful load is cached, so a missing
     * path, a missing file or a failed load returns the default family and is retried on the next
     * call.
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
     * All lines share p.x and the paint's alignment; baselines start at p.y and step down by the
     * text size times the bean's lineHeight.
     */
    private void drawMultilineText(String[] texts, Paint paint, Canvas canvas, Point p) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float toTopError = fontMetrics.top;
        float toBottomError = fontMetrics.bottom;

        int len = texts.length;
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        for (int i = 0; i < len; ++i) {
            // Text size 30 and lineHeight 1.5 place line i 45·i px below the first baseline.
            float yy = paint.getTextSize() * Float.parseFloat(bean.getLineHeight()) * i;
            canvas.drawText("" + texts[i], p.x, p.y + yy, paint);
        }

    }

}
