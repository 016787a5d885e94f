/*
 * Shows the tail numbers of an order and whether one of them hit the winning number. onCreate
 * reads the item count, winning number, starting number, hit flag and prize name from the
 * launching Intent. From the winning number's length it derives a tail width and generates one
 * zero-padded tail per purchased item, counting up from the start tail. The first 25 tails go to
 * the grid adapter and the rest wait in a second list until the look-more row is tapped. initview
 * runs before the extras are read because onCreate then writes into the views it found.
 */
package com.example.fmall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.PayResultAdapter;
import com.example.fmall.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class LookOrderActivity extends BaseActivity implements View.OnClickListener{

    TextView  trhirdorder,jizhongdesc,texttile,textnumber,textwechat,textalipay;
    RelativeLayout rl_title,lookmore,lookweixin,lookalpay,rl_zaici,rl_image_head,li_gridview;
    ImageView imagelook;
    MyGridView rl_gridview;
    LinearLayout li_top;
    /**
     * Raw Intent extras; start is later cut down to the trailing digits that match the winning
     * number's length.
     */
    String number,win,thirdorder,start,sendnames,is_win;
    /**
     * jibei is the tail modulus (10, 100 or 1000), and jiewei is one more than the tail digit
     * count and serves as the substring end in getstartnuber. startnumber is the current tail plus
     * jibei, so its leading digit can be stripped to keep zero padding.
     */
    int jibei,jiewei,startnumber;
    /**
     * Tails after the first 25, held back until look-more is tapped.
     */
    List<String> orderlist = new ArrayList<>();
    /**
     * Tails shown in the grid; the adapter is built on this list.
     */
    List<String> neworderlist = new ArrayList<>();
    PayResultAdapter adapter;
    /**
     * Screen density, used to convert dp to pixels.
     */
    float SCALE;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lookorder);
        SCALE = getResources().getDisplayMetrics().density;
        initview();
        orderlist =new ArrayList<>();
        neworderlist =new ArrayList<>();
        number = getIntent().getStringExtra("number");
        win = getIntent().getStringExtra("win");
        thirdorder = getIntent().getStringExtra("thirdorder");
        start = getIntent().getStringExtra("start");
        is_win = getIntent().getStringExtra("is_win");
        sendnames = getIntent().getStringExtra("sendnames");
        trhirdorder.setText(thirdorder);
        // For example, win "37" with start "1205" gives jibei 100, start "05", startnumber 105 and
        // jiewei 3.
        if(win.length()==1){
            jibei = 10;
            start = start.substring(start.length()-1, start.length());
            startnumber = Integer.parseInt(start)+10;
            jiewei = 2;
        }else if(win.length()==2){
            jibei = 100;
            start = start.substring(start.length()-2, start.length());
            startnumber = Integer.parseInt(start)+100;
            jiewei = 3;
        }else{
            jibei = 1000;
            // Here start keeps at most its last three digits.
            if (start.length() > 3) start = start.substring(start.length()-3, start.length());
            startnumber = Integer.parseInt(start)+1000;
            jiewei = 4;
        }
        // A hit hides the retry row. A miss shows it along with how many more items would reach
        // the winning tail.
        if(is_win.equalsIgnoreCase("1")){
            jizhongdesc.setText(getResources().getString(R.string.orderdesc)+start +"  "+ getResources().getString(R.string.jizhongdesc)+win);
            rl_zaici.setVisibility(View.GONE);
        }else{
            jizhongdesc.setText(getResources().getString(R.string.orderdesc)+start +"  "+ getResources().getString(R.string.nojizhongdesc)+win);
            rl_zaici.setVisibility(View.VISIBLE);
            int earnings =0;
            int s=Integer.parseInt(start);
            int w = Integer.parseInt(win);
            // Counts the consecutive tails from start through the winning tail, wrapping past
            // jibei. For s 3 and w 7 this gives 7-3+1 = 5. For s 90, w 5 and jibei 100 it gives
            // 100-90+5+1 = 16, which covers 90..99 and then 00..05. When s equals w, the else
            // branch runs.
            if(w>s){
                earnings = w-s+1;
            }else{
                earnings = jibei-s+w+1;
            }
            textnumber.setText("如果此次您购买"+earnings+"个,即可击中幸运数字获得"+sendnames+"奖励");
        }
        texttile.setText(getResources().getString(R.string.orderweihao)+"("+number+")"+getResources().getString(R.string.ge));
        int numbers = Integer.parseInt(number);
        // Small orders get a fixed grid height of 95dp, converted to pixels with rounding.
        if(numbers<=10){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) li_gridview.getLayoutParams();
            linearParams.height = (int) (95.0F * SCALE + 0.5F);
            li_gridview.setLayoutParams(linearParams);
        }
        // With one item the top section is hidden and no adapter is set on the grid.
        if(numbers>1){
            li_top.setVisibility(View.VISIBLE);
            rl_zaici.setBackgroundResource(R.drawable.zaicibg);
            // Each purchased item takes the next tail. startnumber keeps counting past jibei, and
            // getstartnuber keeps only the characters after the first.
            for(int i=0;i<numbers;i++){
                if(i<25){
                    neworderlist.add(getstartnuber(startnumber + "", jiewei));
                }else{
                    orderlist.add(getstartnuber(startnumber + "", jiewei));
                }
                startnumber++;
            }
            // The look-more row appears only when there are more than 25 tails.
            if(orderlist.size()>0){
                lookmore.setVisibility(View.VISIBLE);
            }
            adapter=new PayResultAdapter(this,neworderlist,win);
            rl_gridview.setAdapter(adapter);
        }else{
            li_top.setVisibility(View.GONE);
            rl_zaici.setBackgroundResource(R.drawable.zaicibgone);
        }

    }
    /**
     * 获取开始转换数字的第几位
     */
    public String getstartnuber(String startnumber,int i){
        try {
            // Keeps characters 1 through i-1, so "105" with i 3 gives "05" and "17" with i 2 gives
            // "7". If the string is shorter than i, the exception is printed and the input is
            // returned unchanged.
            startnumber = startnumber.substring(1, i);
        }catch (Exception e){
            e.printStackTrace();
        }
        return startnumber;
    }

    public void initview(){
        trhirdorder = (TextView) findViewById(R.id.trhirdorder);
        jizhongdesc = (TextView) findViewById(R.id.jizhongdesc);
        texttile = (TextView) findViewById(R.id.texttile);
        textnumber = (TextView) findViewById(R.id.textnumber);
        rl_title= (RelativeLayout) findViewById(R.id.rl_title);
        lookmore= (RelativeLayout) findViewById(R.id.lookmore);
        lookweixin= (RelativeLayout) findViewById(R.id.lookweixin);
        lookalpay= (RelativeLayout) findViewById(R.id.lookalpay);
        imagelook= (ImageView) findViewById(R.id.imagelook);
        rl_gridview= (MyGridView) findViewById(R.id.rl_gridview);
        rl_zaici= (RelativeLayout) findViewById(R.id.rl_zaici);
        textwechat= (TextView) findViewById(R.id.textwechat);
        textalipay= (TextView) findViewById(R.id.textalipay);
        rl_image_head= (RelativeLayout) findViewById(R.id.rl_image_head);
        li_gridview= (RelativeLayout) findViewById(R.id.li_gridview);
        li_top= (LinearLayout) findViewById(R.id.li_top);
        //标题栏高度适配
        int actionbar = getactionbar();
        // The height from getactionbar is added on top of the title bar's declared layout height.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        linearParams.height = linearParams.height + actionbar;
        rl_title.setLayoutParams(linearParams);
        // Only these four views send their clicks to onClick.
        lookmore.setOnClickListener(this);
        lookweixin.setOnClickListener(this);
        lookalpay.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.lookmore:
                lookmore.setVisibility(View.GONE);
                // Appends the held-back tails to the list passed to the adapter and asks the
                // adapter to redraw. Hiding the row first keeps these tails from being appended
                // twice.
                neworderlist.addAll(orderlist);
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.lookweixin://微信
                // The two payment tabs toggle. The tapped tab gets the highlighted background and
                // white text, the other goes transparent with description-colored text, and the
                // image switches to match.
                lookweixin.setBackgroundResource(R.drawable.weixinbg);
                lookalpay.setBackgroundColor(getResources().getColor(R.color.transparent));
                imagelook.setBackgroundResource(R.drawable.lookwechat);
                textwechat.setTextColor(getResources().getColor(R.color.white));
                textalipay.setTextColor(getResources().getColor(R.color.desctext));
                break;
            case R.id.lookalpay://支付宝
                lookalpay.setBackgroundResource(R.drawable.weixinbg);
                lookweixin.setBackgroundColor(getResources().getColor(R.color.transparent));
                imagelook.setBackgroundResource(R.drawable.lookalipay);
                textwechat.setTextColor(getResources().getColor(R.color.desctext));
                textalipay.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
