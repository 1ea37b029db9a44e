// Stands in for the app's backend: the JSON shapes it answers with (the app's data/**/model and result classes).
package com.weldero.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Models {
    static class Result {
        Object data;
        boolean success;
        Integer error;
        String message;
        String style;
    }

    static class ListData {
        List<?> list;
        String nextCursorId;

        ListData(List<?> all, String cursor, Integer count) {
            int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
            int to = Math.min(all.size(), from + (count == null ? 20 : count));
            list = new ArrayList<>(all.subList(Math.min(from, to), to));
            nextCursorId = to < all.size() ? String.valueOf(to) : null;
        }
    }

    static class Image {
        String itemId;
        int width;
        int height;
        List<String> urlTemplateList = new ArrayList<>();
        transient byte[] bytes;
    }

    /** A user as the server holds it; UserModel is how one caller sees it. */
    static class User {
        String itemId;
        String nickname;
        String username;
        Image avatarImage;
        long balance;
        long createTime = System.currentTimeMillis();
        String openid;
        String weixinName;
        String facebookId;
        String facebookName;
        String pushToken;
        Map<String, Long> fans = new LinkedHashMap<>();
        Set<String> following = new LinkedHashSet<>();
        int promotions;
        long promotedUntil;
        boolean recharged;
        String yellowCard;
    }

    static class UserModel {
        String itemId;
        String nickname;
        String username;
        boolean profileIncomplete;
        boolean onlineShowOpen;
        boolean hadLiveShowOnce;
        int fansCount;
        int followCount;
        Image avatarImage;
        String sumCommission;
        String todayCommission;
        boolean follow;
        String sumViewerCount;
        long balance;
        boolean me;
        String shareLink;
        String shareContent;
        String shareTitle;
        boolean ban;
    }

    static class UserData {
        String ticket;
        UserModel user;
        boolean isBaned;
        String accessToken;
        String openid;
    }

    /** A live show as the server holds it; LiveShowModel is how callers see it. */
    static class Show {
        String itemId;
        User actor;
        String title;
        Image image;
        boolean open;
        boolean closed;
        long openTime;
        Set<String> viewers = new LinkedHashSet<>();
        Set<String> allViewers = new LinkedHashSet<>();
        Set<String> banned = new LinkedHashSet<>();
        long income;
        int newFans;
        String auditWarning;
        Map<String, GiftHistory> gifts = new LinkedHashMap<>();
        Map<String, Integer> rushCounters = new LinkedHashMap<>();
    }

    static class LiveShowModel {
        String type = "LiveShow";
        UserModel user;
        String viewerCount;
        String liveRtmpUrl;
        String itemId;
        String title;
        boolean mine;
        Stream stream;
        Boolean hasWaterMark = false;
    }

    static class Stream {
        String hub = "live";
        String publishSecurity = "static";
        String publishKey;
        String title;
        String id;
        Map<String, Map<String, String>> hosts = new LinkedHashMap<>();
    }

    static class LiveShowResult {
        int taskCount;
        List<Gift> giftList;
        List<UserModel> viewersList = new ArrayList<>();
        LiveShowModel liveShow;
        Map<String, Object> connectorEndpoint = new LinkedHashMap<>();
    }

    static class Recommend {
        List<Object> ad = new ArrayList<>();
        List<LiveShowModel> followList;
        boolean moreFollow;
        List<?> list;
        String nextCursorId;
        int notifyCount;
    }

    static class Advert {
        String itemId;
        boolean closeable = true;
        Image image;
        int timeInterval;
        String adUrl;
        String type = "Web";
    }

    /** The shows of actors using a recommendation, one entry of the recommend list. */
    static class Newbies {
        String type = "NewbieRecommend";
        List<LiveShowModel> liveShowList = new ArrayList<>();
    }

    static class Gift {
        String itemId;
        int price;
        String name;
        Image image;
        boolean showInGiftBox = true;
        boolean rushEnable;
        String presetLargeImageKey;
        boolean showInCommentArea = true;
        boolean supportParticleAnimation;
    }

    static class LiveShowGift {
        UserModel sender;
        Gift gift;
        UserModel toUser;
        String itemId;
        boolean rush;
        String rushId;
        int rushCounter;
    }

    static class GiftHistory {
        Gift gift;
        int count;
        UserModel sender;
    }

    static class Comment {
        long createTimeMillis = System.currentTimeMillis();
        String itemId;
        String message;
        UserModel user;
    }

    static class Summary {
        String auditWarning;
        int viewers;
        String newCommission;
        int newFans;
    }

    static class Task {
        boolean recommending;
        String itemId;
        long createTime;
        int remainPromotionCount;
        String status;
        String type = "Recharge";
        long remainCountdownMillis;
    }

    static class Goods {
        String itemId;
        int amount;
        String iapId;
        int price;
        String name;
        int allowance;

        Goods(int amount, int price, int allowance) {
            this.itemId = "goods-" + amount;
            this.amount = amount;
            this.iapId = "coins." + amount;
            this.price = price;
            this.name = amount + " coins";
            this.allowance = allowance;
        }
    }

    static class Order {
        String itemId;
        UserModel user;
        String status = "UNPAID";
        long createTime = System.currentTimeMillis();
        Goods purchaseItem;
        String receiptType = "alipay";
        transient User owner;
    }

    /** The body of the connector's comment, gift, user and notify messages. */
    static class Entity {
        Object entity;

        Entity(Object entity) {
            this.entity = entity;
        }
    }

    /** The body of the connector's LiveShow message (the app's ConnectorMessage). */
    static class ShowState {
        String liveShowId;
        String viewerCount;
        String commission;
    }
}
