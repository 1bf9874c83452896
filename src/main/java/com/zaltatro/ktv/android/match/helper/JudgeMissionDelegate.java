/*
 * Loads a judge's mission list for a given id and shows it in a ListView. A KtvEmptyView covers
 * the loading, empty and error states, and a text view shows completed versus total missions. The
 * constructor binds the adapter and starts in the loading state; loadMissions then sends the
 * request. Each response is held on a background thread until the fragment has started for the
 * first time, then handled on the main thread by showMissions or showError. The last accepted id
 * is kept so the error view's retry can reload it.
 */
package com.zaltatro.ktv.android.match.helper;

import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.JudgeMission;
import com.zaltatro.dto.sing.match.JudgeMissionDetail;
import com.zaltatro.dto.sing.match.JudgeMissionList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.match.adapter.JudgeMissionAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgeMissionListRequest;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 猜评任务列表
 */
public class JudgeMissionDelegate extends BaseDelegate{

	private KtvEmptyView emptyView;
	
	private View rootView;
	
	private ListView listView;
	
	private JudgeMissionAdapter adapter;
	
	
	//任务进度
	private TextView progressText;
	
	private int judgeId;
	
	/**
	 * The adapter is attached before bindViews; the list stays empty until showMissions fills it.
	 */
	public JudgeMissionDelegate(KtvBaseFragment fragment, View rootView,ListView listview) {
		
		super(fragment);
		this.rootView = rootView;
		this.listView = listview;
		adapter = new JudgeMissionAdapter(context);
		listView.setAdapter(adapter);
		bindViews();
	}

	private void bindViews() {
		
		// Loading is shown at once, so until an accepted loadMissions call returns, the view stays
		// in that state.
		emptyView = (KtvEmptyView)rootView.findViewById(R.id.a2_);
		emptyView.setWrapPadding(NetworkUtils2.dip2px(context, 10.0F));
		emptyView.setCustomTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		emptyView.showLoading();
		
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries with the id saved by the last accepted loadMissions call; before any
				// such call it is 0, which loadMissions ignores.
				loadMissions(judgeId);
			}
		});
		
		progressText  = (TextView)rootView.findViewById(R.id.a28);

	}
	
	/**
	 * 加载任务列表
	 * @param judgeId
	 */
	public void loadMissions(final int judgeId){
		
		// Ids of zero or less are ignored without any change to the UI.
		if(judgeId > 0){
			
			this.judgeId = judgeId;
			
			JudgeMissionListRequest request = new JudgeMissionListRequest(context);
			request.requestJudgeMissionList(judgeId, 0, new JudgeMissionListRequest.JudgeMissionListCallback() {
				
				@Override
				public void onSuccess(final JudgeMissionList result) {
					//数据返回时，fragment可能还没第一次start
					Observable.create(new Observable.OnSubscribe<Object>() {

						@Override
						public void call(Subscriber<? super Object> subscriber) {
							  // Spins on a new thread without sleeping until the fragment reports
							  // its first start or becomes null. In both cases the result is then
							  // handled on the main thread.
							  while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
		                            //等待fragment首次start
		                        }
		                        subscriber.onNext(null);
		                        subscriber.onCompleted();
						}
	                })
	                .subscribeOn(Schedulers.newThread())
	                .observeOn(AndroidSchedulers.mainThread())
	                .subscribe(new Subscriber<Object>() {
	                    @Override
	                    public void onCompleted() {
	                        // The response is handled in onCompleted, since onNext only carries
	                        // null.
	                        showMissions(result);
	                    }

	                    @Override
	                    public void onError(Throwable e) {

	                    }

	                    @Override
	                    public void onNext(Object o) {

	                    }
	                });
				}
				
				@Override
				public void onFail(int status, final String errorMessage,
						ProtocolError protocolError) {
					//数据返回时，fragment可能还没第一次start
					Observable.create(new Observable.OnSubscribe<Object>() {

								@Override
								public void call(Subscriber<? super Object> subscriber) {
									while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
			                            //等待fragment首次start
			                        }
									subscriber.onNext(null);
			                        subscriber.onCompleted();
								}
							})
		                    .subscribeOn(Schedulers.newThread())
		                    .observeOn(AndroidSchedulers.mainThread())
		                    .subscribe(new Subscriber<Object>() {
		                        @Override
		                        public void onCompleted() {
		                            // Follows the same wait-then-main-thread path as success,
		                            // passing the server's message to showError.
		                            showError(errorMessage);
		                        }

		                        @Override
		                        public void onError(Throwable e) {

		                        }

		                        @Override
		                        public void onNext(Object o) {

		                        }
		                    });
				}
			});
			
		}
		
	}
	
	/**
	 * 获取列表失败
	 * @param errorMessage
	 */
	private void showError(String errorMessage){
		emptyView.hideAllView();
		
		// An empty message gets a generic text, and when the network is unavailable the network
		// text replaces any message.
		if(FileSizeFormat.isEmpty(errorMessage)){
			errorMessage = context.getResources().getString(R.string.pw);
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorMessage = context.getResources().getString(R.string.pu);
		} 
		
		emptyView.setErrorMessage(errorMessage);
		emptyView.showError();
	}
	
	/**
	 * 展示任务列表
	 * @param missionList
	 */
	private void showMissions(JudgeMissionList missionList){
		
		emptyView.hideAllView();
		
		// For a null or empty list, the empty view is shown and the adapter and progress text keep
		// their old contents.
		if(missionList == null || missionList.getList() == null || missionList.getList().size() <= 0){
			emptyView.showEmpty();
			return;
		}
		
		adapter.setList(missionList.getList());
		
		updateProgress(missionList);
		
	}
	
	private void updateProgress(JudgeMissionList newMList){
		
		if(progressText != null){
			
			List<JudgeMissionDetail> mList = newMList.getList();
			
			int maxNum = mList.size();
			
			int currentNum = 0;
			
			// Counts missions whose completion count reaches the progress-bar maximum; null
			// entries are skipped but still count toward maxNum. For example, completions 5 of 5,
			// 2 of 4 and 4 of 3 give "2/3".
			for(JudgeMissionDetail  jmd  : mList){
				if(jmd != null){
					JudgeMission jm = jmd.getJudgeMission();
					if(jmd.getCompletionNum() >= jm.getMaxNumOfProcessBar()){
						currentNum ++;
					}
				}
			}
			
			// Caps the shown count at the list size.
			if(currentNum > maxNum){
				currentNum = maxNum;
			}
			
			if(maxNum > 0 ){
				progressText.setText(currentNum+"/"+maxNum);
			}
					
		}
		
		
	}
	
	
	
}
