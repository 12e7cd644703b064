/*
 * Draws one layout element onto a shared Canvas, either as a rotated bitmap or as rotated, styled
 * text. The caller creates it with a Context, Canvas and element, then calls setBounds before an
 * image is drawn and setup before text is drawn, because drawImage reads bounds and bitmap while
 * drawText reads the scale, offsets, font paths and override text. draw picks the path from the
 * element's type string. Text geometry is worked out in dp from the element's centre-based
 * position and converted to pixels, and typefaces loaded from files are shared through the static
 * FontCache.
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

public class LogoElementRenderer implements ElementRenderer {
    private PBObjectsBean element;
    private Canvas canvas;
    private Bitmap bitmap;
    private RectF bounds;
    private Context context;
    private Map<String, String> fontPaths;
    /**
     * scale multiplies the element's stored coordinates and sizes, and offsetX and offsetY are
     * added afterwards, all in dp before conversion to pixels.
     */
    private float scale, offsetX, offsetY;
    /**
     * Used only for elements whose typeEle is "1", and only while the isAddLogoTxt preference is
     * still unset.
     */
    private String overrideText;

    public LogoElementRenderer(Context context, Canvas canvas, PBObjectsBean element) {
        this.element = element;
        this.canvas = canvas;
        this.context = context;
    }

    /**
     * Must run before drawImage; bounds is the pixel rectangle the whole bitmap is stretched to
     * fill.
     */
    public void setBounds(RectF bounds, Bitmap bitmap) {
        this.bounds = bounds;
        this.bitmap = bitmap;
    }


    public void drawImage() {
        Paint paint = new Paint();

        // save/restore keeps this element's rotation from carrying over to later elements drawn on
        // the same canvas.
        canvas.save();
        // Rotates by the element's angle in degrees about the centre of bounds; a non-numeric
        // angle throws NumberFormatException.
        canvas.rotate(Float.parseFloat(element.getAngle()), bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);

        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void drawText() {

        float scaleX = Float.parseFloat(element.getScaleX());
        float scaleY = Float.parseFloat(element.getScaleY());

        // Size in dp is the stored size times the element's own scale times the renderer scale,
        // e.g. width 200, scaleX 0.5 and scale 2 give 200.
        float width = Float.parseFloat(element.getWidth()) * scaleX * scale;
        float height = Float.parseFloat(element.getHeight()) * scaleY * scale;

        float scaledLeft = Float.parseFloat(element.getLeft()) * scale;
        float top = Float.parseFloat(element.getTop()) * scale;

        // The element's left and top mark its centre, so half the size is subtracted to reach the
        // top-left corner, e.g. left 100, scale 2, offsetX 10 and width 200 give 10 + 200 - 100 =
        // 110.
        float left = offsetX + scaledLeft - width / 2;
        top = offsetY + top - height / 2;

        float right = left + width;
        float bottom = top + height;

        float pxLeft = DensityUtils.dp2px(context, left);
        float pxTop = DensityUtils.dp2px(context, top);
        float pxRight = DensityUtils.dp2px(context, right);
        float pxBottom = DensityUtils.dp2px(context, bottom);

        // rectF is the text box in pixels; it sets the rotation pivot and the vertical baseline,
        // while the horizontal start is converted separately when drawing.
        RectF rectF = new RectF(pxLeft, pxTop, pxRight, pxBottom);

        canvas.save();
        //旋转
        canvas.rotate(Float.parseFloat(element.getAngle()), rectF.left + (rectF.right - rectF.left) / 2, rectF.top + (rectF.bottom - rectF.top) / 2);

        TextPaint textPaint = new TextPaint();
        if (element.isLinethrough()) textPaint.setStrikeThruText(true);

        Typeface typeface = loadTypeface(element.getFontFamily(), this.fontPaths);

        textPaint.setTypeface(typeface);

        String color = element.getFill();

        if (!StringUtils.isEmptyOrNull(color)) {
            // A four-character value such as #f0a becomes #ff00aa for Color.parseColor; other
            // lengths are passed on unchanged, and a format parseColor does not know makes it
            // throw.
            if (color.length() == 4) {
                // expand the #rgb shorthand to #rrggbb
                StringBuffer sb = new StringBuffer("#");
                for (int k = 1; k < color.length(); k++) {
                    char ch = color.charAt(k);
                    sb.append(ch).append(ch);
                }
                color = sb.toString();
            }
            textPaint.setColor(Color.parseColor(color));
        }
        // Font size follows scaleX only, not scaleY.
        textPaint.setTextSize(DensityUtils.dp2px(context, Float.parseFloat(element.getFontSize()) * scaleX * scale));

        // The stored spacing is divided by 1000 to give em units, e.g. 100 becomes 0.1 em.
        if (element.getCharSpacing() != null) textPaint.setLetterSpacing(Float.parseFloat(element.getCharSpacing()) / 1000);

        textPaint.setAntiAlias(true);


        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so subtracting their average centres the
        // font's full extent on the box, e.g. centerY 300, top -40 and bottom 10 give 300 + 20 - 5
        // = 315.
        int baseline = (int) (rectF.centerY() - fm.top / 2 - fm.bottom / 2);

        // With "left", a missing alignment or any other value, left stays at the box's left edge
        // and the paint keeps its default LEFT anchor.
        if (element.getTextAlign() != null) {
            switch (element.getTextAlign()) {
                case "center":
                    left = offsetX + scaledLeft;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case "right":
                    left = right;
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case "left":
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    break;
            }
        }

        // Once isAddLogoTxt is set, this branch is skipped on later draws and the element's stored
        // text is drawn instead.
        if ("1".equals(element.getTypeEle()) && !SpUtils.getBoolean(context, "isAddLogoTxt")) {//判断是1,自由文字和照片,是否加上了,加过了,就直接在这个表的最终值上绘制
            if (!StringUtils.isEmptyOrNull(overrideText)) {
                // Writes the override into the element, so its text keeps the new value after this
                // call.
                element.setText(overrideText);
                canvas.drawText(overrideText, DensityUtils.dp2px(context, left), baseline, textPaint);
                // Marks the override as applied so later draws for type "1" elements use the
                // stored text.
                SpUtils.putBoolean(context, "isAddLogoTxt", true);

            } else {
                if (StringUtils.isEmptyOrNull(element.getText())) {
                    //do nothing
                } else {
                    // Multi-line text is split on "\n" and laid out from the box top; single-line
                    // text uses the centred baseline.
                    if (element.getText().contains("\n") || element.getText().contains("\r\n")) {
                        String text = element.getText();
                        String[] strings = text.split("\n");
                        // The first line's baseline sits one line-share below the box top, e.g.
                        // top 100 px, height 300 px and 3 lines give 200.
                        int height1 = (int) (rectF.top + rectF.height() / strings.length);
                        int width1 = DensityUtils.dp2px(context, left);
                        Point p1 = new Point(width1, height1);
                        drawLines(strings, textPaint, canvas, p1);
                    } else {
                        canvas.drawText(element.getText(), DensityUtils.dp2px(context, left), baseline, textPaint);
                    }
                }
            }
        } else {
            // Elements of other typeEle values, or type "1" after the flag is set, draw their
            // stored text; empty text draws nothing.
            if (StringUtils.isEmptyOrNull(element.getText())) {
                //do nothing
            } else {
                if (element.getText().contains("\n") || element.getText().contains("\r\n")) {
                    String text = element.getText();
                    String[] strings = text.split("\n");
                    int height1 = (int) (rectF.top + rectF.height() / strings.length);
                    int width1 = DensityUtils.dp2px(context, left);
                    Point p1 = new Point(width1, height1);
                    drawLines(strings, textPaint, canvas, p1);
                } else {
                    canvas.drawText(element.getText(), DensityUtils.dp2px(context, left), baseline, textPaint);
                }
            }
        }
        // Undoes the rotation applied for this element.
        canvas.restore();
    }

    public String getType() {
        return element.getType();
    }

    public void setup(Map<String, String> fontPaths, float scale, float offsetX, float offsetY, String overrideText) {
        this.fontPaths = fontPaths;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.overrideText = overrideText;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void draw() {
        // Only "image", "i-text" and "textbox" are drawn; any other type leaves the canvas
        // untouched.
        if ("image".equals(getType())) {
            drawImage();
        } else if ("i-text".equals(getType()) || "textbox".equals(getType()))
            drawText();
    }

    /**
     * Falls back to a typeface created from a fixed family name when the family is empty, has no
     * mapped path, the file is missing, or loading fails; a FontCache hit is returned directly.
     */
    private Typeface loadTypeface(String fontFamily, Map<String, String> fontPaths) {
        Typeface typeface = Typeface.create("微软雅黑", Typeface.NORMAL);
        if (StringUtils.isEmptyOrNull(fontFamily)) {
            return typeface;
        }
        Typeface cachedTypeface = FontCache.typefaces.get(fontFamily);
        if (cachedTypeface != null) {
            return cachedTypeface;
        }
        String fontPath = fontPaths.get(fontFamily);
        if (StringUtils.isEmptyOrNull(fontPath) || !new File(fontPath).exists()) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromFile(fontPath);
            // Only successful loads are cached, so a family whose file fails to load is tried
            // again on each draw.
            FontCache.typefaces.put(fontFamily, typeface);
            return typeface;
        } catch (Exception e) {
            Log.e("yedebug", e.getMessage(), e);
        }
        return typeface;

    }

    /**
     * Each line is drawn at p1.x, and every next baseline is lowered by text size times the
     * element's lineHeight, e.g. size 40 px and lineHeight 1.2 put lines at y, y+48 and y+96.
     */
    private void drawLines(String[] strings, TextPaint textPaint, Canvas canvas, Point p1) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        final int len = strings.length;
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        for (int j = 0; j < len; j++) {
            canvas.drawText(strings[j] + "", p1.x, p1.y + (textPaint.getTextSize() * Float.parseFloat(element.getLineHeight()) * j), textPaint);
        }
    }
}
