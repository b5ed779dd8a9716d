/*
 * Binds rows of a coin ledger, where each KblogsInfo entry gives a date, a transaction label and
 * an amount with the 牛角 suffix. The label comes from the entry's type code, mapped by one of two
 * tables chosen by the logged-in user's type. Whichever branch runs sets all three views, so a
 * recycled row never keeps another entry's text.
 */
package com.dorbedor.niulailetv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.niulailetv.entity.KblogsInfo;
import com.dorbedor.util.StringUtils;

import java.util.List;

/*牛币*/
public class KblogsListAdapter extends BaseObjectListAdapter{

	public KblogsListAdapter(BaseApplication ac, Context context,
			List<? extends Entity> data) {
		super(ac, context, data);

	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		     ViewHolder holder; 
	         // The holder is built once per inflated row and read back from the tag when a view is
	         // recycled.
	         if (convertView == null) {  
	             convertView = mInflater.inflate(R.layout.listitem_kblogs, null);
	             holder = new ViewHolder();  
	             holder.kblogs_item_logtime = (TextView) convertView.findViewById(R.id.kblogs_item_logtime);
	             holder.kblogs_item_type = (TextView) convertView.findViewById(R.id.kblogs_item_type);
	             holder.kblogs_item_kb = (TextView) convertView.findViewById(R.id.kblogs_item_kb);
	             convertView.setTag(holder);  
	         } else {  
	             holder = (ViewHolder) convertView.getTag();  
	         }  
	         // The cast assumes the list passed to the constructor holds only KblogsInfo entries.
	         KblogsInfo d =  (KblogsInfo) getItem(position);
	         
	    
	         // User type "0" takes the first table, and any other value takes the second. The two
	         // tables differ in two codes: code 2 has a label only here, and code 5 only in the
	         // other branch. In both branches an unmatched code leaves the label blank.
	         if(mApplication.getUserType().equals("0")){
	             
	        	 // A null logtime shows a blank date, as the other branch does.
	        	 if(d.logtime!=null){
	        		 holder.kblogs_item_logtime.setText(StringUtils.timestampToDate(d.logtime));
	        	 }else{
	        		 holder.kblogs_item_logtime.setText("");
	        	 }
	        	 // Cleared first, so a code with no label here shows a blank label instead of a
	        	 // recycled row's text.
	        	 holder.kblogs_item_type.setText("");
	        	 // The checks are separate ifs, not else-if. Each compares against a distinct
	        	 // code, so at most one matches; type "-3", for example, runs every test but sets
	        	 // only its own label.
	        	 if(d.type.equals("1")){
	        		 holder.kblogs_item_type.setText("充值");
	        	 }
	        	 if(d.type.equals("3")){
	        		 holder.kblogs_item_type.setText("红包收入");
	        	 }
	        	 if(d.type.equals("-3")){
	        		 holder.kblogs_item_type.setText("红包支出");
	        	 }
	        	 if(d.type.equals("4")){
	        		 holder.kblogs_item_type.setText("提现");
	        	 }
	        	 if(d.type.equals("6")){
	        		 holder.kblogs_item_type.setText("订单支出");
	        	 }
	        	 if(d.type.equals("2")){
	        		 holder.kblogs_item_type.setText("退款");
	        	 }
	        	 if(d.type.equals("7")){
	        		 holder.kblogs_item_type.setText("礼物收入");
	        	 }
	        	 if(d.type.equals("8")){
	        		 holder.kblogs_item_type.setText("礼物支出");
	        	 }
	        	 if(d.type.equals("9")){
	        		 holder.kblogs_item_type.setText("认证会员");
	        	 }
	        	 if(d.type.equals("10")){
	        		 holder.kblogs_item_type.setText("礼品支出");
	        	 }
	        	 // The amount is shown as logfee followed by the suffix, so a logfee of 50 shows
	        	 // as 50牛角.
	        	 holder.kblogs_item_kb.setText(d.logfee + "牛角");
	         }else{
	        	 holder.kblogs_item_logtime.setText(StringUtils.timestampToDate(d.logtime));
	        	 // The label is built in mType, which starts empty so that a code with no match
	        	 // still overwrites the text of a recycled row. It is written to the view once,
	        	 // after all checks.
	        	 String mType = "";
	        	 if(d.type.equals("1")){
	        		 mType="充值";
	        	 }
	        	 if(d.type.equals("3")){
	        		 mType="红包收入";
	        	 }
	        	 if(d.type.equals("-3")){
	        		 mType="红包支出";
	        	 }
	        	 if(d.type.equals("4")){
	        		 mType="提现";
	        	 }
	        	 if(d.type.equals("6")){
	        		 mType="订单支出";
	        	 }
	        	 if(d.type.equals("5")){
	        		 mType="订单收入";
	        	 }
	        	 if(d.type.equals("7")){
	        		 mType="礼物收入";
	        	 }
	        	 if(d.type.equals("8")){
	        		 mType="礼物支出";
	        	 }
	        	 if(d.type.equals("9")){
	        		 mType="认证会员";
	        	 }
	        	 if(d.type.equals("10")){
	        		 mType = "礼品支出";
	        	 }
	        	 holder.kblogs_item_type.setText(mType);
	        	 holder.kblogs_item_kb.setText(d.logfee + "牛角");
	         }
	         
	         
	         
         
	        return convertView;  
	}
	
	class ViewHolder {  
		TextView kblogs_item_logtime;/*充值时间*/
		TextView kblogs_item_type; /*类型*/
		TextView kblogs_item_kb; /*牛币*/
	}  

	
}
