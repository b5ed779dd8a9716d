package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recommended-course rows: cover, course name, teacher and price. The row tap is handled by the
 * list's item listener.
 */
public class CourseListAdapter extends BaseObjectListAdapter {

	public CourseListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	/**
	 * Every course type binds the same row here, so the type changes nothing.
	 */
	public void setCourseType(String courseType) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_course, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.course_img);
			holder.name = (TextView) convertView.findViewById(R.id.course_name);
			holder.teacher = (TextView) convertView.findViewById(R.id.course_teacher);
			holder.price = (TextView) convertView.findViewById(R.id.course_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseInfo d = (CourseInfo) getItem(position);
		// An empty cover sets the default image, so a recycled row never keeps the last cover.
		if (!StringUtils.isEmpty(d.coverpic)) {
			ImageLoader.getInstance().displayImage(CommonValue.UPLOAD_URL_FILE + d.coverpic,
					holder.img, mApplication.options);
		} else {
			holder.img.setImageResource(R.drawable.niu_live_default_img);
		}
		holder.name.setText(d.productname);
		holder.teacher.setText(d.realname);
		holder.price.setText(d.price + mContext.getResources().getString(R.string.niu_money));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView teacher;
		TextView price;
	}
}
