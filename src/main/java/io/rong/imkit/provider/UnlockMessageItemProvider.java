/*
 * Shows unlock messages as a fixed centred row with no portrait, sized to the full screen width
 * and 35 dp high. bindView reads nothing from the message, so each row shows only what the
 * item_unlock_message layout itself contains. In conversation lists the message is summarised by
 * the fixed text "[System]".
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.util.ScreenUtil;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.UnlockMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(centerInHorizontal = true, messageContent = UnlockMessage.class, showPortrait = false)
public class UnlockMessageItemProvider extends IContainerItemProvider.MessageProvider<UnlockMessage> {
    public UnlockMessageItemProvider() {

    }

    /**
     * Inner (non-static) holder attached as the view's tag; the fields are filled only in newView.
     */
    public class ViewHolder {
        public TextView message;
        public View rootView;
    }

    @Override
    public Spannable getContentSummary(UnlockMessage unlockMessageBean) {
        // The same label is returned for every unlock message; its content is not read.
        return new SpannableString("[System]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_unlock_message, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.message = view.findViewById(R.id.textView);
        viewHolder.rootView = view.findViewById(R.id.rootView);
        // Width is the screen width in pixels; height is 35 dp converted to pixels, so the row
        // does not depend on how the layout file sizes it.
        viewHolder.rootView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(AppContextHolder.getContext()), ScreenUtil.dp2px(AppContextHolder.getContext(),35)));
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, UnlockMessage content, final UIMessage data) {
    }


    @Override
    public void onItemClick(View view, int position, UnlockMessage content, UIMessage message) {
    }
}
