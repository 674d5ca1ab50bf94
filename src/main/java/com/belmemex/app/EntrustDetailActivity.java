/*
 * Shows one entrust and lets a lawyer submit a bid or change an earlier bid. The entrust comes
 * from the "TAG" extra. detail() then posts its id to the user or lawyer detail endpoint, chosen
 * by the account type stored in the "KDLS_USER" preferences. If one of the returned bids has the
 * current user's id as its lawyerId, isRe and JkId are set and the form is filled with that bid.
 * The submit button calls publish(isRe), which sends either a re-bid for JkId or a new bid for
 * this entrust. Based on the entrust's status and the FLAG extra, the detail response also decides
 * whether the form stays editable.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmemex.entity.Entrust;
import com.belmemex.entity.EntrustBid;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrustDetailActivity extends Activity {

    private TextView tvName, tvTxt, tvTime;
    private EditText etPrice, etMsg;
    /**
     * Entrust passed in the "TAG" extra; detail() and publish() read its id, so the activity
     * expects this extra to be present.
     */
    private Entrust entrust;
    private Button btnSubmit;
    /**
     * Read from the boolean "FLAG" extra, default false; it takes part only in the check that
     * locks the form for "已付款" and "已选择".
     */
    private boolean flag;//是否是用户详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_detail);
        entrust = (Entrust) getIntent().getSerializableExtra("TAG");
        // Both extras are read before initView, initData and detail, which use them.
        flag = getIntent().getBooleanExtra("FLAG", false);
        initView();
        initData();
        // detail() must run after initView because its callback writes into the views found there.
        detail();
    }

    private void initData() {
        // Without an entrust the header fields are left empty until the detail response arrives.
        if (null != entrust) {
            tvName.setText(entrust.getNickName());
            tvTxt.setText(entrust.getEntrustContent());
        }
    }

    private void initView() {
        etPrice = (EditText) findViewById(R.id.pub_tv_price);
        etMsg = (EditText) findViewById(R.id.pub_tv_msg);

        tvName = (TextView) findViewById(R.id.pub_tv_name);
        tvTxt = (TextView) findViewById(R.id.pub_tv_content);
        tvTime = (TextView) findViewById(R.id.pub_tv_three);
        btnSubmit = ((Button) findViewById(R.id.publish_btn_sumbit));
        findViewById(R.id.titlebar_btn_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        EntrustDetailActivity.this.finish();
                    }
                });
        findViewById(R.id.publish_btn_sumbit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // If either field is empty the click does nothing and no message is shown.
                        if (etPrice.getText().toString().length() == 0
                                || etMsg.getText().toString().length() == 0) {

                        } else {
                            // isRe is read at click time, so a click before the detail response
                            // arrives sends a new bid, not a re-bid.
                            publish(isRe);
                        }

                    }
                });
    }

    /**
     * Set to true by detail() when one of the returned bids belongs to the current user; it
     * chooses the re-bid endpoint and the button label.
     */
    boolean isRe = false;
    /**
     * Id of the current user's existing bid, sent as "id" to the re-bid endpoint; it stays 0 while
     * isRe is false.
     */
    long JkId = 0;

    /**
     * Loads the full entrust with its bids, fills the form, and decides from the status whether a
     * new or changed bid is still allowed.
     */
    private void detail() {
        final String userId = UserLocal.getUserId(EntrustDetailActivity.this);
        SharedPrefUtil share = new SharedPrefUtil(EntrustDetailActivity.this,
                "KDLS_USER");
        // With no stored type the account is treated as "user"; any other value counts as a
        // lawyer, adds lawyerId to the request and picks the lawyer endpoint.
        String type = share.getString(Commd.TAG_TYPE, "user");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!"user".equals(type)) {
            params.add(new BasicNameValuePair("lawyerId",
                    UserLocal.getUserId(EntrustDetailActivity.this)));
        }
        params.add(new BasicNameValuePair("id", "" + entrust.getId()));
        HttpAsyncTask asyncTask = new HttpAsyncTask(EntrustDetailActivity.this,
                HttpAsyncTask.REQUESTTYPE_POST,
                "user".equals(type) ? "https://www.lawapp.example/api/entrust/detailToUser.do"
                        : "https://www.lawapp.example/api/entrust/detailToLawyer.do",
                params, new HttpAsyncTask.HttpCallBack() {

            @Override
            public void onSuccess(RequestStatus status) {
                // Only code 0 is handled; other codes and network errors leave the screen as
                // initData filled it.
                switch (status.getCode()) {
                    case 0:
                        try {
                            JSONObject o = status.getDataJsonObject();
                            Entrust e = new Entrust();
                            e.setId(o.getLong("id"));
                            e.setEndTime(o.getString("endTime"));
                            e.setStatus(o.getString("status"));
                            e.setUserAvatar(o.getString("userAvatar"));

                            // lawyerId, money and dayNum may be JSON null and are set only when
                            // present; the other fields use get*, which throws JSONException when
                            // a key is missing, and that skips the rest of this handler.
                            if (!o.isNull("lawyerId")) {
                                e.setLawyerId(o.getLong("lawyerId"));
                            }

                            if (!o.isNull("money")) {
                                e.setMoney(o.getDouble("money"));
                            }
                            e.setBidCount(o.getInt("bidCount"));
                            e.setUserId(o.getLong("userId"));
                            if (!o.isNull("dayNum")) {
                                e.setDayNum(o.getInt("dayNum"));
                            }
                            e.setContacts(o.getString("contacts"));
                            e.setEntrustContent(o.getString("entrustContent"));
                            e.setCity(o.getString("city"));
                            e.setBidNumber(o.getString("bidNumber"));
                            e.setPayPwd(o.getString("payPwd"));
                            e.setPayType(o.getString("payType"));
                            e.setNickName(o.getString("nickName"));
                            e.setContacts(o.getString("contacts"));
                            e.setCreateTime(o.getString("createTime"));

                            e.setSurplusTime(o.getString("surplusTime"));

                            ArrayList<EntrustBid> bidList = new ArrayList<EntrustBid>();
                            // A missing or null bidList gives an empty list rather than an error.
                            if (!o.isNull("bidList")) {
                                String bidLists = o.getString("bidList");
                                JSONArray bid = new JSONArray(bidLists);
                                for (int j = 0; j < bid.length(); j++) {
                                    JSONObject obj = (JSONObject) bid.opt(j);
                                    EntrustBid entrustBid = new EntrustBid();
                                    entrustBid.setUserAvatar(obj
                                            .getString("userAvatar"));
                                    entrustBid
                                            .setEntrustId(obj.getLong("entrustId"));
                                    entrustBid
                                            .setLawyerId(obj.getLong("lawyerId"));
                                    entrustBid.setMoney(obj.getDouble("money"));
                                    entrustBid.setNickName(obj
                                            .getString("nickName"));
                                    entrustBid.setBidTime(obj
                                            .getString("bidTime"));
                                    if (!obj.isNull("isSelect")) {
                                        entrustBid.setSelect(obj
                                                .getBoolean("isSelect"));
                                    }

                                    entrustBid.setMessage(obj
                                            .getString("message"));
                                    entrustBid.setId(obj.getLong("id"));
                                    bidList.add(entrustBid);
                                    // Ids are compared as strings: the stored user id against the
                                    // bid's lawyerId. A match turns on re-bid mode and fills the
                                    // form with that bid's money and message. If several bids
                                    // match, the last one wins.
                                    if (userId.equals("" + entrustBid.getLawyerId())) {
                                        isRe = true;
                                        JkId = entrustBid.getId();
                                        findViewById(R.id.pub_tv_price_alert)
                                                .setVisibility(View.VISIBLE);
                                        etPrice.setText("" + entrustBid.getMoney());
                                        etMsg.setText(entrustBid.getMessage());

                                    }

                                }
                            }
                            e.setBidList(bidList);
                            // The name line now shows contacts from the response, where initData
                            // had shown the nickname.
                            tvName.setText(e.getContacts());
                            tvTxt.setText(e.getEntrustContent());
                            tvTime.setText(e.getSurplusTime());
                            if (isRe) {
                                btnSubmit.setText("重新报价");
                            }
                            // Because && binds tighter than ||, this reads as (!flag and status
                            // "已付款" or "已選择") or status "已确认" or "已评价". Example: with flag true
                            // and status "已选择" every part is false, so the button stays visible;
                            // with status "已确认" the form is locked whatever flag is.
                            if (!flag && ("已付款".equals(e.getStatus()) || "已选择".equals(e.getStatus()))
                                    || "已确认".equals(e.getStatus()) || "已评价".equals(e.getStatus())) {
                                // When locked, the message box is filled with a notice and both
                                // fields are disabled, so the notice cannot be edited or sent.
                                etMsg.setText("用户已经确认，不能再重新报价");
                                etPrice.setEnabled(false);
                                etMsg.setEnabled(false);
                                btnSubmit.setVisibility(View.GONE);
                            } else {
                                btnSubmit.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {

            }

        });
        asyncTask.execute();
    }

    /**
     * b chooses the request: true sends the existing bid id JkId to the re-bid endpoint, false
     * sends lawyerId and entrustId to the bid endpoint; both send the money and message as typed.
     */
    private void publish(boolean b) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (b) {
            params.add(new BasicNameValuePair("id", JkId + ""));
        } else {
            params.add(new BasicNameValuePair("lawyerId", UserLocal
                    .getUserId(EntrustDetailActivity.this)));
            params.add(new BasicNameValuePair("entrustId", entrust.getId() + ""));
        }

        // The price text goes out exactly as typed; no numeric check is done here.
        params.add(new BasicNameValuePair("money", etPrice.getText().toString()));
        params.add(new BasicNameValuePair("message", etMsg.getText().toString()));
        HttpAsyncTask asyncTask = new HttpAsyncTask(EntrustDetailActivity.this,
                HttpAsyncTask.REQUESTTYPE_POST,
                b ? "https://www.lawapp.example/api/entrust/reBid.do"
                        : "https://www.lawapp.example/api/entrust/bid.do",
                params, new HttpAsyncTask.HttpCallBack() {
            @Override
            public void onSuccess(RequestStatus status) {
                switch (status.getCode()) {
                    // Code -2 is shown as a duplicate bid, 0 as success, which also closes the
                    // screen, and any other code as failure.
                    case -2:
                        ToastUtil.show(EntrustDetailActivity.this, "重复竞价");
                        break;
                    case 0:
                        ToastUtil.show(EntrustDetailActivity.this, "竞价成功");
                        finish();
                        break;
                    default:
                        ToastUtil.show(EntrustDetailActivity.this, "竞价失败");
                        break;
                }

            }

            @Override
            public void onError(String error) {
                ToastUtil.show(EntrustDetailActivity.this, "竞价失败");
            }

        });
        asyncTask.execute();
    }

}
