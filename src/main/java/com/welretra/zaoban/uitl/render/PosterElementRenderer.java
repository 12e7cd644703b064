/*
 * Renders a single poster element onto a shared Canvas, either as a bitmap rotated about its
 * bounds or as rotated text styled from the element's font, colour, size, spacing and alignment.
 * Callers construct it, then call setBounds before an image draw and setup before a text draw,
 * since the two draw paths read those fields. draw chooses the path from the element's type.
 * Positions are computed in dp from centre-based coordinates, scaled and offset, then converted
 * with DensityUtils.dp2px, and loaded typefaces are kept in the static FontCache keyed by family
 * name.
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

public class PosterElementRenderer implements ElementRenderer {
    private PBObjectsBean element;
    private Canvas canvas;
    private Bitmap bitmap;
    private RectF bounds;
    private Context context;
    private Map<String, String> fontPaths;
    /**
     * Stored coordinates and sizes are multiplied by scale, then offsetX and offsetY are added,
     * all in dp.
     */
    private float scale, offsetX, offsetY;
    /**
     * Replacement text for typeEle "1" elements, applied only while the isAddPosterTxt preference
     * is unset.
     */
    private String overrideText;

    public PosterElementRenderer(Context context, Canvas canvas, PBObjectsBean element) {
        this.element = element;
        this.canvas = canvas;
        this.context = context;

    }

    /**
     * Needed before drawImage; the bitmap is scaled to fill bounds, given in pixels.
     */
    public void setBounds(RectF bounds, Bitmap bitmap) {
        this.bounds = bounds;
        this.bitmap = bitmap;
    }

    public void drawImage() {
        Paint paint = new Paint();
        // Saving first means the rotation is discarded by restore and does not affect other
        // elements.
        canvas.save();
        // Turns the canvas by the element's angle in degrees around the middle of bounds; the
        // angle must parse as a float.
        canvas.rotate(Float.parseFloat(element.getAngle()), bounds.left + (bounds.right - bounds.left) / 2, bounds.top + (bounds.bottom - bounds.top) / 2);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void drawText() {

        float scaleX = Float.parseFloat(element.getScaleX());
        float scaleY = Float.parseFloat(element.getScaleY());

        // E.g. stored height 80, scaleY 1.5 and scale 2 give a height of 240 dp.
        float width = Float.parseFloat(element.getWidth()) * scaleX * scale;
        float height = Float.parseFloat(element.getHeight()) * scaleY * scale;

        float scaledLeft = Float.parseFloat(element.getLeft()) * scale;
        float top = Float.parseFloat(element.getTop()) * scale;

        // Stored left and top are the element's centre, so half the width and height are taken off
        // to get the corner, e.g. top 50, scale 2, offsetY 0 and height 240 give 100 - 120 = -20.
        float left = offsetX + scaledLeft - width / 2;
        top = offsetY + top - height / 2;

        float right = left + width;
        float bottom = top + height;

        float pxLeft = DensityUtils.dp2px(context, left);
        float pxTop = DensityUtils.dp2px(context, top);
        float pxRight = DensityUtils.dp2px(context, right);
        float pxBottom = DensityUtils.dp2px(context, bottom);

        // The pixel box drives the rotation pivot and vertical placement; horizontal placement is
        // converted at draw time.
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
            // Short #rgb colours are doubled per digit, e.g. #0c8 becomes #00cc88; other strings
            // reach Color.parseColor as given, and it throws on formats it cannot read.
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
        // Only scaleX feeds the font size.
        textPaint.setTextSize(DensityUtils.dp2px(context, Float.parseFloat(element.getFontSize()) * scaleX * scale));
        // E.g. a stored spacing of 50 becomes 0.05 em.
        if (element.getCharSpacing() != null) textPaint.setLetterSpacing(Float.parseFloat(element.getCharSpacing()) / 1000);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);


        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Places the middle of the font's top-to-bottom extent on the box centre, e.g. centerY
        // 200, top -30 and bottom 8 give 200 + 15 - 4 = 211.
        int baseline = (int) (rectF.centerY() - fm.top / 2 - fm.bottom / 2);

        // For "center" the x becomes the element's centre and for "right" the box's right edge,
        // matching the paint's anchor; other values keep the left edge.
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

        // After isAddPosterTxt has been set, type "1" elements fall through to the stored-text
        // path on every later draw.
        if ("1".equals(element.getTypeEle()) && !SpUtils.getBoolean(context, "isAddPosterTxt")) {//判断是1,自由文字和照片,是否加上了,加过了,就直接在这个表的最终值上绘制
            if (!StringUtils.isEmptyOrNull(overrideText)) {
                // The override becomes the element's text, so the element holds it after this
                // call.
                element.setText(overrideText);
                canvas.drawText(overrideText, DensityUtils.dp2px(context, left), baseline, textPaint);
                // Persists that the override has been drawn so it is not applied again.
                SpUtils.putBoolean(context, "isAddPosterTxt", true);
            } else {
                if (StringUtils.isEmptyOrNull(element.getText())) {
                    //do nothing
                } else {
                    // A "\r\n" break also contains "\n", so both forms take the multi-line path.
                    if (element.getText().contains("\n") || element.getText().contains("\r\n")) {
                        String text = element.getText();
                        String[] strings = text.split("\n");
                        // E.g. a box from 40 px with height 120 px and 2 lines puts the first
                        // baseline at 100.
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
            // Non-type-"1" elements, or type "1" once the flag is set, draw their own text;
            // nothing is drawn when it is empty.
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
        // Restores the canvas to its state before this element's rotation.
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
        // Types other than "image", "i-text" and "textbox" draw nothing.
        if ("image".equals(getType())) {
            drawImage();
        } else if ("i-text".equals(getType()) || "textbox".equals(getType()))
            drawText();
    }

    /**
     * The default typeface comes from a fixed family name and is returned when the family is
     * empty, unmapped, its file is absent, or createFromFile throws; cached typefaces skip the
     * file check.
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
            // Failed loads are not cached, so they are retried on the next draw of that family.
            FontCache.typefaces.put(fontFamily, typeface);
            return typeface;
        } catch (Exception e) {
            Log.e("yedebug", e.getMessage(), e);
        }
        return typeface;

    }

    /**
     * Lines share p1.x and step down by text size times lineHeight, e.g. size 30 px and lineHeight
     * 1.5 step 45 px per line.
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
