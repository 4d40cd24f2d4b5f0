/*
 * Shows a vertically paged, one-post-per-screen feed of DynamicBean.DataBean items handed over in
 * the launching Intent, and lets the user follow, like, comment on, send a gift to, or open the
 * author of the post on screen. initData reads the list and starting index from the Intent and
 * derives which server page has already been fetched. The ViewPagerLayoutManager listener then
 * tracks mCurrentPostion, starts video on the selected page, stops it on released pages and
 * appends the next server page when the last page is reached. mCurrentPostion is shared state:
 * like, follow and detail callbacks write their results into the adapter item at that index as it
 * stands when the reply arrives. onStart scrolls back to that index and replays video while
 * isRefreshDetails is set, and onStop stops playback.
 */
package com.renrevo.haipa.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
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
import com.renrevo.haipa.utils.GroupUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.glides.GlideApp;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;

import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen pager over a list of posts, backed by a RecyclerView driven by a vertical
 * ViewPagerLayoutManager.
 */
public class DynamicDeatilsPagerActivity extends BaseActivity {
    public static String TAG = "DynamicDeatilsPagerActivity";
    private ViewPagerLayoutManager linearLayoutManager;
    private RecyclerView recyclerViewPager;
    private DynamicDetailsPagerAdapter dynamicDetailsPagerAdapter;
    private Context mContext;
    /**
     * Static, so it is shared by every instance of this activity. It is set true on each page
     * selection and read by onStart to decide whether to re-scroll and replay; nothing in this
     * class sets it false.
     */
    public static boolean isRefreshDetails = true;

    /**
     * Starts the pager. model must carry the post list in its map under "data", and CurrentIndex
     * must be an index into that list, because initData casts and indexes both without checks.
     * initData reads model back with getSerializableExtra; msg_id is not read in this class.
     */
    public static void runActivity(Context context, String code, int CurrentIndex, MapObject model) {
        Intent intent = new Intent(context, DynamicDeatilsPagerActivity.class);
        intent.putExtra("msg_id", code);
        intent.putExtra("CurrentIndex", CurrentIndex);
        intent.putExtra("keymodel", model);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_dynamicpager;
    }

