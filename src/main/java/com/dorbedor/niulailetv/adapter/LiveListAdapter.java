/*
 * Lists live groups from LiveInfo items: a frame image built from the group id, the group name,
 * the online count, an audio or video icon and a focus button. Views are inflated once per row and
 * reused through a ViewHolder in the tag. A tap on focus calls addFocusMeet for that row's group
 * and shows the server's message, the failure text or the exception message as a toast.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.niulailetv.entity.LiveInfo;
import com.dorbedor.util.UIHelper;

import java.util.List;

public class LiveListAdapter extends BaseObjectListAdapter {
	/**
	 * The application object given to the constructor, used for the login key and uid in focus
	 * requests.
	 */
	private final BaseApplication mmApp;

	public LiveListAdapter(BaseApplication ba, Context context,
			List<? extends Entity> datas) {
		super(ba, context, datas);
		this.mmApp = ba;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_live, null);
			holder = new ViewHolder();
			holder.live_item_img = (ImageView) convertView
					.findViewById(R.id.live_item_img);
			holder.live_item_status = (ImageView) convertView
					.findViewById(R.id.live_item_status);
			holder.live_item_focus = (ImageView) convertView
					.findViewById(R.id.live_item_focus);
			holder.live_item_notice = (TextView) convertView
					.findViewById(R.id.live_item_notice);
			holder.live_item_num_online = (TextView) convertView
					.findViewById(R.id.live_item_num_online);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveInfo d = (LiveInfo) this.getItem(index);
		// For example, groupid "12" gives UPLOAD_URL_FILE followed by
		// "/Public/attachments/uploadgrp/12.jpg".
		String sGrabFrame = CommonValue.UPLOAD_URL_FILE
				+ "/Public/attachments/uploadgrp/" + d.groupid + ".jpg";
		// The tag holds the URL this row expects, and the bitmap is cleared first so that a
		// recycled row doesn't show the previous group's frame while loading.
		holder.live_item_img.setTag(sGrabFrame);
		holder.live_item_img.setImageBitmap(null);
		UIHelper.showLoadImageNoCache(holder.live_item_img, sGrabFrame, "");
		holder.live_item_notice.setText(d.groupname);
		holder.live_item_num_online.setText(d.groupnumber);
		// Only avmode "0" shows the audio icon. Any other value, null included, shows the video
		// icon.
		if ("0".equals(d.avmode)) {
			holder.live_item_status.setImageResource(R.drawable.s_live_audio);
		} else {
			holder.live_item_status.setImageResource(R.drawable.s_live_video);
		}

		// The group id is copied to a final local so the listener targets the group bound at this
		// moment.
		final String gid = d.groupid;
		holder.live_item_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // The request sends the login API key, the login uid and the group id.
                BaseApiClient.addFocusMeet(mmApp, mmApp.getLoginApiKey(), mmApp.getLoginUid(), gid, new BaseApiClient.ClientCallback() {
					
					@Override
					public void onSuccess(Object data) {
						CommonEntity resultEntity = (CommonEntity) data;
						// Both branches show the server's msg, so any status ends in the same
						// toast.
						switch (resultEntity.status) {
						case 1:
							showCustomToast(resultEntity.msg);
							break;
						default:
							showCustomToast(resultEntity.msg);
						}
					}

					@Override
					public void onFailure(String message) {
						showCustomToast(message);
					}
					
					@Override
					public void onError(Exception e) {
						showCustomToast(e.getMessage());
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView live_item_img;
		ImageView live_item_status;
		ImageView live_item_focus;
		TextView live_item_notice;
		TextView live_item_num_online;
	}
}
