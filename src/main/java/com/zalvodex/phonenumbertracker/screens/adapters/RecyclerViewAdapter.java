package com.zalvodex.phonenumbertracker.screens.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.squareup.picasso.Picasso;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.ContactsDataObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Contact rows in a RecyclerView. Every view type gets the list_item_contact layout and a
 * MenuItemViewHolder.
 */
public class RecyclerViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// A menu item view type.
	private static final int MENU_ITEM_VIEW_TYPE = 0;

	// The native ad view types.
	private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
	/**
	 * Types 1 and 2 are chosen by instanceof in getItemViewType; 0 is everything else.
	 */
	private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;

	private RecyclerViewClickListener mListener;

	// An Activity's Context.
	private final Context mContext;

	// The list of Native ads and menu items.
	private final List<Object> mRecyclerViewItems;

	/**
	 * This class provides access to an existing data set.
	 * 
	 * @param context
	 *            The {@link Context} to use.
	 * @param recyclerViewItems
	 *            The list of menu items and ads.
	 */
	public RecyclerViewAdapter(Context context, List<Object> recyclerViewItems,
			RecyclerViewClickListener mListener) {
		mContext = context;
		mRecyclerViewItems = recyclerViewItems;
		this.mListener = mListener;

	}

	public class MenuItemViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView nameTv, addressTv, mobileNoTv;
		private CircleImageView dpimageView;
		public LinearLayout list_itemLay, lastSeenlay, firstitemgap;

		public MenuItemViewHolder(View view,
				RecyclerViewClickListener listner) {
			super(view);

			nameTv = (TextView) view.findViewById(R.id.nameTv);
			mobileNoTv = (TextView) view.findViewById(R.id.mobileNoTv);
			addressTv = (TextView) view.findViewById(R.id.addressTv);
			dpimageView = (CircleImageView) view.findViewById(R.id.dpimageView);
			lastSeenlay = (LinearLayout) view.findViewById(R.id.last_seen);
			firstitemgap = (LinearLayout) view.findViewById(R.id.firstitemgap);
			list_itemLay = (LinearLayout) view.findViewById(R.id.list_itemLay);

			// This sets the enclosing adapter's mListener, so all holders share one listener.
			mListener = listner;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the item was removed or
			// a layout is pending, so the listener must allow for -1.
			mListener.onClick(v, getAdapterPosition());
		}		
	}

	@Override
	public int getItemCount() {
		return mRecyclerViewItems.size();
	}

	/**
	 * Determines the view type for the given position.
	 */
	@Override
	public int getItemViewType(int position) {
		// Items are classified by their runtime class; anything that is not one of the two ad
		// classes is a contact row.
		Object recyclerViewItem = mRecyclerViewItems.get(position);
		if (recyclerViewItem instanceof NativeAppInstallAd) {
			return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
		}
		if (recyclerViewItem instanceof NativeContentAd) {
			return NATIVE_CONTENT_AD_VIEW_TYPE;
		}

		return MENU_ITEM_VIEW_TYPE;
	}

	/**
	 * Creates a new view for a menu item. This method is invoked by the
	 * layout manager.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {

		View menuItemLayoutView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.list_item_contact, viewGroup, false);
		return new MenuItemViewHolder(menuItemLayoutView, mListener);

	}

	/**
	 * Replaces the content in the views that make up the menu item view.
	 * This method is invoked by the layout manager.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {
		int viewType = getItemViewType(position);

		// Position 0 falls through to default, so every position is bound the same way.
		switch (position) {

		case 0:

		default:
			MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) viewHolder;
			// Every item bound here must be a ContactsDataObject. The cast sits outside the try.
			ContactsDataObject obj = (ContactsDataObject) mRecyclerViewItems
					.get(position);
			// Any exception is printed, and the fields not yet set keep what the recycled holder
			// showed.
			try {

				menuItemHolder.nameTv.setText(obj
						.getCompositeName());

				// The address area is hidden when there are no addresses. Visibility is set both
				// ways because holders are reused. Only the first address is shown.
				if (obj.getAddressesList().size() != 0) {
					menuItemHolder.lastSeenlay.setVisibility(View.VISIBLE);
					menuItemHolder.addressTv.setText(obj.getAddressesList()
							.get(0).getMainData());
				}

				else {
					menuItemHolder.lastSeenlay.setVisibility(View.GONE);
				}

				// The number is set only when the list exists, is non-empty and its first entry
				// has data, and is cleared otherwise. The first number is the one used.
				menuItemHolder.mobileNoTv.setText("");
				if (obj.getPhoneList() != null) {
					if (obj.getPhoneList().size() != 0) {
						if (obj.getPhoneList().get(0).getMainData() != null) {
							menuItemHolder.mobileNoTv.setText(obj
									.getPhoneList().get(0).getMainData());
						}
					}
				}

				// An empty photo URI loads the default icon directly. Otherwise the URI is loaded
				// with that icon as placeholder and error image.
				if (obj.getPhotoUri().isEmpty()) {
					Picasso.get().load(R.mipmap.ic_user)
							.error(R.mipmap.ic_user)
							.placeholder(R.mipmap.ic_user)
							.into(menuItemHolder.dpimageView);
				} else {
					try {
						Picasso.get()
								.load(obj.getPhotoUri()).error(R.mipmap.ic_user)
								.placeholder(R.mipmap.ic_user)
								.into(menuItemHolder.dpimageView);

					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
