/*
 * Runs a shopping-cart screen: it fills a sample cart of shops with products and a grid of
 * recommended items, shows them through adapters, and keeps check marks at three levels (each
 * product's ischeck as 0 or 1, each shop's boolean flag, and the whole-cart isallcheck flag behind
 * the all-check icon). Adapter callbacks go to the shop, product and delete listeners, which
 * change cardataList in place, bring the parent levels back in line, refresh the adapter and
 * recompute the totals. Deleting takes two steps: onDel saves the indexes and opens a dialog, and
 * delButtonClickListener removes the item.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolin.adapter.GuessLikeAdapter;
import com.talnolin.adapter.ProductCarShopAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.entity.ShopCarEntity;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

public class ShoppingCarActivity extends BaseActivity{
	private ActionBar mActionbar;
	private ListView lv_product_car;
	private ProductCarShopAdapter carAdapter;
	private LinearLayout ll_allcheck,ll_bottom,ll_empty_cart;
	private ImageView iv_allcheck;
	private GridView gv_product;
	private GuessLikeAdapter guessLikeAdapter;
	/**
	 * Handed to GuessLikeAdapter before it is filled, so the adapter must be notified once
	 * initGuessLikeData has run.
	 */
	private ArrayList<ProductEntity> pdataList = new ArrayList<>();
	/**
	 * The same list object is passed to every ProductCarShopAdapter built here, so the listeners
	 * change it in place and then call notifyDataSetChanged.
	 */
	private ArrayList<ShopCarEntity> cardataList = new ArrayList<>();
	/**
	 * isedit reaches the adapter only through its constructor, so changing it means building a new
	 * adapter; isallcheck is true only when every shop's flag is set and decides which all-check
	 * icon is shown.
	 */
	private boolean isedit=false,isallcheck = false;
	private TextView tv_totalprice,tv_payprice,tv_discount;
	/**
	 * discount stays 0 in this code, so the pay price shown always equals the total.
	 */
	private double totalPrice=0,discount=0;
	/**
	 * Hold the shop index and product index between onDel and the dialog's positive click.
	 */
	private int position1,position2;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_shopping_car);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightText("编辑");
		// From API 19 the status bar is made translucent, so the action bar is padded down by the
		// status bar height to keep it from sitting under the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionbar.setPadding(0,Utils.getStatusHeight(this),0,0);
		}
		gv_product = (GridView) findViewById(R.id.gv_product);
		guessLikeAdapter = new GuessLikeAdapter(this, pdataList);
		gv_product.setAdapter(guessLikeAdapter);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		initGuessLikeData();
		guessLikeAdapter.notifyDataSetChanged();
		// Runs after the data is added and the adapter is notified, so the grid is measured with
		// its four entries in place.
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_product);
		gv_product.setFocusable(false);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		tv_payprice = (TextView) findViewById(R.id.tv_payprice);
		tv_discount = (TextView) findViewById(R.id.tv_discount);

		lv_product_car = (ListView) findViewById(R.id.lv_product_car);
		carAdapter = new ProductCarShopAdapter(this, cardataList,isedit);
		lv_product_car.setAdapter(carAdapter);
		initProductCar();
		// An empty cart shows the empty layout, hides the bottom price bar and turns off the edit
		// button; the delete dialog repeats this when the last item is removed.
		if(cardataList.size() == 0){
			ll_empty_cart.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
			mActionbar.setDisplayRightViewEnabled(false);
		}

		carAdapter.notifyDataSetChanged();
		ListViewUtil.setListViewHeightBasedOnChildren(lv_product_car);
		lv_product_car.setFocusable(false);
		ll_allcheck = (LinearLayout) findViewById(R.id.ll_allcheck);
		ll_allcheck.setOnClickListener(this);
		iv_allcheck = (ImageView) findViewById(R.id.iv_allcheck);

		ll_empty_cart = (LinearLayout) findViewById(R.id.ll_empty_cart);


		// These three listeners are set again in widgetClick each time edit mode builds a new
		// adapter.
		carAdapter.setOnProducrCarDelListener(onProducrCarDelListener);
		carAdapter.setOnProductCheckListener(onProductCheckListener);
		carAdapter.setOnShopCheckListener(onShopCheckListener);
	}

	/**
	 * Adds four identical placeholder products to the recommendation grid.
	 */
	private void initGuessLikeData() {
		for (int i = 0; i < 4; i++) {
			ProductEntity productEntity = new ProductEntity();
			productEntity
					.setImgPath("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1456450550&di=19abe28cade86b964cafdce207a09aff&src=http://images4.c-ctrip.com/target/hotel/128000/127854/42044dab74354370b2eae5a7a2191e58_550_412.jpg");
			productEntity.setName("武汉君澜大酒店");
			productEntity.setPrice(1254);
			pdataList.add(productEntity);
		}

	}

	/**
	 * Builds two shops with two unchecked products each, at 120 and 80; with everything checked
	 * the total would be 2×120 + 2×80 = 400.
	 */
	private void initProductCar() {
		ShopCarEntity shopEntity1 = new ShopCarEntity();
		shopEntity1.setShopname("水城古物商店");
		ArrayList<ProductEntity> proList1 = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			ProductEntity productEntity = new ProductEntity();
			productEntity
					.setImgPath("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1456450550&di=19abe28cade86b964cafdce207a09aff&src=http://images4.c-ctrip.com/target/hotel/128000/127854/42044dab74354370b2eae5a7a2191e58_550_412.jpg");
			productEntity.setName("武夷山桐木关金骏眉礼盒装"+i);
			productEntity.setPrice(120);
			productEntity.setIscheck(0);
			proList1.add(productEntity);
		}
		shopEntity1.setProductlist(proList1);
		cardataList.add(shopEntity1);

		ShopCarEntity shopEntity2 = new ShopCarEntity();
		shopEntity2.setShopname("云思木想旗舰店");
		ArrayList<ProductEntity> proList2 = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			ProductEntity productEntity = new ProductEntity();
			productEntity
					.setImgPath("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1456450550&di=19abe28cade86b964cafdce207a09aff&src=http://images4.c-ctrip.com/target/hotel/128000/127854/42044dab74354370b2eae5a7a2191e58_550_412.jpg");
			productEntity.setName("陶瓷小花瓶"+i);
			productEntity.setPrice(80);
			productEntity.setIscheck(0);
			proList2.add(productEntity);
		}
		shopEntity2.setProductlist(proList2);
		cardataList.add(shopEntity2);

	}

	private ProductCarShopAdapter.OnShopCheckListener onShopCheckListener=new ProductCarShopAdapter.OnShopCheckListener() {
		@Override
		public void onShopCheck(int shopPosition) {
			if(cardataList.get(shopPosition).isIscheck()){
				cardataList.get(shopPosition).setIscheck(false);
				for (int i = 0; i <cardataList.get(shopPosition).getProductlist().size() ; i++) {
					cardataList.get(shopPosition).getProductlist().get(i).setIscheck(0);
				}
				isallcheck = false;

			}else{
				cardataList.get(shopPosition).setIscheck(true);
				for (int i = 0; i <cardataList.get(shopPosition).getProductlist().size() ; i++) {
					cardataList.get(shopPosition).getProductlist().get(i).setIscheck(1);
				}
				isallcheck = true;
				for(int i = 0;i<cardataList.size();i++){
					if(!cardataList.get(i).isIscheck()){
						isallcheck = false;
					}
				}

			}

			if(isallcheck){
				iv_allcheck.setImageResource(R.drawable.icon_order_checked);
			}else{
				iv_allcheck.setImageResource(R.drawable.icon_order_unchecked);
			}
			carAdapter.notifyDataSetChanged();
			calculatorTotalPrice();
		}
	};

	private ProductCarShopAdapter.OnProductCheckListener onProductCheckListener =new ProductCarShopAdapter.OnProductCheckListener() {
		@Override
		public void onProductCheck(int shopPosition, int productPosition) {
			boolean isshopcheck = true;
			if(cardataList.get(shopPosition).getProductlist().get(productPosition).getIscheck()==0){
				cardataList.get(shopPosition).getProductlist().get(productPosition).setIscheck(1);
				for (int i = 0; i <cardataList.get(shopPosition).getProductlist().size() ; i++) {
					if(cardataList.get(shopPosition).getProductlist().get(i).getIscheck()==0){
						isshopcheck = false;
					}
				}
			}else{
				cardataList.get(shopPosition).getProductlist().get(productPosition).setIscheck(0);
				isshopcheck = false;
				isallcheck = false;
			}


			if(isshopcheck){
				cardataList.get(shopPosition).setIscheck(true);
				isallcheck = true;
				for(int i = 0;i<cardataList.size();i++){
					if(!cardataList.get(i).isIscheck()){
						isallcheck = false;
					}
				}
				if(isallcheck){
					iv_allcheck.setImageResource(R.drawable.icon_order_checked);
				}else{
					iv_allcheck.setImageResource(R.drawable.icon_order_unchecked);
				}
			}else{
				cardataList.get(shopPosition).setIscheck(false);
				iv_allcheck.setImageResource(R.drawable.icon_order_unchecked);
			}

			carAdapter.notifyDataSetChanged();
			calculatorTotalPrice();
		}
	};

	private ProductCarShopAdapter.OnProducrCarDelListener onProducrCarDelListener = new ProductCarShopAdapter.OnProducrCarDelListener() {
		@Override
		public void onDel(int shopPosition, int productPosition) {
			// One listener handles both buttons and tells them apart by the which argument.
			showAlertDialog(getString(R.string.prompt),
					"确认要删除该商品？",
					"确定",
					delButtonClickListener,
					"取消",
					delButtonClickListener);
			// The dialog's click comes later, so the indexes are kept in fields for
			// delButtonClickListener to read.
			position1 = shopPosition;
			position2 = productPosition;
		}
	};

	private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					return;
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					// Removes by index, so position2 must still point at the product chosen in
					// onDel.
					cardataList.get(position1).getProductlist().remove(position2);
					// A shop whose product list is now empty is dropped from the cart, and the
					// shops after it move down one index.
					for (int i = 0;i<cardataList.size();i++){
						if(cardataList.get(i).getProductlist().size() == 0){
							cardataList.remove(i);
						}
					}
					// Starts true only if shops remain, so an empty cart shows the unchecked icon;
					// each shop's flag is then rebuilt from its products, and any partly checked
					// shop clears the cart flag.
					isallcheck = cardataList.size() > 0;
					for (int i = 0;i<cardataList.size();i++){
						boolean isshopcheck = true;
						for (int j = 0; j <cardataList.get(i).getProductlist().size() ; j++) {
							if(cardataList.get(i).getProductlist().get(j).getIscheck()==0){
								isshopcheck = false;
							}
						}
						cardataList.get(i).setIscheck(isshopcheck);
						if(!isshopcheck){
							isallcheck = false;
						}
					}
					if(isallcheck){
						iv_allcheck.setImageResource(R.drawable.icon_order_checked);
					}else{
						iv_allcheck.setImageResource(R.drawable.icon_order_unchecked);
					}
					if(cardataList.size() == 0){
						ll_empty_cart.setVisibility(View.VISIBLE);
						ll_bottom.setVisibility(View.GONE);
						mActionbar.setDisplayRightViewEnabled(false);
					}
					carAdapter.notifyDataSetChanged();
					// The list is measured again because rows were removed.
					ListViewUtil.setListViewHeightBasedOnChildren(lv_product_car);
					calculatorTotalPrice();
					break;
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()){
			case R.id.actionbar_left_layout:
				finish();
				break;
			case R.id.actionbar_right_layout:
				// Switches between the two right-bar labels and shows the all-check row only in
				// edit mode.
				if(isedit){
					mActionbar.setRightText("编辑");
					ll_allcheck.setVisibility(View.GONE);
					isedit = false;
				}else{
					mActionbar.setRightText("完成");
					ll_allcheck.setVisibility(View.VISIBLE);
					isedit = true;
				}
				// The adapter takes isedit only when it is built, so a new one is made over the
				// same cardataList and the three listeners are set on it, as in initWidget.
				carAdapter = new ProductCarShopAdapter(this, cardataList,isedit);
				carAdapter.setOnProducrCarDelListener(onProducrCarDelListener);
				carAdapter.setOnProductCheckListener(onProductCheckListener);
				carAdapter.setOnShopCheckListener(onShopCheckListener);
				lv_product_car.setAdapter(carAdapter);
				break;
			case R.id.ll_allcheck:
				// Select-all works on the current isallcheck: if set, it clears every shop and
				// product; if not, it checks them all, then refreshes the list and the totals.
				if(isallcheck){
					iv_allcheck.setImageResource(R.drawable.icon_order_unchecked);
					for (int i = 0 ; i < cardataList.size() ; i ++){
						cardataList.get(i).setIscheck(false);
						for (int j = 0; j <cardataList.get(i).getProductlist().size() ; j++) {
							cardataList.get(i).getProductlist().get(j).setIscheck(0);
						}
					}
					isallcheck = false;
				}else{
					iv_allcheck.setImageResource(R.drawable.icon_order_checked);
					for (int i = 0 ; i < cardataList.size() ; i ++){
						cardataList.get(i).setIscheck(true);
						for (int j = 0; j <cardataList.get(i).getProductlist().size() ; j++) {
							cardataList.get(i).getProductlist().get(j).setIscheck(1);
						}
					}
					isallcheck = true;
				}
				carAdapter.notifyDataSetChanged();
				calculatorTotalPrice();
				break;
		}

	}

	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * Adds up the price of every product whose ischeck is 1 across all shops; for example,
	 * checking both products of the first shop gives 240, and the pay line shows 240 minus a zero
	 * discount.
	 */
	private void calculatorTotalPrice(){
		totalPrice = 0;
		for (int i = 0 ; i < cardataList.size() ; i ++){
			for (int j = 0; j <cardataList.get(i).getProductlist().size() ; j++) {
				if(cardataList.get(i).getProductlist().get(j).getIscheck() == 1)
				totalPrice+=cardataList.get(i).getProductlist().get(j).getPrice();
			}
		}
		tv_totalprice.setText("总额："+totalPrice);
		tv_payprice.setText("合计："+(totalPrice-discount));
	}
}
