/*
 * A star rating view that draws a row of bitmaps, each star full, half or empty, from a float
 * selected count and a FULL or HALF status. The constructor reads the styled attributes, scales
 * all three bitmaps to one square size and picks the starting status. onMeasure and onDraw size
 * and place every star from the scaled normal bitmap. A touch down maps its x position to a new
 * count and status, redraws, and tells the listener only when either value changed.
 */
package com.example.fmall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.fmall.R;

public class RatingBar extends View {

    private int mStartTotalNumber = 5;                          //星星总数
    private float mSelectedNumber;                 //被选中的数量
    /**
     * Only applies to the last selected star; every star before it is drawn full.
     */
    private Status mStatus = Status.FULL;
    private Paint mPaint = new Paint();
    private Bitmap mStarNormal;
    private Bitmap mStarSelected;                 //选中的背景
    private Bitmap mStarHalf;                       //半选中
    private int mStartDistance;                  //每个星星的间距
    private float mStarWidth;                    //宽高
    private float mStarHeight;
    /**
     * True means only whole stars can be chosen; false allows half stars from touch and from the
     * initial count.
     */
    private boolean isFull;                        //是否是整颗星

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获得我们所定义的自定义样式属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // starNormal and starSelected are required and throw if absent; starHalf is optional.
        int n = a.getResourceId(R.styleable.RatingBar_starNormal, 0);
        if (n == 0) {
            throw new IllegalArgumentException("请设置属性 starNormal");
        }
        mStarNormal = BitmapFactory.decodeResource(getResources(), n);
        int k = a.getResourceId(R.styleable.RatingBar_starHalf, 0);
        if (k != 0) {
            mStarHalf = BitmapFactory.decodeResource(getResources(), k);
        }
        int m = a.getResourceId(R.styleable.RatingBar_starSelected, 0);
        if (m == 0) {
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        mStarSelected = BitmapFactory.decodeResource(getResources(), m);
        if (k == 0) {
            // With no half image, a half star is drawn with the selected bitmap, so it looks like
            // a full star.
            mStarHalf = mStarSelected;
        }
        float density = getResources().getDisplayMetrics().density; //获取像素密度
        mStartTotalNumber = a.getInt(R.styleable.RatingBar_startTotalNumber, mStartTotalNumber);//星个数 默认为5个
        mSelectedNumber = a.getFloat(R.styleable.RatingBar_selectedNumber, mSelectedNumber);//默认的填充个数
        mStartDistance = (int) a.getDimension(R.styleable.RatingBar_starDistance, 0); //星星的间距
        // The default star size is 24dp in pixels, e.g. 48.5f at density 2, later truncated to 48.
        float miniSize = 24 * density + 0.5f;
        mStarWidth = a.getDimension(R.styleable.RatingBar_starWitdh, miniSize);  //星的宽高
        mStarHeight = a.getDimension(R.styleable.RatingBar_starHeight, miniSize);
        isFull = a.getBoolean(R.styleable.RatingBar_isFull, true);

        a.recycle();

        // Every bitmap becomes a square of the larger of width and height, so 40 by 30 gives 40 by
        // 40.
        int size = (int) Math.max(mStarWidth, mStarHeight);
        if (size > 0) {
            mStarNormal = resetBitmap(mStarNormal, size);
            mStarSelected = resetBitmap(mStarSelected, size);
            mStarHalf = resetBitmap(mStarHalf, size);
        }
        // 处理是否只能是整颗星的情况
        if (!isFull) {
            // 计算mSelectedNumber的整数部分
            int intPart = (int) mSelectedNumber;
            // HALF when the fractional part is above 0 and at most 0.5. For example, 3.4 draws
            // three full stars and one half star, while 3 and 3.6 draw three and four full stars.
            if (mSelectedNumber > intPart && mSelectedNumber <= intPart + 0.5f) {
                mStatus = Status.HALF;
            }
        }


    }


    /**
     * 缩放 Bitmap
     */
    public Bitmap resetBitmap(Bitmap bitmap, int newSize) {
        // Always a square; the aspect ratio of the source is not kept.
        return Bitmap.createScaledBitmap(bitmap, newSize, newSize, true);
    }

