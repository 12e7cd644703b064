/*
 * Lays a template record out onto a caller-supplied Android Canvas and turns its objects into
 * renderers. call() first runs drawBackground, which fits the template's aspect ratio inside the
 * canvas size and centres it. It stores the fitted offsets and bounds in fields, then paints a
 * white base and a background bitmap or colour. buildElements reads those same fields to clip the
 * canvas and place each image and text object, giving the first logo-typed image the supplied logo
 * bitmap and loading other images from imagePaths by object index. When the preview flag is set
 * only the background is drawn and the returned list is empty.
 */
package com.welretra.zaoban.uitl.u.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.welretra.zaoban.bean.PBObjectsBean;
import com.welretra.zaoban.bean.PBRecordsBean;
import com.welretra.zaoban.bean.PBTemplateElementBean;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.render.ElementRenderer;
import com.welretra.zaoban.uitl.render.LogoElementRenderer;
import com.welretra.zaoban.uitl.render2.AltBannerRenderParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Meant to run once per canvas; the getters report layout values that exist only after call() has
 * run drawBackground.
 */
public class TemplateRenderTask implements Callable<List<ElementRenderer>> {

    /**
     * Parsed template with size, background and object list; when the record has none, the
     * template size stays zero.
     */
    private PBTemplateElementBean templateElement;
    private Canvas canvas;
    private RectF edgeRect;
    private Context context;
    /**
     * backgroundBitmap fills the fitted area when a background path or URL is set; logoBitmap
     * replaces the first logo-typed image object.
     */
    private Bitmap backgroundBitmap,logoBitmap;

    /**
     * Canvas size is in the same unit as the template size before DensityUtils.dp2px is applied;
     * the two border sizes give the corner rectangle kept in edgeRect.
     */
    private int canvasWidth, canvasHeight, borderVertical, borderHorizontal;

    /**
     * offsetX, offsetY, drawWidth, drawHeight, right and bottom describe the fitted template area
     * and are set only by drawBackground.
     */
    private float offsetX, offsetY, drawWidth, drawHeight, right, bottom, templateWidth, templateHeight;
    /**
     * Taken from the preview flag: when true only the background is painted, and the background
     * bitmap depends on backgroundUrl rather than backgroundPath.
     */
    private boolean  isBackgroundColor ;

    private List<String> imagePaths;
    private String backgroundPath, backgroundUrl,imageBase64,fontFamily;
    /**
     * Text values handed to each text renderer together with fontFamily.
     */
    private Map<String, String> textValues;

    public TemplateRenderTask(View pbHtml, AltBannerRenderParams params, Context context, Canvas canvas) {
        this.backgroundBitmap=params.getPhoto();
        this.logoBitmap=params.getSourceImage();
        this.context = context;
        this.canvas = canvas;
        this.imagePaths = params.getImageList();
        this.textValues = params.getFontMap();
        this.fontFamily=params.getText();
        this.imageBase64=params.getFilePath();
        this.backgroundPath = params.getImagePath();
        this.backgroundUrl=params.getSecondaryImagePath();
        this.canvasHeight = params.getTemplateWidth();
        this.canvasWidth = params.getTemplateHeight();
        this.borderVertical = params.getMarginLeft();
        this.borderHorizontal = params.getMarginTop();
        params.isHasCode();
        this.isBackgroundColor=params.isPreviewPic();
        final PBRecordsBean record=params.getRecord();
        templateElement = record.getTemplateElement();
        record.getTemplateDate();
        // Sizes arrive as strings, and Float.parseFloat throws NumberFormatException on a
        // non-numeric value.
        if(templateElement!=null) {
            this.templateHeight = Float.parseFloat(templateElement.getTemplateHeight());
            this.templateWidth = Float.parseFloat(templateElement.getTemplateWidth());
        }
    }


