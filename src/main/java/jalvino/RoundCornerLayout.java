/*
 * Clips a FrameLayout's children to rounded corners, each with its own radius, given in dp and
 * turned into pixels once at construction. Drawing goes into an offscreen layer: the children draw
 * first, then for each corner with a positive radius the area outside its quarter arc is filled
 * with a DST_OUT paint that erases those pixels, and restoring the layer composites the result.
 * The radius fields are public and are read on every draw.
 */
package jalvino;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class RoundCornerLayout extends FrameLayout {

    public float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    public Paint cornerPaint;
    public Paint layerPaint;

    public RoundCornerLayout(@NonNull Context context, float topLeftRadius, float topRightRadius,
                             float bottomLeftRadius, float bottomRightRadius) {
        super(context);
        this.topLeftRadius = DensityUtil.dp2px(topLeftRadius);
        this.topRightRadius = DensityUtil.dp2px(topRightRadius);
        this.bottomLeftRadius = DensityUtil.dp2px(bottomLeftRadius);
        this.bottomRightRadius = DensityUtil.dp2px(bottomRightRadius);

        // Erases the corner areas outside the arcs from the drawn layer
        cornerPaint = new Paint();
        // Under DST_OUT only the paint's alpha counts, so opaque white erases fully, and
        // anti-aliasing softens the arc edge.
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The layer keeps the erasing to the pixels drawn inside it.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                layerPaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        // Corners must be cut after super.dispatchDraw, because DST_OUT only removes pixels
        // already in the layer.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        canvas.restore();
    }

    public final void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius <= 0) return;

        Path path = new Path();
        path.moveTo(0, topLeftRadius);
        path.lineTo(0, 0);
        path.lineTo(topLeftRadius, 0);
        // With a 20px radius the path runs (0,20) to (0,0) to (20,0), then the arc in box
        // 0,0,40,40 starts at its top point (20,0) and sweeps 90 degrees back to (0,20), closing
        // off the sliver outside the curve.
        path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius <= 0) return;

        int width = getWidth();
        Path path = new Path();
        path.moveTo(width - topRightRadius, 0);
        path.lineTo(width, 0);
        path.lineTo(width, topRightRadius);
        // The arc starts at the box's right point (width, r) and sweeps back to its top point
        // (width - r, 0).
        path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius <= 0) return;

        int height = getHeight();
        Path path = new Path();
        path.moveTo(0, height - bottomLeftRadius);
        path.lineTo(0, height);
        path.lineTo(bottomLeftRadius, height);
        // Angle 90 is the box's bottom point (r, height), and sweeping on to 180 reaches its left
        // point (0, height - r).
        path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    public final void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius <= 0) return;

        int height = getHeight();
        int width = getWidth();
        Path path = new Path();
        path.moveTo(width - bottomRightRadius, height);
        path.lineTo(width, height);
        path.lineTo(width, height - bottomRightRadius);
        // Starts at the right point (width, height - r) and sweeps to the bottom point (width - r,
        // height).
        path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2,
                width, height), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

}
