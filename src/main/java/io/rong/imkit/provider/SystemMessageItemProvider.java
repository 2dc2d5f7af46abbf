/*
 * Renders the welcome message of the system conversation, with a tappable list of preset questions
 * under it. initData fills the parallel question and answer lists once per provider instance, and
 * newView calls it before attaching the single shared adapter to each row's RecyclerView. A tap on
 * question i inserts that question into the system conversation, followed by answer i. Index 3
 * instead inserts a feedback message. bindView styles the bubble by direction and always shows the
 * same welcome text.
 */
package io.rong.imkit.provider;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.service.rongim.IRongIMService;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

@ProviderTag(messageContent = SystemMessage.class, showPortrait = true, centerInHorizontal = false)
public class SystemMessageItemProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    /**
     * Guards initData so that repeated newView calls do not append the questions and answers
     * again.
     */
    public boolean hadInitData = false;

    private void initData() {
        if (hadInitData) {
            return;
        }
        mQuestionList.add(AppContextHolder.get().getString(R.string.str_how_to_be));
        mQuestionList.add(AppContextHolder.get().getString(R.string.str_cancel_subscription));
        mQuestionList.add(AppContextHolder.get().getString(R.string.str_why_am_i));
        mQuestionList.add(AppContextHolder.get().getString(R.string.str_report_camplaints));
        mResponseList.add(AppContextHolder.get().getString(R.string.str_click_profile));
        mResponseList.add(AppContextHolder.get().getString(R.string.str_you_can_unsubscribe));
        // The third answer is several localized strings joined with newlines, so it displays as
        // multiple lines in one message.
        mResponseList.add(AppContextHolder.get().getString(R.string.str_you_can_check) + "\n" + AppContextHolder.get().getString(R.string.str_response_a) + "\n" + AppContextHolder.get().getString(R.string.str_response_b) + "\n" +
                AppContextHolder.get().getString(R.string.str_response_c) + "\n" + AppContextHolder.get().getString(R.string.str_response_d) + "\n" + AppContextHolder.get().getString(R.string.str_response_e) + "\n" + AppContextHolder.get().getString(R.string.str_response_f));
        hadInitData = true;
    }

    /**
     * mQuestionList and mResponseList are matched by index: question i pairs with answer i. Index 3 has no
     * entry in mResponseList.
     */
    private List<String> mQuestionList = new ArrayList<>();
    private List<String> mResponseList = new ArrayList<>();

    private void setClick(View tv, final int positon) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped question is inserted first and the reply second, so they appear in
                // that order. The first argument is true for the question and false for the reply.
                ServiceLocator.get(IRongIMService.class).insertTextMessage(true, IRongIMService.systemId, mQuestionList.get(positon));
                // Index 3 is answered with a feedback message, which is why mResponseList needs no
                // entry at that index.
                if (positon == 3) {
                    ServiceLocator.get(IRongIMService.class).insertFeedBackMessage(IRongIMService.systemId);
                }else {
                    ServiceLocator.get(IRongIMService.class).insertTextMessage(false, IRongIMService.systemId, mResponseList.get(positon));
                }
            }
        });
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);

        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.recyclerView = view.findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        // Must run before the adapter is attached, because getItemCount and onBindViewHolder read
        // mQuestionList directly.
        initData();
        // Every row created by this provider gets the same adapter instance and therefore the same
        // question list.
        holder.recyclerView.setAdapter(adapter);
        view.setTag(holder);

        return view;
    }

    /**
     * Lists the entries of mQuestionList, one row each, and wires each row's tap to setClick with
     * its position.
     */
    public RecyclerView.Adapter adapter = new RecyclerView.Adapter<MyViewHolder>() {
        @Override
        public int getItemCount() {
            return mQuestionList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.textView.setText(mQuestionList.get(position));
            // The divider under the last question is hidden. With four questions, position 3 has
            // no line and positions 0 to 2 show one.
            if (position == mQuestionList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind, so a recycled row always acts on the position it
            // currently shows.
            setClick(holder.textView, position);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_system_message_question, null);
            return new MyViewHolder(view);
        }
    };

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View line;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            line = itemView.findViewById(R.id.line);
        }
    }

    public class ViewHolder {
        public TextView message;
        public View rootView;
        public RecyclerView recyclerView;
    }

    @Override
    public void bindView(View v, int position, SystemMessage content, final UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        Resources res = context.getResources();
        // Sent bubbles use the right-hand background with white text and links. Received bubbles
        // use the left-hand background with black text and colored links.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(res.getColor(R.color.white));
            holder.message.setLinkTextColor(res.getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(res.getColor(R.color.black));
            holder.message.setLinkTextColor(res.getColor(R.color.color_3876C8));
        }
        // The message content is not read; every system message shows the same localized welcome
        // string.
        holder.message.setText(AppContextHolder.get().getString(R.string.str_team_welcome));
    }

    @Override
    public Spannable getContentSummary(SystemMessage data) {
        // The summary is the fixed English text "[Welcome]".
        return new SpannableString("[" + "Welcome" + "]");
    }

    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {
    }
}
