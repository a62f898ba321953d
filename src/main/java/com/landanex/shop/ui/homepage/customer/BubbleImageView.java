/*
 * Draws an image clipped to a speech-bubble shape with rounded corners and a triangular arrow on
 * the left or right edge. Whenever the image or the view size changes, updateShader turns the
 * current bitmap into a BitmapShader on a new Paint. updateMatrix then scales that shader to cover
 * the view and centers it. onDraw builds the bubble path for the chosen side and fills it with the
 * paint, and draws nothing until both a drawable and a paint exist. Sizes default to dp values,
 * and XML attributes read in the constructors can override them.
 */
package com.landanex.shop.ui.homepage.customer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class BubbleImageView extends ImageView {

	// 变量定义
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private BitmapShader shader;
	private Paint paint;
	private Bitmap bitmap;
	private ColorFilter colorFilter;
	/**
	 * Field initializers run after the superclass constructor, so getContext is usable here for
	 * dpToPx.
	 */
	private int cornerRadius = dpToPx(10);
	private int arrowTop = dpToPx(40); // 箭头距离view顶部距离
	private int arrowWidth = dpToPx(20); // 三角形的宽度
	private int arrowLength = dpToPx(20); // 三角形的高度
	/**
	 * Distance the arrow tip sits above arrowTop; 0 puts the tip level with the arrow's upper base
	 * corner.
	 */
	private int arrowOffset = 0;
	/**
	 * 0 selects the left-arrow path in onDraw; any other value selects the right one.
	 */
	private int arrowSide = 0; // 箭头位置
	private int bitmapHeight;
	private int bitmapWidth;
	private Rect bounds;
	private Matrix matrix;

	public BubbleImageView(Context context) {
		super(context);
		readAttributes(null);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * 读取xml中设置气泡的角度，宽度，长度,定点位置,箭头偏移量,箭头位置
	 * 
	 * @param attrs
	 */
	private void readAttributes(AttributeSet attrs) {
		if (attrs != null) {
			// Dimensions are read in pixels and truncated to int; each default is the field's
			// current value.
			TypedArray attributes = getContext().obtainStyledAttributes(attrs,com.landanex.headline.R.styleable.BubbleImageView);
			cornerRadius = (int) attributes.getDimension(com.landanex.headline.R.styleable.BubbleImageView_bubble_cornerRadius,cornerRadius);
			arrowLength = (int) attributes.getDimension(com.landanex.headline.R.styleable.BubbleImageView_bubble_arrowLength,arrowLength);
			arrowOffset = (int) attributes.getDimension(com.landanex.headline.R.styleable.BubbleImageView_bubble_arrowOffset,arrowOffset);
			arrowTop = (int) attributes.getDimension(com.landanex.headline.R.styleable.BubbleImageView_bubble_arrowTop, arrowTop);
			// When bubble_arrowWidth is absent, the fallback is cornerRadius, as just read above,
			// not the 20 dp field default.
			arrowWidth = (int) attributes.getDimension(com.landanex.headline.R.styleable.BubbleImageView_bubble_arrowWidth, cornerRadius);
			arrowSide = attributes.getInt(com.landanex.headline.R.styleable.BubbleImageView_bubble_arrowSide, arrowSide);
			// recycle hands the TypedArray back to the framework; it must not be read afterward.
			attributes.recycle();

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// paint is created only once updateShader has a non-null bitmap, so nothing is drawn
		// before an image is set.
		if (getDrawable() == null || paint == null) {
			return;
		} else {
			// Content area in the view's own coordinates: a 200x100 view with padding 10 on every
			// side gives (10,10,190,90).
			RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
					getRight() - getLeft() - getPaddingRight(), getBottom()
							- getTop() - getPaddingBottom());
			Path path = new Path();
			if (arrowSide == 0) {
				buildLeftBubble(rect, path);
			} else {
				buildRightBubble(rect, path);
			}
			canvas.drawPath(path, paint);
		}

	}

	/**
	 * 建立左边气泡
	 * 
	 * @param rect
	 *            气泡大小
	 * @param path
	 *            气泡区域
	 */
	public void buildLeftBubble(RectF rect, Path path) {
		// Starts just right of the arrow strip on the top edge and runs clockwise through the
		// top-right, bottom-right and bottom-left corners. It then draws the arrow and closes
		// through the top-left arc, so the body spans rect.left+arrowWidth to rect.right.
		float topLeftDiameter = cornerRadius * 2;
		path.moveTo(cornerRadius + arrowWidth, rect.top);

		path.lineTo(rect.width(), rect.top); // top
		// top right corner
		path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top, rect.right,
				rect.top + cornerRadius * 2), 270, 90);
		path.lineTo(rect.right, rect.top);
		// bottom right corner
		path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.bottom
				- cornerRadius * 2, rect.right, rect.bottom), 0, 90);
		// bottom edge
		path.lineTo(rect.left + arrowWidth, rect.bottom);

		// bottom left corner
		path.arcTo(new RectF(rect.left + arrowWidth, rect.bottom
				- cornerRadius * 2, rect.left + topLeftDiameter + arrowWidth,
				rect.bottom), 90, 90);

		path.lineTo(rect.left + arrowWidth, arrowTop + arrowLength);

		// Example: with rect.left 0, arrowWidth 20, arrowTop 40, arrowLength 20 and offset 0, the
		// base runs (20,60) to (20,40) and the tip is (0,40).
		path.lineTo(rect.left, arrowTop - arrowOffset);

		path.lineTo(rect.left + arrowWidth, arrowTop);

		path.lineTo(rect.left + arrowWidth, rect.top);

		// top left corner
		path.arcTo(new RectF(rect.left + arrowWidth, rect.top, rect.left
				+ topLeftDiameter + arrowWidth, rect.top + topLeftDiameter),
				180, 90);

		path.close();
	}

	/**
	 * 建立右边气泡
	 * 
	 * @param rect
	 *            气泡大小
	 * @param path
	 *            气泡区域
	 */
	public void buildRightBubble(RectF rect, Path path) {
		float topLeftDiameter = cornerRadius * 2;
		// Mirror of the left bubble: the body spans rect.left to rect.right-arrowWidth, and the
		// arrow is drawn on the way down the right edge.
		path.moveTo(cornerRadius, rect.top);

		path.lineTo(rect.width(), rect.top); // top
		// top right corner
		path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth,
				rect.top, rect.right - arrowWidth, rect.top + cornerRadius * 2),
				270, 90);
		// right side
		path.lineTo(rect.right - arrowWidth, arrowTop);

		// The tip touches rect.right, arrowOffset pixels above arrowTop.
		path.lineTo(rect.right, arrowTop - arrowOffset);

		path.lineTo(rect.right - arrowWidth, arrowTop + arrowLength);

		path.lineTo(rect.right - arrowWidth, rect.height() - cornerRadius);
		// bottom right corner
		path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth,
				rect.bottom - cornerRadius * 2, rect.right - arrowWidth,
				rect.bottom), 0, 90);
		// bottom edge
		path.lineTo(rect.left, rect.bottom);

		// bottom left corner
		path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius * 2,
				rect.left + topLeftDiameter, rect.bottom), 90, 90);

		path.lineTo(rect.left, rect.top);

		// top left corner
		path.arcTo(new RectF(rect.left, rect.top, rect.left + topLeftDiameter,
				rect.top + topLeftDiameter), 180, 90);

		path.close();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size needs a new matrix, so the shader is rebuilt for the new bounds.
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// getDrawable after the super call returns the drawable resolved from the resource id.
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	/**
	 * @param drawable
	 *            The Drawable to convert to a Bitmap
	 * @return The Bitmap that represents the passed in Drawable, or null if the
	 *         passed in Drawable was null
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		// A null drawable gives null, and a BitmapDrawable returns its own bitmap. A ColorDrawable
		// becomes a 1x1 bitmap, which the CLAMP shader spreads over the whole bubble. Any other
		// drawable is rendered at its intrinsic size.
		if (drawable == null) {
			return null;
		}

		else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// createBitmap throws IllegalArgumentException for a width or height of 0 or less, as
			// for drawables with no intrinsic size. Either failure yields null, so updateShader
			// returns early and the previous paint stays in use.
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private void updateShader() {
		if (bitmap == null) {
			return;
		}

		// Create/update the shader
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		// init paint
		paint = new Paint();

		// The filter stored by setColorFilter reaches the paint only here, so it takes effect at
		// the next image or size change.
		if (colorFilter != null) {
			paint.setColorFilter(colorFilter);
		}

		paint.setAntiAlias(true);
		paint.setShader(shader);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		// updateMatrix depends on bitmapWidth and bitmapHeight set just above.
		updateMatrix();
		invalidate();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.colorFilter = cf;
	}

	private void updateMatrix() {
		float scale, dx = 0.f, dy = 0.f;
		matrix = new Matrix();
		matrix.set(null);
		bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());

		// Compares aspect ratios by cross-multiplying. Example: a 400x200 bitmap in a 100x100 view
		// gives 40000 > 20000, so scale = 0.5, the scaled width is 200, and dx = (100-200)*0.5 =
		// -50 centers it horizontally.
		if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
			scale = (float) bounds.height() / (float) bitmapHeight;
			dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = (float) bounds.width() / (float) bitmapWidth;
			dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
		}

		matrix.setScale(scale, scale);
		// Adding 0.5 then casting rounds positive offsets to whole pixels; since the cast
		// truncates toward zero, -50 becomes -49.
		matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

		shader.setLocalMatrix(matrix);
	}

	private int dpToPx(int dp) {
		// Converts using the display density and truncates; at density 2, 10 dp gives 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

}
