/*
 * Fills a rounded rectangle with one color and outlines it with another, keeping the whole outline
 * inside the drawable's bounds. Each bounds change rebuilds a matrix that maps the full bounds
 * onto bounds inset by half the stroke width. onDraw then fills the shape as is and strokes it
 * through that matrix.
 */
package com.ixralin.feedbackcenter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A Drawable that draws a filled RoundRect and strokes its border inside the bounds.
 */
class DoubleBorderDrawable extends PaintDrawable {

    private Paint fillPaint;
    private Paint strokePaint;
    private float halfStroke;
    private Matrix matrix;
    private RectF bounds;
    private RectF insetBounds;

    DoubleBorderDrawable(
            int fillColor, int strokeColor, float strokeWidth, float radius, Rect padding) {
        matrix = new Matrix();
        bounds = new RectF();
        insetBounds = new RectF();
        // A stroke straddles its path, so the outline is drawn inset by half its width; a 4px
        // stroke on 100px-wide bounds is drawn on a 96px-wide shape.
        halfStroke = strokeWidth / 2;

        fillPaint = getPaint();
        fillPaint.setColor(fillColor);
        strokePaint = new Paint(fillPaint);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        setCornerRadius(radius);
        setPadding(padding);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        insetBounds.set(bounds);
        insetBounds.inset(halfStroke, halfStroke);
        matrix.setRectToRect(this.bounds, insetBounds, Matrix.ScaleToFit.FILL);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.draw(canvas, fillPaint);
        canvas.concat(matrix);
        shape.draw(canvas, strokePaint);
    }
}
