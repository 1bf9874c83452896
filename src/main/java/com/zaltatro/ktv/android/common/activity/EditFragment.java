/*
 * Base screen for writing the text of an upload or post, with an emoticon panel, a
 * chorus-permission toggle and an optional location tag; subclasses supply the rest through
 * initExtraData, bindExtraViews, onExtraInit and onOtherClick. onViewCreated runs the setup steps
 * in a fixed order, and one shared click listener then routes taps by view id. The emoticonShown
 * flag is shared by the panel toggles and the keyboard listener, which together decide whether and
 * how tall the bottom bar is. For location, reverseGeocode picks a first AOI or POI and
 * applyLocation shows it, while requestAoiList fills aoiList for the picker. onEventMainThread
 * takes the picker's ShareBean result or a clear request and rewrites the poi fields.
 */
package com.zaltatro.ktv.android.common.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zaltatro.android.app.msgchat.widget.LinePageIndicator;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.nearby.GetAoiInfoList;
import com.zaltatro.dto.sing.nearby.TangAoiinfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.delegate.KeyboardDelegate;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.AoiInfoProtocol;
import com.zaltatro.ktv.android.record.entity.OpusType;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.share.ShareTypeConverter;
import com.zaltatro.ktv.android.share.activity.AddPoiLocationFragment;
import com.zaltatro.ktv.android.share.bean.ShareBean;
import com.zaltatro.ktv.android.share.entry.ShareLocation;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public abstract class EditFragment extends KtvBaseTitleFragment {
	/**
	 * Used only by the word counter, which shows this limit minus the current text length.
	 */
	static final int INPUT_MAX_WORDS = 140;

	protected TextView titleText;
	protected View emoticonPanel;
	protected SkinCommonIconBtn emoticonToggle;
	protected EditText contentInput;
	protected Button submitButton;

	/**
	 * Coordinates of the chosen place, narrowed to float; they are reset to 0 when the location is
	 * cleared through onEventMainThread.
	 */
	protected float poiLongitude;
	protected float poiLatitude;
	protected String poiName;
	protected String poiAddress;
	protected String city;
	/**
	 * Position used as the centre of AOI requests and handed to the location picker;
	 * reverseGeocode reads these fields rather than its own arguments when requesting AOIs.
	 */
	protected double latitude;
	protected double longitude;
	/**
	 * Filled by requestAoiList only with a non-empty result, so a failed or empty request keeps
	 * the previous list.
	 */
	protected ArrayList<TangAoiinfo> aoiList;

	protected View chorusButton;
	protected View toggleRow;
	private ImageView chorusIcon;
	private ImageView switchIcon;
	private TextView hintText;
	protected View locationRow;
	private ImageView locationIcon;
	private TextView locationText;
	private ImageView clearLocationView;
	protected TextView wordCountText;

	private KeyboardDelegate keyboardDelegate;
	protected LinearLayout bottomBar;
	protected boolean emoticonShown;

	private Drawable forbidIconDrawable;
	private Drawable allowIconDrawable;
	private Drawable locationEmptyDrawable;
	private Drawable locationSetDrawable;

	/**
	 * Toggled by the toggle row, which bindViews hides until something makes it visible.
	 */
	protected boolean switchOn = true;
	/**
	 * Once true, taps on the chorus button show a reason toast instead of flipping chorusState;
	 * setSongType and lockChorus set it, and nothing in this code clears it.
	 */
	private boolean chorusLocked = false;
	protected String placeholderText;
	protected int songType;
	/**
	 * Starts as allowed; setSongType, lockChorus and the chorus button change it.
	 */
	protected int chorusState = OpusType.CHORUS_ALLOW.getValue();
	protected int entryType;
	/**
	 * Set only by lockChorus, so the chorus click can fall back to its toast when no song-type
	 * reason matches.
	 */
	private boolean oldVersionUpload = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ny, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ADJUST_RESIZE lets the window shrink above the keyboard, and STATE_HIDDEN keeps the
		// keyboard closed when the screen opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Order matters: bindViews sets switchIcon from allowIconDrawable, so the drawables must
		// exist first, and setListeners uses the keyboardDelegate that bindViews creates.
		initDrawables();
		bindViews(view);
		initSubviews();
		setListeners(view);
		onExtraInit();
	}

	protected void onExtraInit() {
	}

	public void onInitSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Tints the chorus and location icons with skin colours once, so later image swaps need no
	 * further tinting; only the set-location icon uses the highlight colour.
	 */
	private void initDrawables() {
		forbidIconDrawable = getResources().getDrawable(R.drawable.kg);
		allowIconDrawable = getResources().getDrawable(R.drawable.kh);
		locationEmptyDrawable = getResources().getDrawable(R.drawable.a54);
		locationSetDrawable = getResources().getDrawable(R.drawable.a55);
		applySkinToDrawable(forbidIconDrawable, SkinColorKeys.SECONDARY_TEXT);
		applySkinToDrawable(allowIconDrawable, SkinColorKeys.SECONDARY_TEXT);
		applySkinToDrawable(locationEmptyDrawable, SkinColorKeys.SECONDARY_TEXT);
		applySkinToDrawable(locationSetDrawable, SkinColorKeys.HIGHLIGHT);
	}

	private void bindViews(View view) {
		titleText = (TextView) view.findViewById(R.id.yo);
		emoticonToggle = (SkinCommonIconBtn) view.findViewById(R.id.bgq);
		contentInput = (EditText) view.findViewById(R.id.bgg);
		submitButton = (Button) view.findViewById(R.id.bas);
		chorusButton = view.findViewById(R.id.bgn);
		toggleRow = view.findViewById(R.id.bgl);
		toggleRow.setVisibility(View.GONE);
		chorusIcon = (ImageView) view.findViewById(R.id.bgo);
		switchIcon = (ImageView) view.findViewById(R.id.bgm);
		switchIcon.setImageDrawable(allowIconDrawable);
		hintText = (TextView) view.findViewById(R.id.bgp);
		hintText.setVisibility(View.GONE);
		locationRow = view.findViewById(R.id.bgh);
		locationIcon = (ImageView) view.findViewById(R.id.bgi);
		locationText = (TextView) view.findViewById(R.id.oz);
		clearLocationView = (ImageView) view.findViewById(R.id.bgj);
		bottomBar = (LinearLayout) view.findViewById(R.id.n0);
		// Paired with removeIgnoredView in onDestroyView.
		addIgnoredView(bottomBar);
		emoticonPanel = view.findViewById(R.id.n5);
		ViewPager emoticonPager = (ViewPager) emoticonPanel.findViewById(R.id.p3);
		LinePageIndicator indicator = (LinePageIndicator) emoticonPanel.findViewById(R.id.p4);
		// The adapter is given contentInput, so picked emoticons go into the text field.
		EmoticonViewPageAdapter adapter = new EmoticonViewPageAdapter(context, contentInput);
		emoticonPager.setAdapter(adapter);
		indicator.setViewPager(emoticonPager);
		contentInput.addTextChangedListener(this.textWatcher);

		wordCountText = (TextView) view.findViewById(R.id.bgk);
		bindExtraViews(view);

		// Built last because it needs the inflated view; setListeners attaches its listener and
		// onDestroyView releases it.
		keyboardDelegate = new KeyboardDelegate(getActivity(), view);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Puts the cursor after any existing text whenever the fragment resumes.
		String content = contentInput.getText().toString();
		if(!TextUtils.isEmpty(content)){
			contentInput.setSelection(content.length());
		}
	}


	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Closes the keyboard so it does not stay open over the next screen.
		NetworkUtils2.hideSoftInput(context, contentInput);
	}

	private void initSubviews() {
		initExtraData();
	}

	private void setListeners(View view) {
		submitButton.setOnClickListener(clickListener);
		// This id has no branch in clickListener, so its taps reach the subclass through
		// onOtherClick.
		view.findViewById(R.id.bgf).setOnClickListener(clickListener);
		emoticonToggle.setOnClickListener(clickListener);
		contentInput.setOnClickListener(clickListener);
		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus opens the keyboard with the cursor at the end unless softInputSuppressed
				// is set.
				if (hasFocus && !softInputSuppressed) {
					String content = contentInput.getText().toString();
					if(!TextUtils.isEmpty(content)){
						contentInput.setSelection(content.length());
					}
					NetworkUtils2.showSoftInput(context, contentInput);
				}
			}
		});
		chorusButton.setOnClickListener(clickListener);
		toggleRow.setOnClickListener(clickListener);
		locationRow.setOnClickListener(clickListener);
		clearLocationView.setOnClickListener(clickListener);

		// Keeps the bottom bar just above the keyboard, or holding the emoticon panel when the
		// keyboard is gone.
		keyboardDelegate.setOnKeyboardListener(new KeyboardDelegate.OnKeyboardListener() {

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                if(DebugLog.isDebug)
                    DebugLog.log("onKeyBoardShow and keyboardHeight = "+keyboardHeight);
                bottomBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = bottomBar.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The bar spans the keyboard plus a 38dp strip; for example, a keyboard of 800px
                // at density 3.0 gives 800 + 114 = 914px.
                lp.height = keyboardHeight + NetworkUtils2.dip2px(context, 38.0F);
                bottomBar.setLayoutParams(lp);
            }
            @Override
            public void onKeyboardHide() {
            	if(DebugLog.isDebug)
                    DebugLog.log("onKeyBoardHide");
            	// When the panel is open the bar wraps its content so the panel sits in it;
            	// otherwise the bar is removed.
            	if (emoticonShown) {
					bottomBar.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp = bottomBar.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					bottomBar.setLayoutParams(lp);
				}else {
	            	bottomBar.setVisibility(View.GONE);
				}
            }
		});

	}

	/**
	 * Reads the current skin colour for the key and applies it as a colour filter, which tints the
	 * whole drawable.
	 */
	private void applySkinToDrawable(Drawable drawable, SkinColorKeys key) {
		SkinManager skinManager = SkinManager.getInstance();
		int color = skinManager.getColor(key);
		drawable.setColorFilter(skinManager.createColorFilter(color));
	}

	private void applySkinToText(TextView textView, SkinColorKeys key) {
		SkinManager skinManager = SkinManager.getInstance();
		int color = skinManager.getColor(key);
		textView.setTextColor(color);
	}

	/**
	 * entryType is read here, so it must be set before this call.
	 */
	public void setSongType(int songType) {
		this.songType = songType;
		// A chorus recording hides the chorus button and disallows chorus without locking, so no
		// toast is ever needed.
		if (songType == RecordType.CHORUS.getCode()) {
			chorusButton.setVisibility(View.GONE);
			chorusState = OpusType.CHORUS_NOT_ALLOW.getValue();
		} else {
			// Entry types 9 and 6 show an explanatory hint and also fall into the lock below.
			if (entryType == 9) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(getString(R.string.c7));
			} else if (entryType == 6) {
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(getString(R.string.c8));
			}
			// a song type of -1 marks lyrics too short for a chorus
			if (songType == RecordType.INVITE_SONG.getCode() || songType == RecordType.QINGCHANG.getCode()
					|| songType == RecordType.PART_RECORD.getCode() || songType == RecordType.STARCHORUS.getCode()
					|| songType == -1 || entryType == 9
					|| entryType == 6) {
				// Locking means later taps on the chorus button explain the reason instead of
				// toggling.
				chorusIcon.setImageDrawable(forbidIconDrawable);
				chorusState = OpusType.CHORUS_NOT_ALLOW.getValue();
				chorusLocked = true;
			}
		}
	}
	public int getShareType(){
		// Converts this screen's songType through ShareTypeConverter.
		return ShareTypeConverter.toShareType(songType);
	}
	public void lockChorus(boolean oldVersionUpload) {
		// Has effect only if not already locked, so an earlier song-type lock keeps its own toast;
		// the flag records why this lock happened.
		if (oldVersionUpload && !chorusLocked) {
			chorusIcon.setImageDrawable(forbidIconDrawable);
			chorusState = OpusType.CHORUS_NOT_ALLOW.getValue();
			chorusLocked = true;
			this.oldVersionUpload = true;
		}
	}

	/**
	 * One listener for all tappable views, dispatched by id; unmatched ids go to the subclass's
	 * onOtherClick.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bgq) {
				toggleEmoticon();

			} else if (id == R.id.bgg) {
				if (emoticonShown) {
					hideEmoticon();
				}
			} else if (id == R.id.bgn) {
				// Reasons are checked in order, so song type wins over oldVersionUpload; a lock
				// set only by entryType 9 or 6 matches no branch and shows no toast.
				if (chorusLocked) {
					if (songType == RecordType.QINGCHANG.getCode()) {
						ToastUtils.showToast(context, "清唱作品不能合唱哦");
					} else if (songType == RecordType.INVITE_SONG.getCode()) {
						ToastUtils.showToast(context, "约歌作品不能合唱哦");
					} else if (songType == RecordType.PART_RECORD.getCode()) {
						ToastUtils.showToast(context, "片段作品不能合唱哦");
					} else if (songType == RecordType.STARCHORUS.getCode()) {
						ToastUtils.showToast(context, "明星合唱作品不能合唱哦");
					}else if (songType == -1) {
						ToastUtils.showToast(context, "歌词太短了，不能合唱哦");
					} 
					else if (oldVersionUpload) {
						ToastUtils.showToast(context, "旧版本上传作品不能合唱哦");
					}
				} else {
					// Unlocked taps flip between allowed and not allowed and swap the icon to
					// match.
					if (chorusState == OpusType.CHORUS_NOT_ALLOW.getValue()) {
						chorusState = OpusType.CHORUS_ALLOW.getValue();
						chorusIcon.setImageDrawable(allowIconDrawable);
					} else {
						chorusState = OpusType.CHORUS_NOT_ALLOW.getValue();
						chorusIcon.setImageDrawable(forbidIconDrawable);
					}
				}

			} else if (id == R.id.bgl) {
				if (!switchOn) {
					switchOn = true;
					switchIcon.setImageDrawable(allowIconDrawable);
				} else {
					switchOn = false;
					switchIcon.setImageDrawable(forbidIconDrawable);
				}
			} else if (id == R.id.bgh) {
				// With location services off, a dialog is shown and the picker is not opened.
				if (!LocationHelper.getInstance(context).isLocationEnabled()) {
					KtvDialogs.showDialog(context, getString(R.string.qa), getString(R.string.a),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, null, null);
					return;
				}
				// The picker receives the current centre and city, plus the chosen address and AOI
				// list only when they exist.
				NetworkUtils2.hideSoftInput(context, contentInput);
				Bundle bundle = new Bundle();
				bundle.putString("key_city", city);
				bundle.putDouble("key_longitude", longitude);
				bundle.putDouble("key_latitude", latitude);
				if (!TextUtils.isEmpty(poiAddress)) {
					bundle.putString("key_location_address", poiAddress);
				}
				if (CollectionUtils.isNotEmpty(aoiList)) {
					bundle.putParcelableArrayList("key_aoi_list", aoiList);
				}
				startFragment(AddPoiLocationFragment.class, bundle);
			} else if (id == R.id.bgj) {
				// Reuses the result handler; an event whose location has an empty address takes
				// its reset branch.
				onEventMainThread(new ShareBean(new ShareLocation()));
			} else {
				onOtherClick(id);
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only afterTextChanged updates the counter; these two callbacks affect nothing.
			int textLength = contentInput.getText().toString().length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			int textLength = contentInput.getText().toString().length();
		}

		public void afterTextChanged(Editable s) {
			String content = contentInput.getText().toString();
			if (!TextUtils.isEmpty(content) && contentInput.getText().toString().length() > 0) {
				wordCountText.setTextColor(Color.parseColor("#ff9600"));
			}else {
				wordCountText.setTextColor(Color.parseColor("#848484"));
			}
			// Shows remaining characters; for example, 12 typed characters give 140 - 12 = 128.
			wordCountText.setText((INPUT_MAX_WORDS - contentInput.getText().toString().length()) + "字");
		}

	};

	private void toggleEmoticon() {
		if (emoticonShown) {
			hideEmoticon();
		} else {
			showEmoticon();
		}
	}

	/**
	 * Opens the keyboard and hides the panel while keeping the bar visible; the keyboard listener
	 * then resizes the bar.
	 */
	private void hideEmoticon() {
		emoticonShown = false;
		emoticonToggle.setImageResource(R.drawable.a52);
		NetworkUtils2.showSoftInput(context, contentInput);

		bottomBar.setVisibility(View.VISIBLE);
		emoticonPanel.setVisibility(View.GONE);
	}

	private void showEmoticon() {
		// The flag is set before hiding the keyboard, so onKeyboardHide sees the panel as open and
		// keeps the bar with wrapped height instead of removing it.
		emoticonShown = true;
		emoticonToggle.setImageResource(R.drawable.sz);
		NetworkUtils2.hideSoftInput(context, contentInput);

		bottomBar.setVisibility(View.VISIBLE);
		emoticonPanel.setVisibility(View.VISIBLE);
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeIgnoredView(bottomBar);
		keyboardDelegate.release();
	}

	public void onEventMainThread(ShareBean event) {
		// Events can arrive after the view is gone, so they are ignored then.
		if (event == null || !isAlive())
			return;
		ShareLocation shareLocation = event.entry;
		// An empty address clears every poi field and shows the placeholder; otherwise the
		// location is copied and highlighted.
		if (TextUtils.isEmpty(shareLocation.getAddress())) {
			poiLongitude = 0;
			poiLatitude = 0;
			poiName = null;
			poiAddress = null;
			locationText.setText(getString(R.string.a1w));
			locationIcon.setImageDrawable(locationEmptyDrawable);
			applySkinToText(locationText, SkinColorKeys.SECONDARY_TEXT);
			clearLocationView.setVisibility(View.GONE);
		} else {
			// Casting to float keeps about seven significant digits, so 116.397128 is stored as
			// roughly 116.39713.
			poiLongitude = (float) shareLocation.getLongitude();
			poiLatitude = (float) shareLocation.getLatitude();
			poiName = shareLocation.getName();
			poiAddress = shareLocation.getAddress();
			locationText.setText(poiAddress);
			locationIcon.setImageDrawable(locationSetDrawable);
			applySkinToText(locationText, SkinColorKeys.HIGHLIGHT);
			clearLocationView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs asynchronously; only a non-empty result replaces aoiList, and failures are ignored.
	 */
	protected void requestAoiList(String curRecommendedPoi, double longitude, double latitude, String city) {
		new AoiInfoProtocol(context).loadAoiInfo(curRecommendedPoi, longitude, latitude, new AoiInfoProtocol.AoiInfoCallback() {
			@Override
			public void onSuccess(GetAoiInfoList resultInfo) {
				if (resultInfo != null && !CollectionUtils.isEmpty(resultInfo.getAoiInfoList())) {
					ArrayList<TangAoiinfo> aoiInfoList = resultInfo.getAoiInfoList();
					aoiList = aoiInfoList;
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
			}
		});
	}

	/**
	 * Shows a location only if both strings are non-empty and the keyOpusUploadLocationShowTag
	 * setting (default true) allows it; the fallback clears poiAddress but leaves poiName and the
	 * coordinates unchanged.
	 */
	private void applyLocation(String name, String address, LatLonPoint latLonPoint) {
		boolean show = ConfigManager.getBoolean("keyOpusUploadLocationShowTag", true);
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || !show) {
			poiAddress = null;
			locationIcon.setImageDrawable(locationEmptyDrawable);
			locationText.setText(getString(R.string.a1w));
			applySkinToText(locationText, SkinColorKeys.SECONDARY_TEXT);
			clearLocationView.setVisibility(View.GONE);
		} else {
			// reverseGeocode passes an AOI or POI id as name and its title or name as address, and
			// these go into poiName and poiAddress.
			poiName = name;
			// Without a point the previous coordinates stay.
			if (latLonPoint != null) {
				poiLongitude = (float) latLonPoint.getLongitude();
				poiLatitude = (float) latLonPoint.getLatitude();
			}
			poiAddress = address;
			locationText.setText(poiAddress);
			applySkinToText(locationText, SkinColorKeys.HIGHLIGHT);
			clearLocationView.setVisibility(View.VISIBLE);
			locationIcon.setImageDrawable(locationSetDrawable);
		}
	}

	/**
	 * Reverse-geocodes a point within 2000 m, preferring the first AOI; if there are no AOIs, the
	 * first POI's point is geocoded once more with deepSearch true, and that second pass applies
	 * the POI. Every branch that finds no place still requests the AOI list without a recommended
	 * id.
	 */
	protected void reverseGeocode(double latitude, double longitude, final boolean deepSearch) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		LatLonPoint point = new LatLonPoint(latitude, longitude);
		RegeocodeQuery request = new RegeocodeQuery(point, 2000.0F,
				"autonavi");
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult geocodeResult, int errorCode) {
				// The search is asynchronous, so a result that arrives after the fragment is gone
				// is dropped.
				if (!isAlive())
					return;
				// 1000 means the search succeeded
				if (errorCode == 1000) {
					RegeocodeAddress regeocodeAddress = geocodeResult.getRegeocodeAddress();
					if (regeocodeAddress == null) {
						requestAoiList(null, EditFragment.this.longitude, EditFragment.this.latitude, city);
					} else {
						List<AoiItem> aoiItems = regeocodeAddress.getAois();
						if (CollectionUtils.isEmpty(aoiItems)) {
							List<PoiItem> poiItems = regeocodeAddress.getPois();
							if (CollectionUtils.isEmpty(poiItems)) {
								requestAoiList(null, EditFragment.this.longitude, EditFragment.this.latitude, city);
							} else if (poiItems.size() > 0) {
								PoiItem poi = poiItems.get(0);
								if (poi != null) {
									if (poi.getLatLonPoint() != null) {
										LatLonPoint latLonPoint = poi.getLatLonPoint();
										if (!deepSearch) {
											// First pass only: repeating the search at the POI's
											// own point can turn up an AOI there, which the AOI
											// branch then prefers.
											reverseGeocode(latLonPoint.getLatitude(), latLonPoint.getLongitude(), true);
										} else {
											String curRecommendedPoi = poi.getPoiId();
											applyLocation(curRecommendedPoi, poi.getTitle(), latLonPoint);
											requestAoiList(curRecommendedPoi, EditFragment.this.longitude,
													EditFragment.this.latitude, city);
										}
									}
								}

							}
						} else if (aoiItems.size() > 0) {
							// Uses the AOI's centre as the stored coordinates and its id as the
							// recommended place for the AOI request.
							AoiItem item = aoiItems.get(0);
							if (item != null) {
								String curRecommendedPoi = item.getAoiId();
								LatLonPoint latLonPoint = item.getAoiCenterPoint();
								applyLocation(curRecommendedPoi, item.getAoiName(), latLonPoint);
								requestAoiList(curRecommendedPoi, EditFragment.this.longitude,
										EditFragment.this.latitude, city);
							}
						}
					}
				} else {
					requestAoiList(null, EditFragment.this.longitude, EditFragment.this.latitude, city);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
			}
		});
		// The listener is set before the request starts, so the result is always delivered to it.
		geocoderSearch.getFromLocationAsyn(request);
	}

	/**
	 * Called for any tapped id that clickListener does not handle itself.
	 */
	protected abstract void onOtherClick(int id);

	/**
	 * Called from onViewCreated after all views are bound but before listeners are set.
	 */
	protected abstract void initExtraData();

	/**
	 * Called at the end of bindViews, before the keyboard delegate is created.
	 */
	protected abstract void bindExtraViews(View view);

	@Override
	public boolean hasMenu() {
		return false;
	}
}
