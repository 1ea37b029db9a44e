// Stands in for the app's backend: the jobs behind its REST API, held in memory.
package com.weldero.server;

import com.weldero.connector.grpc.gen.WelderoLiveshow.ErrorCode;
import com.weldero.connector.grpc.gen.WelderoLiveshow.MessageType;
import com.weldero.server.Models.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class Backend {
    static final int BAD_REQUEST = 400;
    static final int INVALID_TICKET = ErrorCode.InvalidTicket_VALUE;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int BALANCE_TOO_LOW = 200518;
    static final long PROMOTION_MILLIS = 10 * 60 * 1000L;
    // The key and cipher of the app's AesCipher, which encrypts the Alipay result it sends back.
    static final byte[] AES_KEY = "AES_KEY_16_CHARS".getBytes(StandardCharsets.UTF_8);

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One REST request: its parameters (query and form), the caller (by the ticket cookie), the upload. */
    static class Call {
        Map<String, String> params;
        User me;
        String ticket;
        String host;
        String agent;
        byte[] upload;

        String get(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String need(String name) {
            String value = get(name);
            if (value == null) throw new ApiError(BAD_REQUEST, "Missing " + name);
            return value;
        }

        Integer count() {
            return get("count") == null ? null : Integer.valueOf(get("count"));
        }

        User me() {
            if (me == null) throw new ApiError(INVALID_TICKET, "Please sign in again");
            return me;
        }
    }

    interface Job {
        Object run(Call call) throws Exception;
    }

    final String base;
    int connectorPort;
    Connector connector;
    private final Map<String, Job> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tickets = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Show> shows = new LinkedHashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final List<Goods> goods = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Integer> shareClicks = new HashMap<>();
    private final Map<String, Integer> shareBacks = new HashMap<>();
    private final Map<String, Image> wxHeads = new HashMap<>();
    private final List<Advert> ads = new ArrayList<>();
    private long ids;
    /** The newest app version on offer; a client whose User-Agent names an older one is told to update. */
    volatile String latestVersion = "1.1.2";

    Backend(String base) throws IOException {
        this.base = base;
        gift("Rose", 1, true, Color.RED);
        gift("Heart", 10, true, Color.PINK);
        gift("Rocket", 100, false, Color.BLUE);
        goods.add(new Goods(60, 6, 0));
        goods.add(new Goods(300, 30, 10));
        goods.add(new Goods(980, 98, 50));
        Advert advert = new Advert();
        advert.itemId = "ad1";
        advert.image = picture("Advert", Color.ORANGE, 320, 96);
        advert.adUrl = base + "/web/advert";
        ads.add(advert);

        routes.put("/connect/weixin/auth", c -> {
            String openid = "openid-" + c.need("code");
            User user = find(u -> openid.equals(u.openid));
            if (user == null) {
                user = newUser("wx");
                user.openid = openid;
                user.weixinName = user.nickname;
            }
            if (!wxHeads.containsKey(openid)) wxHeads.put(openid, picture(user.weixinName, Color.GREEN, 96, 96));
            String accessToken = UUID.randomUUID().toString();
            wxTokens.put(accessToken, openid);
            UserData answer = signIn(user, accessToken);
            // the first answer has no avatar, so the app fetches the head image; from then on the user has it
            if (user.avatarImage == null) user.avatarImage = wxHeads.get(openid);
            return answer;
        });
        routes.put("/connect/facebook", c -> {
            String id = c.need("userId");
            c.need("accessToken");
            User user = find(u -> id.equals(u.facebookId));
            if (user == null) {
                user = newUser("fb");
                user.facebookId = id;
                user.facebookName = user.nickname;
                user.avatarImage = picture(user.facebookName, Color.BLUE, 96, 96);
            }
            return signIn(user, c.get("accessToken"));
        });
        routes.put("/bind/weixin", c -> {
            String openid = "openid-" + c.need("code");
            User other = find(u -> openid.equals(u.openid));
            if (other != null && other != c.me()) throw new ApiError(FORBIDDEN, "This WeChat account is bound to another user");
            c.me().openid = openid;
            c.me().weixinName = c.me().nickname;
            return openid;
        });
        routes.put("/logout", c -> {
            c.me();
            tickets.remove(c.ticket);
            return null;
        });
        routes.put("/user/profile/view", c -> {
            User user = c.get("userId") == null ? c.me() : user(c.get("userId"));
            Show in = c.get("liveShowId") == null ? null : shows.get(c.get("liveShowId"));
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("hasValidYellowCard", user.yellowCard != null);
            profile.put("warningMessage", user.yellowCard);
            profile.put("user", view(user, c.me(), in));
            Show live = liveShowOf(user);
            profile.put("liveShow", live == null ? null : view(live, c.me()));
            profile.put("notifyCount", 0);
            return profile;
        });
        routes.put("/user/profile/modify", c -> {
            String nickname = c.get("nickname");
            if (nickname != null && nickname.trim().isEmpty()) throw new ApiError(BAD_REQUEST, "The nickname is empty");
            if (nickname != null) c.me().nickname = nickname.trim();
            if (c.get("avatarImageId") != null) {
                c.me().avatarImage = images.get(c.get("avatarImageId"));
                if (c.me().avatarImage == null) throw new ApiError(NOT_FOUND, "No such image");
            }
            return userData(c.ticket, c.me(), c.me());
        });
        routes.put("/file/upload/image", c -> {
            c.me();
            if (c.upload == null || c.upload.length == 0) throw new ApiError(BAD_REQUEST, "Missing image");
            Image image = image(c.upload);
            return Collections.singletonMap("image", image);
        });
        routes.put("/relation/fans", c -> {
            User owner = c.get("itemId") == null ? c.me() : user(c.get("itemId"));
            List<String> ids = new ArrayList<>(owner.fans.keySet());
            Collections.reverse(ids);
            return new ListData(views(ids, c.me()), c.get("cursor"), c.count());
        });
        routes.put("/relation/following", c -> {
            User owner = c.get("itemId") == null ? c.me() : user(c.get("itemId"));
            List<UserModel> list = views(new ArrayList<>(owner.following), c.me());
            if (!"false".equals(c.get("careLiveShow"))) list.sort((a, b) -> Boolean.compare(b.onlineShowOpen, a.onlineShowOpen));
            return new ListData(list, c.get("cursor"), c.count());
        });
        routes.put("/relation/follow", c -> {
            User user = user(c.need("itemId"));
            if (user == c.me()) throw new ApiError(FORBIDDEN, "You cannot follow yourself");
            if (c.me().following.add(user.itemId)) {
                user.fans.put(c.me().itemId, System.currentTimeMillis());
                Show show = c.get("liveShowId") == null ? null : shows.get(c.get("liveShowId"));
                if (show != null && show.open && show.actor == user) show.newFans++;
            }
            return userData(c.ticket, user, c.me());
        });
        routes.put("/relation/unfollow", c -> {
            User user = user(c.need("itemId"));
            c.me().following.remove(user.itemId);
            user.fans.remove(c.me().itemId);
            return userData(c.ticket, user, c.me());
        });
        routes.put("/search/user", c -> {
            c.me();
            String keyword = c.need("keyword").toLowerCase();
            List<String> found = new ArrayList<>();
            for (User u : users.values()) {
                if (u.nickname.toLowerCase().contains(keyword) || u.username.equals(keyword) || u.itemId.equals(keyword)) found.add(u.itemId);
            }
            return new ListData(views(found, c.me()), null, c.count());
        });
        routes.put("/user/push/bind/android", c -> {
            c.me().pushToken = c.need("tokenXinge");
            return null;
        });
        routes.put("/user/passport/info", c -> {
            Map<String, Object> passport = new LinkedHashMap<>();
            passport.put("facebook", c.me().facebookId != null);
            passport.put("weixin", c.me().openid != null);
            passport.put("facebookName", c.me().facebookName == null ? "" : c.me().facebookName);
            passport.put("weixinName", c.me().weixinName == null ? "" : c.me().weixinName);
            return passport;
        });
        routes.put("/user/achievement/view", c -> {
            User me = c.me();
            long today = today();
            int todayFans = 0;
            for (long since : me.fans.values()) if (since >= today) todayFans++;
            Map<String, Object> achievement = new LinkedHashMap<>();
            achievement.put("todayCommission", String.valueOf(income(me, today)));
            achievement.put("todayViewerCount", viewers(me, today));
            achievement.put("todayNewFans", todayFans);
            achievement.put("sumViewerCount", viewers(me, 0));
            achievement.put("sumCommission", String.valueOf(income(me, 0)));
            achievement.put("fansCount", me.fans.size());
            achievement.put("cash", String.valueOf(income(me, 0)));
            return achievement;
        });
        routes.put("/user/report", c -> report(c, "userId", user(c.need("userId")).itemId));
        routes.put("/constants", c -> {
            Map<String, Object> constants = new LinkedHashMap<>();
            for (String page : new String[] {"urlPurchase", "urlCash", "urlCashWithDraw", "urlCashWithDrawHelp", "urlAndroidAPK",
                    "urlTopRankUser", "urlLiveShowTopRank", "urlWelderoRule", "urlUserNotify"}) {
                constants.put(page, base + "/web/" + page.substring(3));
            }
            String version = c.agent == null ? latestVersion : c.agent.replaceAll("^\\S*/(\\S+).*$", "$1");
            boolean newer = compareVersions(latestVersion, version) > 0;
            constants.put("hasUpdateVersionMajor", newer && !latestVersion.split("\\.")[0].equals(version.split("\\.")[0]));
            constants.put("hasUpdateVersionMinor", newer);
            constants.put("updateDetails", newer ? "Version " + latestVersion + " is available" : "");
            return constants;
        });
        routes.put("/constants/report-type", c -> {
            List<Map<String, String>> types = new ArrayList<>();
            for (String type : new String[] {"Spam", "Abuse", "Porn", "Other"}) types.add(Collections.singletonMap(type, type));
            return Collections.singletonMap("reportType", types);
        });
        routes.put("/stat/share/click", c -> {
            shareClicks.merge(user(c.need("shareUserId")).itemId, 1, Integer::sum);
            return null;
        });
        routes.put("/stat/share/back-to-app", c -> {
            shareBacks.merge(user(c.need("shareUserId")).itemId, 1, Integer::sum);
            return null;
        });

        routes.put("/recommend/home", c -> {
            List<Show> open = new ArrayList<>();
            for (Show s : shows.values()) if (s.open) open.add(s);
            long now = System.currentTimeMillis();
            // Shows whose actor is being recommended come first, then the most watched.
            open.sort(Comparator.comparing((Show s) -> s.actor.promotedUntil <= now).thenComparing(s -> -s.viewers.size()));
            Recommend recommend = new Recommend();
            ListData page = new ListData(showViews(open, c.me()), c.get("cursor"), c.count());
            recommend.list = page.list;
            recommend.nextCursorId = page.nextCursorId;
            if (c.get("cursor") == null) {
                recommend.followList = new ArrayList<>();
                for (Show s : open) if (c.me().following.contains(s.actor.itemId)) recommend.followList.add(view(s, c.me()));
                // the followed users who are not live now are behind the list's "more" link
                recommend.moreFollow = c.me().following.size() > recommend.followList.size();
                recommend.ad.addAll(ads);
                // the actors using a recommendation are also shown together above the rows, as the newest list
                Newbies newbies = new Newbies();
                for (Show s : open) if (s.actor.promotedUntil > now) newbies.liveShowList.add(view(s, c.me()));
                if (!newbies.liveShowList.isEmpty()) {
                    List<Object> list = new ArrayList<>(page.list);
                    list.add(0, newbies);
                    recommend.list = list;
                }
            }
            return recommend;
        });
        routes.put("/task", c -> new ListData(tasks(c.me()), null, null));
        routes.put("/recommend/promote/me", c -> {
            User me = c.me();
            if (me.promotedUntil <= System.currentTimeMillis()) {
                if (me.promotions <= 0) throw new ApiError(FORBIDDEN, "No recommendation left");
                me.promotions--;
                me.promotedUntil = System.currentTimeMillis() + PROMOTION_MILLIS;
            }
            return new ListData(tasks(me), null, null);
        });
        routes.put("/live/reserve", c -> {
            if (liveShowOf(c.me()) == null && pendingShowOf(c.me()) == null) newShow(c.me());
            return null;
        });
        routes.put("/live/open", c -> {
            Show show = liveShowOf(c.me());
            if (show == null) show = pendingShowOf(c.me());
            if (show == null) show = newShow(c.me());
            if (c.get("title") != null) show.title = c.get("title");
            if (c.get("imageId") != null) show.image = images.get(c.get("imageId"));
            if (!show.open) {
                show.open = true;
                show.openTime = System.currentTimeMillis();
            }
            return result(show, c);
        });
        routes.put("/live/info", c -> Collections.singletonMap("liveShow", view(show(c.need("liveShowId")), c.me())));
        routes.put("/live/view", c -> {
            Show show = openShow(c.need("liveShowId"));
            if (show.actor != c.me() && show.viewers.add(c.me().itemId)) {
                show.allViewers.add(c.me().itemId);
                send(show, MessageType.User, new Entity(view(c.me(), null, show)));
                sendState(show);
            }
            return result(show, c);
        });
        routes.put("/live/view/leave", c -> {
            Show show = show(c.need("liveShowId"));
            if (show.viewers.remove(c.me().itemId)) sendState(show);
            return null;
        });
        routes.put("/live/comment", c -> {
            Show show = openShow(c.need("liveShowId"));
            if (show.banned.contains(c.me().itemId)) throw new ApiError(FORBIDDEN, "You are banned from commenting on this live show");
            Comment comment = new Comment();
            comment.itemId = "c" + (++ids);
            comment.message = c.need("message");
            comment.user = view(c.me(), null, show);
            send(show, MessageType.Comment, new Entity(comment));
            return Collections.singletonMap("comment", comment);
        });
        routes.put("/live/gift", c -> {
            Show show = openShow(c.need("liveShowId"));
            Gift gift = gifts.get(c.need("giftId"));
            if (gift == null) throw new ApiError(NOT_FOUND, "No such gift");
            User me = c.me();
            if (show.actor == me) throw new ApiError(FORBIDDEN, "You cannot send a gift to yourself");
            if (me.balance < gift.price) throw new ApiError(BALANCE_TOO_LOW, "Your balance is too low for this gift");
            me.balance -= gift.price;
            show.income += gift.price;
            GiftHistory history = show.gifts.computeIfAbsent(me.itemId + "/" + gift.itemId, k -> new GiftHistory());
            history.gift = gift;
            history.count++;
            history.sender = view(me, null, show);
            LiveShowGift sent = new LiveShowGift();
            sent.sender = history.sender;
            sent.gift = gift;
            sent.toUser = view(show.actor, null, show);
            sent.itemId = gift.itemId;
            sent.rush = "true".equals(c.get("rush"));
            sent.rushId = c.get("rushId");
            String rushKey = me.itemId + "/" + sent.rushId;
            sent.rushCounter = sent.rush ? show.rushCounters.getOrDefault(rushKey, 0) + 1 : 1;
            show.rushCounters.put(rushKey, sent.rushCounter);
            send(show, MessageType.Gift, new Entity(sent));
            sendState(show);
            return Collections.singletonMap("balance", me.balance);
        });
        routes.put("/live/report", c -> report(c, "liveShowId", show(c.need("liveShowId")).itemId));
        routes.put("/live/ban", c -> ban(c, true));
        routes.put("/live/cancel-ban", c -> ban(c, false));
        routes.put("/live/close", c -> {
            Show show = actorsShow(c);
            if (show.open) {
                show.open = false;
                show.closed = true;
                show.viewers.clear();
                send(show, MessageType.Notify, notice("The live show has ended"));
            }
            Summary summary = new Summary();
            summary.viewers = show.allViewers.size();
            summary.newCommission = String.valueOf(show.income);
            summary.newFans = show.newFans;
            summary.auditWarning = show.auditWarning;
            return Collections.singletonMap("summary", summary);
        });

        routes.put("/billing/purchase/android", c -> new ListData(goods, null, null));
        routes.put("/billing/balance/wallet", c -> Collections.singletonMap("balance", c.me().balance));
        routes.put("/billing/purchase/alipay", c -> {
            Goods item = null;
            for (Goods g : goods) if (g.itemId.equals(c.need("itemId"))) item = g;
            if (item == null) throw new ApiError(NOT_FOUND, "No such goods");
            Order order = new Order();
            order.itemId = "order" + (++ids);
            order.owner = c.me();
            order.purchaseItem = item;
            orders.put(order.itemId, order);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("orderId", order.itemId);
            info.put("payInfo", "out_trade_no=\"" + order.itemId + "\"&subject=\"" + item.name + "\"&total_fee=\"" + item.price + "\"");
            return info;
        });
        routes.put("/billing/purchase/alipay-result", c -> {
            Order order = orders.get(c.need("orderId"));
            if (order == null || order.owner != c.me()) throw new ApiError(NOT_FOUND, "No such order");
            String status = alipayStatus(c.need("data"), order.itemId);
            if (!"SUCCESS".equals(order.status) && !"CLOSED".equals(order.status)) {
                order.status = status;
                if ("SUCCESS".equals(status)) {
                    c.me().balance += order.purchaseItem.amount + order.purchaseItem.allowance;
                    c.me().recharged = true;
                    c.me().promotions++;
                }
            }
            order.user = view(c.me(), c.me(), null);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("order", order);
            result.put("balance", c.me().balance);
            return result;
        });
        routes.put("/billing/gift/live-show", c -> {
            Show show = show(c.need("liveShowId"));
            return new ListData(new ArrayList<>(show.gifts.values()), c.get("cursor"), c.count());
        });
    }

    /** Runs the job for a path; null when there is none. */
    synchronized Result call(String path, Call call) throws Exception {
        Job job = routes.get(path);
        if (job == null) return null;
        call.me = call.ticket == null ? null : tickets.get(call.ticket);
        Result result = new Result();
        try {
            result.data = job.run(call);
            result.success = true;
        } catch (ApiError e) {
            result.error = e.code;
            result.message = e.getMessage();
        } catch (IllegalArgumentException e) {
            result.error = BAD_REQUEST;
            result.message = e.getMessage();
        }
        return result;
    }

    /** The connector's Auth: the ticket's user joins an open live show, as a viewer or as its actor. */
    synchronized Show join(String ticket, String liveShowId, boolean viewer) {
        User user = ticket == null ? null : tickets.get(ticket);
        if (user == null) throw new ApiError(INVALID_TICKET, "Invalid ticket");
        Show show = liveShowId == null ? null : shows.get(liveShowId);
        if (show == null || !show.open) throw new ApiError(ErrorCode.LiveShowNotFound_VALUE, "The live show is not open");
        if (!viewer && show.actor != user) throw new ApiError(FORBIDDEN, "Only the actor joins as actor");
        return show;
    }

    /** WeChat's sns/userinfo, for the access token that a WeChat sign-in handed out. */
    synchronized Map<String, Object> wxUserInfo(String accessToken, String openid) {
        Map<String, Object> info = new LinkedHashMap<>();
        User user = find(u -> u.openid != null && u.openid.equals(openid));
        if (user == null || accessToken == null || !openid.equals(wxTokens.get(accessToken))) {
            info.put("errcode", 40001);
            info.put("errmsg", "invalid credential");
            return info;
        }
        info.put("openid", openid);
        info.put("nickname", user.weixinName);
        // WeChat reports 0 only for an unknown sex (1 and 2 otherwise), while this stub always
        // answers 0.
        info.put("sex", 0);
        // WeChat fills province, city and country from the user's profile, while this stub always
        // leaves them empty.
        info.put("province", "");
        info.put("city", "");
        info.put("country", "");
        info.put("headimgurl", base + "/file/image/" + wxHeads.get(openid).itemId);
        // WeChat's unionid is a separate id from the per-app openid, while this stub gives back
        // the openid itself.
        info.put("unionid", openid);
        info.put("privilege", new ArrayList<>());
        return info;
    }

    /** The push token the user's device bound last (test view of the server's state). */
    synchronized String pushToken(String userId) {
        return user(userId).pushToken;
    }

    /** How often shared links of this user brought someone back to the app (test view). */
    synchronized int backToApp(String userId) {
        return shareBacks.getOrDefault(userId, 0);
    }

    /** A moderator's yellow card with its warning (null takes it back); the user's profile carries it. */
    synchronized void yellowCard(String userId, String warning) {
        user(userId).yellowCard = warning;
    }

    /** A moderator's audit warning on a live show; its summary at the close carries it. */
    synchronized void audit(String liveShowId, String warning) {
        show(liveShowId).auditWarning = warning;
    }

    /** How many shares of this user's link the app counted (test view). */
    synchronized int shareClicks(String userId) {
        return shareClicks.getOrDefault(userId, 0);
    }

    /** The types of the reports made on this live show or user (test view). */
    synchronized List<String> reports(String id) {
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : reports) if (id.equals(r.get("liveShowId")) || id.equals(r.get("userId"))) types.add(r.get("type"));
        return types;
    }

    synchronized Image image(String id) {
        return images.get(id);
    }

    private Image image(byte[] bytes) throws IOException {
        Image image = new Image();
        image.itemId = "img" + (++ids);
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        image.width = decoded == null ? 0 : decoded.getWidth();
        image.height = decoded == null ? 0 : decoded.getHeight();
        image.urlTemplateList.add(base + "/file/image/" + image.itemId + "?w=%@&h=%@");
        image.bytes = bytes;
        images.put(image.itemId, image);
        return image;
    }

    /** A plain picture: an oval of the colour with the label in white. */
    private Image picture(String label, Color color, int width, int height) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(color);
        g.fillOval(width / 12, height / 12, width * 5 / 6, height * 5 / 6);
        g.setColor(Color.WHITE);
        g.drawString(label, (width - g.getFontMetrics().stringWidth(label)) / 2, height / 2 + 4);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return image(png.toByteArray());
    }

    private void gift(String name, int price, boolean rushEnable, Color color) throws IOException {
        Gift gift = new Gift();
        gift.itemId = "gift" + (gifts.size() + 1);
        gift.price = price;
        gift.name = name;
        gift.image = picture(name, color, 96, 96);
        gift.rushEnable = rushEnable;
        gift.presetLargeImageKey = name.toLowerCase();
        gift.supportParticleAnimation = rushEnable;
        gifts.put(gift.itemId, gift);
    }

    private User newUser(String prefix) {
        User user = new User();
        user.itemId = "u" + (++ids);
        user.nickname = "User " + ids;
        user.username = prefix + ids;
        users.put(user.itemId, user);
        return user;
    }

    private User find(Predicate<User> test) {
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    private User user(String id) {
        User user = users.get(id);
        if (user == null) throw new ApiError(NOT_FOUND, "No such user");
        return user;
    }

    private UserData signIn(User user, String accessToken) {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, user);
        UserData data = userData(ticket, user, user);
        data.accessToken = accessToken;
        data.openid = user.openid;
        return data;
    }

    private UserData userData(String ticket, User user, User viewer) {
        UserData data = new UserData();
        data.ticket = ticket;
        data.user = view(user, viewer, null);
        return data;
    }

    /** How a user looks to a viewer (null: to everyone), in a live show when one is given. */
    private UserModel view(User u, User viewer, Show in) {
        UserModel m = new UserModel();
        m.itemId = u.itemId;
        m.nickname = u.nickname;
        m.username = u.username;
        m.avatarImage = u.avatarImage;
        m.profileIncomplete = u.avatarImage == null;
        m.onlineShowOpen = liveShowOf(u) != null;
        for (Show s : shows.values()) m.hadLiveShowOnce |= s.actor == u && s.openTime > 0;
        m.fansCount = u.fans.size();
        m.followCount = u.following.size();
        m.sumCommission = String.valueOf(income(u, 0));
        m.todayCommission = String.valueOf(income(u, today()));
        m.sumViewerCount = String.valueOf(viewers(u, 0));
        m.follow = viewer != null && viewer.following.contains(u.itemId);
        m.me = viewer == u;
        m.balance = m.me ? u.balance : 0;
        m.shareLink = base + "/web/share?userId=" + u.itemId;
        m.shareTitle = u.nickname;
        m.shareContent = "Watch " + u.nickname + " live";
        m.ban = in != null && in.banned.contains(u.itemId);
        return m;
    }

    private List<UserModel> views(List<String> ids, User viewer) {
        List<UserModel> list = new ArrayList<>();
        for (String id : ids) list.add(view(users.get(id), viewer, null));
        return list;
    }

    private LiveShowModel view(Show s, User viewer) {
        LiveShowModel m = new LiveShowModel();
        m.user = view(s.actor, viewer, s);
        m.viewerCount = String.valueOf(s.viewers.size());
        m.itemId = s.itemId;
        m.title = s.title;
        m.mine = viewer == s.actor;
        m.stream = new Stream();
        m.stream.id = s.itemId;
        m.stream.title = s.title;
        m.stream.publishKey = s.itemId;
        String rtmp = "rtmp://localhost/live/" + s.itemId;
        m.stream.hosts.put("publish", Collections.singletonMap("rtmp", rtmp));
        m.stream.hosts.put("live", Collections.singletonMap("rtmp", rtmp));
        m.liveRtmpUrl = rtmp;
        return m;
    }

    private List<LiveShowModel> showViews(List<Show> list, User viewer) {
        List<LiveShowModel> views = new ArrayList<>();
        for (Show s : list) views.add(view(s, viewer));
        return views;
    }

    private LiveShowResult result(Show show, Call c) {
        LiveShowResult result = new LiveShowResult();
        result.taskCount = show.actor == c.me() ? c.me().promotions : 0;
        result.giftList = new ArrayList<>(gifts.values());
        for (String id : show.viewers) result.viewersList.add(view(users.get(id), c.me(), show));
        result.liveShow = view(show, c.me());
        result.connectorEndpoint.put("host", c.host);
        result.connectorEndpoint.put("port", connectorPort);
        return result;
    }

    private Show newShow(User actor) {
        Show show = new Show();
        show.itemId = "show" + (++ids);
        show.actor = actor;
        show.title = actor.nickname;
        shows.put(show.itemId, show);
        return show;
    }

    private Show liveShowOf(User user) {
        for (Show s : shows.values()) if (s.actor == user && s.open) return s;
        return null;
    }

    private Show pendingShowOf(User user) {
        for (Show s : shows.values()) if (s.actor == user && !s.open && !s.closed) return s;
        return null;
    }

    private Show show(String id) {
        Show show = shows.get(id);
        if (show == null) throw new ApiError(NOT_FOUND, "No such live show");
        return show;
    }

    private Show openShow(String id) {
        Show show = show(id);
        if (!show.open) throw new ApiError(NOT_FOUND, "The live show has ended");
        return show;
    }

    private Show actorsShow(Call c) {
        Show show = show(c.need("liveShowId"));
        if (show.actor != c.me()) throw new ApiError(FORBIDDEN, "Only the actor may do this");
        return show;
    }

    private Object ban(Call c, boolean ban) {
        Show show = actorsShow(c);
        User user = user(c.need("userId"));
        if (ban ? show.banned.add(user.itemId) : show.banned.remove(user.itemId)) {
            send(show, MessageType.Notify, notice(user.nickname + (ban ? " may no longer comment" : " may comment again")));
        }
        return null;
    }

    private Object report(Call c, String key, String id) {
        Map<String, String> report = new LinkedHashMap<>();
        report.put("by", c.me().itemId);
        report.put(key, id);
        report.put("type", c.get("type"));
        report.put("summary", c.get("summary"));
        reports.add(report);
        return null;
    }

    private List<Task> tasks(User me) {
        Task task = new Task();
        task.itemId = "recharge-" + me.itemId;
        task.createTime = me.createTime;
        task.remainPromotionCount = me.promotions;
        task.status = me.recharged ? "TaskFinish" : "Normal";
        task.remainCountdownMillis = Math.max(0, me.promotedUntil - System.currentTimeMillis());
        task.recommending = task.remainCountdownMillis > 0;
        return Collections.singletonList(task);
    }

    /** Reads the Alipay result that the app sends back encrypted; only resultStatus 9000 for this order is a payment. */
    private String alipayStatus(String data, String orderId) {
        String result;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            result = new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(BAD_REQUEST, "The payment result cannot be read");
        }
        Matcher status = Pattern.compile("resultStatus=\\{(\\d+)\\}").matcher(result);
        switch (status.find() ? status.group(1) : "") {
            case "9000": return result.contains("out_trade_no=\"" + orderId + "\"") ? "SUCCESS" : "CLOSED";
            case "8000": return "WAITING_FOR_CONFIRM";
            case "6001": return "UNPAID";
            default: return "CLOSED";
        }
    }

    private long income(User actor, long since) {
        long sum = 0;
        for (Show s : shows.values()) if (s.actor == actor && s.openTime >= since) sum += s.income;
        return sum;
    }

    private int viewers(User actor, long since) {
        int sum = 0;
        for (Show s : shows.values()) if (s.actor == actor && s.openTime >= since) sum += s.allViewers.size();
        return sum;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** A notify message's entity is shown as chat lines, one per value. */
    private static Entity notice(String text) {
        return new Entity(Collections.singletonMap("message", text));
    }

    private void sendState(Show show) {
        ShowState state = new ShowState();
        state.liveShowId = show.itemId;
        state.viewerCount = String.valueOf(show.viewers.size());
        state.commission = String.valueOf(show.income);
        send(show, MessageType.LiveShow, state);
    }

    private void send(Show show, MessageType type, Object body) {
        if (connector != null) connector.send(show.itemId, type, body);
    }
}
