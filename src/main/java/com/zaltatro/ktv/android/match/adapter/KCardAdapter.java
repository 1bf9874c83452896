/*
 * Binds a list of KCard items into rows that show an icon, a name, a usage bar and a count badge,
 * and passes row taps to a KCardPopupHelper. A tap stores the row's ViewHolder in clickedHolder
 * and hands the card to the helper. When the helper's request reports success, the callback reads
 * the card again from that holder and updates its count badge. Once the count is zero or less, it
 * calls refreshCardState to mark or remove cards and redraw the list. The card object moves
 * between these steps as the tag of the row's icon view.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.PercentageView;
import com.zaltatro.ktv.android.match.helper.KCardPopupHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.UseKCardProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class KCardAdapter extends BaseListAdapter2<KCard> implements View.OnClickListener {
	
	/**
	 * When false, renderData hides the button frame and drops the row's click listener, so the
	 * cards are display-only.
	 */
	private boolean showActions = true;
	private KCardPopupHelper judgeHelper;
	/**
	 * Holds the row from the most recent tap and is read by the success callback; if another row
	 * is tapped before the response arrives, the update goes to that later row.
	 */
	private ViewHolder clickedHolder;
	
	public void setShowActions(boolean showActions) {
		this.showActions = showActions;
	}
	
	private int  cardWidth;
	
	public KCardAdapter(Context context) {
		super(context);
		// Screen width less two d4 and two d5 margins; for example, a screen 1080 px wide with d4
		// = 30 px and d5 = 20 px gives 1080 - 60 - 40 = 980 px, and the int cast drops any
		// fraction.
		cardWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.d4) * 2 -  context.getResources().getDimension(R.dimen.d5) * 2);
	}
	
	public void setJudgeHelper(KCardPopupHelper judgeHelper) {
		this.judgeHelper = judgeHelper;
		// A null helper is stored but gets no callback, and submitCard then ignores taps.
		if (judgeHelper != null) {
			judgeHelper.setRequestCallback(new UseKCardProtocol.UseKCardListener() {
				
				@Override
				public void onSuccess(IsSuccessResponse response) {
					// Only isSuccess == 1 updates the row; other values, a null response and
					// onFail all leave it unchanged.
					if (response != null && response.getIsSuccess() == 1) {
						if (clickedHolder != null) {
							ImageView cardIV = (ImageView) clickedHolder.findView(R.id.a04);
							View cardNumContainer = clickedHolder.findView(R.id.a05);
							TextView cardNumTV = (TextView) clickedHolder.findView(R.id.a07);
							KCard card = null;
							
							if (cardIV != null && cardIV.getTag() instanceof KCard) {
								card = (KCard) cardIV.getTag();
							}
							// The count is read from the card as it stands: with 0 or less the
							// badge is hidden and the card states are recomputed, with 1 the badge
							// is hidden, and with 2 or more the number is shown.
							if (card != null && cardNumContainer != null && cardNumTV != null) {
								int num = card.getNum();
								if (num <= 0) {
									cardNumContainer.setVisibility(View.GONE);
									refreshCardState(card);
								} else if (num == 1) {
									cardNumContainer.setVisibility(View.GONE);
								} else {
									cardNumTV.setText(num + "");
								}
							}
						}
					}
				}
				
				@Override
				public void onFail(int errorCode, String msg, ProtocolError error) {
				}
			});
		}
	}
	
	/**
	 * 刷新卡片的状态
	 */
	private void refreshCardState(KCard card) {
		if (mList != null) {
			// Scans the whole list for cards with id 1 and id 3, then acts on a card whose count
			// is 0 or less. An id-2 card is marked to open if no id-1 card is listed, or removed
			// from the list if one is. Any other card is marked to open when an id-3 card is
			// listed. Each change ends with notifyDataSetChanged so that the rows render again.
			boolean twoCard = card != null && card.getId() == 2;
			boolean hasTwo = false;
			boolean hasThree = false;
			for (KCard k : mList) {
				if (k.getId() == 1) {
					hasTwo = true;
				}
				if (k.getId() == 3) {
					hasThree = true;
				}
			}
			if (twoCard && !hasTwo && card != null && card.getNum() <= 0) {
				card.setIsToOpen(1);
				notifyDataSetChanged();
			} else if (twoCard && hasTwo && card != null && card.getNum() <= 0) {
				if (mList != null && card != null){
					mList.remove(card);
				}
				notifyDataSetChanged();
			} else if (hasThree && card != null && card.getNum() <= 0) {
				
				card.setIsToOpen(1);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		// These are the view ids this row looks up through its ViewHolder; renderData and the
		// success callback fetch exactly these, so any new lookup needs its id added here.
		return new int[]{R.id.a04,R.id.a08,R.id.a09,R.id.a0_,R.id.a0a,R.id.a05,R.id.a07,R.id.a03};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.f2, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder h) {
		KCard card = getItemT(position);
		if (card == null) {
			return;
		}
		ImageView cardIV = (ImageView) h.findView(R.id.a04);
		// The card rides on the icon's tag and the holder on both frames' tags; onClick,
		// submitCard and the success callback recover them from there.
		cardIV.setTag(card);
		View btnFrame = h.findView(R.id.a09);
		btnFrame.setTag(h);
		View operateFrame = h.findView(R.id.a03);
		operateFrame.setTag(h);
		PercentageView pv = (PercentageView) h.findView(R.id.a0_);
		TextView tvUseState = (TextView) h.findView(R.id.a0a);
		TextView cardName = (TextView) h.findView(R.id.a08);
		
		// The icon is chosen by card id: ids 1 and 2 share one, id 3 has another, and the rest get
		// a fallback. It is set first and then serves as Glide's placeholder when the card has an
		// image path.
		int defaultIcon = R.drawable.ny;
		int cardId = card.getId();
		switch (cardId) {
			case 1:
			case 2:
				defaultIcon = R.drawable.a63;
                break;
			case 3:
				defaultIcon = R.drawable.ng;
                break;
			default:
				break;
		}
		cardIV.setImageResource(defaultIcon);
		if (!StringUtils.isEmpty(card.getImg())) {
			String url = ImageUrlUtils.buildUrl(card.getImg());
			Glide.with(mContext).load(url)
					.placeholder(defaultIcon).into(cardIV);
		}
		cardIV.setVisibility(View.VISIBLE);
		cardName.setText(card.getName());
		pv.setBgColor(mContext.getResources().getColor(R.color.b0));
		// Usage state by id: id 0 shows an empty bar with text a2n and cannot be tapped, id 1
		// shows a half bar with "1/2", and every other id shows an empty bar with text nq. Ids
		// other than 0 can be tapped.
		switch (cardId) {
			case 0:
                cardIV.setImageResource(R.drawable.xw);
                pv.setPercentage(0.0F);
                pv.setBgColor(mContext.getResources().getColor(R.color.c4));
                tvUseState.setTextColor(mContext.getResources().getColor(R.color.dc));
                tvUseState.setText(R.string.a2n);
                operateFrame.setOnClickListener(null);
                break;
			case 1:
                pv.setPercentage(0.5F);
                tvUseState.setText("1/2");
                tvUseState.setTextColor(mContext.getResources().getColor(R.color.k));
                operateFrame.setOnClickListener(this);
                break;
            default:
                pv.setPercentage(0.0F);
              	tvUseState.setText(R.string.nq);
            	tvUseState.setTextColor(mContext.getResources().getColor(R.color.dc));
                operateFrame.setOnClickListener(this);
                break;
		}
		// These checks run after the id switch and override its colours and text; a card with
		// isToOpen set shows the a2n state but stays tappable unless its id is 0.
		if (card.getIsValid() == 0) {
			pv.setBgColor(mContext.getResources().getColor(R.color.c4));
			tvUseState.setTextColor(mContext.getResources().getColor(R.color.d1));
			operateFrame.setOnClickListener(this);
		}
		if (card.getIsToOpen() == 1) {
			pv.setBgColor(mContext.getResources().getColor(R.color.c4));
			pv.setPercentage(0);
			tvUseState.setTextColor(mContext.getResources().getColor(R.color.dc));
			tvUseState.setText(R.string.a2n);
			if (cardId != 0) {
				operateFrame.setOnClickListener(this);
			}
		}
		int cardNum = card.getNum();
		View cardNumContainer = h.findView(R.id.a05);
		TextView cardNumTV = (TextView) h.findView(R.id.a07);
		// The badge is hidden first because rows are recycled; it appears only for counts above 1.
		cardNumContainer.setVisibility(View.GONE);
		if (cardNum > 1) {
			cardNumContainer.setVisibility(View.VISIBLE);
			cardNumTV.setText(cardNum+"");
		}
		//如果不显示操作，就直接隐藏
		if(!showActions) {
			// This runs after every listener assignment above, so it overrides all of them.
			btnFrame.setVisibility(View.GONE);
			operateFrame.setOnClickListener(null);
		}
		
		if (operateFrame.getLayoutParams() instanceof RelativeLayout.LayoutParams && cardWidth > 0) {//按屏幕宽度设置卡片宽度
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) operateFrame.getLayoutParams();
			params.width = cardWidth;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.a03:
				// Cleared first, so a tapped view without a ViewHolder tag leaves no stale row for
				// the success callback.
				clickedHolder = null;
				if (v.getTag() instanceof ViewHolder) {
					clickedHolder = (ViewHolder) v.getTag();
				}
				if (clickedHolder != null) {
					ImageView cardIV = (ImageView) clickedHolder.findView(R.id.a04);
					submitCard(cardIV);
				}
				break;
		}
	}

	private void submitCard(ImageView view) {
		if (view != null && view.getTag() instanceof KCard) {
			KCard card = (KCard) view.getTag();
			// Without a helper the tap does nothing; with one, it logs a statistics event, passes
			// the card and shows the popup with zero delay.
			if (judgeHelper != null) {
				KtvStatistics.onEvent(mContext, "ktv_pk_judge_kucard_popup");
				judgeHelper.setCard(card);
				judgeHelper.showDelayed(0);
			}
		}
	}
}
