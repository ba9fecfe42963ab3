# Stand-in for the app's server `tdt_api/index.php` (a PHP backend that cannot be had here).
# It answers the same POST protocol with seed data from data.json and keeps users, claims,
# carts and orders in memory only (nothing is written to disk).
#
#   python3 stubs/server.py [--port N] [--data FILE] [--host ADDR] [--verbose]
#
# Port 0 picks a free port. After binding it prints "listening on <port>" to stdout.
# Python 3 standard library only.
"""Stand-in HTTP server for the shopping-mall app's tdt_api/index.php."""

import argparse
import json
import math
import os
import random
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# ---------------------------------------------------------------- list configuration
# (c, a) -> (key in data["lists"], price field used by order_type desc/asc)
LISTS = {
    ("cash", "integral_list"): ("cash/integral_list", "price"),
    ("cash", "old_list"): ("cash/old_list", "price"),
    ("cash", "join_list"): ("cash/join_list", "price"),
    ("group", "seckill_list"): ("group/seckill_list", "price"),
    ("group", "num_list"): ("group/num_list", "cheap_price"),
    ("sale", "price_list"): ("sale/price_list", "price"),
    ("sale", "pack_list"): ("sale/pack_list", "market_price"),
    ("trys", "limit_list"): ("trys/limit_list", "price"),
    ("trys", "ever_list"): ("trys/ever_list", "price"),
    ("free", "freeShopList"): ("free/freeShopList", None),
    ("free", "festivalList"): ("free/festivalList", None),
    ("free", "drawList"): ("free/drawList", None),
    ("free", "limitList"): ("free/limitList", None),
    ("rebate", "brand_list"): ("rebate/brand_list", "discount"),
    ("rebate", "quota_list"): ("rebate/quota_list", "off_money"),
    ("rebate", "shop_list"): ("rebate/shop_list", "discount"),
    ("rebate", "num_list"): ("rebate/num_list", "discount"),
    ("news", "make_list"): ("news/make_list", "price"),
    ("news", "give_list"): ("news/give_list", "price"),
    ("coupon", "coupon_list"): ("coupon/coupon_list", "money"),
    ("voucher", "voucher_list"): ("voucher/voucher_list", "money"),
    ("fulfil", "fulfil_list"): ("fulfil/fulfil_list", "money"),
}
# (c, a) of a detail action -> the list that holds its records
DETAILS = {
    ("coupon", "coupon_one"): "coupon/coupon_list",
    ("voucher", "voucher_one"): "voucher/voucher_list",
    ("fulfil", "fulfil_one"): "fulfil/fulfil_list",
    ("free", "freeShopInfo"): "free/freeShopList",
    ("free", "drawInfo"): "free/drawList",
    ("free", "limitInfo"): "free/limitList",
    ("free", "festivalInfo"): "free/festivalList",
}
# (c, a) of a claim action -> the lists whose items it can claim
CLAIMS = {
    ("coupon", "coupon_get"): ["coupon/coupon_list", "voucher/voucher_list", "fulfil/fulfil_list"],
    ("free", "freeShopGet"): ["free/freeShopList"],
    ("free", "drawGet"): ["free/drawList"],
    ("free", "limitGet"): ["free/limitList"],
    ("free", "festivalGet"): ["free/festivalList"],
}
TITLE_KEYS = ("title", "g_title", "goods_title", "name")  # searched by `keyword`


def err(code, msg):
    return {"error": code, "msg": msg}


def no_more():
    return {"error": "0", "msg": "no more"}


def as_int(value, default):
    try:
        return int(str(value).strip())
    except ValueError:
        return default