    /**
     * Fits the template into the canvas keeping its aspect ratio and centres it. It stores the
     * fitted bounds for buildElements and the getters, then paints the background.
     */
    private void drawBackground() {
        float currentRatio = canvasWidth / (float) canvasHeight; // 实际的产品规格
        float templateRatio = templateWidth / (float) templateHeight; // 模板实际的产品规格
        RectF rect = new RectF(
                DensityUtils.dp2px(context, 0),
                DensityUtils.dp2px(context,  0),
                DensityUtils.dp2px(context, templateWidth),
                DensityUtils.dp2px(context, templateHeight) );
        String background = templateElement.getBackground(); // 获取背景
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        // A white rectangle of the raw template size at the origin is painted first, under
        // whatever the fitted background leaves uncovered.
        canvas.drawRect(rect, paint);
        // Example: a canvas of 400 by 300 and a template of 200 by 100 give ratios 1.33 and 2, so
        // width governs: drawWidth 400, drawHeight 200, offsetX 0, offsetY 50, right 400, bottom
        // 250.
        if (templateRatio > currentRatio) { // 根据宽度缩放
            this.drawWidth = canvasWidth;
            this.drawHeight = drawWidth / templateRatio;
            this.offsetX = (canvasWidth - drawWidth) / 2;
            this.offsetY = (canvasHeight - drawHeight) / 2;
            this.right = offsetX + drawWidth;
           this.bottom = offsetY + drawHeight;
            rect = new RectF(
                    DensityUtils.dp2px(context, offsetX),
                    DensityUtils.dp2px(context, offsetY),
                    DensityUtils.dp2px(context, right),
                    DensityUtils.dp2px(context, bottom));
            // edgeRect is the bottom-right corner of the fitted area, borderHorizontal wide and
            // borderVertical tall.
            edgeRect = new RectF(
                    DensityUtils.dp2px(context, right - borderHorizontal),
                    DensityUtils.dp2px(context, bottom - borderVertical),
                    DensityUtils.dp2px(context, right),
                    DensityUtils.dp2px(context, bottom));
        } else { // 根据高度缩放
            // Taller template, so height governs: a canvas of 400 by 300 and a template of 100 by
            // 100 give drawHeight 300, drawWidth 300, offsetX 50, offsetY 0.
            this.drawHeight = canvasHeight;
            this.drawWidth = drawHeight * templateRatio;
            this.offsetX = (canvasWidth - drawWidth) / 2;
            this.offsetY = (canvasHeight - drawHeight) / 2;
            this.right = offsetX + drawWidth;
            this.bottom = offsetY + drawHeight;
            rect = new RectF(
                    DensityUtils.dp2px(context, offsetX),
                    DensityUtils.dp2px(context, offsetY),
                    DensityUtils.dp2px(context, right),
                    DensityUtils.dp2px(context, bottom));
            edgeRect = new RectF(
                    DensityUtils.dp2px(context,right - borderHorizontal),
                    DensityUtils.dp2px(context,bottom - borderVertical),
                    DensityUtils.dp2px(context,right),
                    DensityUtils.dp2px(context,bottom));
        }
        //获取背景画笔
        Paint mBackgroundPaint = new Paint();
        // In preview mode the background bitmap is drawn only when backgroundUrl is set, and
        // otherwise the template colour is used. If both are empty, nothing covers the white base.
        if ( isBackgroundColor== true ) {
               if(!StringUtils.isEmptyOrNull(backgroundUrl)){
                   if(backgroundBitmap !=null){
                       // A null source rect draws the whole bitmap stretched into the fitted area,
                       // so the bitmap's own aspect ratio is not kept.
                       canvas.drawBitmap(backgroundBitmap, null, rect, mBackgroundPaint);
                   }
               }else if(!StringUtils.isEmptyOrNull(background)){
                   // The value transparent is painted as opaque white.
                   if ("transparent".equalsIgnoreCase(background)){
                       mBackgroundPaint.setColor(Color.parseColor("#FFFFFFFF"));
                   }else if(background.length()==4){
                       StringBuffer sb=new StringBuffer(background);
                       char c =background.charAt(3);
                       mBackgroundPaint.setColor(Color.parseColor(sb.insert(3, c).insert(2, background.charAt(2)).insert(1, background.charAt(1)).toString()));
                   }else{
                       // Color.parseColor throws IllegalArgumentException for a colour string it
                       // does not recognise.
                       mBackgroundPaint.setColor(Color.parseColor(background));
                   }
                   canvas.drawRect(rect, mBackgroundPaint);
               }
        }else{
            // Outside preview the same choices apply, keyed on backgroundPath instead of
            // backgroundUrl.
            if(!StringUtils.isEmptyOrNull(backgroundPath)){
                if(backgroundBitmap !=null){
                    canvas.drawBitmap(backgroundBitmap, null, rect, mBackgroundPaint);
                }
            }else if(!StringUtils.isEmptyOrNull(background)){
                if ("transparent".equalsIgnoreCase(background)){
                    mBackgroundPaint.setColor(Color.parseColor("#FFFFFFFF"));
                }else if( background.length()==4){
                    StringBuffer sb=new StringBuffer(background);
                    char c =background.charAt(3);
                    mBackgroundPaint.setColor(Color.parseColor(sb.insert(3, c).insert(2, background.charAt(2)).insert(1, background.charAt(1)).toString()));
                }else{
                    mBackgroundPaint.setColor(Color.parseColor(background));
                }
                canvas.drawRect(rect, mBackgroundPaint);
            }
        }
    }


