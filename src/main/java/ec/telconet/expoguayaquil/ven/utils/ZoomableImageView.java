/*
 * Keeps one Matrix as the only record of where the image sits: ajustarImagen resets it to a
 * centred fit whenever the drawable or the view size changes, and touch input then scales it
 * around the pinch focus or shifts it by finger movement. After every change, ajustarLimites maps
 * the drawable bounds through the matrix and shifts it back so no empty margin shows. The field
 * escala tracks zoom relative to that fit, so each reset returns it to 1. canScrollHorizontally
 * reads escala together with the mapped bounds to decide whether a horizontal swipe stays with the
 * image.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView que se amplía con dos dedos (hasta 4 veces) y se desplaza con uno. Sin ampliar, la
 * imagen se ve completa y centrada, y el ViewPager que la contiene puede pasar de página.
 */
public class ZoomableImageView extends ImageView {

    private static final float ESCALA_MAXIMA = 4f;

    private Matrix matriz;
    private ScaleGestureDetector detectorEscala;
    // ampliación respecto a la imagen ajustada a la vista (1 = sin ampliar)
    private float escala = 1f;
    private float ultimoX, ultimoY;
    private boolean arrastrando;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matriz = new Matrix();
        setScaleType(ScaleType.MATRIX);
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The gesture factor is applied to the accumulated zoom and clamped to [1,
                // ESCALA_MAXIMA], and the matrix gets only the ratio actually allowed; e.g. at
                // escala 3.5 a factor of 1.5 gives 5.25, clamped to 4, so the matrix scales by
                // 4/3.5 ≈ 1.143.
                float nuevaEscala = Math.max(1f, Math.min(escala * detector.getScaleFactor(), ESCALA_MAXIMA));
                float factor = nuevaEscala / escala;
                escala = nuevaEscala;
                matriz.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                ajustarLimites();
                return true;
            }
        });
        // In the constructor the width is still 0, so this only applies the identity matrix; the
        // real fit comes from onSizeChanged.
        ajustarImagen();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Like onSizeChanged and setImageResource, this re-fits the image and discards any current
        // zoom and pan.
        ajustarImagen();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        ajustarImagen();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustarImagen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so it tracks two-finger gestures while the
        // switch below handles one-finger panning.
        detectorEscala.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimoX = event.getX();
                ultimoY = event.getY();
                arrastrando = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // durante el pellizco el ViewPager no debe tomar el gesto
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                // Clearing the drag flag marks the stored position as stale, so the first later
                // single-finger move does not jump by the distance between fingers.
                arrastrando = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !detectorEscala.isInProgress()) {
                    // When arrastrando is false, this move only re-anchors ultimoX/ultimoY;
                    // translation starts from the next move.
                    if (arrastrando) {
                        matriz.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
                        ajustarLimites();
                    }
                    ultimoX = event.getX();
                    ultimoY = event.getY();
                    arrastrando = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger is at a different point than the one last stored, so the
                // position must be re-anchored before panning resumes.
                arrastrando = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                arrastrando = false;
                break;
        }
        // Returning true claims the whole gesture, so later move and up events keep arriving here.
        return true;
    }

    /**
     * Ampliada, la imagen se desplaza mientras le quede contenido hacia ese lado; si no, el
     * desplazamiento es del ViewPager.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getRectImagen();
        if (rect == null || escala <= 1f)
            return false;
        // direction < 0 asks whether content lies beyond the left edge; the half-pixel tolerance
        // keeps float rounding from reporting hidden content when an image edge sits on the view
        // edge.
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    /**
     * Imagen completa y centrada, sin ampliar.
     */
    private void ajustarImagen() {
        // The overridden setters can run from the superclass constructor, before matriz exists.
        if (matriz == null)
            return;
        Drawable drawable = getDrawable();
        int ancho = getWidth();
        int alto = getHeight();
        escala = 1f;
        matriz.reset();
        // With no drawable, a zero view size or no intrinsic size, the identity matrix is left in
        // place.
        if (drawable != null && ancho > 0 && alto > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int anchoImagen = drawable.getIntrinsicWidth();
            int altoImagen = drawable.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit; e.g. a 1000x500 image in a 400x800 view
            // gives min(0.4, 1.6) = 0.4, so it becomes 400x200 and is moved down by 300 to centre
            // it.
            float ajuste = Math.min((float) ancho / anchoImagen, (float) alto / altoImagen);
            matriz.postScale(ajuste, ajuste);
            matriz.postTranslate((ancho - anchoImagen * ajuste) / 2f, (alto - altoImagen * ajuste) / 2f);
        }
        setImageMatrix(matriz);
    }

    /**
     * Mantiene la imagen centrada en el eje en que cabe y sin bordes vacíos en el que no cabe.
     */
    private void ajustarLimites() {
        RectF rect = getRectImagen();
        if (rect != null) {
            matriz.postTranslate(desplazamiento(rect.left, rect.right, getWidth()),
                    desplazamiento(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matriz);
    }

    /**
     * Example in a 400 view: a span of 20..320 fits, so it returns 50 − 20 = 30; a span of
     * −500..300 returns 100, bringing its right edge to the view edge; a span of −100..500 covers
     * both edges, so it returns 0.
     */
    private static float desplazamiento(float inicio, float fin, int tamanoVista) {
        float tamano = fin - inicio;
        if (tamano <= tamanoVista)
            return (tamanoVista - tamano) / 2f - inicio;
        if (inicio > 0)
            return -inicio;
        if (fin < tamanoVista)
            return tamanoVista - fin;
        return 0;
    }

    private RectF getRectImagen() {
        Drawable drawable = getDrawable();
        if (drawable == null || matriz == null)
            return null;
        // mapRect yields the bounding box after all scaling and translation, in view coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matriz.mapRect(rect);
        return rect;
    }
}
