/*
 * Shows the signed-in user's own entrusts in a pull-to-refresh list, split into three tabs by a
 * segment control. Every load posts the user id from UserLocal to the entrust query endpoint,
 * parses the JSON array in the response, and keeps only the entries whose status belongs to the
 * selected tab. Tab clicks and pull-to-refresh both call getList with the shared index field, so a
 * refresh reloads the tab last chosen. Each successful response replaces entrustList and installs
 * a new adapter. A row tap opens EntrustBidDetailActivity with the tapped Entrust.
 */
package com.belmemex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmemex.adapter.EntrustListAdapter;
import com.belmemex.entity.Entrust;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.UserLocal;
import com.belmemex.view.SegmentControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: EntrustByUserListActivity
 * @Description: 我的委托列表

 */

public class EntrustByUserListActivity extends FragmentActivity {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * The inner ListView taken from mPullRefreshListView; adapters and the row click listener are
     * set on it, not on the wrapper.
     */
    private ListView mListView;
    /**
     * Filtered entrusts from the latest successful response; the row click listener reads this
     * field, so it must line up with the adapter's rows.
     */
    private List<Entrust> entrustList;
    /**
     * Selected segment, 0 until a segment is clicked; pull-to-refresh reads it so the same tab is
     * reloaded.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_entrus_list);
        initView();
        // The first load uses segment 0, which matches the starting value of index.
        getList(0);

    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_entrus_list);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reads the field index rather than a fixed value, so a pull reloads
                        // whichever tab was last clicked.
                        getList(index);
                    }
                });

        // 得到listview的实例
        mListView = mPullRefreshListView.getRefreshableView();

        findViewById(R.id.titlebar_btn_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        EntrustByUserListActivity.this.finish();
                    }
                });
        SegmentControl sg = (SegmentControl) findViewById(R.id.segment_control);
        sg.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

            @Override
            public void onSegmentControlClick(int index) {
                // The parameter hides the field, so the field is set through the outer this before
                // fetching; without this a later pull-to-refresh would reload the old tab.
                EntrustByUserListActivity.this.index = index;
                getList(index);
            }
        });
    }

    /**
     * Posts one query for all of the user's entrusts and filters them by the given tab index in
     * the callback; index is final because the anonymous callback reads it.
     */
    private void getList(final int index) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", "1"));
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so the whole set comes back in
        // one page and tab filtering happens on the client.
        params.add(new BasicNameValuePair("pagesize", "" + Integer.MAX_VALUE));
        params.add(new BasicNameValuePair("userId", UserLocal
                .getUserId(EntrustByUserListActivity.this)));
        HttpAsyncTask asyncTask = new HttpAsyncTask(EntrustByUserListActivity.this,
                HttpAsyncTask.REQUESTTYPE_POST,
                "https://www.lawapp.example/api/entrust/queryEntrustByUser.do",
                params, new HttpAsyncTask.HttpCallBack() {

                    @Override
                    public void onSuccess(RequestStatus status) {
                        // The refresh indicator is stopped first, so it stops even when the code
                        // is not 0 or parsing throws.
                        mPullRefreshListView.onRefreshComplete();
                        // Only code 0 fills the list; any other code leaves the current adapter
                        // and rows untouched.
                        switch (status.getCode()) {
                            case 0:
                                try {
                                    // A fresh list for each response keeps rows from the previous
                                    // tab out of the new one.
                                    entrustList = new ArrayList<Entrust>();
                                    // The "data" field is read as a string and parsed again into a
                                    // JSONArray.
                                    JSONArray data = new JSONArray(status
                                            .getJSONObject().getString("data"));
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = (JSONObject) data
                                                .opt(i);
                                        Entrust entrust = new Entrust();
                                        entrust.setStatus(object
                                                .getString("status"));
                                        // Each clause is true for the other tabs, so only the
                                        // clause for the current index filters: 0 keeps "竞价中", 1
                                        // keeps "已选择" or "已付款", 2 keeps "已确认" or "已评价", and any
                                        // other index keeps everything. Example: index 1 with
                                        // status "已付款" gives true for the first clause (0 != 1),
                                        // true for the second by status, and true for the third (2
                                        // != 1), so the entry is kept.
                                        if ((0 != index
                                                || "竞价中".equals(entrust.getStatus()))
                                                && (1 != index
                                                || "已选择".equals(entrust.getStatus())
                                                || "已付款".equals(entrust.getStatus()))
                                                && (2 != index
                                                || "已确认".equals(entrust.getStatus())
                                                || "已评价".equals(entrust.getStatus()))) {
                                            // These fields are read with get*, which throws
                                            // JSONException when a key is missing; the catch below
                                            // then ends parsing for the whole response.
                                            entrust.setId(object.getLong("id"));
                                            entrust.setEndTime(object
                                                    .getString("endTime"));
                                            entrust.setUserAvatar(object
                                                    .getString("userAvatar"));
                                            entrust.setContacts(object
                                                    .getString("contacts"));
                                            entrust.setEntrustContent(object
                                                    .getString("entrustContent"));
                                            entrust.setCreateTime(object
                                                    .getString("createTime"));
                                            entrust.setNickName(object
                                                    .getString("nickName"));
                                            entrust.setBidCount(object
                                                    .getInt("bidCount"));
                                            entrust.setUserId(object
                                                    .getLong("userId"));
                                            entrust.setSurplusTime(object
                                                    .getString("surplusTime"));
                                            entrust.setBidNumber(object
                                                    .getString("bidNumber"));

                                            // The lawyer and money fields are read only when
                                            // present and not JSON null; otherwise the Entrust
                                            // keeps its defaults.
                                            if (!object.isNull("lawyerId")) {
                                                entrust.setLawyerId(object
                                                        .getLong("lawyerId"));
                                            }
                                            if (!object.isNull("money")) {
                                                entrust.setMoney(object
                                                        .getDouble("money"));
                                            }
                                            if (!object.isNull("lawyerAccount")) {
                                                entrust.setLawyerAccount(object
                                                        .getString("lawyerAccount"));
                                            }
                                            if (!object
                                                    .isNull("lawyerNickName")) {
                                                entrust.setLawyerNickName(object
                                                        .getString("lawyerNickName"));
                                            }
                                            if (!object.isNull("lawyerAvatar")) {
                                                entrust.setLawyerAvatar(object
                                                        .getString("lawyerAvatar"));
                                            }

                                            entrustList.add(entrust);
                                        }

                                    }

                                    // A new adapter is built on every successful load instead of
                                    // updating the old one.
                                    mListView
                                            .setAdapter(new EntrustListAdapter(
                                                    EntrustByUserListActivity.this,
                                                    entrustList));
                                    mListView
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> arg0,
                                                        View arg1, int arg2,
                                                        long arg3) {

                                                    Intent intent = new Intent(
                                                            EntrustByUserListActivity.this,
                                                            EntrustBidDetailActivity.class);
                                                    // The position is reduced by one because the
                                                    // pull-to-refresh list puts a header row at position
                                                    // 0; for example, tapping the first entrust gives
                                                    // arg2 1 and reads element 0.
                                                    intent.putExtra("TAG",
                                                            (Serializable) entrustList.get(arg2 - 1));
                                                    startActivity(intent);
                                                }
                                            });

                                } catch (Exception e) {
                                    // Parse errors are only printed; the list shown before this
                                    // response stays on screen.
                                    e.printStackTrace();
                                }

                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On network error only the indicator is stopped; the list is left as it
                        // was.
                        mPullRefreshListView.onRefreshComplete();
                    }

                });
        asyncTask.execute();
    }

}
