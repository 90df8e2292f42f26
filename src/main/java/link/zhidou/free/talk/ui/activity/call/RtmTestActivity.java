/*
 * Test screen for logging in to the RTM messaging service. onCreate loads the layout and calls
 * roomInfo, which fetches the device's CallRoomInfo on an IO thread and stores it in infoBean on
 * the main thread. onClickLogin then builds an RtmClient from that app id with a fixed uid and
 * logs in using the configured token. Subscriptions are kept in mDisposables, which addDisposable
 * prunes once it grows large.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.ConfigurationUtil;
import link.zhidou.zdlibrary.log.LogUtils;

public class RtmTestActivity extends AppCompatActivity {

    private CallRoomInfo infoBean;

    private TextView message_history;

    private EditText et_peer_id;

    private EditText et_message_content;

    private TextView tvCall;

    private String peer_id;

    private String message_content;

    private EditText et_channel_name;

    private String channel_name;

    private EditText et_uid;

    private String uid;

    private String AppID;

    private RtmClient mRtmClient;

    /**
     * The initial capacity of 64 matches the pruning threshold in addDisposable.
     */
    private final List<Disposable> mDisposables = new ArrayList<>(64);

    /**
     * The error consumer does nothing, so after a failed fetch infoBean keeps its previous value.
     */
    private void roomInfo() {
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        addDisposable(DataManager.from(BaseApp.getContext()).getInfo(deviceLoginResp).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallRoomInfo>() {
                    @Override
                    public void accept(CallRoomInfo callRoomInfo) throws Exception {
                        infoBean = callRoomInfo;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, RtmTestActivity.class));
    }




    /**
     * At 64 or more entries, null and disposed ones are removed while iterating over a copy, so
     * removals don't shift the loop's indexes. For example, 64 entries with 10 disposed shrink to
     * 54, and the new one makes 55.
     */
    public void addDisposable(Disposable disposable) {
        // 排除已经完结销毁的信号源
        int size = mDisposables.size();
        if (size >= 64) {
            ArrayList<Disposable> disposables = new ArrayList<>(mDisposables);
            size = disposables.size();
            for (int i = 0; i < size; i++) {
                Disposable disposable1 = disposables.get(i);
                if (disposable1 == null || disposable1.isDisposed()) {
                    mDisposables.remove(disposable1);
                }
            }
        }
        mDisposables.add(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calls_activity_rtm_test);

        BaseApp.getContext();

        tvCall = findViewById(R.id.tv_call);



        roomInfo();


    }


    /**
     * Only stores the peer field's text in peer_id.
     */
    public void onClickCall(View view) {
        et_peer_id = findViewById(R.id.peer_name);
        Editable text = et_peer_id.getText();
        peer_id = text.toString();
    }


    public void onClickLeave(View view) {
    }


    public void onClickLogin(View view) {
        et_uid = findViewById(R.id.uid);
        Editable uidText = et_uid.getText();
        // The text from the uid field is read but discarded; the fixed uid below is used instead.
        uidText.toString();

        uid = "xJmv4WuMS";
        String token = ConfigurationUtil.RTM_TOKEN;
        try {
            // If roomInfo has not yet delivered, infoBean is null; the resulting exception is
            // caught here and shown as the login-failure toast.
            mRtmClient = RtmClient.create(new RtmConfig.Builder(infoBean.getAppId(), uid).build());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "User: " + uid + " failed to log in to the RTM system!" + e, Toast.LENGTH_SHORT).show();
            return;
        }

        // onFailure shows its toast through runOnUiThread, while onSuccess only logs.
        mRtmClient.login(token, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                LogUtils.e("SGF, onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                String msg = "User: " + uid + " failed to log in to the RTM system!" + errorInfo.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void onClickLogout(View view) {
        // Passes a null callback and does nothing when no client was created.
        if (mRtmClient != null) mRtmClient.logout(null);
    }

    /**
     * Appending is posted to the view's message queue, so the update runs on the UI thread
     * whichever thread calls this.
     */
    public void writeToMessageHistory(final String msg) {
        message_history = findViewById(R.id.message_history);
        message_history.post(new Runnable() {
            @Override
            public void run() {
                message_history.append(msg);
            }
        });
    }
}
