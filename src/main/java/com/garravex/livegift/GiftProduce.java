/*
 * Producer side: each method forwards one item to the matching GiftStorage queue on the caller's
 * thread. The GiftConsume thread for that queue then picks it up.
 */
package com.garravex.livegift;

import com.garravex.bean.GoldGiftsModel;

/**
 * 礼物生产者，将礼物/进场信息放入仓库
 */
public class GiftProduce extends Thread{
    private GiftStorage mGiftStorage;

    public GiftProduce(GiftStorage giftStorage) {
        this.mGiftStorage = giftStorage;
    }

    public void produceFlower(GoldGiftsModel gift) {
        mGiftStorage.produceFlower(gift);
    }

    public void produceGold(GoldGiftsModel gift) {
        mGiftStorage.produceGold(gift);
    }

    public void produceVipEntry(String user) {
        mGiftStorage.produceVipEntry(user);
    }
}
