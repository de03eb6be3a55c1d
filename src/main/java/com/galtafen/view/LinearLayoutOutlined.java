package com.galtafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws an outline of the given colour and width around its children.
 */
public class LinearLayoutOutlined extends LinearLayout {
	private final Outline outline;

	public LinearLayoutOutlined(Context context, int color, int strokeWidth) {
		super(context);
		outline = new Outline(color, strokeWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		outline.draw(canvas, getWidth(), getHeight());
	}
}