def as_num(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return 0.0


def stringify(obj):
    """Every scalar in the seed data becomes a string (the app reads values with optString)."""
    if isinstance(obj, dict):
        return {k: stringify(v) for k, v in obj.items()}
    if isinstance(obj, list):
        return [stringify(v) for v in obj]
    return "" if obj is None else str(obj)


def page_of(records, p, default_num=8):
    """Slice by num/page (page starts at 1); an empty slice means "no more"."""
    num = max(as_int(p.get("num"), default_num), 1)
    page = max(as_int(p.get("page"), 1), 1)
    rows = records[(page - 1) * num: page * num]
    return {"error": "0", "result": rows} if rows else no_more()


def distance_m(x1, y1, x2, y2):
    """Great-circle distance in metres between (lng, lat) points."""
    lng1, lat1, lng2, lat2 = map(math.radians, (x1, y1, x2, y2))
    h = (math.sin((lat2 - lat1) / 2) ** 2
         + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(h))


class Store:
    """Seed data (read-only) plus the in-memory state: users, codes, claims, carts, orders."""

    def __init__(self, data):
        data = stringify(data)
        self.city = data["city"]
        self.counties = data["counties"]
        circle_names = {c["id"]: c["name"] for k in self.counties for c in k["circles"]}
        self.attr_sets = data["attr_sets"]
        self.shops = {}
        for s in data["shops"]:
            s.update(city=self.city, circle_name=circle_names[s["circle"]],
                     ciecle_name=circle_names[s["circle"]])
            self.shops[s["id"]] = s
        self.goods = [self.join_shop(g) for g in data["goods"]]
        self.goods_by_gid = {g["goods_id"]: g for g in self.goods}
        self.lists = {k: [self.join_shop(r) for r in v] for k, v in data["lists"].items()}
        self.users = {u["id"]: u for u in data["users"]}
        self.codes = {}         # mobile -> last SMS code issued
        self.claims = set()     # (user_id, item id); item ids are unique over all claimables
        self.carts = {}         # user_id -> [cart row]
        self.orders = {}        # order id -> order
        self.next_row = 1
        self.next_order = 10001
        self.lock = threading.Lock()

    def join_shop(self, rec):
        """Copy the shop's display and area fields into a record that has a shop_id."""
        s = self.shops[rec["shop_id"]]
        for k, v in (("shop_name", s["name"]), ("circle_name", s["circle_name"]),
                     ("ciecle_name", s["circle_name"]), ("county", s["county"]),
                     ("circle", s["circle"]), ("city", self.city)):
            rec.setdefault(k, v)
        return rec

    def user(self, p):
        uid = str(p.get("user_id", "")).strip()
        return uid if uid in self.users else None


def filtered(records, p, price_field):
    """Filter by city/county/circle/keyword/category, then sort by order_type."""
    out = records
    for key in ("city", "county", "circle", "category"):
        want = str(p.get(key, "") or "").strip()
        if want:
            out = [r for r in out if r.get(key) == want]
    kw = str(p.get("keyword", "") or "").strip()
    if kw:
        out = [r for r in out if any(kw in r.get(k, "") for k in TITLE_KEYS)]
    order = str(p.get("order_type", "") or "").strip()
    if price_field and order in ("desc", "asc"):
        out = sorted(out, key=lambda r: as_num(r.get(price_field)), reverse=(order == "desc"))
    return out


# ---------------------------------------------------------------- handlers: f(store, param) -> dict
def list_handler(key, price_field):
    return lambda st, p: page_of(filtered(st.lists[key], p, price_field), p)


def detail_handler(key):
    def handle(st, p):
        rec = next((r for r in st.lists[key] if r["id"] == str(p.get("id", ""))), None)
        return {"error": "0", "result": rec} if rec else err("1", "not found")
    return handle


def claim_handler(keys):
    def handle(st, p):
        uid, item = st.user(p), str(p.get("id", ""))
        if uid is None:
            return err("1", "请先登录")
        if not any(r["id"] == item for k in keys for r in st.lists[k]):
            return err("1", "not found")
        if (uid, item) in st.claims:
            return err("2", "已经领取过了")
        st.claims.add((uid, item))
        return {"error": "0", "msg": "领取成功"}
    return handle


def product_list(st, p):
    return page_of(filtered(st.goods, p, "price"), p)


def recom_rand(st, p):
    # Deterministic "random" recommendation: the goods table in data order.
    return page_of(st.goods, p)


def nearby(st, p):
    """Goods sorted by the distance of their shop from (x=lng, y=lat); juli in metres."""
    try:
        x, y = float(p.get("x")), float(p.get("y"))
    except (TypeError, ValueError):
        x = y = None
    rows = []
    for g in st.goods:
        s = st.shops[g["shop_id"]]
        juli = "" if x is None else str(round(distance_m(x, y, float(s["x"]), float(s["y"]))))
        rows.append(dict(g, shop_address=s["address"], juli=juli))
    if x is not None:
        rows.sort(key=lambda r: int(r["juli"]))
    return page_of(rows, p, 20)


def shop_list(st, p):
    return page_of(filtered(list(st.shops.values()), p, None), p)


def county_list(st, p):
    city = str(p.get("city", "")).strip()
    if city and city != st.city:
        return no_more()
    return {"error": "0", "result": [{"id": k["id"], "name": k["name"]} for k in st.counties]}


def circle_list(st, p):
    county = next((k for k in st.counties if k["id"] == str(p.get("county", ""))), None)
    return {"error": "0", "result": county["circles"]} if county else no_more()


def numbered(rows):
    """Rows under keys "0".."n-1" plus exactly "error" and "msg" (MainTab02 counts length()-2)."""
    out = {str(i): r for i, r in enumerate(rows)}
    out.update(error="0", msg="ok")
    return out


def attrs_all_list(st, p):
    shop = st.shops.get(str(p.get("shop_id", "")))
    if not shop:
        return err("1", "not found")
    return numbered([{"attr_name": a["attr_name"], "sort": a["sort"]}
                     for a in st.attr_sets[shop["category"]]])


def goods_attrs(st, p):
    g = st.goods_by_gid.get(str(p.get("goods_id", "")))
    if not g:
        return err("1", "not found")
    return numbered([{"attr_id": a["sort"], "value": v}
                     for a in st.attr_sets[g["category"]] for v in a["values"]])


def product_img(st, p):
    g = st.goods_by_gid.get(str(p.get("goods_id", "")))
    if not g:
        return err("1", "not found")
    stem, ext = os.path.splitext(g["img"])
    return {"error": "0", "result": [{"img": g["img"]}, {"img": stem + "_2" + ext},
                                     {"img": stem + "_3" + ext}]}


# ---- user
def mobile_code(st, p):
    mobile = str(p.get("mobile", "")).strip()
    if not mobile:
        return err("1", "手机号不能为空")
    code = "%06d" % random.randint(0, 999999)
    st.codes[mobile] = code
    return {"error": "0", "result": code}


def register(st, p):
    name, pwd = str(p.get("user_name", "")).strip(), str(p.get("pwd", ""))
    mobile = str(p.get("mobile", "")).strip()
    if not name or not pwd:
        return err("1", "用户名和密码不能为空")
    if any(u["user_name"] == name for u in st.users.values()):
        return err("1", "用户名已存在")
    if "code" in p and str(p["code"]) != st.codes.get(mobile):
        return err("2", "验证码错误")
    uid = str(max(int(i) for i in st.users) + 1 if st.users else 1)
    st.users[uid] = {"id": uid, "user_name": name, "pwd": pwd, "email": str(p.get("email", "")),
                     "mobile": mobile, "sex": "", "birthday": ""}
    return {"error": "0", "msg": "注册成功", "user_id": uid}


def login(st, p):
    name, pwd = str(p.get("email", "")).strip(), str(p.get("pwd", ""))
    for u in st.users.values():
        if name and name in (u["user_name"], u["email"]) and pwd == u["pwd"]:
            return {"error": "0", "msg": "登录成功", "user_id": u["id"]}
    return err("1", "帐号或密码不正确")


def userinfo(st, p):
    uid = st.user(p)
    if uid is None:
        return err("1", "用户不存在")
    u = st.users[uid]
    reply = {"error": "0"}
    reply.update({k: u[k] for k in ("user_name", "email", "mobile", "sex", "birthday")})
    return reply


# ---- cart and orders
def cart_add(st, p):
    uid, g = st.user(p), st.goods_by_gid.get(str(p.get("goods_id", "")))
    num = as_int(p.get("num", "1") or "1", 0)
    if uid is None or g is None or num < 1:
        return err("1", "参数错误")
    cart = st.carts.setdefault(uid, [])
    row = next((r for r in cart if r["goods_id"] == g["goods_id"]), None)
    if row:
        row["num"] += num
    else:
        cart.append({"id": str(st.next_row), "goods_id": g["goods_id"], "num": num})
        st.next_row += 1
    return {"error": "0", "msg": "ok"}


def cart_list(st, p):
    uid = st.user(p)
    rows = []
    for r in st.carts.get(uid, []):
        g = st.goods_by_gid[r["goods_id"]]
        rows.append({"id": r["id"], "goods_id": g["goods_id"], "title": g["title"],
                     "price": g["price"], "num": str(r["num"]), "img": g["img"],
                     "shop_id": g["shop_id"], "shop_name": g["shop_name"]})
    return {"error": "0", "result": rows} if rows else {"error": "0", "msg": "empty"}


def split_csv(value):
    return [x.strip() for x in str(value or "").split(",") if x.strip()]


def cart_order(st, p):
    uid = st.user(p)
    ids, nums = split_csv(p.get("ids")), split_csv(p.get("nums"))
    cart = st.carts.get(uid, [])
    rows = [next((r for r in cart if r["id"] == i), None) for i in ids]
    if uid is None or not rows or None in rows or len(set(ids)) != len(ids):
        return err("1", "购物车商品不存在")
    if nums and (len(nums) != len(ids) or any(as_int(n, 0) < 1 for n in nums)):
        return err("1", "数量不正确")
    items = []
    for k, r in enumerate(rows):
        g = st.goods_by_gid[r["goods_id"]]
        n = as_int(nums[k], 1) if nums else r["num"]
        items.append({"goods_id": g["goods_id"], "title": g["title"], "price": g["price"],
                      "num": str(n), "img": g["img"]})
    total = "%.2f" % sum(float(i["price"]) * int(i["num"]) for i in items)
    shop = st.shops[st.goods_by_gid[rows[0]["goods_id"]]["shop_id"]]
    oid = str(st.next_order)
    st.next_order += 1
    st.orders[oid] = {"id": oid, "user_id": uid, "items": items, "total_price": total,
                      "shop_name": shop["name"], "phone": shop["phone"],
                      "address": shop["address"],
                      "creation_time": time.strftime("%Y-%m-%d %H:%M:%S")}
    st.carts[uid] = [r for r in cart if r["id"] not in ids]
    return {"error": "0", "msg": "ok", "order_id": oid, "total_price": total}


def order_list(st, p):
    uid = st.user(p)
    rows = [{"id": o["id"], "shop_name": o["shop_name"], "creation_time": o["creation_time"]}
            for o in st.orders.values() if uid is not None and o["user_id"] == uid]
    return {"error": "0", "result": rows}  # the order screen reads result even when there are none


def order_goods(st, p):
    o = st.orders.get(str(p.get("order_id", "")))
    if not o:
        return err("1", "not found")
    return {"error": "0", "result": [{k: i[k] for k in ("title", "price", "num", "img")}
                                     for i in o["items"]]}


def order_info(st, p):
    o = st.orders.get(str(p.get("order_id", "")))
    if not o:
        return err("1", "not found")
    return {"error": "0", "result": {"pay_state": "2", "pay_time": "",
                                     "total_price": o["total_price"], "shop_name": o["shop_name"],
                                     "phone": o["phone"], "address": o["address"]}}


# ---------------------------------------------------------------- dispatch table
ACTIONS = {ca: list_handler(*cfg) for ca, cfg in LISTS.items()}
ACTIONS.update({ca: detail_handler(key) for ca, key in DETAILS.items()})
ACTIONS.update({ca: claim_handler(keys) for ca, keys in CLAIMS.items()})
ACTIONS.update({
    ("product", "product_list"): product_list,
    ("goods", "recomRand"): recom_rand,
    ("product", "nearby"): nearby,
    ("shop", "shop_list"): shop_list,
    ("area", "county_list"): county_list,
    ("area", "circle_list"): circle_list,
    ("attrs", "attrs_all_list"): attrs_all_list,
    ("attrs", "goods_attrs"): goods_attrs,
    ("product", "product_img"): product_img,
    ("user", "mobileCode"): mobile_code,
    ("user", "register"): register,
    ("user", "login"): login,
    ("user", "userinfo"): userinfo,
    ("cart", "cart_add"): cart_add,
    ("cart", "cart_list"): cart_list,
    ("cart", "cart_order"): cart_order,
    ("order", "order_list"): order_list,
    ("order", "order_goods"): order_goods,
    ("order", "order_info"): order_info,
})


def dispatch(store, form):
    """form: dict of the POSTed fields -> reply dict. The `sign` field is not checked."""
    handler = ACTIONS.get((form.get("c", ""), form.get("a", "")))
    if handler is None:
        return err("1", "unknown action")
    try:
        param = json.loads(form.get("param") or "{}")
    except ValueError:
        param = None
    if not isinstance(param, dict):
        return err("1", "bad param")
    with store.lock:
        return handler(store, param)


class Handler(BaseHTTPRequestHandler):
    store = None      # set in main()
    verbose = False

    def do_POST(self):
        if not urlsplit(self.path).path.endswith("/index.php"):
            return self.send_error(404)
        length = as_int(self.headers.get("Content-Length", "0"), 0)
        body = self.rfile.read(length).decode("utf-8", errors="replace")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        reply = dispatch(self.store, form)
        data = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        if self.verbose:
            sys.stderr.write("%s/%s %s -> %s\n" % (form.get("c"), form.get("a"),
                                                   form.get("param"), reply.get("error")))

    def do_GET(self):
        self.send_error(404)

    do_HEAD = do_PUT = do_DELETE = do_PATCH = do_OPTIONS = do_GET

    def log_message(self, fmt, *args):
        pass  # quiet by default: callers may not drain stderr


def main(argv=None):
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description=__doc__)
    ap.add_argument("--port", type=int, default=8765, help="0 picks a free port")
    ap.add_argument("--data", default=os.path.join(here, "data.json"))
    ap.add_argument("--host", default="127.0.0.1",
                    help="bind address (0.0.0.0 for a real device on the LAN)")
    ap.add_argument("--verbose", action="store_true", help="log each call to stderr")
    args = ap.parse_args(argv)
    with open(args.data, encoding="utf-8") as f:
        Handler.store = Store(json.load(f))
    Handler.verbose = args.verbose
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
