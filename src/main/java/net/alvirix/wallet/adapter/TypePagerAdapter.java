/*
 * Splits account categories into pages via NodeUtil.getGridTypeNode and shows each page as a
 * GridView backed by its own TypeBaseAdapter. setIndicaor must be called before a setParams that
 * builds pages, because setParams uses both the ViewPager and the indicator. A cell click comes
 * back through onTypeClickListener, which rebuilds every page with that page and position as the
 * selection. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes ViewPager
 * recreate every page and show the new selection. The setParams overload that takes a selected
 * node marks that node and jumps to its page.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.util.type.NodeUtil;
import net.alvirix.wallet.view.pageIndicator.RoundCornerIndicaor;

/**
 * 选择类别的viewpager adapter
 */

public class TypePagerAdapter extends PagerAdapter implements CommonListener.OptionTypeAdapterListener {
	
	private Activity context;
	private RoundCornerIndicaor indicator;
	private ViewPager viewPager;
	private List<AccountTypeNode> accounts;
	private List<List<SelectTypeNode>> pages;
	private CommonListener.OptionTypeListener typeListener;
	
	public TypePagerAdapter(Activity context){
		this.context = context;
	}
	
	public void setIndicaor(RoundCornerIndicaor indicaor, ViewPager viewPager){
		this.indicator = indicaor;
		this.viewPager = viewPager;
	}
	
	public void setParams(List<AccountTypeNode> accounts){
		setParams(accounts, 0);
	}
	
	public void setParams(List<AccountTypeNode> accounts, int mode){
		this.accounts = accounts;
		// mode and 0 go to getGridTypeNode in the page and position slots that onTypeClickListener
		// also fills; mode -1 additionally jumps to the last page below.
		pages = NodeUtil.getGridTypeNode(accounts, mode, 0);
		notifyDataSetChanged();
		
		if(indicator != null){
			// The indicator is rebound after the notify so it reflects the new page count.
			indicator.setViewPager(viewPager);
		}
		if(pages != null){
			if(mode == -1){
				viewPager.setCurrentItem(pages.size()-1);
			}
			// The indicator is hidden when there are zero pages or one page.
			if(pages.size() <= 1){
				indicator.setVisibility(View.GONE);
			}else{
				indicator.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 整理重组类别
	 * @param accounts 类别集合
	 * @param accountNode 选中的类别
	 */
    public void setParams(List<AccountTypeNode> accounts, AccountTypeNode accountNode){
    	if(accountNode == null){
    		setParams(accounts, 0);
    	}else{
    		this.accounts = accounts;
    		// These pages are built without a selection; the scan below marks the match.
    		pages = NodeUtil.getGridTypeNode(accounts);

    		int selectPage = 0;
    		boolean flag = false;
    		if(pages != null){
    			for(int i = 0; i < pages.size(); i++){
    				List<SelectTypeNode> childs = pages.get(i);
    				// break only leaves the inner loop, so later pages are still scanned; if an
    				// identifier appears twice, both nodes are marked and the later page is
    				// selected.
    				for(SelectTypeNode node : childs){
    					if(node.typeNode.getIdentifier().equals(accountNode.getIdentifier())){
    						flag = true;
    						node.isSelect = true;
    						selectPage = i;
    						break;
    					}
    				}
    			}
    			//未找到时以首页的第一个为选中项
    			if(!flag){
    				// Requires the first page to hold at least one node whenever pages is
    				// non-null.
    				SelectTypeNode node = pages.get(0).get(0);
    				node.isSelect = true;
    			}
    		}
    		
    		notifyDataSetChanged();

    		if(indicator != null){
    			indicator.setViewPager(viewPager);
    		}
    		// Jumps to the matched node's page, or to page 0 when nothing matched or pages is
    		// null.
    		viewPager.setCurrentItem(selectPage);
    		if(pages != null){
    			if(pages.size() <= 1){
    				indicator.setVisibility(View.GONE);
    			}else{
    				indicator.setVisibility(View.VISIBLE);
    			}
    		}
    	}
    }
    
    
	public void setOptionTypeListener(CommonListener.OptionTypeListener typeListener){
		this.typeListener = typeListener;
	}
    
	@Override
	public int getCount() {
		return pages == null? 0: pages.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Forces ViewPager to drop and re-instantiate every page on each notifyDataSetChanged,
		// since the page views cache no selection state.
		return POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view = View.inflate(context, R.layout.item_add_bill_type, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		// Each page gets a fresh grid adapter wired to the shared type listener and back to this
		// pager for selection changes.
		TypeBaseAdapter adapter = new TypeBaseAdapter(context);
		adapter.setOptionTypeListener(typeListener);
		adapter.setOptionTypeAdapterListener(this);
		gridView.setAdapter(adapter);
		adapter.setPager(position);
		adapter.setParams(pages.get(position));
		container.addView(view, 0);
		
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
    private void loadPages(int pagerPosition, int position){
    	
    	// Regenerates every page from the stored accounts with the clicked page and position, then
    	// redraws.
    	pages= NodeUtil.getGridTypeNode(accounts, pagerPosition, position);
		notifyDataSetChanged();
    }

	@Override
	public void onTypeClickListener(int pagerPosition, int position) {
		loadPages(pagerPosition, position);
	}

}
