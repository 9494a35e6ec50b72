/*
 * Lists a floor's shops for sale as tiles. An unsold shop gets the available background, red text,
 * a bold total price and a tap that opens ShopsDetailNewActivity with its housing id. A sold shop
 * gets the grey background, grey text, a "已售出" label and no tap. The list stays null until
 * setShops, which replaces it and refreshes every row. Each visual property is written in both
 * branches because RecyclerView reuses holders, and a value set for one state would otherwise
 * carry into a row of the other state.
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
import com.dalmera.project.ui.activity.shops.ShopsDetailNewActivity;
import com.dalmera.project.utils.NumberUtils;

import java.util.List;

public class VillageBusinessBuyVerAdapter extends RecyclerView.Adapter<VillageBusinessBuyVerAdapter.BuyVerShopViewHolder> {

    /**
     * Null until setShops; getItemCount reports 0 meanwhile, so onBindViewHolder is not reached
     * with it null.
     */
    private List<CommunityBuildingNumberFloorShop> shops;

    /**
     * Used to inflate rows, read colour resources and start the detail screen.
     */
    private Context context;

    public VillageBusinessBuyVerAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull BuyVerShopViewHolder buyVerShopViewHolder, int i) {
        final CommunityBuildingNumberFloorShop shop = shops.get(i);
        // Visible in both branches, since the sold state shows its label in the same view.
        buyVerShopViewHolder.priceView.setVisibility(View.VISIBLE);
        // false means the shop is still on offer, true means it is sold.
        if(!shop.getTransactionStatus()){
            buyVerShopViewHolder.container.setBackgroundResource(R.drawable.bg_shop_can_buy);
            buyVerShopViewHolder.priceView.setTextColor(
                    context.getResources().getColor(R.color.colorRed)
            );
            // Bold is turned on here and off in the sold branch, so a recycled tile never keeps
            // the other state's weight.
            buyVerShopViewHolder.priceView.getPaint().setFakeBoldText(true);
            buyVerShopViewHolder.priceView.setText(NumberUtils.format(shop.getTotalPrice(),"####.##") + "元");
            buyVerShopViewHolder.shopNumberView.setTextColor(
                    context.getResources().getColor(R.color.colorRed)
            );
            buyVerShopViewHolder.areaView.setTextColor(
                    context.getResources().getColor(R.color.colorRed)
            );

            buyVerShopViewHolder.topDivider.setBackgroundColor(Color.parseColor("#FFD9CE"));
            buyVerShopViewHolder.bottomDivider.setBackgroundColor(Color.parseColor("#FFD9CE"));
            // The anonymous listener captures this bind's final shop, so the "sign_data" extra
            // carries that shop's housing id as a string.
            buyVerShopViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ShopsDetailNewActivity.class);
                    intent.putExtra("sign_data",String.valueOf(shop.getHousingId()));
                    context.startActivity(intent);
                }
            });
        }else{
            buyVerShopViewHolder.container.setBackgroundResource(R.drawable.bg_shop_grey);
            // Clearing matters because a recycled holder may still carry the listener set for an
            // available shop.
            buyVerShopViewHolder.container.setOnClickListener(null);
            buyVerShopViewHolder.priceView.setTextColor(
                    context.getResources().getColor(R.color.colorGray)
            );
            buyVerShopViewHolder.shopNumberView.setTextColor(
                    context.getResources().getColor(R.color.colorGray)
            );
            buyVerShopViewHolder.areaView.setTextColor(
                    context.getResources().getColor(R.color.colorGray)
            );

            buyVerShopViewHolder.priceView.getPaint().setFakeBoldText(false);
            buyVerShopViewHolder.priceView.setText("已售出");
            buyVerShopViewHolder.topDivider.setBackgroundColor(context.getResources().getColor(R.color.colorLightRed));
            buyVerShopViewHolder.bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.colorLightRed));
        }
        // Number and area are set after the branch because both states show them; only their
        // colour was chosen per state.
        buyVerShopViewHolder.shopNumberView.setText(shop.getShopNumber());
        double area = shop.getConstructionArea();
        buyVerShopViewHolder.areaView.setText(NumberUtils.format(area,"####.##") + "m²");
    }

    @NonNull
    @Override
    public BuyVerShopViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_village_business_ver,viewGroup,false);
        BuyVerShopViewHolder holder = new BuyVerShopViewHolder(view);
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

    class BuyVerShopViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;

        private TextView shopNumberView,areaView,priceView;

        private View topDivider,bottomDivider;

        public BuyVerShopViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_village_ver_business_container);
            shopNumberView = itemView.findViewById(R.id.item_ver_shop_number);
            areaView = itemView.findViewById(R.id.item_ver_shop_area);
            priceView = itemView.findViewById(R.id.item_ver_shop_price);
            topDivider = itemView.findViewById(R.id.item_ver_shop_top_divider);
            bottomDivider = itemView.findViewById(R.id.item_ver_shop_bottom_divider);
        }
    }
}
