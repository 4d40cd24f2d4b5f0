/*
 * Shows two linked horizontal lists built from one list of DynamicBean.DataBean items. One is a
 * card pager that a PagerSnapHelper snaps one card at a time; the other is a five-slot avatar
 * strip that a LinearSnapHelper snaps. getDatas loads page 1 and replaces the cards, and loadDatas
 * appends the next page when the card list is scrolled to its end. When the card list stops, the
 * idle handler dims the outer cards, brings the chosen card back to full size, rebuilds the strip
 * around it and shows its description. mCurrent is the shared cursor: the snap helper and the idle
 * handler write it, and the strip's click handler and the refresh logic read it.
 */
package com.renrevo.haipa.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.adapters.HomeDynamicChildCardAdapter;
import com.renrevo.haipa.adapters.HomeDynamicChildHeadAdapter;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseFragment;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.dynamic.bean.DynamicBean;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DynamicChildCardPagerFragment extends BaseFragment
{

    private RecyclerView mDynamicCard;
    private RecyclerView mDynamicCardHead;
    private LinearLayoutManager linearLayoutManager;
    private HomeDynamicChildCardAdapter homeDynamicChildCardAdapter;
    private HomeDynamicChildHeadAdapter homeDynamicChildHeadAdapter;
    private CircleImageView  mCirHeadBig;
    private TextView mTvContent;
    /**
     * Logged-in user's data, whose id is sent with every list request; it is read again in
     * initData and onPerantSetUserVisibleHint.
     */
    private LoginBean.DataBean sinfo;
    /**
     * Sent as the second argument of every list request; nothing in this class changes it.
     */
    private String sex = "男";

    private String TAG = "DynamicChildCardPagerFragment";
    /**
     * Vertical scale given to the outer cards when the list settles, while the chosen card is set
     * back to 1.
     */
    private float mScale = 0.9f;//缩小的倍数
    /**
     * Created in the instance initializer below, so it already exists when initView attaches it to
     * the card list.
     */
    private PagerSnapHelper pagerSnapHelper;

    {
        pagerSnapHelper = new PagerSnapHelper(){
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
            {
                // If super finds no card to snap to, it returns RecyclerView.NO_POSITION, and that
                // value is stored in mCurrent as well.
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                Log.e(TAG, "滑到到 " + targetSnapPosition+"位置:"+velocityX);
                // Records where the fling will land. The idle handler later overwrites this with
                // its own pick once scrolling stops.
                mCurrent = targetSnapPosition;

                View nexByPosition = linearLayoutManager.findViewByPosition(targetSnapPosition - 1);
                View targetView = linearLayoutManager.findViewByPosition(targetSnapPosition);
                View nextByPosition = linearLayoutManager.findViewByPosition(targetSnapPosition + 1);

                return targetSnapPosition;
            }

            @Nullable
            @Override
            public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView)
            {
                LogUtil.e(TAG,"calculateDistanceToFinalSnap");
                return super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }

            // Only logs the velocities; returning super's result leaves fling behaviour unchanged.
            @Override
            public boolean onFling(int velocityX, int velocityY)
            {
                LogUtil.e(TAG,"onFling"+"-velocityX"+velocityX+",velocityY"+velocityY);
                return super.onFling(velocityX, velocityY);
            }

        };
    }
    /**
     * Time in milliseconds of the last refresh started from position 1. Because it starts at 0,
     * the first qualifying stop always refreshes, since now minus 0 is far above 10 000.
     */
    private long firstTime = 0;


    /**
     * Snaps the avatar strip so the item nearest the centre settles there, and a fling may pass
     * several items.
     */
    private LinearSnapHelper linearSnapHelper;
    private LinearLayoutManager linearLayoutManager2;

    {
        linearSnapHelper = new LinearSnapHelper(){
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
            {
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                Log.e(TAG, "头像 滑到到 " + targetSnapPosition+"位置:");
                return targetSnapPosition;
            }



        };
    }

    /**
     * Index into the card adapter's data. It starts at 1, so the first load scrolls to the second
     * card.
     */
    private int mCurrent =1;

    /**
     * Right edge in pixels of the last visible card, taken at the last idle stop that was not at
     * the end.
     */
    private int scorllwith = 0;

    /**
     * Right edge in pixels of the last visible card, taken at the last idle stop at the end of the
     * list.
     */
    private int endscrollwith = 0;

    /**
     * type is read back in initData and passed to every list request.
     */
    public static DynamicChildCardPagerFragment newInstance(int type,String adid)
    {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putString("adid",adid);
        DynamicChildCardPagerFragment fragment = new DynamicChildCardPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private int type = 0;
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_dynamiccard;
    }


    /**
     * Both lists scroll horizontally and start with empty adapters, and getDatas fills them later.
     * Each snap helper is attached after its list has a layout manager and an adapter.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);//设置横向滑动
        homeDynamicChildCardAdapter = new HomeDynamicChildCardAdapter(null);
        homeDynamicChildHeadAdapter = new HomeDynamicChildHeadAdapter(null);

        mDynamicCard = view.findViewById(R.id.mDynamicCard);
        mDynamicCardHead = view.findViewById(R.id.mDynamicCardHead);
        mTvContent = view.findViewById(R.id.mTvContent);
        mCirHeadBig = view.findViewById(R.id.mCirHeadBig);
        //card

        mDynamicCard.setLayoutManager(linearLayoutManager);
        mDynamicCard.setAdapter(homeDynamicChildCardAdapter);
        pagerSnapHelper.attachToRecyclerView(mDynamicCard);
        //头像
        linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);//设置横向滑动
        mDynamicCardHead.setLayoutManager(linearLayoutManager2);
        mDynamicCardHead.setAdapter(homeDynamicChildHeadAdapter);
        linearSnapHelper.attachToRecyclerView(mDynamicCardHead);


        mDynamicCardHead.addOnScrollListener(new RecyclerView.OnScrollListener()
        {



            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }




        });

        // All highlighting is done only when scrolling becomes idle, never while the cards are
        // moving.
        mDynamicCard.addOnScrollListener(new RecyclerView.OnScrollListener()
        {



            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    //获取第一个可见view的位置 获取最后一个可见view的位置
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    LogUtil.e(TAG,"停止");
                    Log.e(TAG, "firstVisibleItem===" + firstVisibleItem);
                    Log.e(TAG, "lastVisibleItem===" + lastVisibleItem);
                    // Treats the card before the last visible one as the chosen card. For example,
                    // if cards 3 to 5 are visible, targetPos is 4, the middle one. If only cards 4
                    // and 5 are visible, targetPos equals the first visible card.
                    int targetPos = lastVisibleItem - 1;

                    View firstByPosition = linearLayoutManager.findViewByPosition(firstVisibleItem);
                    View targetView = linearLayoutManager.findViewByPosition(targetPos);
                    View lastByPosition = linearLayoutManager.findViewByPosition(lastVisibleItem);
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    // Replaces the position that the snap helper stored, so later clicks and loads
                    // use the card that is actually centred.
                    mCurrent = targetPos;

                    Log.e(TAG, "targetPos===" + targetPos + "===" + lastVisibleItem + "==lastVisibleItemPosition" + lastItemPosition);


                    int itemCount = homeDynamicChildCardAdapter.getItemCount();
                    //动画为停注在中间的视图设置放大
                    if (firstByPosition != null) {
                        firstByPosition.setScaleY(mScale);
                        firstByPosition.setAlpha(0.25f);
                        if (targetView != null) {
                            targetView.setClickable(false);
                        }
                        CardView cardbg = firstByPosition.findViewById(R.id.cardbg);
                        cardbg.setCardBackgroundColor(getActivity().getResources().getColor(R.color.black));
                    }
                    if (targetView != null) {
                        targetView.setScaleY(1);
                        targetView. setAlpha(1.0f);
                        targetView.setClickable(true);
                        CardView cardbg = targetView.findViewById(R.id.cardbg);
                        cardbg.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

                        // The cast relies on each card view's tag being its DynamicBean.DataBean.
                        DynamicBean.DataBean tag = (DynamicBean.DataBean) targetView.getTag();
                        // Centres the strip on the chosen card, with up to two neighbours on each
                        // side.
                        List<DynamicBean.DataBean> dataBeans = ScaleHeader(targetPos, tag);
                        homeDynamicChildHeadAdapter.setNewData(dataBeans);
                        mTvContent.setText(tag.getDynamic_describe()+"");
                    }
                    if (lastByPosition != null) {
                        lastByPosition.setScaleY(mScale);
                        lastByPosition.setAlpha(0.25f);
                        if (targetView != null) {
                            targetView.setClickable(true);
                        }
                        CardView cardbg2 = lastByPosition.findViewById(R.id.cardbg);
                        cardbg2.setCardBackgroundColor(getActivity().getResources().getColor(R.color.black));

                        LogUtil.e("nexByPosition1",lastByPosition.getRight()+"");
                        scorllwith = lastByPosition.getRight();
                    }
                    LogUtil.e("'bottom", isSlideToBottom(recyclerView) + "'");
                    // At the end, the last visible card is restored instead, and ScaleHeaderLast
                    // puts targetPos-1, targetPos and targetPos+1 into slots 0 to 2. For example,
                    // with 12 cards and 9 to 11 visible, targetPos is 10 and the strip is [9, 10,
                    // 11, blank, blank], so the last card sits in slot 2. The next page is then
                    // requested.
                    if (isSlideToBottom(mDynamicCard)) {

                        if (firstByPosition != null) {
                            firstByPosition.setScaleY(mScale);
                            firstByPosition.setAlpha(0.25f);
                            CardView cardbg = firstByPosition.findViewById(R.id.cardbg);
                            cardbg.setCardBackgroundColor(getActivity().getResources().getColor(R.color.black));
                        }
                        if (targetView != null) {
                            targetView.setScaleY(mScale);
                            targetView. setAlpha(0.25f);
                            CardView cardbg = targetView.findViewById(R.id.cardbg);
                            cardbg.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));
                        }
                        if (lastByPosition != null) {
                            lastByPosition.setScaleY(1);
                            lastByPosition.setAlpha(1.0f);
                            CardView cardbg = lastByPosition.findViewById(R.id.cardbg);
                            cardbg.setCardBackgroundColor(getActivity().getResources().getColor(R.color.black));
                            // Takes the description from the card before the last one if it is
                            // laid out, otherwise from the last card.
                            DynamicBean.DataBean tag = (DynamicBean.DataBean) (targetView != null ? targetView : lastByPosition).getTag();
                            List<DynamicBean.DataBean> dataBeans = ScaleHeaderLast(targetPos, tag);
                            homeDynamicChildHeadAdapter.setNewData(dataBeans);

                            mTvContent.setText(tag.getDynamic_describe()+"");
                            LogUtil.e("nexByPosition2",lastByPosition.getRight()+"");
                            endscrollwith = lastByPosition.getRight();
                        }

                        // 到底后加载下一页
                        loadDatas();
                    }
                    //刷新
                    if(mCurrent == 1){
                        long temp = System.currentTimeMillis();
                        long i = temp - firstTime;
                        LogUtil.e("temp-time", i+"");
                        if( i > 10*1000){
                            firstTime = temp;
                            getDatas();
                        }

                    }

                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int count = homeDynamicChildCardAdapter.getItemCount();
                }
            }

            // The logged value is last minus first visible index, so cards 3 to 5 visible gives 2.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.e(TAG,"dx"+"-"+dx+"dy"+"-"+dy);
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int totalItemCount = linearLayoutManager.findLastVisibleItemPosition() - firstVisibleItem;
                Log.e(TAG,""+totalItemCount);
            }
        });


        // A tap on the strip moves the card pager, which then runs the idle handler again and
        // rebuilds the strip.
        homeDynamicChildHeadAdapter.setItemClicklisetner(new HomeDynamicChildHeadAdapter.OnItemLisenter()
        {
            @Override
            public void onItem(int pos, DynamicBean.DataBean dataBean)
            {
                int totalCount = homeDynamicChildCardAdapter.getData().size();
                int targetPos =mCurrent;
                // The tapped card's offset from the highlighted card (mCurrent, or mCurrent+1 at
                // the end of the list) picks the case, so it works for every strip layout. Cases 0
                // and 1 go back two and one cards, and cases 3 and 4 go forward one and two. Case 2
                // is the highlighted card, so it opens that user's zone and leaves targetPos at
                // mCurrent. A card further away is moved to directly.
                int centre = isSlideToBottom(mDynamicCard) ? mCurrent + 1 : mCurrent;
                int slot = pos;
                // indexOf returns -1 for a blank placeholder slot or an item no longer in the
                // list, and then the strip position itself picks the case. Example: mCurrent is 4,
                // the list is not at its end, and the tapped item is at index 3, so slot is 3 - 4
                // + 2 = 1 and targetPos becomes 3.
                int tapped = homeDynamicChildCardAdapter.getData().indexOf(dataBean);
                if (tapped >= 0) {
                    slot = tapped - centre + 2;
                }
                switch (slot) {
                    case 0:
                        targetPos = centre - 2;
                        break;
                    case 1:
                        targetPos = centre - 1;
                        break;
                    case 2:
                        UserInfoZoneActivity.runActivity(getActivity(), dataBean.getUser_id()+"");
                        break;
                    case 3:
                        targetPos = centre +1;
                        break;
                    case 4:
                        targetPos = centre +2;
                        break;
                    default:
                        targetPos = tapped;
                        break;
                }

                // This also runs in case 2, which scrolls back to mCurrent and re-centres the
                // highlighted card.
                smoothMoveToPosition(mDynamicCard, targetPos);
            }
        });
    }
    /**
     * The end is reached when the visible extent plus the scroll offset covers the whole range.
     * For example, a range of 3000 with an extent of 1080 and an offset of 1920 gives true. A null
     * list gives false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView)
    {
        if (recyclerView == null) return false;
        if (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange())
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getArguments holds what newInstance stored, and sinfo must be set before getDatas, because
     * the request reads its id.
     */
    @Override
    public void initData()
    {
        type = getArguments().getInt("type");
        sinfo = LoginInfoDao.Info().sinfo();

        getDatas();

    }



    /**
     * Always loads page 1 and replaces all cards. Any further pages are dropped until loadDatas
     * fetches them again.
     */
    private void getDatas()
    {
        page = 1;


        ApiPreSenter.listLatestDynamicUser(type, "" + sex, "" + page, "" + pageSize, "" + sinfo.getId(), new JsonCallBack<DynamicBean>()
        {
            @Override
            public void onResponse(DynamicBean response)
            {
                super.onResponse(response);
                if (response.getData() != null)
                {
                    List<DynamicBean.DataBean> data = response.getData();
                    homeDynamicChildCardAdapter.setNewData(data);

                    // Waits 200 ms so the new cards can be laid out, because findViewByPosition
                    // only finds views that are attached.
                    mDynamicCardHead.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            smoothMoveToPosition(mDynamicCard, mCurrent);
                            View targetView = linearLayoutManager.findViewByPosition(mCurrent);
                            if (targetView != null) {
                                targetView.setScaleY(1);
                                targetView. setAlpha(1.0f);
                                CardView cardbg = targetView.findViewById(R.id.cardbg);
                                cardbg.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                DynamicBean.DataBean tag = (DynamicBean.DataBean) targetView.getTag();
                                mTvContent.setText(tag.getDynamic_describe()+"");
                            }

                            // Fills the strip with at most the first five items, so a list of
                            // three gives a three-item strip with no blank placeholders.
                            List<DynamicBean.DataBean> data2 = homeDynamicChildCardAdapter.getData();
                            List<DynamicBean.DataBean> data = new ArrayList<>();
                            for (int i = 0; i < data2.size(); i++) {
                                if (i < 5) {
                                    data.add(data2.get(i));
                                }
                            }
                            homeDynamicChildHeadAdapter.setNewData(data);

                        }
                    },200);
                }

            }

            // Only delegates, so on failure the current cards and strip stay as they were.
            @Override
            public void onFailure(Call call, HttpException e)
            {
                super.onFailure(call, e);
            }

        });
    }




    /**
     * Pages after the first are appended with addData and never replace the cards already loaded.
     */
    private void loadDatas()
    {
        // A load already in flight is not repeated. page is advanced before the request is sent
        // and moved back if the request fails.
        if (mLoadingMore) return;
        mLoadingMore = true;
        page++;

        ApiPreSenter.listLatestDynamicUser(type, "" + sex, "" + page, "" + pageSize, "" + sinfo.getId(), new JsonCallBack<DynamicBean>()
        {
            @Override
            public void onResponse(DynamicBean response)
            {
                super.onResponse(response);
                mLoadingMore = false;
                if (response.getData() != null)
                {

                    List<DynamicBean.DataBean> data = response.getData();
                    int itemCount = homeDynamicChildCardAdapter.getItemCount();
                    homeDynamicChildCardAdapter.addData(data);
                    List<DynamicBean.DataBean> data2 = homeDynamicChildCardAdapter.getData();
                    // mCurrent must be a valid index into the combined list here, because the
                    // strip is rebuilt around that card.
                    DynamicBean.DataBean dataBean = data2.get(mCurrent);
                    List<DynamicBean.DataBean> data3 = ScaleHeaderLast(mCurrent, dataBean);
                    homeDynamicChildHeadAdapter.setNewData(data3);

                }

            }

            @Override
            public void onFailure(Call call, HttpException e)
            {
                super.onFailure(call, e);
                page--;
                mLoadingMore = false;
            }

        });
    }








    /**
     * Picks one of three ways to scroll. A position before the first visible child uses
     * smoothScrollToPosition. A visible position scrolls by that child's left edge; for example,
     * with first visible 3 and position 4, it scrolls by the left of child 1. A position past the
     * last visible child uses smoothScrollToPosition and also records mToPosition and
     * mShouldScroll.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position)
    {
        try {
            //第一个可见位置
            int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
            //最后一个可见位置
            int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
            if (position < firstItem)
            {
                //直接移动到指定位置
                mRecyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem)
            {
                //移动到指定位置
                int movePosition = position - firstItem;
                if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount())
                {
                    mRecyclerView.smoothScrollBy(mRecyclerView.getChildAt(movePosition).getLeft(), 0);
                }
            } else {
                //先直接移动到指定位置
                mRecyclerView.smoothScrollToPosition(position);
                //记录需要前移的位置
                mToPosition = position;
                //然后开启标记
                mShouldScroll = true;
            }
        }catch (Exception e) {
            // Any exception is printed and swallowed, so a failed move leaves the list where it
            // is.
            e.printStackTrace();
        }
    }
    /**
     * 标记位
     */
    private boolean mShouldScroll;

    /**
     * 记录roll动的位置
     */
    private int mToPosition;


    /**
     * Last value passed to setUserVisibleHint.
     */
    private boolean MyisVisibleToUser;

   /**
     * 重写此方法监听是否可见
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyisVisibleToUser= isVisibleToUser;
    }

    /**
     * 请求更新可见
     */
    public void onPerantSetUserVisibleHint(boolean bVisibleToUser) {
        if (MyisVisibleToUser && bVisibleToUser) {
            sinfo = LoginInfoDao.Info().sinfo();
        }
    }

    /**
     * 1-based page number, reset by getDatas, advanced by loadDatas and moved back when a
     * loadDatas request fails.
     */
    private int page = 1;
    private boolean mLoadingMore = false;
    /**
     * Items requested per page, sent as a string.
     */
    private int pageSize = 10;

    /**
     * Returns five slots, starting as blank DataBeans, with dataBean in slot 2 and up to two
     * neighbours on each side from the card list. For example, with 12 cards and pos 4, the slots
     * are [2, 3, dataBean, 5, 6]. At pos 1, index -1 throws, the exception is caught, and slot 0
     * stays blank. With five cards or fewer, all slots stay blank.
     */
    private List<DynamicBean.DataBean> ScaleHeader(int pos, DynamicBean.DataBean dataBean)
    {
        List<DynamicBean.DataBean> data2 = homeDynamicChildCardAdapter.getData();
        List<DynamicBean.DataBean> data = new ArrayList<>();
        DynamicBean.DataBean temp;
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        if( data2.size()> 5){

            //中间
            data.set(2,dataBean);
            //左2
            try {
                temp = data2.get(pos - 2);
                if (temp != null) {
                    data.set(0,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            //左边前一个
            try {
                temp = data2.get(pos - 1);
                if (temp != null) {
                    data.set(1,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            //右1
            try {
                temp = data2.get(pos + 1);
                if (temp != null) {
                    data.set(3,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            //右2
            try {
                temp = data2.get(pos + 2);
                if (temp != null) {
                    data.set(4,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }


        return data;
    }

    /**
     * Returns five slots holding pos-1, pos and pos+1 in slots 0 to 2, with slots 3 and 4 always
     * blank. Slot 1 is read from the list at pos, and an index past either end leaves its slot
     * blank. As in ScaleHeader, a list of five or fewer leaves every slot blank.
     */
    private List<DynamicBean.DataBean> ScaleHeaderLast(int pos, DynamicBean.DataBean dataBean)
    {
        List<DynamicBean.DataBean> data2 = homeDynamicChildCardAdapter.getData();
        List<DynamicBean.DataBean> data = new ArrayList<>();
        DynamicBean.DataBean temp;
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        data.add(new DynamicBean.DataBean());
        if( data2.size()> 5) {

            //左边前一个
            try {
                temp = data2.get(pos - 1);
                if (temp != null) {
                    data.set(0,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            //中间
            try {
                temp = data2.get(pos);
                if (temp != null) {
                    data.set(1,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            //右1
            try {
                temp = data2.get(pos + 1);
                if (temp != null) {
                    data.set(2,temp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }


}
