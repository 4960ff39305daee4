package com.obletec.core.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import app.util.StringUtils;

import f.e.d.d.q;
import f.e.f.f.c_2;

public class CMBaseImageView extends SimpleDraweeView {
    private int placeholderResId = -1 ;

    public CMBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw null;
    }

    /**
     * Draws with anti-aliasing and bitmap filtering. Any exception thrown while drawing is printed
     * and swallowed, so it does not propagate out of the draw pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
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
            // Maps the view's ScaleType onto the matching q constant. MATRIX has no mapping, so
            // null is passed in that case.
            ScaleType scaleType = getScaleType() ;
            if (scaleType != null ) {
                q scaleTypeFrescoStyle = null ;

                if (ScaleType.FIT_XY == scaleType) {
                    scaleTypeFrescoStyle = q.a ;
                } else if (ScaleType.FIT_START == scaleType) {
                    scaleTypeFrescoStyle = q.b;
                } else if (ScaleType.FIT_CENTER == scaleType) {
                    scaleTypeFrescoStyle = q.c;
                } else if (ScaleType.FIT_END == scaleType) {
                    scaleTypeFrescoStyle = q.d;
                } else if (ScaleType.CENTER == scaleType) {
                    scaleTypeFrescoStyle = q.e;
                } else if (ScaleType.CENTER_CROP == scaleType) {
                    scaleTypeFrescoStyle = q.g;
                } else if (ScaleType.CENTER_INSIDE == scaleType) {
                    scaleTypeFrescoStyle = q.f_4;
                }

                this.getHierarchy().i(scaleTypeFrescoStyle) ;
            }

            c_2 request = c_2.i(Uri.parse(res)) ;
            request.k(true) ;

            // Only ids greater than zero count as a placeholder. The default of -1 means none.
            if (placeholderResId > 0 ) {
                request.j(new f.e.f.e.a(6,placeholderResId)) ;
            }
            request.a() ;
            throw null ;
        }

        try {
            throw new Exception("setImageUrl error url : " + res) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CMBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        throw null;
    }
}
