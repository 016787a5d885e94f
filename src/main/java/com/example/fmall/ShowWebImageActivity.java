/*
 * Full-screen viewer that pages through a set of web images and lets each one be zoomed and panned
 * with a Matrix. onCreate splits the comma-separated "imgurl" extra into a leading URL and a page
 * list, and inflates one page per entry up front. setposition loads the chosen page's bitmap with
 * Glide, fits it through setVision and setcenter, and only then installs the activity as the
 * pager's touch listener. onTouch edits the shared matrix using savedMatrix, prev, mid and dist,
 * clamps it with boundary and CheckView, and returns flag from slideJudge. That flag decides
 * whether a gesture pans the image or reaches the ViewPager to change page.
 */
package com.example.fmall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.fmall.util.ImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

@SuppressLint("ClickableViewAccessibility")
public class ShowWebImageActivity extends Activity implements OnTouchListener {
    private TextView imageTextView = null;
    private String imagePath = null;
    /**
     * Page entries in page order; entry i belongs to the view arrayList.get(i).
     */
    List<ImageInfo> myListImage = new ArrayList<>();
    List<ImageInfo> idlList = new ArrayList<>();
    ViewPagerAdapter adapter;
    ImageView image;
    DisplayMetrics dm;
    /**
     * One pre-inflated page view per image, built by setNewsId; the adapter only adds and removes
     * these views and never inflates.
     */
    ArrayList<View> arrayList = new ArrayList<>();
    ViewPager viewPager;
    ImageInfo imageInfo = null;
    /**
     * Transform of the current page's image. setVision recreates it for every loaded bitmap, and
     * the gesture code edits it in place.
     */
    private Matrix matrix;
    /**
     * Fit-to-screen scale computed by minZoom. CheckView uses it as the lower bound while
     * pinching, and a second double tap resets to it.
     */
    float minScaleR;// 最小缩放比例
    static final float MAX_SCALE = 3f;// 最大缩放比例
    private Matrix matrixInit = new Matrix();
    // These matrices will be used to scale points of the image
    Matrix savedMatrix = new Matrix();
    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;// 初始状态
    static final int DRAG = 1;// 拖动
    static final int ZOOM = 2;// 缩放
    /**
     * A single-finger down sets this to DRAG only while zoomed, and a second finger sets ZOOM.
     * Every down and every pointer-up returns it to NONE.
     */
    int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    PointF prev = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing at the start of a pinch and the divisor of the pinch scale: a spacing of 300
     * against 200 scales by 1.5.
     */
    float dist = 1f;
    LayoutInflater mInflater;
    RelativeLayout lt;//文字的总图层
    ImageView back;//返回按钮
    /**
     * In practice this is true after a double-tap zoom-in or any pinch, and false after a
     * double-tap zoom-out; mouseDown starts a drag only while it is true.
     */
    boolean isclick;//判断用户是否点击了屏幕
    long lastClickTime = 0;
    /**
     * Milliseconds, compared against MotionEvent event times.
     */
    static final int DOUBLE_CLICK_TIME_SPACE = 300;// 双击时间
    float x,y,x0,y0,x2,y2,dis;


    /**
     * Factor a first double tap multiplies the matrix by, around the tap point.
     */
    float scale = 4;

    String url = null;
    float w, h;
    Bitmap bitmap;
    ProgressBar pro;
    LinearLayout progress;
    /**
     * Horizontal direction of the latest drag move, one of the three constants below. It keeps its
     * value into later gestures until another drag move changes it.
     */
    private String slide_dire = "INMOVE";
    private final String SLIDE_RIGHT = "SLIDE_RIGHT";
    private final String SLIDE_LEFT = "SLIDE_LEFT";
    private final String INMOVE = "INMOVE";

