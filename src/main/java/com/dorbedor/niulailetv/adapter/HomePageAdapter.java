/*
 * Feeds a list view with home menu entries, where each row shows an entry's label, an icon loaded
 * by ImageLoader and a status badge. The list reference given to the constructor or to refresh is
 * the one that getCount, getItem and getView all read. The badge depends on the login state, on
 * the entry's sign and on the shared reminder values in CommonValue, which are read again every
 * time a row is bound.
 */
package com.dorbedor.niulailetv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.HomePageInfo;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页适配器
 * 
 */
public class HomePageAdapter extends BaseAdapter {

	private List<HomePageInfo> list;// 信息集合

	private Context mContext;// 上下文
	
    private BaseApplication mApplication;

	public HomePageAdapter(List<HomePageInfo> list, Context mContext,BaseApplication mApplication) {
		this.list = list;
		this.mContext = mContext;
		this.mApplication = mApplication;
	}

	/**
	 * Swaps in the new list reference and then notifies, so the view asks getCount again and
	 * rebinds its rows against the new list.
	 */
	public void refresh(List<HomePageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Row views are looked up only when a row is first inflated and are kept in the tag. A
		// recycled convertView reuses that holder, so every view below has to be set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_page_item, null);
			holder = new ViewHolder();
			holder.home_item_textView = (TextView) convertView
					.findViewById(R.id.home_item_textView);
			
			holder.home_item_imageView = (ImageView) convertView
					.findViewById(R.id.home_item_imageView);
			holder.message_status_img=(ImageView) convertView.findViewById(R.id.message_status_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomePageInfo info = (HomePageInfo) getItem(position);
		
		// Every branch below sets the badge visibility, so a recycled row never keeps the badge of
		// the item it showed before. The badge shows only for a logged-in user: on a "frend" entry
		// when REMIND_STRING parses to 1 or more, or on a "news" entry when REMIND_HOME does. For
		// example "2" shows it, while "0" or an empty string hides it.
		if(mApplication.isLogin()){
			if(info.sign!=null){
				
				if(info.sign.equals("frend")){//关注--我的消息
					if(!StringUtils.isEmpty(CommonValue.REMIND_STRING)&&StringUtils.toInt(CommonValue.REMIND_STRING)>=1){
						holder.message_status_img.setVisibility(View.VISIBLE);
					}else{
						holder.message_status_img.setVisibility(View.GONE);
					}
				}else if(info.sign.equals("news")){//资讯
					if(!StringUtils.isEmpty(CommonValue.REMIND_HOME)&&StringUtils.toInt(CommonValue.REMIND_HOME)>=1){
						holder.message_status_img.setVisibility(View.VISIBLE);
					}else{
						holder.message_status_img.setVisibility(View.GONE);
					}
				}else{
					holder.message_status_img.setVisibility(View.GONE);
				}

			}else{
				holder.message_status_img.setVisibility(View.GONE);
			}
			
		}else{
			holder.message_status_img.setVisibility(View.GONE);
		}
		
		
		holder.home_item_textView.setText(list.get(position).moudular);

		// 显示首页菜单
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The icon URL is the upload base followed by the entry's img path, drawn with the
		// application's shared display options.
		imageLoader
				.displayImage(CommonValue.UPLOAD_URL_FILE
						+ list.get(position).img, holder.home_item_imageView,
						mApplication.options);
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	class ViewHolder {
		TextView home_item_textView;
		ImageView home_item_imageView;
		ImageView message_status_img;
	}
}
