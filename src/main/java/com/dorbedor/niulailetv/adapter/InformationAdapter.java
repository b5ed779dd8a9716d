/*
 * Binds news list rows. Each item is read as a ConsultlistInfo, and its cover image, title, id,
 * formatted post time and source are written into views cached in a ViewHolder. The inflater, the
 * application with its image options, and getItem all come from BaseObjectListAdapter, which
 * receives the data list through the constructor.
 */
package com.dorbedor.niulailetv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.ConsultlistInfo;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.niulailetv.view.HandyTextView;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InformationAdapter extends BaseObjectListAdapter {

	public InformationAdapter(BaseApplication ac, Context context,
			List<? extends Entity> data) {
		super(ac, context, data);

	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag. A recycled convertView
		// reuses that holder, so every field below must be set on each call, or the row shows
		// stale content.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.listitem_information, null);
			holder = new ViewHolder();
			holder.new_image = (ImageView) convertView
					.findViewById(R.id.new_image);
			holder.text_content = (TextView) convertView
					.findViewById(R.id.text_content);
			holder.text_posttime = (HandyTextView) convertView
					.findViewById(R.id.text_posttime);
			holder.text_source = (TextView) convertView
					.findViewById(R.id.text_source);
			holder.listview_item = (RelativeLayout) convertView
					.findViewById(R.id.listview_item);
			holder.text_news_id = (TextView) convertView
					.findViewById(R.id.text_news_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast assumes every entry in the list given to the constructor is a ConsultlistInfo.
		ConsultlistInfo d = (ConsultlistInfo) getItem(position);

		// The image loads only when the item has a path, which is appended to the upload base URL.
		// Without one the default image is set, so a recycled row does not keep another item's image.
		if (!StringUtils.isEmpty(d.content_img)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE
					+ d.content_img, holder.new_image, mApplication.options);

		} else {
			holder.new_image.setImageResource(R.drawable.niu_live_default_img);
		}

		holder.text_content.setText(d.title);
		// String.valueOf turns the id into text. A numeric id handed straight to setText would be
		// taken as a string resource id.
		holder.text_news_id.setText(String.valueOf(d.content_id));
		// 获取创建时间
		holder.text_posttime.setText(StringUtils.friendly_time(d.posttime));
		holder.text_source.setText(d.source);

		return convertView;
	}

	public class ViewHolder {
		ImageView new_image;// 图片
		public TextView text_content;// 内容
		public HandyTextView text_posttime;// 时间
		public TextView text_source;// 来源
		public RelativeLayout listview_item;// 主布局
		public TextView text_news_id;// 资讯id
	}
}
