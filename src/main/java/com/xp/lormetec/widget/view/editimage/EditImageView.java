/*
 * Shows one image inside a container with three handle views (push, whirling, close) around it,
 * and reports where the rotated image sits relative to a limit rectangle. The constructor reads
 * size attributes, inflates the layout and attaches the touch and click listeners. On the first
 * measure after an image is set, applyLayoutSize sizes and places the container and handles
 * through setViewToAttr and initOperateBtn. Later, updateButtons moves the handles to the rotated
 * corners. getPositionInParent and getLimitRect feed isOutOfLimit, whose result notifyPosition
 * sends to the callback. needsLayout is shared between onMeasure and the image setters.
 */
package com.xp.lormetec.widget.view.editimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.SizedItem;

public class EditImageView extends FrameLayout {

	private RelativeLayout touchLayout;//处理拖拽等操作的Layout
	private ImageView closeView;//关闭按钮的图标
	private ImageView pushView;//进行拉伸操作的按钮的图标
	private ImageView whirlingView;//旋转按钮的图标
	private RelativeLayout editContainer;//编辑图片的容器
	private ImageView editImage;//显示图片的控件
	private float attrWidth;//图片的宽
	private float attrHeight;//图片的高
	private Drawable pushDrawable;//拉伸按钮的图片
	private Drawable editDrawable;//需要显示的图片
	private int tiezhiCategory;//tiezhi所在的分类中id号
	
	EditImageCallback callback;
	private SizedItem tiezhi;
	
