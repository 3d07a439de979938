/*
 * Draws a two-part colour chooser: a hue area whose grey overlay deepens downward, and below it a
 * bar shading from white through the chosen hue to black. A touch moves a cursor in either part,
 * and the view reads the pixel under it from a cached bitmap and passes it to the registered
 * listener. The hue bitmap is built on the first draw and then kept. The bar bitmap is rebuilt on
 * every draw from the pixel under the hue cross, so the pixel readers depend on a draw having
 * happened.
 */
package com.lantevo.french.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

	public static final int MIN_WIDTH = 0;
	public static final int MIN_HEIGHT = 45;
	/**
	 * The layout is counted from the bottom: a HEIGHT_BRIGHT_BAR bar, a HEIGHT_PARTS_GAP gap above
	 * it, and the colour area in the rest; for example, height 245 gives area rows 0-199, gap rows
	 * 200-204 and bar rows 205-244.
	 */
	public static final int HEIGHT_PARTS_GAP = 5;
	public static final int HEIGHT_BRIGHT_BAR = 40;
	public static final int HEIGHT_TEST_STRING = 20;
	
	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	private Bitmap _bmpColor = null;
	private Bitmap _bmpBright = null;
	/**
	 * _x and _y place the cross in the colour area and _x_Bright places the cursor column in the
	 * bar, all in view pixels that double as bitmap coordinates.
	 */
	private int _x = 0;
	private int _y = 0;
	private int _x_Bright = 50;
	private OnColorChangedListener _colorChanged = null;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChagnedListener(OnColorChangedListener listener) {
		_colorChanged = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The black fill is what shows through the gap strip between the two parts.
		canvas.drawColor(Color.BLACK);

		if ((this.getWidth() < MIN_WIDTH) && (this.getHeight() < MIN_HEIGHT)) {
			canvas.drawColor(Color.RED);
		} else {
			drawColorRect(canvas);
			drawColorRectCross(canvas);
			
			drawBrightBar(canvas);		
			drawBrightBarCross(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Centres both cursors; for example, w 300 and h 245 give _x 150, _y 100 and _x_Bright
		// 150.
		_x = w / 2;
		_y = (h - HEIGHT_BRIGHT_BAR - HEIGHT_PARTS_GAP) / 2;
		_x_Bright = w / 2;
	}
	
	private void onColorChanged(int color) {
		if (_colorChanged != null) {
			_colorChanged.onColorChanged(color);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect rect_color = getRectColorRect();
		Rect rect_bright = getRectBrightBar();

		// The two rectangles are separated by the gap, so at most one branch runs for an event.
		if (rect_color.contains(x, y)) {
			_x = x;
			_y = y;
			// Re-centring the brightness cursor picks the bar's midpoint, the colour under the cross.
			// The bar is rebuilt only on the next draw, so that colour is read from the colour area.
			_x_Bright = getWidth() / 2;
			invalidate();
			onColorChanged(getColorRect());
		}
		
		if (rect_bright.contains(x, y)) {
			_x_Bright = x;
			invalidate();				
			onColorChanged(getColor());
		}

		// Returning true claims the gesture, so move events keep arriving and dragging keeps
		// updating the colour.
		return true;
	}

	private Rect getRectColorRect() {
		return new Rect(0, 0, getWidth(), getHeight() - HEIGHT_BRIGHT_BAR - HEIGHT_PARTS_GAP);
	}

	private Rect getRectBrightBar() {
		// This works out to getHeight() - HEIGHT_BRIGHT_BAR, so the bar fills the bottom rows,
		// right below the gap.
		int y = getHeight() - HEIGHT_BRIGHT_BAR - HEIGHT_PARTS_GAP + HEIGHT_PARTS_GAP;		
		return new Rect(0, y, getWidth(), y + HEIGHT_BRIGHT_BAR);
	}

	private Bitmap createColorRect(int width, int height) {
		Bitmap bmpColor = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		// The hue stops fall every sixth of the width: red, yellow, green, cyan, blue, magenta,
		// and back to red at the right edge.
		int[] colors = new int[] {
				0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 
				0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
		};
		float[] positions = new float[] {
				0.0f, 0.16667f, 0.33333f, 0.5f, 0.66667f, 0.83333f, 1.0f
		};

		LinearGradient gradientRect = new LinearGradient(0, 0, width, 0,
				colors, positions, TileMode.MIRROR);
		// vertical gray overlay from transparent to opaque
		LinearGradient gradientAlpha = new LinearGradient(0, 0, 0, height,
				0x00808080, 0xFF808080, TileMode.MIRROR);

		Canvas canvas = new Canvas(bmpColor);
		Paint paint = new Paint();

		paint.setShader(gradientRect);
		canvas.drawRect(0, 0, width, height, paint);

		// Drawn over the hues, the grey gains alpha downward, so the top row keeps the pure hues
		// and the bottom row is opaque grey.
		paint.setShader(gradientAlpha);
		canvas.drawRect(0, 0, width, height, paint);

		return bmpColor;
	}

	private Bitmap createBrightBar(int brightColor, int width, int height) {
		Bitmap bmpBright = Bitmap.createBitmap(width, height,
				Config.ARGB_8888);
		// White at the left edge, the chosen colour at the centre and black at the right edge, so
		// x = width/2 gives back the chosen colour.
		int[] colors = new int[] {
				0xFFFFFFFF, brightColor, 0xFF000000
		};
		float[] positions = new float[] {
				0.0f, 0.5f, 1.0f
		};

		LinearGradient gradientBright = new LinearGradient(0, 0, width, 0,
				colors, positions, TileMode.MIRROR);
		Canvas canvas = new Canvas(bmpBright);
		canvas.drawColor(brightColor);
		Paint paint = new Paint();

		paint.setShader(gradientBright);
		canvas.drawRect(0, 0, width, height, paint);

		return bmpBright;
	}

	public int getColorRect() {
		return _bmpColor.getPixel(_x, _y);
	}

	public int getColorBright() {
		// Reading row 0 is enough, because the gradient is horizontal and every row of the bar is
		// the same.
		return _bmpBright.getPixel(_x_Bright, 0);
	}
	
	public int getColor() {
		return getColorBright();
	}

	private void drawColorRect(Canvas canvas) {
		if (_bmpColor == null) {
			_bmpColor = createColorRect(getWidth(), getHeight()	- HEIGHT_BRIGHT_BAR - HEIGHT_PARTS_GAP);
		}

		canvas.drawBitmap(_bmpColor, 0, 0, null);
	}

	private void drawBrightBar(Canvas canvas) {
		if (_bmpBright != null)
			_bmpBright.recycle();

		int y = getHeight() - HEIGHT_BRIGHT_BAR - HEIGHT_PARTS_GAP + HEIGHT_PARTS_GAP;
		// The bar is rebuilt from the pixel under the hue cross, so a new hue choice appears in
		// the bar on the next draw.
		_bmpBright = createBrightBar(getColorRect(), getWidth(), HEIGHT_BRIGHT_BAR);
		canvas.drawBitmap(_bmpBright, 0, y, null);
	}

	private void drawColorRectCross(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3.0f);
		
		int cross_size = 5;
		int x = _x;
		int y = _y;

		canvas.drawLine(x - cross_size, y, x + cross_size + 1, y, paint);
		canvas.drawLine(x, y - cross_size, x, y + cross_size + 1, paint);
	}

	public void drawBrightBarCross(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3.0f);

		int cross_size = 2;
		int x = _x_Bright;
		int y = getHeight() - HEIGHT_BRIGHT_BAR - HEIGHT_PARTS_GAP + HEIGHT_PARTS_GAP;

		// The tick is inset cross_size from the top and bottom of the bar, so for the 40 px bar it
		// runs from 2 to 38 px below the bar's top.
		canvas.drawLine(x, y + cross_size, x, y + cross_size + HEIGHT_BRIGHT_BAR - cross_size * 2, paint);
	}
	
	public void drawTestString(Canvas canvas) {
		Paint paint = new Paint();
		int color = getColor();
		paint.setColor(color);
		paint.setTextSize(16.0f);
		// The baseline is raised by the font descent so that descenders stay inside the view.
		canvas.drawText("你好，安卓！", 0, getHeight() - paint.getFontMetrics().descent, paint);
	}
}
