/*
 * Shows a screen with two action-bar tabs: a product list and a shop list. Above them sit four
 * drop-down panels for category, nearby, sorting and filtering. initWidget binds each list or grid
 * to its adapter, fills the backing lists with fixed sample entries, refreshes the adapters and
 * wires item clicks. Those clicks edit each entry's ischecked flag in place and then call
 * notifyDataSetChanged. widgetClick routes header and tab clicks through setTabView and
 * setNearByTab. The flag field remembers which panel is open, so a second tap on the same header
 * closes it.
 */
package com.talnolin.travel;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.adapter.CheckAdapter1;
import com.talnolin.adapter.CheckAdapter2;
import com.talnolin.adapter.NearByAdapter;
import com.talnolin.adapter.NearByAdapter2;
import com.talnolin.adapter.ProductAdapter;
import com.talnolin.adapter.ShopAdapter;
import com.talnolin.adapter.SmartSortAdapter;
import com.talnolin.adapter.TypeAdapter;
import com.talnolin.adapter.TypeAdapter2;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.entity.ShopEntity;
import com.talnolin.entity.TypeEntity;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 特产列表Activity
 */
public class C2CProductListActivity extends BaseActivity {

	/**
	 * Configured in initWidget as a two-tab bar with no title: the left tab selects products, the
	 * right tab selects shops, and the left view finishes the activity.
	 */
	private ActionBar mActionbar;
	private ListView lv_product_list;
	private ListView lv_shop_list;
	private ProductAdapter pAdapter;
	/**
	 * Filled by initProductData only after pAdapter has been built with it, so initWidget calls
	 * notifyDataSetChanged afterwards.
	 */
	private ArrayList<ProductEntity> pdataList = new ArrayList<ProductEntity>();
	private ShopAdapter sAdapter;
	private ArrayList<ShopEntity> sdataList = new ArrayList<ShopEntity>();
	/**
	 * Headers of the four drop-down panels; each click toggles the matching panel through
	 * widgetClick.
	 */
	private LinearLayout ll_nearby, ll_alltype, ll_smartsort, ll_filter;
	/**
	 * Panel bodies; setTabView hides all four first, so at most one is visible at a time.
	 */
	private LinearLayout layout_type, layout_nearby, layout_smartsort,
			layout_filter;
	private ListView lv_type1, lv_type2;
	private TypeAdapter typeAdapter1;
	private TypeAdapter2 typeAdapter2;
	/**
	 * First-level categories, kept single-select: the row click handler clears every entry before
	 * checking the tapped one.
	 */
	private ArrayList<TypeEntity> typeList1 = new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> typeList2 = new ArrayList<TypeEntity>();

	private LinearLayout ll_nearby_title1, ll_nearby_title2;
	/**
	 * Header labels for the four panels; setTabView colours the open panel's label orange and the
	 * rest gray.
	 */
	private TextView tv_1, tv_2, tv_3, tv_4;
	/**
	 * widgetClick compares this with a header's number to decide between opening and closing. For
	 * example, with flag 2, tapping ll_nearby calls setTabView(0) and sets flag to 0, while
	 * tapping ll_smartsort calls setTabView(3) and sets flag to 3. Both action-bar tabs reset it
	 * to 0.
	 */
	private int flag = 0;// 用来标记当前点击的哪个地方0表示初始状态，1为全部分类，2为附近，3为智能排序，4为筛选

	private ListView lv_nearby1, lv_nearby2;
	/**
	 * Together with v_orangeline_1 and v_orangeline_2, these mark which of the two nearby title
	 * tabs is selected; setNearByTab sets them.
	 */
	private TextView tv_nearby1, tv_nearby2;
	private View v_orangeline_1, v_orangeline_2;
	private NearByAdapter nearbyAdapter1;
	private NearByAdapter2 nearbyAdapter2;
	private ArrayList<TypeEntity> nearbyList1 = new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> nearbyList2 = new ArrayList<TypeEntity>();

	private ListView lv_smartsort;
	private SmartSortAdapter smartSortAdapter;
	private ArrayList<TypeEntity> smartsortList = new ArrayList<TypeEntity>();

	private GridView gv_filter1, gv_filter2;
	private CheckAdapter1 checkAdapter1;
	private CheckAdapter2 checkAdapter2;
	/**
	 * filterList1 backs a multi-select grid where each tap toggles one entry. filterList2 backs a
	 * single-select grid whose choice can also be cleared.
	 */
	private ArrayList<TypeEntity> filterList1 = new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> filterList2 = new ArrayList<TypeEntity>();