	/**
	 * -1 marks an unset position; setViewToAttr uses posX and posY only when they are above 0, so
	 * 0 also means centered.
	 */
	private int posX = -1;//容器的左边距，不大于0时居中显示
	private int posY = -1;
	/**
	 * In the parent's coordinates. Setting it to null turns checking off: getLimitRect then
	 * returns null and isOutOfLimit returns false.
	 */
	private Rect limitRect = new Rect(200,200,1000,1000); // 图片移动的边际 
	private final int ruleOne = 1;//按图片四个角的外接矩形进行限定
	private final int ruleTwo = 2;//按图片的中心位置进行限定
	private int limitRule = ruleTwo;//用于确定走上面的那个限定
	/**
	 * True means the one-time layout has already been applied. applyLayoutSize skips while it is
	 * true, and setImageDrawable and setImageSource reset it.
	 */
	private boolean needsLayout = false;
	/**
	 * Pixels per dp, computed once the super constructor has run, so getContext is usable here. At
	 * a density of 2.0, buttons default to 64 px and padding to 16 px.
	 */
	private float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
	        1, getContext().getResources().getDisplayMetrics());
	private float buttonWidth = 32 * density;//缩放，旋转，关闭的大小
	private float buttonHeight = 32 * density;
	private int padding = (int)(8 * density);//三个图标的padding
	public EditImageView(Context context) {
		this(context,null,0 );
	}
	
	public EditImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	//初始化
	public EditImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttrs(context, attrs);
		initViews(context);
	}
	
	//根据传入进来的点坐标计算外接矩形
	private Rect computeBounds(FloatPoint[] points) {
		if(points == null || points.length < 1) {
			return null;
		}
		float maxX = points[0].x;
		float minX = points[0].x;
		float maxY = points[0].y;
		float minY = points[0].y;
		for(int i = 1; i < points.length; i++) {
			if(points[i].x > maxX) {
				maxX = points[i].x;
			} 
			if(points[i].x < minX) {
				minX = points[i].x;
			} 
			if(points[i].y > maxY) {
				maxY = points[i].y;
			} 
			if(points[i].y < minY) {
				minY = points[i].y;
			}
		}
		DebugLog.d("EditImageView", "maxX=" + maxX + ";minX=" + minX + ";maxY=" + maxY + "minY=" + minY);
		return new Rect((int)minX, (int)minY, (int)maxX, (int)maxY);
	}
	
	
	//设置源图的大小
	private void applyLayoutSize(int widthMeasureSpec, int heightMeasureSpec) {
		DebugLog.i("EditImageView"  , "setParamsForView");
		ViewGroup.LayoutParams paramsalr = getLayoutParams();
		if(paramsalr == null || needsLayout) {
			return;
		}
		needsLayout = true;
		setViewToAttr(paramsalr.width == LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(widthMeasureSpec) : paramsalr.width,
				paramsalr.height == LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(heightMeasureSpec) : paramsalr.height);
	}
    
	private void initViews(Context context) {
		inflate(context, R.layout.edit_image_widget, this);
		pushView = (ImageView) findViewById(R.id.push_view);
		whirlingView = (ImageView) findViewById(R.id.whirling_view);
		editContainer = (RelativeLayout) findViewById(R.id.rl_edit);
		editImage = (ImageView) findViewById(R.id.edit);
		touchLayout = (RelativeLayout) findViewById(R.id.rl_touch);
		closeView = (ImageView) findViewById(R.id.close_image);
		// Push and whirling each get their own ScaleRotateTouchListener instance, built over the
		// same set of views.
		closeView.setOnClickListener(new CloseClickListener(this));
		editImage.setOnClickListener(new EditClickListener(this));
		if (whirlingView != null) {
			whirlingView.setOnTouchListener(new ScaleRotateTouchListener(this,context,
					editContainer, whirlingView, pushView,editImage,closeView));
		}

		if (pushView != null) {
			pushView.setOnTouchListener(new ScaleRotateTouchListener(this,context,
					editContainer, whirlingView, pushView,editImage,closeView));
		}

		if (touchLayout != null) {
			touchLayout.setOnTouchListener(new RotateTouchListener(pushView, whirlingView, editContainer,
					editImage, this,closeView));
		}

		editContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}
	
	//解析属性
	private void parseAttrs(Context context, AttributeSet attrs) {
		DebugLog.i("EditImageView", "parseAttr");
		if (attrs != null) {
			TypedArray s = context.obtainStyledAttributes(attrs,
					R.styleable.EditImageView);
			if (s != null) {
				// Attributes are read by index 0, 1, 3, 4 and 5, so their order in the styleable
				// must not change. With the default WRAP_CONTENT, an unset width or height makes the
				// container wrap its content.
				attrWidth = s.getDimension(0, LayoutParams.WRAP_CONTENT);
				attrHeight = s.getDimension(1, LayoutParams.WRAP_CONTENT);
				buttonWidth = s.getDimension(3, 32 * density);
				buttonHeight = s.getDimension(4, 32 * density);
				// The padding dimension is truncated to whole pixels.
				padding = (int)s.getDimension(5, 8 * density);
				s.recycle();
			}
		}
	}

	//初始化操作按钮的位置及大小属性
	private void initOperateBtn(FrameLayout.LayoutParams originLP, float alertWidth, float alertHeight) {
		DebugLog.d("EditImageView", "initOperateBtn");
		// set width, height, margin
		LayoutParams pushLP = (LayoutParams) pushView.getLayoutParams();
		pushLP.width = (int) buttonWidth;
		DebugLog.d("EditImageView", "mPushImageWidth=" + buttonWidth);
		pushLP.height = (int) buttonHeight;
		//通过中间的水平距离来设置图标的距离
		pushLP.leftMargin = (int) ((originLP.leftMargin + originLP.width) - ((originLP.width - alertWidth) / 2f) - buttonWidth / 2);
		pushLP.topMargin = (int) (originLP.topMargin + alertHeight - buttonHeight / 2);
		DebugLog.d("EditImageView", "leftMargin=" + pushLP.leftMargin);
		pushView.setLayoutParams(pushLP);
		DebugLog.i("EditImageView", "mPushImagePadding = " + padding);
		pushView.setPadding(padding, padding, padding, padding);
		
		LayoutParams whirlingLP = (LayoutParams) whirlingView.getLayoutParams();
		whirlingLP.width = (int) buttonWidth;
		whirlingLP.height = (int) buttonHeight;
		whirlingLP.leftMargin = (int) ((originLP.leftMargin + (originLP.width - alertWidth) / 2f) - buttonWidth / 2);
		whirlingLP.topMargin = (int) (originLP.topMargin + alertHeight - buttonHeight / 2);
		whirlingView.setLayoutParams(whirlingLP);
		whirlingView.setPadding(padding, padding, padding, padding);
		
		LayoutParams closeLP = (LayoutParams) closeView.getLayoutParams();
		closeLP.width = (int) buttonWidth;
		closeLP.height = (int) buttonHeight;
		closeLP.leftMargin = (int) ((originLP.leftMargin + originLP.width) - (originLP.width - alertWidth) / 2f - buttonWidth / 2);
		// Close sits on the top edge at the right; push and whirling sit on the bottom edge at
		// alertHeight.
		closeLP.topMargin = (int) (originLP.topMargin - buttonHeight / 2);
		closeView.setLayoutParams(closeLP);
		closeView.setPadding(padding, padding, padding, padding);
		DebugLog.d("EditImageView", "mRoot.setVisibility(View.VISIBLE)");
	}

	//进行属性链接，包括editContainer的大小的设计也是在这里
	private void setViewToAttr(int pwidth, int pheight) {
		DebugLog.d("EditImageView", "pwidth=" + pwidth);
		DebugLog.d("EditImageView", "pheight=" + pheight);
		DebugLog.d("EditImageView", "setViewToAttr");
		if (pushDrawable != null) {
			pushView.setImageDrawable(pushDrawable);
		}
		if (editDrawable != null) {
			editImage.setImageDrawable(editDrawable);
		}
		android.widget.FrameLayout.LayoutParams containLP = (FrameLayout.LayoutParams) editContainer
				.getLayoutParams();
		containLP.width = (int) attrWidth;
		containLP.height = (int) attrHeight;

		/**
		 * posX, posY 由 setPosition 设定，未设定时居中
		 */
		containLP.leftMargin = posX > 0 ? posX : (pwidth - editImage.getWidth()) / 2;
		containLP.topMargin = posY > 0 ? posY : (pheight - editImage.getHeight()) / 2;
		editContainer.setLayoutParams(containLP);

		initOperateBtn(containLP, attrWidth, attrHeight);
		/*
		 * 输出一堆信息
		 */
		DebugLog.d("EditImageView", "viewLP.width=" + containLP.width);
		DebugLog.d("EditImageView", "viewLP.height=" + containLP.height);
		DebugLog.d("EditImageView", "editImage.getWidth()=" + editImage.getWidth());
		DebugLog.d("EditImageView", "editImage.getHeight()=" + editImage.getHeight());
	}

	final EditImageView getSelf() {
		return this;
	}

	//返回图片的中心坐标
	private FloatPoint getImageCenter() {
		int x = editContainer.getLeft()
				+ editContainer.getWidth()
				/ 2;
		int y = editContainer.getTop()
				+ editContainer.getHeight()
				/ 2;
		 return new FloatPoint(x, y);
	}


	//点击时候的显示状态,这里只是显示编辑的边框
	public boolean isEditing() {
		// The push handle's visibility stands for the edit state, because showEditState and
		// hideEditState switch all three handles together.
		return pushView.getVisibility() == View.VISIBLE;
	}

	//图片四个角的外接矩形各边与限定边界的差值
	private Rect getLimit1Rect() {
		if (limitRect == null) {
			return null;
		}
		Rect parentRect = getPositionInParent();
		return new Rect(parentRect.left
				- limitRect.left, parentRect.top
				- limitRect.top, parentRect.right
				- limitRect.right, parentRect.bottom
				- limitRect.bottom);
	}

	//图片中心位置与限定边界的差值
	public Rect getLimit2Rect() {
		if (limitRect == null) {
			return null;
		}
		Rect parentRect = getPositionInParent();
		int px = parentRect.left
				+ (parentRect.right - parentRect.left) / 2;
		int py = parentRect.top
				+ (parentRect.bottom - parentRect.top) / 2;
		return new Rect(px - limitRect.left, py
				- limitRect.top, px - limitRect.right, py
				- limitRect.bottom);
	}

	/**
	 * Returns null for any rule other than 1 or 2; setLimitRule accepts only those two values.
	 */
	public Rect getLimitRect() {
		Rect result = null;
		if (limitRule == ruleOne) {
			result = getLimit1Rect();
		} else if (limitRule == ruleTwo) {
			result = getLimit2Rect();
		}
		return result;
	}

	/**
	 * The image is taken as horizontally centred in the container and spanning its full height.
	 * Its four corners are each passed, with the container's centre and rotation angle, through
	 * rotateBottomCorner or rotateTopCorner, and computeBounds boxes the results. The container
	 * must be laid out first, since the method reads getLeft and getWidth.
	 */
	public Rect getPositionInParent() {
		if (editContainer != null) {
			float angle = editContainer.getRotation();
			FloatPoint imgCenter = getImageCenter();
			
			FloatPoint imageLB = new FloatPoint(editContainer.getLeft() + (editContainer.getWidth() - editImage.getWidth()) / 2,
					editContainer.getTop() + editContainer.getHeight());
			
			FloatPoint realLB = ScaleRotateTouchListener.rotateBottomCorner(imgCenter, imageLB, angle);//获得了左下角的坐标
			DebugLog.d(TAG, "realLB=" + realLB.toString());
			FloatPoint imageRB = new FloatPoint(editContainer.getLeft() + (editContainer.getWidth() - editImage.getWidth()) / 2
					+ editImage.getWidth(), editContainer.getTop()
					+ editContainer.getHeight());
			FloatPoint realRB = ScaleRotateTouchListener.rotateBottomCorner(imgCenter, imageRB, angle);//获得右下角的坐标
			DebugLog.d(TAG, "realRB=" + realRB.toString());
			FloatPoint imageRT = new FloatPoint(editContainer.getLeft() + (editContainer.getWidth() - editImage.getWidth()) / 2
					+ editImage.getWidth(), editContainer.getTop());
			FloatPoint realRT = ScaleRotateTouchListener.rotateTopCorner(imgCenter, imageRT, angle);//右上角的坐标
			DebugLog.d(TAG, "realRT=" + realRT.toString());
			FloatPoint imageLT = new FloatPoint(editContainer.getLeft() + (editContainer.getWidth() - editImage.getWidth()) / 2,
					editContainer.getTop());
			
			FloatPoint realLT = ScaleRotateTouchListener.rotateTopCorner(imgCenter, imageLT, angle);//左上角的坐标
			DebugLog.d(TAG, "realLT=" + realLT.toString());
			return computeBounds(new FloatPoint[] { realLB, realLT, realRB, realRT });
		} else {
			return null;
		}
	}


	/**
	 * A null limit, from a null limitRect or an unmatched rule, counts as inside.
	 */
	public boolean isOutOfLimit() {
		Rect limitRect = getLimitRect();
		if (limitRect != null) {
			if (limitRect.left < 0 || limitRect.right > 0
					|| limitRect.top < 0 || limitRect.bottom > 0) {
				return true;
			}
		}
		return false;
	}
	
	//拖动操作完成后的操作
	public void notifyDone() {
		if (callback != null) {
			callback.onEditFinished(this);
		}
	}
	
	private static final String TAG = "EditImageView";
	
	/**
	 * 拖动后通知向外通知新的位置 
	 */
	public void notifyPosition() {
		if(callback != null) {
			callback.onPositionChanged(isOutOfLimit(),this);
		}
	}
	
	@SuppressLint("NewApi")
	public void updateButtons() {
		FloatPoint imageLB;
		DebugLog.d(TAG, "mContain.getLeft()=" + editContainer.getLeft());//相对父容器的左距
		DebugLog.d(TAG, "mContain.getWidth()=" + editContainer.getWidth());//容器的宽度，不是bitmap的宽度
		DebugLog.d(TAG, "meditImage.getWidth()=" + editImage.getWidth());//容器内部bitmap的宽度
		imageLB = new FloatPoint(editContainer.getLeft()
				+ (editContainer.getWidth() - editImage.getWidth())
				/ 2, editContainer.getTop() + editContainer.getHeight());//获得左下角的坐标
		float angle = editContainer.getRotation();//获得旋转角度
		//获得图片的中心
		FloatPoint imgCenter = getImageCenter();
		//由图片的左下角点距离中心的距离，就是旋转小圆图标距离中心的距离
		FloatPoint anglePoint = ScaleRotateTouchListener.rotateBottomCorner(imgCenter, imageLB, angle);
		DebugLog.d(TAG, "imageLB=(" + imageLB.x + "," + imageLB.y + ")");
		DebugLog.d(TAG, "anglePoint=(" + anglePoint.x + ","
				+ anglePoint.y + ")");
		LayoutParams whirlingParams = (LayoutParams) whirlingView.getLayoutParams();
		whirlingParams.leftMargin = (int) (anglePoint.x - buttonWidth / 2);
		whirlingParams.topMargin = (int) (anglePoint.y - buttonHeight / 2);
		whirlingView.setLayoutParams(whirlingParams);
		

		FloatPoint imageRight = new FloatPoint(editContainer.getLeft()
				+ (editContainer.getWidth() - editImage.getWidth())
				/ 2 + editImage.getWidth(), editContainer.getTop()
				+ editContainer.getHeight());
		anglePoint = ScaleRotateTouchListener.rotateBottomCorner(imgCenter, imageRight, angle);
		LayoutParams pushpParams = (LayoutParams) pushView.getLayoutParams();
		DebugLog.d(TAG, "imageRB=" + imageRight.toString());
		pushpParams.leftMargin = (int) (anglePoint.x - buttonWidth / 2);
		pushpParams.topMargin = (int) (anglePoint.y - buttonHeight / 2);
		pushView.setLayoutParams(pushpParams);
		pushView.setRotation(angle);

		FloatPoint rtPoint = new FloatPoint(editContainer.getLeft()
				+ (editContainer.getWidth() - editImage.getWidth())
				/ 2 + editImage.getWidth(), editContainer.getTop());
		anglePoint = ScaleRotateTouchListener.rotateTopCorner(imgCenter, rtPoint, angle);
		DebugLog.d(TAG, "closeAnglePoint=" + anglePoint.toString());
		
		LayoutParams closePLP = (LayoutParams) closeView.getLayoutParams();
		closePLP.leftMargin =(int)( anglePoint.x  - buttonWidth / 2);
		closePLP.topMargin =(int)( anglePoint.y - buttonHeight / 2);
		closeView.setLayoutParams(closePLP);
	}

	/**
	 * Acts only when the handles are hidden; it also adds the border background and raises this
	 * view above its siblings.
	 */
	public void showEditState() {
		DebugLog.d(TAG, "showEditState");
		if (pushView.getVisibility() != View.VISIBLE) {
			DebugLog.d(TAG, "showEditState");
			pushView.setVisibility(View.VISIBLE);
			whirlingView.setVisibility(View.VISIBLE);
			closeView.setVisibility(View.VISIBLE);
			editContainer.setBackgroundResource(R.drawable.edit_image_bg_border);
			bringToFront();
		}
	}

	/**
	 * Returns true only if it actually hid the handles, and false when they were already hidden.
	 */
	public boolean hideEditState() {
		if (pushView.getVisibility() == View.VISIBLE) {
			pushView.setVisibility(View.GONE);
			whirlingView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			editContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			return true;
		}else {
			return false;
		}
	}
	
	//获得容器的旋转角度
	public float getAngle() {
		return editContainer != null ? editContainer.getRotation() : 0;
	}
	
	/**
	 * Returns null unless the shown drawable is a BitmapDrawable.
	 */
	public Bitmap getBitmap() {
		Bitmap bm = null;
		if(editImage != null) {
			Drawable bd = editImage.getDrawable();
			if(bd instanceof BitmapDrawable) {
				bm = ((BitmapDrawable)bd).getBitmap();
			}
		}
		return bm;
	}
	
	//获得图片的宽高比
	public float getScale() {
		return attrWidth/attrHeight;
	}
	
	public void setEditImageCallback(EditImageCallback callback) {
		this.callback = callback;
	}

	public void setLimitRule(int rule) {
		if (rule == ruleTwo || rule == ruleOne) {
			limitRule = rule;
		}
	}


	/**
	 * Resetting needsLayout makes the next measure pass run setViewToAttr again.
	 */
	public void setImageDrawable(Drawable dw) {
		needsLayout = false;
		editImage.setImageDrawable(dw);
		requestLayout();
	}

	/**
	 * Updates attrWidth and attrHeight and the image's params now, but does not reset needsLayout,
	 * so the container size in setViewToAttr changes only after the next reset.
	 */
	public void setImageSize(int width, int height) {
		attrHeight = height;
		attrWidth = width;
		if(editImage != null) {
			RelativeLayout.LayoutParams imagelp = (RelativeLayout.LayoutParams) editImage.getLayoutParams();
			imagelp.width = width;
			imagelp.height = height;
			editImage.setLayoutParams(imagelp);
			requestLayout();
		}
	}

	/**
	 * Like setImageDrawable: clears needsLayout before requestLayout so the next measure re-places
	 * the container and handles.
	 */
	public void setImageSource(int resid) {
		editImage.setImageResource(resid);
		needsLayout = false;
		requestLayout();
	}

	public void setLimitRect(Rect limitRect) {
		this.limitRect = limitRect;
	}

	/**
	 * Applies the margins at once and stores them for setViewToAttr. Values of 0 or below take
	 * effect here, but a later setViewToAttr ignores them and centres the container instead.
	 */
	public void setPosition(int posX,int posY) {
		this.posX = posX;
		this.posY = posY;
		if(editContainer != null) {
			LayoutParams containerlp = (LayoutParams) editContainer.getLayoutParams();
			containerlp.leftMargin = posX;
			containerlp.topMargin = posY;
			editContainer.setLayoutParams(containerlp);
			requestLayout();
		}
	}
	
	public void setTiezhiCategory(int mCategory) {
		this.tiezhiCategory = mCategory;
	}
	
	public int getTiezhiCategory() {
		return tiezhiCategory;
	}

	public void setTiezhi(SizedItem tiezhi) {
		this.tiezhi = tiezhi;
	}
	
	public SizedItem getTiezhi() {
		return tiezhi;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		applyLayoutSize(widthMeasureSpec, heightMeasureSpec);
	}
}
