package com.obletec.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.widget.ImageView;

import com.alralor.reader.DartSide;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CMBaseImageViewTest {

    // In the started app, setImageResource maps the scale type and sets a controller; on screen the
    // view loads a PNG and Fresco reports its size.
    @Test
    public void showsImageOnScreen() throws Exception {
        Activity activity = DartSide.launch();
        CMBaseImageView view = new CMBaseImageView(activity, null);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(android.R.drawable.star_on);
        assertEquals(ScalingUtils.ScaleType.CENTER_CROP, view.getHierarchy().getActualImageScaleType());
        assertNotNull(view.getController());
        assertTrue(view.getController().toString().contains("res://drawable/" + android.R.drawable.star_on));

        File png = new File(activity.getCacheDir(), "cover_red.png");
        // A 7×5 bitmap, so that width and height cannot be confused in the final check.
        Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setImageURI(Uri.fromFile(png));
        AtomicReference<ImageInfo> shown = new AtomicReference<>();
        ((AbstractDraweeController) view.getController()).addControllerListener(new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                shown.set((ImageInfo) imageInfo);
            }
        });
        // Attaching the view to the window starts the load; pumpUntil runs the loopers until
        // onFinalImageSet stores the info.
        activity.setContentView(view);
        DartSide.pumpUntil(() -> shown.get() != null);
        assertEquals(7, shown.get().getWidth());
        assertEquals(5, shown.get().getHeight());
    }
}
