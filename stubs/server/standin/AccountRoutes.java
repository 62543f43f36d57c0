package standin;

import static standin.IntegralServer.fail;
import static standin.IntegralServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A stand-in for the account (sign-in) server, because the real one cannot be had: it answers the
 * calls account.LoginServiceImpl makes under &lt;base&gt;/account/ (QR code and its polling, email
 * verification code and login, user info, token refresh, logout, device unbinding). The tokens it
 * issues go into the integral server's token table, so the integral calls accept them too.
 * A test plays the user's phone through /standin/account/scan?code=..., reads the mailed code
 * through /standin/account/code?email=..., and lets a token expire through
 * /standin/account/expire?token=... (the integral calls then answer it with the token error; its
 * refresh token keeps working).
 */
final class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int EXPIRES_IN = 7200;

    /** The integral server's token -> cid table. */
    private final JsonObject tokens;
    /** The integral server's expired tokens, answered with its token error. */
    private final JsonArray expiredTokens;
    private final SecureRandom random = new SecureRandom();
    /** QR poll code -> QR login waiting for its scan. */
    private final Map<String, QrLogin> qrLogins = new HashMap<>();
    /** email -> the verification code last mailed to it. */
    private final Map<String, String> mailedCodes = new HashMap<>();
    /** email -> the cid of the device it is bound to. */
    private final Map<String, String> boundDevices = new HashMap<>();
    /** refresh token -> the session it renews. */
    private final Map<String, Session> refreshTokens = new HashMap<>();
    /** token -> its session, while the token is live. */
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class QrLogin {
        final String cid;
        String scannedBy;

        QrLogin(String cid) {
            this.cid = cid;
        }
    }

    private static final class Session {
        final String cid;
        final String name;
        final String email;
        String token;
        String refreshToken;

        Session(String cid, String name, String email) {
            this.cid = cid;
            this.name = name;
            this.email = email;
        }
    }

    AccountRoutes(JsonObject tokens, JsonArray expiredTokens) {
        this.tokens = tokens;
        this.expiredTokens = expiredTokens;
    }

    /** The reply for an account or account control path, or null for any other path. */
    JsonObject route(String path, Map<String, String> query, byte[] body, String token) {
        if (path.startsWith("/standin/account/")) {
            return control(path.substring("/standin/account/".length()), query);
        }
        int at = path.indexOf("/account/");
        if (at < 0) {
            return null;
        }
        switch (path.substring(at + "/account/".length())) {
            case "qrcode":
                return qrCode(json(body));
            case "qrcode/result":
                return qrResult(query.get("code"));
            case "email/code":
                return mailCode(query.get("email"));
            case "email/login":
                return emailLogin(json(body));
            case "email/security":
                return securityCheck(query.get("email"));
            case "device/unbind":
                return unbind(query.get("email"));
            case "user/info":
                return userInfo(token);
            case "token/refresh":
                return refresh(query.get("refreshToken"));
            case "logout":
                return logout(token);
            default:
                return null;
        }
    }

    private JsonObject control(String action, Map<String, String> query) {
        switch (action) {
            case "scan": {
                QrLogin login = qrLogins.get(query.get("code"));
                if (login == null) {
                    return fail("CD008034", "qr code expired");
                }
                String user = query.get("user");
                login.scannedBy = user == null ? "driver" : user;
                return ok(JsonNull.INSTANCE);
            }
            case "code": {
                String code = mailedCodes.get(query.get("email"));
                return code == null ? fail("CD001004", "no code mailed") : ok(new JsonPrimitive(code));
            }
            case "expire": {
                Session s = sessions.remove(query.get("token"));
                if (s == null) {
                    return fail("CD004028", "token invalid");
                }
                tokens.remove(s.token);
                expiredTokens.add(s.token);
                return ok(JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    /** Needs the calling app's key; answers the code to show and the code to poll with. */
    private JsonObject qrCode(JsonObject body) {
        if (!has(body, "appKey")) {
            return fail("CD007015", "app not authorised");
        }
        String code = newSecret("qr");
        qrLogins.put(code, new QrLogin(has(body, "cid") ? body.get("cid").getAsString() : ""));
        JsonObject data = new JsonObject();
        data.addProperty("qrcode", "standin-login:" + code);
        data.addProperty("code", code);
        data.addProperty("expiresIn", 300);
        return ok(data);
    }

    private JsonObject qrResult(String code) {
        QrLogin login = qrLogins.get(code);
        if (login == null) {
            return fail("CD008034", "qr code expired");
        }
        if (login.scannedBy == null) {
            return fail("CD008035", "waiting for scan");
        }
        qrLogins.remove(code);
        return ok(issue(new Session(login.cid, login.scannedBy, "")));
    }

    private JsonObject mailCode(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return fail("CD001004", "email invalid");
        }
        mailedCodes.put(email, String.format("%06d", random.nextInt(1_000_000)));
        return ok(JsonNull.INSTANCE);
    }

    /** The mailed code logs in; an email already bound to another device is refused. */
    private JsonObject emailLogin(JsonObject body) {
        String email = has(body, "email") ? body.get("email").getAsString() : "";
        String code = has(body, "verifyCode") ? body.get("verifyCode").getAsString() : "";
        String cid = has(body, "cid") ? body.get("cid").getAsString() : "";
        if (!code.equals(mailedCodes.get(email))) {
            return fail("CD001014", "verification code wrong");
        }
        String bound = boundDevices.get(email);
        if (bound != null && !bound.equals(cid)) {
            return fail("CD017002", "email bound to another device");
        }
        mailedCodes.remove(email);
        boundDevices.put(email, cid);
        return ok(issue(new Session(cid, email.substring(0, email.indexOf('@')), email)));
    }

    /** success: the email is bound to another device, so logging in here is restricted. */
    private JsonObject securityCheck(String email) {
        JsonObject reply = ok(JsonNull.INSTANCE);
        reply.addProperty("success", boundDevices.containsKey(email));
        return reply;
    }

    private JsonObject unbind(String email) {
        if (boundDevices.remove(email) == null) {
            return fail("CD001004", "email not bound");
        }
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject userInfo(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            return fail("CD004028", "token invalid");
        }
        JsonObject data = new JsonObject();
        data.addProperty("avatarUrl", "");
        data.addProperty("name", s.name);
        data.addProperty("nickname", s.name);
        data.addProperty("email", s.email);
        data.addProperty("shortName", s.name);
        data.addProperty("carNum", "");
        data.addProperty("area", "");
        return ok(data);
    }

    /** A live or expired session renews with its refresh token; the old token stops working. */
    private JsonObject refresh(String refreshToken) {
        Session s = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (s == null) {
            return fail("CD004028", "refresh token invalid");
        }
        sessions.remove(s.token);
        tokens.remove(s.token);
        return ok(issue(s));
    }

    private JsonObject logout(String token) {
        Session s = token == null ? null : sessions.remove(token);
        if (s == null) {
            return fail("CD004028", "token invalid");
        }
        tokens.remove(s.token);
        refreshTokens.remove(s.refreshToken);
        return ok(JsonNull.INSTANCE);
    }

    /** New token and refresh token for the session; the token is also an integral API token. */
    private JsonObject issue(Session s) {
        s.token = newSecret("acc");
        s.refreshToken = newSecret("ref");
        sessions.put(s.token, s);
        refreshTokens.put(s.refreshToken, s);
        tokens.addProperty(s.token, s.cid);
        JsonObject data = new JsonObject();
        data.addProperty("token", s.token);
        data.addProperty("refresh_token", s.refreshToken);
        // mainland clients read expiresIn, overseas ones expires_in
        data.addProperty("expiresIn", EXPIRES_IN);
        data.addProperty("expires_in", EXPIRES_IN);
        return data;
    }

    private String newSecret(String prefix) {
        return prefix + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static JsonObject json(byte[] body) {
        if (body.length == 0) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
