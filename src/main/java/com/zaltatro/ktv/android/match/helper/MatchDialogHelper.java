/*
 * Static helpers that build match-related dialogs from a fragment and a competition result, and
 * pass judge-result checks through to JudgeResultDialog. The two dialog builders configure a
 * dialog and return it without calling show.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Dialog;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.ktv.android.match.dialog.JudgeResultDialog;
import com.zaltatro.ktv.android.match.dialog.MatchFailDialog;
import com.zaltatro.ktv.android.match.dialog.MatchResultDialog;

public class MatchDialogHelper {

    /**
     * 显示审核结果
     */
    public static void identityMatchResult() {
        JudgeResultDialog.identifyJudgeResultShow();
    }

    public static boolean isNeedQueryMatchResult() {
        return JudgeResultDialog.isNeedShowDialog();
    }

    /**
     * The fragment's activity is the dialog's context, and both arguments are dereferenced, so
     * neither may be null.
     */
    public static Dialog showMatchNoMatchDialog(AbsFrameworkFragment frag, CompetitionResultEntity competitionResultEntity){
        MatchFailDialog matchFailDialog = new MatchFailDialog(frag.getActivity());
        matchFailDialog.setFragment(frag);
        matchFailDialog.setScore(competitionResultEntity.getStarNum());
        // The creation time is shown as month and two-digit day, for example "3月05日".
        matchFailDialog.setMessage(DateFormatter.format(competitionResultEntity.getCreateTime(), "M月dd日"));

        return matchFailDialog;
    }

    public static Dialog showMatchResultDialog(AbsFrameworkFragment frag, CompetitionResultEntity competitionResultEntity){
        MatchResultDialog dialog = new MatchResultDialog(frag.getActivity());
        dialog.setFragment(frag);
        // Unlike the fail dialog, which gets only the star count and date, this one receives the
        // whole entity.
        dialog.bindResult(competitionResultEntity);

        return dialog;
    }
}
