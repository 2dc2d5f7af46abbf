/*
 * Binds a list of room beans to stacked cards and treats the last position as the top card.
 * Binding the top card while restartTop is set uses up that flag and calls startTop. startTop
 * eases the card's horizontal offset back to zero and starts an endless heart pulse, and it keeps
 * both animators so the host can check or stop them. The paused flag is shared by setPaused,
 * onResume and startTop, so a pulse that starts while the page is hidden is paused at once. gotIt
 * only decides whether the top card's cover is shown on the next bind, so the caller must rebind
 * after changing it.
 */
package com.obnotro.freecall.home.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;

import java.util.List;

/**
 * The match tab's swipe cards (the last item is the top card). The top card's heart pulses; after
 * "got it" its cover clears so the host's video behind the cards shows.
 */
public class RoomCardAdapter extends RecyclerView.Adapter<RoomCardAdapter.CardHolder> {

    public interface OnCardClickListener {
        void onCardClick(PelvobexRoomBean roomBean);
    }

    private final Fragment fragment;
    /**
     * Held by reference and indexed directly by position, so any change to this list needs the
     * usual notify calls.
     */
    private final List<PelvobexRoomBean> list;
    private boolean gotIt;
    /**
     * Starts true so the first bind of the top card starts its pulse; onBindViewHolder clears it
     * after one use.
     */
    private boolean restartTop = true;
    /**
     * Remembered so that a pulse created later in startTop begins paused too.
     */
    private boolean paused;
    private AnimatorSet pulseAnimator;
    private ValueAnimator backAnimator;
    private OnCardClickListener listener;

    public RoomCardAdapter(Fragment fragment, List<PelvobexRoomBean> list, boolean gotIt) {
        this.fragment = fragment;
        this.list = list;
        this.gotIt = gotIt;
    }

    public void setGotIt(boolean gotIt) {
        this.gotIt = gotIt;
    }

    /** The next bind of the top card brings it back to its place and starts its pulse again. */
    public void setRestartTop(boolean restartTop) {
        this.restartTop = restartTop;
    }

    public AnimatorSet getPulseAnimator() {
        return pulseAnimator;
    }

    public ValueAnimator getBackAnimator() {
        return backAnimator;
    }

    /**
     * False before any top card has been bound.
     */
    public boolean isTopAnimating() {
        return pulseAnimator != null && pulseAnimator.isStarted();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    /** Pauses the pulse while the page is hidden; resumes it when shown if resume is set. */
    public void setPaused(boolean paused, boolean resume) {
        this.paused = paused;
        // With no pulse yet, only the flag is stored; startTop applies it when the pulse is
        // created.
        if (pulseAnimator == null) return;
        // When paused is false and resume is false, a paused pulse stays paused until onResume
        // runs.
        if (paused) pulseAnimator.pause();
        else if (resume) pulseAnimator.resume();
    }

    public void onResume() {
        if (pulseAnimator != null && !paused) pulseAnimator.resume();
    }

    public void onStop() {
        // Pauses even when paused is false; onResume resumes the pulse only if setPaused hasn't
        // marked the page hidden.
        if (pulseAnimator != null) pulseAnimator.pause();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        PelvobexRoomBean bean = list.get(position);
        // With three beans, position 2 is the top card.
        boolean top = position == list.size() - 1;
        holder.name.setText(bean.nickName);
        // Cards under the top one keep their cover, so only the top card lets the video behind it
        // show.
        holder.cover.setVisibility(top && gotIt ? View.INVISIBLE : View.VISIBLE);
        // Skips the image load when the fragment has no context, as happens when it is detached.
        if (fragment.getContext() != null) {
            // Falls back to headImg when the bean has no cover.
            Glide.with(fragment).load(bean.cover != null ? bean.cover : bean.headImg).into(holder.cover);
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // the bean.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCardClick(bean);
        });
        if (top && restartTop) {
            restartTop = false;
            startTop(holder);
        }
    }

    private void startTop(CardHolder holder) {
        // Cancels earlier animators so a rebind never leaves two pulses or two slides running.
        if (pulseAnimator != null) pulseAnimator.cancel();
        if (backAnimator != null) backAnimator.cancel();
        View card = holder.itemView;
        // Slides from wherever a swipe left the card back to 0, using the animator's default
        // duration.
        backAnimator = ValueAnimator.ofFloat(card.getTranslationX(), 0f);
        backAnimator.addUpdateListener(a -> card.setTranslationX((float) a.getAnimatedValue()));
        backAnimator.start();
        ObjectAnimator sx = ObjectAnimator.ofFloat(holder.heart, View.SCALE_X, 1f, 1.2f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(holder.heart, View.SCALE_Y, 1f, 1.2f, 1f);
        sx.setRepeatCount(ValueAnimator.INFINITE);
        sy.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator = new AnimatorSet();
        pulseAnimator.playTogether(sx, sy);
        // Sets each child's duration, so one grow-and-shrink cycle from 1 to 1.2 and back takes
        // 800 ms and repeats forever.
        pulseAnimator.setDuration(800);
        pulseAnimator.start();
        if (paused) pulseAnimator.pause();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ImageView heart;
        final TextView name;

        CardHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_card_cover);
            heart = itemView.findViewById(R.id.viewheart);
            name = itemView.findViewById(R.id.tv_card_name);
        }
    }
}
