/*
 * Lets the user pick a chip and enter an amount, then sends a coins game request and closes on
 * success. start() packs an ActivityBean into the intent. afterInject() reads its chip JSON into
 * the grid list and its rule JSON into minJoin and maxJoin, and closes at once when no chips were
 * parsed. The send button's onClick checks the typed amount against those bounds before
 * sendCoins() posts the request with the adapter's selection. Success is broadcast on EventBus,
 * and each failure is logged as a behavior event and shown as a toast or a recharge dialog.
 */
package com.app.activitylib.coins;

import com.app.activitylib.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.elrerex.api.ElreRexRequests;
import app.weltalix.ui.CoinsAdapter;
import app.zalrivel.ZalriVelUtils;
import org.greenrobot.eventbus.EventBus;

import com.app.activitylib.elrerex.bean.ActivityBean;
import com.app.activitylib.elrerex.bean.UpdateGameAo;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.keyboard.PreventKeyboardBlockUtil;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.NumberUtils;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送幸运币的Activity
 */
public class WeltaLixActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = WeltaLixActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<CoinsConfigBean> coinsList;
    private CoinsAdapter adapter;
    private ImageView backButton;
    private TextView sendButton;
    private EditText coinsInput;
    /**
     * Intent extra key under which start() stores the ActivityBean and afterInject() reads it
     * back.
     */
    public static final String EXTRA_CHIP_COINS = "chip_coins";
    private TextView tipsText;

    /**
     * 规则中的最小参与值
     */
    private int minJoin;
    /**
     * 规则中的最大参与值
     */
    private int maxJoin;

    /**
     * Only the send and back buttons go through onClick; chip taps are handled by the adapter's
     * item listener.
     */
    private void initListener() {
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The bean is read back with getSerializableExtra, so it travels as a Serializable extra.
     */
    public static void start(Context context, ActivityBean bean) {
        Intent intent = new Intent(context, WeltaLixActivity.class);
        intent.putExtra(EXTRA_CHIP_COINS, bean);
        context.startActivity(intent);
    }

    private void sendCoins() {
        // The amount is parsed again from the trimmed input after onClick has range-checked it,
        // and adapter.getCheckedCoins() supplies the chip selection.
        UpdateGameAo coinsGameAo = ZalriVelUtils.newCoinsGameAo(Integer.parseInt(coinsInput.getText().toString().trim()),
                adapter.getCheckedCoins());
        ElreRexRequests.updateWeltaLixInfo(coinsGameAo, new RetrofitCallback<WeltaLixInfo>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Every failure is logged with the server message under the from key before
                // anything is shown to the user.
                HashMap<String, String> map = new HashMap<>();
                map.put("from", msg);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_room_weltalix_send_failed", map);
                // Error 3015047 gets the fixed lucky_coins_is_running toast, 3015051 gets a
                // recharge dialog, and any other code shows the server message as a toast.
                if (code == 3015047){
                    Toast.makeText(mContext, mContext.getString(R.string.lucky_coins_is_running), Toast.LENGTH_SHORT).show();
                } else if (code == 3015051) {
                    new AppCustomTipsDialog.Builder(mContext)
                            .setContent(mContext.getString(R.string.lucky_wheel_tips_rechage_desc))
                            .setConfirm(mContext.getString(R.string.lucky_wheel_tips_rechage), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // No purchase screen is opened here; the go_purchase string is
                                    // posted for whichever EventBus subscriber handles it.
                                    EventBus.getDefault().post("go_purchase");
                                }
                            }).setCancel(mContext.getString(R.string.lucky_wheel_tips_close_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(WeltaLixInfo bean) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_room_weltalix_send_success", null);
                // The new WeltaLixInfo goes to EventBus subscribers before the screen closes.
                EventBus.getDefault().post(bean);
                finish();
            }
        });
    }

    @Override
    public void afterInject() {
        super.afterInject();
        Intent intent = getIntent();
        // A missing extra or bean leaves coinsList null, which leads to the early finish below.
        if (intent != null && intent.hasExtra(EXTRA_CHIP_COINS)) {
            ActivityBean bean = (ActivityBean) intent.getSerializableExtra(EXTRA_CHIP_COINS);
            if (bean != null) {
                coinsList = JsonUtil.json2List(bean.getChip(), CoinsConfigBean.class);
                // If the rule JSON cannot be parsed or a key is missing, bounds read before the
                // failure keep their values and the rest stay 0; for example a rule of
                // {"minJoin":10} sets minJoin to 10 and leaves maxJoin 0, so the cap falls back to
                // 50.
                try {
                    JSONObject jsonObject = new JSONObject(bean.getRule());
                    minJoin = jsonObject.getInt("minJoin");
                    maxJoin = jsonObject.getInt("maxJoin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closes before any view is bound, so nothing below runs with an empty chip list.
        if (coinsList == null || coinsList.size() == 0) {
            finish();
            return;
        }
        // The first chip starts selected so one chip is checked before the user taps any.
        coinsList.get(0).setChecked(true);
        backButton = findViewById(R.id.lucky_coins_back);
        sendButton = findViewById(R.id.tv_coins_send);
        coinsInput = findViewById(R.id.et_coins);
        // The hint shows minJoin, or 5 when the rule gave none, matching the lower bound onClick
        // enforces.
        coinsInput.setHint(getString(R.string.lucky_coins_at_least, minJoin == 0 ? 5 : minJoin));
        tipsText = findViewById(R.id.tv_tips_coins_num);
        recyclerView = findViewById(R.id.rv_lucky_coins);
        // Chips are laid out in a grid of two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CoinsAdapter(this, coinsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CoinsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CoinsConfigBean coinsBean) {
                // Single selection: every chip is unchecked, then the tapped one is checked, and
                // the whole grid is redrawn because the previous selection's position is not
                // tracked.
                Iterator<CoinsConfigBean> iterator = adapter.getCoins().iterator();
                while (iterator.hasNext()) {
                    CoinsConfigBean next = iterator.next();
                    next.setChecked(false);
                }
                coinsBean.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
        initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lucky_coins;
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // 发送
        if (viewId == R.id.tv_coins_send) {
            String numText = coinsInput.getText().toString();
            // The amount must lie within minJoin..maxJoin inclusive, or 5..50 when no rule was read.
            // Text that is not a number is handled by NumberUtils and then checked against the same bounds.
            int num = NumberUtils.StringToInt(numText);
            // Example: with minJoin 10 and maxJoin 0, an input of 8 is rejected by the lower bound
            // and 60 by the cap, which falls back to 50.
            int min = minJoin == 0 ? 5 : minJoin;
            int max = maxJoin == 0 ? 50 : maxJoin;
            // A failed check shows the tip text and logs a failure event, then returns without
            // sending.
            if (num < min) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(getString(R.string.lucky_coins_insufficient));
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "number less 5");
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_room_weltalix_send_failed", map);
                return;
            }
            if (num > max) {
                tipsText.setVisibility(View.VISIBLE);
                // The message shows maxJoin, or 50 when no rule was read. The check above uses
                // the same value.
                tipsText.setText(getString(R.string.lucky_coins_exceed, max));
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "number over 50");
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_room_weltalix_send_failed", map);
                return;
            }

            // The tip is hidden but keeps its layout space, since INVISIBLE is used rather than
            // GONE.
            tipsText.setVisibility(View.INVISIBLE);
            sendCoins();
        } else if (viewId == R.id.lucky_coins_back) { // 关闭
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the keyboard helper tracks this screen only
        // while it is in the foreground.
        PreventKeyboardBlockUtil.getInstance(this).unRegister(coinsInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The send button is handed to the helper before register() is called.
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(sendButton).register();
    }
}
