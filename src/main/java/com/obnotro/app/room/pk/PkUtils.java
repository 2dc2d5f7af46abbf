/*
 * Builds the localized system messages announcing the start and end of a PK from a PkInfoMessage.
 * getEndPkMsg reads the first user's state to decide who won or whether it was a draw, then picks
 * a vote or coin string by channel. When the losing side has a non-zero lose reason, it hands off
 * to getExceptionMsg instead. getStartPKMsg needs only the channel and the creator nickname, and
 * both read strings through AppContextHolder's context.
 */
package com.obnotro.app.room.pk;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.freecall.message.pojo.PkInfoMessage;

import java.util.List;

public class PkUtils {
    /**
     * Returns null when there are fewer than two users, when the first user's state is not 1, 2 or
     * 3, or when the channel is neither 0 nor 1.
     */
    public static String getEndPkMsg(PkInfoMessage pkInfoMessage) {
        int channel = pkInfoMessage.getChannel();
        List<PkInfoMessage.UsersBean> users = pkInfoMessage.getUsers();
        String name_1 = null;
        int values_1 = 0;
        String name_2 = null;
        int values_2 = 0;
        // Only the first two entries are read; any further users are ignored.
        if (null != users && users.size() > 1) {
            PkInfoMessage.UsersBean usersBean_1 = users.get(0);
            PkInfoMessage.UsersBean usersBean_2 = users.get(1);
            // The first user's state alone decides the outcome. 1 treats user one as the winner, 2
            // treats user two as the winner, and 3 is a draw.
            int state = usersBean_1.getState();
            switch (state) {
                case 1:
                    name_1 = usersBean_1.getNickname();
                    values_1 = usersBean_1.getPoll();
                    name_2 = usersBean_2.getNickname();
                    values_2 = usersBean_2.getPoll();
                    // Here user two is the loser, so its lose reason is checked, and it is passed
                    // first to getExceptionMsg.
                    if (usersBean_2.getLoseReason() != 0) {
                        return getExceptionMsg(usersBean_2, usersBean_1, channel);
                    }
                    if (channel == 0) {
                        // Arguments are the winner's name twice, the winner's score, then the
                        // loser's name and score.
                        return AppContextHolder.getContext().getString(R.string.str_system_end_vote,
                                name_1,
                                name_1,
                                String.valueOf(values_1),
                                name_2,
                                String.valueOf(values_2)
                        );
                    } else if (channel == 1) {
                        return AppContextHolder.getContext().getString(R.string.str_system_end_coins,
                                name_1,
                                name_1,
                                String.valueOf(values_1),
                                name_2,
                                String.valueOf(values_2)
                        );
                    }

                    break;
                case 2:
                    name_1 = usersBean_1.getNickname();
                    values_1 = usersBean_1.getPoll();
                    name_2 = usersBean_2.getNickname();
                    values_2 = usersBean_2.getPoll();

                    // Mirror of state 1: user one lost, so its lose reason decides whether the
                    // exception path is taken.
                    if (usersBean_1.getLoseReason() != 0) {
                        return getExceptionMsg(usersBean_1, usersBean_2, channel);
                    }

                    if (channel == 0) {
                        // Example: user one "A" with 3 and user two "B" with 7 on channel 0 give
                        // str_system_end_vote formatted with B, B, "7", A, "3".
                        return AppContextHolder.getContext().getString(R.string.str_system_end_vote,
                                name_2,
                                name_2,
                                String.valueOf(values_2),
                                name_1,
                                String.valueOf(values_1)
                        );
                    } else if (channel == 1) {
                        return AppContextHolder.getContext().getString(R.string.str_system_end_coins,
                                name_2,
                                name_2,
                                String.valueOf(values_2),
                                name_1,
                                String.valueOf(values_1)
                        );
                    }
                    break;
                case 3:
                    name_1 = usersBean_1.getNickname();
                    values_1 = usersBean_1.getPoll();
                    name_2 = usersBean_2.getNickname();
                    values_2 = usersBean_2.getPoll();
                    // A draw names both users in list order without repeating a name, and lose
                    // reasons are not checked.
                    if (channel == 0) {
                        return AppContextHolder.getContext().getString(R.string.str_system_end_vote_draw,
                                name_1,
                                String.valueOf(values_1),
                                name_2,
                                String.valueOf(values_2)
                        );
                    } else if (channel == 1) {
                        return AppContextHolder.getContext().getString(R.string.str_system_end_coins_draw,
                                name_1,
                                String.valueOf(values_1),
                                name_2,
                                String.valueOf(values_2)
                        );
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Formats the loser's name, the winner's name twice, the winner's score, the loser's name and
     * the loser's score. Any channel other than 0 or 1 yields null.
     */
    private static String getExceptionMsg(PkInfoMessage.UsersBean loseBean, PkInfoMessage.UsersBean winBean, int channel) {
        String winName = winBean.getNickname();
        int values_1 = winBean.getPoll();
        String loseName = loseBean.getNickname();
        int values_2 = loseBean.getPoll();
        if (channel == 0) {
            return AppContextHolder.getContext().getString(R.string.str_system_end_vote_exp,
                    loseName,
                    winName,
                    winName,
                    String.valueOf(values_1),
                    loseName,
                    String.valueOf(values_2)
            );
        } else if (channel == 1) {
            return AppContextHolder.getContext().getString(R.string.str_system_end_coins_exp,
                    loseName,
                    winName,
                    winName,
                    String.valueOf(values_1),
                    loseName,
                    String.valueOf(values_2)
            );
        }
        return null;
    }

    /**
     * Channels 0 and 1 get the vote and coin openers, and every other channel falls back to a
     * third string. A null creator nickname is replaced with an empty string, so the formatted
     * text never shows "null".
     */
    public static String getStartPKMsg(PkInfoMessage pkInfoMessage) {
        int channel = pkInfoMessage.getChannel();
        if (channel == 0) {
            return AppContextHolder.getContext().getString(R.string.str_system_crete_vote, pkInfoMessage.getCreatorNickname() != null ? pkInfoMessage.getCreatorNickname() : "");
        } else if (channel == 1) {
            return AppContextHolder.getContext().getString(R.string.str_system_crete_conis, pkInfoMessage.getCreatorNickname() != null ? pkInfoMessage.getCreatorNickname() : "");
        } else {
            return AppContextHolder.getContext().getString(R.string.str_system_crete_win, pkInfoMessage.getCreatorNickname() != null ? pkInfoMessage.getCreatorNickname() : "");
        }
    }
}
