/*
 * Wraps one rent-seeking item as a chat message body: obtain wraps an item for sending, encode
 * writes it as UTF-8 JSON, and the byte-array constructor reads such bytes back. Sender and
 * receiver must therefore share the item's Gson field layout.
 */
package com.dalmera.project.utils.message.bean;

import com.dalmera.project.model.bean.RentSeekingBean;
import com.google.gson.Gson;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import java.nio.charset.StandardCharsets;

/**
 * Chat message carrying a rent-seeking request (drawn by RentSeekingMsgProvider). The item travels as Gson JSON.
 */
@MessageTag(value = "app:RentSeekingMsg", flag = MessageTag.ISCOUNTED)
public class RentSeekingMsg extends MessageContent {
    private RentSeekingBean.Item item;

    public RentSeekingMsg(byte[] data) {
        // Bytes that encode produced from a null item read back as a null item.
        item = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), RentSeekingBean.Item.class);
    }

    private RentSeekingMsg(RentSeekingBean.Item item) {
        this.item = item;
    }

    public static RentSeekingMsg obtain(RentSeekingBean.Item item) {
        return new RentSeekingMsg(item);
    }

    public RentSeekingBean.Item getItem() {
        return item;
    }

    @Override
    public byte[] encode() {
        return new Gson().toJson(item).getBytes(StandardCharsets.UTF_8);
    }
}
