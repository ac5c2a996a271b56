/*
 * Draws a grey full ring with a blue arc over it, from the top going clockwise, as long as the
 * progress; setProgress stores the value and asks for a redraw.
 */
package com.brabelor.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle whose arc shows a progress from 0 to 100.
 */
public class ProgressWheel extends View {
	int progress = 0;
	final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG), barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(8);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(8);
		barPaint.setColor(Color.rgb(21, 101, 192));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by half of the 8-pixel stroke, so the ring isn't clipped at the view's edges.
		bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Starts at -90 degrees, the top. Example: progress 25 sweeps 25 * 360 / 100 = 90 degrees,
		// a quarter circle; the float divisor keeps fractions such as 3.6 for progress 1.
		canvas.drawArc(bounds, -90, progress * 360 / 100f, false, barPaint);
	}
}
