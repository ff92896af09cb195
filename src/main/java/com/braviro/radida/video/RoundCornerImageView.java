/*
 * Draws an ImageView with rounded corners. draw renders the normal view into an offscreen ARGB
 * bitmap, clears the four corner regions out of it, and copies the bitmap onto the real canvas.
 * The corner radius defaults to 5 and is scaled by screen density at construction. While the view
 * is pressed, onDraw adds a translucent dark overlay, and dispatchSetPressed invalidates so the
 * overlay appears and disappears.
 */
package com.braviro.radida.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
	private int radiusX = 5;
	private int radiusY = 5;
	private Paint cornerPaint;
	private Paint clearPaint;
	public RoundCornerImageView(Context context) {
		super(context);
		initPaints(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context, attrs);
	}
	
	/**
	 * Values set here are used as pixels without density scaling, and nothing is redrawn until the
	 * next draw.
	 */
	public void setRound(int round) {
		radiusX = round;
		radiusY = round;
	}
	
	private void initPaints(Context context, AttributeSet attrs) {
		//获取屏幕的密度
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts the default radius to pixels. On a density of 2.0, the default 5 becomes 10.
		radiusX *= scale;
		radiusY *= scale;
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.TRANSPARENT);
		cornerPaint.setAntiAlias(true);
		// SRC_OUT keeps source pixels only where the destination was empty, and the source colour
		// is transparent. So any path drawn with this paint leaves its pixels fully transparent.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		clearPaint = new Paint();
		clearPaint.setXfermode(null);
	}
	@Override
	public void draw(Canvas canvas) {
		// A bitmap the size of the view is allocated on every draw and recycled once it has been
		// copied.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		super.draw(c);
		drawTopLeftCorner(c);
		drawTopRightCorner(c);
		drawBottomLeftCorner(c);
		drawBottomRightCorner(c);
		canvas.drawBitmap(bitmap, 0, 0, clearPaint);
		bitmap.recycle();
	}
	
	private void drawTopLeftCorner(Canvas c) {
		Path path = new Path();
		path.moveTo(0, radiusY);
		path.lineTo(0, 0);
		path.lineTo(radiusX, 0);
		// The path is the corner square minus the quarter circle. With radius 10, it runs (0,10)
		// to (0,0) to (10,0), then the arc in the 20×20 box from -90° sweeping -90° returns to
		// (0,10).
		path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
		path.close();
		c.drawPath(path, cornerPaint);
	}
	
	private void drawBottomLeftCorner(Canvas c) {
		Path path = new Path();
		path.moveTo(0, getHeight() - radiusY);
		path.lineTo(0, getHeight());
		path.lineTo(radiusX, getHeight());
		path.arcTo(new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight()), 90, 90);
		path.close();
		c.drawPath(path, cornerPaint);
	}
	
	private void drawBottomRightCorner(Canvas c) {
		Path path = new Path();
		path.moveTo(getWidth() - radiusX, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - radiusY);
		path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		c.drawPath(path, cornerPaint);
	}
	
	private void drawTopRightCorner(Canvas c) {
		Path path = new Path();
		path.moveTo(getWidth(), radiusY);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - radiusX, 0);
		path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
		path.close();
		c.drawPath(path, cornerPaint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isPressed()) {
			canvas.drawColor(0x33000000);
		}
	}
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		invalidate();
	}
}
