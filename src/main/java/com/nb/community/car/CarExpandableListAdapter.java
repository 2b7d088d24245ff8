/*
 * Backs the cart's expandable list. The constructor splits the order items into per-store lists in
 * mHashMap, and stroeName gives each store's group position in first-seen order. Each child row
 * shows one item with its image, name, price, struck-through market price and quantity. The minus
 * and plus buttons keep a quantity between 1 and 99, writing it to the order DAO and the item, and
 * the delete button asks for confirmation before removing the item from the DAO and both maps.
 * After a change the adapter sets the static mGroupCount and posts HAND_MSG_DELETE to
 * CarActivity's handler, so that activity must already have been created.
 */
package com.nb.community.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.community.R;
import com.nb.community.db.DatabaseBox;
import com.nb.community.shop.AsyncImageLoader;
import com.nb.community.shop.LruCacheManager;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.webserver.bean.OrderItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarExpandableListAdapter extends BaseExpandableListAdapter {

    Context mContext;
    /**
     * Static so CarActivity's handler can read it; it is set to the number of stores whenever a
     * button changes a quantity or a delete empties a store, and the handler expands groups 0
     * through mGroupCount-1.
     */
    public static int mGroupCount;
    private UserConfig mUser = UserConfig.getInstance();
    /**
     * Store names in first-seen order; an index here is a group position and each name is a key of
     * mHashMap, so the two are always changed together.
     */
    private ArrayList<String> stroeName = new ArrayList<String>();
    private HashMap<String, ArrayList<OrderItemBean>> mHashMap = new HashMap<String, ArrayList<OrderItemBean>>();
    private LruCache<String, Bitmap> mLruCache;

    public CarExpandableListAdapter(Context context,
                                    ArrayList<OrderItemBean> mOrderItemLists) {
        mContext = context;

        // group the items by store name, keeping the order in which stores first appear
        for (int i = 0; i < mOrderItemLists.size(); i++) {

            // Example: items from stores A, B, A give stroeName [A, B] and mHashMap A to [first,
            // third], B to [second].
            if (mHashMap.get(mOrderItemLists.get(i).getmStoreName()) != null) {

                mHashMap.get(mOrderItemLists.get(i).getmStoreName()).add(
                        mOrderItemLists.get(i));

            } else {

                List<OrderItemBean> list1 = new ArrayList<OrderItemBean>();
                list1.add(mOrderItemLists.get(i));

                stroeName.add(mOrderItemLists.get(i).getmStoreName());
                mHashMap.put(mOrderItemLists.get(i).getmStoreName(),
                        (ArrayList<OrderItemBean>) list1);
            }
        }
        mLruCache = LruCacheManager.getLruCache();
    }

    TextView getTextView() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 64);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(36, 0, 0, 0);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    @Override
    public int getGroupCount() {
        // Matches stroeName.size() because deleteProduct drops a store from both collections at
        // once.
        return mHashMap.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return stroeName.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        String key = (String) stroeName.get(groupPosition);

        return mHashMap.get(key).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        String key = (String) stroeName.get(groupPosition);

        return mHashMap.get(key);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.car_groups, null);
        }
        TextView groupTextView = (TextView) convertView
                .findViewById(R.id.shop_groups);

        groupTextView.setText(getGroup(groupPosition).toString());
        groupTextView.setTextColor(Color.BLACK);

        // The store header is hidden, so stores are not labelled on screen and each group shows
        // only its item rows.
        groupTextView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        String key = (String) stroeName.get(groupPosition);

        ArrayList<OrderItemBean> listchild = new ArrayList<OrderItemBean>();

        // The group's list is copied before indexing, but the copy holds the same item objects, so
        // nn is the bean the buttons change.
        listchild.addAll(mHashMap.get(key));

        final OrderItemBean nn = listchild.get(childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.car_childs, null);

        }

        ImageView generallogo = (ImageView) convertView
                .findViewById(R.id.product_item_logo);

        generallogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The image address is a fixed base plus the item's picture path, and loadDrawable uses
        // this full string as its cache key.
        loadDrawable("http://www.shop.example/" + nn.getmPictures(),
                generallogo);

        Button productCutBtn = (Button) convertView
                .findViewById(R.id.product_item_cut);

        productCutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Group and child positions are the ones captured when this row was bound; the
                // store name is looked up again on each click.
                String key = (String) stroeName.get(groupPosition);

                int mCount = mHashMap.get(key).get(childPosition)
                        .getmCommodityCount();
                // A quantity of 1 is the floor and the click does nothing, so removal goes through
                // the delete button. Otherwise 5 becomes 4, written to the DAO by commodity id and
                // then to the bean.
                if (mHashMap.get(key).get(childPosition).getmCommodityCount() == 1) {

                } else {

                    mCount = mCount - 1;

                    DatabaseBox
                            .getInstance()
                            .getOrderDao()
                            .updateOrder(
                                    mHashMap.get(key).get(childPosition)
                                            .getmCommodityId(), mCount);

                    mHashMap.get(key).get(childPosition)
                            .setmCommodityCount(mCount);

                    // Set before posting so the handler re-expands every current store after it
                    // refreshes the list.
                    mGroupCount = stroeName.size();

                    Message message = new Message();
                    message.what = CarActivity.HAND_MSG_DELETE;

                    // After one second the handler reads the updated count from the DAO and
                    // recomputes the total; getActivity() is null until CarActivity has been
                    // created.
                    CarActivity.getActivity().handler
                            .sendMessageDelayed(message, 1000);
                }

            }
        });

        Button productAddBtn = (Button) convertView
                .findViewById(R.id.product_item_add);
        productAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String key = (String) stroeName.get(groupPosition);

                int mCount = mHashMap.get(key).get(childPosition)
                        .getmCommodityCount();
                // 99 is the ceiling and the click does nothing there; otherwise 98 becomes 99 in
                // both the DAO and the bean.
                if (mHashMap.get(key).get(childPosition).getmCommodityCount() == 99) {

                } else {

                    mCount = mCount + 1;

                    DatabaseBox
                            .getInstance()
                            .getOrderDao()
                            .updateOrder(
                                    mHashMap.get(key).get(childPosition)
                                            .getmCommodityId(), mCount);

                    mHashMap.get(key).get(childPosition)
                            .setmCommodityCount(mCount);

                    mGroupCount = stroeName.size();

                    Message message = new Message();
                    message.what = CarActivity.HAND_MSG_DELETE;

                    CarActivity.getActivity().handler
                            .sendMessageDelayed(message, 1000);

                }
            }
        });
        ImageButton deleteBtn = (ImageButton) convertView
                .findViewById(R.id.product_item_rubbish);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteProduct(groupPosition, childPosition);

            }
        });

        TextView nameTextView = (TextView) convertView
                .findViewById(R.id.product_item_name);

        nameTextView.setText(nn.getmCommodityName());

        TextView priceView = (TextView) convertView
                .findViewById(R.id.product_item_price);

        // A literal "0" is appended to the price's text form, so a price whose text is "12.5"
        // shows as "￥12.50".
        priceView.setText("￥" + nn.getmPrice() + "0");

        TextView mProduct_Change_Price = (TextView) convertView
                .findViewById(R.id.product_item_change_price);

        // A market price whose text is "0.0" counts as none and the view is hidden; otherwise a
        // text of "20.0" shows as "￥20.00" struck through from first to last character.
        if (String.valueOf(nn.getmMarkePrice()).equals("0.0")) {

            mProduct_Change_Price.setVisibility(View.GONE);

        } else {

            String markPrice = "￥" + nn.getmMarkePrice() + "0";

            SpannableString sp = new SpannableString(markPrice);
            sp.setSpan(new StrikethroughSpan(), 0, markPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mProduct_Change_Price.setText(sp);
        }

        TextView product_count = (TextView) convertView
                .findViewById(R.id.product_item_count);

        product_count.setText(String.valueOf(nn.getmCommodityCount()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    private void deleteProduct(final int groupPosition, final int childPosition) {

        // The dialog uses the activity as its context rather than mContext, and nothing is deleted
        // unless the positive button is pressed.
        new AlertDialog.Builder(CarActivity.getActivity())
                .setTitle("提示信息")
                .setMessage("确定要从购物车删除本商品？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                String key = (String) stroeName
                                        .get(groupPosition);

                                // The database row is deleted first by commodity id, then the
                                // in-memory item is removed by its index in the store's list.
                                DatabaseBox
                                        .getInstance()
                                        .getOrderDao()
                                        .deleteCommodity(
                                                mHashMap.get(key)
                                                        .get(childPosition)
                                                        .getmCommodityId());

                                mHashMap.get(key).remove(childPosition);
                                // When a store's last item goes, its name and map entry are
                                // removed together so group positions still match stroeName, and
                                // later stores move up by one.
                                if (mHashMap.get(key).size() < 1) {
                                    stroeName.remove(groupPosition);

                                    mGroupCount = stroeName.size();
                                    mHashMap.remove(key);
                                }
                                // The list is refreshed at once; after 1.5 seconds the handler
                                // recomputes the total from the DAO or hides the list if no orders
                                // remain.
                                CarExpandableListAdapter.this.notifyDataSetChanged();

                                Message message = new Message();
                                message.what = CarActivity.HAND_MSG_DELETE;

                                CarActivity.getActivity().handler
                                        .sendMessageDelayed(message, 1500);

                                dialog.cancel();
                            }
                        })
                .setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).show();

    }

    /**
     * A cached bitmap is shown right away. On a miss the default picture is set and the loader is
     * started with the same URL, which is also its cache key.
     */
    private void loadDrawable(String urlStr, ImageView image) {

        AsyncImageLoader asyncLoader = new AsyncImageLoader(image, mLruCache,
                2, 200, 200);

        Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(urlStr);
        if (bitmap != null) {
            image.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            image.setBackgroundResource(R.drawable.main_homepage_default_pic_ad);
            asyncLoader.execute(urlStr);
        }
    }
}
