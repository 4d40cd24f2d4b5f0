/*
 * Holds app-wide settings and fixed data as static members, so nothing is ever instantiated.
 * Feature switches, tokens and flags are persisted through CacheUtil under fixed key strings, and
 * each getter falls back to a default until its setter has stored a value. Other static fields are
 * plain in-memory state shared by whoever reads or writes them, and reset when the process
 * restarts. The rest builds ready-made home-screen objects (a dynamic-list adapter and marquee
 * factories) and looks up a built-in table of sixteen gift animations by id or by name.
 */
package com.renrevo.haipa.apis;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.gongwen.marqueen.SimpleMF;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DyMF;
import com.renrevo.haipa.adapters.HomeDynamicChildAdapter;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.JpushMessageExtraBean2;
import com.renrevo.haipa.model.UserRegisterDataBean;
import com.renrevo.haipa.utils.CacheUtil;
import com.renrevo.haipa.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCofig {

    /**
     * Shared mutable instance; any code holding this reference sees the same object, so replacing
     * the field versus mutating the bean affects readers differently.
     */
    public static UserRegisterDataBean userRegisterDataBean = new UserRegisterDataBean();
    //动态开播
    public static boolean onlineDy = false;
    /**
     * Public mutable flags like this one are kept only in memory, unlike the CacheUtil-backed
     * settings below, so they return to their initial values on every process start.
     */
    public static boolean IsPush = true;



    public static String onlienSex = "男";
    /**
     * Action strings used to identify intents; senders and receivers must use the same constant
     * for delivery to match.
     */
    public final static String  HP_LOGIN="com.sibishi.haipa.LOGIN";
    public final static String  HP_TOLOGIN_MESSAG="com.sibishi.haipa.TOLOGIN";

    public final static String   HP_RY_MESSAGE="com.sibishi.haipa.MESSAGE";
    public final static String   HP_RY_MESSAGE_GIFT="com.sibishi.haipa.GIFTMESSAGE";
    public final static String   HP_JP_MESSAGE="com.sibishi.haipa.JPMESSAGE";
    public final static String   RONG_INTENT_ACTION_VOIP_HPCSINGLEVIDEO="io.rong.intent.action.voip.HPCSINGLEVIDEO";

    /**
     * Cache keys for the persisted settings; changing one of these strings makes previously stored
     * values unreachable and the getter falls back to its default.
     */
    private static String VideoEnable="IsOpenVideoEnable";
    private static String DynamicEnable="IsOpenDynamicEnable";
    private static String MessageEnable="IsOpenMessageEnable";
    private static String loginToken="loginToken";
    private static String Token="Token";

    private static String CloseVersion="CloseVersionKey";

    private static boolean isBeauty=true;
    /**
     * Defaults returned when nothing is cached yet: video and dynamic features start enabled,
     * messaging starts disabled.
     */
    private static boolean vEnable=true;
    private static boolean dEnable=true;
    private static boolean mEnable=false;
    private static boolean isFirst=false;
    private static boolean isCloseVersion=false;

    /**
     * 是否开启开播
     * @param IsOpenVideoEnable
     */
    public static  void  setIsOpenVideoEnable(boolean IsOpenVideoEnable){
        CacheUtil.setKeyValue(VideoEnable,IsOpenVideoEnable);
    }

    /**
     * 获取开播
     * @return
     */
    public static  boolean getIsOpenVideoEnable(){
        // The cast unboxes whatever CacheUtil returns, so the key must only ever hold a Boolean; a
        // value of another type stored under it would throw ClassCastException here.
        return  (boolean) CacheUtil.getKeyValue(VideoEnable,vEnable);

    }
    /**
     * 是否开启动态
     * @param IsOpenDynamicEnable
     */
    public static  void  setIsOpenDynamicEnable(boolean IsOpenDynamicEnable){
        CacheUtil.setKeyValue(DynamicEnable,IsOpenDynamicEnable);
    }

    /**
     * 获取动态
     * @return
     */
    public static  boolean getIsOpenDynamicEnable(){
        return  (boolean) CacheUtil.getKeyValue(DynamicEnable,dEnable);

    }
    /**
     * 是否开启消息功能
     * @param IsOpenMessageEnable
     */
    public static  void  setIsOpenMessageEnable(boolean IsOpenMessageEnable){
        CacheUtil.setKeyValue(MessageEnable,IsOpenMessageEnable);
    }

    /**
     * 获取消息
     * @return
     */
    public static  boolean getIsOpenMessageEnable(){
        // Unlike the video and dynamic switches, messaging reads as off until
        // setIsOpenMessageEnable(true) has been called once.
        return  (boolean) CacheUtil.getKeyValue(MessageEnable,mEnable);

    }


    public static  void  setBeauty(boolean Beauty){
        // The key is a literal rather than a field, so getBeauty must use the identical string to
        // read it back.
        CacheUtil.setKeyValue("beauty",Beauty);
    }
    /**
     * 美颜
     * @return
     */
    public static  boolean getBeauty(){
        return  (boolean) CacheUtil.getKeyValue("beauty",isBeauty);

    }

    public static  void  setLoginToken(String loginT){
        CacheUtil.setKeyValue(loginToken,loginT);
    }

    /**
     * 登陆token
     * @return
     */
    public static  String getLoginToken(){
        // Concatenating with the empty string converts whatever object the cache returns into a
        // String without a cast, whereas getToken below casts and so requires a String to be
        // stored.
        return  ""+CacheUtil.getKeyValue(loginToken,"");

    }

    public static  void  setToken(String Token1){
        CacheUtil.setKeyValue(Token,Token1);
    }

    /**
     * 登陆Token
     * @return
     */
    public static  String getToken(){
        return  (String) CacheUtil.getKeyValue(Token,"");

    }

    private  static  String  LastMessage="LastMessage";
    public static  void  setLastMessageId(String lastMessageId,int value){
        // The caller's string is used directly as the cache key, so every id gets its own entry
        // and shares one key space with the fixed keys above; choosing a name equal to one of them
        // would overwrite that setting.
        CacheUtil.setKeyValue(lastMessageId,value);
    }

    /**
     * id
     * @return
     */
    public static  int getLastMessageId(String lastMessageId){
        // Returns -1 when nothing was stored for this key; the cast requires an Integer under the
        // key.
        return  (int) CacheUtil.getKeyValue(lastMessageId,-1);

    }


    public static final  String  HP_GIFTID_KEY="giftid";
    /**
     * Public mutable map shared across the app; HashMap is not synchronized, so concurrent writers
     * from different threads need their own coordination.
     */
    public static HashMap<String,Boolean> hashMapLikes = new HashMap<>();


    public static  void  setCloseVersion(boolean Version){

        CacheUtil.setKeyValue(CloseVersion,Version);
    }

    public static  boolean getCloseVersion(){
        // Default is the literal false rather than the isCloseVersion field.
        return  (boolean) CacheUtil.getKeyValue(CloseVersion,false);
    }

    public static boolean IsRecordVideo=false;


    public static  void  setFirstApp(boolean First){
        CacheUtil.setKeyValue("firstappkey",First);
    }

    public static boolean getFirstApp(){
        // Reads true until setFirstApp(false) is stored, so callers can treat the first launch as
        // the case where no value exists yet.
        return (boolean) CacheUtil.getKeyValue("firstappkey",true);
    }


    /**
     * Builds a new adapter on every call, starting from null data and appending thirteen entries,
     * each with a media link as its describe field and a preview image as its sampling uri. The
     * add order, not the declaration order, sets the display order: the six mp4 entries (dm8 to
     * dm13, with jpg previews) come first, then the seven m3u8 entries (dm to dm7, with gif
     * previews). dm9 and dm10 carry identical links, so two visually duplicate items appear.
     */
    public static HomeDynamicChildAdapter homeDatas() {
        HomeDynamicChildAdapter adapter=new HomeDynamicChildAdapter(null);
        DynamicBean.DataBean dm=new DynamicBean.DataBean();
        dm.setDynamic_sampling_uri("http://n.sinaimg.cn/games/transform/20151231/shFm-fxmykrf2691104.gif");


        dm.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");


        DynamicBean.DataBean dm2=new DynamicBean.DataBean();
        dm2.setDynamic_sampling_uri("http://cms-bucket.nosdn.127.net/catchpic/f/f8/f8c32397236cf7cdf84f766f22f25c46.gif?imageView&thumbnail=550x0&tostatic=0");

        dm2.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");


        DynamicBean.DataBean dm3=new DynamicBean.DataBean();
        dm3.setDynamic_sampling_uri("http://n.sinaimg.cn/games/transform/20160202/UoEj-fxnzpkx5837857.gif");


        dm3.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");


        DynamicBean.DataBean dm4=new DynamicBean.DataBean();
        dm4.setDynamic_sampling_uri("http://img3.myhsw.cn/2016-09-14/0y2d21p4.gif");


        dm4.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");



        DynamicBean.DataBean dm5=new DynamicBean.DataBean();
        dm5.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");

        dm5.setDynamic_sampling_uri("http://n.sinaimg.cn/games/20160408/00LR-fxrckae7657873.gif");



        DynamicBean.DataBean dm6=new DynamicBean.DataBean();
        dm6.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");

        dm6.setDynamic_sampling_uri("http://n.sinaimg.cn/games/transform/20170319/rTW3-fycnyhk9337507.gif");





        DynamicBean.DataBean dm7=new DynamicBean.DataBean();
        dm7.setDynamic_describe("http://cdn.can.cibntv.net/12/201702161000/rexuechangan01/rexuechangan01.m3u8");

        dm7.setDynamic_sampling_uri("http://img.mp.itc.cn/upload/20170322/0072f321c568482dbcd56cd05cf34df4.gif");





        DynamicBean.DataBean dm8=new DynamicBean.DataBean();
        dm8.setDynamic_describe("http://mvvideo11.meitudata.com/5ba956063677b6929.mp4");

        dm8.setDynamic_sampling_uri("http://mvimg10.meitudata.com/5b98ff1403aed8441.jpg");


        DynamicBean.DataBean dm9=new DynamicBean.DataBean();
        dm9.setDynamic_describe("http://mvvideo10.meitudata.com/5b727e937885d1405.mp4");

        dm9.setDynamic_sampling_uri("http://mvimg10.meitudata.com/5b7278911bade8189.jpg");


        DynamicBean.DataBean dm10=new DynamicBean.DataBean();
        dm10.setDynamic_describe("http://mvvideo10.meitudata.com/5b727e937885d1405.mp4");

        dm10.setDynamic_sampling_uri("http://mvimg10.meitudata.com/5b7278911bade8189.jpg");



        DynamicBean.DataBean dm11=new DynamicBean.DataBean();
        dm11.setDynamic_describe("http://mvvideo10.meitudata.com/5ba502cc096f31071.mp4");

        dm11.setDynamic_sampling_uri("http://mvimg11.meitudata.com/5ba1f673af4cdd16q9aa4y4293.jpg");




        DynamicBean.DataBean dm12=new DynamicBean.DataBean();
        dm12.setDynamic_describe("http://mvvideo10.meitudata.com/5b028e051c3109237.mp4");

        dm12.setDynamic_sampling_uri("http://mvimg11.meitudata.com/5afe7b87f0cf16348.jpg");



        DynamicBean.DataBean dm13=new DynamicBean.DataBean();
        dm13.setDynamic_describe("http://mvvideo11.meitudata.com/5b6c18df83f749857_H264_4_1e23e2b548ad75.mp4");
        dm13.setDynamic_sampling_uri("http://mvimg10.meitudata.com/5b6c18dfae0cd5297.jpg");


        // Entries appear in the order they are appended here; reorder these calls to change the
        // list order.
        adapter.addData(dm8);
        adapter.addData(dm9);
        adapter.addData(dm10);
        adapter.addData(dm11);
        adapter.addData(dm12);
        adapter.addData(dm13);

        adapter.addData(dm);
        adapter.addData(dm2);
        adapter.addData(dm3);
        adapter.addData(dm4);
        adapter.addData(dm5);
        adapter.addData(dm6);
        adapter.addData(dm7);

        return adapter;
    }

    /**
     * Returns a fresh factory each call holding five lines; each line combines two names in two
     * fixed colours via StringUtil.colorFont, and Html.fromHtml parses the result so any HTML it
     * contains is rendered as styled spans instead of literal text.
     */
    public static SimpleMF<Spanned> homeTextBanner(Context context) {

        SimpleMF<Spanned> marqueeFactory=new SimpleMF<>(context);

        List<Spanned> spanneds=new ArrayList<>();
        String S1=  StringUtil.colorFont("大米", "#ED5564")+" 和 "+StringUtil.colorFont("小米","#00B7EE")+" 进行视频通话";
        String S2=  StringUtil.colorFont("唐老鸭", "#ED5564")+" 和 "+StringUtil.colorFont("米老鼠","#00B7EE")+" 进行视频通话";
        String S3=  StringUtil.colorFont("熊大", "#ED5564")+" 和 "+StringUtil.colorFont("熊二","#00B7EE")+" 进行视频通话";
        String S4=  StringUtil.colorFont("红太狼", "#ED5564")+" 和 "+StringUtil.colorFont("灰太狼","#00B7EE")+" 进行视频通话";
        String S5=  StringUtil.colorFont("鸣人", "#ED5564")+" 和 "+StringUtil.colorFont("小樱","#00B7EE")+" 进行视频通话";

        spanneds.add(Html.fromHtml(S1));
        spanneds.add(Html.fromHtml(S2));
        spanneds.add(Html.fromHtml(S3));
        spanneds.add(Html.fromHtml(S4));
        spanneds.add(Html.fromHtml(S5));

        marqueeFactory.setData(spanneds);
        return marqueeFactory;

    }

    /**
     * Same factory setup as above but with caller-supplied lines, which are passed straight to
     * setData without being copied or checked.
     */
    public static SimpleMF<Spanned> homeTextBanner(Context context, List<Spanned> spanneds) {

        SimpleMF<Spanned> marqueeFactory=new SimpleMF<>(context);

        marqueeFactory.setData(spanneds);

        return marqueeFactory;

    }



    /**
     * Marquee factory for push-message beans rather than styled text, using the project's DyMF
     * type in place of SimpleMF.
     */
    public static DyMF<JpushMessageExtraBean2> homeTextBanners(Context context, List<JpushMessageExtraBean2> spanneds) {

        DyMF<JpushMessageExtraBean2> marqueeFactory=new DyMF<>(context);

        marqueeFactory.setData(spanneds);
        return marqueeFactory;

    }



    /**
     * Rebuilds the full sixteen-entry table on every call, so both lookups below allocate a new
     * list each time. Ids run 1 to 16 and each name is a bracketed token mapped to a drawable
     * resource.
     */
    private  static    List<GifConfigBean> getConfigGifs(){
        List<GifConfigBean> gifConfigBeans=new ArrayList<>();
         gifConfigBeans.add(new GifConfigBean(1,"[爱心]", R.mipmap.ic_gif_aixing));
         gifConfigBeans.add(new GifConfigBean( 2,"[玫瑰]", R.mipmap.ic_gif_meigui));
         gifConfigBeans.add(new GifConfigBean( 3,"[啤酒]", R.mipmap.ic_gif_pijiu));
         gifConfigBeans.add(new GifConfigBean( 4,"[棒棒糖]", R.mipmap.ic_gif_bangbangtang));
         gifConfigBeans.add(new GifConfigBean( 5,"[烟花]", R.mipmap.ic_gif_yanhua));
         gifConfigBeans.add(new GifConfigBean( 6,"[飞吻]", R.mipmap.ic_gif_feiwen));
         gifConfigBeans.add(new GifConfigBean( 7,"[皇冠]", R.mipmap.ic_gif_huangguan));
         gifConfigBeans.add(new GifConfigBean( 8,"[告白]", R.mipmap.ic_gif_gaobai));
         gifConfigBeans.add(new GifConfigBean( 9,"[火箭]", R.mipmap.ic_gif_huojian));
         gifConfigBeans.add(new GifConfigBean( 10,"[红灯笼]", R.mipmap.ic_gif_denglong));
         gifConfigBeans.add(new GifConfigBean( 11,"[兰博基尼]", R.mipmap.ic_gif_lanbojili));
         gifConfigBeans.add(new GifConfigBean( 12,"[烂漫气球]", R.mipmap.ic_gif_qiqiu));
         gifConfigBeans.add(new GifConfigBean( 13,"[浪漫花雨]", R.mipmap.ic_giff_luohua));
         gifConfigBeans.add(new GifConfigBean( 14,"[拳头]", R.mipmap.ic_gif_quanji));
         gifConfigBeans.add(new GifConfigBean( 15,"[砖头]", R.mipmap.ic_gif_zhuantou));
         gifConfigBeans.add(new GifConfigBean( 16,"[马车]", R.mipmap.ic_gif_mache));

        return  gifConfigBeans;
    }


    /**
     * Scans the whole list without stopping early, so the last matching entry wins; since ids are
     * unique, at most one matches. For example, findGifId(9) returns the [火箭] entry, and an id
     * outside 1..16, such as 0, returns null.
     */
    public   static  GifConfigBean findGifId(int id){
        GifConfigBean configBean=null;
        for(GifConfigBean g:getConfigGifs()){
            if(g.getId()==id)configBean=g;
        }
        return  configBean;
    }
    /**
     * Matches by substring via indexOf, not equality, and keeps the last match because the loop
     * never breaks. For example, "花" occurs in both [烟花] (id 5) and [浪漫花雨] (id 13), so id 13 is
     * returned. A null name throws NullPointerException from indexOf, and text found in no entry
     * returns null.
     */
    public  static GifConfigBean findGifName(String name){
        GifConfigBean configBean=null;
        for(GifConfigBean g:getConfigGifs()){
            if(g.getName().indexOf(name)!=-1)configBean=g;
        }
        return  configBean;
    }

    /**
     * Another in-memory flag, kept only for the life of the process and never persisted.
     */
    public static boolean isBlack=false;



}
