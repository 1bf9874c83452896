/*
 * Fills and opens a card describing one judge privilege: name, HTML description, icon, an optional
 * extra image and a background colour, all taken from a JudgePrivilege in bindPrivilege, which
 * also calls show. Images load asynchronously through Glide from URLs built by ImageUrlUtils, so
 * the card can appear before they arrive. The close icon and the bottom button both only dismiss.
 */
package com.zaltatro.ktv.android.match.dialog;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.JudgePrivilege;
import com.zaltatro.dto.sing.match.JudgePrivilegeExtra;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

/**
 * 评委特权弹窗
 */
public class JudgePrivilegeDialog extends KtvBaseDialog implements View.OnClickListener {

    private RoundBgRelativeLayoutView bgLayout;
    private ImageView descImage;
    private TextView nameText;
    private TextView descText;
    private TextView statusText;

    private ImageView extraImage;

    private View bottomButton;

    private ImageView closeIcon;

    public JudgePrivilegeDialog(Context context) {
        super(context);
        initViews();
        // Unlike the other match dialogs in this package, a touch outside closes this one.
        setCanceledOnTouchOutside(true);
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.f8, null);
    }

    private void initViews(){
        descImage = (ImageView) findViewById(R.id.a2e);
        nameText = (TextView) findViewById(R.id.a2f);
        statusText = (TextView) findViewById(R.id.a2g);
        extraImage = (ImageView) findViewById(R.id.a2h);

        descText = (TextView)  findViewById(R.id.a2i);
        bgLayout = (RoundBgRelativeLayoutView) findViewById(R.id.a2d);
        closeIcon = (ImageView) findViewById(R.id.a2j);
        bottomButton = findViewById(R.id.a2b);

        closeIcon.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    /**
     * Does nothing for a null privilege; otherwise the dialog opens at the end even if some fields
     * are empty or fail to parse.
     */
    public void bindPrivilege(JudgePrivilege privilege){
        if(privilege != null){
            nameText.setText(privilege.getJudgePrivilegeName());
            nameText.getPaint().setFakeBoldText(true);
            String desc = privilege.getJudgePrivilegeDesc();
            // Html.fromHtml renders markup in the description; an empty description leaves
            // whatever text the layout already had.
            if(!FileSizeFormat.isEmpty(desc)){
                descText.setText(Html.fromHtml(desc));
            }

            String iconUrl = privilege.getJudgePrivilegeDescImg();
            int status = privilege.getJudgePrivilegeStatus();
            // Status -1 shows the status label; any other value hides it and pins the name text to
            // the parent's bottom with a 20dp margin.
            if(status == -1){
                statusText.setVisibility(View.VISIBLE);
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameText
                        .getLayoutParams();
                statusText.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = NetworkUtils2.dp2px(mContext, 20.0F);
            }


            int type = privilege.getJudgePrivilegeType();
            // Hidden up front so only type 4 ends up showing the extra image.
            extraImage.setVisibility(View.GONE);
            if(type == 4){
                extraImage.setVisibility(View.VISIBLE);
                String extras = privilege.getJudgePrivilegeExtra();
                descText.setGravity(Gravity.LEFT);
                // The extra field is JSON mapped to JudgePrivilegeExtra; malformed JSON is caught
                // and logged, leaving the extra image visible but empty.
                if(!FileSizeFormat.isEmpty(extras)){
                    try {
                        Gson gson = new Gson();
                        JudgePrivilegeExtra extra = gson.fromJson(extras, JudgePrivilegeExtra.class);
                        if(extra != null && !FileSizeFormat.isEmpty(extra.getImg())) {
                            Glide.with(mContext)
                                    .load(ImageUrlUtils.getImageUrl(extra.getImg()))
                                    .placeholder(R.drawable.ng)
                                    .into(extraImage);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // The description icon loads only for a non-empty URL; an empty one leaves descImage
            // as the layout set it.
            if(!FileSizeFormat.isEmpty(iconUrl)){
                Glide.with(mContext).load(ImageUrlUtils.getImageUrl(iconUrl)).into(descImage);
            }

            if(!FileSizeFormat.isEmpty(privilege.getJudgePrivilegeDescBackgroundColor())){
                // 0 doubles as no colour: a parse failure leaves it at 0 and skips setBgColor, so
                // the layout keeps its default background, and a string that parses to 0, such as
                // "#00000000", is skipped the same way.
                int color = 0;
                try{
                    color = Color.parseColor(privilege.getJudgePrivilegeDescBackgroundColor());
                }catch (IllegalArgumentException illegalException){
                    illegalException.printStackTrace();
                }catch (Exception exception){
                    exception.printStackTrace();
                }
                if(color != 0){
                    bgLayout.setBgColor(color);
                }
            }

            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.a2j){
            dismiss();
        }else if(id == R.id.a2b){
            dismiss();
        }
    }
}
