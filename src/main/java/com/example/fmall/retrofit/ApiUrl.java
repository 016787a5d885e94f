/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: a Retrofit instance turns
 * each method into a request against its relative "api/app/..." path, resolved against that
 * instance's base URL. Write calls send their arguments as url-encoded form fields from a String
 * map, and most read calls send typed query parameters. Each typed return value is parsed into a
 * model class by a converter registered on the Retrofit instance. Observable results also need an
 * RxJava call adapter registered there. Several methods share one path but read the reply into
 * different model types, for example the three goodsType methods and the two exchangeList methods.
 */
package com.example.fmall.retrofit;

import com.example.fmall.gson.AdvInfo;
import com.example.fmall.gson.AssembrecordList;
import com.example.fmall.gson.Assmbledetailbean;
import com.example.fmall.gson.BagInfo;
import com.example.fmall.gson.CouPon;
import com.example.fmall.gson.EvaulateItem;
import com.example.fmall.gson.ExchageList;
import com.example.fmall.gson.Exchange;
import com.example.fmall.gson.ExchangeSuccess;
import com.example.fmall.gson.Fbag;
import com.example.fmall.gson.FbagDetail;
import com.example.fmall.gson.FbagOrder;
import com.example.fmall.gson.FbagOrderDetail;
import com.example.fmall.gson.FbagTui;
import com.example.fmall.gson.FbjfInfo;
import com.example.fmall.gson.FootPrint;
import com.example.fmall.gson.HomeTab;
import com.example.fmall.gson.LuckyRule;
import com.example.fmall.gson.MallMoudle;
import com.example.fmall.gson.MallTab;
import com.example.fmall.gson.MsgList;
import com.example.fmall.gson.Order;
import com.example.fmall.gson.OrderDetail;
import com.example.fmall.gson.Orderlistbean;
import com.example.fmall.gson.PayConfig;
import com.example.fmall.gson.Pintuan1;
import com.example.fmall.gson.Pintuan2;
import com.example.fmall.gson.PintuanBean;
import com.example.fmall.gson.PintuanDetailBean;
import com.example.fmall.gson.Pintuanmeberbean;
import com.example.fmall.gson.PlaceOrder;
import com.example.fmall.gson.PreferceInfo;
import com.example.fmall.gson.ProClass;
import com.example.fmall.gson.ProCollect;
import com.example.fmall.gson.Produce;
import com.example.fmall.gson.ProduceClassBean;
import com.example.fmall.gson.ProduceClassTitleBean;
import com.example.fmall.gson.ProduceDetail;
import com.example.fmall.gson.QQLogin;
import com.example.fmall.gson.Raddress;
import com.example.fmall.gson.Raward;
import com.example.fmall.gson.ShopCart;
import com.example.fmall.gson.ShopSpecPro;
import com.example.fmall.gson.SlidShow;
import com.example.fmall.gson.Spread;
import com.example.fmall.gson.SpreadRecord;
import com.example.fmall.gson.UerInfo;
import com.example.fmall.gson.UpdataVersion;
import com.example.fmall.gson.UserLog;
import com.example.fmall.gson.WxLogin;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiUrl {

    //发送验证码
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/sendCode")
    Observable<ResponseBody> sendcode(@FieldMap Map<String,String> map);


    //登录
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/registerOrLogin")
    Observable<UerInfo> postLogin(@FieldMap Map<String,String> map);

    //获取用户信息
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/userInfo")
    Call<UerInfo> getuserinfo(@FieldMap Map<String,String> map);

    //忘记密码
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/forgotPass")
    Observable<ResponseBody> forgetpass(@FieldMap Map<String,String> map);

    //修改密码
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/changeUserInfo")
    Observable<ResponseBody> modifypass(@FieldMap Map<String,String> map);


    //免密码登录
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/freePassword")
    Observable<UerInfo> nopass(@FieldMap Map<String,String> map);

    //添加地址
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/addAddress")
    Observable<ResponseBody> addAddress(@FieldMap Map<String,String> map);


    //删除地址
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delAddress")
    Observable<ResponseBody> deleAddress(@FieldMap Map<String,String> map);

    //编辑地址
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/modifyAddress")
    Observable<ResponseBody> editAddress(@FieldMap Map<String,String> map);

    /**
     * Fetches the saved addresses with a form POST rather than a GET, so the request keys, such as
     * the user's id, travel in the map as body fields. The reply is parsed into Raddress. As with
     * the other Observable methods, nothing is sent until the caller subscribes, and subscribing
     * twice sends two requests. The same map-based convention is used by addAddress, deleAddress
     * and editAddress above. Whatever keys each endpoint expects must therefore be put in the map
     * by the caller, because this interface names no fields.
     */
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/getAddress")
    Observable<Raddress> getAddress(@FieldMap Map<String,String> map);

    //幻灯片
    @GET("api/app/slideshow")
    Call<SlidShow> getSlid(@Query("page") int page, @Query("limit") int limit,
                           @Query("group_id") String group_id);

    //广告信息
    @GET("api/app/advInfo")
    Call<AdvInfo> getAdv(@Query("page_type") String page_type, @Query("group_val") String group_val);

    //首页导航
    @GET("api/app/navigationList")
    Call<HomeTab> getHomeTab(@Query("page") int page, @Query("limit") int limit);

    //热门搜索
    @GET("api/app/userLogList")
    Observable<UserLog> gethotsearch(@Query("page") int page, @Query("limit") int limit);

    //删除用户搜索记录
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delUserLog")
    Observable<ResponseBody> deluserlog(@FieldMap Map<String,String> map);

    //猜你喜欢(最新)
    @GET("api/app/guessLoveList")
    Call<Produce> getProduce(@Query("page") int page, @Query("limit") int limit);

    //猜你喜欢(热卖)
    @GET("api/app/guessLoveList2")
    Call<Produce> getProduce2(@Query("page") int page, @Query("limit") int limit,@Query("user_id") String user_id);

    //商品分类
    @GET("api/app/goodsType")
    Call<ProClass> getclass();

    //商品收藏列表
    @GET("api/app/goodsCollectList")
    Observable<ProCollect> getprocollect(@Query("user_id") String user_id, @Query("page") int page,
                                         @Query("limit") int limit);

    //商品详情
    @GET("api/app/goodsInfo")
    Observable<ProduceDetail> getgoodsinfo(@Query("id") String id, @Query("user_id") String user_id);

    //收藏商品
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/addlike")
    Observable<ResponseBody> addlike(@FieldMap Map<String,String> map);

    //删除收藏
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delGoodsCollect")
    Observable<ResponseBody> deleprocollect(@FieldMap Map<String,String> map);

    //加入购物车
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/addShopCart")
    Observable<ResponseBody> addshopcart(@FieldMap Map<String,String> map);

    //购物车列表
    @GET("api/app/ShopCartList")
    Observable<ShopCart> getshopcart(@Query("user_id") String user_id, @Query("page") int page,
                                     @Query("limit") int limit);

    //编辑购物车商品数量
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/editShopCart")
    Observable<ResponseBody> editshop(@FieldMap Map<String,String> map);

    //删除购物车商品
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delShopCart")
    Observable<ResponseBody> delshop(@FieldMap Map<String,String> map);

    //购物车提交订单前获取数据
    @GET("api/app/checkOrder")
    Observable<PlaceOrder> getOrder(@Query("user_id") String user_id, @Query("ids") String ids);

    //提交订单
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/createOrder")
    Observable<PlaceOrder> getsignleorder(@FieldMap Map<String,String> map);

    //用户最近浏览
    @GET("api/app/goodsLogList")
    Observable<FootPrint> getfootprint(@Query("user_id") String user_id, @Query("page") int page,
                                       @Query("limit") int limit);

    //提交单个商品订单
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/payGoods")
    Call<Order> getorderinfo(@FieldMap Map<String,String> map);

    //提交多个商品订单（购物车）
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/createCheckOrder")
    Call<Order> getsignleorderinfo(@FieldMap Map<String,String> map);

    //未付款订单
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/noPayGoods")
    Call<ResponseBody> nopay(@FieldMap Map<String,String> map);

    //支付配置列表
    @GET("api/app/payConfigList")
    Call<PayConfig> getPayConfig(@Query("page") int page, @Query("limit") int limit);

    //用户订单列表
    @GET("api/app/orderList")
    Call<Orderlistbean> getorderlist(@Query("user_id") String user_id, @Query("page") int page,
                                     @Query("limit") int limit,@Query("type") String type);

    //用户可用优惠券列表
    @GET("api/app/couponsList")
    Call<PreferceInfo> getprecoun(@Query("type") String type, @Query("user_id") String user_id, @Query("page") int page,
                                  @Query("limit") int limit);

    //用户优惠券列表
    @GET("api/app/couponList")
    Call<CouPon> getcoupon(@Query("user_id") String user_id,@Query("is_over") String is_over, @Query("type") String type,
                           @Query("page") int page,
                           @Query("limit") int limit);

    //领取优惠券
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/getCoupons")
    Call<ResponseBody> receivecon(@FieldMap Map<String,String> map);

    //删除用户优惠券
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delUserCoupon")
    Observable<ResponseBody> delusercon(@FieldMap Map<String,String> map);

    //商品规格及数量，价格
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/getPriceAndCount")
    Observable<ShopSpecPro> getshopspec(@FieldMap Map<String,String> map);

    //订单详情
    @GET("api/app/orderInfo")
    Observable<OrderDetail> getOrderInfo(@Query("id") String id);

    //删除订单
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delOrder")
    Observable<ResponseBody> delorder(@FieldMap Map<String,String> map);

    //确认收货（改变订单状态）
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/changeOrderStatus")
    Observable<ResponseBody> changeorder(@FieldMap Map<String,String> map);

    //改变其他订单状态
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/changeOtherOrderStatus")
    Observable<ResponseBody> changeotherorder(@FieldMap Map<String,String> map);

    //系统消息列表
    @GET("api/app/msgList")
    Observable<MsgList> getmsglist(@Query("user_id") String user_id,@Query("page") int page,
                                   @Query("limit") int limit);

    //待评论商品列表
    @GET("api/app/orderComment")
    Call<EvaulateItem> getorderevaulate(@Query("user_id") String user_id,@Query("page") int page,
                                        @Query("limit") int limit, @Query("is_comment") int is_comment);

    //评论
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/addComment")
    Observable<ResponseBody> addcomment(@FieldMap Map<String,String> map);

    //删除评论
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delComment")
    Call<ResponseBody> delcomment(@FieldMap Map<String,String> map);

    //版本升级
    @GET("api/app/appUpInfo")
    Call<UpdataVersion> getversion();

    //首页美天工程
    @GET("api/app/getActivity")
    Call<MallMoudle> getMallmoudle(@Query("page") int page, @Query("limit") int limit);

    //首页上面的导航栏
    @GET("api/app/home_cate_nav")
    Call<MallTab> getMalltab(@Query("page") int page, @Query("limit") int limit);

    //首页折扣专区分类列表
    @GET("api/app/goodsType")
    Call<ProduceClassTitleBean>getClassTitles(@Query("is_goods") String is_goods);

    //首页折扣专区
    @GET("api/app/goodsType")
    Call<ProduceClassBean>getClassContent(@Query("is_goods") String is_goods, @Query("type_id") int type_id,
                                          @Query("page") int page, @Query("limit") int limit);
    /**
     * Overloads the getFbagTab name used again further down. This four-argument form queries
     * goodsList and parses into Exchange. The two-argument form queries luckyBagTypeList and
     * parses into Fbag. Java picks the overload by argument count and types, so getFbagTab(1, 10)
     * reaches the type list, while getFbagTab(1, 10, "x", uid) reaches the goods list. Passing
     * null for goods_type or user_id omits that parameter from the URL instead of sending an empty
     * value. The result is a one-shot Call like the other list reads here.
     */
    @GET("api/app/goodsList")
    Call<Exchange> getFbagTab(@Query("page") int page, @Query("limit") int limit,
                               @Query("goods_type") String goods_type,@Query("user_id") String user_id);

    //搜索
    @GET("api/app/searchGoodsList")
    Call<Exchange> getsearch(@Query("page") int page, @Query("limit") int limit,
                              @Query("goods_key") String goods_key, @Query("spec_one_price_order") String spec_one_price_order,
                             @Query("goods_keyword") String goods_keyword,
                             @Query("type_id") String type_id,@Query("baoyou") String baoyou);


    //幸运规则
    @GET("api/app/goodsLuckyRules")
    Call<LuckyRule> getluckyrule();

    //福币福利介绍
    @GET("api/app/downParameters")
    Call<ResponseBody> downparameters(@Query("user_id") String user_id);

    //福币福利积分列表
    @GET("api/app/getUserLuckyCoinAndIntegral")
    Call<FbjfInfo> getuserfb(@Query("user_id") String user_id,@Query("page") int page,
                             @Query("limit") int limit,@Query("type") String type);

    //福币排行名单
    @GET("api/app/getRewardList")
    Call<Raward> getrawardlist(@Query("page") int page, @Query("limit") int limit,
                               @Query("lucky_id") String lucky_id);

    //福币福利列表
    @GET("api/app/luckyBagList")
    Call<BagInfo> getBag(@Query("page") int page, @Query("limit") int limit, @Query("type") String type,
                         @Query("classify") String classify);

    //获取一键登录手机号
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/oneKeyLogin")
    Call<UerInfo> authlogin(@FieldMap Map<String,String> map);

    //免费幸运体验
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/lucky_exp")
    Observable<ResponseBody> luckyexp(@FieldMap Map<String,String> map);

    //福币福利领取奖励（创建小订单）
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/createLuckyBagOrder")
    Observable<FbagOrder> getfbagorder(@FieldMap Map<String,String> map);

    //福币福利奖励订单列表
    @GET("api/app/LuckyBagRecord")
    Call<MsgList> gefbagorder(@Query("user_id") String user_id, @Query("page") int page,
                              @Query("limit") int limit, @Query("order_status") String order_status);

    //福币福利奖励订单详情
    @GET("api/app/smallOrderInfo")
    Observable<FbagOrderDetail> getsmllorder(@Query("type") String type, @Query("id") String id);

    //删除福币订单
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/delSmallOrder")
    Observable<ResponseBody> delsmallorder(@FieldMap Map<String,String> map);

    //获取福币信息
    @GET("api/app/LuckyBagOrderInfo")
    Observable<FbagOrder> getfbrecord(@Query("order_no") String order_no);

    //客服信息通信域名
    @GET("api/app/getDomain")
    Observable<ResponseBody> getDomain(@Query("android") String android,@Query("qudao") String qudao);

    //福币福利分类
    @GET("api/app/luckyBagTypeList")
    Call<Fbag> getFbagTab(@Query("page") int page, @Query("limit") int limit);

    //获取幸运福币的基本信息
    @GET("api/app/luckyBagInfo")
    Observable<FbagDetail> getfbaginfo(@Query("id") String id,@Query("user_id") String user_id);

    //获取福币幸运推广信息
    @GET("api/app/share_lucky")
    Observable<FbagTui> getfbagtui(@Query("page") int page, @Query("limit") int limit,
                                   @Query("onePoint") String onePoint,@Query("user_id") String user_id);


    //兑换商品
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/getExgoods")
    Observable<ResponseBody> getexgoods(@FieldMap Map<String,String> map);

    //积分兑换
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/pointsChange")
    Call<ExchangeSuccess> getexchangeorder(@FieldMap Map<String,String> map);

    //兑吧商品
    @GET("api/app/exchangeList")
    Observable<ExchageList> getexchagelist(@Query("user_id")  String user_id,@Query("page")int page,@Query("limit")int limit,
                                            @Query("type") String type);

    //兑换订单列表
    @GET("api/app/exchangeList")
    Call<MsgList> getexchageorder(@Query("user_id") String user_id, @Query("page") int page,
                                  @Query("limit") int limit, @Query("type") String type);

    //推荐好友
    @GET("api/app/generalizeInfo")
    Observable<Spread> getspread();

    //用户邀请列表
    @GET("api/app/inviteLogList")
    Observable<SpreadRecord> getinviterecore(@Query("user_id") String user_id,@Query("page") int page,
                                             @Query("limit") int limit);

    //微信授权登录
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/wxLogin")
    Observable<WxLogin> wxlogin(@FieldMap Map<String,String> map);

    //QQ授权登录
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/qqLogin")
    Observable<QQLogin> QQlogin(@FieldMap Map<String,String> map);

    //微信绑定
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/wxBind")
    Observable<UerInfo> bindwx(@FieldMap Map<String,String> map);

    //QQ绑定
    @FormUrlEncoded
    @Headers("Accept:application/json")
    @POST("api/app/qqBind")
    Observable<UerInfo> bindqq(@FieldMap Map<String,String> map);

    /********************************************拼团接口***********************/
    //首页拼团推荐列表
    @GET("api/app/getAssembleList")
    Call<Pintuan2>getassemblelist(@Query("page") int page,@Query("limit") int limit,
                                            @Query("type") int type);

    //拼团商城
    @GET("api/app/luckyBagList")
    Call<PintuanBean>getpingou(@Query("page") int page, @Query("limit") int limit, @Query("type") String type,
                               @Query("classify") String classify);
    //您的拼单记录
    @GET("api/app/assemble_record")
    Call<AssembrecordList>getassemblerecord(@Query("user_id") String user_id,@Query("state") String state,
                                             @Query("page") int page,@Query("limit") int limit);

    //拼单记录详情
    @GET("api/app/ass_record_detail")
    Call<Assmbledetailbean>getasscorddetail(@Query("user_id") String user_id,
                                             @Query("ass_id") String ass_id);

    //重新参团
    @POST("api/app/joinGroup")
    Call<ResponseBody> joinGroup(@Query("user_id") String user_id, @Query("ass_id") String ass_id);

    //参与拼团
    @GET("api/app/join_up")
    Call<Pintuanmeberbean> getmeber(@Query("ass_id") String ass_id, @Query("page") int page, @Query("limit") int limit);

    //首页拼团推荐列表影视主题
    @GET("api/app/getAssembleList")
    Call<Pintuan1>getassemblelistopt(@Query("page") int page,@Query("limit") int limit,
                                            @Query("type") int type);

    //针对影视类拼团详情接口
    @GET("api/app/assembleDetail")
    Call<PintuanDetailBean>getPintuanDetail(@Query("user_id") String user_id, @Query("ass_id") String ass_id);

    /****************************************一手用接口************************************/
    //上传图片
    @Headers({"Accept:application/json"})
    @Multipart
    @POST("api/app/imgUp")
    Observable<ResponseBody> uploadImage(@Query("user_id") String user_id, @Part() MultipartBody.Part file);

    //添加评价
    @Headers({"Accept:application/json"})
    @Multipart
    @POST("api/app/upload_ok")
    Observable<ResponseBody>uploadevimage(@Part() List<MultipartBody.Part> file);

}