    /**
     * Needs drawBackground to have run first, since it clips and positions with offsetX, offsetY,
     * right and bottom. Objects whose type is not image, i-text or textbox are skipped.
     */
    private List<ElementRenderer> buildElements() throws IOException {
        List<ElementRenderer> elements = new ArrayList<>();
        List<PBObjectsBean> objects = templateElement.getObjects();
        // Same factor as the fit in drawBackground: with a canvas of 400 by 300 and a template of
        // 200 by 100 it is min(2, 3) = 2.
        float scale = Math.min(canvasWidth / (float) templateWidth ,
                canvasHeight / (float) templateHeight);
        // Reset so that the first logo-typed image in this pass can take logoBitmap; the image
        // flag is set to true once it does.
        SpUtils.putBoolean(context,"isAddLogoImg",false);
        SpUtils.putBoolean(context,"isAddLogoTxt",false);
        // Later drawing on this canvas is confined to the fitted template area.
        canvas.clipRect(DensityUtils.dp2px(context, offsetX),
                DensityUtils.dp2px(context, offsetY),
                DensityUtils.dp2px(context, right),
                DensityUtils.dp2px(context, bottom));
        for(int i = 0; i < objects.size(); ++i ) {
            PBObjectsBean object = objects.get(i);
            if ("image".equals(object.getType())) {
                float scaleX = Float.parseFloat(object.getScaleX());
                float scaleY = Float.parseFloat(object.getScaleY());
                // Template left and top mark the object's centre; width and height include both
                // the object's own scale and the fit scale.
                float width = scaleX * Float.parseFloat(object.getWidth()) * scale;
                float height = scaleY * Float.parseFloat(object.getHeight()) * scale;
                float left = Float.parseFloat(object.getLeft()) * scale;
                float top = Float.parseFloat(object.getTop()) * scale;
                boolean isLogo="1".equals(object.getTypeEle());
                Bitmap bitmap=null;
                // Only the first logo-typed image uses logoBitmap. Later ones, or this one when
                // logoBitmap is null, load from imagePaths like any other image.
                if(isLogo&& !SpUtils.getBoolean(context,"isAddLogoImg")){
                    if(logoBitmap!=null){
                        float logoHeight=logoBitmap.getHeight();
                        float logoWidth=logoBitmap.getWidth();
                        float logoRatio=Float.valueOf(logoBitmap.getWidth())/Float.valueOf(logoBitmap.getHeight());
                        float objectRatio = Float.parseFloat(object.getWidth())/Float.parseFloat(object.getHeight());
                        RectF rect = null;
                        float right, bottom;
                        // The logo is fitted inside the object's box keeping the logo's own ratio:
                        // a relatively wider logo keeps the box width and shrinks its height,
                        // otherwise it keeps the box height. Positions become absolute by adding
                        // the fit offsets and moving from centre to corner.
                        if (logoRatio > objectRatio) {
                            float newHeight=width / logoRatio;
                            left =offsetX+(left)-width/2;
                            top =offsetY+(top)-newHeight/2;
                            right = left + width;
                            bottom = top +newHeight;
                        } else {
                            float newWidth=logoRatio*height;
                            left =offsetX+(left)-newWidth/2;
                            top =offsetY+(top)-height/2;
                            right = left + newWidth;
                            bottom = top + height;
                        }
                        // 裁剪处理
                        if (right >= this.right) right = this.right;
                        if (bottom >= this.bottom) bottom = this.bottom;
                        rect = new RectF(DensityUtils.dp2px(context, left ),
                                DensityUtils.dp2px(context, top),
                                DensityUtils.dp2px(context, right ),
                                DensityUtils.dp2px(context, bottom));
                        // 等比例缩放
                        float offset;
                        // offset rescales the object so its stored size matches the logo's pixel
                        // size along the fitting side. An object of 100 by 50 with a 200 by 200
                        // logo has ratios 2 and 1, so offset is 50/200 = 0.25 and the height stays
                        // 50 times scaleY.
                        if (objectRatio > logoRatio)
                            offset = Float.parseFloat(object.getHeight()) / logoHeight;
                        else
                            offset = Float.parseFloat(object.getWidth()) / logoWidth;
                        // The template bean is changed in place, so anything reading this object
                        // later sees the logo's size, scale and a base64 PNG data source.
                        object.setHeight(String.valueOf(logoHeight));
                        object.setWidth(String.valueOf(logoWidth));
                        object.setScaleX(String.valueOf(scaleX * offset));
                        object.setScaleY(String.valueOf(scaleY * offset));
                        object.setSrc("data:image/png;base64,"+imageBase64);
                        if (logoBitmap!= null) {
                            LogoElementRenderer logoElementRenderer=new LogoElementRenderer(context, canvas, object);
                            logoElementRenderer.setBounds(rect, logoBitmap);
                            elements.add(logoElementRenderer);
                            SpUtils.putBoolean(context,"isAddLogoImg",true);
                        }
                    }else{
                        // Without a logo bitmap the object's own box is used, moved from centre to
                        // corner.
                        left =offsetX+left-width/2;
                        top =offsetY+top-height/2;
                        RectF rect = new RectF(DensityUtils.dp2px(context, left ),
                                DensityUtils.dp2px(context, top),
                                DensityUtils.dp2px(context, left + width),
                                DensityUtils.dp2px(context, top + height));
                        if(imagePaths != null && imagePaths.size() > 0){
                            // Image files are matched to objects by list index, so imagePaths has
                            // to line up with the object list.
                            String imgPath = imagePaths.get(i);
                            if(!StringUtils.isEmptyOrNull(imgPath) && new File(imgPath).exists()){
                                FileInputStream fis = null;
                                try {
                                    fis = new FileInputStream(imgPath);
                                    // decodeStream returns null for data it cannot decode, and a
                                    // missing file is only logged; in both cases no renderer is
                                    // added for the object.
                                    bitmap = BitmapFactory.decodeStream(fis);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }finally {
                                    if(fis !=null){
                                        // Closing can throw IOException, which leaves this method
                                        // through its throws clause.
                                        fis.close();
                                    }
                                }
                                if(null != bitmap){
                                    LogoElementRenderer logoElementRenderer=new LogoElementRenderer(context, canvas, object);
                                    logoElementRenderer.setBounds(rect, bitmap);
                                    elements.add(logoElementRenderer);
                                }
                            }
                        }
                    }
                }else{
                    // Ordinary images use the same centre-to-corner placement and file loading as
                    // the logo fallback above.
                    left =offsetX+left-width/2;
                    top =offsetY+top-height/2;
                    RectF rect = new RectF(DensityUtils.dp2px(context, left ),
                            DensityUtils.dp2px(context, top),
                            DensityUtils.dp2px(context, left + width),
                            DensityUtils.dp2px(context, top + height));
                    if(imagePaths != null && imagePaths.size() > 0){
                        String imgPath = imagePaths.get(i);
                        if(!StringUtils.isEmptyOrNull(imgPath) && new File(imgPath).exists()){
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(imgPath);
                                bitmap = BitmapFactory.decodeStream(fis);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }finally {
                                if(fis !=null){
                                    fis.close();
                                }
                            }
                            if(null != bitmap){
                                LogoElementRenderer logoElementRenderer=new LogoElementRenderer(context, canvas, object);
                                logoElementRenderer.setBounds(rect, bitmap);
                                elements.add(logoElementRenderer);
                            }
                        }
                    }
                }
            }else if("i-text".equals(object.getType())||"textbox".equals(object.getType())){
              // Text objects are positioned by their renderer from the fit scale and offsets, not
              // from a rectangle computed here.
              LogoElementRenderer logoElementRenderer=new LogoElementRenderer(context, canvas, object);
                logoElementRenderer.setup(textValues, scale, offsetX, offsetY,fontFamily);
                elements.add(logoElementRenderer);
            }
        }
        return elements;
    }
    /**
     * Returns zero until call() has run drawBackground.
     */
    public float getDrawHeight() {
        return drawHeight;
    }

    public float getDrawWidth() {
        return drawWidth;
    }

    /**
     * Null until drawBackground has run.
     */
    public RectF getEdgeRect() {
        return edgeRect;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Always paints the background first, then returns renderers only outside preview mode; in
     * preview the list is empty.
     */
    @Override
    public List<ElementRenderer> call() throws Exception {
        List<ElementRenderer> elements = new ArrayList<>();
        drawBackground();
        if ( isBackgroundColor== false){
            return buildElements();
        }else{
            return elements;
        }
    }
}
