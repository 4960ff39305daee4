package com.obletec.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.widget.ImageView;

import com.alralor.reader.DartSide;
import com.facebook.drawee.drawable.ScalingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMBaseImageViewTest {

    // J24: after the app's start (Fresco set up), setImageResource maps the scale type and sets a controller.
    @Test
    public void setImageResourceMapsScaleTypeAndSetsController() throws Exception {
        CMBaseImageView view = new CMBaseImageView(DartSide.launch(), null);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(android.R.drawable.star_on);
        assertEquals(ScalingUtils.ScaleType.CENTER_CROP, view.getHierarchy().getActualImageScaleType());
        assertNotNull(view.getController());
        assertTrue(view.getController().toString().contains("res://drawable/" + android.R.drawable.star_on));

        view.setScaleType(ImageView.ScaleType.FIT_START);
        view.setImageResource(android.R.drawable.star_off);
        assertEquals(ScalingUtils.ScaleType.FIT_START, view.getHierarchy().getActualImageScaleType());

        // A failing draw is swallowed.
        view.draw(new Canvas() {
            @Override
            public boolean clipRect(float left, float top, float right, float bottom) {
                throw new IllegalStateException("draw failed");
            }
        });
    }
}
