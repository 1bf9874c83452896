/*
 * Shows a modal card with a judge level's name and image, filled from a JudgeInfo and a ready-made
 * Bitmap passed to showJudgeInfo, which is the only method here that opens it. The detail button
 * closes the card and, through LoginHelper, opens JudgeLevelFragment with the stored JudgeInfo in
 * its arguments, while the close icon only dismisses.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevel;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgeLevelFragment;

public class JudgeLevelDialog extends KtvBaseDialog implements View.OnClickListener {

    private ImageView levelImage;
    private ImageView closeImage;
    private View levelDetailButton;
    private TextView levelNameText;
    /**
     * Kept from the last showJudgeInfo call so the detail button can hand it to the fragment;
     * stays null if that call got a null JudgeInfo.
     */
    private JudgeInfo judgeInfo;
    public JudgeLevelDialog(Context context) {
        super(context);
        // Outside touches are ignored, so the two buttons are the intended ways to close the card.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.f_, null);
    }

    private void initViews(){
        levelImage = (ImageView) findViewById(R.id.a2o);
        closeImage = (ImageView) findViewById(R.id.a2p);
        levelDetailButton = findViewById(R.id.a01);
        closeImage.setOnClickListener(this);
        levelDetailButton.setOnClickListener(this);
        levelNameText = (TextView) findViewById(R.id.a2t);
        // Darkens the screen behind the card by a dim amount of 0.8.
        getWindow().setDimAmount(0.8f);

    }

    /**
     * Opens the dialog only when judgeInfo, its JudgeLevel and bitmap are all non-null; a null
     * level or bitmap stores the info but leaves the card hidden. An OutOfMemoryError while
     * setting the image is logged and the card still opens, showing just the name.
     */
    public void showJudgeInfo(JudgeInfo judgeInfo, Bitmap bitmap){
        if(judgeInfo != null){
            this.judgeInfo = judgeInfo;
            JudgeLevel judgeLevel = judgeInfo.getJudgeLevel();
            if(judgeLevel != null) {
                levelNameText.setText(mContext.getString(R.string.ln, judgeLevel.getJudgeLevelName()));
                if(bitmap != null){
                    try {
                        levelImage.setImageBitmap(bitmap);
                    }catch (OutOfMemoryError error){
                        error.printStackTrace();
                    }
                    super.show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.a01){
            dismiss();
            // The card is dismissed first, then the fragment launch is handed to LoginHelper as a
            // Runnable, so reaching the detail page goes through the login helper.
            LoginHelper.runAfterLogin(mContext, new Runnable()
            {
                @Override
                public void run()
                {
                    Bundle bundle = new Bundle();
                    if(judgeInfo != null){
                        bundle.putParcelable(" JudgeLevelJudgeInfo", judgeInfo);
                    }
                    FragmentLauncher.startFragment(JudgeLevelFragment.class, bundle);
                }
            });
        }else if(viewId == R.id.a2p){
            dismiss();
        }
    }
}
