package com.galtafen.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The outline that the outlined layouts draw over their edges.
 */
class Outline {
	private final Paint paint = new Paint();

	Outline(int color, int strokeWidth) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	void draw(Canvas canvas, int width, int height) {
		float inset = paint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, width - inset, height - inset, paint);
	}
}