    private ExecutorService executorService;
    private long startTimeMills;
    private ViewTreeObserver viewTreeObserver;
    boolean dragging = true;
    private long waittime = 8000;
    int position = 0;
    private Map<Bitmap, String> imageViews = Collections.synchronizedMap(new WeakHashMap<Bitmap, String>());
    /**
     * Set by slideJudge and returned by onTouch. True consumes the event so the image pans; false
     * lets the ViewPager handle it and change page.
     */
    boolean flag;
    int itemposition;
    float textSize;
    boolean edit;
    int pos;
    TextView tv;
    View view;
    RectF rect;
    String imagurl;
    String[] shareImg;
    String[] shareStr;

    float oldscale = 0, newscale = 0;
    float recfheight;
    float recfwidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.show_webimage);
        viewPager = findViewById(R.id.viewpager);
        lt = findViewById(R.id.layout_text);
        back = findViewById(R.id.image);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowWebImageActivity.this.finish();
            }
        });
        dm = new DisplayMetrics();
        // Screen size in pixels; every fitting, centring and clamping step uses it as the
        // viewport.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        imagePath = getIntent().getStringExtra("imgurl");//获取String
        // Besides returning the list, this sets imagurl, which the search loop below needs.
        myListImage = getImageJson(imagePath);
        Log.i("myListImage","" + myListImage.size());
        adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // setNewsId fills arrayList and calls notifyDataSetChanged, so getCount is 0 until this
        // line runs.
        adapter.setNewsId(myListImage);
        // Opens on the first page whose URL equals the leading URL, ignoring case. For example,
        // "b,a,b" gives the list [a, b] and opens index 1. With no match, no page is loaded here
        // and no touch listener is installed.
        for (int i = 0; i < myListImage.size(); i++) {

            if (myListImage.get(i).getUrl().equalsIgnoreCase(imagurl)) {
                // Called directly because listener1 is attached only after this loop, so
                // setCurrentItem here triggers no setposition of its own.
                setposition(i);
                viewPager.setCurrentItem(i);
                break;
            }
        }
        // With a single page nothing can be selected later, so the loop above is the only load.
        if (myListImage.size() > 1) {
            viewPager.setOnPageChangeListener(listener1);
        }
    }

    public ViewPager.OnPageChangeListener listener1 = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Loads the newly selected page and repoints image, progress and matrix at it; the
            // caption layer also toggles on each page change.
            setposition(position);
            if (lt.getVisibility() == View.VISIBLE) {
                lt.setVisibility(View.GONE);
            } else {
                lt.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs once per loaded bitmap, after setVision. minZoom shrinks an image larger than the
     * screen, center places it, and the result is pushed to the view.
     */
    public void setcenter() {
        minZoom();
        center();
        image.setImageMatrix(matrix);
    }


    public void setposition(int i) {
        if (myListImage.get(i).getUrl() != null) {
            url = myListImage.get(i).getUrl();
            // Repoints the shared fields at this page; every gesture method then works on whatever
            // image holds.
            image = arrayList.get(i).findViewById(R.id.iv);
            progress = arrayList.get(i).findViewById(R.id.progress);
            // Captures this page's view so that a late Glide result for an earlier page can be
            // recognised.
            final ImageView target = image;
            // Cleared so the check after into() can tell whether the callback has already run.
            bitmap = null;
            Glide.with(this)
                    .asBitmap() // 加载静态图
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // A later setposition call has moved image to another page; the result
                            // is dropped so it cannot overwrite that page's bitmap.
                            if (target != image) {
                                return;
                            }
                            bitmap = resource;
                            if (bitmap != null) {
                                setVision();
                                // Touches are routed to onTouch only once a bitmap exists, because
                                // boundary and slideJudge read its size.
                                viewPager.setOnTouchListener(ShowWebImageActivity.this);
                            }
                        }
                    });
            // bitmap is non-null here only if Glide delivered the result before into() returned.
            // Otherwise the spinner shows until onResourceReady runs setVision, which hides it.
            if (bitmap == null) {
                progress.setVisibility(View.VISIBLE);
            } else {
                setVision();
                viewPager.setOnTouchListener(ShowWebImageActivity.this);
            }
        }
        // When the title is null, the previous page's title stays on screen. The counter is
        // 1-based, so index 0 of 3 pages reads "1/3".
        if (myListImage.get(i).getTitle() != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(myListImage.get(i).getTitle());
        }
        ((TextView) findViewById(R.id.tv_count)).setText((i + 1) + "/" + arrayList.size());
    }

    // 设置图片布局
    public void setVision() {
        matrix = new Matrix();
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        float scalex;
        float scaley;
        float deltaX = 0, deltaY = 0;

        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        //屏幕与图片的宽、高之比
        scalex = screenW / w;
        scaley = screenH / h;
        float minScale = Math.min(scalex, scaley);
        // Only an image smaller than the screen in both directions is enlarged here. A larger one
        // stays at scale 1 for minZoom to shrink.
        if (minScale > 1) {
            matrix.postScale(minScale, minScale);
            //获取缩放后的图片的宽度和高度
            RectF f = new RectF(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            // These hold the unscaled bitmap size because they are read before mapRect.
            recfheight = f.height();
            recfwidth = f.width();
            matrix.mapRect(f);
            if (minScale == scalex) {
                //说明当前是以宽来适应的屏幕，需要再竖直方向移动
                if (h < screenH) {
                    deltaY = (screenH - h) / 2 - f.top;
                    deltaX = 0;
                }
            } else if (minScale == scaley) {
                //说明当前是以高来适应的屏幕，需要在水平方向移动
                if (w < screenW) {
                    deltaX = (screenW - w) / 2 - f.left;
                    deltaY = 0;
                }
            }
        }
        // The final placement comes from setcenter, which recomputes position from the mapped
        // bounds. Example: a 540x600 bitmap on 1080x1920 scales by 2 to 1080x1200 and gets deltaY
        // 660. center then moves it by -300, so its top sits at 360.
        matrix.postTranslate(deltaX, deltaY);
        image.setImageBitmap(bitmap);
        progress.setVisibility(View.GONE);
        setcenter();
    }


    /**
     * Expects a BitmapDrawable: any other Drawable type makes the cast throw, and null returns
     * null.
     */
    public Bitmap drawToBmp(Drawable drawable) {
        return drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * 解析逗号分隔的图片地址，第一个为当前显示的图片
     *
     * @param imagePath url
     * @return 解析的图片地址
     */
    private List<ImageInfo> getImageJson(String imagePath) {
        // The input needs at least one comma; without one, indexOf returns -1 and substring
        // throws. "a,b,c" sets imagurl to "a" and returns [b, c]. String.split drops trailing
        // empty pieces, so "a,b," yields only [b].
        List<ImageInfo> list = new ArrayList<>();
        int index = imagePath.indexOf(",");
        imagurl = imagePath.substring(0, index);
        String JsonImg = imagePath.substring(index + 1, imagePath.length());
        String[] str = JsonImg.split(",");
        Log.i("myListImage",JsonImg+ "---" + str.length);
        for (int i = 0; i < str.length; i++) {
            imageInfo = new ImageInfo();
            imageInfo.setUrl(str[i] + "");
            list.add(imageInfo);
        }
        return list;
    }

    /**
     * Also points image and progress at the new page. After setNewsId they therefore refer to the
     * last page until setposition repoints them.
     */
    public View setview() {
        View view = getLayoutInflater().inflate(R.layout.page_test, null);
        image = view.findViewById(R.id.iv);
        progress = view.findViewById(R.id.progress);
        return view;
    }

    // 检验开区间
    private void CheckView() {
        // p[0] is the x scale (Matrix.MSCALE_X). Scale is clamped only during a pinch, while
        // centring runs for every event.
        float p[] = new float[9];
        matrix.getValues(p);
        if (mode == ZOOM) {
            if (p[0] < minScaleR) {
                oldscale = 0;
                // setScale replaces the whole matrix and drops its translation, so center() below
                // has to reposition the image.
                matrix.setScale(minScaleR, minScaleR);
            }
            // Above 8x (MAX_SCALE + 5), the pinch is undone back to the matrix saved when the
            // second finger went down.
            if (p[0] > MAX_SCALE + 5) {
                matrix.set(savedMatrix);
            }
        }
        center();
    }

    /**
     * Same ratio as setVision's minScale. For example, a 2160x1920 bitmap on a 1080x1920 screen
     * gives 0.5 and shrinks to 1080x960. The value is stored even when 1 or more, because
     * CheckView and the double-tap reset use it.
     */
    private void minZoom() {
        minScaleR = Math.min(
                (float) dm.widthPixels / (float) bitmap.getWidth(),
                (float) dm.heightPixels / (float) bitmap.getHeight());

        if (minScaleR < 1.0) {
            matrix.postScale(minScaleR, minScaleR);
        }
    }

    private void center() {
        center(true, true);
    }

    /**
     * Maps the bitmap bounds through a copy of matrix, then handles each axis in turn. An axis
     * smaller than the screen is centred; otherwise a gap at the top or left pulls that edge to 0,
     * and a gap at the far edge closes it. Example: height 960 on 1920 with top 0 gives deltaY
     * 480.
     */
    protected void center(boolean horizontal, boolean vertical) {
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            // 图片小于锁定区域，调整使其居中
            int screenHeight = dm.heightPixels;
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                // The bottom is aligned to the ImageView's own height, not the display height.
                deltaY = image.getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int screenWidth = dm.widthPixels;
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Needs two pointers; it is only called on a second finger down or on moves in ZOOM mode.
        // Fingers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // For the same fingers, (0,0) and (30,40), the midpoint is (15,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    // 按下
    public void mouseDown(MotionEvent event) {
        // Reset so the previous gesture's mode cannot carry into this one.
        mode = NONE;
        if (event.getPointerCount() == 1) {
            // 双指操作不触发
            long clickTime = event.getEventTime();// 双击触发判断
            // Downs at 1000 ms and 1200 ms are 200 apart, which is under 300, so the second down
            // toggles the zoom.
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
                changeSize(scale, scale, event.getX(), event.getY());
            } else if (isclick == true) {
                mode = DRAG;
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
            }
        }
        // Updated on every down, including a double tap, so a third quick tap toggles the zoom
        // again.
        lastClickTime = event.getEventTime();// 双击触发判断
    }

    private void changeSize(float scalex, float scaley, float x, float y) {
        if (isclick == true) {
            // The reset drops the translation; onTouch then re-centres the image through boundary
            // and CheckView and applies the matrix again.
            matrix.reset();
            matrix.postScale(minScaleR, minScaleR);
            isclick = false;
            oldscale = 0;
        } else {
            oldscale = 3;
            // Scales about the tap point, so that point stays still: a fit scale of 0.5 becomes
            // 2.0.
            matrix.postScale(scalex, scaley, x, y);
            isclick = true;
        }
        image.setImageMatrix(matrix);
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so a second finger arrives as ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mouseDown(event);
                break;
            // The caption layer toggles on every final lift, including at the end of a drag or
            // pinch.
            case MotionEvent.ACTION_UP:
                oldscale = newscale;

                if (lt.getVisibility() == View.VISIBLE) {
                    lt.setVisibility(View.GONE);
                } else {
                    lt.setVisibility(View.VISIBLE);
                }
                break;
            // Ends the pinch; the remaining finger does not drag until a new down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dist = spacing(event);
                // Snapshot that every ZOOM move rebuilds from, so scales do not compound between
                // moves.
                savedMatrix.set(matrix);
                midPoint(mid, event);
                mode = ZOOM;
                isfirst = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Rebuilt from savedMatrix plus the total offset since the down, so small
                    // moves never accumulate.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - prev.x, event.getY()
                            - prev.y);
                    if ((event.getX() - prev.x) < 0) {
                        slide_dire = SLIDE_LEFT;

                    } else if ((event.getX() - prev.x) > 0) {
                        slide_dire = SLIDE_RIGHT;
                    } else
                        slide_dire = INMOVE;
                } else if (mode == ZOOM) {
                    // The ratio is relative to the spacing when the pinch began and is applied
                    // around that pinch's midpoint.
                    float scale = spacing(event) / dist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);// 缩放
                    // Marks the image as zoomed, so a later single-finger down drags and a double
                    // tap resets.
                    isclick = true;
                }
                break;
            default:
                break;
        }
        // Geometry runs only once this page's bitmap has loaded.
        if (bitmap != null) {
            boundary();
            slideJudge(slide_dire);
            image.setImageMatrix(matrix);
            CheckView();// 图片位移处理
        }
        return flag;
    }

    boolean isfirst = true;

    /**
     * Works like center, but the bottom edge is measured against the screen, and edges already
     * flush give a zero shift.
     */
    private void boundary() {

        RectF f = new RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        matrix.mapRect(f);
        float deltaX = 0, deltaY = 0;
        float imageWidth = f.width();
        float imageHeight = f.height();
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        //图片内容的高度
        if (imageHeight < screenH) {
            // Example: image height 960 on a 1920 screen with top 100 gives 480 - 100 = 380.
            deltaY = (screenH - imageHeight) / 2 - f.top;
            System.out.println("位移：" + deltaY);
        } else if (f.top > 0) {
            deltaY = -f.top;
        } else if (f.bottom < screenH) {
            deltaY = screenH - f.bottom;
        }
        //图片内容的宽度
        if (imageWidth < screenW) {
            deltaX = (screenW - imageWidth) / 2 - f.left;
        } else if (f.left >= 0) {
            deltaX = -f.left;
        } else if (f.right <= screenW) {
            deltaX = screenW - f.right;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * The parameter shadows the field and carries its value.
     */
    private void slideJudge(String slide_dire) {
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        RectF f = new RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        matrix.mapRect(f);
        float imageWidth = f.width();
        // The image is wider than the screen and overhangs on both sides, so the image pans.
        if (imageWidth > screenW && f.left < 0 && f.right > screenW) {
            flag = true;
        } else if (imageWidth > screenW && f.left > 0 && slide_dire.equals(SLIDE_LEFT)) {
            flag = true;
        } else if (imageWidth > screenW && f.left >= 0 && slide_dire.equals(SLIDE_RIGHT)) {
            flag = false;
        } else if (imageWidth > screenW && f.right <= screenW && slide_dire.equals(SLIDE_RIGHT)) {
            flag = true;
        } else if (imageWidth > screenW && f.right <= screenW && slide_dire.equals(SLIDE_LEFT)) {
            flag = false;
        } else if (imageWidth <= screenW) {
            flag = false;
        } else {
            flag = false;
        }
    }

    /**
     * Serves the pre-inflated views in arrayList; the count follows arrayList, not the data list.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        String categoryId;
        Context context;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public void destroyItem(View container, int index, Object object) {
            ((ViewPager) container).removeView(arrayList.get(index));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return (arrayList != null) ? arrayList.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int index) {
            ((ViewPager) container).addView(arrayList.get(index));
            return arrayList.get(index);
        }

        /**
         * Appends to arrayList without clearing it, so each call adds one more page per entry.
         */
        public void setNewsId(List<ImageInfo> idlList2) {
            // 填充数据源
            idlList = idlList2;
            // 循环生成图片资源ID
            for (int i = 0; i < idlList.size(); i++) {
                // 填充图片到ViewPager中
                View view = setview();
                arrayList.add(view);
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no pager state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the pager from its adapter and pages before the activity is torn down.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

}
