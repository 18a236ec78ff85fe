/*
 * Catalogue of the in-app purchase products as a fixed enum: each constant carries a kind code, a
 * product id, display title and description, a price string and a store SKU. Lookups scan values()
 * in declaration order and return the first match, mapping either a product id to its constant or
 * a SKU back to its product id.
 */
package com.common.ad.googlepay;

public enum PayConstant$PayItem {
    gift1(1, "com.brain.game.word.quiz.gift1", "新手限时礼包1", "新手限时礼包1", "1.99", "com.brain.game.word.quiz.gift1"),
    gift2(1, "com.brain.game.word.quiz.gift2", "新手限时礼包2", "新手限时礼包2", "0.99", "com.brain.game.word.quiz.gift2"),
    gift3(1, "com.brain.game.word.quiz.gift3", "新手限时礼包3", "新手限时礼包3", "0.99", "com.brain.game.word.quiz.gift3"),

    limitgift1(1, "com.brain.game.word.quiz.limitgift1", "付费玩家限时礼包1", "付费玩家限时礼包1", "2.99", "com.brain.game.word.quiz.limitgift1"),
    limitgift2(1, "com.brain.game.word.quiz.limitgift2", "付费玩家限时礼包2", "付费玩家限时礼包2", "5.99", "com.brain.game.word.quiz.limitift2"),
    limitgift3(1, "com.brain.game.word.quiz.limitgift3", "付费玩家限时礼包3", "付费玩家限时礼包3", "9.99", "com.brain.game.word.quiz.limitgift3"),
    limitgift4(1, "com.brain.game.word.quiz.limitgift4", "付费玩家限时礼包4", "付费玩家限时礼包4", "14.99", "com.brain.game.word.quiz.limitgift4"),
    limitgift5(1, "com.brain.game.word.quiz.limitgift5", "付费玩家限时礼包5", "付费玩家限时礼包5", "19.99", "com.brain.game.word.quiz.limitgift5"),
    limitgift6(1, "com.brain.game.word.quiz.limitgift6", "付费玩家限时礼包6", "付费玩家限时礼包6", "29.99", "com.brain.game.word.quiz.limitgift6"),

    /**
     * The only constant with kind 2; every other constant uses 1.
     */
    AdMove(2, "com.brain.game.word.quiz.remove.ads", "去广告", "去广告", "1.99", "com.brain.game.word.quiz.remove.ads"),

    bank(1, "com.brain.game.word.quiz.piggy.bank", "存钱罐", "存钱罐", "2.99", "com.brain.game.word.quiz.piggy.bank"),

    pack(1, "com.brain.game.word.quiz.starter.pack", "新手礼包", "新手礼包", "0.99", "com.brain.game.word.quiz.starter.pack"),
    smallpack(1, "com.brain.game.word.quiz.small.pack", "礼包1", "礼包1", "1.99", "com.brain.game.word.quiz.small.pack"),
    basicbundle(1, "com.brain.game.word.quiz.basic.bundle", "礼包2", "礼包2", "4.99", "com.brain.game.word.quiz.basic.bundle"),
    greatbundle(1, "com.brain.game.word.quiz.great.bundle", "礼包3", "礼包3", "8.99", "com.brain.game.word.quiz.great.bundle"),
    mightybundle(1, "com.brain.game.word.quiz.mighty.bundle", "礼包4", "礼包4", "14.99", "com.brain.game.word.quiz.mighty.bundle"),
    superiorbundle(1, "com.brain.game.word.quiz.superior.bundle", "礼包5", "礼包5", "19.99", "com.brain.game.word.quiz.superior.bundle"),
    legendarybundle(1, "com.brain.game.word.quiz.legendary.bundle", "礼包6", "礼包6", "29.99", "com.brain.game.word.quiz.legendary.bundle"),

    coina(1, "com.brain.game.word.quiz.coin.a", "金币A", "金币A", "0.99", "com.brain.game.word.quiz.coin.a"),
    coinb(1, "com.brain.game.word.quiz.coin.b", "金币B", "金币B", "2.99", "com.brain.game.word.quiz.coin.b"),
    coinc(1, "com.brain.game.word.quiz.coin.c", "金币C", "金币C", "6.99", "com.brain.game.word.quiz.coin.c"),
    coind(1, "com.brain.game.word.quiz.coin.d", "金币D", "金币D", "12.99", "com.brain.game.word.quiz.coin.d"),
    coine(1, "com.brain.game.word.quiz.coin.e", "金币E", "金币E", "17.99", "com.brain.game.word.quiz.coin.e"),
    coinf(1, "com.brain.game.word.quiz.coin.f", "金币F", "金币F", "24.99", "com.brain.game.word.quiz.coin.f");

    public final int type; //1:礼包 2:去广告
    /**
     * Product id, the key getItemByPayId matches against and the value getProductIdBySku returns.
     */
    public final String payId;
    public final String title;
    public final String des;
    /**
     * Price kept as display text such as "1.99", not a number, so it must be parsed before it can
     * be summed or compared.
     */
    public final String price;
    /**
     * Store SKU matched by getProductIdBySku; for most constants it is the same text as payId.
     */
    public final String sku;

    PayConstant$PayItem(int type, String payId, String title, String des, String price,
        String sku) {
        this.type = type;
        this.payId = payId;
        this.title = title;
        this.des = des;
        this.price = price;
        this.sku = sku;
    }

    /**
     * Linear scan over all constants comparing payId with equals; returns null when nothing
     * matches, including when pid is null, since payId.equals(null) is false, so callers must
     * null-check the result.
     */
    public static PayConstant$PayItem getItemByPayId(String pid) {
        for (PayConstant$PayItem it : PayConstant$PayItem.values()) {
            if (it.payId.equals(pid)) {
                return it;
            }
        }
        return null;
    }

    /**
     * Maps a store SKU to the product id of the first constant whose sku equals it, e.g.
     * "com.brain.game.word.quiz.coin.a" gives the same string back; an unknown or null SKU yields
     * the empty string rather than null.
     */
    public static String getProductIdBySku(String sku) {
        for (PayConstant$PayItem it : PayConstant$PayItem.values()) {
            if (it.sku.equals(sku)) {
                return it.payId;
            }
        }
        return "";
    }
}
