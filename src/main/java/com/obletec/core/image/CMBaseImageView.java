package com.obletec.core.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import app.util.StringUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class CMBaseImageView extends SimpleDraweeView {
    /**
     * Only a positive value makes setImageResource add resize options to the request.
     */
    private int placeholderResId = -1 ;

    public CMBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The filter clears no paint flags and sets ANTI_ALIAS and FILTER_BITMAP, so edges and
            // scaled bitmaps drawn by the superclass on this canvas are smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Any exception thrown while drawing is printed and swallowed, so it never propagates
            // out of onDraw.
            super.onDraw(canvas);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageResource(int resId) {
        String res = "res://drawable/" ;
        res = res + resId ;
        boolean isUrl = StringUtils.isNotEmpty(res) ;

        if (isUrl) {
            // Maps the view's ScaleType onto the matching Fresco ScaleType. MATRIX has no mapping, so
            // null is passed in that case.
            ScaleType scaleType = getScaleType() ;
            if (scaleType != null ) {
                ScalingUtils.ScaleType scaleTypeFrescoStyle = null ;

                if (ScaleType.FIT_XY == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.FIT_XY ;
                } else if (ScaleType.FIT_START == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.FIT_START;
                } else if (ScaleType.FIT_CENTER == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.FIT_CENTER;
                } else if (ScaleType.FIT_END == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.FIT_END;
                } else if (ScaleType.CENTER == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.CENTER;
                } else if (ScaleType.CENTER_CROP == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.CENTER_CROP;
                } else if (ScaleType.CENTER_INSIDE == scaleType) {
                    scaleTypeFrescoStyle = ScalingUtils.ScaleType.CENTER_INSIDE;
                }

                this.getHierarchy().setActualImageScaleType(scaleTypeFrescoStyle) ;
            }

            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(res)) ;
            // Progressive rendering lets a progressive JPEG appear in stages while it decodes.
            request.setProgressiveRenderingEnabled(true) ;

            if (placeholderResId > 0 ) {
                request.setResizeOptions(new ResizeOptions(6,placeholderResId)) ;
            }
            // setImageRequest starts the load through Fresco's pipeline, and the return keeps
            // control out of the logging block below.
            setImageRequest(request.build()) ;
            return ;
        }

        try {
            throw new Exception("setImageUrl error url : " + res) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor used when inflating with a default style attribute; like the two-argument one,
     * it only delegates to SimpleDraweeView.
     */
    public CMBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