	@Override
	public void initWidget() {
		// Must run before any findViewById below, because lookups before the content view is set
		// return null.
		setContentView(R.layout.activity_c2c_product_list);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setLeftImage(R.drawable.arrow_menu_left_orange);

		mActionbar.setActionbarBgColor(R.color.white);
		mActionbar.setTabLeftBg(getResources().getDrawable(
				R.drawable.c2c_actionbar_tab_left_background));
		mActionbar.setTabRightBg(getResources().getDrawable(
				R.drawable.c2c_actionbar_tab_right_background));
		mActionbar
				.setTabTextColor(getResources().getColorStateList(
						R.color.c2c_actionbar_tab_text_selector));
		mActionbar.setTabLeftPadding(50, 10, 50, 10);
		mActionbar.setTabRightPadding(50, 10, 50, 10);

		// The activity itself is registered as listener here and below; widgetClick switches on
		// the ids of these same views.
		mActionbar.setLeftViewOnClickListener(this);
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("商品");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("商铺");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightImage(R.drawable.more_menu);
		mActionbar.setRightImage2(R.drawable.seach_menu);
		// Starts on the left (product) tab, the same state the left-tab branch of widgetClick
		// sets.
		mActionbar.setCurrentIndex(0);

		ll_nearby = (LinearLayout) findViewById(R.id.ll_nearby);
		ll_alltype = (LinearLayout) findViewById(R.id.ll_alltype);
		ll_smartsort = (LinearLayout) findViewById(R.id.ll_smartsort);
		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		ll_alltype.setOnClickListener(this);
		ll_nearby.setOnClickListener(this);
		ll_smartsort.setOnClickListener(this);
		ll_filter.setOnClickListener(this);

		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		layout_nearby = (LinearLayout) findViewById(R.id.layout_nearby);
		layout_smartsort = (LinearLayout) findViewById(R.id.layout_smartsort);
		layout_filter = (LinearLayout) findViewById(R.id.layout_filter);

		// 点击附近中的高低选项
		ll_nearby_title1 = (LinearLayout) findViewById(R.id.ll_nearby_title1);
		// Title tabs inside the nearby panel; their clicks reach setNearByTab through widgetClick.
		ll_nearby_title1.setOnClickListener(this);
		ll_nearby_title2 = (LinearLayout) findViewById(R.id.ll_nearby_title2);
		ll_nearby_title2.setOnClickListener(this);

		tv_nearby1 = (TextView) findViewById(R.id.tv_nearby1);
		tv_nearby2 = (TextView) findViewById(R.id.tv_nearby2);
		v_orangeline_1 = findViewById(R.id.v_orangeline_1);
		v_orangeline_2 = findViewById(R.id.v_orangeline_2);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		ll_nearby_title1 = (LinearLayout) findViewById(R.id.ll_nearby_title1);
		ll_nearby_title2 = (LinearLayout) findViewById(R.id.ll_nearby_title2);

		/**
		 * listview商品列表初始化
		 */
		lv_product_list = (ListView) findViewById(R.id.lv_product_list);
		pAdapter = new ProductAdapter(this, pdataList);
		lv_product_list.setAdapter(pAdapter);
		lv_shop_list = (ListView) findViewById(R.id.lv_shop_list);
		sAdapter = new ShopAdapter(this, sdataList);
		lv_shop_list.setAdapter(sAdapter);
		initProductData();
		initShopData();
		pAdapter.notifyDataSetChanged();
		sAdapter.notifyDataSetChanged();

		/**
		 * 第一级展现所有分类，第二级为子分类
		 */
		lv_type1 = (ListView) findViewById(R.id.lv_type1);
		lv_type2 = (ListView) findViewById(R.id.lv_type2);
		typeAdapter1 = new TypeAdapter(this, typeList1);
		typeAdapter2 = new TypeAdapter2(this, typeList2);
		lv_type1.setAdapter(typeAdapter1);
		lv_type2.setAdapter(typeAdapter2);
		initType1();
		initType2();
		typeAdapter1.notifyDataSetChanged();
		typeAdapter2.notifyDataSetChanged();
		lv_type1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Single-select: every entry is cleared and only the tapped one is checked.
				// Tapping row 3 while row 1 is checked leaves only row 3 checked. Tapping an
				// already checked row keeps it checked, so this list cannot return to no
				// selection.
				for (int i = 0; i < typeList1.size(); i++) {
					typeList1.get(i).setIschecked(false);
				}
				typeList1.get(position).setIschecked(true);
				typeAdapter1.notifyDataSetChanged();
			}
		});
		lv_type2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				for (int i = 0; i < typeList2.size(); i++) {
					typeList2.get(i).setIschecked(false);
				}
				typeList2.get(position).setIschecked(true);
				typeAdapter2.notifyDataSetChanged();
			}
		});

		/**
		 * 显示附近的数据，第一级菜单为商区，第二级菜单为不同距离的分类
		 */
		lv_nearby1 = (ListView) findViewById(R.id.lv_nearby1);
		lv_nearby2 = (ListView) findViewById(R.id.lv_nearby2);
		nearbyAdapter1 = new NearByAdapter(this, nearbyList1);
		nearbyAdapter2 = new NearByAdapter2(this, nearbyList2);
		lv_nearby1.setAdapter(nearbyAdapter1);
		lv_nearby2.setAdapter(nearbyAdapter2);
		initNearby1();
		initNearby2();
		nearbyAdapter1.notifyDataSetChanged();
		nearbyAdapter2.notifyDataSetChanged();
		// Same single-select rule for the business-area column of the nearby panel.
		lv_nearby1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				for (int i = 0; i < nearbyList1.size(); i++) {
					nearbyList1.get(i).setIschecked(false);
				}
				nearbyList1.get(position).setIschecked(true);
				nearbyAdapter1.notifyDataSetChanged();
			}
		});

		// Same single-select rule for the distance column of the nearby panel.
		lv_nearby2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				for (int i = 0; i < nearbyList2.size(); i++) {
					nearbyList2.get(i).setIschecked(false);
				}
				nearbyList2.get(position).setIschecked(true);
				nearbyAdapter2.notifyDataSetChanged();
			}
		});

		/**
		 * 排序
		 */
		lv_smartsort = (ListView) findViewById(R.id.lv_smartsort);
		smartSortAdapter = new SmartSortAdapter(this, smartsortList);
		lv_smartsort.setAdapter(smartSortAdapter);
		initSmartSort();
		smartSortAdapter.notifyDataSetChanged();
		// Sort options follow the same single-select rule, with no way to uncheck every row once
		// one is chosen.
		lv_smartsort.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				for (int i = 0; i < smartsortList.size(); i++) {
					smartsortList.get(i).setIschecked(false);
				}
				smartsortList.get(position).setIschecked(true);
				smartSortAdapter.notifyDataSetChanged();
			}
		});

		/**
		 * 第一级为多选，不管选不选都只对自己进行处理
		 * 第二级为单选项，选择了一个，其他都要处理取消
		 */
		gv_filter1 = (GridView) findViewById(R.id.gv_filter1);
		gv_filter2 = (GridView) findViewById(R.id.gv_filter2);
		checkAdapter1 = new CheckAdapter1(this, filterList1);
		checkAdapter2 = new CheckAdapter2(this, filterList2);
		gv_filter1.setAdapter(checkAdapter1);
		gv_filter2.setAdapter(checkAdapter2);
		initFilter1();
		initFilter2();
		checkAdapter1.notifyDataSetChanged();
		checkAdapter2.notifyDataSetChanged();
		gv_filter1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Multi-select: only the tapped entry flips and the others keep their state.
				// Tapping position 0 twice goes from false to true and back to false.
				if (filterList1.get(position).isIschecked()) {
					filterList1.get(position).setIschecked(false);
				} else {
					filterList1.get(position).setIschecked(true);
				}
				checkAdapter1.notifyDataSetChanged();
			}
		});
		gv_filter2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// One pass both sets and clears. With entry 2 checked, tapping 4 checks 4 at i=4
				// and clears every other index, 2 included. Tapping 2 again fails the !isIschecked
				// test at i=2, so that entry is cleared too and nothing stays selected.
				for (int i = 0; i < filterList2.size(); i++) {
					if (position == i && !filterList2.get(position).isIschecked()) {
						filterList2.get(position).setIschecked(true);
					} else {
						filterList2.get(i).setIschecked(false);
					}
				}

				checkAdapter2.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 初始化商品的内容数据
	 */
	private void initProductData() {
		// Adds four identical ProductEntity rows sharing the same image path; the rows differ only
		// by list position.
		for (int i = 0; i < 4; i++) {
			ProductEntity p1 = new ProductEntity();
			p1.setImgPath("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1456450550&di=19abe28cade86b964cafdce207a09aff&src=http://images4.c-ctrip.com/target/hotel/128000/127854/42044dab74354370b2eae5a7a2191e58_550_412.jpg");
			pdataList.add(p1);
		}
	}

	/**
	 * 初始化商铺的内容数据
	 */
	private void initShopData() {
		// Adds four ShopEntity rows that all carry the same shop name.
		for (int i = 0; i < 4; i++) {
			ShopEntity s1 = new ShopEntity();
			s1.setName("云思木想旗舰店");
			sdataList.add(s1);
		}
	}

	/**
	 * 初始化商品分类的第一级数据
	 */
	private void initType1() {
		// Every entry starts with its checked flag false, so no row is highlighted until the first
		// click.
		typeList1.add(new TypeEntity("全部分类", 312456, false));
		typeList1.add(new TypeEntity("酒店", 1246, false));
		typeList1.add(new TypeEntity("门票", 568, false));
		typeList1.add(new TypeEntity("线路", 2547, false));
		typeList1.add(new TypeEntity("特产", 2545, false));
		typeList1.add(new TypeEntity("工艺品", 8456, false));
		typeList1.add(new TypeEntity("其他", 245778, false));
	}

	/**
	 * 初始化商品分类的第二级数据
	 */
	private void initType2() {
		// Second-level entries are fixed and do not change when a first-level row is clicked.
		typeList2.add(new TypeEntity("全部分类", 12456, false));
		typeList2.add(new TypeEntity("木雕", 1246, false));
		typeList2.add(new TypeEntity("装饰摆件", 568, false));
		typeList2.add(new TypeEntity("小饰品", 8456, false));
		typeList2.add(new TypeEntity("花瓶", 2545, false));
		typeList2.add(new TypeEntity("窗型花器", 8456, false));
		typeList2.add(new TypeEntity("玉雕", 5778, false));
	}

	/*
	 * 初始化商品附近的第一级数据
	 */
	private void initNearby1() {
		// Entries use the two-argument constructor with a name and a checked flag, all starting
		// unchecked.
		nearbyList1.add(new TypeEntity("附近", false));
		nearbyList1.add(new TypeEntity("热门商区", false));
		nearbyList1.add(new TypeEntity("武昌区", false));
		nearbyList1.add(new TypeEntity("江汉区", false));
		nearbyList1.add(new TypeEntity("洪山区", false));
		nearbyList1.add(new TypeEntity("江岸区", false));
		nearbyList1.add(new TypeEntity("硚口区", false));
		nearbyList1.add(new TypeEntity("汉阳区", false));
	}

	/*
	 * 初始化商品附近的第二级数据
	 */
	private void initNearby2() {
		// Distance options for the second column; the first entry is the smart-range choice.
		nearbyList2.add(new TypeEntity("附近（智能范围）", false));
		nearbyList2.add(new TypeEntity("500米", false));
		nearbyList2.add(new TypeEntity("1000米", false));
		nearbyList2.add(new TypeEntity("2000米", false));
		nearbyList2.add(new TypeEntity("5000米", false));
	}

	/*
	 * 初始化排序的数据
	 */
	private void initSmartSort() {
		smartsortList.add(new TypeEntity("智能排序", false));
		smartsortList.add(new TypeEntity("离我最近", false));
		smartsortList.add(new TypeEntity("人气最高", false));
		smartsortList.add(new TypeEntity("评价最好", false));
		smartsortList.add(new TypeEntity("销量最多", false));
		smartsortList.add(new TypeEntity("价格从高到低", false));
		smartsortList.add(new TypeEntity("价格从低到高", false));
	}

	/*
	 * 初始化筛选第一级数据
	 */
	private void initFilter1() {
		// All three entries share one label, so in the grid they are told apart only by position.
		filterList1.add(new TypeEntity("多选项", false));
		filterList1.add(new TypeEntity("多选项", false));
		filterList1.add(new TypeEntity("多选项", false));
	}

	/*
	 * 初始化筛选第二级数据
	 */
	private void initFilter2() {
		// Six categories for the single-select grid; all start unchecked, so the grid opens with
		// no choice.
		filterList2.add(new TypeEntity("类别一", false));
		filterList2.add(new TypeEntity("类别二", false));
		filterList2.add(new TypeEntity("类别三", false));
		filterList2.add(new TypeEntity("类别四", false));
		filterList2.add(new TypeEntity("类别五", false));
		filterList2.add(new TypeEntity("类别六", false));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		// Closes any open panel and resets flag before switching to products. It also hides the
		// ll_nearby header, so the nearby panel cannot be opened on this tab.
		case R.id.actionbar_left_tabbtn:
			setTabView(0);
			flag = 0;
			mActionbar.setCurrentIndex(0);
			lv_product_list.setVisibility(View.VISIBLE);
			lv_shop_list.setVisibility(View.GONE);
			ll_nearby.setVisibility(View.GONE);
			break;

		// Shop tab: shows the shop list and brings back the ll_nearby header, which the product
		// tab hides.
		case R.id.actionbar_right_tabbtn:
			setTabView(0);
			flag = 0;
			mActionbar.setCurrentIndex(1);
			lv_product_list.setVisibility(View.GONE);
			lv_shop_list.setVisibility(View.VISIBLE);
			ll_nearby.setVisibility(View.VISIBLE);
			break;

		// Toggle: a second tap on the open header closes every panel; otherwise this panel
		// replaces whichever one was open.
		case R.id.ll_alltype:
			if (flag == 1) {
				setTabView(0);
				flag = 0;
			} else {
				setTabView(1);
				flag = 1;
			}
			break;
		case R.id.ll_nearby:
			if (flag == 2) {
				setTabView(0);
				flag = 0;
			} else {
				setTabView(2);
				flag = 2;
			}
			break;
		case R.id.ll_smartsort:
			if (flag == 3) {
				setTabView(0);
				flag = 0;
			} else {
				setTabView(3);
				flag = 3;
			}
			break;
		case R.id.ll_filter:
			if (flag == 4) {
				setTabView(0);
				flag = 0;
			} else {
				setTabView(4);
				flag = 4;
			}
			break;

		// Switches the highlight between the two nearby title tabs; the panel stays open and flag
		// is unchanged.
		case R.id.ll_nearby_title1:
			setNearByTab(0);
			break;
		case R.id.ll_nearby_title2:
			setNearByTab(1);
			break;

		// The action bar's left layout acts as the back button.
		case R.id.actionbar_left_layout:// 返回
			finish();
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	// 0代表什么都没选择，1全部分类； 2附近；3智能排序；4筛选
	private void setTabView(int i) {
		// Everything is reset first, so the switch below only has to turn one panel on. An
		// argument of 0, or any value outside 1 to 4, leaves all four panels hidden and all labels
		// gray.
		layout_type.setVisibility(View.GONE);
		layout_nearby.setVisibility(View.GONE);
		layout_smartsort.setVisibility(View.GONE);
		layout_filter.setVisibility(View.GONE);
		tv_1.setTextColor(getResources().getColor(R.color.gray_text_color_1));
		tv_2.setTextColor(getResources().getColor(R.color.gray_text_color_1));
		tv_3.setTextColor(getResources().getColor(R.color.gray_text_color_1));
		tv_4.setTextColor(getResources().getColor(R.color.gray_text_color_1));

		switch (i) {
		case 1:
			layout_type.setVisibility(View.VISIBLE);
			tv_1.setTextColor(getResources().getColor(R.color.orange_text_color_2));
			break;
		case 2:
			layout_nearby.setVisibility(View.VISIBLE);
			tv_2.setTextColor(getResources().getColor(R.color.orange_text_color_2));
			break;
		case 3:
			layout_smartsort.setVisibility(View.VISIBLE);
			tv_3.setTextColor(getResources().getColor(R.color.orange_text_color_2));
			break;
		case 4:
			layout_filter.setVisibility(View.VISIBLE);
			tv_4.setTextColor(getResources().getColor(R.color.orange_text_color_2));
			break;
		default:
			break;
		}
	}

	// 点击附近的切换，0和1是高低选型卡
	private void setNearByTab(int i) {
		// Same reset-then-highlight pattern: both labels turn black and both underlines hide. Then
		// the chosen index gets orange text and its underline. Any index other than 0 or 1 leaves
		// neither highlighted.
		tv_nearby1.setTextColor(getResources().getColor(R.color.black_text_color));
		tv_nearby2.setTextColor(getResources().getColor(R.color.black_text_color));
		v_orangeline_1.setVisibility(View.GONE);
		v_orangeline_2.setVisibility(View.GONE);
		switch (i) {
		case 0:
			tv_nearby1.setTextColor(getResources().getColor(R.color.orange_text_color_2));
			v_orangeline_1.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_nearby2.setTextColor(getResources().getColor(R.color.orange_text_color_2));
			v_orangeline_2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
