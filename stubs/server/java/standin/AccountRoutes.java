// Stand-in server (see Server.java): routes of the account: captchas (Constant.CommonsUrl),
// registering, log-in, WeChat log-in and binding (Constant.WeixinBindingsUrl), the customer's
// own changes (Constant.CustomersUrl + "/" + customerId) and the session's time limit
// (Constant.UsercodesServerUrl).
package standin;

import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.route;

final class AccountRoutes {

    static void register() {
        // RegisterActivity, BindMobileActivity, ModificationMyMsg (new number): the app checks the
        // captcha itself, so the reply carries it.
        route("get_mobile_captcha", (req, st) -> map("captcha", st.sendCaptcha(mobile(req, "mobile"))));

        // FindPasswordActivity, phone tab: a captcha to a registered number
        route("get_mobile_captcha_for_modify", (req, st) -> {
            String mobile = mobile(req, "mobile");
            if (st.find("customers", "mobile", mobile) == null) {
                throw Reply.fail("该手机号未注册");
            }
            st.sendCaptcha(mobile);
            return map();
        });

        // FindPasswordActivity, e-mail tab: user_id is the user name; the captcha goes to its e-mail
        route("get_email_captcha_for_modify", (req, st) -> {
            Map<String, Object> c = st.find("customers", "userId", req.need("user_id"));
            if (c == null) {
                throw Reply.fail("用户不存在");
            }
            String email = State.str(c.get("email"));
            if (email.isEmpty()) {
                throw Reply.fail("该用户未设置邮箱");
            }
            st.sendCaptcha(email);
            return map();
        });

        // ModificationMyMsg: a captcha to the logged-in customer's current number (user_id = customer id)
        route("get_current_mobile_captcha", (req, st) -> {
            Map<String, Object> c = st.customer(req, "user_id");
            String mobile = State.str(c.get("mobile"));
            if (mobile.isEmpty()) {
                throw Reply.fail("尚未绑定手机号");
            }
            st.sendCaptcha(mobile);
            return map();
        });

        // FindPasswordActivity: mobile or user_id, with the captcha sent for it; a new password
        // is sent to the customer's number (or e-mail when it has none).
        route("get_password", (req, st) -> {
            Map<String, Object> c;
            String to;
            if (req.str("mobile") != null) {
                c = st.find("customers", "mobile", req.need("mobile"));
                to = req.need("mobile");
            } else {
                c = st.find("customers", "userId", req.need("user_id"));
                to = c == null ? "" : State.str(c.get("email"));
            }
            if (c == null) {
                throw Reply.fail("用户不存在");
            }
            if (!st.useCaptcha(to, req.str("captcha"))) {
                throw Reply.fail("验证码不正确");
            }
            String password = st.digits(6);
            c.put("password", password);
            String mobile = State.str(c.get("mobile"));
            st.sent.put(mobile.isEmpty() ? to : mobile, "您的新密码：" + password);
            return map();
        });

        // RegisterActivity
        route("register", (req, st) -> {
            String mobile = mobile(req, "mobile");
            String password = req.need("password");
            if (st.find("customers", "mobile", mobile) != null) {
                throw Reply.fail("该手机号已注册");
            }
            Map<String, Object> c = newCustomer(st, mobile, password);
            c.put("latitude", req.str("latitude"));
            c.put("longitude", req.str("longitude"));
            return map("customerId", c.get("customerId"));
        });

        // LoginActivity (missing from the code): customer_mobile + password
        route("login", (req, st) -> {
            Map<String, Object> c = st.find("customers", "mobile", req.need("customer_mobile"));
            if (c == null) {
                throw Reply.fail("该手机号未注册");
            }
            if (!req.need("password").equals(State.str(c.get("password")))) {
                throw Reply.fail(Reply.WRONG_PASSWORD, "密码不正确");
            }
            // LoginActivity reads CoustomerInfo.jsonToObject(resultData): the customer's keys sit
            // at the top of resultData too
            Map<String, Object> r = loginResult(st, c);
            r.putAll(customerInfo(st, c));
            return Reply.ok(r, "登录成功");
        });

        // WXEntryActivity: the WeChat auth code stands for the WeChat account "wx_" + code
        route("weixin_login", (req, st) -> {
            String unionid = "wx_" + req.need("code");
            Map<String, Object> c = st.find("customers", "unionid", unionid);
            if (c == null) {
                return Reply.ok(map("isNeedBinding", 1, "unionid", unionid), "请绑定手机号");
            }
            Map<String, Object> r = map("isNeedBinding", 0);
            r.putAll(loginResult(st, c));
            return Reply.ok(r, "登录成功");
        });

        // BindMobileActivity (WeChat branch): binds the number to the WeChat account and logs in
        route("binding_mobile", (req, st) -> {
            String mobile = mobile(req, "mobile");
            String unionid = req.need("unionid");
            Map<String, Object> c = st.find("customers", "mobile", mobile);
            Map<String, Object> bound = st.find("customers", "unionid", unionid);
            if (bound != null && bound != c) {
                throw Reply.fail("该微信账号已绑定其他手机号");
            }
            if (c == null) {
                c = newCustomer(st, mobile, "");
            } else if (!State.str(c.get("unionid")).isEmpty() && !unionid.equals(c.get("unionid"))) {
                throw Reply.fail("该手机号已绑定其他微信账号");
            }
            c.put("unionid", unionid);
            return Reply.ok(loginResult(st, c), "绑定成功");
        });

        // RegionActivity (mode "1")
        route("modify_customer_city", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> city = st.find("regions", "regionId", req.need("city_id"));
            if (city == null || !State.str(city.get("regionType")).equals("2")) {
                throw Reply.fail("城市不存在");
            }
            c.put("cityId", State.str(city.get("regionId")));
            return map();
        });

