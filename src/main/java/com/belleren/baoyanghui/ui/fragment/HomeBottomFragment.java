package com.belleren.baoyanghui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.ChatListActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MyCenterActivity;
import com.belleren.baoyanghui.ui.MyFavoritesActivity;
import com.belleren.baoyanghui.ui.MyGoldActivity;
import com.belleren.baoyanghui.ui.ServiceCarInfoActivity;

/**
 * Bottom bar of the home screen and of the list screens. Its buttons carry the action codes the
 * hosts' onActivityResult knows: 1 home, 2 service booking, 3 favourites, 4 gold, 5 my center,
 * 6 messages. An action that needs a login, tapped while logged out, tells the host its code
 * through the host's setActionCode(int) and starts LoginActivity for a result, so the host opens
 * the screen when the login comes back.
 */
public class HomeBottomFragment extends Fragment implements View.OnClickListener {

	/** The screen the bar sits on: its setActionCode(int) is told the action before a login. */
	private Class<?> hostClass;
	/** True on the home screen itself: "home" is shown selected there and does nothing. */
	private boolean isHome;

	public void setArguments(Class<?> hostClass, boolean isHome) {
		this.hostClass = hostClass;
		this.isHome = isHome;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_bottom, container, false);
		view.findViewById(R.id.bottom_home_layout).setOnClickListener(this);
		view.findViewById(R.id.bottom_service_layout).setOnClickListener(this);
		view.findViewById(R.id.bottom_favorites_layout).setOnClickListener(this);
		view.findViewById(R.id.bottom_gold_layout).setOnClickListener(this);
		view.findViewById(R.id.bottom_msg_layout).setOnClickListener(this);
		view.findViewById(R.id.bottom_home_layout1).setOnClickListener(this);
		if (isHome) {
			((TextView) view.findViewById(R.id.bottom_home_txt)).setTextColor(
					getResources().getColor(R.color.bg_main_color));
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_home_layout:
			if (!isHome) {
				Intent home = new Intent(getActivity(), MainActivity.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
			}
			break;
		case R.id.bottom_service_layout:
			action(2, ServiceCarInfoActivity.class);
			break;
		case R.id.bottom_favorites_layout:
			action(3, MyFavoritesActivity.class);
			break;
		case R.id.bottom_gold_layout:
			action(4, MyGoldActivity.class);
			break;
		case R.id.bottom_home_layout1:
			action(5, MyCenterActivity.class);
			break;
		case R.id.bottom_msg_layout:
			action(6, ChatListActivity.class);
			break;
		}
	}

	/** Opens the screen when logged in; otherwise logs in first and lets the host open it. */
	private void action(int code, Class<?> screen) {
		if (!TextUtils.isEmpty(MyApplication.getInstance().getCustomId())) {
			startActivity(new Intent(getActivity(), screen));
			return;
		}
		try {
			hostClass.getMethod("setActionCode", int.class).invoke(getActivity(), code);
		} catch (Exception e) {
			// a host without setActionCode just comes back to itself after the login
		}
		getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class),
				Constant.LoginRequestCode);
	}
}
