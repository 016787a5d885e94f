/*
 * A TextSwitcher that rolls single-line text vertically. makeView supplies each black, 14-size,
 * end-ellipsized TextView. init installs one in-animation and one out-animation, and both shift
 * their view by the switcher's full height. next() puts those two animations back if anything else
 * has replaced them, so the following text change rolls again.
 */
package com.example.fmall.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 滚动公共组件，继承TextSwitcher完成文本滚动动画，切换时文本上下平移
 * 
 * 注：此组件不包含文本的渐显渐隐效果
 */
public class ATScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context mContext;
	private Rotate3dAnimation mInUp;
	private Rotate3dAnimation mOutUp;

	public ATScrollTextView(Context context) {
		this(context, null);
	}

	public ATScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		/** 设置Factory */
		setFactory(this);
		/** 设置进入和退出动画 */
		mInUp = createAnim(true, true);
		// Both animations pass turnUp true and so share one direction sign; the incoming view ends
		// where the outgoing view started.
		mOutUp = createAnim(false, true);
		/** 设置进入动画 */
		setInAnimation(mInUp);
		/** 设置退出动画 */
		setOutAnimation(mOutUp);
	}

	/**
	 * 创建平移动画
	 * 
	 * @param turnIn true 导入动画，反之退出动画
	 * @param turnUp true由底向上动画，反之上向下
	 */
	private Rotate3dAnimation createAnim(boolean turnIn, boolean turnUp) {

		final Rotate3dAnimation rotation = new Rotate3dAnimation(turnIn, turnUp);

		// Each roll lasts 1200 ms.
		rotation.setDuration(1200);

		// With fill-after off, a view returns to its untransformed position once its animation
		// ends.
		rotation.setFillAfter(false);

		// The accelerating curve makes each roll start slowly and finish fast.
		rotation.setInterpolator(new AccelerateInterpolator());

		return rotation;
	}

	@Override
	public View makeView() {
		/** 实例化一个TextView，用来滚动显示文字 */
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.LEFT);
		tv.setTextSize(14); // 文字大小
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setEllipsize(TextUtils.TruncateAt.END); // 文本长度先用单行定义
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	/**
	 * Call this before changing the text to make sure the next switch uses the roll animations
	 * rather than ones set from outside.
	 */
	public void next() {
		/** 重新设置进入和退出动画 */
		if (getInAnimation() != mInUp) {
			setInAnimation(mInUp);
		}
		if (getOutAnimation() != mOutUp) {
			setOutAnimation(mOutUp);
		}
	}

	/**
	 * 按组件高度上下平移的动画
	 */
	class Rotate3dAnimation extends Animation {
		/** 判断是否是向上动画 */
		private final boolean mTurnUp;
		/** 判断是否是导入动画 */
		private final boolean mTurnIn;

		/**
		 * A new Camera is built on every initialize call, so each animation run starts from a
		 * fresh transform.
		 */
		private Camera mCamera;

		/**
		 * These hold the full width and height, not half of them.
		 */
		private float mCenterX, mCenterY;

		public Rotate3dAnimation(boolean turnIn, boolean turnUp) {
			mTurnIn = turnIn;
			mTurnUp = turnUp;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// Animation has no getHeight or getWidth, so these calls resolve to the enclosing
			// switcher's size rather than to the width and height parameters.
			mCenterY = getHeight();
			mCenterX = getWidth();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {

			final float centerXFinal = mCenterX;
			final float centerYFinal = mCenterY;
			final Camera camera = mCamera;
			// The sign is +1 for turnUp and -1 otherwise, and it flips the direction of the shift.
			final int rotateYDirection = mTurnUp ? 1 : -1;
			final Matrix matrix = transformation.getMatrix();

			camera.save();

			// 导入或导出动画
			if (mTurnIn) {
				// The incoming view moves from one full height away to rest; for a height of 100
				// the offset is -100 at time 0, -50 at 0.5 and 0 at 1.
				camera.translate(0.0f, rotateYDirection * mCenterY
						* (interpolatedTime - 1.0f), 0.0f);
			} else {
				// The outgoing view moves from rest to one full height away; for a height of 100
				// the offset goes 0, 50, 100.
				camera.translate(0.0f, rotateYDirection * mCenterY
						* (interpolatedTime), 0.0f);
			}

			camera.getMatrix(matrix);
			// restore undoes translate on the camera, so the offsets never add up across frames.
			camera.restore();
			matrix.preTranslate(-centerXFinal, -centerYFinal);
			matrix.postTranslate(centerXFinal, centerYFinal);
		}
	}

}
