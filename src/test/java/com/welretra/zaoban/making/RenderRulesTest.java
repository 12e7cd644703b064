/*
 * Renders hand-built templates on the poster, banner and logo canvases and on the activity page
 * view, draws them with native graphics, and checks the layout rules by reading pixels back.
 * Templates are JSON strings parsed by Gson into PBRecordsBean or ActiveRecordsBean. render sets a
 * view's inputs and calls the kind's loader by name through reflection, lays the view out at
 * 600x600, draws it, and reads the template rectangle back from the view's getters. ink and count
 * then measure coloured regions inside that rectangle. Before each test the watermark image is
 * copied to the mounted external storage for the views to draw.
 */
package com.welretra.zaoban.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.google.gson.Gson;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.bean.ActiveRecordsBean;
import com.welretra.zaoban.bean.PBRecordsBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.widget.ActiveElementView;
import com.welretra.zaoban.widget.BannerElementView;
import com.welretra.zaoban.widget.LogoElementView;
import com.welretra.zaoban.widget.PosterElementView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The render rules of the three one-key canvases and the activity page, read back from the pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderRulesTest extends ServerTest {

    /** Each canvas with the box it fits templates into (width x height, in dp = px here). */
    private static final String[] KINDS = {"poster", "banner", "logo"};
    /**
     * Indexed alongside KINDS: the poster fits into 246x430, the banner into 286x500, the logo
     * into 260x260.
     */
    private static final int[][] BOX = {{246, 430}, {286, 500}, {260, 260}};

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The watermark the app puts on external storage at start. */
    @Before
    public void watermark() {
        // External storage must read as mounted before the watermark can be copied there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtil.copyResToFile(ctx, R.mipmap.onekey_watermark, "watermark_icon.png", true);
    }

    /**
     * Builds an image object whose width and height both equal size, at scale 1 and angle 0. The
     * tests treat typeEle '1' as replaceable.
     */
    static String image(String typeEle, float left, float top, float size, String src) {
        return "{type:'image',typeEle:'" + typeEle + "',left:'" + left + "',top:'" + top + "',width:'" + size + "',height:'" + size
                + "',scaleX:'1',scaleY:'1',angle:'0',src:'" + src + "'}";
    }

    /**
     * Every text box is 360 wide around left 200, so in a 400-wide template it spans 20..380.
     * Those are the edges the alignment test expects for left, right and centre.
     */
    static String text(String typeEle, String text, String fill, int fontSize, String align, float top) {
        return "{type:'i-text',typeEle:'" + typeEle + "',text:'" + text + "',fill:'" + fill + "',fontSize:'" + fontSize + "',textAlign:'" + align
                + "',left:'200',top:'" + top + "',width:'360',height:'60',scaleX:'1',scaleY:'1',angle:'0',lineHeight:'1.16',charSpacing:'0'}";
    }

    static PBRecordsBean record(int w, int h, String background, String... objects) {
        return new Gson().fromJson("{templateElement:{templateWidth:'" + w + "',templateHeight:'" + h + "',background:'" + background
                + "',objects:[" + String.join(",", objects) + "]}}", PBRecordsBean.class);
    }

    /**
     * Invokes the first public method with the given name and number of arguments, without
     * comparing parameter types; invoke unboxes arguments such as the boolean for setHasCode. It
     * throws NoSuchMethodException when no method matches.
     */
    static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getMethods()) if (m.getName().equals(name) && m.getParameterTypes().length == args.length) return m.invoke(o, args);
        throw new NoSuchMethodException(name);
    }

    /** Renders the record on a canvas of the kind; returns the whole drawing and puts the template's rect in out. */
    private Bitmap render(String kind, PBRecordsBean record, File picture, String txt, List<String> srcs, boolean hasCode, Rect out) throws Exception {
        // Any kind other than "poster" or "banner" gets the logo view.
        View v = "poster".equals(kind) ? new PosterElementView(ctx, null) : "banner".equals(kind) ? new BannerElementView(ctx, null) : new LogoElementView(ctx, null);
        call(v, "setFontMap", new HashMap<>());
        call(v, "setSrcImgList", srcs);
        call(v, "setFilepath", picture == null ? "" : picture.getPath());
        call(v, "setTxt", txt);
        call(v, "setHasCode", hasCode);
        // The three views load a record through differently named methods, each taking the record
        // and two empty strings.
        call(v, "poster".equals(kind) ? "loadRecord" : "banner".equals(kind) ? "bindData" : "loadResources", record, "", "");
        // 600x600 is larger than every box, so the fitted template lies inside the drawn bitmap.
        v.layout(0, 0, 600, 600);
        Bitmap bmp = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // The getters return boxed ints, so the casts unbox them.
        int l = (int) call(v, "getTempL"), t = (int) call(v, "getTempT");
        out.set(l, t, l + (int) call(v, "getTemplW"), t + (int) call(v, "getTemplH"));
        return bmp;
    }

    /** Bounding box of the pixels where the channel (0 red, 1 green, 2 blue) stands out, inside the region. */
    static Rect ink(Bitmap b, int channel, Rect in) {
        Rect r = null;
        for (int y = in.top; y < in.bottom; y++) {
            for (int x = in.left; x < in.right; x++) {
                int[] c = {Color.red(b.getPixel(x, y)), Color.green(b.getPixel(x, y)), Color.blue(b.getPixel(x, y))};
                // A channel stands out when it exceeds the larger of the other two by more than
                // 60. Pure red (255 against 0) qualifies; #0a0 green (170 against 0) qualifies;
                // any grey (equal channels, difference 0) does not.
                if (c[channel] - Math.max(c[(channel + 1) % 3], c[(channel + 2) % 3]) > 60) {
                    if (r == null) r = new Rect(x, y, x + 1, y + 1);
                    else r.union(x, y);
                }
            }
        }
        // An empty Rect signals that nothing matched.
        return r == null ? new Rect() : r;
    }

    /**
     * Counts exact ARGB matches only, so blended edge pixels are not counted.
     */
    public static int count(Bitmap b, int color, Rect in) {
        int n = 0;
        for (int y = in.top; y < in.bottom; y++) for (int x = in.left; x < in.right; x++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void theTemplateIsFittedCentredIntoTheBoxAndItsShortColourExpanded() throws Exception {
        for (int k = 0; k < KINDS.length; k++) {
            int bw = BOX[k][0], bh = BOX[k][1];
            // a wide template takes the box's width and is centred vertically; a tall one the height, centred horizontally
            for (int[] size : new int[][]{{800, 100}, {100, 800}}) {
                Rect r = new Rect();
                Bitmap b = render(KINDS[k], record(size[0], size[1], "#0f0"), null, "", null, false, r);
                // Scale to fit. Poster box 246x430 with an 800x100 template: s = min(0.3075, 4.3)
                // = 0.3075, giving 246x31 at left 0 and top (430 − 30.75) / 2 ≈ 200.
                float s = Math.min((float) bw / size[0], (float) bh / size[1]);
                String at = KINDS[k] + " " + size[0] + "x" + size[1];
                assertEquals(at, Math.round(size[0] * s), r.width(), 1);
                assertEquals(at, Math.round(size[1] * s), r.height(), 1);
                assertEquals(at, (bw - size[0] * s) / 2, r.left, 1);
                assertEquals(at, (bh - size[1] * s) / 2, r.top, 1);
                assertEquals(at, Color.GREEN, b.getPixel(r.centerX(), r.centerY()));
                // Just outside the fitted template: the top middle for a wide one, the left edge
                // middle for a tall one. Neither may be the template's green.
                assertNotEquals(at, Color.GREEN, b.getPixel(size[0] > size[1] ? bw / 2 : 1, size[0] > size[1] ? 1 : bh / 2));
            }
        }
    }

    @Test
    public void theUserPictureTakesTheFirstReplaceableImageInItsOwnShape() throws Exception {
        String blue = MakingJobsTest.png("tpl-blue.png", Color.BLUE, 60, 60).getPath();
        // The user's picture is 2:1 red; the template's own picture is a square blue.
        File picture = MakingJobsTest.png("wide.png", Color.RED, 60, 30);
        for (String kind : KINDS) {
            Rect r = new Rect();
            // two replaceable images side by side, both with the template's blue picture
            Bitmap b = render(kind, record(400, 400, "#ffffff", image("1", 100, 200, 160, blue), image("1", 300, 200, 160, blue)),
                    picture, "", Arrays.asList(blue, blue), false, r);
            // The scale is read back from the drawn width, and the first image's centre sits at
            // (100, 200) in template units.
            float s = r.width() / 400f;
            int cx = r.left + Math.round(100 * s), cy = r.top + Math.round(200 * s);
            assertEquals(kind, Color.RED, b.getPixel(cx, cy));
            // the 2:1 picture keeps its shape: the box's top quarter shows the background
            assertEquals(kind, Color.WHITE, b.getPixel(cx, cy - Math.round(60 * s)));
            // The second replaceable image keeps the template's blue picture.
            assertEquals(kind, Color.BLUE, b.getPixel(r.left + Math.round(300 * s), cy));
        }
    }

    @Test
    public void theUserTextReplacesTheFirstReplaceableTextWithTheTemplatesColourSizeAndAlignment() throws Exception {
        for (String kind : KINDS) {
            PBRecordsBean rec = record(400, 400, "#ffffff",
                    text("1", "ab", "#f00", 40, "left", 60),
                    text("1", "XX", "#00f", 40, "right", 160),
                    text("0", "MM", "#0a0", 20, "center", 260));
            Rect r = new Rect();
            Bitmap b = render(kind, rec, null, "WWWW", null, false, r);
            float s = r.width() / 400f;
            Rect red = ink(b, 0, r), blue = ink(b, 2, r), green = ink(b, 1, r);
            // The user text is written into the record itself: the first replaceable text becomes
            // "WWWW", while the second replaceable one stays "XX".
            assertEquals(kind, "WWWW", rec.getTemplateElement().getObjects().get(0).getText());
            assertEquals(kind, "XX", rec.getTemplateElement().getObjects().get(1).getText());
            // At the same font size, the four letters of "WWWW" are drawn over one and a half
            // times wider than "XX".
            assertTrue(kind + " red " + red, red.width() > 3 * blue.width() / 2);
            assertTrue(kind + " #f00 is red", count(b, Color.RED, red) > 20);
            // Left alignment starts at 20 template units, right ends at 380, centre sits at 200;
            // each allows 3 px.
            assertEquals(kind + " left", r.left + 20 * s, red.left, 3);
            assertEquals(kind + " right", r.left + 380 * s, blue.right, 3);
            assertEquals(kind + " center", r.left + 200 * s, green.exactCenterX(), 3);
            // Font size 40 against 20 gives about twice the ink height.
            assertEquals(kind + " size", 2f, (float) red.height() / green.height(), 0.35f);
            // The rows keep the templates' tops of 60, 160 and 260.
            assertTrue(kind + " rows", red.bottom < blue.top && blue.bottom < green.top);
        }
    }

    @Test
    public void theWatermarkGoesIntoTheCornerOnlyWhenTheWorkCarriesIt() throws Exception {
        for (String kind : KINDS) {
            Rect r = new Rect();
            Bitmap with = render(kind, record(400, 400, "#000000"), null, "", null, true, r);
            // Both renders use a 400x400 record, so the second one overwrites r with the same
            // rectangle.
            Bitmap without = render(kind, record(400, 400, "#000000"), null, "", null, false, r);
            // the half-opaque grey mark covers the 70x10 corner
            Rect corner = new Rect(r.right - 60, r.bottom - 8, r.right, r.bottom);
            // Without the mark every pixel in the strip is the exact black background; with it,
            // none is.
            assertEquals(kind, corner.width() * corner.height(), count(without, Color.BLACK, corner));
            assertEquals(kind, 0, count(with, Color.BLACK, corner));
        }
    }

    @Test
    public void theActivityPageRepeatsTheBodyPerPhotosAndColoursTheFooterText() throws Exception {
        // A blue 375x300 header; a yellow 375x500 body with two replaceable images and two
        // pictures per page; a white 375x200 footer with fixed green text.
        String json = "{header:{width:'375',height:'300',exist:'1',templateElement:{templateWidth:'375',templateHeight:'300',background:'#00f',objects:[]}},"
                + "body:{width:'375',height:'500',exist:'1',replacePicNumb:'2',templateElement:{templateWidth:'375',templateHeight:'500',background:'#ff0',"
                + "objects:[" + image("1", 100, 250, 120, "") + "," + image("1", 275, 250, 120, "") + "]}},"
                + "footer:{width:'375',height:'200',exist:'1',templateElement:{templateWidth:'375',templateHeight:'200',background:'#fff',"
                + "objects:[" + text("0", "MMMM", "#0a0", 40, "center", 100) + "]}}}";
        ActiveRecordsBean rec = new Gson().fromJson(json, ActiveRecordsBean.class);
        // Three photos fill two body pages, the second of them half full.
        List<File> photos = Arrays.asList(MakingJobsTest.png("p1.png", Color.RED, 60, 60), MakingJobsTest.png("p2.png", Color.BLACK, 60, 60),
                MakingJobsTest.png("p3.png", Color.MAGENTA, 60, 60));
        ActiveElementView v = new ActiveElementView(ctx, null);
        boolean[] finished = {false};
        // The finished callback is checked only after drawing, so it must have run by then.
        v.bindData("", photos, rec, "", "", "", () -> finished[0] = true);
        // Width 265 gives a scale of 265/375 ≈ 0.707: header 300 → 212, body 500 → 353, footer 200
        // → 141.
        v.layout(0, 0, 265, 1200);
        Bitmap b = Bitmap.createBitmap(265, 1200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        assertTrue(finished[0]);
        // width 265: header 212 high, body pages of 353 (3 photos at 2 a page: 2 pages), footer from 918
        float s = 265 / 375f;
        // The image centres fall on row 212 + 177 = 389, at x ≈ 71 and 194.
        int page = Math.round(500 * s), y = 212 + Math.round(250 * s), x1 = Math.round(100 * s), x2 = Math.round(275 * s);
        assertEquals(Color.BLUE, b.getPixel(132, 100));
        assertEquals(Color.RED, b.getPixel(x1, y));
        assertEquals(Color.BLACK, b.getPixel(x2, y));
        // The third photo takes the first slot of the second page, one page height lower.
        assertEquals(Color.MAGENTA, b.getPixel(x1, y + page));
        assertEquals("the last page's second image is left empty: the yellow page shows", Color.YELLOW, b.getPixel(x2, y + page));
        // The footer starts at 212 + 2 × 353 = 918; 2 px are trimmed on each side of the band to
        // keep clear of the page edges.
        Rect footer = new Rect(0, 212 + 2 * page + 2, 265, 212 + 2 * page + Math.round(200 * s) - 2);
        assertEquals(Color.WHITE, b.getPixel(5, footer.top + 5));
        // Green ink wider than 40 px shows the footer text drawn in its own #0a0 colour.
        assertTrue("the footer text in its own colour", ink(b, 1, footer).width() > 40);
    }
}
