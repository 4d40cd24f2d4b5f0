/*
 * Shows a vertical, one-item-per-page feed of posts that opens at the position passed in the
 * launch intent, fetches further pages from the server when scrolled to the end, and refreshes the
 * like, comment and follow state of whichever page comes to rest. initView attaches a
 * PagerSnapHelper, a vertical LinearLayoutManager and the adapter; initData then fills the adapter
 * from the intent's MapObject and derives the page counter; onStart jumps to CurrentIndex and,
 * after 200 ms, starts that item. Scroll-state changes drive playback: dragging or settling stops
 * every laid-out video, and going idle starts the settled item and may call loadDatas. Every
 * playback and refresh path reads an item view's tag back as its DynamicBean.DataBean.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.DynamicDetailsPagerAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.dynamic.bean.DynamicDeatilsBean;
import com.renrevo.haipa.fragments.GiftFragment;
import com.renrevo.haipa.fragments.PublishCommentShowFragment;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.GifConfigBean;
import com.renrevo.haipa.model.IsFollowBean;
import com.renrevo.haipa.model.MapObject;
import com.renrevo.haipa.model.listGiftConfigBean;
import com.renrevo.haipa.utils.AnimUtils;
import com.renrevo.haipa.utils.GroupUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.video.IjkVideoView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DynamicDeatilsPager2Activity extends BaseActivity {

    /**
     * Adapter position of the current page. initData seeds it from the "CurrentIndex" extra, each
     * idle scroll sets it to the last visible position, and onStart reads it to jump back and
     * resume.
     */
    private int CurrentIndex;
    private Context mContext;

    private RecyclerView recyclerViewPager;
    /**
     * Position the snap helper chose for the most recent fling, written inside
     * findTargetSnapPosition.
     */
    private int mCurrentPagerPostion = 0;
    private PagerSnapHelper snapHelper;
    private DynamicDetailsPagerAdapter dynamicDetailsPagerAdapter;
    /**
     * An item view is appended each time a video page comes to rest, so the same view can appear
     * more than once.
     */
    private List<View> videos = new ArrayList<>();//存储视频
    private LoginBean.DataBean sinfo;
    private String sex = "";
    /**
     * Page number of the last page requested. initData sets it to the count of groups that
     * GroupUtils returns for the initial list, so the first loadDatas asks for the page after
     * those.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set by any null, data-less or zero-length page response. Nothing in this class clears it, so
     * once it is true loadDatas returns without a request.
     */
    private boolean isEmpty = false;

    /**
     * initData reads back "CurrentIndex" and "keymodel". The MapObject must hold the starting List
     * of DynamicBean.DataBean under the key "data", or initData fails.
     */
    public static void runActivity(Context context,String data,int currentindex,MapObject mapObject ){
        Intent intent= new Intent(context,DynamicDeatilsPager2Activity.class);
        intent.putExtra("msg_id",data);
        intent.putExtra("CurrentIndex",currentindex);
        intent.putExtra("keymodel",mapObject);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_dynamicpager;
    }

    private GifImageView mIvGifshow;
    public static String TAG = "DynamicDeatilsPagerActivity";
    @Override
    public void initView() {
        mContext = this;
        recyclerViewPager = findViewById(R.id.recyclerViewPager);
        mIvGifshow = findViewById(R.id.mIvGifshow);
        // findTargetSnapPosition records the fling target before returning it unchanged;
        // findSnapView only logs the tag of the view being snapped to.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                mCurrentPagerPostion = targetPos;
                return targetPos;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View snapView = super.findSnapView(layoutManager);
                Log.e(TAG, "tag: "+snapView.getTag());
                return snapView;
            }
        };
        // Once attached, a fling or drag ends with one item aligned as the page, which the idle
        // branch of the scroll listener treats as the current post.
        snapHelper.attachToRecyclerView(recyclerViewPager);
        linearLayoutManager = new LinearLayoutManager( this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerViewPager.setLayoutManager(linearLayoutManager);
        // The listener removes itself on its first callback, using the pre-Jelly Bean method name
        // on older SDKs, so it runs once and does nothing else.
        recyclerViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            recyclerViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }
                });
        // Created with no data; initData supplies the starting list through setNewDatas.
        dynamicDetailsPagerAdapter = new DynamicDetailsPagerAdapter(null);
        recyclerViewPager.setAdapter(dynamicDetailsPagerAdapter);
        // Type codes: 0 follow, 1 like, 2 comments, 3 gifts, 4 author profile. The view argument
        // is searched for the item's own widgets by id.
        dynamicDetailsPagerAdapter.addItemClicklisenter(new DynamicDetailsPagerAdapter.OnItemClickLisenter() {
            @Override
            public void onItem(int type, View view, DynamicBean.DataBean model, int position) {
                // Read on every click, so a login made after the activity opened is seen. An id of
                // 0 counts as signed out, and follow and like then open the login screen instead.
                LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
                switch (type){
                    case 0://关注
                        {
                            if (sinfo.getId() == 0){
                                LoginUtils.tologin(DynamicDeatilsPager2Activity.this);
                                return;
                            }
                            // The follow label is hidden before the request is sent; guanzhu's
                            // response does not show it again.
                            TextView mTvfollow = view.findViewById(R.id.mTvfollow);
                            if (mTvfollow.getVisibility() == View.VISIBLE){
                                mTvfollow.setVisibility(View.GONE);
                            }
                            guanzhu(""+model.getUser_id());
                            break;
                        }

                    case 1://点赞
                        {
                            if (sinfo.getId() == 0){
                                LoginUtils.tologin(DynamicDeatilsPager2Activity.this);
                                return;
                            }
                            TextView mTvdianzan = view.findViewById(R.id.mTvdianzan);
                            TextView mTvdianzanNum = view.findViewById(R.id.mTvdianzanNum);
                            // The like count is taken from the label's text, adjusted locally by
                            // toggling the selected state, and only then sent to the server.
                            int currNum = StringUtil.strToInt(mTvdianzanNum.getText().toString());
                            if (mTvdianzan.isSelected()){
                                mTvdianzan.setSelected(false);
                                // Guarded so that unliking never shows a negative count.
                                if (currNum > 0)
                                currNum--;
                            }else{
                                mTvdianzan.setSelected(true);
                                currNum++;
                            }
                            // Below 10000 the number is shown as is; above that it shows tens of
                            // thousands with one truncated decimal. For example, 12345 gives wan
                            // 1, temps 2345 and olw 2, so the text is "1.2w", and 98765 gives
                            // "9.8w".
                            if (currNum < 10000){
                                mTvdianzanNum.setText(""+currNum);
                            }else{
                                int wan = (int)Math.floor(currNum/10000);
                                int temps = currNum%10000;
                                int olw = (int)Math.floor(temps/1000);
                                if (wan > 0){
                                    mTvdianzanNum.setText(wan+"."+olw+"w");
                                }else{
                                    mTvdianzanNum.setText(""+temps);
                                }
                            }
                            // The response is not read, so the displayed like state comes only
                            // from the local toggle until getDetails next refreshes this page.
                            like(""+model.getId(),""+sinfo.getId());
                            break;
                        }
                    case 2://评论
                        {
                            TextView mTvpinglunNum = view.findViewById(R.id.mTvpinglunNum);
                            comment(""+model.getId());
                            break;
                        }
                    case 3://送礼
                        {
                            // The gift picker is opened for the post's author, not for the post.
                            gifts(""+model.getUser_id());
                            break;
                        }

                    case 4://跳转个人信息
                        {
                            UserInfoZoneActivity.runActivity(mContext,""+model.getUser_id());
                            break;
                        }
                }
            }
        });
        // Only logs on ACTION_UP. Returning false leaves the event to RecyclerView, so dragging
        // and flinging still work.
        recyclerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int position = linearLayoutManager.findLastVisibleItemPosition();
                    LogUtil.e("setOnTouchListener","点击");
                }
                return false;
            }
        });
        //滑动事件
        recyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last visible position is taken as the page that came to rest; its tag
                // supplies the post whose details are reloaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    View itemView = linearLayoutManager.findViewByPosition(lastVisibleItem);
                    if (itemView != null){
                        DynamicBean.DataBean model = (DynamicBean.DataBean) itemView.getTag();
                        Log.e(TAG, "model ["+JSON.toJSONString(model)+"]位置");
                        CurrentIndex = lastVisibleItem;
                        // Like count, comment count and follow state for this page are fetched
                        // again from the server each time it comes to rest.
                        refreshDetails(""+model.getId(),itemView);
                        if (model.isVideo()){
                            videos.add(itemView);
                            playVideo(itemView,model.getDynamic_resource_uri());
                        }else{
                            // For image posts the Banner's page listener writes the selected index
                            // into mTvnums, but only when the post has more than one image; size
                            // is captured when the listener is created.
                            TextView mTvnums = itemView.findViewById(R.id.mTvnums);
                            Banner mBanner = itemView.findViewById(R.id.mBanner);
                            List<String> list = StringUtil.stringToList(""+model.getDynamic_resource_uri());
                            int size = list.size();
                            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    if (size > 1){
                                        mTvnums.setText(""+position);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                        }
                    }

                    // The next page is requested whenever an idle state finds the list scrolled to
                    // its end. loadDatas does nothing once the feed is known to be empty.
                    if (isSlideToBottom(recyclerViewPager)){
                        loadDatas();
                    }
                    LogUtil.e("recyclerViewPager","SCROLL_STATE_IDLE");
                }
                // Both dragging and settling stop every laid-out video, so the page being left is
                // silent before the idle branch starts the next one.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LogUtil.e("recyclerViewPager","SCROLL_STATE_DRAGGING");
                    stopAll();
                }
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    LogUtil.e("recyclerViewPager","SCROLL_STATE_SETTLING");
                    stopAll();
                }
            }
        });
    }
    /**
     * 判断是否滑到了底部
     *
     * @param view
     * @return
     */
    protected boolean isSlideToBottom(RecyclerView view) {

        // A null view counts as not at the bottom, so no page is requested.
        if (view == null) {
            return false;
        }
        // At the bottom when visible extent plus offset reaches the total range. For example,
        // range 6000, extent 2000 and offset 4000 gives 6000 ≥ 6000, so the result is true.
        if (view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() >= view.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }


    /**
     * Sends the like toggle for a post on behalf of the given user id; the callback only passes
     * the response on to the base class.
     */
    public void like(String msg_id,String u_id){
        ApiPreSenter.updateLikeStatus(msg_id, u_id, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
            }
        });
    }

    /**
     * Sends only when session info exists, with the signed-in user's id as the second argument and
     * the post author as the first.
     */
    public void guanzhu(String user_id){
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null){
            ApiPreSenter.follow(user_id, ""+sinfo.getId(), new JsonCallBack<DefautBean>() {
                @Override
                public void onResponse(DefautBean response) {
                    super.onResponse(response);
                    if (response == null)return;

                }
            });
        }
    }

    /**
     * Opens the comment fragment for this post id under the fragment tag "showcomments".
     */
    public void comment(String msgId ){
        PublishCommentShowFragment fragment = PublishCommentShowFragment.newInstance(msgId);
        fragment.show(getSupportFragmentManager(),"showcomments");
    }
    /**
     * Picking a gift closes the picker and plays that gift's animation over the feed through
     * showGift.
     */
    public void gifts(String userId ){
        GiftFragment fragment = GiftFragment.newInstance(userId);
        fragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder,listGiftConfigBean.DataBean model ) {
                showGift(model.getId());
                fragment.dismiss();
            }
        });
        fragment.show(getSupportFragmentManager(),"giftshow");
    }

    /**
     * Starts playback right away with render mode 2. The cover image fades from alpha 1 to 0 over
     * 200 ms once the player is prepared, and the completion listener starts the video again, so
     * it loops until stopVideo runs.
     */
    public void playVideo(View view ,String videoUrl){
        IjkVideoView video_view = view.findViewById(R.id.video_view);
        ImageView mIvbg = view.findViewById(R.id.mIvbg);
        video_view.setVideoPath(videoUrl);
        video_view.setRender(2);
        video_view.start();
        // Setting a listener makes the cover clickable, so taps on it are consumed here and have
        // no effect.
        mIvbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        video_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                AnimUtils.alphaToGone(mIvbg,1.0f, 0f,200L);
            }
        });
        video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                video_view.start();
            }
        });
    }

    /**
     * Same as the idle-scroll branch for one item view, but without refreshing details and without
     * adding the view to videos.
     */
    public void playVideo(View view  ){
        DynamicBean.DataBean model = (DynamicBean.DataBean) view.getTag();
        if (model.isVideo()){
            playVideo(view,model.getDynamic_resource_uri());
        }else{
            TextView mTvnums = view.findViewById(R.id.mTvnums);
            Banner mBanner = view.findViewById(R.id.mBanner);
            List<String> list = StringUtil.stringToList(""+model.getDynamic_resource_uri());
            int size = list.size();
            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (size > 1){
                        mTvnums.setText(""+position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }

    /**
     * Pairs with playVideo: it shows the cover that playVideo faded out and releases the player
     * that playVideo started.
     */
    public void stopVideo(View view ){
        IjkVideoView video_view = view.findViewById(R.id.video_view);
        ImageView mIvbg = view.findViewById(R.id.mIvbg);
        // The cover is shown again before playback stops. Release is posted to the view's queue
        // and runs whether the video is playing, paused or still preparing.
        mIvbg.setVisibility(View.VISIBLE);

        video_view.post(new Runnable() {
            @Override
            public void run() {
                video_view.stopPlayback();
                video_view.release(true);
                video_view.stopBackgroundPlay();
            }
        });
    }

    /**
     * Gift ids are mapped through UserCofig to a drawable; a resid of 0 means there is nothing to
     * show, and the overlay is hidden.
     */
    private void showGift(int gitId ){
        mIvGifshow.setVisibility(View.VISIBLE);
        GifConfigBean model = UserCofig.findGifId(gitId);
        if (model.getResid()!=0){
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(model.getResid());
            // The overlay hides itself after getDrawingTime milliseconds, capped at 3000 ms; a tap
            // hides it sooner.
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            },mIvGifshow.getDrawingTime()<=3000L?mIvGifshow.getDrawingTime():3000L);
        }else{
            mIvGifshow.setVisibility(View.GONE);
        }
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // sinfo and sex are kept in fields because refreshDatas, loadDatas and getDetails send
        // them with each request.
        sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null){
            sex = sinfo.getSex();
        }
        CurrentIndex = getIntent().getIntExtra("CurrentIndex",0);
        mapObject = (MapObject)getIntent().getSerializableExtra("keymodel");
        // Unchecked cast: the map's "data" entry must be a list of DynamicBean.DataBean put there
        // by the caller of runActivity.
        mDatas = (List<DynamicBean.DataBean>)mapObject.getStringObjectMap().get("data");
        List<List<DynamicBean.DataBean>> lists =  GroupUtils.averageAssignSingle(mDatas,10);
        LogUtil.e("当前为第几页",""+lists.size());
        // loadDatas increments page before requesting, so the next request asks for the page after
        // the groups already shown.
        page = lists.size();
        dynamicDetailsPagerAdapter.setNewDatas(mDatas);
    }

    /**
     * Starts over from page 1 and replaces the adapter's data instead of appending to it.
     */
    private void refreshDatas(){
        page = 1;
        // The leading 0 and the sex filter are sent the same way as in loadDatas, so both methods
        // page through the same feed.
        ApiPreSenter.listLatestDynamicUser(0, ""+sex, ""+page, ""+pageSize, ""+sinfo.getId(), new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(final DynamicBean response) {
                super.onResponse(response);
                if (response == null){
                    isEmpty = true;
                    return ;
                }
                if (response.getData() != null){
                    if (response.getData().size() == 0){
                        isEmpty = true;
                    }
                    final List<DynamicBean.DataBean> mDatas = response.getData();
                    dynamicDetailsPagerAdapter.setNewDatas(mDatas);
                }else{
                    isEmpty = true;
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
            }
        });
    }

    private void loadDatas(){
        // page is incremented before the request and is decremented again if the request fails.
        if (isEmpty) return;
        page++;
        ApiPreSenter.listLatestDynamicUser(0, ""+sex, ""+page, ""+pageSize, ""+sinfo.getId(), new JsonCallBack<DynamicBean>() {
            @Override
            public void onResponse(final DynamicBean response) {
                super.onResponse(response);
                if (response == null){
                    isEmpty = true;
                    return ;
                }
                if (response.getData() != null){
                    if (response.getData().size() == 0){
                        isEmpty = true;
                    }
                    final List<DynamicBean.DataBean> mDatas = response.getData();
                    // Appends to the adapter. A zero-length page sets isEmpty and appends nothing,
                    // which stops further loading.
                    dynamicDetailsPagerAdapter.addDatas(mDatas);
                }else{
                    isEmpty = true;
                }

            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                // Restores the counter, so the next scroll to the bottom asks for the same page
                // again.
                page--;
            }
        });

    }


    /**
     * Written only by the onScrolled listener in recyclerViewScrollLisenter. visibleCount is last
     * minus first, so with items 3 and 4 visible it is 1, one less than the number of visible
     * items.
     */
    public int  lastVisibleItem,firstVisibleItem,visibleCount;


    /**
     * Created in initView; onStart and stopAll check it for null before use.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * 设置RecycleView滚动事件
     */
    private void recyclerViewScrollLisenter(){
        recyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public  void onScrollStateChanged(RecyclerView recyclerView,  int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.e("scroll", "滚动停止");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.e("scroll", "手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.e("scroll", "惯性滚动");
                        break;
                    default:
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("dx", dx + "");
                Log.e("dy", dy + "");
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;
                Log.e("visibleCount", visibleCount + "");
            }
        });
    }

    /**
     * The starting list taken from the intent in initData and handed to the adapter unchanged.
     */
    private List<DynamicBean.DataBean> mDatas;
    private MapObject mapObject;

    /**
     * After the base class is torn down, the window content is replaced with activity_null, which
     * detaches the pager and its item views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.activity_null);
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN clears Glide's memory cache completely; every level is also passed on
     * to Glide, which trims according to the level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 内存不足的时候会回调
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            GlideApp.get(this).clearMemory();
        }
        GlideApp.get(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        // 内存不足的时候会回调
        super.onLowMemory();
        GlideApp.get(this).clearMemory();
    }

    /**
     * Runs on each start, including the return from a profile screen, so playback that onStop
     * stopped is started again for the same page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MoveToPosition(linearLayoutManager,recyclerViewPager,CurrentIndex);
        recyclerViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 200 ms delay gives the jump time to lay out the target item before it is
                // looked up.
                if (linearLayoutManager == null)return;
                View itemView = linearLayoutManager.findViewByPosition(CurrentIndex);
                // If the item is still not laid out after the delay, nothing plays and no details
                // are fetched until the next idle scroll.
                if (itemView != null){
                    DynamicBean.DataBean model = (DynamicBean.DataBean) itemView.getTag();
                    Log.e(TAG, " start model ["+JSON.toJSONString(model)+"]位置");
                    if (model.isVideo()){
                        playVideo(itemView,""+model.getDynamic_resource_uri());
                    }
                    refreshDetails(""+model.getId(),itemView);
                }
            }
        },200);

    }

    /**
     * Stops every laid-out video whenever the activity leaves the screen; onStart restarts the
     * current one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopAll();
    }

    /**
     * Loops over every adapter position, but findViewByPosition returns a view only for laid-out
     * items, so only attached video items are passed to stopVideo. The adapter's data list must
     * not be null.
     */
    private void stopAll(){
        if (linearLayoutManager != null){
            List<DynamicBean.DataBean> mDatas = dynamicDetailsPagerAdapter.getDatas();
            for (int i=0 ;i< mDatas.size() ;i++){
                View itemView = linearLayoutManager.findViewByPosition(i);
                if (itemView != null && ((DynamicBean.DataBean)itemView.getTag()).isVideo()){
                    stopVideo(itemView);
                }

            }

        }
    }


    /**
     * Returns two values: the first completely visible position, and the decorated top of the
     * first child that lies fully inside the padded bounds, or 0 if none is found.
     */
    private int[] getRecyclerViewLastPosition(LinearLayoutManager linearLayoutManager) {
        int[] out = new int[2];
        // 第一个全部可见的item位置
        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        out[0] = firstCompletelyVisibleItemPosition;

        // 偏移基于竖直方向计算
        OrientationHelper orientationHelper = OrientationHelper.createOrientationHelper(linearLayoutManager, OrientationHelper.VERTICAL);

        int totalSize = recyclerViewPager.getAdapter().getItemCount();
        // 容器起始位置（去掉padding）
        int start = orientationHelper.getStartAfterPadding();
        // 容器结束位置（去掉padding）
        int end = orientationHelper.getEndAfterPadding();

        // With no items, firstIndex is -1 but i starts at 0, which equals totalSize, so the loop
        // body never runs and out[1] stays 0.
        int firstIndex = totalSize > 0 ? 1 : -1;
        for (int i = 0; i != totalSize; i += firstIndex) {
            View curChild = recyclerViewPager.getChildAt(i);
            int startChild = orientationHelper.getDecoratedStart(curChild);
            int endChild = orientationHelper.getDecoratedEnd(curChild);

            // 如果item全部在显示范围内，赋值并返回
            if ((startChild < end && endChild > start) && (startChild >= start && endChild <= end)) {
                out[1] = startChild;
                LogUtil.v("position = " + out[0] + " off = " + out[1]);
                return out;
            }
        }
        return out;
    }


    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Targets above the first visible item, or below the last, are handled by
        // smoothScrollToPosition. A target already on screen is reached by scrolling by its
        // child's left offset along x.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见项之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getLeft();
                mRecyclerView.smoothScrollBy(top, 0);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // Records the target and a flag for a later scroll when the target lies past the last
            // visible item.
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager       设置RecyclerView对应的manager
     * @param mRecyclerView  当前的RecyclerView
     * @param n       要跳转的位置
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {

        // Before the first layout, both positions are NO_POSITION (-1), so any n ≥ 0 falls to the
        // last branch and uses scrollToPosition. For example, with first 2, last 4 and n 3, child
        // index 1 is used and the list scrolls by its top so that it aligns with the top edge.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);

        }
    }

    private int mToPosition;
    private boolean mShouldScroll;

    /**
     * The follow label is hidden when the server's data is a non-empty string and shown otherwise.
     * A signed-out user is queried with an empty id.
     */
    private void isFollow(String target_id, final TextView mTvfollow){
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        String uid="";
        if (sinfo != null){
            uid = ""+sinfo.getId();
        }

        ApiPreSenter.getIsFollow(target_id, uid, new JsonCallBack<IsFollowBean>() {
            @Override
            public void onResponse(IsFollowBean response) {
                super.onResponse(response);
                if (!TextUtils.isEmpty(response.getData().toString())){
                    mTvfollow.setVisibility(View.GONE);
                }else{
                    mTvfollow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void refreshData(int message_id){
    }

    /**
     * Looks up the four widgets in this item view and hands them to getDetails, which fills them
     * in when the response arrives.
     */
    private void refreshDetails(String dynamic_id ,View itemview){
        TextView mTvfollow = (TextView) itemview.findViewById(R.id.mTvfollow);
        TextView mTvdianzan = (TextView) itemview.findViewById(R.id.mTvdianzan);
        TextView mTvdianzanNum = (TextView) itemview.findViewById(R.id.mTvdianzanNum);
        TextView mTvpinglunNum = (TextView) itemview.findViewById(R.id.mTvpinglunNum);
        getDetails(""+dynamic_id,mTvfollow,mTvdianzan,mTvdianzanNum,mTvpinglunNum);
    }

    /**
     * The user id is sent as an empty string when the signed-in id is 0. The sinfo returned by
     * LoginInfoDao must not be null here.
     */
    private void getDetails(String dynamicId ,final TextView mTvfollow , final TextView mTvdianzan, final TextView mTvdianzanNum , final TextView mTvpinglunNum){
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        String uid = "";
        if (sinfo.getId() !=0){
            uid = ""+sinfo.getId();
        }
        String dynamic_gt_count=""+1;
        String dynamic_cq_count=""+1;
        ApiPreSenter.getDynamicDetail(uid, ""+dynamicId, dynamic_gt_count, dynamic_cq_count, sex, new JsonCallBack<DynamicDeatilsBean>() {
            @Override
            public void onResponse(DynamicDeatilsBean response) {
                super.onResponse(response);
                if (response == null)
                    return ;
                if (response.getData() == null)
                    return;
                // Nothing is updated unless user_dynamic is present. cou1 feeds the like label and
                // cou2 the comment label.
                if (response.getData().getUser_dynamic() != null){
                    DynamicDeatilsBean.DataBean.UserDynamicBean userDynamicBean = response.getData().getUser_dynamic();
                    int cou1 = userDynamicBean.getDynamic_gt_count();
                    int cou2 = userDynamicBean.getDynamic_cq_count();
                    // Same formatting as in the like click handler. For example, 25000 gives wan
                    // 2, temps 5000 and olw 5, so the text is "2.5w".
                    if (cou1 < 10000){
                        mTvdianzanNum.setText(""+cou1);
                    }else{
                        int wan = (int)Math.floor(cou1/10000);
                        int temps = cou1%10000;
                        int olw = (int)Math.floor(temps/1000);
                        if (wan > 0){
                            mTvdianzanNum.setText(wan+"."+olw+"w");
                        }else{
                            mTvdianzanNum.setText(""+temps);
                        }
                    }

                    boolean is_like = userDynamicBean.isIs_like();
                    mTvdianzan.setSelected(is_like);
                    if (userDynamicBean.isIs_attention()){
                        mTvfollow.setVisibility(View.GONE);
                    }else{
                        mTvfollow.setVisibility(View.VISIBLE);
                    }
                    // Checked after the attention flag so that it overrides it: the follow label
                    // is always hidden on the user's own posts.
                    if (userDynamicBean.getUser_id() == sinfo.getId()){
                        mTvfollow.setVisibility(View.GONE);
                    }

                    if (cou2 < 10000){
                        mTvpinglunNum.setText(""+cou2);
                    }else{
                        int wan = (int)Math.floor(cou2/10000);
                        int temps = cou2%10000;
                        int olw = (int)Math.floor(temps/1000);
                        if (wan > 0){
                            mTvpinglunNum.setText(wan+"."+olw+"w");
                        }else{
                            mTvpinglunNum.setText(""+temps);
                        }
                    }


                }
            }
        });
    }
}
