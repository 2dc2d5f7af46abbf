/*
 * Shows a bottom-anchored, full-width dialog to pick a reason for kicking a seated user out. It
 * shows the target's name and ID above a fixed list of ten reasons. The only selection state is
 * the isSelect flag on each KickOutReanBean in one shared list. The row click handler, the
 * adapter's convert and the confirm handler all read or write that list. Confirming passes the
 * dialog itself and the chosen reason to KickOutListener. The dialog never dismisses itself, so
 * closing it is left to the listener.
 */
package com.obnotro.app.room.room.main;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.KickOutReanBean;
import com.obnotro.app.room.room.data.MicroBean;

import java.util.ArrayList;
import java.util.List;

public class KickOutReasonDialog extends Dialog {


    public KickOutReasonDialog(@NonNull Context context, MicroBean microBean, KickOutListener kickOutListener) {
        super(context, R.style.ActionSheetDialogStyle);
        View  view = View.inflate(getContext(), R.layout.dialog_kick_out_reason, null);
        setContentView(view);

        //获取当前Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //去掉窗体的内边距，获得窗体的属性
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The window attributes are changed after setContentView so that the bottom gravity and
        // the MATCH_PARENT width apply to the inflated sheet.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为填满父容器
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容，并将属性设置给窗体
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        TextView  tv_kickout_name = (TextView) findViewById(R.id.tv_kickout_name);
        TextView  tv_kickout_id = (TextView) findViewById(R.id.tv_kickout_id);
        tv_kickout_name.setText(microBean.userInfo.userName);
        // The display ID is preferred, and uid is the fallback when displayId is null or empty;
        // with displayId "" and uid 42 the label reads "(ID:42)".
        if(!TextUtils.isEmpty(microBean.userInfo.displayId)){
            tv_kickout_id.setText("(ID:"+microBean.userInfo.displayId+ ")");
        }else {
            tv_kickout_id.setText("(ID:"+microBean.userInfo.uid + ")");
        }


        // Each reason's last constructor argument equals its list position (0 to 9), so a selected
        // bean identifies its reason both by text and by that number.
        final List<KickOutReanBean> kickOutReanBeans = new ArrayList<>();
        kickOutReanBeans.add(new KickOutReanBean(false,"Abusing on mic/text",0));
        kickOutReanBeans.add(new KickOutReanBean(false,"Nude picture send in room",1));
        kickOutReanBeans.add(new KickOutReanBean(false,"Religious/Political comment",2));
        kickOutReanBeans.add(new KickOutReanBean(false,"Promote other application",3));
        kickOutReanBeans.add(new KickOutReanBean(false,"illegal profile photo/name",4));
        kickOutReanBeans.add(new KickOutReanBean(false,"Argument",5));
        kickOutReanBeans.add(new KickOutReanBean(false,"Sleep during live streaming",6));
        kickOutReanBeans.add(new KickOutReanBean(false,"Porn contents",7));
        kickOutReanBeans.add(new KickOutReanBean(false,"Bad attitude",8));
        kickOutReanBeans.add(new KickOutReanBean(false,"Terrible environment",9));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = new ReasonAdapter();
        adapter.setNewData(kickOutReanBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        TextView  tv_sure_kickout = (TextView) findViewById(R.id.tv_sure_kickout);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag before setting the tapped one keeps at most one reason
                // selected. notifyDataSetChanged then redraws all rows so the previous tick
                // disappears.
                for (KickOutReanBean kickOutReanBean : kickOutReanBeans) {
                    kickOutReanBean.isSelect = false;
                }
                kickOutReanBeans.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
                // Once any reason has been chosen the confirm button is shown fully opaque;
                // nothing in this dialog lowers it again.
                tv_sure_kickout.setAlpha(1);

            }
        });

        tv_sure_kickout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first flagged bean, which is the only one given the single-select rule
                // above; with nothing chosen yet the tap is ignored.
                KickOutReanBean selectBean = null;
                for (KickOutReanBean kickOutReanBean : kickOutReanBeans) {
                    if(kickOutReanBean.isSelect){
                        selectBean = kickOutReanBean;
                        break;
                    }
                }
                if(selectBean == null){
                    return;
                }
                // A null listener makes confirming a no-op.
                if(kickOutListener != null){
                    kickOutListener.kickOut(KickOutReasonDialog.this,selectBean);
                }
            }
        });

    }


    /**
     * Created with null data; the reason list is supplied afterwards through setNewData in the
     * dialog constructor.
     */
    public class ReasonAdapter extends BaseQuickAdapter<KickOutReanBean,BaseViewHolder> {

        public ReasonAdapter( ) {
            super(R.layout.layout_item_kickout_reason, null);
        }

        @Override
        public void convert(BaseViewHolder helper, KickOutReanBean item) {

            helper.setText(R.id.tv,item.reason);
            // The row icon mirrors isSelect, so a row redraws correctly only after the flags
            // change and the adapter is notified.
            if(item.isSelect){
                helper.setImageResource(R.id.iv,R.drawable.iv_reason_select);
            }else {
                helper.setImageResource(R.id.iv,R.drawable.iv_reason_unselect);
            }
        }
    }


    public interface KickOutListener{
        void kickOut(Dialog dialog, KickOutReanBean kickOutReanBean);
    }
}
