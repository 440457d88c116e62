// Stand-in for the map view: the place's coordinates are shown in place of the map.
package com.belleren.baoyanghui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.MyMapUtil;

/**
 * A place on the map: extras endPoint ("lat,lng"), placeName and address. The map view of the
 * map SDK is a renderer, so the map area is a plain stand-in showing the point; the name, the
 * address and the distance from the phone are shown for real.
 */
public class StoreMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_map);
		String endPoint = getIntent().getStringExtra("endPoint");
		String placeName = getIntent().getStringExtra("placeName");
		String address = getIntent().getStringExtra("address");

		((TextView) findViewById(R.id.title1_txt)).setText(placeName);
		((TextView) findViewById(R.id.map_view)).setText(endPoint == null ? "" : endPoint);
		((TextView) findViewById(R.id.map_place_name)).setText(placeName);
		((TextView) findViewById(R.id.map_place_address)).setText(address);
		((TextView) findViewById(R.id.map_place_distance)).setText(MyMapUtil.getDistance(endPoint));
		findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
