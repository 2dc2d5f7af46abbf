/*
 * Shows the user's gold and bean balances and a three-column grid of bean-to-coin tiers fetched
 * through RoomModel, and lets the user pick one and convert it. The tier list arrives
 * asynchronously, so the adapter, the recycler view and the tap handling are only set up in that
 * request's success callback. Tapping a tier and the confirm button share selectPosition,
 * canExchange and liveProductItem. A successful conversion shows ExchangeSuccessDialog, updates
 * and saves the stored user, and posts two EventBus events.
 */
package com.obnotro.app.room.room.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.NetworkUtils;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.purchase.data.Room_AccountDetail;
import com.obnotro.app.room.room.data.Ao.ConvertCoinAo;
import com.obnotro.app.room.room.data.BeanConvertCoinConfigBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExchangeFragment extends BaseFragment {

	private RecyclerView recyclerView;

	private PurchaseAdapter adapter;

	private BeanConvertCoinConfigBean liveProductItem;

	/**
	 * Index of the highlighted tier; it starts at 0 so the first tier is selected by default, and
	 * PurchaseAdapter.convert compares each row against it.
	 */
	private int selectPosition = 0;

	public View cl_confirm;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_exchange;
	}

	@Override
	public void afterInject(View contentView) {
		super.afterInject(contentView);

		TextView tv_bean = contentView.findViewById(R.id.tv_bean);
		TextView tv_dou = contentView.findViewById(R.id.tv_dou);

		// The affordability checks in the callbacks below all compare against this same
		// userInfoBean object.
		UserInfoBean userInfoBean = PelvobexUserModel.getUserInfo();
		tv_bean.setText(String.valueOf(userInfoBean.gold));
		tv_dou.setText(String.valueOf(userInfoBean.walletInfobean));

		cl_confirm = contentView.findViewById(R.id.cl_confirm);

		// Runs before the confirm listener below is attached, but its callback may arrive later,
		// so adapter and recyclerView can still be null at first.
		RoomModel.getInstance().beanConvertCoinConfig(new BaseAo(), new RetrofitCallback<List<BeanConvertCoinConfigBean>>() {
			@Override
			public void onSuccess(List<BeanConvertCoinConfigBean> beanConvertCoinConfigBeans) {
				adapter = new PurchaseAdapter(beanConvertCoinConfigBeans);

				// Flags each tier whose bean cost is covered, e.g. a balance of 150 flags tiers
				// costing 100 and 150 but not 200; convert dims unflagged rows to half alpha.
				for (int i = 0; i < beanConvertCoinConfigBeans.size(); i++) {
					if (userInfoBean.walletInfobean>=beanConvertCoinConfigBeans.get(i).getBean()){
						beanConvertCoinConfigBeans.get(i).canExchange = true;
					}
				}

				// Sets the confirm button's state for the default selection at position 0.
				if (!beanConvertCoinConfigBeans.isEmpty() && userInfoBean.walletInfobean>=beanConvertCoinConfigBeans.get(0).getBean()){
					cl_confirm.setAlpha(1f);
					canExchange = true;
				}else{
					cl_confirm.setAlpha(0.5f);
				}

				if (beanConvertCoinConfigBeans.size() > 0) {
					liveProductItem = beanConvertCoinConfigBeans.get(0);
				}
				recyclerView = contentView.findViewById(R.id.recyclerView);
				recyclerView.setAdapter(adapter);
				recyclerView.setLayoutManager(new GridLayoutManager(mContext , 3));

				adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						// Clears the old highlight directly on its view holder instead of
						// rebinding through the adapter.
						if (selectPosition >= 0) {
							itemSwitch(selectPosition, false);
						}
						itemSwitch(position, true);
						selectPosition = position;
						// Affordability is checked again for the tapped tier, so canExchange
						// always follows the latest selection.
						if (userInfoBean.walletInfobean>=beanConvertCoinConfigBeans.get(position).getBean()){
							cl_confirm.setAlpha(1f);
							canExchange = true;
						}else{
							canExchange = false;
							ToastUtils.showShort("Beans insufficient balance");
							cl_confirm.setAlpha(0.5f);
						}
					}
				});
			}
		});


		cl_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: affordability, network, index in range, non-null item;
				// any failure returns before a request is sent.
				if (!canExchange) {
					ToastUtils.showShort("Beans insufficient balance");
					return;
				}
				// 检查网络
				if(!NetworkUtils.isNetworkConnected(mContext)) {
					ToastUtils.show(mContext , getString(R.string.str_network_error) , 0);
					return ;
				}
				if (adapter.getData().size() <= selectPosition) {
					return ;
				}

				// Reads the tier at click time, so the request and the success dialog use the
				// current selection.
				liveProductItem = adapter.getItem(selectPosition);
				if (liveProductItem == null) {
					return;
				}

				// True while a conversion request is pending; both onError and onSuccess set it
				// back to false.
				hadClick = true;
				ConvertCoinAo bean = new ConvertCoinAo();
				bean.beans = liveProductItem.getBean();
				bean.userId = PelvobexUserModel.getUserId();
				RoomModel.getInstance().convertCoin(bean, new RetrofitCallback<Integer>(){
					@Override
					public void onError(int code, String msg) {
						super.onError(code, msg);
						hadClick = false;
					}
					@Override
					public void onSuccess(Integer integer) {
						hadClick = false;

						ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(getActivity() , liveProductItem.getCoin());
						dialog.show();

						RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
						// The returned integer becomes the new bean balance, and gold is raised
						// locally by the tier's coin, e.g. 20 gold plus a 50-coin tier gives 70,
						// then the user is saved.
						user.userInfo.walletInfobean = integer;
						user.userInfo.gold += liveProductItem.getCoin();
						PelvobexUserModel.insertUser(AppContextHolder.getContext() , user);

						// Broadcasts the saved gold total first, then the ExchangeDialogDismiss
						// event.
						Room_AccountDetail accountDetail = new Room_AccountDetail();
						accountDetail.gold = PelvobexUserModel.getGold();
						EventBus.getDefault().post(accountDetail);

						EventBusBaseData messageEvent = new EventBusBaseData();
						messageEvent.KEY = EventBusBaseData.ExchangeDialogDismiss;
						EventBus.getDefault().post(messageEvent);
					}
				});
			}
		});
	}

	public boolean hadClick;

	public boolean canExchange = false;

	/**
	 * An inner class, so that convert can read the fragment's selectPosition.
	 */
	public class PurchaseAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BeanConvertCoinConfigBean, BaseViewHolder> {

		public PurchaseAdapter(List<BeanConvertCoinConfigBean> data) {
			super(R.layout.room_dialog_exchange_item, data);
		}

		@Override
		public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_dialog_exchange_item, parent, false);
			return new BaseViewHolder(view);
		}

		@Override
		public void convert(BaseViewHolder helper, BeanConvertCoinConfigBean item) {
			if (item.canExchange){
				helper.getConvertView().setAlpha(1f);
			}else{
				helper.getConvertView().setAlpha(0.5f);
			}

			helper.setText(R.id.tv_cion , String.valueOf(item.getCoin()));
			helper.setText(R.id.tv_dou , String.valueOf(item.getBean()));

			// The selected row is found with indexOf, which returns the first equal item in mData.
			helper.itemView.setSelected(selectPosition == mData.indexOf(item));
			helper.getView(R.id.tv_cion).setSelected(selectPosition == mData.indexOf(item));
			helper.getView(R.id.tv_dou).setSelected(selectPosition == mData.indexOf(item));
		}
	}

	/**
	 * Only a row that is currently laid out is restyled here; other rows get their selected state
	 * when convert binds them.
	 */
	private void itemSwitch(int pos, boolean select) {
		if (recyclerView != null) {
			BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(pos);
			if (viewHolder != null) {
				viewHolder.itemView.setSelected(select);
				viewHolder.getView(R.id.tv_cion).setSelected(select);
				viewHolder.getView(R.id.tv_dou).setSelected(select);
			}
		}
		if (adapter != null) {
			if (adapter.getData() == null || pos < 0 || pos >= adapter.getData().size()) {
				return ;
			}
			BeanConvertCoinConfigBean item = adapter.getItem(pos);
		}
	}
}
