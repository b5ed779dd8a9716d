/*
 * Shows a two-level pull-to-refresh list: three group rows, each expanding to the same eight child
 * rows, with each child pairing a name from childnames with the value at the same index in
 * childnamess. initData fills group0 and child0 once. BillAdapter keeps references to those same
 * two lists rather than copies, so later changes to them appear on screen after a notify. A
 * pull-down rebuilds both lists in place and notifies the adapter. A pull-up only ends the refresh
 * animation.
 */
package com.dorbedor.niulailetv.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorbedor.niulailetv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBillActivity extends Activity {
 
        //定义可扩展Listview
        private PullToRefreshExpandableListView mPtrExpandableLv = null;
        //父项名字
        private String[] names={"腾讯","百度","阿里巴巴"};
        //定义子项名字
        private String [] childnames ={"QQ","微信","手机卫士","心思心思","QQ","微信","手机卫士","心思心思"};
        //新建两个list 分别存储父项和子项
        private List<Map<String, String>> group0;
        /**
         * Parallel to group0: child0.get(i) holds the child maps for group i, and BillAdapter
         * relies on every group index having an entry here.
         */
        private List<List<Map<String, String>>> child0;
        /**
         * Supplies the "licheng" value for the child at the same index in childnames; loops run to
         * childnames.length, so this array must be at least as long (both have 8 entries).
         */
        private String [] childnamess ={"2343次/108公里","2343次/108公里","2343次/108公里","xxxx","vvvv","微信","手机卫士","心思心思"};
       
        /**
         * This is the adapter bound to the list and notified after a pull-down refresh.
         */
        private BillAdapter adapter1;  //新建自己的adapter
        private BillAdapter  mAdapter = null;
       
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_my_bill);     
                mPtrExpandableLv = (PullToRefreshExpandableListView) findViewById(R.id.epLv);
                // Passing null removes the default expand/collapse arrow drawn beside each group
                // row.
                mPtrExpandableLv.getRefreshableView().setGroupIndicator(null);
                // The (true, false) proxy changes only the header labels shown while pulling down;
                // the (false, true) calls below change only the footer labels used for pulling up.
                mPtrExpandableLv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
                mPtrExpandableLv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
                mPtrExpandableLv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
                
                mPtrExpandableLv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
                mPtrExpandableLv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
                mPtrExpandableLv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
                
                 // Must run before the adapter is built, because group0 and child0 stay null until
                 // initData assigns them.
                 initData();
               
              //为listview绑定控制器
                adapter1 = new BillAdapter(this, group0, child0);
                // The adapter receives the same list objects that the refresh handler later clears
                // and refills.
                mPtrExpandableLv.getRefreshableView().setAdapter(adapter1);
                
                // The header-pulling callback is left empty, so the pull state and scroll value
                // are ignored.
                mPtrExpandableLv.setOnHeaderPullingListener(new PullToRefreshBase.HeaderPullingListener() {
                        
                        @Override
                        public void onHeaderPulling(int state, int scrollValue) {
                        }
                });
                // The current mode tells which edge was pulled, so this one listener handles both
                // the pull-down and the pull-up gesture.
                mPtrExpandableLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                        @Override
                        public void onRefresh(
                                        PullToRefreshBase<ExpandableListView> refreshView) {
                                //刷新
                                if(PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()){
                                        
                                        //清空适配器持有的同一组列表后重新组装
                                        group0.clear();
                                        child0.clear();
                                        
                                        // Repeats initData's loops, so each refresh yields the
                                        // same 3 groups with 8 children each, 24 child rows in
                                        // total.
                                        HashMap<String,String> map;
                                        for(int i=0;i<names.length;i++)
                                        {
                                           map = new HashMap<String,String>();
                                           map.put("names", names[i]);
                                           group0.add(map);
                                           
                                           List<Map<String ,String>> item =new ArrayList<Map<String ,String>>();
                                           
                                           for (int j = 0; j < childnames.length; j++) {
                                                   map=new HashMap<String,String>();  //将一个子项的数据组装为map
                                                   map.put("xingming", childnames[j]);
                                                   map.put("licheng", childnamess[j]);
                                                   item.add(map);
                                           }
                                           child0.add(item);
                                  }

                                        // The adapter reads its lists on every call but the view
                                        // does not redraw until it is notified.
                                        adapter1.notifyDataSetChanged();
                                        // Ends the refreshing state so the header loading view
                                        // collapses.
                                        mPtrExpandableLv.onRefreshComplete();
                                }else if(PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()){//加载
                                        // Nothing is appended on a pull-up; ending the refresh
                                        // here stops the footer from staying in its loading state.
                                        mPtrExpandableLv.onRefreshComplete();
                                }
                        }
                });
        }
      
     
        //组装数据源
        private void initData()
        {
                // Fresh lists are created only here; the refresh handler clears and reuses these
                // same objects.
                group0=new ArrayList<Map<String,String>>();
                
                child0= new ArrayList<List<Map<String,String>>>();
                
                HashMap<String,String> map;
                // Each pass adds one group map under key "names" and then the matching child list
                // at the same index of child0, keeping the two lists aligned.
                for(int i=0;i<names.length;i++)
                {
                   map = new HashMap<String,String>();
                   map.put("names", names[i]);
                   group0.add(map);     
                   List<Map<String ,String>> item =new ArrayList<Map<String ,String>>();
                   // Every group gets the same children: for example, j = 0 gives "xingming" =
                   // childnames[0] and "licheng" = childnamess[0].
                   for (int j = 0; j < childnames.length; j++) {
                           map=new HashMap<String,String>();  //将一个子项的数据组装为map
                           map.put("xingming", childnames[j]);
                           map.put("licheng", childnamess[j]);
                           item.add(map);
                   }
                   child0.add(item);
          }
        }
        
    /**
     * Reads each group label from key "names" and each child's two texts from keys "xingming" and
     * "licheng". Every getter indexes straight into the lists it was given.
     */
    public class BillAdapter extends BaseExpandableListAdapter {
    	Context context = null;
        private List<Map<String ,String>> mGroup;
        private List<List<Map<String ,String>>> mChild;
        
        private LayoutInflater mInflater = null;
        /**
         * The context is used only to obtain the LayoutInflater for row layouts.
         */
        public BillAdapter(Context mContext ,List<Map<String ,String>> group,List<List<Map<String ,String>>> child ){
                
                this.mGroup = group;
                this.mChild = child;
                mInflater = LayoutInflater.from(mContext);
        }
        
        @Override
        public int getGroupCount() {
                return mGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if child has fewer entries than group, so the two lists must be kept the same
            // length.
            return mChild.get(groupPosition).size();   
        }

        @Override
        public Object getGroup(int groupPosition) {
           
            return mGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            
            return mChild.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            
            // Positions double as ids.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
                GroupHolderView holder;
                
                // View holder pattern: a new row is inflated and its TextView is cached in the tag
                // once, and recycled rows reuse that cached TextView instead of calling
                // findViewById again.
                if (convertView == null) {
                    holder = new GroupHolderView();
                     
                    convertView = mInflater.inflate(R.layout.headers, null);
                    holder.groupTv = (TextView) convertView.findViewById(R.id.text_header);
                    
                    convertView.setTag(holder);
                } else {
                    holder = (GroupHolderView) convertView.getTag();
                }
                
                // Set on every call because a recycled view may still show another group's name.
                holder.groupTv.setText(mGroup.get(groupPosition).get("names"));
               
                return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
        	
        	ChildHolderView childHolder;
                
                if (convertView == null) {
                	childHolder = new ChildHolderView();
                                      
                    convertView = mInflater.inflate(R.layout.items, null);
                    childHolder.childTv = (TextView) convertView.findViewById(R.id.text_item);
                    childHolder.childTvShu = (TextView) convertView.findViewById(R.id.text_licheng);
                    childHolder.childItem_ll = (RelativeLayout) convertView.findViewById(R.id.childItem_ll);
                    convertView.setTag(childHolder);
                } else {
                	childHolder = (ChildHolderView) convertView.getTag();
                }
                
                //子项隔行变色
					if( childPosition % 2 == 0 ){
						// Even child positions get the grey background and odd positions get
						// white, so child 3 is white. Both branches set a color because a recycled
						// row keeps whatever background it had last.
						childHolder.childItem_ll.setBackgroundColor(Color.parseColor("#EFEFEF"));
					}else{
						childHolder.childItem_ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
                // Both texts are overwritten on every call for the same recycling reason.
                childHolder.childTv.setText(mChild.get(groupPosition).get(childPosition).get("xingming"));
                childHolder.childTvShu.setText(mChild.get(groupPosition).get(childPosition).get("licheng"));
                return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Child rows cannot be selected, so taps on them do not select anything.
            return false;
        }
        
        /**
         * Holders cache the looked-up views of one group row and one child row.
         */
        class GroupHolderView {
        	TextView groupTv;
        }
        
        class ChildHolderView {
        	TextView childTv;
        	TextView childTvShu;
        	RelativeLayout childItem_ll;
        }
    }

}
