// Stands in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper): offers the
// gallery and the camera, shows the chosen image in a CropImageView, and on "OK" writes the crop as a JPEG in
// the cache folder and answers with its path in the extra "filePath" (see CropImage for the result codes).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    static final String EXTRA_GUIDELINES = "guidelines";
    private static final int PICK_REQUEST = 200;
    private static final int MAX_SIDE = 2048;

    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropImageView(this);
        cropView.setGuidelines((CropImageView.Guidelines) getIntent().getSerializableExtra(EXTRA_GUIDELINES));
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        root.addView(ok);
        setContentView(root);
        if (savedInstanceState == null) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            Intent chooser = Intent.createChooser(gallery, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            startActivityForResult(chooser, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap bitmap = null;
        if (data.getData() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // the second read below fails the same way
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2; // a large photo is read smaller
            }
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // bitmap stays null: answered as an error
            }
        } else if (data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data"); // the camera's picture when no output file is given
        }
        if (bitmap == null) {
            fail();
            return;
        }
        cropView.setImageBitmap(bitmap);
    }

    private void saveCrop() {
        Bitmap cropped = cropView.getCroppedImage();
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        if (cropped == null) {
            fail(); // no image was loaded
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            fail();
            return;
        }
        // The path goes back in a plain "filePath" extra, unlike the library, which puts a
        // CropImage.ActivityResult in its own extra for CropImage.getActivityResult to read.
        setResult(RESULT_OK, new Intent().putExtra("filePath", file.getAbsolutePath()));
        finish();
    }

    private void fail() {
        // The error answer carries an empty intent in this stub, while the library's carries the
        // exception inside its result extra.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
        finish();
    }
}
