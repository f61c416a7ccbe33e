/*
 * Holds the three blocking queues shared by producer and consumer: two of GoldGiftsModel and one
 * of VIP-entry strings. Items are enqueued through the package-private methods, and consumers take
 * from the queues returned by the getters.
 */
package com.garravex.livegift;

import com.garravex.bean.GoldGiftsModel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 使用阻塞队列来实现生产者消费者模式
 */
public class GiftStorage {
    private LinkedBlockingQueue<GoldGiftsModel> mFlowerQueue;
    private LinkedBlockingQueue<GoldGiftsModel> mGoldQueue;
    private LinkedBlockingQueue<String> mVipEntryQueue;

    /**
     * The queues are created without a capacity, so put normally returns at once instead of
     * waiting for space.
     */
    public GiftStorage() {
        this.mFlowerQueue = new LinkedBlockingQueue<>();
        this.mGoldQueue = new LinkedBlockingQueue<>();
        this.mVipEntryQueue = new LinkedBlockingQueue<>();
    }

    public LinkedBlockingQueue<GoldGiftsModel> getFlowerQueue() {
        return mFlowerQueue;
    }

    public LinkedBlockingQueue<GoldGiftsModel> getGoldQueue() {
        return mGoldQueue;
    }

    public LinkedBlockingQueue<String> getVipEntryQueue() {
        return mVipEntryQueue;
    }

    void produceFlower(GoldGiftsModel gift) {
        try {
            mFlowerQueue.put(gift);
        } catch (InterruptedException e) {
            // If the putting thread is interrupted, the gift is not enqueued and the exception is
            // only printed.
            e.printStackTrace();
        }
    }

    void produceGold(GoldGiftsModel gift) {
        try {
            mGoldQueue.put(gift);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void produceVipEntry(String user) {
        try {
            mVipEntryQueue.put(user);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
