/*
 * Consumer side of the gift storage: one thread per queue blocks on the flower, gold and VIP-entry
 * queues and hands each item to a single ConsumeCallBack. Nothing is consumed until
 * setConsumeCallBack is called. That call stores the callback and starts the three threads, so
 * items put in the storage earlier simply wait in their queues. Callbacks run on these worker
 * threads, not on the thread that set the callback.
 */
package com.garravex.livegift;

import com.garravex.bean.GoldGiftsModel;

/**
 * 礼物消费者
 */
public class GiftConsume {

    /**
     * Read by all three worker threads; it is assigned before they are started, and starting a
     * thread makes that assignment visible to it.
     */
    private ConsumeCallBack mConsumeCallBack;
    private GiftStorage mGiftStorage;

    public GiftConsume(GiftStorage giftStorage) {
        this.mGiftStorage = giftStorage;
    }

    // 这里开始消费礼物
    public void setConsumeCallBack(ConsumeCallBack consumeCallBack) {
        // Assigned before the threads start so that no worker can take an item and then call a
        // null callback.
        this.mConsumeCallBack = consumeCallBack;
        // Each queue gets its own thread, so a slow gold or VIP-entry callback does not hold up
        // flowers.
        new ConsumeFlower().start();
        new ConsumeGold().start();
        new ConsumeVipEntry().start();
    }

    /**
     * 消费免费礼物
     */
    public class ConsumeFlower extends Thread{

        @Override
        public void run() {
            // take() blocks while the queue is empty, so this loop waits instead of spinning. An
            // interrupt is logged and ends the loop.
            while (!isInterrupted()) {
                consume();
            }
        }

        public void consume() {
            try {
                GoldGiftsModel goldGiftsModel = mGiftStorage.getFlowerQueue().take();
                // An exception thrown by the callback is not caught here, so it leaves run and
                // ends this thread.
                mConsumeCallBack.onConsumeFlower(goldGiftsModel);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restoring the flag makes isInterrupted() in run return true, because this code
                // runs on that same thread.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 消费付费礼物
     */
    public class ConsumeGold extends Thread{

        @Override
        public void run() {
            while (!isInterrupted()) {
                consume();
            }
        }

        public void consume() {
            try {
                GoldGiftsModel goldGiftsModel = mGiftStorage.getGoldQueue().take();
                mConsumeCallBack.onConsumeGold(goldGiftsModel);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Consumes VIP entries with the same loop as the other two; its queue holds strings rather
     * than GoldGiftsModel.
     */
    public class ConsumeVipEntry extends Thread{

        @Override
        public void run() {
            while (!isInterrupted()) {
                consume();
            }
        }

        public void consume() {
            try {
                String vipEntry = mGiftStorage.getVipEntryQueue().take();
                mConsumeCallBack.onConsumeVipEntry(vipEntry);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * 消费的回调，回调给业务层处理
     */
    public interface ConsumeCallBack{
        void onConsumeFlower(GoldGiftsModel goldGiftsModel);
        void onConsumeGold(GoldGiftsModel goldGiftsModel);

        /**
         * Receives the string taken from the VIP-entry queue, as enqueued by produceVipEntry.
         */
        void onConsumeVipEntry(String userModel);
    }
}
