/*
 * Collects a star rating and a comment text for a lawyer on an entrust and posts them to the
 * comment endpoint. The lawyer and entrust ids come from the "ID" and "entrustId" intent extras.
 * The submit handler checks that a rating and a comment are present before calling
 * lawyerCommentAdd. On success the activity sets RESULT_OK and closes.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: EvaluationActivity
 * @Description: 评价

 */

public class EvaluationActivity extends Activity {

    private EditText etMsg;
    private RatingBar ratingBar;
    /**
     * Read from the "ID" extra; it is sent unchanged as the lawyerId parameter.
     */
    private String lawyerId;
    private String entrustId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        lawyerId = getIntent().getStringExtra("ID");
        entrustId = getIntent().getStringExtra("entrustId");
        initView();
    }

    private void initView() {
        etMsg = (EditText) findViewById(R.id.pub_tv_msg);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);

        findViewById(R.id.titlebar_btn_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        EvaluationActivity.this.finish();
                    }
                });

        findViewById(R.id.publish_btn_sumbit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A progress of 0 means no star was chosen, so the request is not sent and
                        // a prompt is shown; the comment is checked only after the rating passes.
                        if (ratingBar.getProgress() == 0) {
                            ToastUtil.show(EvaluationActivity.this, "请选择评分");
                            return;
                        }
                        if (etMsg.getText().toString().length() == 0) {
                            ToastUtil.show(EvaluationActivity.this, "请输入评价内容");
                            return;
                        }
                        // The rating bar's progress is sent as a plain integer string, so a
                        // progress of 4 is sent as "4".
                        lawyerCommentAdd(ratingBar.getProgress() + "",
                                etMsg.getText().toString());
                    }
                });

    }

    /**
     * Sends the current user id, the ids from the intent, the score and the comment in one POST;
     * the result is reported only through a toast.
     */
    protected void lawyerCommentAdd(String value, String comment) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", UserLocal.getUserId(this)));
        params.add(new BasicNameValuePair("lawyerId", lawyerId));
        params.add(new BasicNameValuePair("score", value));
        params.add(new BasicNameValuePair("entrustId", entrustId));
        params.add(new BasicNameValuePair("commentText", comment));
        HttpAsyncTask asyncTask = new HttpAsyncTask(EvaluationActivity.this,
                HttpAsyncTask.REQUESTTYPE_POST,
                "https://www.lawapp.example/api/entrust/commentEntrust.do", params,
                new HttpAsyncTask.HttpCallBack() {
                    @Override
                    public void onSuccess(RequestStatus status) {
                        switch (status.getCode()) {
                            case 0:
                                ToastUtil.show(EvaluationActivity.this, "评价成功");
                                // RESULT_OK is set before finish so a caller that opened this
                                // screen for a result can see the comment was saved; on failure
                                // the screen stays open to retry.
                                setResult(RESULT_OK);
                                finish();
                                break;

                            default:
                                ToastUtil.show(EvaluationActivity.this, "评价失败");
                                break;
                        }

                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.show(EvaluationActivity.this, "评价失败");
                    }

                });
        asyncTask.execute();
    }

}