    /**
     * Values outside 0 to the star total are ignored; mStatus is left unchanged, so a HALF status
     * still draws the last star as a half.
     */
    public void setSelectedNumber(int selectedNumber) {
        if (selectedNumber >= 0 && selectedNumber <= mStartTotalNumber) {
            mSelectedNumber = selectedNumber;
            invalidate();
        }

    }

    /**
     * Zero or negative totals are ignored; the size changes, so layout is requested along with the
     * redraw.
     */
    public void setStartTotalNumber(int startTotalNumber) {
        if (startTotalNumber > 0) {
            mStartTotalNumber = startTotalNumber;
            requestLayout();
            invalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom() + mStarNormal.getHeight();
        // The result from super is replaced, ignoring the parent's limits; with no padding, five
        // 48px stars spaced 8px apart give 5*48 + 4*8 = 272 wide and 48 high.
        int width = getPaddingLeft() + getPaddingRight() + mStarNormal.getWidth() * mStartTotalNumber + mStartDistance * (mStartTotalNumber - 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mStartTotalNumber; i++) {
            float left = getPaddingLeft();
            if (i > 0) {
                left = getPaddingLeft() + (mStarNormal.getWidth() + mStartDistance) * i;
            }
            float y = getPaddingTop();
            // Star i is selected when i < mSelectedNumber and full when i < mSelectedNumber - 1;
            // the one star left between gets the status. With 3.4 and HALF, stars 0 and 1 are
            // full, star 2 is half and star 3 is empty.
            if (i < mSelectedNumber) {
                if (i < mSelectedNumber - 1) {
                    canvas.drawBitmap(mStarSelected, left, y, mPaint);
                } else {
                    if (mStatus == Status.FULL) {
                        canvas.drawBitmap(mStarSelected, left, y, mPaint);
                    } else {
                        canvas.drawBitmap(mStarHalf, left, y, mPaint);
                    }
                }
            } else {

                canvas.drawBitmap(mStarNormal, left, y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float mX = event.getX();
                // The star index is found from equal slices of the whole width. With width 250 and
                // five stars a slice is 50, so x = 120 gives 120/50 + 1 = 3.4, truncated to 3.
                int selectedNumber = (int) (mX / (getWidth() / mStartTotalNumber) + 1);
                if (selectedNumber < 0) {
                    selectedNumber = 0;
                }
                if (selectedNumber > mStartTotalNumber) {
                    selectedNumber = mStartTotalNumber;
                }

                // 修改status
                Status statusTouch;
                float oneStar = getWidth() / mStartTotalNumber;
                // The touch is a full star when it lies past the middle of its slice: 120 - 50*2 =
                // 20 is not above 25, so this gives HALF.
                if (mX - oneStar * (selectedNumber - 1) > oneStar * 0.5f) {
                    statusTouch = Status.FULL;
                } else {
                    statusTouch = Status.HALF;
                }

                // 是否允许半颗
                if (isFull) {
                    statusTouch = Status.FULL;
                }

                // Redraw and notify only when the count or status really changes, so repeated taps
                // on the same spot fire once.
                if (mSelectedNumber != selectedNumber || statusTouch != mStatus) {
                    mSelectedNumber = selectedNumber;
                    mStatus = statusTouch;
                    invalidate();
                    if (mOnStarChangeListener != null) {
                        int realChoose = (int) (mSelectedNumber - 1);
                        // The listener gets the score and a zero-based star index; for the HALF
                        // example above that is 2.5 and 2, or 3.0 and 2 when isFull forces FULL.
                        float realPoint = (mStatus == Status.FULL) ? mSelectedNumber : mSelectedNumber - 0.5f;
                        mOnStarChangeListener.OnStarChanged(realPoint, realChoose < 0 ? 0 : realChoose);
                    }
                }
                break;
        }


        // Every event is consumed, so the view keeps getting the rest of the gesture, though only
        // ACTION_DOWN changes the rating.
        return true;
    }

    public OnStarChangeListener mOnStarChangeListener;

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mOnStarChangeListener = listener;
    }

    public interface OnStarChangeListener {
        void OnStarChanged(float realPoint, int pos);
    }

    //表示是半颗星 还是整颗星
    private enum Status {
        FULL, HALF;
    }
}
