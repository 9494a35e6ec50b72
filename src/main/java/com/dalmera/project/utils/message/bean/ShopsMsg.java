/*
 * Carries one housing record as a chat message body: obtain wraps it for sending, encode writes it
 * as UTF-8 JSON, and the byte-array constructor parses received bytes back into a HousingInfoBean.
 */
package com.dalmera.project.utils.message.bean;

import com.dalmera.project.model.bean.HousingInfoBean;
import com.google.gson.Gson;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import java.nio.charset.StandardCharsets;

/**
 * Chat message carrying a shop (drawn by ShopMsgProvider). The item travels as Gson JSON.
 */
@MessageTag(value = "app:ShopsMsg", flag = MessageTag.ISCOUNTED)
public class ShopsMsg extends MessageContent {
    private HousingInfoBean item;

    public ShopsMsg(byte[] data) {
        // A new Gson is used on each call, and the bytes must be the JSON form that encode
        // produces.
        item = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), HousingInfoBean.class);
    }

    private ShopsMsg(HousingInfoBean item) {
        this.item = item;
    }

    public static ShopsMsg obtain(HousingInfoBean item) {
        return new ShopsMsg(item);
    }

    public HousingInfoBean getItem() {
        return item;
    }

    @Override
    public byte[] encode() {
        return new Gson().toJson(item).getBytes(StandardCharsets.UTF_8);
    }
}
