package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager para galerías con imágenes ampliables: ignora el IllegalArgumentException
 * ("pointerIndex out of range") que lanza ViewPager cuando un gesto de pellizco termina dentro de
 * una página.
 */
public class GaleriaViewPager extends ViewPager {

    public GaleriaViewPager(Context context) {
        super(context);
    }

    public GaleriaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
