/*
 * Shows a list of members in a dialog 72% of the screen wide. Each row shows the member's display
 * ID, name and avatar with a block_item_block button. The list given to the constructor is passed
 * to BlockMemberAdapter in onCreate, so it has to be set before the first show. A tap on a row's
 * button shows a toast with the row position, and block_close dismisses the dialog.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.List;

public class BlockDialog extends Dialog {

    private Context mContext;
    private List<MemberBean> memberBeanList;

    public BlockDialog(@NonNull Context context, List<MemberBean> list) {
        // Uses the app_custom_dialog theme for the window.
        super(context, R.style.app_custom_dialog);
        mContext = context;
        memberBeanList = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_layout);

        //点击关闭
        ImageView closeBlock = findViewById(R.id.block_close);
        closeBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //填充屏蔽列表
        RecyclerView frList = findViewById(R.id.block_rv_list);
        frList.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter frAdapter = new BlockMemberAdapter(memberBeanList);
        // This listener fires only for child views that convert registers with addOnClickListener.
        frAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.block_item_block) {
                    Toast.makeText(mContext, "剔除" + position, Toast.LENGTH_SHORT).show();
                }
            }
        });
        frList.setAdapter(frAdapter);
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Any exception from showing or sizing is printed and swallowed, so show never throws to
        // the caller.
        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Width is 72% of the screen, truncated: a 1080 px screen gives 777 px; the height
                // wraps the list.
                attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.72);
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class BlockMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

        public BlockMemberAdapter(List<MemberBean> data) {
            super(R.layout.block_member_item_layout, data);
        }

        @Override
        public void convert(BaseViewHolder helper, MemberBean item) {
            // Registers the button so the adapter's child-click listener receives its taps.
            helper.addOnClickListener(R.id.block_item_block);
            helper.setText(R.id.block_item_id, "ID:" + item.getDisplayId());
            // A null name is shown as empty text.
            helper.setText(R.id.block_item_name, item.userName == null ? "" : item.userName);
            ImageUtils.loadImg((ImageView) helper.getView(R.id.block_item_image), item.avatarUrl);
        }
    }
}
