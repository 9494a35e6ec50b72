/*
 * Lists a floor's shops for rent as tiles and picks each tile's look by whether the shop has a
 * housing id. With an id, the tile shows a monthly price, uses the available background and opens
 * ShopDetailActivity with that id on tap. Without one, it shows the brand name instead, uses the
 * grey background and takes no taps. It inflates the same item layout as
 * VillageBusinessBuyVerAdapter, but it also fills the brand title view and leaves text colours
 * untouched.
 */
package com.dalmera.project.ui.adapter.village;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmera.project.R;
import com.dalmera.project.model.bean.CommunityBuildingNumberFloorShop;
import com.dalmera.project.ui.activity.ShopDetailActivity;
import com.dalmera.project.utils.NumberUtils;

import java.util.List;

public class VillageBusinessVerAdapter extends RecyclerView.Adapter<VillageBusinessVerAdapter.VerShopViewHolder> {

    /**
     * Null until setShops; getItemCount returns 0 until then.
     */
    private List<CommunityBuildingNumberFloorShop> shops;

    private Context context;

    public VillageBusinessVerAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VerShopViewHolder verShopViewHolder, int i) {
        CommunityBuildingNumberFloorShop shop = shops.get(i);
        // A non-null housing id is the only test for an open listing here; no transaction flag is
        // read.
        if(shop.getHousingId() != null){
            verShopViewHolder.container.setBackgroundResource(R.drawable.bg_shop_can_buy);
            // Price and brand share the slot. Each branch shows one and hides the other, so a
            // recycled tile never shows both.
            verShopViewHolder.priceView.setVisibility(View.VISIBLE);
            verShopViewHolder.brandView.setVisibility(View.GONE);
            // The "元/月" suffix marks the price as monthly.
            verShopViewHolder.priceView.setText(NumberUtils.format(shop.getTotalPrice(), "####.##") + "元/月");

            verShopViewHolder.topDivider.setBackgroundColor(Color.parseColor("#FFD9CE"));
            verShopViewHolder.bottomDivider.setBackgroundColor(Color.parseColor("#FFD9CE"));
            verShopViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("sign_data",String.valueOf(shop.getHousingId()));
                    context.startActivity(intent);
                }
            });
        }else{
            verShopViewHolder.container.setBackgroundResource(R.drawable.bg_shop_grey);
            verShopViewHolder.priceView.setVisibility(View.GONE);
            verShopViewHolder.brandView.setVisibility(View.VISIBLE);
            verShopViewHolder.brandView.setText(shop.getBrandName());
            verShopViewHolder.topDivider.setBackgroundColor(Color.parseColor("#E7E7E7"));
            verShopViewHolder.bottomDivider.setBackgroundColor(Color.parseColor("#E7E7E7"));
            // Removes any listener a recycled holder kept from an open listing.
            verShopViewHolder.container.setOnClickListener(null);
        }
        verShopViewHolder.shopNumberView.setText(shop.getShopNumber());
        double area = shop.getConstructionArea();
        // Unlike the price, the area is concatenated raw, so 45 renders as "45.0m²".
        verShopViewHolder.areaView.setText(area + "m²");
    }

    @NonNull
    @Override
    public VerShopViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_village_business_ver,viewGroup,false);
        VerShopViewHolder holder = new VerShopViewHolder(view);
        return holder;
    }

    public void setShops(List<CommunityBuildingNumberFloorShop> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    class VerShopViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout container;

        private TextView shopNumberView,areaView,brandView,priceView;

        private View topDivider,bottomDivider;

        public VerShopViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_village_ver_business_container);
            shopNumberView = itemView.findViewById(R.id.item_ver_shop_number);
            areaView = itemView.findViewById(R.id.item_ver_shop_area);
            // The brand label reuses the village_item_title id inside item_village_business_ver.
            brandView = itemView.findViewById(R.id.village_item_title);
            priceView = itemView.findViewById(R.id.item_ver_shop_price);
            topDivider = itemView.findViewById(R.id.item_ver_shop_top_divider);
            bottomDivider = itemView.findViewById(R.id.item_ver_shop_bottom_divider);
        }
    }
}