    @Override
    public void initView() {
        mContext = this;
        recyclerViewPager = findViewById(R.id.recyclerViewPager);
        // Overlay that plays gift animations above the pager; showGift shows and hides it.
        mIvGifshow = (GifImageView) findViewById(R.id.mIvGifshow);
        //使用我们的layoutmanager
        linearLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerViewPager.setLayoutManager(linearLayoutManager);
        dynamicDetailsPagerAdapter = new DynamicDetailsPagerAdapter(null);
        recyclerViewPager.setAdapter(dynamicDetailsPagerAdapter);
        //绑定子空间的点击事件
        dynamicDetailsPagerAdapter.addItemClicklisenter(new DynamicDetailsPagerAdapter.OnItemClickLisenter() {

            @Override
            public void onItem(int type, View item, DynamicBean.DataBean model, int i) {
                // Login info is re-read on every click. An id of 0 means not logged in, and only
                // the follow and like actions check it; comment, gift and avatar taps go ahead
                // either way.
                LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
                switch (type) {
                    case 0://关注
                        if (sinfo.getId() == 0) {
                            LoginUtils.tologin(DynamicDeatilsPagerActivity.this);
                            return;
                        }
                        // The follow button is hidden at once, before the server replies; guanzhu
                        // later marks the item as attended only on a non-null reply.
                        TextView mTvfollow = item.findViewById(R.id.mTvfollow);
                        if (mTvfollow.getVisibility() == View.VISIBLE) {
                            mTvfollow.setVisibility(View.GONE);
                        }
                        guanzhu(model.getUser_id() + "");
                        break;
                    case 1://点赞
                        if (sinfo.getId() == 0) {
                            LoginUtils.tologin(DynamicDeatilsPagerActivity.this);
                            return;
                        }
                        TextView mTvdianzan = item.findViewById(R.id.mTvdianzan);
                        TextView mTvdianzanNum = item.findViewById(R.id.mTvdianzanNum);
                        // Like state and count are toggled locally before the request, so the
                        // screen reacts immediately. Unliking never takes the count below 0; the
                        // is_like flag on the data item is flipped later in like's callback.
                        int num = StringUtil.strToInt(mTvdianzanNum.getText().toString());
                        if (mTvdianzan.isSelected()) {
                            mTvdianzan.setSelected(false);
                            if (num > 0)
                                num--;
                        } else {
                            mTvdianzan.setSelected(true);
                            num++;
                        }
                        // Counts of 10000 or more are shown in units of 10000 with one truncated
                        // decimal: 12345 gives wan 1, qian 2345, bai 2, so "1.2w"; 10999 gives
                        // "1.0w".
                        if (num < 10000)
                            mTvdianzanNum.setText(num + "");
                        else {
                            int wan = (int) Math.floor(num / 10000);
                            int qian = num % 10000;
                            int bai = (int) Math.floor(qian / 1000);
                            if (wan > 0) {
                                mTvdianzanNum.setText(wan + "." + bai + "w");
                            } else {
                                mTvdianzanNum.setText(qian + "");
                            }
                        }
                        // Sends the post id and the logged-in user's id; the server call is the
                        // same for like and unlike.
                        like(model.getId() + "", sinfo.getId() + "");
                        break;
                    case 2://评论

                        TextView mTvpinglunNum = item.findViewById(R.id.mTvpinglunNum);

                        comment(model.getId() + "");
                        break;
                    case 3://礼物
                        // The gift picker is opened with the post author's user id, not the post
                        // id.
                        gifts(model.getUser_id() + "");
                        break;
                    case 4://头像
                        // Opens the author's profile; no login check applies here.
                        UserInfoZoneActivity.runActivity(mContext, model.getUser_id() + "");
                        break;

                }
            }
        });
        //页面切换监听器
        linearLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            /*** 释放的时候回调
             * @param isNext   是否是下一个
             * @param position
             */
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // isNext picks which attached child to stop: child 0 when paging forward, child 1
                // when paging back. The video test here uses the released position, but
                // releaseVideo checks the item at mCurrentPostion again before stopping anything.
                Log.e(TAG, "释放位置:" + position + " 下一页:" + "");
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                DynamicBean.DataBean datas = (DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(position);
                if (datas.isVideo()) {
                    releaseVideo(index);
                }
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + bottom);
                // Must be updated before playVideo, because playVideo, like, guanzhu and
                // getDetails all address the adapter item at mCurrentPostion.
                mCurrentPostion = position;
                DynamicBean.DataBean datas = (DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(position);
                isRefreshDetails = true;
                // playVideo acts on the first attached child view, which it treats as the page now
                // on screen; it also refreshes that page's counts from the server.
                if (datas.isVideo())
                    playVideo(0);


                // The layout manager reports the last page. Reaching it loads the next server
                // page, appends it, and increments page first; nothing is loaded once the feed is
                // known to be empty.
                if (bottom) {
                    loadDatas();
                }
            }


        });
    }

    /**
     * Adapter index of the page on screen; initData seeds it from the Intent's CurrentIndex and
     * onPageSelected keeps it current.
     */
    private int mCurrentPostion = 0;

    /**
     * The server toggles the like; on any reply, null included, the is_like flag of the item at
     * mCurrentPostion is flipped, mirroring the local toggle already made in the click handler.
     */
    public void like(String id, String uid) {
        ApiPreSenter.updateLikeStatus(id, uid, new JsonCallBack<DefautBean>() {

            @Override
            public void onResponse(DefautBean model) {
                super.onResponse(model);
                if (((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).isIs_like()) {
                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setIs_like(false);
                } else {
                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setIs_like(true);
                }
            }
        });

    }

    /**
     * Follows the given user as the logged-in user. Nothing is sent without login info, and a null
     * reply leaves the item's is_attention unchanged.
     */
    public void guanzhu(String id) {


        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {
            ApiPreSenter.follow(id + "", sinfo.getId() + "", new JsonCallBack<DefautBean>() {

                @Override
                public void onResponse(DefautBean defautBean) {
                    super.onResponse(defautBean);
                    if (defautBean == null) {
                        return;
                    }
                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setIs_attention(true);

                }
            });
        }
    }

    /**
     * Shows the comment dialog for the post id under the fragment tag "showcomments".
     */
    public void comment(String id) {

        PublishCommentShowFragment showFragment = PublishCommentShowFragment.newInstance(id);
        showFragment.show(getSupportFragmentManager(), "showcomments");
        //展示对话框
    }

    /**
     * Opens the gift picker. Picking a gift plays its animation over the pager through showGift,
     * then closes the picker.
     */
    public void gifts(String id) {
        final GiftFragment giftFragment = GiftFragment.newInstance(id);
        giftFragment.addMBaseRecyclerItemListenter(new MBaseRecyclerItemListenter<listGiftConfigBean.DataBean>() {
            @Override
            public void onItem(MBaseRecyclerViewHolder holder, listGiftConfigBean.DataBean datas) {


                showGift(datas.getId());

                giftFragment.dismiss();
            }
        });
        giftFragment.show(getSupportFragmentManager(), "giftshow");

    }

    private GifImageView mIvGifshow;

    /**
     * Looks up the local animation for the gift id. A resid of 0 means there is no local
     * animation, so the overlay is hidden again at once. UserCofig.findGifId's result is used
     * without a null check.
     */
    private void showGift(int id) {
        mIvGifshow.setVisibility(View.VISIBLE);

        GifConfigBean bean = UserCofig.findGifId(id);
        if (bean.getResid() != 0) {
            mIvGifshow.setVisibility(View.VISIBLE);
            mIvGifshow.setImageResource(bean.getResid());//设置Gif；

            // The hide delay is the smaller of 3000 ms and getDrawingTime(), the view's
            // drawing-pass timestamp in milliseconds.
            mIvGifshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvGifshow.setVisibility(View.GONE);
                }
            }, mIvGifshow.getDrawingTime() > 3000 ? 3000 : mIvGifshow.getDrawingTime());
        } else {
            mIvGifshow.setVisibility(View.GONE);
        }

        // A tap on the overlay hides it before the timer does.
        mIvGifshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvGifshow.setVisibility(View.GONE);
            }
        });


    }

    private MapObject mapObject;
    /**
     * Last server page already held. initData derives it from the list passed in, loadDatas
     * advances it, and refreshDatas resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as a request filter; it stays "" when there is no login info.
     */
    private String sex = "";
    private LoginBean.DataBean sinfo;
    private List<DynamicBean.DataBean> mDatas;

    @Override
    public void initData() {
        // loadDatas and refreshDatas call sinfo.getId() without a null check, so paging relies on
        // login info being present.
        sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null)
            sex = sinfo.getSex();
        mCurrentPostion = getIntent().getIntExtra("CurrentIndex", 0);
        mapObject = (MapObject) this.getIntent().getSerializableExtra("keymodel");
        // The "data" entry is cast unchecked to a list of posts; a missing mapObject or entry
        // fails here.
        mDatas = (List<DynamicBean.DataBean>) mapObject.getStringObjectMap().get("data");
        // page becomes the number of groups GroupUtils returns for pageSize. If the list splits
        // into 3 groups, page is 3 and the first loadDatas asks for page 4.
        List lists = GroupUtils.averageAssignSingle(mDatas, pageSize);
        LogUtil.e("当前为第几页", lists.size() + "");
        page = lists.size();
        // The adapter gets the passed-in list as its data, so CurrentIndex indexes into it.
        dynamicDetailsPagerAdapter.setNewDatas(mDatas);

    }


    /**
     * Set only to true, and only in response callbacks, so once the server returns nothing, paging
     * stops for the life of the activity.
     */
    private boolean isEmpty = false;

    /**
     * 从第一页重新加载动态列表
     */
    private void refreshDatas() {
        // Restarts at page 1 and replaces the adapter contents instead of appending; the page
        // counter is not rolled back on failure.
        page = 1;
        ApiPreSenter.listLatestDynamicUser(0, "" + sex, "" + page, "" + pageSize, "" + sinfo.getId(), new JsonCallBack<DynamicBean>() {


            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);

            }

            @Override
            public void onResponse(DynamicBean model) {
                super.onResponse(model);
                if (model == null) {
                    // A null reply, a null list or an empty list all set isEmpty. loadDatas does
                    // nothing once isEmpty is set.
                    isEmpty = true;
                    return;
                }

                if (model.getData() != null) {
                    if (model.getData().size() == 0) {
                        isEmpty = true;
                    }
                    List<DynamicBean.DataBean> newData = model.getData();
                    // An empty list also replaces the contents, leaving the adapter with no pages.
                    dynamicDetailsPagerAdapter.setNewDatas(newData);
                } else {
                    isEmpty = true;
                }
            }
        });
    }

    private void loadDatas() {
        // Nothing is requested once the feed is known to be empty. page is incremented before the
        // request and rolled back on failure, so a failed load retries the same page.
        if (isEmpty) return;
        page++;
        ApiPreSenter.listLatestDynamicUser(0, "" + sex, "" + page, "" + pageSize, "" + sinfo.getId(), new JsonCallBack<DynamicBean>() {

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                page--;

            }

            @Override
            public void onResponse(DynamicBean model) {
                super.onResponse(model);
                if (model == null) {
                    isEmpty = true;
                    return;
                }
                if (model.getData() != null) {
                    // An empty page sets isEmpty, and addDatas gets an empty list. A short page,
                    // for example 4 items with pageSize 10, does not set isEmpty, so reaching the
                    // bottom again sends another request.
                    if (model.getData().size() == 0) {
                        isEmpty = true;
                    }
                    List<DynamicBean.DataBean> newData = model.getData();
                    dynamicDetailsPagerAdapter.addDatas(newData);
                } else {
                    isEmpty = true;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy the content view is replaced with activity_null, which removes the
        // pager and its video views from the window.
        setContentView(R.layout.activity_null);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's memory cache is cleared outright; every level, this one
        // included, is also passed to Glide's own trim handling.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            GlideApp.get(this).clearMemory();
        }
        GlideApp.get(this).onTrimMemory(level);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory, Glide's in-memory image cache is dropped.
        GlideApp.get(this).clearMemory();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first start as well as on returns from other screens. It jumps to
        // mCurrentPostion, then plays after 500 ms so the scrolled-to child is attached before
        // playVideo reads child 0. notifyItemChanged rebinds that item.
        if (isRefreshDetails) {
            MoveToPosition(linearLayoutManager, recyclerViewPager, mCurrentPostion);
            recyclerViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(0);
                }
            }, 500);

            dynamicDetailsPagerAdapter.notifyItemChanged(mCurrentPostion);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback in child 0, if the item at mCurrentPostion is a video, whenever the
        // activity leaves the screen.
        releaseVideo(0);
    }

    //目标项是否在最后一个可见项之后
    private boolean mShouldScroll;
    //记录目标项位置
    private int mToPosition;

    /**
     * 滑动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // The case depends on where the target lies relative to the attached children. With items
        // 4 to 6 attached, a target of 2 smooth-scrolls there directly; 5 scrolls by child 1's
        // offset; 9 smooth-scrolls and records 9 in mToPosition with mShouldScroll set.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前，使用smoothScrollToPosition
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后，最后一个可见项之前
            int movePosition = position - firstItem;
            // Bounds check so getChildAt never returns null for an index outside the attached
            // children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getLeft();
                mRecyclerView.smoothScrollBy(top, 0);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后，则先调用smoothScrollToPosition再记录应该滚动的位置
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Jumps without animation. ViewPagerLayoutManager is passed as a LinearLayoutManager, so the
     * find*VisibleItemPosition calls apply. A target at or before the first visible item, or past
     * the last, uses scrollToPosition; a target in between is scrolled to the top.
     */
    public static void MoveToPosition(LinearLayoutManager linearLayoutManager, RecyclerView mRecyclerView, int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Assumes attached children are in adapter order from the first visible position. With
            // 3 to 4 visible and n = 4, child 1's top is the scroll distance that brings it to the
            // top edge.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Asks the server whether the logged-in user follows the given user, sending an empty user id
     * when not logged in. A reply whose data prints as non-empty hides the follow button; the
     * reply and its data are dereferenced without null checks.
     */
    private void isFollow(String DataBean, TextView mTvfollow) {
        LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
        String userid = "";
        if (dataBean != null)
            userid = dataBean.getId() + "";
        ApiPreSenter.getIsFollow(DataBean, userid, new JsonCallBack<IsFollowBean>() {

            @Override
            public void onResponse(IsFollowBean model) {
                super.onResponse(model);
                if (!TextUtils.isEmpty(model.getData().toString())) {
                    mTvfollow.setVisibility(View.GONE);
                } else {
                    mTvfollow.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Expects the item view's tag to hold its DynamicBean.DataBean and refreshes that post's
     * counts and flags into the four views found in it.
     */
    private void refreshDetails(View view) {

        TextView mTvfollow = view.findViewById(R.id.mTvfollow);
        TextView mTvdianzan = view.findViewById(R.id.mTvdianzan);
        TextView mTvdianzanNum = view.findViewById(R.id.mTvdianzanNum);
        TextView mTvpinglunNum = view.findViewById(R.id.mTvpinglunNum);
        if (view != null) {
            DynamicBean.DataBean datas = (DynamicBean.DataBean) view.getTag();
            Log.e(TAG, "model [" + JSON.toJSONString(datas) + "]位置");
            getDetails(datas.getId() + "", mTvfollow, mTvdianzan, mTvdianzanNum, mTvpinglunNum);

        }
    }

    /**
     * uid stays "" for id 0, but dataBean itself must be non-null. Results are written both to the
     * given views and to the adapter item at mCurrentPostion.
     */
    private void getDetails(String DataBean, TextView mTvfollow, TextView mTvdianzan, TextView mTvdianzanNum, TextView mTvpinglunNum) {
        LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();
        String uid = "";
        if (dataBean.getId() != 0)
            uid = dataBean.getId() + "";
        ApiPreSenter.getDynamicDetail(uid, DataBean, "1", "1", sex, new JsonCallBack<DynamicDeatilsBean>() {
            @Override
            public void onResponse(DynamicDeatilsBean model) {
                super.onResponse(model);

                if (model == null) {
                    return;
                }
                if (model.getData() == null) {
                    return;
                }

                if (model.getData().getUser_dynamic() != null) {

                    DynamicDeatilsBean.DataBean.UserDynamicBean datas = model.getData().getUser_dynamic();

                    // dynamic_gt_count is shown in mTvdianzanNum and dynamic_cq_count in
                    // mTvpinglunNum.
                    int dianzan = datas.getDynamic_gt_count();
                    int pinglun = datas.getDynamic_cq_count();

                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setDynamic_gt_count(dianzan);
                    // Same formatting as the click handler: 250000 gives wan 25, qian 0, bai 0, so
                    // "25.0w".
                    if (dianzan < 10000)
                        mTvdianzanNum.setText(dianzan + "");
                    else {
                        int wan = (int) Math.floor(dianzan / 10000);
                        int qian = dianzan % 10000;
                        int bai = (int) Math.floor(qian / 1000);
                        if (wan > 0) {
                            mTvdianzanNum.setText(wan + "." + bai + "w");
                        } else {
                            mTvdianzanNum.setText(qian + "");
                        }
                    }
                    boolean is_like = datas.isIs_like();
                    // The server's is_like replaces any local toggle, both on the button and on
                    // the cached item.
                    mTvdianzan.setSelected(is_like);
                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setIs_like(is_like);
                    boolean is_attention = datas.isIs_attention();

                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setIs_attention(is_attention);
                    if (is_attention) {
                        mTvfollow.setVisibility(View.GONE);
                    } else {
                        mTvfollow.setVisibility(View.VISIBLE);
                    }
                    // Runs after the is_attention branch so that one's own post always hides the
                    // follow button, overriding a visible result above.
                    if (datas.getUser_id() == dataBean.getId()) {
                        mTvfollow.setVisibility(View.GONE);
                    }

                    ((DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion)).setDynamic_cq_count(pinglun);

                    // Comment count uses the same formatting, for example 10500 gives "1.0w".
                    if (pinglun < 10000)
                        mTvpinglunNum.setText(pinglun + "");
                    else {
                        int wan = (int) Math.floor(pinglun / 10000);
                        int qian = pinglun % 10000;
                        int bai = (int) Math.floor(qian / 1000);
                        if (wan > 0) {
                            mTvpinglunNum.setText(wan + "." + bai + "w");
                        } else {
                            mTvpinglunNum.setText(qian + "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Refreshes details for child 0 whether or not the post is a video. For a video it starts the
     * VideoView and, on info events, makes the player loop and fades the thumbnail out over 200
     * ms.
     */
    private void playVideo(int position) {
        DynamicBean.DataBean datas = (DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion);
        View item = recyclerViewPager.getChildAt(0);
        if (item != null) {
            refreshDetails(item);
            if (datas.isVideo()) {
                VideoView videoView = item.findViewById(R.id.video_view);
                ImageView imgThumb = item.findViewById(R.id.mIvbg);
                // The one-element array lets the anonymous listener store the player, since
                // captured locals must be effectively final.
                final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
                videoView.start();
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        mediaPlayer[0] = mp;
                        Log.e(TAG, "onInfo");
                        mp.setLooping(true);
                        // onInfo can fire several times; each call sets looping again and restarts
                        // the fade, and returning false reports the event as not handled.
                        imgThumb.animate().alpha(0).setDuration(200).start();
                        return false;
                    }
                });
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.e(TAG, "onPrepared");
                    }
                });

            }

        }
    }

    /**
     * Stops the VideoView in the child at index and restores the thumbnail to full opacity, so the
     * cover shows again when the page returns. The video check reads the item at mCurrentPostion,
     * not the released page.
     */
    private void releaseVideo(int index) {
        DynamicBean.DataBean datas = (DynamicBean.DataBean) dynamicDetailsPagerAdapter.getDatas().get(mCurrentPostion);
        if (datas.isVideo()) {
            View itemView = recyclerViewPager.getChildAt(index);
            if (itemView != null) {
                VideoView videoView = itemView.findViewById(R.id.video_view);
                ImageView imgThumb = itemView.findViewById(R.id.mIvbg);
                videoView.stopPlayback();
                imgThumb.animate().alpha(1).start();
            }
        }
    }

}
