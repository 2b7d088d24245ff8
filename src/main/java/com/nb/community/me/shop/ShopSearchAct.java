/*
 * Runs a shop search screen: each edit of the search field sends a shop query for the current
 * text, and the reply fills a result list or shows a no-data label. The activity reads a search
 * type from its launching intent once, and the text watcher uses it to pick the filter arguments
 * of each request. Before each request, the reply callback is rebuilt so that it remembers the
 * text it was sent for. It compares that text with the shared key field to drop replies that
 * arrive after the text has changed. The nested adapter binds Supplier rows with a logo, a name
 * and up to four discount rows, and it opens a shop detail screen when a row is clicked.
 */
package com.nb.community.me.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.entity.ShopQuery;
import com.nb.community.entity.Supplier;
import com.nb.community.usercenter.UserConfig;
import com.nb.community.utils.DIOU;
import com.nb.community.webserver.MyHttpUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ico.ico.util.Common;
import ico.ico.util.log;

import java.util.List;

/**
 * 搜索界面
 */

public class ShopSearchAct extends MyFragActivity
{
    /**
     * Intent extra key read in onCreate; its int value becomes flag.
     */
    public final static String INTENT_TYPE = "type";
    /**
     * Search type, which stays -1 when the intent carries no extra. Values -1 to 4 each send a
     * request on edit; any other value sends none.
     */
    int flag = -1;
    private EditText et_searchact;
    private ImageView iv_clear;
    /**
     * Latest text of the search field. The text watcher writes it on every edit, and each reply
     * callback reads it to tell whether its reply is still current.
     */
    private String key;
    public TextView tv_no_data;//没有找到查询的内容
    public ListView lv_searchResult;
    /**
     * Adapter of the result list; the reply callback hands it the suppliers and then refreshes it.
     */
    public DiscountFragment.ListViewAdapter mlistViewAdapter;
    /**
     * Callback passed to the next shop query; initApi rebuilds it before every request.
     */
    public MyHttpUtil.MyHttpCallback shopQueryCallBack;
    private UserConfig mUser = UserConfig.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initAllView looks up its views by id.
        setContentView(R.layout.activity_shop_search);
        flag = getIntent().getIntExtra(INTENT_TYPE, flag);
        initAllView();
        initApi();
    }

    /**
     * 初始化回调
     */
    public void initApi()
    {
        // Snapshot of the text this callback is built for. Example: typing "ab" then "abc" builds
        // two callbacks holding "ab" and "abc"; when the reply for "ab" comes in, key already
        // holds "abc", so that reply is dropped.
        final String queryKey = key;
        shopQueryCallBack = new MyHttpUtil.MyHttpCallback()
        {

            @Override
            public void onReady(Context context)
            {
            }

            @Override
            public boolean shopQuery(int statusCode, ShopQuery shopQuery)
            {
                // Stays false on every handled reply, including dropped ones; only the fallback
                // branch returns what the parent callback returns.
                boolean result = false;
                // Only a 200 status with a body is handled here; any other status or a null body
                // goes to the parent implementation.
                if (statusCode == 200 && shopQuery != null)
                {
                    // A response for text that is no longer in the field is ignored.
                    if (!TextUtils.equals(queryKey, key))
                        return result;
                    // A server message takes priority: it is shown as a toast, and the list and
                    // the no-data label are left as they were.
                    if (!TextUtils.isEmpty(shopQuery.getMessageValue()))
                        Toast.makeText(ShopSearchAct.this, shopQuery.getMessageValue(),
                                Toast.LENGTH_SHORT).show();
                    else if (shopQuery.getSuppliers() != null && shopQuery.getSuppliers().size() != 0)
                    {
                        // With at least one supplier, the list is shown and the label is hidden.
                        tv_no_data.setVisibility(View.GONE);
                        lv_searchResult.setVisibility(View.VISIBLE);
                        mlistViewAdapter.setSuppliers(shopQuery.getSuppliers());
                        mlistViewAdapter.notifyDataSetChanged();
                    } else
                    {
                        // A reply with a null or empty supplier list shows the no-data label
                        // instead of the list.
                        tv_no_data.setVisibility(View.VISIBLE);
                        lv_searchResult.setVisibility(View.GONE);
                    }

                } else
                    result = super.shopQuery(statusCode, shopQuery);

                return result;
            }
        };
    }

    public void initAllView()
    {
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lv_searchResult = (ListView) findViewById(R.id.lv_searchResult);
        et_searchact = (EditText) findViewById(R.id.et_searchact);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);

        et_searchact.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Shown on every edit, including when the text becomes empty; clearOnclick hides
                // it afterwards.
                iv_clear.setVisibility(View.VISIBLE);
                key = s.toString();
                // An emptied field hides both the list and the no-data label and sends no request.
                if (TextUtils.isEmpty(key))
                {
                    tv_no_data.setVisibility(View.GONE);
                    lv_searchResult.setVisibility(View.GONE);
                } else
                {
                    // Rebuilt here so that the new callback captures the key just set above; a
                    // reply to any earlier callback then fails the key check.
                    initApi();
                    // the search type passed in via INTENT_TYPE selects the query filter
                    switch (flag)
                    {
                        // -1 (no extra) and 4 send the query with no type filter and null for the
                        // last two arguments.
                        case -1:
                            MyHttpUtil.shopQuery(mActivity, shopQueryCallBack,
                                    mUser.getSheQu(), key,
                                    null, null, null);
                            break;
                        // Types 0 to 3 pass their own number as a string, with Integer.MAX_VALUE
                        // as the last argument.
                        case 0:
                            MyHttpUtil.shopQuery(mActivity, shopQueryCallBack,
                                    mUser.getSheQu(), key,
                                    "0", null, Integer.MAX_VALUE);

                            break;
                        case 1:
                            MyHttpUtil.shopQuery(mActivity, shopQueryCallBack,
                                    mUser.getSheQu(), key,
                                    "1", null, Integer.MAX_VALUE);

                            break;
                        case 2:
                            MyHttpUtil.shopQuery(mActivity, shopQueryCallBack,
                                    mUser.getSheQu(), key,
                                    "2", null, Integer.MAX_VALUE);

                            break;
                        case 3:
                            MyHttpUtil.shopQuery(mActivity, shopQueryCallBack,
                                    mUser.getSheQu(), key,
                                    "3", null, Integer.MAX_VALUE);


                            break;
                        case 4:
                            MyHttpUtil.shopQuery(mActivity, shopQueryCallBack,
                                    mUser.getSheQu(), key,
                                    null, null,
                                    null);


                            break;
                    }

                }
            }
        });
        // Created once; the list keeps this adapter for the life of the screen, and only its data
        // changes.
        mlistViewAdapter = new DiscountFragment.ListViewAdapter(mActivity);
        lv_searchResult.setAdapter(mlistViewAdapter);

    }

    /**
     * Clears the field, which runs afterTextChanged with empty text and so hides the results
     * without a request.
     */
    public void clearOnclick(View view)
    {
        et_searchact.setText(null);
        // Must come after setText, because setText runs the watcher, which makes the icon visible
        // again.
        iv_clear.setVisibility(View.INVISIBLE);
    }

    /**
     * 适配器
     */
    public class ListViewAdapter extends BaseAdapter implements View.OnClickListener
    {
        private LayoutInflater layoutInflater;
        /**
         * Rows to show; getCount treats null as no rows.
         */
        private List<Supplier> supplies;

        public List<Supplier> getSupplies()
        {
            return supplies;
        }

        /**
         * Returns this so the call can be chained; it does not refresh the list by itself.
         */
        public ListViewAdapter setSupplies(List<Supplier> supplies)
        {
            this.supplies = supplies;
            return this;
        }


        @Override
        public int getCount()
        {
            return supplies == null ? 0 : supplies.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Not null-checked: the list only asks for positions below getCount, which is 0 when
            // supplies is null.
            return supplies.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;

            // A new row is inflated only when no recycled row is offered. Its views are looked up
            // once and kept in a ViewHolder stored as the row's tag.
            if (convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.activity_shop_search_list, null);
                vh = new ViewHolder();
                vh.img_coco = (ImageView) convertView.findViewById(R.id.img_coco);
                vh.imageView_sshou = (ImageView) convertView.findViewById(R.id.imageView_sshou);
                vh.imageView_sling = (ImageView) convertView.findViewById(R.id.imageView_sling);
                vh.imageView_sjian = (ImageView) convertView.findViewById(R.id.imageView_sjian);
                vh.imageView_sdi = (ImageView) convertView.findViewById(R.id.imageView_sdi);
                vh.titie = (TextView) convertView.findViewById(R.id.tv_titie);
                vh.ly_discount = (LinearLayout) convertView.findViewById(R.id.ly_discount);
                vh.rl_shou = (RelativeLayout) convertView.findViewById(R.id.rl_shou);
                vh.rl_ling = (RelativeLayout) convertView.findViewById(R.id.rl_ling);
                vh.rl_jian = (RelativeLayout) convertView.findViewById(R.id.rl_jian);
                vh.rl_di = (RelativeLayout) convertView.findViewById(R.id.rl_di);
                vh.wb_sshou = (TextView) convertView.findViewById(R.id.wb_sshou);
                vh.wb_sling = (TextView) convertView.findViewById(R.id.wb_sling);
                vh.wb_sjian = (TextView) convertView.findViewById(R.id.wb_sjian);
                vh.wb_sdi = (TextView) convertView.findViewById(R.id.wb_sdi);
                vh.view_discount = convertView.findViewById(R.id.view_divider);
                convertView.setTag(vh);
            } else
                vh = (ViewHolder) convertView.getTag();

            // The holder keeps the current supplier so that a click on the row can read its id.
            vh.supply = (Supplier) getItem(position);
            log.w("==" + vh.supply.getSupplierId());
            vh.titie.setText(vh.supply.getShopName());
            // Each category query picks its discount row by content type: 0 fills jian, 1 fills
            // shou, 2 fills di and 3 fills ling; other types are skipped. Two entries of the same
            // type leave the later description in that row.
            if (vh.supply.getCategoryQueries() != null && vh.supply.getCategoryQueries().size() != 0)
            {
                for (int i = 0; i < vh.supply.getCategoryQueries().size(); i++)
                {
                    switch (vh.supply.getCategoryQueries().get(i).getContentType())
                    {
                        case 0:
                            Log.w("test", vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.wb_sjian.setText(vh.supply.getCategoryQueries().get(i)
                                    .getDscription());
                            vh.rl_jian.setVisibility(View.VISIBLE);

                            break;
                        case 1:
                            Log.w("test", vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.wb_sshou.setText(vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.rl_shou.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            Log.w("test", vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.wb_sdi.setText(vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.rl_di.setVisibility(View.VISIBLE);

                            break;
                        case 3:
                            Log.w("test", vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.wb_sling.setText(vh.supply.getCategoryQueries().get(i).getDscription());
                            vh.rl_ling.setVisibility(View.VISIBLE);

                            break;

                    }

                }
            } else
            {
                // Without category queries, the discount block collapses and the divider is hidden
                // but keeps its space.
                vh.ly_discount.setVisibility(View.GONE);
                vh.view_discount.setVisibility(View.INVISIBLE);
            }
            Log.w("augus", "supplies.size()" + String.valueOf(supplies.size()));
            // The logo is drawn with rounded corners of 25dp, converted to pixels for the device
            // density.
            DIOU.imageLoader.displayImage(vh.supply.getSuppLogoUrl(), vh.img_coco, DIOU.aroundShopLogoImageOptionBuilder.displayer(new RoundedBitmapDisplayer(
                    (int) Common.dip2px(mActivity, 25F))).build(), new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    // A failed load falls back to the listener's default handling.
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
            // The row itself is the click target, and its tag holds the ViewHolder that onClick
            // reads back.
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v)
        {
            // Only a view whose id is R.id.container opens the detail screen, passing the
            // supplier's id as the supplierId extra; clicks on views with other ids do nothing.
            ViewHolder holder = (ViewHolder) v.getTag();
            switch (v.getId())
            {
                case R.id.container:// 点击进入商家详细信息
                    Intent intent = new Intent();
                    intent.putExtra("supplierId", holder.supply
                            .getSupplierId());
                    intent.setClass(ShopSearchAct.this, ShopDetailAct.class);
                    startActivity(intent);
                    break;
            }

        }

        /**
         * Caches a row's views and the supplier bound to it, so recycled rows skip the view
         * lookups.
         */
        public class ViewHolder
        {
            public Supplier supply;
            TextView titie;
            TextView wb_sshou, wb_sling, wb_sjian, wb_sdi;
            ImageView img_coco;
            ImageView imageView_sshou, imageView_sling, imageView_sjian, imageView_sdi;
            public View view_discount;

            ImageView iv_youhuishang;
            LinearLayout ly_discount;
            RelativeLayout rl_shou;
            RelativeLayout rl_ling;
            RelativeLayout rl_jian;
            RelativeLayout rl_di;
        }
    }
}