        // CallActivity: 0 man, 1 woman
        route("modify_customer_sex", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String sex = req.need("sex");
            if (!sex.equals("0") && !sex.equals("1")) {
                throw Reply.fail("性别不正确");
            }
            c.put("sex", Long.parseLong(sex));
            return map();
        });

        route("modify_customer_email", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String email = req.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw Reply.fail("邮箱格式不正确");
            }
            c.put("email", email);
            return map();
        });

        // the user name
        route("modify_customer_user_id", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String userId = req.need("user_id");
            Map<String, Object> other = st.find("customers", "userId", userId);
            if (other != null && other != c) {
                throw Reply.fail("该用户名已被使用");
            }
            c.put("userId", userId);
            return map();
        });

        route("modify_customer_name", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            c.put("name", req.need("name"));
            return map();
        });

        route("modify_customer_password", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            if (!State.str(c.get("password")).equals(req.str("password_old"))) {
                throw Reply.fail(Reply.WRONG_PASSWORD, "原密码不正确");
            }
            c.put("password", req.need("password_new"));
            return map();
        });

        // ModificationMyMsg (captcha = the one sent to the current number) and BindMobileActivity
        // (a customer without a number yet: no captcha)
        route("modify_customer_mobile", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String mobile = mobile(req, "mobile");
            Map<String, Object> other = st.find("customers", "mobile", mobile);
            if (other != null && other != c) {
                throw Reply.fail("该手机号已被其他账号使用");
            }
            String current = State.str(c.get("mobile"));
            if (!current.isEmpty() && !st.useCaptcha(current, req.str("captcha"))) {
                throw Reply.fail("原手机验证码不正确");
            }
            c.put("mobile", mobile);
            return map();
        });

        // MyCenterActivity (Constant.CustomersUrl + "/" + customerId): the customer's info in
        // CoustomerInfo's keys, loaded each time the screen shows
        route("get_customer_info", (req, st) -> customerInfo(st, st.customer(req)));

        // BaseActivity, back from the Home key (Constant.UsercodesServerUrl): the session of
        // usercode and user_id (the customer id) goes on. Sessions here have no time limit, so a
        // live one answers code 0 and any other 90002.
        route("update_limit_time", (req, st) -> {
            st.customer(req, "user_id");
            return map();
        });
    }

    private static String mobile(Req req, String field) {
        String m = req.need(field);
        if (!m.matches("1\\d{10}")) {
            throw Reply.fail("手机号码不正确");
        }
        return m;
    }

    static Map<String, Object> newCustomer(State st, String mobile, String password) {
        Map<String, Object> c = map(
                "customerId", String.valueOf(st.nextId("customers", "customerId")),
                "userId", mobile,
                "mobile", mobile,
                "password", password,
                "name", "",
                "email", "",
                "sex", 0L,
                "cityId", "",
                "customerCash", "0.00",
                "customerGold", 0L,
                "iconName", "",
                "unionid", "",
                "easemobPassword", st.digits(8));
        st.list("customers").add(c);
        return c;
    }

    /**
     * What a log-in answers (read by BindMobileActivity and WXEntryActivity): a new session
     * (usercode), the customer's ids, its cart (from the "carts" list: {cartNo, customerId,
     * items:[..]}, made when it has none) and chat credentials, and the customer in
     * CoustomerInfo's keys (LoginActivity reads CoustomerInfo.jsonToObject(resultData)).
     */
    static Map<String, Object> loginResult(State st, Map<String, Object> c) {
        String usercode = st.login(c);
        Map<String, Object> r = map(
                "customerId", c.get("customerId"),
                "usercode", usercode,
                "userId", State.str(c.get("userId")),
                "customerMobile", State.str(c.get("mobile")),
                "easemobPassword", State.str(c.get("easemobPassword")),
                "accessToken", c.get("accessToken"));
        Map<String, Object> cart = PartRoutes.customerCart(st, c);
        r.put("cartNo", State.str(cart.get("cartNo")));
        r.put("itemCount", PartRoutes.cartItems(cart).size());
        r.putAll(customerInfo(st, c));
        return r;
    }

    /** The customer in the keys CoustomerInfo.jsonToObject reads. */
    static Map<String, Object> customerInfo(State st, Map<String, Object> c) {
        Map<String, Object> city = st.find("regions", "regionId", c.get("cityId"));
        Map<String, Object> province = city == null ? null : st.find("regions", "regionId", city.get("parentId"));
        Map<String, Object> m = map(
                "userId", State.str(c.get("userId")),
                "mobile", State.str(c.get("mobile")),
                "name", State.str(c.get("name")),
                "email", State.str(c.get("email")),
                "sex", State.num(c.get("sex")),
                "city", city == null ? "" : city.get("regionName"),
                "proviceName", province == null ? "" : province.get("regionName"),
                "customerCash", State.str(c.get("customerCash")),
                "customerGold", State.num(c.get("customerGold")),
                "iconName", State.str(c.get("iconName")));
        if (city != null) {
            m.put("cityId", State.num(city.get("regionId")));
        }
        return m;
    }
}
